/*
 * Lazily builds the Retrofit proxy for AuthApi on the first getApiService call and returns that
 * same instance on later calls.
 */
package app.auth.api;

import app.auth.api.service.AuthApi;

import app.net.RetrofitClient;

public class ApiServiceHolder {

    public static AuthApi apiService;

    public static AuthApi getApiService() {
        if (apiService == null) {
            apiService = RetrofitClient.getRetrofit().create(AuthApi.class);
        }
        return apiService;
    }

}
