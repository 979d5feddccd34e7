/*
 * Places an order by scanning the customer's payment code together with an amount, then queries
 * that order at once and passes the answer to GatheringResultActivity. A successful placeOrder
 * feeds its answer straight into queryOrder, so one submit makes the two requests in that order.
 * Unlike the QR flow, every successful query opens the result screen, including a still-processing
 * status, which the result screen shows with its loading icon.
 */
package com.galbevo.trade.ui.gathering;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.galbevo.commonbusiness.entity.ResponseInfo;
import com.galbevo.trade.R;
import com.galbevo.trade.entity.BtoCOrderDetail;
import com.galbevo.trade.entity.OrderQueryResult;

import java.util.HashMap;

import app.base.BaseActivity;
import app.image.upload.RequestKt;
import app.net.BaseObserver;
import app.net.RequestBodyBuilder;
import app.shared.base.util.DecimalInputFilter;
import app.trade.service.TradeServiceHolder;
import app.util.DateUtils;

/**
 * 扫码收款：输入金额和顾客付款码下单，再查询订单结果
 */
public final class ScanGatheringActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trade_activity_scan_gathering);
        setStatusBarColor(R.color.common_bg_white, true);
        initNavigationBar(true, "扫码收款");
        ((EditText) findViewById(R.id.etAmount)).setFilters(new InputFilter[]{new DecimalInputFilter()});
    }

    public final void placeOrder() {
        String amount = ((EditText) findViewById(R.id.etAmount)).getText().toString();
        // Only the payment code is trimmed; the amount is taken as typed.
        String authCode = ((EditText) findViewById(R.id.etAuthCode)).getText().toString().trim();
        // Both values are required; if either is empty, a toast is shown and no order is placed.
        if (TextUtils.isEmpty(amount) || TextUtils.isEmpty(authCode)) {
            showToast("请输入收款金额和付款码");
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        // Yuan become cents with rounding; for example "12.5" becomes 1250.
        params.put("amount", Math.round(Double.parseDouble(amount) * 100));
        params.put("authCode", authCode);
        showLoading();
        RequestKt.requestWithTransformer(TradeServiceHolder.getService().placeBToCOrder(RequestBodyBuilder.buildRequestBody(params)), this, new BaseObserver<ResponseInfo<BtoCOrderDetail>>(this) {
            @Override
            public void onNext(ResponseInfo<BtoCOrderDetail> t) {
                if (t.isSuccessResult()) {
                    // The placed order's number and time feed straight into the query; a failed
                    // order stops here.
                    queryOrder(t.getData());
                }
            }
        });
    }

    public final void queryOrder(BtoCOrderDetail detail) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("outTradeNo", detail.getOutTradeNo());
        // tradeDate is the order's month in yyyyMM form, taken from its yyyyMMddHHmmss time.
        params.put("tradeDate", DateUtils.convertDateFormat(detail.getPayOrderTime(), "yyyyMMddHHmmss", "yyyyMM"));
        showLoading();
        RequestKt.requestWithTransformer(TradeServiceHolder.getService().queryOrder(RequestBodyBuilder.buildRequestBody(params)), this, new BaseObserver<ResponseInfo<OrderQueryResult>>(this) {
            @Override
            public void onNext(ResponseInfo<OrderQueryResult> t) {
                if (t.isSuccessResult()) {
                    // Whatever the status, the result screen is opened and this screen closes, so
                    // any further check happens on that screen.
                    Intent intent = new Intent(ScanGatheringActivity.this, GatheringResultActivity.class);
                    intent.putExtra("result", t.getData());
                    startActivity(intent);
                    finish();
                }
            }
        });
    }

    /**
     * Only tvSubmit is acted on; other ids are ignored.
     */
    public final void onClick(View v) {
        if (v.getId() == R.id.tvSubmit) {
            placeOrder();
        }
    }
}
