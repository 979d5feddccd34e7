package app.net;

import com.facebook.stetho.okhttp3.StethoInterceptor;

import app.base.BaseApplication;
import app.util.DeviceUtils;
import app.util.NetworkUtils;
import app.util.PrefUtils;
import app.util.StorageUtils;

import i.s.a.f_2;

import java.io.File;
import java.io.IOException;
import java.net.Proxy;
import java.net.URLDecoder;
import java.util.concurrent.TimeUnit;

import o.b0;
import o.c;
import o.d0;
import o.d_2;
import o.j0.a_2;
import o.v_2;
import o.y;

public class HttpClientConfig {


    public static y okHttpClient;
    /**
     * Files go under a "responses" folder in the app directory; the size argument is 10 * 1024 *
     * 1024 = 10,485,760, i.e. 10 MiB.
     */
    public static File cacheDirectory  = new File(StorageUtils.getAppDirectory(), "responses");

    public static c cache =  new c(cacheDirectory, 10 * 1024 * 1024);



    public static v_2 cacheInterceptor = new v_2() {
        @Override
        public d0 intercept(v_2.a_2 chain) throws IOException {


            b0.a_2 requestBuilder = chain.request().h();
            // Every request carries the stored auth token, and both branches below add the
            // versioned User-Agent.
            requestBuilder.a("authtoken", PrefUtils.getAuthToken());
            b0 request = requestBuilder.b();

            // Offline requests additionally get d_2.n applied; online ones only receive the
            // User-Agent.
            if (!NetworkUtils.isNetworkAvailable(BaseApplication.currentInstance())) {
                b0.a_2 requestBuilder1 = request.h();
                requestBuilder1.c(d_2.n);
                requestBuilder1.d("User-Agent", "acme_interface_acme_android v_" + DeviceUtils.getVersionName());
                request = requestBuilder1.b();
            }else {
                b0.a_2 requestBuilder1 = request.h();
                requestBuilder1.d("User-Agent", "acme_interface_acme_android v_" + DeviceUtils.getVersionName());
                request = requestBuilder1.b();
            }

            d0 response = chain.proceed(request);


            // Network state is checked again after proceed, since it may have changed during the
            // call.
            if (NetworkUtils.isNetworkAvailable(BaseApplication.currentInstance())) {
                d0.a_2 responseBuilder = response.z();
                responseBuilder.i("Cache-Control", "public, max-age=" + 0);
                responseBuilder.p("Pragma");
                responseBuilder.c();
            } else {
                // 60 * 60 * 24 * 28 = 2,419,200 seconds.
                int maxStale = 60 * 60 * 24 * 28; // tolerate 4-weeks stale
                d0.a_2 responseBuilder = response.z();
                responseBuilder.i("Cache-Control", "public, only-if-cached, max-stale=" + maxStale);
                responseBuilder.p("Pragma");
                responseBuilder.c();
            }

            return response;
        }
    };


    /**
     * 创建并配置okhttp
     */
    static {

        // Runs once at class load, so okHttpClient exists before RetrofitClient reads it.
        y.b builder = new y.b();

        builder.g(false);

        // 缓存
        builder.a(cacheInterceptor);

        // Stetho
        builder.b(new StethoInterceptor());

        // logger
        builder.a(createLoggingInterceptor());

        //超时
        builder.e(1, TimeUnit.MINUTES)
                .n(2, TimeUnit.MINUTES)
                .k(2, TimeUnit.MINUTES);


        builder.d(cache);


        // NO_PROXY asks for direct connections regardless of any system proxy setting.
        builder.j( Proxy.NO_PROXY);

        okHttpClient = builder.c();

    }

    public static a_2 createLoggingInterceptor() {
        a_2 interceptor = new a_2(new a_2.b(){
            @Override
            public void log(String message) {
                try {
                    // Messages are URL-decoded for readability; malformed escapes make decode
                    // throw, and the raw message is logged instead.
                    f_2.d("=== OKHttp----- %s",URLDecoder.decode(message,"utf-8"));
                } catch (Exception e){
                    e.printStackTrace();
                    f_2.d("=== OKHttp----- %s",message);
                }
            }
        });
        interceptor.c(a_2.a_3.NONE);
        return interceptor;
    }


}
