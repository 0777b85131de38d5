/*
 * Checks JSONObject fields without throwing: a key counts only if present and not JSON null, and a
 * string must also be non-empty.
 */
package lu.ralsalor.app.core.util;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

    public static boolean hasValidObject(JSONObject object, String key) {
        return object.has(key) && !object.isNull(key);
    }

    public static boolean hasValidString(JSONObject object, String key) {
        try {
            return hasValidObject(object, key) && !TextUtils.isEmpty(object.getString(key));
        } catch (JSONException e) { /* Nothing */ }

        return false;
    }
}
