/*
 * The single video preview variant; the "720p" JSON key maps to HD_READY, and toString returns
 * "720p".
 */
package com.mimetix.orbit.sdk.model;

import com.google.gson.annotations.SerializedName;

public enum VideoPreviewType {
	@SerializedName("720p")
	HD_READY("720p");

	private final String name;

	VideoPreviewType(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}
}
