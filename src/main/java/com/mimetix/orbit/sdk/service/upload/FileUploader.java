/*
 * Uploads a local file as an asset. uploadFile chains the API calls (initialise, register with the
 * file's name, finalise with the size and checksums, then save as a new asset or as a version),
 * each starting once the previous response has arrived. Between register and finalise, uploadParts
 * sends the file to S3 in 5 MiB parts using the initialise response's session credentials,
 * renewing them with an extend call when they are about to expire. It blocks while it does so, and
 * it reads the file a second time to compute the size, CRC32 and SHA-256 that finalise sends.
 */
package com.mimetix.orbit.sdk.service.upload;

import com.mimetix.orbit.sdk.api.OrbitApi;
import com.mimetix.orbit.sdk.model.Asset;
import com.mimetix.orbit.sdk.model.upload.AWSCredentials;
import com.mimetix.orbit.sdk.model.upload.AWSResource;
import com.mimetix.orbit.sdk.model.upload.InitialiseResponse;
import com.mimetix.orbit.sdk.model.upload.MultipartUploadResponse;
import com.mimetix.orbit.sdk.query.decoder.QueryDecoder;
import com.mimetix.orbit.sdk.query.upload.UploadQuery;
import com.mimetix.orbit.sdk.utils.OAuthUtils;

import io.reactivex.Single;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import software.amazon.awssdk.auth.credentials.AwsSessionCredentials;
import software.amazon.awssdk.auth.credentials.StaticCredentialsProvider;
import software.amazon.awssdk.core.sync.RequestBody;
import software.amazon.awssdk.regions.Region;
import software.amazon.awssdk.services.s3.S3Client;
import software.amazon.awssdk.services.s3.model.CompletedPart;

/**
 * Uploads a file: initialise, register, S3 multipart upload (extending the credentials when they
 * are expiring), finalise with the checksums, then save as a new asset or as a version.
 */
public class FileUploader {

    /**
     * S3's minimum part size; only the last part may be smaller.
     */
    private static final int PART_SIZE = 5 * 1024 * 1024;

    /**
     * Seconds before their expiration from which the credentials are extended.
     */
    private static final int CREDENTIALS_EXPIRY_THRESHOLD = 60;

    /**
     * The Orbit API client, which sends the bearer token with each call.
     */
    private final OrbitApi orbitApi;

    /**
     * Turns the UploadQuery into the save parameters.
     */
    private final QueryDecoder queryDecoder;

    public FileUploader(OrbitApi orbitApi, QueryDecoder queryDecoder) {
        this.orbitApi = orbitApi;
        this.queryDecoder = queryDecoder;
    }

    /**
     * Checked exceptions thrown inside the flatMap lambdas, such as a missing file or a failed
     * read, come out as the Single's error, not as thrown exceptions.
     */
    public Single<Asset> uploadFile(UploadQuery uploadQuery) {
        // The path is not checked here; a missing file first fails when uploadParts opens it,
        // after initialise and register have already run.
        final File file = new File(uploadQuery.getFilePath());
        return orbitApi.initialiseUpload().flatMap(initialise -> {
            final Map<String, String> params = new HashMap<>();
            params.put("upload_id", initialise.getUploadId());
            params.put("filename", file.getName());
            return orbitApi.registerUpload(params).flatMap(register -> {
                // Blocks on the thread that delivered the register response until all parts are on
                // S3.
                MultipartUploadResponse checksums =
                    uploadParts(file, initialise, register.getAwsResource());
                // finalise reports the upload id and registered file, the size in bytes, CRC32 as
                // a decimal number, and the SHA-256 in Base64.
                final Map<String, String> finalise = new HashMap<>();
                finalise.put("upload_id", initialise.getUploadId());
                finalise.put("file_inode_id", register.getFileInodeId());
                finalise.put("file_size", String.valueOf(checksums.getFileSize()));
                finalise.put("crc32", String.valueOf(checksums.getCrc32()));
                finalise.put("sha256", checksums.getSha256());
                return orbitApi.finaliseUpload(finalise).flatMap(finalised -> {
                    // filePath and assetId are transient, so the decoder emits only name, and only
                    // when it is set; the two ids are added after it.
                    final Map<String, String> save = queryDecoder.decode(uploadQuery);
                    save.put("upload_id", initialise.getUploadId());
                    save.put("file_inode_id", register.getFileInodeId());
                    // A null asset id saves a new asset; otherwise the file becomes a new version
                    // of that asset, whose id goes into the path.
                    return uploadQuery.getAssetId() == null
                        ? orbitApi.saveAsset(save)
                        : orbitApi.saveAssetVersion(uploadQuery.getAssetId(), save);
                });
            });
        });
    }

