package com.mimetix.orbit.sdk.query;

import com.mimetix.orbit.sdk.model.ImagePreviewType;

/**
 * The asset and the preview type of a permanent preview URL.
 */
public class PermanentPreviewQuery {
    /**
     * Goes into the request path, so it is no parameter.
     */
    private final transient String assetId;
    private final ImagePreviewType type;

    public PermanentPreviewQuery(String assetId, ImagePreviewType type) {
        this.assetId = assetId;
        this.type = type;
    }

    public String getAssetId() {
        return assetId;
    }
}
