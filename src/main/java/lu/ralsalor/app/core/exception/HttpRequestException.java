package lu.ralsalor.app.core.exception;

/**
 * Error when an HTTP request answers with a status outside 200 to 399; it carries that status.
 */
public class HttpRequestException extends Exception {

    private int mStatusCode;

    public HttpRequestException(String message) {
        super(message);
    }

    public int getStatusCode() {
        return mStatusCode;
    }

    public void setStatusCode(int statusCode) {
        mStatusCode = statusCode;
    }
}
