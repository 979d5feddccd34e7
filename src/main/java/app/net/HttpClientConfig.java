/*
 * Builds the one shared OkHttpClient used by Retrofit, configured once in a static initializer.
 * Each request passes through an interceptor that adds an auth token and a User-Agent, forces
 * cache use when offline, and rewrites the response Cache-Control header, backed by an on-disk
 * cache. Static fields are initialised in textual order, so cache and cacheInterceptor exist
 * before the static block reads them.
 */
package app.net;

import com.facebook.stetho.okhttp3.StethoInterceptor;

import app.base.BaseApplication;
import app.util.DeviceUtils;
import app.util.NetworkUtils;
import app.util.PrefUtils;
import app.util.StorageUtils;

import com.orhanobut.logger.Logger;

import java.io.File;
import java.io.IOException;
import java.net.Proxy;
import java.net.URLDecoder;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

public class HttpClientConfig {


    public static OkHttpClient okHttpClient;
    public static File cacheDirectory  = new File(StorageUtils.getAppDirectory(), "responses");

    /**
     * 10 * 1024 * 1024 = 10,485,760 bytes at most, stored under the responses directory.
     */
    public static Cache cache =  new Cache(cacheDirectory, 10 * 1024 * 1024);



    public static Interceptor cacheInterceptor = new Interceptor() {
        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {


            Request.Builder requestBuilder = chain.request().newBuilder();
            // Added to every request whatever the network state, before the User-Agent branch
            // below.
            requestBuilder.addHeader("authtoken", PrefUtils.getAuthToken());
            Request request = requestBuilder.build();

            // Offline requests additionally get CacheControl.FORCE_CACHE; online ones only receive the
            // User-Agent.
            if (!NetworkUtils.isNetworkAvailable(BaseApplication.currentInstance())) {
                Request.Builder requestBuilder1 = request.newBuilder();
                // With FORCE_CACHE, OkHttp answers from the cache only; if nothing is cached it
                // returns a 504 without touching the network.
                requestBuilder1.cacheControl(CacheControl.FORCE_CACHE);
                requestBuilder1.header("User-Agent", "acme_interface_acme_android v_" + DeviceUtils.getVersionName());
                request = requestBuilder1.build();
            }else {
                Request.Builder requestBuilder1 = request.newBuilder();
                requestBuilder1.header("User-Agent", "acme_interface_acme_android v_" + DeviceUtils.getVersionName());
                request = requestBuilder1.build();
            }

            Response response = chain.proceed(request);


            if (NetworkUtils.isNetworkAvailable(BaseApplication.currentInstance())) {
                Response.Builder responseBuilder = response.newBuilder();
                responseBuilder.header("Cache-Control", "public, max-age=" + 0);
                responseBuilder.removeHeader("Pragma");
                response = responseBuilder.build();
            } else {
                // 60 * 60 * 24 * 28 = 2,419,200 seconds.
                int maxStale = 60 * 60 * 24 * 28; // tolerate 4-weeks stale
                Response.Builder responseBuilder = response.newBuilder();
                responseBuilder.header("Cache-Control", "public, only-if-cached, max-stale=" + maxStale);
                responseBuilder.removeHeader("Pragma");
                response = responseBuilder.build();
            }

            return response;
        }
    };


    /**
     * 创建并配置okhttp
     */
    static {

        // Application interceptors run in the order added, so the logging interceptor sees
        // requests already carrying the token and User-Agent; the Stetho network interceptor sees
        // what is actually sent.
        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        // Redirect responses reach the caller as they are instead of being followed.
        builder.followRedirects(false);

        // 缓存
        builder.addInterceptor(cacheInterceptor);

        // Stetho
        builder.addNetworkInterceptor(new StethoInterceptor());

        // logger
        builder.addInterceptor(createLoggingInterceptor());

        //超时
        builder.connectTimeout(1, TimeUnit.MINUTES)
                .writeTimeout(2, TimeUnit.MINUTES)
                .readTimeout(2, TimeUnit.MINUTES);


        builder.cache(cache);


        // NO_PROXY makes connections go direct, ignoring any system proxy setting.
        builder.proxy( Proxy.NO_PROXY);

        okHttpClient = builder.build();

    }

    public static HttpLoggingInterceptor createLoggingInterceptor() {
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger(){
            @Override
            public void log(String message) {
                try {
                    // URLDecoder turns percent escapes and plus signs back into readable text; a
                    // malformed escape throws, and the catch then logs the raw message.
                    Logger.d("=== OKHttp----- %s",URLDecoder.decode(message,"utf-8"));
                } catch (Exception e){
                    e.printStackTrace();
                    Logger.d("=== OKHttp----- %s",message);
                }
            }
        });
        // At level NONE nothing reaches the logger above, so HTTP logging stays off until this
        // level is raised.
        interceptor.setLevel(HttpLoggingInterceptor.Level.NONE);
        return interceptor;
    }


}
