/*
 * Gson target holding the link from the response's "url" key, parsed as a java.net.URL.
 */
package com.mimetix.orbit.sdk.model;

import java.net.URL;

public class PermanentPreviewUrl {
    private URL url;

    public URL getUrl() {
        return url;
    }


    @Override
    public String toString() {
        return "PermanentPreviewUrl [url=" + url + "]";
    }
}
