/*
 * Declares the REST endpoints that ApiClient's Retrofit instance implements: app config,
 * categories, paged channel lists, a single channel, top channels, a secure service lookup and a
 * channel search. Most return RxJava Single values. The secure and search calls return Retrofit
 * Call objects, which callers run themselves with execute or enqueue.
 */
package proton.tv.api;

import io.reactivex.Single;

import java.util.ArrayList;

import proton.tv.api.config.ConfigResponse;
import proton.tv.api.models.SecureResponse;
import proton.tv.api.models.catalog.CategoryModel;
import proton.tv.api.models.catalog.ChannelInfo;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ApiService
{
    @GET("api/apps")
    Single<ConfigResponse> getApps(@Query("v") int versionCode, @Query("package") String packageName);

    @GET("api/categories")
    Single<ArrayList<CategoryModel>> getCategories(@Query("type") String type);

    @GET("api/channels")
    Single<ArrayList<ChannelInfo>> getChannelsByCategory(@Query("category") String category, @Query("page") int page);

    /**
     * channel_id fills the path segment, and Retrofit leaves out any query parameter passed as
     * null.
     */
    @GET("api/channels/{channel_id}")
    Single<ChannelInfo> getChannel(@Path("channel_id") String channel_id, @Query("cat_id") String categoryId, @Query("name") String channelName);

    /**
     * The top=true filter is fixed in the path, and page is appended as a further query parameter.
     */
    @GET("api/channels?top=true")
    Single<ArrayList<ChannelInfo>> getTopChannels(@Query("page") int page);

    @GET("secure/service")
    Call<SecureResponse> getSecureService(@Query("version") int version, @Query("package_name") String packageName);

    @GET("api/channels")
    Call<ArrayList<ChannelInfo>> searchChannels(@Query("search") String search);
}
