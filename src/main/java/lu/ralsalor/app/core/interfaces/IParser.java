/*
 * Reads an InputStream in parse, then hands back the typed result.
 */
package lu.ralsalor.app.core.interfaces;

import java.io.InputStream;

public interface IParser<T> {
	void parse(InputStream pInputStream);
	T getResult();
}
