/*
 * The S3 target returned when a file is registered: FileUploader builds its S3 client from the
 * region and endpoint, and sends the bucket and key with the create, part and complete requests.
 */
package com.mimetix.orbit.sdk.model.upload;

import com.google.gson.annotations.SerializedName;

/**
 * Where on S3 a registered file is uploaded to.
 */
public class AWSResource {
    private String bucket;
    /**
     * Read from the JSON key "key" and used as the S3 object key of every multipart request.
     */
    @SerializedName("key")
    private String objectKey;
    private String region;
    /**
     * The S3 endpoint, addressed path-style.
     */
    private String endpoint;

    public String getBucket() {
        return bucket;
    }

    public String getObjectKey() {
        return objectKey;
    }

    public String getRegion() {
        return region;
    }

    public String getEndpoint() {
        return endpoint;
    }

    @Override
    public String toString() {
        return "AWSResource{" + "bucket='" + bucket + '\'' +
            ", objectKey='" + objectKey + '\'' +
            ", region='" + region + '\'' +
            ", endpoint='" + endpoint + '\'' +
            '}';
    }
}
