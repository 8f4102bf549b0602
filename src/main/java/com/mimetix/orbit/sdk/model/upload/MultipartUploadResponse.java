/*
 * Reads an input stream in parts whose sizes the caller chooses, and keeps a running total size, a
 * CRC32 checksum and a SHA-256 digest over the bytes read. Call update once for each part, in
 * stream order, then read the totals. getSha256 ends the digest, so call it once after the last
 * part.
 */
package com.mimetix.orbit.sdk.model.upload;

import com.google.common.io.BaseEncoding;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.zip.CRC32;

public class MultipartUploadResponse {
    private InputStream fileInputStream;
    private long fileSize;
    private CRC32 crc32;
    private MessageDigest digest;

    public MultipartUploadResponse(InputStream fileInputStream) throws NoSuchAlgorithmException {
        this.fileInputStream = fileInputStream;
        this.fileSize = 0;
        this.crc32 = new CRC32();
        this.digest = MessageDigest.getInstance("SHA-256");

    }

    /**
     * partSize must fit in an int, or Math.toIntExact throws ArithmeticException. The size is
     * added before any bytes are read, so a stream that ends early still counts the full partSize.
     */
    public void update(long partSize) throws IOException {

        // update file size
        fileSize += partSize;

        // update crc
        byte[] buffer = new byte[Math.toIntExact(partSize)];
        // read until the part is complete or the stream ends
        int offset = 0;
        // One read call can return fewer bytes than asked for, so the loop keeps reading until the
        // buffer is full.
        while (offset < buffer.length) {
            int read = this.fileInputStream.read(buffer, offset, buffer.length - offset);
            // At end of stream the rest of the buffer stays zero-filled and is still checksummed;
            // for example, a 10-byte part with 4 bytes left counts 4 data bytes plus 6 zeros.
            if (read < 0) {
                break;
            }
            offset += read;
        }
        crc32.update(buffer);

        // update sha-256
        digest.update(buffer);
    }

    public long getFileSize() {
        return fileSize;
    }

    public long getCrc32() {
        return crc32.getValue();
    }

    public String getSha256() {
        // digest() completes the hash and resets the MessageDigest, so a later call covers only
        // the bytes added after that.
        byte[] hash = digest.digest();
        // Encodes the hash with Guava's standard padded Base64 alphabet.
        return BaseEncoding.base64().encode(hash);

    }
}
