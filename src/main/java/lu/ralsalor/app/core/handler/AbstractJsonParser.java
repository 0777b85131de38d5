package lu.ralsalor.app.core.handler;

import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import lu.ralsalor.app.core.helper.ExceptionHelper;
import lu.ralsalor.app.core.interfaces.IParser;

import org.apache.commons.io.IOUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Parse a Json document and parse object by object.
 */
public abstract class AbstractJsonParser<T,V> implements IParser<T> {

    private static final String TAG = AbstractJsonParser.class.getSimpleName();
    
    /*
     * Implement our parser
     * (non-Javadoc)
     * @see lu.ralsalor.app.core.interfaces.IParser#parse(java.io.InputStream)
     */
    @Override
    public void parse(InputStream in) {

        // Declared outside the try so the raw text can be logged with any error; it stays null if
        // reading the stream failed.
        String jsonString = null;
        try {
            jsonString = IOUtils.toString(in, StandardCharsets.UTF_8);
            
            // Read the first Json value (object or array) from the String.
            Object json = new JSONTokener(jsonString).nextValue();
            if (json != null) {
                // Erasure means this cast checks nothing. A top-level array where the subclass
                // expects an object throws ClassCastException only when the override receives it,
                // and that is caught below.
                @SuppressWarnings("unchecked")
                V arrayOrObject = (V) json;
                parseJson(arrayOrObject);
            }
        } catch (JSONException | ClassCastException | IOException exception) {
            // The subclass is told first; logging follows.
            onParseError(exception);
            // Additional debug
            ExceptionHelper.handleException(TAG, exception, jsonString);
        }
    }

    /*
     * For children
     */
    
    /**
     * This method is implemented by the child class. JSONObject can be an array or an object.
     * <p/>
     * Example:
     * {
     * 	"first_name" : "Foo"
     * }
     *  	or
     *	[{
     *		"first_name" : "Foo"
     *	}]
     *
     */
    public abstract void parseJson(V items);
    
    /**
     * Used to pass some Exception, for example, if the data received is not well formed.
     */
    public abstract void onParseError(Exception e);
    
    /**
     * Helper to check if the key has a valid object
     */
    protected boolean hasValidObject(JSONObject jsonObject, String key) {
        // A missing key and an explicit JSON null both count as invalid.
        return (jsonObject.has(key) && !jsonObject.isNull(key));
    }
    
    /**
     * Helper to check if a string is valid.
     * Used to avoid JsonException and Json null string
     */
    protected boolean hasValidString(JSONObject jsonObject, String key) {
        try {
            // getString turns numbers and booleans into text, so {"k": 5} counts as the valid
            // string "5". An empty string is invalid.
            if (hasValidObject(jsonObject, key) && !TextUtils.isEmpty(jsonObject.getString(key))) {
                return true;
            }
        } catch (JSONException exception) {
            // ignored, the string is treated as invalid
        }
        return false;
    }
    
    /**
     * Helper to check if the color in the Json is valid
     * See documentation below to understand regex
     */
    protected boolean hasValidColor(JSONObject jsonObject, String key) {
        if (!hasValidString(jsonObject, key)) {
            return false;
        }
        try {
            // Only the 3- and 6-digit forms pass. An 8-digit form with alpha, such as #80FF0000,
            // is rejected.
            String color = jsonObject.getString(key);
            /**
             * Explain regex:
             * ^ = pattern must begin
             * # = char '#'
             * { } = quantifier
             * | = OR
             * [0-9] = range of character
             * A-F = range of character
             * a-f = range of character
             * {6} = quantifier: matches to string that has exactly 6 digits or lowercase or uppercase characters
             * {3} = quantifier: matches to string that has exactly 3 digits or lowercase or uppercase characters 
             * $ = pattern must definitely end
             * 
             * Following are valid examples
             * #0d0 or #00dd00
             * 
             * And these are invalid and will cause pattern mismatch:
             * #aadd or #aaddfff
             */
            if (color.matches("^#([A-Fa-f0-9]{6}|[A-Fa-f0-9]{3})$")) {
                return true;
            }
        } catch (JSONException exception) {
            // ignored, the color is treated as invalid
        }
        return false;
    }
    
}
