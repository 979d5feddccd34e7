package com.galbevo.melrevan.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.InterceptorCallback;
import com.galbevo.commonbusiness.entity.PagingBean;
import com.galbevo.commonbusiness.entity.ResponseInfo;
import com.galbevo.commonbusiness.interceptor.VipInterceptor;
import com.galbevo.melrevan.entity.SvipOrderBean;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

import app.common.merchant.MerchantRepository;
import app.image.upload.RequestKt;
import app.net.BaseObserver;
import app.net.RequestBodyBuilder;
import app.network.ApiClient;
import standin.StandInServer;
import standin.paths.MinePaths;

@RunWith(RobolectricTestRunner.class)
public class VipRuleTest {

    /** Whether the VIP-guarded route gets through for the merchant info now held. */
    private static boolean vipScreenOpens() {
        MerchantRepository.instance.clearMerchantInfo();
        MerchantRepository.instance.fetchMerchantInfo();
        MineFlow.waitUntil(() -> MerchantRepository.instance.merchantInfo.getValue() != null);
        AtomicReference<Boolean> through = new AtomicReference<>();
        new VipInterceptor().process(new Postcard("/trade/accountBook", "trade"), new InterceptorCallback() {
            @Override
            public void onContinue(Postcard postcard) {
                through.set(true);
            }

            @Override
            public void onInterrupt(Throwable exception) {
                through.set(false);
            }
        });
        return through.get();
    }

    private static PagingBean<SvipOrderBean> orders() {
        AtomicReference<PagingBean<SvipOrderBean>> page = new AtomicReference<>();
        HashMap<String, Object> params = new HashMap<>();
        params.put("pageIndex", 1);
        params.put("pageSize", 10);
        RequestKt.request(ApiClient.getApiService().getVipOpenRecord(RequestBodyBuilder.buildRequestBody(params)),
                new BaseObserver<ResponseInfo<PagingBean<SvipOrderBean>>>() {
                    @Override
                    public void onNext(ResponseInfo<PagingBean<SvipOrderBean>> t) {
                        page.set(t.getData());
                    }
                });
        MineFlow.waitUntil(() -> page.get() != null);
        return page.get();
    }

    @Test
    public void vipStaysUnpaidUntilTheTestPaysThenTheScreensOpen() {
        StandInServer server = MineFlow.loggedIn();
        server.state().storedDetail(server.state().merchantById("1001")).addProperty("isMandatoryOpenVip", true);
        assertFalse(vipScreenOpens());

        HashMap<String, Object> order = new HashMap<>();
        order.put("isAutoRenew", 1);
        order.put("amount", 2900);
        order.put("vipConfigId", "11");
        AtomicReference<Boolean> placed = new AtomicReference<>();
        RequestKt.request(ApiClient.getApiService().openVipNoResult(RequestBodyBuilder.buildRequestBody(order)),
                new BaseObserver<ResponseInfo>() {
                    @Override
                    public void onNext(ResponseInfo t) {
                        placed.set(t.isSuccessResult());
                    }
                });
        MineFlow.waitUntil(() -> placed.get() != null);
        assertTrue(placed.get());

        PagingBean<SvipOrderBean> unpaid = orders();
        assertEquals(1, unpaid.getData().size());
        assertEquals(400, unpaid.getData().get(0).getOrderStatus());
        assertFalse("an open order alone opens nothing", vipScreenOpens());

        JsonObject stored = server.state().list("vipOrders").get(0).getAsJsonObject();
        MinePaths.pay(server.state(), stored.get("id").getAsString());
        assertEquals(200, orders().getData().get(0).getOrderStatus());
        assertTrue(vipScreenOpens());
    }
}
