package com.prirovan.connector.sdk.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.util.UUID;

/**
 * Util class to fetch (mobile) device/platform details.
 */
public final class DeviceDataUtil {
    private DeviceDataUtil() {
    }

    /**
     * Device identifier is generated with {@code UUID.randomUuid()} if {@code TelephonyManager} is not available.
     *
     * @param context the current {@code Context} of your application.
     * @return the device identifier
     */
    public static String generateDeviceId(final Context context) {
        // Stays null when READ_PHONE_STATE is not granted, which leads to the UUID fallback below.
        String id = null;

        if (hasPermission(context, DevicePermission.READ_PHONE)) {
            TelephonyManager phoneManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);

            // getDeviceId can return null, e.g. on devices without telephony; the check below
            // covers that.
            id = phoneManager.getDeviceId();
        }

        // A random UUID differs on every call, so the id is only stable across calls when
        // telephony supplies one.
        if (id == null) {
            // there is no hardware/software key; we generate a random UUID
            id = UUID.randomUUID().toString();
        }

        return id;
    }

    /**
     * Device class.
     *
     * @param context the current {@code Context} of your application.
     * @return "tablet" or "smartphone"
     */
    public static String generateDeviceClass(final Context context) {
        return isTablet(context) ? "tablet" : "smartphone";
    }

    /**
     * OS type.
     *
     * @return a static string.
     */
    public static String generateOsType() {
        return "android";
    }

    /**
     * Name of the physical device.
     *
     * @return the {@code Build#MANUFACTURER}
     */
    public static String getDeviceName() {
        return android.os.Build.MANUFACTURER;
    }

    /**
     * Human readable device name.
     *
     * @return the {@code Build#MODEL}
     */
    public static String getDeviceDisplayName() {
        return android.os.Build.MODEL;
    }

    /**
     * Device version, the display name of the build.
     *
     * @return the {@code Build#DISPLAY}
     */
    public static String getDeviceVersion() {
        return android.os.Build.DISPLAY;
    }

    /**
     * The screen width for the current device.
     *
     * @param context        the current {@code Context} of your application.
     * @return the width in pixels
     */
    public static int getScreenWidth(final Context context) {
        // Raw pixels from the display metrics, not density-independent units.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * The screen height for the current device.
     *
     * @param context        the current {@code Context} of your application.
     * @return the height in pixels
     */
    public static int getScreenHeight(final Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * The screen x res in DPI for the current device.
     *
     * @param context        the current {@code Context} of your application.
     * @return the x resolution in DPI
     */
    public static float getScreenDpiX(final Context context) {
        return context.getResources().getDisplayMetrics().xdpi;
    }

    /**
     * The screen y res in DPI for the current device.
     *
     * @param context        the current {@code Context} of your application.
     * @return the y resolution in DPI
     */
    public static float getScreenDpiY(final Context context) {
        return context.getResources().getDisplayMetrics().ydpi;
    }

    /**
     * Checks if device is defined as Phone.
     * <code>isTablet()</code> is used.
     *
     * @param context the current {@code Context} of your application.
     * @return the phone state of the device.
     */
    public static boolean isPhone(final Context context) {
        // Anything not classed as tablet counts as a phone, including an undefined layout size.
        return !isTablet(context);
    }

    /**
     * Checks if device is defined as tablet, i.e. its screen layout
     * size is at least large.
     *
     * @param context the current {@code Context} of your application.
     * @return the tablet state of the device.
     */
    public static boolean isTablet(final Context context) {
        // Masks the size bits of screenLayout. LARGE and XLARGE count as tablet; SMALL, NORMAL and
        // UNDEFINED do not.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Android API level.
     *
     * @return the SDK level value
     */
    public static String generateAndroidApiLevel() {
        // e.g. "21" on API level 21.
        return String.valueOf(android.os.Build.VERSION.SDK_INT);
    }

    /**
     * checkCallingOrSelfPermission also accepts the grant of an IPC caller, not only this app's
     * own.
     */
    public static boolean hasPermission(final Context context, final DevicePermission devicePermission) {
        return context.checkCallingOrSelfPermission(
                devicePermission.getPermissionTag())
                == PackageManager.PERMISSION_GRANTED;
    }

    public enum DevicePermission {

        /**
         * The tag is the platform permission name passed to the permission check.
         */
        READ_PHONE("android.permission.READ_PHONE_STATE");

        private String permissionTag;


        DevicePermission(final String value) {
            this.permissionTag = value;
        }

        public final String getPermissionTag() {
            return permissionTag;
        }
    }
}
