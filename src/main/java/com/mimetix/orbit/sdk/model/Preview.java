/*
 * One preview image; Gson turns its url string into a java.net.URL.
 */
package com.mimetix.orbit.sdk.model;

import java.net.URL;

public class Preview {
    private URL url;

    public URL getUrl() {
        return url;
    }

    @Override
    public String toString() {
        return "Preview [url=" + url + "]";
    }
}