    /**
     * Example: a 12 MiB file goes up as parts 1, 2 and 3 of 5, 5 and 2 MiB, and the checksum
     * stream advances by the same three counts.
     */
    private MultipartUploadResponse uploadParts(File file, InitialiseResponse initialise,
        AWSResource resource) throws IOException, NoSuchAlgorithmException {
        // Reassigned when an extend call returns fresh credentials.
        AWSCredentials credentials = initialise.getAwsCrendetials();
        S3Client s3 = createS3Client(credentials, resource);
        // Two streams over the same file: one supplies the part bytes and the other feeds the
        // checksums, and both advance by equal counts.
        try (DataInputStream parts = new DataInputStream(new FileInputStream(file));
            InputStream checksumStream = new FileInputStream(file)) {
            // S3's own upload id, separate from the Orbit upload id, is needed by every part and
            // by the completion.
            final String s3UploadId = s3.createMultipartUpload(
                request -> request.bucket(resource.getBucket()).key(resource.getObjectKey())).uploadId();
            // Each update(n) reads the next n bytes of checksumStream and adds them to the size,
            // CRC32 and SHA-256.
            final MultipartUploadResponse checksums = new MultipartUploadResponse(checksumStream);
            final List<CompletedPart> completedParts = new ArrayList<>();
            // Taken once at the start; a file that shrinks later makes readFully throw an
            // EOFException.
            long remaining = file.length();
            // The body runs before the check, so an empty file still sends one zero-byte part.
            do {
                // The check runs before every part, so a long upload can extend more than once;
                // the extend call blocks, and the old S3 client is closed before its replacement
                // is built.
                if (OAuthUtils.isDateExpiring(credentials.getExpiration(), CREDENTIALS_EXPIRY_THRESHOLD)) {
                    credentials = orbitApi.extendUpload(initialise.getUploadId()).blockingGet()
                        .getAwsCrendetials();
                    s3.close();
                    s3 = createS3Client(credentials, resource);
                }
                // Part numbers run 1, 2, 3, … in upload order, matching the entries of
                // completedParts.
                final int partNumber = completedParts.size() + 1;
                // At most PART_SIZE, so the int cast cannot overflow; for a 12 MiB file the last
                // part is 2,097,152 bytes.
                final byte[] part = new byte[(int) Math.min(PART_SIZE, remaining)];
                // Blocks until the whole array is filled, unlike read, which may return fewer
                // bytes.
                parts.readFully(part);
                final String eTag = s3.uploadPart(request -> request.bucket(resource.getBucket())
                    .key(resource.getObjectKey()).uploadId(s3UploadId).partNumber(partNumber),
                    RequestBody.fromBytes(part)).eTag();
                // S3 needs the ETag of each part, under its number, to assemble the object.
                completedParts.add(CompletedPart.builder().partNumber(partNumber).eTag(eTag).build());
                // Advances the checksums by exactly the bytes just sent, keeping both streams at
                // the same offset.
                checksums.update(part.length);
                remaining -= part.length;
            } while (remaining > 0);
            // Lists the parts in ascending number, as they were added.
            s3.completeMultipartUpload(request -> request.bucket(resource.getBucket())
                .key(resource.getObjectKey()).uploadId(s3UploadId)
                .multipartUpload(upload -> upload.parts(completedParts)));
            // Size and hashes now cover the whole file, since the parts' lengths add up to
            // file.length().
            return checksums;
        } finally {
            // Closes whichever client is current, including one rebuilt after an extend; the
            // streams are closed by the try-with-resources.
            s3.close();
        }
    }

    /**
     * Path-style addressing at the resource's endpoint, with the session token sent alongside the
     * key pair.
     */
    private static S3Client createS3Client(AWSCredentials credentials, AWSResource resource) {
        return S3Client.builder()
            .region(Region.of(resource.getRegion()))
            .endpointOverride(URI.create(resource.getEndpoint()))
            .forcePathStyle(true)
            .credentialsProvider(StaticCredentialsProvider.create(AwsSessionCredentials.create(
                credentials.getAccessKeyId(), credentials.getSecretAccessKey(),
                credentials.getSessionToken())))
            .build();
    }
}
