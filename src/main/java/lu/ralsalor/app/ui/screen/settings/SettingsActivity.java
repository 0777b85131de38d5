/*
 * Hosts the settings screens in one frame: displayScreen swaps the fragment and toolbar title and
 * remembers which screen is shown. Back from any screen other than DEFAULT returns to DEFAULT, and
 * Back on DEFAULT finishes the activity. The menu is enabled under the settings menu context.
 */
package lu.ralsalor.app.ui.screen.settings;

import android.app.Fragment;
import android.os.Bundle;

import lu.ralsalor.app.R;
import lu.ralsalor.app.domain.manager.dpi.MenuManager;
import lu.ralsalor.app.ui.helper.AbstractMenuActivity;

public class SettingsActivity extends AbstractMenuActivity {

    /**
     * InnerEnum, SettingsScreen
     */
    public enum SettingsScreen {
        DEFAULT, FONT, STORAGE
    }

    public static String TAG = "SettingsActivity";

    private SettingsScreen mCurrentSettingsScreen;

    /**
     * onCreate
     *
     * @param savedInstanceState savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMainView(R.layout.activity_settings);
        displayScreen(SettingsScreen.DEFAULT);
    }

    /**
     * onBackPressed
     */
    @Override
    public void onBackPressed() {
        if (SettingsScreen.DEFAULT != mCurrentSettingsScreen) {
            displayScreen(SettingsScreen.DEFAULT);
        } else {
            finish();
        }
    }

    /**
     * getMenuContext
     *
     * @return MenuContext
     */
    @Override
    protected MenuManager.MenuContext getMenuContext() {
        return MenuManager.MenuContext.SETTINGS;
    }

    /**
     * displayScreen
     */
    public void displayScreen(SettingsScreen screen) {
        Fragment fragment;
        String title;
        // Stored before the switch, so STORAGE, which takes the default branch and shows the main
        // settings fragment, is still remembered as STORAGE and Back rebuilds the main screen.
        mCurrentSettingsScreen = screen;
        switch (screen) {
            case DEFAULT:
            // Sharing this branch with default leaves fragment and title assigned for every enum
            // value, which the compiler requires before they are used below.
            default:
                fragment = SettingsFragment.newInstance();
                title = getString(R.string.activityTitle_settingsActivity);
                break;
            case FONT:
                fragment = SettingsFontFragment.newInstance();
                title = getString(R.string.settingsFragment_preference_font);
        }
        // Replace
        getFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
        // Title
        drawToolbar(false, true, title);
        displayToolbarToggleIcon(false);
    }

    @Override
    protected boolean hasMenu() {
        return true;
    }
}
