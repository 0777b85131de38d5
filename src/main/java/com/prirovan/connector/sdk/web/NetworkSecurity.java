package com.prirovan.connector.sdk.web;

import android.util.Base64;

import com.prirovan.connector.sdk.util.Debug;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.util.EntityUtils;

/**
 * Network security is important to avoid breaches when it comes to
 * data management like updating user data or fetching data.
 * <p>
 * {@code NetworkSecurity} can generate authentification headers accordingly to a
 * MD5 digest and HMAC SHA 256 algorithm for server side validation (ensure integrity).
 *
 */
public class NetworkSecurity {

    /**
     * Algorithm used to sign with the provided secret.
     */
    public static final String ALGORITHM_HMAC_SHA256 = "HmacSHA256";

    /**
     * API key is the unique identifier for a service point.
     */
    public static final String KEY = "API Key";
    /**
     * Secret is unique value used for security generation
     * on client side and is used to make the API calls.
     */
    public static final String SECRET = "Secret";
    private boolean enabled;

    /**
     * Returns the Base64 HMAC-SHA256 of the UTF-8 bytes, without line breaks so it fits one
     * header. Returns null when the algorithm or key fails.
     */
    private static String hmacSha256(final String pSecret, final String pData) {
        String signature = null;

        try {
            Mac mac = Mac.getInstance(ALGORITHM_HMAC_SHA256);
            SecretKeySpec secretKey = new SecretKeySpec(pSecret.getBytes("UTF-8"), ALGORITHM_HMAC_SHA256);

            mac.init(secretKey);
            signature = Base64.encodeToString(mac.doFinal(pData.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return signature;
    }

    /**
     * Base64 of the MD5 of the body bytes, used for the content-md5 header and its signed line.
     */
    private static String md5Digest(final byte[] pData) {
        MessageDigest md5Digest = null;

        try {
            md5Digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            Debug.error("Algorithm not available.", e);
        }

        md5Digest.update(pData);

        return Base64.encodeToString(md5Digest.digest(), Base64.NO_WRAP);
    }

    /**
     * Generates the header (authorization) for the API call based on the
     * provided key/secret parameter. The "Date" and the "Host" header is
     * added accordingly.
     *
     * @param request the {@code HttpRequestBase} to add the header to.
     * @param key     the API key of the service.
     * @param secret  the secret used to sign the request.
     */
    public void generateHeader(final HttpRequestBase request, final String key, final String secret) {
        String method = request.getMethod();
        // The scheme-specific part looks like "//host:8443/user/1?a=b", including port and query.
        // The raw (still encoded) form, as the server sees it.
        String urlOnly = request.getURI().getRawSchemeSpecificPart();
        String hostPlusSchema = "//" + request.getURI().getHost();

        // holds the post data bytes encoded to an md5 digest
        String bodyMd5 = "";
        // Strips "//host" and then a leading ":port". For example, "//host:8443/user/1" becomes
        // "POST /user/1 HTTP/1.1".
        String headerBlock = method + " " + urlOnly.replace(hostPlusSchema, "").replaceFirst("^:\\d+", "") + " HTTP/1.1";
        headerBlock += "\nhost: " + request.getURI().getHost();

        // US locale and GMT keep day and month names English and the time zone fixed, as HTTP
        // dates use.
        SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss", java.util.Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));

        // The same string is signed and sent as the Date header, so the two always match.
        String sdfDate = sdf.format(new Date()) + " GMT";
        headerBlock += "\ndate: " + sdfDate;

        String md5ContentHeader = "";
        HttpEntity entity = null;

        // only when post/put data is present we will reflect that within
        // our security header data
        if ((request instanceof HttpPost || request instanceof HttpPut || request instanceof HttpPatch)
                && (entity = ((HttpEntityEnclosingRequestBase) request).getEntity()) != null
                && entity.getContentLength() > 0) {
            // Only reached for bodies with a known positive length; zero or unknown (-1) length
            // skips the digest and its header entry.
            // The digest is taken over the body bytes as they are sent.
            try {
                bodyMd5 = md5Digest(EntityUtils.toByteArray(entity));
            } catch (IOException e) {
                e.printStackTrace();
            }

            request.setHeader("content-md5", bodyMd5);
            // The header value and the signed line are the same digest and so stay identical.
            headerBlock += "\ncontent-md5: " + bodyMd5;
            // The leading space joins it to the list, e.g. "headers=request-line host date
            // content-md5".
            md5ContentHeader = " content-md5";
        }

        // Signs the lines in this order, joined by "\n": request line, host, date, then the
        // optional content-md5.
        String sign = hmacSha256(secret, headerBlock);
        String headerPlain = "Signature keyId=%s," +
                " algorithm=%s," +
                "headers=request-line host date" + md5ContentHeader + "," +
                "signature=%s";

        // e.g. "Signature keyId=K, algorithm=hmac-sha256,headers=request-line host
        // date,signature=S".
        String header = String.format(Locale.US, headerPlain, key, "hmac-sha256", sign);

        request.setHeader("Host", request.getURI().getHost());
        request.setHeader("Date", sdfDate);
        // Set on every request, including GET and DELETE.
        request.setHeader("Content-Type", "application/json");
        // addHeader rather than setHeader, so signing the same request twice leaves two
        // Authorization headers.
        request.addHeader("Authorization", header);

        Debug.debug("Security: authorization header set.");
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(final boolean enabled) {
        this.enabled = enabled;
    }
}
