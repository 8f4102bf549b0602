/*
 * Session credentials that FileUploader takes from the initialise response, builds its S3 client
 * from, and swaps for those of an extend call once they come close to expiring.
 */
package com.mimetix.orbit.sdk.model.upload;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * Temporary S3 credentials of an upload.
 */
public class AWSCredentials {
    @SerializedName("access_key_id")
    private String accessKeyId;
    @SerializedName("secret_access_key")
    private String secretAccessKey;
    @SerializedName("session_token")
    private String sessionToken;
    /**
     * Checked before each part is uploaded; once it is less than 60 seconds away, the credentials
     * are extended and the S3 client is rebuilt.
     */
    private Date expiration;

    public String getAccessKeyId() {
        return accessKeyId;
    }

    public String getSecretAccessKey() {
        return secretAccessKey;
    }

    public String getSessionToken() {
        return sessionToken;
    }

    public Date getExpiration() {
        return expiration;
    }

    /**
     * Prints the key id and expiration but not the secret access key or the session token.
     */
    @Override
    public String toString() {
        return "AWSCredentials{" + "accessKeyId='" + accessKeyId + '\'' + ", expiration=" + expiration + '}';
    }
}
