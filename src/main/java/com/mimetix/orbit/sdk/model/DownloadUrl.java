/*
 * Gson target for a download response; it holds the file link parsed into a java.net.URL.
 */
package com.mimetix.orbit.sdk.model;

import java.net.URL;

public class DownloadUrl {
    private URL file;

    public URL getFile() {
        return file;
    }

    @Override
    public String toString() {
        return "DownloadUrl [file=" + file + "]";
    }
}
