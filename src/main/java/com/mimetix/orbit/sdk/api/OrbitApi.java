package com.mimetix.orbit.sdk.api;

import com.mimetix.orbit.sdk.model.Account;
import com.mimetix.orbit.sdk.model.Asset;
import com.mimetix.orbit.sdk.model.Category;
import com.mimetix.orbit.sdk.model.Collection;
import com.mimetix.orbit.sdk.model.DownloadUrl;
import com.mimetix.orbit.sdk.model.PaginatedList;
import com.mimetix.orbit.sdk.model.PermanentPreviewUrl;
import com.mimetix.orbit.sdk.model.Tag;
import com.mimetix.orbit.sdk.model.User;
import com.mimetix.orbit.sdk.model.upload.FinaliseResponse;
import com.mimetix.orbit.sdk.model.upload.InitialiseResponse;
import com.mimetix.orbit.sdk.model.upload.RegisterResponse;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.Map;

import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

/**
 * Retrofit interface. Paths are relative to the base URL of the Retrofit instance that creates it.
 * Each call is a cold RxJava source, so no request is sent until something subscribes. QueryMap
 * entries become query parameters, and FieldMap entries become a form-encoded body. Retrofit
 * rejects null keys or values in either map. FieldMap and Field only work with FormUrlEncoded.
 * initialiseUpload sends no body, which is why it has no such annotation. Path values are
 * URL-encoded before they are put into the path. deleteAsset returns Completable, so any response
 * body is dropped and only success or error reaches the subscriber. extendUpload takes the
 * upload_id that initialiseUpload returned. The upload endpoints run as initialise, extend if more
 * ids are needed, register, finalise, then save as a new asset or as a version.
 */
public interface OrbitApi {

    /**
     * Get paginated list of assets
     *
     * @param params query parameters
     * @return paginated list of {@link Asset}
     */
    @GET("assets")
    Single<PaginatedList<Asset>> getAssets(@QueryMap Map<String, String> params);

    /**
     * Get asset metadata
     *
     * @param id asset identifier
     * @return {@link Asset} data
     */
    @GET("assets/{id}")
    Single<Asset> getAsset(@Path("id") String id);

    /**
     * Get original file download URL for an asset.
     *
     * @param id asset identifier
     * @return {@link DownloadUrl} data
     */
    @GET("assets/{id}/download")
    Single<DownloadUrl> getAssetDownloadUrl(@Path("id") String id);

    /**
     * Generate permanent preview URL for an asset.
     *
     * @param id     asset identifier
     * @param params preview parameters
     * @return {@link PermanentPreviewUrl} instance
     */
    @FormUrlEncoded
    @POST("assets/{id}/permanent_preview")
    Single<PermanentPreviewUrl> generatePermanentPreviewUrl(
        @Path("id") String id
        , @FieldMap Map<String, String> params
    );

    /**
     * Delete asset
     *
     * @param id asset identifier
     */
    @DELETE("assets/{id}")
    Completable deleteAsset(@Path("id") String id);


    /**
     * Get collections
     *
     * @param params query parameters
     * @return paginated list of collections
     */
    @GET("collections")
    Single<PaginatedList<Collection>> getCollections(@QueryMap Map<String, String> params);

    /**
     * Get specific collection by identifier
     *
     * @param id collection identifier
     * @return {@link Collection} object.
     */
    @GET("collections/{id}")
    Single<Collection> getCollection(@Path("id") String id);

    /**
     * Get account information
     *
     * @return {@link Account} object.
     */
    @GET("account")
    Single<Account> getAccount();

    /**
     * Get tags
     *
     * @param params query parameters
     * @return paginated list of tags
     */
    @GET("tags")
    Single<PaginatedList<Tag>> getTags(@QueryMap Map<String, String> params);

    /**
     * Get users with access to account.
     *
     * @param params query parameters
     * @return paginated list of {@link User}
     */
    @GET("users")
    Single<PaginatedList<User>> getUsers(@QueryMap Map<String, String> params);

    /**
     * Get specific user information.
     *
     * @param id user identifier
     * @return {@link User} object.
     */
    @GET("users/{id}")
    Single<User> getUser(@Path("id") String id);

    /**
     * Get Current user info
     *
     * @return {@link User}
     */
    @GET("users/me")
    Single<User> getCurrentUser();

    /**
     * Get categories
     *
     * @param params query parameters
     * @return paginated list of {@link Category}
     */
    @GET("categories")
    Single<PaginatedList<Category>> getCategories(@QueryMap Map<String, String> params);

    /**
     * Initialise upload.
     *
     * @return {@link InitialiseResponse}
     */
    @POST("upload/init")
    Single<InitialiseResponse> initialiseUpload();

    /**
     * Request more upload ids
     *
     * @param uploadId initial upload identifier
     * @return {@link InitialiseResponse}
     */
    @FormUrlEncoded
    @POST("upload/extend")
    Single<InitialiseResponse> extendUpload(@Field("upload_id") String uploadId);

    /**
     * Register the uploaded file
     *
     * @param params register parameters
     * @return {@link RegisterResponse}
     */
    @FormUrlEncoded
    @POST("upload/register")
    Single<RegisterResponse> registerUpload(@FieldMap Map<String, String> params);

    /**
     * Finalise upload.
     *
     * @param params upload completion data
     * @return {@link FinaliseResponse}
     */
    @FormUrlEncoded
    @POST("upload/finalise")
    Single<FinaliseResponse> finaliseUpload(@FieldMap Map<String, String> params);

    /**
     * Create a new asset from a file that was uploaded.
     *
     * @param params save parameters
     * @return {@link Asset} instance
     */
    @FormUrlEncoded
    @POST("upload/save")
    Single<Asset> saveAsset(@FieldMap Map<String, String> params);

    /**
     * Create a version of an existing asset from a file that was uploaded.
     *
     * @param assetId asset identifier
     * @param params  save parameters
     * @return {@link Asset} instance
     */
    @FormUrlEncoded
    @POST("upload/save/{id}")
    Single<Asset> saveAssetVersion(
        @Path("id") String assetId
        , @FieldMap Map<String, String> params
    );
}
