/*
 * Pulls string values out of JSON text, either from the top level or from a named nested object at
 * any depth. The three-argument parse walks the top-level keys in iteration order and, for each
 * nested object, returns the named object, plucks a key from it, or recurses into it. The other
 * methods delegate to it, and a JSON error yields an empty string.
 */
package com.prirovan.connector.sdk.parser;

import com.prirovan.connector.sdk.util.Debug;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON String parser.
 *
 */
public class JsonParser implements Parser<String> {

    @Override
    public String parse(final String content, final String key) {
        // With objKey null, only the top-level string branch can match, so values inside nested
        // objects are never found this way.
        return parse(content, null, key);
    }

    @Override
    public String parse(final String json, final String objKey, final String key) {
        String response = "";

        try {
            JSONObject jsonObject = new JSONObject(json);
            Iterator<String> it = jsonObject.keys();

            while (it.hasNext()) {
                String jsonKey = it.next();
                Object o = jsonObject.opt(jsonKey);

                // return the named object as is
                if (o instanceof JSONObject && objKey != null && key == null && jsonObject.has(objKey)) {
                    // If objKey holds a non-object, getJSONObject throws, and the caught exception
                    // leaves an empty result.
                    return jsonObject.getJSONObject(objKey).toString();
                    // value can be plucked out of the JSONOBjects
                } else if (o instanceof JSONObject && objKey != null && jsonObject.has(objKey)) {
                    JSONObject objectNest = jsonObject.getJSONObject(objKey);
                    Object value = objectNest.opt(key);

                    // Strings and Integer or Long values go through getString, and arrays become
                    // their JSON text. A missing key or another type gives an empty string, which
                    // is still returned and ends the search.
                    if (value instanceof JSONArray) {
                        value = objectNest.getJSONArray(key);
                        response = value + "";
                    } else if (value instanceof String) {
                        response = objectNest.getString(key);
                    } else if (value instanceof Integer) {
                        response = objectNest.getString(key);
                    } else if (value instanceof Long) {
                        response = objectNest.getString(key);
                    } else {
                        response = "";
                    }

                    return response;

                    // going deeper
                } else if (o instanceof JSONObject && objKey != null) {
                    // Descends into each nested object in turn when objKey is not at this level,
                    // until one of them holds a value.
                    response = parse(o.toString(), objKey, key);
                    // Example: for {"a":{"user":{"id":"7"}}} with objKey "user" and key "id", the
                    // top level lacks "user", so the recursion on the inner text finds it and
                    // returns "7".
                    if (!response.isEmpty()) {
                        return response;
                    }
                    // value can be plucked out
                } else if (o instanceof String && objKey == null && jsonKey.equals(key)) {
                    response = (String) o;
                    return response;
                }
            }

        } catch (JSONException ex) {
            Debug.error("Parsing exception", ex);
        }

        return response;
    }

    @Override
    public Long parseLong(final String content, final String objKey, final String key) {
        // When nothing matched, the empty result makes Long.parseLong throw NumberFormatException.
        return Long.parseLong(parse(content, objKey, key));
    }
}
