/*
 * Parses a JSONObject or InputStream, then exposes the typed result.
 */
package lu.ralsalor.app.core.manager;

import java.io.InputStream;

import org.json.JSONObject;

public interface IParser<T> {
    void parse(JSONObject pJson);
    void parse(InputStream pInputStream, boolean pRecursif);
    T getResult();
}
