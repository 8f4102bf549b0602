/*
 * Response returned both when an upload starts and when it is extended. Gson fills the upload
 * identifier from "upload_id" and the nested storage credentials object from "aws_credentials".
 */
package com.mimetix.orbit.sdk.model.upload;

import com.google.gson.annotations.SerializedName;

public class InitialiseResponse {
    @SerializedName("upload_id")
    private String uploadId;

    @SerializedName("aws_credentials")
    private AWSCredentials awsCrendetials;

    public String getUploadId() {
        return uploadId;
    }

    public AWSCredentials getAwsCrendetials() {
        return awsCrendetials;
    }

    @Override
    public String toString() {
        // Labels the identifier as "id" in the output.
        return "InitialiseResponse{" +
            "id='" + uploadId + '\'' +
            ", awsCrendetials=" + awsCrendetials +
            '}';
    }
}
