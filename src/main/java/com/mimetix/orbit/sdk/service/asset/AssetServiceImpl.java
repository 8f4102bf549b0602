/*
 * Carries out the asset operations by handing them to OrbitApi. Query objects are first flattened
 * by QueryDecoder into a map of string parameters. Plain asset ids are passed through unchanged.
 * Uploads are passed to a FileUploader that shares the same API client and decoder.
 */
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
import com.mimetix.orbit.sdk.service.upload.FileUploader;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.Map;

/**
 * Default implementation for {@link AssetService}.
 */
class AssetServiceImpl implements AssetService {

  private final OrbitApi orbitApi;

  private final QueryDecoder queryDecoder;

  private final FileUploader fileUploader;

  AssetServiceImpl(OrbitApi orbitApi, QueryDecoder queryDecoder) {
    this.orbitApi = orbitApi;
    this.queryDecoder = queryDecoder;
    // The uploader is built once per service instance and gets the same orbitApi and queryDecoder,
    // so uploads go through the same client as the other calls.
    this.fileUploader = new FileUploader(orbitApi, queryDecoder);
  }

  @Override
  public Single<PaginatedList<Asset>> getAssets(AssetQuery assetQuery) {
    // The decoding runs right away when getAssets is called, before the Single is returned, and
    // not later when it is subscribed.
    final Map<String, String> params = queryDecoder.decode(assetQuery);
    return orbitApi.getAssets(params);
  }

  @Override
  public Single<Asset> getAsset(String assetId) {
    return orbitApi.getAsset(assetId);
  }

  @Override
  public Single<DownloadUrl> getAssetDownloadUrl(String assetId) {
    return orbitApi.getAssetDownloadUrl(assetId);
  }

  @Override
  public Single<PermanentPreviewUrl> generatePermanentPreviewUrl(
      PermanentPreviewQuery permanentPreviewQuery) {
    final Map<String, String> params = queryDecoder.decode(permanentPreviewQuery);
    // The asset id is read from the query object and passed to the API apart from the decoded
    // parameter map.
    return orbitApi.generatePermanentPreviewUrl(permanentPreviewQuery.getAssetId(), params);
  }

  @Override
  public Completable deleteAsset(String assetId) {
    return orbitApi.deleteAsset(assetId);
  }

  @Override
  public Single<Asset> uploadFile(UploadQuery uploadQuery) {
    // No decoding is done here; the uploader receives the UploadQuery as given.
    return fileUploader.uploadFile(uploadQuery);
  }

}
