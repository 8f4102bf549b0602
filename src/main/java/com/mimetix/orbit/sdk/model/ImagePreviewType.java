/*
 * Image preview sizes; each @SerializedName lets Gson match the lowercase JSON text, and toString
 * returns that same lowercase text.
 */
package com.mimetix.orbit.sdk.model;

import com.google.gson.annotations.SerializedName;

public enum ImagePreviewType {
	@SerializedName("small")
	SMALL("small"),
	@SerializedName("thumbnail")
	THUMBNAIL("thumbnail"),
	@SerializedName("overview")
	OVERVIEW("overview"),
	@SerializedName("detail")
	DETAIL("detail");

	/**
	 * Holds the lowercase text that toString returns, in place of the constant name.
	 */
	private final String name;

	ImagePreviewType(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}

}
