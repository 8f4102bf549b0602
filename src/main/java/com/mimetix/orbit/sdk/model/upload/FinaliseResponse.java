/*
 * Result of finalising an upload. It holds only the status text that Gson reads from the JSON
 * "processing" key, and nothing here interprets that text.
 */
package com.mimetix.orbit.sdk.model.upload;

import com.google.gson.annotations.SerializedName;

public class FinaliseResponse {
    @SerializedName("processing")
    private String processingStatus;

    public String getProcessingStatus() {
        return processingStatus;
    }

    @Override
    public String toString() {
        return "FinaliseResponse{" +
            "processingStatus='" + processingStatus + '\'' +
            '}';
    }
}
