package com.prirovan.connector.sdk.web;

import org.apache.http.client.methods.HttpPost;

/**
 * HttpClient has no HTTP PATCH method support we currently use HTTP POST
 * to do the same.
 *
 */
public class HttpPatch extends HttpPost {

    /**
     * Methods with same behavior as HTTP POST but method name is "PATCH"
     * instead of "POST".
     *
     * @param uri HTTP patch URI.
     */
    public HttpPatch(final String uri) {
        super(uri);
    }

    /**
     * Only the method name differs. HttpPatch is still an HttpPost, so instanceof HttpPost checks
     * match it too.
     */
    @Override
    public String getMethod() {
        return "PATCH";
    }
}
