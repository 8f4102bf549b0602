package com.mimetix.orbit.sdk.service.asset;

import com.mimetix.orbit.sdk.api.OrbitApi;
import com.mimetix.orbit.sdk.model.Asset;
import com.mimetix.orbit.sdk.model.DownloadUrl;
import com.mimetix.orbit.sdk.model.PaginatedList;
import com.mimetix.orbit.sdk.model.PermanentPreviewUrl;
import com.mimetix.orbit.sdk.query.AssetQuery;
import com.mimetix.orbit.sdk.query.PermanentPreviewQuery;
import com.mimetix.orbit.sdk.query.decoder.QueryDecoder;
import com.mimetix.orbit.sdk.query.upload.UploadQuery;

import io.reactivex.Completable;
import io.reactivex.Single;

/**
 * Provide access to Orbit assets.
 */
public interface AssetService {

  /**
   * Get the list of assets providing a {@link AssetQuery} with all the query terms and parameters.
   *
   * @param assetQuery the {@link AssetQuery}
   * @return a {@link Single} of {@link PaginatedList} with a list of {@link Asset}
   */
  Single<PaginatedList<Asset>> getAssets(AssetQuery assetQuery);

  /**
   * Get a specific list asset.
   *
   * @param assetId the asset id
   * @return a {@link Single} of {@link Asset}
   */
  Single<Asset> getAsset(String assetId);

  /**
   * Get the download URL and expiry date for an asset.
   *
   * @param assetId the asset id
   * @return a {@link Single} of {@link DownloadUrl}
   */
  Single<DownloadUrl> getAssetDownloadUrl(String assetId);

  /**
   * Generate a Permanent Preview URL for an asset.
   *
   * @param permanentPreviewQuery the {@link PermanentPreviewQuery} source of the query terms and parameters
   * @return a {@link Single} of {@link PermanentPreviewUrl}
   */
  Single<PermanentPreviewUrl> generatePermanentPreviewUrl(
      PermanentPreviewQuery permanentPreviewQuery);

  /**
   * Delete an asset.
   *
   * @param assetId the asset id
   * @return a {@link Completable}
   */
  Completable deleteAsset(String assetId);

  /**
   * Uploads a file to your orbit account.
   *
   * @param uploadQuery  the {@link UploadQuery} source of the query terms and parameters
   * @return a {@link Single} of {@link Asset}
   */
  Single<Asset> uploadFile(UploadQuery uploadQuery);

  /**
   * Builder class for {@link AssetService}.
   */
  class Builder {

    /**
     * Create a {@link AssetService} using a {@link OrbitApi} and
     * {@link QueryDecoder} to get the query parameters from model object and format dates.
     *
     * @param orbitApi     the {@link OrbitApi}
     * @param queryDecoder the {@link QueryDecoder}
     * @return a {@link AssetService}
     */
    public static AssetService create(OrbitApi orbitApi,
        QueryDecoder queryDecoder) {
      // Returns a new AssetServiceImpl on every call, and each one creates its own FileUploader.
      // Callers that go through OrbitClient receive one cached instance instead.
      return new AssetServiceImpl(orbitApi, queryDecoder);
    }

    /**
     * Private constructor: the builder exists only to hold the static factory.
     */
    private Builder() {
    }
  }
}
