/*
 * Checks the OAuth helpers and the upload checksums against the JDK. The first test computes the
 * PKCE challenge with MessageDigest and Base64 and requires OAuthUtils and Utils to agree on it,
 * on parameter encoding and on date expiry. The second feeds MultipartUploadResponse a stream that
 * returns only a few bytes per read, then compares its size, CRC32 and SHA-256 over three
 * consecutive parts with those of the whole array.
 */
package com.mimetix.orbit.sdk;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mimetix.orbit.sdk.model.upload.MultipartUploadResponse;
import com.mimetix.orbit.sdk.utils.OAuthUtils;
import com.mimetix.orbit.sdk.utils.Utils;

import java.io.ByteArrayInputStream;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Date;
import java.util.zip.CRC32;

import org.junit.jupiter.api.Test;

/**
 * Jobs 17 and 18: the OAuth helpers and the upload checksums.
 */
class HelpersTest {

    /**
     * A fixed verifier given to both helper classes.
     */
    private static final String VERIFIER = "dBjftJeZ4CVP-mJ92LgZ8qNhqyqbb3bX7dVFrTx3fOHE";

    @Test
    void oauthHelpersAndTheirOlderTwinAgree() throws Exception {
        // The expected challenge is the unpadded base64url SHA-256 of the verifier's bytes; the
        // verifier is plain ASCII, so the default charset of getBytes() does not change it.
        String challenge = Base64.getUrlEncoder().withoutPadding()
            .encodeToString(MessageDigest.getInstance("SHA-256").digest(VERIFIER.getBytes()));
        assertEquals(challenge, OAuthUtils.generateCodeChallenge(VERIFIER));
        assertEquals(challenge, Utils.generateCodeChallenge(VERIFIER));
        // A space becomes '+', '&' becomes %26, '=' becomes %3D, and é becomes its two UTF-8
        // bytes, %C3%A9.
        assertEquals("a+b%26c%3D%C3%A9", OAuthUtils.encodeParameterValue("a b&c=é"));
        assertEquals("a+b%26c%3D%C3%A9", Utils.encodeParameterValue("a b&c=é"));
        // Against a 60-second threshold, a date 30 s ahead counts as expiring and one 120 s ahead
        // does not.
        Date soon = new Date(System.currentTimeMillis() + 30_000);
        Date later = new Date(System.currentTimeMillis() + 120_000);
        assertTrue(OAuthUtils.isDateExpiring(soon, 60));
        assertTrue(Utils.isDateExpiring(soon, 60));
        assertFalse(OAuthUtils.isDateExpiring(later, 60));
        assertFalse(Utils.isDateExpiring(later, 60));
    }

    @Test
    void checksumsOverConsecutivePartsEqualThoseOfTheWholeStream() throws Exception {
        // Bytes i*31 truncated to a byte, so the data is not uniform.
        byte[] bytes = new byte[1000];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) (i * 31);
        }
        // A stream that gives at most 7 bytes a read, as a network or file stream may.
        MultipartUploadResponse response = new MultipartUploadResponse(new ByteArrayInputStream(bytes) {
            @Override
            public synchronized int read(byte[] buffer, int offset, int length) {
                // Capping each read at 7 bytes means update must keep reading until it has
                // consumed the full count.
                return super.read(buffer, offset, Math.min(length, 7));
            }
        });
        // Three parts of 400, 400 and 200 bytes add up to the 1000-byte array.
        response.update(400);
        response.update(400);
        response.update(200);
        CRC32 crc32 = new CRC32();
        crc32.update(bytes);
        assertEquals(1000, response.getFileSize());
        assertEquals(crc32.getValue(), response.getCrc32());
        // SHA-256 here is standard Base64 with padding, unlike the unpadded base64url of the PKCE
        // challenge.
        assertEquals(Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-256").digest(bytes)),
            response.getSha256());
    }
}
