package com.mimetix.orbit.sdk.query.decoder;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.mimetix.orbit.sdk.api.ApiFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * Turns a query object into request parameters: each field under its SerializedName, null and
 * transient fields left out, dates in the API's format and enums by their wire name.
 */
public class QueryDecoder {

    private final Gson gson = ApiFactory.createGson();

    public Map<String, String> decode(Object query) {
        final Map<String, String> params = new HashMap<>();
        for (Map.Entry<String, JsonElement> entry : gson.toJsonTree(query).getAsJsonObject().entrySet()) {
            params.put(entry.getKey(), entry.getValue().getAsString());
        }
        return params;
    }
}
