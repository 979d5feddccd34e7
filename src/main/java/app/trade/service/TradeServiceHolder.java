/*
 * Lazily creates the TradeApi Retrofit proxy on first request and caches it in a static field.
 */
package app.trade.service;

import app.net.RetrofitClient;
import app.trade.service.api.TradeApi;

public class TradeServiceHolder {
    public static TradeApi service;

    public static TradeApi getService() {
        if (service == null) {
            service = RetrofitClient.getRetrofit().create(TradeApi.class);
        }

        return service;
    }
}
