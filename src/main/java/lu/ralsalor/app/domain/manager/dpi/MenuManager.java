/*
 * Keeps process-wide static caches for the navigation drawer menu and for the news section tree,
 * and turns push screen names into launch intents. getMenu builds menu entries from the configured
 * menu ids, in configured order, and reuses the cached list unless the caller forbids it.
 * getMenuNews reads sections through DataProviderManager. When the cache may not be used, it
 * downloads first and stamps a next-update time five minutes ahead, which needToDownloadMenuNews
 * compares with the clock. getScreenIntent looks the screen name up in the cached menu and falls
 * back to NewsActivity.
 */
package lu.ralsalor.app.domain.manager.dpi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lu.ralsalor.app.R;
import lu.ralsalor.app.domain.app.AppConfigurator;
import lu.ralsalor.app.domain.entity.MenuElement;
import lu.ralsalor.app.domain.entity.editorial.Section;
import lu.ralsalor.app.domain.manager.DataProviderManager;
import lu.ralsalor.app.ui.screen.favorites.FavoritesActivity;
import lu.ralsalor.app.ui.screen.section.HighlightedSectionActivity;
import lu.ralsalor.app.ui.screen.section.NewsActivity;
import lu.ralsalor.app.ui.screen.settings.SettingsActivity;

import org.apache.commons.collections4.CollectionUtils;

public class MenuManager {

    public static final int DPI_MENU_VERSION = 2;

    // The max age is set to 5 minutes
    private static final long DPI_MENU_CACHE = 1000 * 60 * 5;
    /**
     * Epoch milliseconds at which the news menu is due for a refresh. It starts at 0, so
     * needToDownloadMenuNews returns true until the first non-cached getMenuNews succeeds.
     */
    private static long mMenuNewsNextUpdate;

    /**
     * Tags the screen a MenuElement stands for. The shown code only creates FAVORITES, NEWS,
     * SETTINGS and HIGHLIGHTED_SECTION entries.
     */
    public enum MenuContext {
        NONE, ALERT, CITY_SEARCH, FAVORITES, GALLERY, NEWS, MARKETING, MOST_READ, OFFERS, PURCHASES, SETTINGS, THEMATICS_PUSHS, TWITTER, HIGHLIGHTED_SECTION, CUSTOM_1, CUSTOM_2, CUSTOM_3, CUSTOM_4, CUSTOM_5;
    }

    /**
     * getMenu returns this exact list instance, so a caller that mutates the returned list also
     * changes the cache.
     */
    private static List<MenuElement> mMenu = new ArrayList<>();
    /**
     * Holds whatever DataProviderManager.getMenu last returned. getMenuNews checks it for null, so
     * getSections can hand back null.
     */
    private static List<Section> mSections = new ArrayList<>();

    public static List<MenuElement> getMenu(Context pContext, boolean pCanUseCache) {

        // The field is replaced rather than cleared, so a list returned by an earlier call keeps
        // its elements.
        if (!pCanUseCache) {
            mMenu = new ArrayList<>();
        }

        // On a cache hit, every element is deselected before returning, so callers must mark the
        // current entry again. CollectionUtils.isNotEmpty also treats null as empty.
        if (CollectionUtils.isNotEmpty(mMenu)) {
            for (MenuElement menuElement : mMenu) {
                menuElement.setSelected(false);
            }
            return mMenu;
        }

        // Entries follow the order of AppConfigurator.getMenuItems. For example, configured ids
        // [NEWS, FAVORITES] give News then Favorites. Ids matching none of the four branches are
        // skipped, and a repeated id adds a repeated entry.
        for (String menuId : AppConfigurator.getMenuItems(pContext)) {

            if (pContext.getString(R.string.conf__menu__FAVORITES).equals(menuId)) {
                mMenu.add(new MenuElement(pContext, pContext.getString(R.string.menu_favorites), R.drawable.ic_menu_drawer_favorites, MenuContext.FAVORITES, FavoritesActivity.class, pContext.getString(R.string.push__screen__favorites), true, false));
            }

            else if (pContext.getString(R.string.conf__menu__NEWS).equals(menuId)) {
                mMenu.add(new MenuElement(pContext, pContext.getString(R.string.menu_news), R.drawable.ic_menu_drawer_news, MenuContext.NEWS, NewsActivity.class, pContext.getString(R.string.push__screen__news), true, false));
            }

            else if (pContext.getString(R.string.conf__menu__SETTINGS).equals(menuId)) {
                mMenu.add(new MenuElement(pContext, pContext.getString(R.string.menu_settings), R.drawable.ic_menu_drawer_settings, MenuContext.SETTINGS, SettingsActivity.class, pContext.getString(R.string.push__screen__settings), true, false));
            }

            else if (pContext.getString(R.string.conf__menu__PREMIUM).equals(menuId)) {
                // The premium entry carries a level-1 Section of DPI content type, fed from the
                // highlighted-section web service URL. It is handed to HighlightedSectionActivity
                // as the Parcelable extra "extra.section".
                Section highlightedSection = new Section(pContext);
                highlightedSection.setId("574098");
                highlightedSection.setLabel("Premium");
                highlightedSection.setContentType(Section.DPISectionContentType.DPI);
                highlightedSection.setFeed(AppConfigurator.getWebserviceHighlightedSectionUrl(pContext));
                highlightedSection.setLevel(1);
                Bundle bundle = new Bundle();
                bundle.putParcelable("extra.section", highlightedSection);
                mMenu.add(new MenuElement(pContext, pContext.getString(R.string.menu_highlight_section), R.drawable.ic_menu_drawer_premium, MenuContext.HIGHLIGHTED_SECTION, HighlightedSectionActivity.class, pContext.getString(R.string.push__screen__highlighted_section), false, bundle, true));
            }

        }

        return mMenu;
    }

