/*
 * Static helpers for OAuth PKCE code challenges, URL parameter encoding, and checking whether a
 * date falls within a threshold of now.
 */
package com.mimetix.orbit.sdk.utils;

import com.google.common.io.BaseEncoding;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.Date;

public final class Utils {

    private Utils() {
    }

    public static String generateCodeChallenge(String codeVerifier) throws NoSuchAlgorithmException {

        MessageDigest digest = MessageDigest.getInstance("SHA-256");

        byte[] bytes = codeVerifier.getBytes(StandardCharsets.US_ASCII);
        byte[] hash = digest.digest(bytes);
        // Base64url with trailing '=' removed: a 32-byte SHA-256 hash encodes to 44 characters
        // with one '=', leaving 43.
        return BaseEncoding.base64Url().encode(hash).replaceAll("=+$", "");
    }

    public static String encodeParameterValue(String parameterValue) throws UnsupportedEncodingException {
        // Form encoding, so a space becomes '+' rather than %20.
        return URLEncoder.encode(parameterValue, StandardCharsets.UTF_8.name());
    }

    public static boolean isDateExpiring(Date date, int secondsThreshold) {
        Calendar expirationDate = Calendar.getInstance();
        expirationDate.setTime(date);
        // Shifts the date earlier by the threshold; for example, a date 30 s ahead with a 60 s
        // threshold becomes 30 s past, so the method returns true.
        expirationDate.add(Calendar.SECOND, -secondsThreshold);

        return expirationDate.before(Calendar.getInstance());
    }
}
