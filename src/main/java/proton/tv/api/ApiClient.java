/*
 * Builds one shared HTTP stack for the API when the class loads: a 10 MiB disk cache in the app
 * cache directory, an OkHttp client with two-minute connect and read timeouts plus the header
 * interceptor, and a Retrofit instance that decodes JSON with Gson and returns RxJava 2 types.
 * getApi turns ApiService into a callable client over that stack.
 */
package proton.tv.api;

import com.google.gson.Gson;

import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

import proton.tv.api.interceptor.HeaderInterceptor;
import proton.tv.application.Instance;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient
{
    private static int cacheSize = 10 * 1024 * 1024; // 10 MiB
    /**
     * This runs on the first use of ApiClient, and Instance.getInstance() must return the
     * application by then.
     */
    static Cache cache = new Cache(Instance.getInstance().getCacheDir(), cacheSize);

    public static final OkHttpClient httpClient = new OkHttpClient().newBuilder()
            .connectTimeout(2, TimeUnit.MINUTES)
            .readTimeout(2, TimeUnit.MINUTES)
            .cache(cache)
            .addInterceptor(new HeaderInterceptor())
            .build();

    private static final Gson gson = new Gson();

    /**
     * The base URL comes from the proton.api system property when it is set, and from the fixed
     * default otherwise.
     */
    private static final Retrofit retrofit = new Retrofit.Builder()
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory.create(gson))
            .baseUrl(System.getProperty("proton.api", "https://api.example/"))
            .client(httpClient)
            .build();

    /**
     * Each call creates a new proxy, but every proxy shares the one client, cache and interceptor.
     */
    public static ApiService getApi()
    {
        return retrofit.create(ApiService.class);
    }
}
