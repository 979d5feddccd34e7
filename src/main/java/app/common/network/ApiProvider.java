/*
 * Creates the Retrofit MerchantApi service on first use and returns that same instance on later
 * calls.
 */
package app.common.network;

import app.common.network.api.MerchantApi;
import app.net.RetrofitClient;

public class ApiProvider {
    public static MerchantApi service;

    public static MerchantApi getService() {
        if (service == null) {
            service = RetrofitClient.getRetrofit().create(MerchantApi.class);
        }
        return service;
    }
}
