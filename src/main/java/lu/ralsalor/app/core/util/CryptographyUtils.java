/*
 * Hashes and signs strings: SHA-1 and SHA-256 digests of the UTF-8 bytes, and HMAC-SHA1 or
 * HMAC-SHA256 keyed by a string, each turned into lowercase hex by bytesToString.
 */
package lu.ralsalor.app.core.util;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SignatureException;
import java.util.Formatter;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class CryptographyUtils {

    private static final String HMAC_SHA256_ALGORITHM = "HmacSHA256";
    private static final String HMAC_SHA1_ALGORITHM = "HmacSHA1";
    private static final String ENCODING = "UTF-8";

    /**
     * IOException appears in the signature because getBytes(String) declares
     * UnsupportedEncodingException, a subclass of it.
     */
    public static byte[] sha1(String text) throws IOException, NoSuchAlgorithmException {
        MessageDigest md = MessageDigest.getInstance("SHA-1");
        md.reset();
        return md.digest(text.getBytes(ENCODING));
    }

    public static String sha1ToString(String text) throws IOException, NoSuchAlgorithmException {
        return bytesToString(sha1(text));
    }

    public static byte[] sha256(String text) throws IOException, NoSuchAlgorithmException {
        MessageDigest md = MessageDigest.getInstance("SHA-256");
        md.reset();
        return md.digest(text.getBytes(ENCODING));
    }

    public static String sha256ToString(String text) throws IOException, NoSuchAlgorithmException {
        return bytesToString(sha256(text));
    }

    public static String hmacSha1(String pText, String pKeyString) throws SignatureException, NoSuchAlgorithmException, InvalidKeyException {
        // Key and text bytes come from the platform default charset rather than ENCODING; for
        // ASCII input the two give the same bytes.
        SecretKeySpec key = new SecretKeySpec(pKeyString.getBytes(), HMAC_SHA1_ALGORITHM);
        Mac mac = Mac.getInstance(HMAC_SHA1_ALGORITHM);
        mac.init(key);
        byte[] bytes = mac.doFinal(pText.getBytes());
        return bytesToString(bytes);
    }

    public static String hmacSha256(String pText, String pKeyString) throws SignatureException, NoSuchAlgorithmException, InvalidKeyException {
        SecretKeySpec key = new SecretKeySpec(pKeyString.getBytes(), HMAC_SHA256_ALGORITHM);
        Mac mac = Mac.getInstance(HMAC_SHA256_ALGORITHM);
        mac.init(key);
        byte[] bytes = mac.doFinal(pText.getBytes());
        return bytesToString(bytes);
    }

    /**
     * Each byte becomes two lowercase hex digits; %02x prints a byte as unsigned, so (byte) -1
     * gives "ff" and a 20-byte SHA-1 digest gives 40 characters.
     */
    private static String bytesToString(byte[] pBytes) {
        Formatter formatter = new Formatter();
        for (byte b : pBytes) {
            formatter.format("%02x", b);
        }
        return formatter.toString();
    }


}
