package com.mimetix.orbit.sdk.utils;

import com.google.common.io.BaseEncoding;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.Date;

public final class OAuthUtils {

    private OAuthUtils() { }

    /**
     * Provides code challenge for PKCE OAuth 2 call.
     *
     * @param verifier for authentication
     * @return SHA-256 hash of the verifier, base64url encoded without padding
     * @throws NoSuchAlgorithmException
     */
    public static String generateCodeChallenge(String verifier) throws NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        byte[] hash = digest.digest(verifier.getBytes(StandardCharsets.US_ASCII));
        // Guava's base64url output keeps '=' padding, which PKCE challenges must not have. A
        // 32-byte SHA-256 hash encodes to 44 characters ending in one '=', leaving 43 after
        // stripping.
        return BaseEncoding.base64Url().encode(hash).replaceAll("=+$", "");
    }

    /**
     * URL-encodes the given parameter using UTF-8.
     *
     * @param parameter that needs encoding
     * @return String that is encoded.
     * @throws UnsupportedEncodingException
     */
    public static String encodeParameterValue(String parameter) throws UnsupportedEncodingException {
        // Form encoding turns spaces into '+', not "%20".
        return URLEncoder.encode(parameter, StandardCharsets.UTF_8.name());
    }

    /**
     * Checks if a date expires based on a provided reference in seconds.
     *
     * @param date      to be expired.
     * @param reference in seconds of a potential valid session.
     * @return true if date expires.
     */
    public static boolean isDateExpiring(Date date, int reference) {
        Calendar dateExpiration = Calendar.getInstance();
        dateExpiration.setTime(date);
        dateExpiration.add(Calendar.SECOND, -reference);

        // True once less than reference seconds remain before date, or date has passed. For
        // example, with reference 60, a date 30 seconds ahead counts as expiring.
        return dateExpiration.before(Calendar.getInstance());
    }

}
