package lu.ralsalor.app.ui.strategy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.Map;

import lu.ralsalor.app.domain.manager.dpi.MenuManager;
import lu.ralsalor.app.ui.screen.article.detail.ArticleNewsSingleActivity;
import lu.ralsalor.app.ui.screen.section.NewsActivity;

public class ScreenStrategy {
    /**
     * Extra keys shared by intents that choose a target screen, section or article.
     */
    public static final String EXTRA__SCREEN = "view";
    public static final String EXTRA__SECTION = "sectionId";
    public static final String EXTRA__NEWS = "newsUrl";

    /**
     * Resolve the <var>targetScreen</var> or, failing that, the <var>targetSection</var>.
     * @param context the <b>Context</b> to use to resolve the screen
     * @param targetScreen the screen (navigation drawer).
     * @param targetSection the section.
     * @return the intent opening the resolved screen, the news screen by default
     */
    public static Intent resolveScreen(Context context, String targetScreen, String targetSection) {
        Intent intent = new Intent(context, NewsActivity.class);
        // A non-empty targetScreen wins over targetSection; null and empty strings both count as
        // absent. The intent built above is used only when neither is given.
        if (!TextUtils.isEmpty(targetScreen)) {
            return MenuManager.getScreenIntent(context, targetScreen);
        } else if (!TextUtils.isEmpty(targetSection)) {
            return ScreenStrategy.getSectionScreenIntent(context, targetSection);
        } else {
            return intent;
        }
    }

    /**
     * Open the News Screen
     * @param context
     * @param newsUrl
     */
    public static void openNewsScreen(Context context, String newsUrl) {
        context.startActivity(getNewsScreenIntent(context, newsUrl));
    }

    /**
     * Get the news screen intents to open the targetNewsUrl
     * @param context the source context
     * @param targetNewsUrl the URL to open
     * @return
     */
    public static Intent getNewsScreenIntent(Context context, String targetNewsUrl) {
        Bundle bundle = new Bundle();
        Intent intent = new Intent(context, ArticleNewsSingleActivity.class);
        // Literal keys; the receiving screen has to read exactly these strings.
        bundle.putBoolean("extra.come_from_notification", true);
        bundle.putString("extra.article_url", targetNewsUrl);
        // NEW_TASK allows starting from a non-Activity context; CLEAR_TOP reuses an existing
        // instance by closing the activities above it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * Get the menu screen intent to open the  <var>targetSection</var>
     * @param context
     * @param targetSection
     * @return
     */
    private static Intent getSectionScreenIntent(Context context, String targetSection) {
        Intent intent = new Intent(context, NewsActivity.class);
        Map<String, Integer> bundle = MenuManager.getBundleNewsActivityForId(context, targetSection);
        // Each entry becomes an Integer extra; an empty map gives a plain NewsActivity intent.
        for (String key : bundle.keySet()) {
            intent.putExtra(key, bundle.get(key));
        }
        return intent;
    }

}
