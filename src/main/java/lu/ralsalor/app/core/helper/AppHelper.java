package lu.ralsalor.app.core.helper;

import android.content.Context;
import android.content.ContextWrapper;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import java.io.File;
import java.util.Locale;

import lu.ralsalor.app.R;
import lu.ralsalor.app.core.exception.ExternalStorageUnmountedException;

/**
 * General helper for the application.
 */
public class AppHelper {

    /** Locales of the application */
    private static final String nl_BE = "nl_BE";
    private static final String fr_BE = "fr_BE";
    private static final String fr_FR = "fr_FR";
    

    /**
     * Get the locale of the app.
     * This locale is based on the configuration delivered to the application during compilation.
     * We keep a local storage of this locale to avoid to re-process it afterwards.
     */
    private static Locale sLocale;
    /**
     * Cached after the first call with a context; later calls ignore their context.
     */
    public static Locale getLocale(Context context) {
        if (sLocale != null)
            return sLocale;
        
        // A null context returns the device default without caching it, so a later call can still
        // read the configuration.
        if (context == null)
            return Locale.getDefault();
        
        // Get the locale according to the application configuration
        String lang = context.getResources().getString(R.string.conf_feature_locale);
        // An unknown or empty configuration value falls back to fr_BE, the same as an explicit
        // fr_BE.
        if (fr_BE.equals(lang)) {
            sLocale = new Locale("fr", "BE");
        } else if (nl_BE.equals(lang)) {
            sLocale = new Locale("nl", "BE");
        } else if (fr_FR.equals(lang)) {
            // Locale.FRANCE is fr_FR.
            sLocale = Locale.FRANCE;
        } else {
            // Default French Belgium
            sLocale = new Locale("fr", "BE");
        }
        
        return sLocale;
    }
    
    /**
     * Helper to get the lang string from the application configuration.
     * This lang is dedicated to server configuration.
     */
    public static String getLang(Context context) {
        return context.getResources().getString(R.string.conf_feature_lang);
    }
    
    /**
     * Check if the phone is connected to the internet via WIFI or Data connection
     * 
     * @return true if WIFI or MOBILE is connected
     *
     */
    public static boolean isNetworkConnection(Context context) {
        // Check if the phone is connected to the internet via WIFI or Data connection
        ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] netInfo = connectivityManager.getAllNetworkInfo();
        boolean bWifi = false;
        boolean bMobile = false;
        for (NetworkInfo networkInfo: netInfo) {
            // Only WIFI and MOBILE type names count, in any letter case. A device online only
            // through another network type reports false.
            if (networkInfo.getTypeName().equalsIgnoreCase("WIFI"))
                if (networkInfo.isConnected())
                    bWifi = true;
            if (networkInfo.getTypeName().equalsIgnoreCase("MOBILE"))
                if (networkInfo.isConnected())
                    bMobile = true;
        }
        
        // Return true if WIFI or MOBILE is connected
        return bWifi || bMobile;
    }
    
    public static boolean isLandscape(Context context) {
        // Read from a boolean resource, so the answer follows the resource configuration, not a
        // measured screen.
        return context.getResources().getBoolean(R.bool.is_landscape);
    }
    
    public static boolean isTablet(Context context) {
        // Compute screen size
        boolean isLargeScreen = context.getResources().getBoolean(R.bool.is_LargeScreen);
        boolean isXLargeScreen = context.getResources().getBoolean(R.bool.is_xLargeScreen);
        // Either the large or the xlarge flag counts as a tablet.
        return isLargeScreen || isXLargeScreen;
    }
    
    /**
     * Method to get the downloads directory of the application on the external storage.
     */
    public static File getDownloadDirectory(Context context) {
        ContextWrapper cw = new ContextWrapper(context);
        // getExternalFilesDir creates the directory if needed and returns null when storage is
        // unavailable.
        return cw.getExternalFilesDir(android.os.Environment.DIRECTORY_DOWNLOADS);
    }
    
    /**
     * Checks the external storage status before trying to save external data
     */
    public static boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        // Only a full mount counts; a read-only mount is readable but not writable.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }
    
    /**
     * Checks the external storage status before trying to read external data
     */
    public static boolean isExternalStorageReadable() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state) ||
                Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            return true;
        }
        return false;
    }
    
    
    /** Cache the value of the download directory path.
     * We need this helper so as to avoid complicated and not optimized code in our methods. */
    private static File sDownloadsDirectory;
    private static File initDownloadsDirectoryAbsolutePath(Context context)
            throws ExternalStorageUnmountedException {
        
        // Check external drive are correctly mounted
        if (!isExternalStorageWritable())
            throw new ExternalStorageUnmountedException();
        
        // Get downloads directory external
        ContextWrapper wrapper = new ContextWrapper(context);
        File downloadsDir = wrapper.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (downloadsDir == null)
            throw new ExternalStorageUnmountedException();
        
        return downloadsDir;
    }
    
    /**
     * Try to get the downloads absolute path, create it if necessary. Will check if the external
     * storage are available
     */
    public static File getDownloadsDirectory(Context context) throws ExternalStorageUnmountedException {
        // Cached statically after the first success, so a later unmount is not detected. A failure
        // leaves the cache null, so the next call tries again.
        if (sDownloadsDirectory == null) {
            try {
                sDownloadsDirectory = initDownloadsDirectoryAbsolutePath(context);
            } catch (ExternalStorageUnmountedException exception) {
                throw new ExternalStorageUnmountedException();
            }
        }
        return sDownloadsDirectory;
    }
}
