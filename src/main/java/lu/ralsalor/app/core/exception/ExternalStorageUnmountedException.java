package lu.ralsalor.app.core.exception;

/**
 * Error when the external storage is not mounted.
 */
public class ExternalStorageUnmountedException extends Exception {
}
