/*
 * Opens NewsActivity with CLEAR_TOP, so an instance already in the task comes forward and the
 * activities above it are closed.
 */
package lu.ralsalor.app.ui.helper;

import android.content.Context;
import android.content.Intent;

import lu.ralsalor.app.ui.screen.section.NewsActivity;

public class UniversalAppHelper {

    public static void displayNewsActivity(Context context) {
        Intent intent = new Intent(context, NewsActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }
}
