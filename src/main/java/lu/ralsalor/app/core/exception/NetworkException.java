package lu.ralsalor.app.core.exception;

/**
 * Error when no internet access is available.
 */
public class NetworkException extends Exception {
}
