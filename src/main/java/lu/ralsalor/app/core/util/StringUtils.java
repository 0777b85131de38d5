package lu.ralsalor.app.core.util;

/**
 * String helpers matching a string against a list of patterns. Null entries of the list are
 * skipped.
 */
public class StringUtils {

    /**
     * True when the string contains one of the patterns.
     */
    public static boolean containsFromArrayList(String string, String[] patterns) {
        for (String pattern : patterns) {
            if (pattern != null && string.contains(pattern)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when the string starts with one of the patterns.
     */
    public static boolean startFromArrayList(String string, String[] patterns) {
        for (String pattern : patterns) {
            if (pattern != null && string.startsWith(pattern)) {
                return true;
            }
        }
        return false;
    }
}
