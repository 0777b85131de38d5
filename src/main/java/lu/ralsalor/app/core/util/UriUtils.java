package lu.ralsalor.app.core.util;

import android.content.Context;
import android.net.Uri;

/**
 * URI helpers.
 */
public class UriUtils {

    /**
     * The URI's reserved characters and existing escapes.
     */
    private static final String ALLOWED_CHARACTERS = ":/?#[]@!$&'()*+,;=%";

    /**
     * Percent-encodes what a URL may not hold as is (spaces, non-ASCII characters as UTF-8) and
     * keeps its structure: "http://h/a b?q=é" gives "http://h/a%20b?q=%C3%A9".
     */
    public static String encodeUri(Context context, String uri) {
        return Uri.encode(uri, ALLOWED_CHARACTERS);
    }
}
