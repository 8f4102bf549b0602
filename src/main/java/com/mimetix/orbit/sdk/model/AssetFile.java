/*
 * Describes one stored file of an asset, filled in by Gson, which maps the snake_case JSON keys to
 * camelCase fields. The setters also allow the object to be built or changed in code. Its previews
 * field holds the nested image and video preview maps from Previews.
 */
package com.mimetix.orbit.sdk.model;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class AssetFile {

	/**
	 * Read from the "asset_file_id" key, not "fileId".
	 */
	@SerializedName("asset_file_id")
	private String fileId;
	private String filename;
	private String extension;
	/**
	 * Stored as a long, so sizes above the int limit fit; if the key is absent, the value stays 0.
	 */
	@SerializedName("file_size")
	private long fileSize;
	@SerializedName("date_finalised")
	private Date dateFinalised;
	@SerializedName("date_created")
	private Date dateCreated;
	/**
	 * Stays null when the JSON has no previews object.
	 */
	private Previews previews;

	public String getFileId() {
		return fileId;
	}

	public void setFileId(String fileId) {
		this.fileId = fileId;
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public String getExtension() {
		return extension;
	}

	public void setExtension(String extension) {
		this.extension = extension;
	}

	public long getFileSize() {
		return fileSize;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	public Date getDateFinalised() {
		return dateFinalised;
	}

	public void setDateFinalised(Date dateFinalised) {
		this.dateFinalised = dateFinalised;
	}

	public Date getDateCreated() {
		return dateCreated;
	}

	public void setDateCreated(Date dateCreated) {
		this.dateCreated = dateCreated;
	}

	public Previews getPreviews() {
		return previews;
	}

	public void setPreviews(Previews previews) {
		this.previews = previews;
	}

	@Override
	public String toString() {
		return "AssetFile [fileId=" + fileId + ", filename=" + filename + ", extension=" + extension + ", fileSize="
				+ fileSize + ", dateFinalised=" + dateFinalised + ", dateCreated=" + dateCreated + ", previews="
				+ previews + "]";
	}
}
