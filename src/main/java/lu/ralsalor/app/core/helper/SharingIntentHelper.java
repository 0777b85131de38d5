package lu.ralsalor.app.core.helper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the system share sheets for a text.
 */
public class SharingIntentHelper {

    private static final String FACEBOOK_PACKAGE = "com.facebook.katana";
    private static final String FACEBOOK_SHARER_URL = "https://www.facebook.com/sharer/sharer.php?u=%s";

    /**
     * Shares the text with any app that accepts plain text, through a chooser titled with the
     * subject.
     */
    public static void shareAll(Context context, String subject, String body) {
        context.startActivity(Intent.createChooser(getTextIntent(subject, body), subject));
    }

    /**
     * Shares the text with the Facebook app when it is installed, else opens Facebook's web
     * sharer with the link, the last word of the body.
     */
    public static void shareFacebook(Context context, String subject, String body) {
        Intent intent = getTextIntent(subject, body).setPackage(FACEBOOK_PACKAGE);
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            String link = body.substring(body.lastIndexOf(' ') + 1);
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format(FACEBOOK_SHARER_URL, Uri.encode(link))));
        }
        context.startActivity(intent);
    }

    private static Intent getTextIntent(String subject, String body) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        return intent;
    }
}
