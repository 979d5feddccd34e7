/*
 * Lazily builds the Retrofit implementation of ApiService on first request and returns that same
 * instance on later calls.
 */
package app.network;

import app.net.RetrofitClient;
import app.network.api.ApiService;

public class ApiClient {

    public static ApiService apiService;

    public static ApiService getApiService() {
        if (apiService == null) {
            apiService = RetrofitClient.getRetrofit().create(ApiService.class);
        }
        return apiService;
    }

}
