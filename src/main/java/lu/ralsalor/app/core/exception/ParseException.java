package lu.ralsalor.app.core.exception;

/**
 * Error when a stream cannot be parsed.
 */
public class ParseException extends Exception {
}