    /**
     * With the cache allowed, data is only loaded when mSections is null or empty, and the refresh
     * timer is left untouched. Without it, the download must run before getMenu so that the fresh
     * data is read.
     */
    public static List<Section> getMenuNews(Context pContext, boolean pCanUseCache) {

        if (pCanUseCache) {
            if (CollectionUtils.isEmpty(mSections)) {
                mSections = DataProviderManager.getInstance().getMenu(pContext);
            }
        }
        else {
            DataProviderManager.getInstance().downloadMenu(pContext);
            mSections = DataProviderManager.getInstance().getMenu(pContext);
            if (mSections!=null) {
                Date date = new Date();
                // With a current time of T ms, the next update is stamped at T + 300000 (5
                // minutes).
                date.setTime(date.getTime() + DPI_MENU_CACHE);
                putNextUpdateMenuNews(date.getTime());
            }
        }

        return mSections;
    }

    /**
     * Return the list of sections
     */
    public static List<Section> getSections() {
        return mSections;
    }

    /**
     * Get the list of sections with the same level of a specific section
     */
    public static List<Section> getSectionsFromLevel(Section section) {
        // Searches the currently cached section tree.
        return getSectionsFromLevel(getSections(), section);
    }

    /**
     * Return the list of sections with the same level as the parentSection
     */
    private static List<Section> getSectionsFromLevel(List<Section> parentSections, Section parentSection) {
        // Depth-first search. Each level's list is checked with List.contains, which relies on
        // Section.equals, before the search descends into its children. The first list that holds
        // the section is returned, and null is returned when no level holds it.
        if (parentSections.contains(parentSection)) {
            return parentSections;
        }

        for (Section section : parentSections) {
            List<Section> levelSections = getSectionsFromLevel(section.getChildren(), parentSection);
            if (levelSections != null) {
                return levelSections;
            }
        }

        return null;
    }

    public static boolean needToDownloadMenuNews() {
        // Returns true once the clock reaches the stamp set by getMenuNews, and before any stamp
        // has been set.
        return new Date().getTime() >= mMenuNewsNextUpdate;
    }

    private static void putNextUpdateMenuNews(long nextUpdate) {
        mMenuNewsNextUpdate = nextUpdate;
    }

    public static Map<String, Integer> getBundleNewsActivityForId(Context pContext, String sectionId) {
        return new HashMap<>(2);
    }

    public static Intent getScreenIntent(Context pContext, String screen) {
        // Uses the cached menu, building it if it is empty. A cache hit also clears the selection
        // flags on all elements.
        List<MenuElement> menuElements = getMenu(pContext, true);
        Intent intent = null;

        for (MenuElement element : menuElements) {
            // Matches on the element's push screen name, and the first match wins.
            if (screen.equals(element.getPushScreenName())) {
                intent = new Intent(pContext, element.getActivityToLaunch());
                if (element.getExtras() != null) {
                    intent.putExtras(element.getExtras());
                }
                // FLAG_ACTIVITY_NEW_TASK lets the intent be started from a non-Activity context.
                // SINGLE_TOP reuses the target if it is already on top.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                break;
            }
        }

        // Reached when no menu element has that screen name, including when the menu is empty.
        if (intent == null) {
            // turn to news
            intent = new Intent(pContext, NewsActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        return intent;
    }
}
