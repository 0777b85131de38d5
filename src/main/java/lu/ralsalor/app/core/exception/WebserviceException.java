package lu.ralsalor.app.core.exception;

/**
 * Error when a web service answer cannot be downloaded or parsed.
 */
public class WebserviceException extends Exception {
}
