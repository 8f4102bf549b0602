/*
 * Response to registering an uploaded file. Gson maps "file_inode_id" to the file identifier and
 * "aws_resource" to the nested storage resource object, and both are read through getters.
 */
package com.mimetix.orbit.sdk.model.upload;

import com.google.gson.annotations.SerializedName;

public class RegisterResponse {

    @SerializedName("file_inode_id")
    private String fileInodeId;

    @SerializedName("aws_resource")
    private AWSResource awsResource;

    public String getFileInodeId() {
        return fileInodeId;
    }

    public AWSResource getAwsResource() {
        return awsResource;
    }

    @Override
    public String toString() {
        return "RegisterResponse{" + "fileInodeId='" + fileInodeId + '\'' + ", awsResource=" + awsResource + '}';
    }
}
