/*
 * Groups the previews of an asset file into maps keyed by enum type. Gson converts JSON object
 * keys such as "thumbnail" or "720p" to enum constants through their @SerializedName values.
 */
package com.mimetix.orbit.sdk.model;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class Previews {

    /**
     * Either map stays null when its key is absent from the JSON.
     */
    @SerializedName("images")
    private Map<ImagePreviewType, Preview> images;

    @SerializedName("videos")
    private Map<VideoPreviewType, Preview> videos;

    public Map<ImagePreviewType, Preview> getImages() {
        return images;
    }

    public Map<VideoPreviewType, Preview> getVideos() {
        return videos;
    }

    @Override
    public String toString() {
        return "Previews [images=" + images + ", videos=" + videos + "]";
    }

}
