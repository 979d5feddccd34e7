/*
 * Lazily builds one Retrofit instance on the shared OkHttpClient, with Gson conversion and RxJava
 * 2 call adaptation.
 */
package app.net;

import app.config.ApiConfig;

import retrofit2.CallAdapter;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient {

    public static Retrofit retrofit;
    public static CallAdapter.Factory callAdapterFactory = RxJava2CallAdapterFactory.create();
    public static Converter.Factory converterFactory = GsonConverterFactory.create();

    public static Retrofit getRetrofit(){
        // Built on the first call only; ApiConfig.baseUrl is read at that moment, so later changes
        // to it do not reach the cached instance.
        if (null==retrofit){
            retrofit = new Retrofit.Builder()
                    .client(HttpClientConfig.okHttpClient)
                    .baseUrl(ApiConfig.baseUrl)
                    .addConverterFactory(converterFactory)
                    .addCallAdapterFactory(callAdapterFactory)
                    .build();
        }
        return retrofit;
    }

}
