package com.mimetix.orbit.sdk.query.upload;

/**
 * A local file to upload, as a new asset or, when an asset id is set, as a new version of it.
 */
public class UploadQuery {
    private final transient String filePath;
    private transient String assetId;
    /**
     * The name of a new asset; the server takes the file's name when it is null.
     */
    private String name;

    public UploadQuery(String filePath) {
        this.filePath = filePath;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getAssetId() {
        return assetId;
    }

    public void setAssetId(String assetId) {
        this.assetId = assetId;
    }

    public void setName(String name) {
        this.name = name;
    }
}
