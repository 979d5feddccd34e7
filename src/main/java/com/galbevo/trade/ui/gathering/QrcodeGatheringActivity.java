/*
 * Takes an amount, places an order the customer pays by scanning, and shows the returned pay URL
 * as a QR bitmap; a separate query button then checks that order. orderDetail holds the placed
 * order and is what queryOrder reads, so onClick only queries once an order exists. A still-unpaid
 * status keeps this screen open with a toast. Any other status opens GatheringResultActivity with
 * the result and closes this screen.
 */
package com.galbevo.trade.ui.gathering;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.galbevo.commonbusiness.entity.ResponseInfo;
import com.galbevo.trade.R;
import com.galbevo.trade.entity.CtoBOrderDetail;
import com.galbevo.trade.entity.OrderQueryResult;

import java.util.HashMap;

import app.base.BaseActivity;
import app.core.base.util.QrCodeUtils;
import app.image.upload.RequestKt;
import app.net.BaseObserver;
import app.net.RequestBodyBuilder;
import app.shared.base.util.DecimalInputFilter;
import app.trade.service.TradeServiceHolder;
import app.util.DateUtils;

/**
 * 二维码收款：商户下单生成收款码，顾客扫码付款后查询结果
 */
public final class QrcodeGatheringActivity extends BaseActivity {

    /**
     * Null until a placeOrder call succeeds; each later successful order replaces it, so the query
     * always targets the latest code shown.
     */
    public CtoBOrderDetail orderDetail;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trade_activity_qrcode_gathering);
        setStatusBarColor(R.color.common_bg_white, true);
        initNavigationBar(true, "二维码收款");
        ((EditText) findViewById(R.id.etAmount)).setFilters(new InputFilter[]{new DecimalInputFilter()});
    }

    public final void placeOrder() {
        String text = ((EditText) findViewById(R.id.etAmount)).getText().toString();
        // Only emptiness is checked here; the digits allowed are left to DecimalInputFilter.
        if (TextUtils.isEmpty(text)) {
            showToast("请输入收款金额");
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        // Yuan are turned into cents with rounding, so "0.29" gives 28.999999999999996 before
        // rounding and 29 after, where truncation would give 28.
        params.put("amount", Math.round(Double.parseDouble(text) * 100));
        showLoading();
        RequestKt.requestWithTransformer(TradeServiceHolder.getService().placeCToBOrder(RequestBodyBuilder.buildRequestBody(params)), this, new BaseObserver<ResponseInfo<CtoBOrderDetail>>(this) {
            @Override
            public void onNext(ResponseInfo<CtoBOrderDetail> t) {
                if (t.isSuccessResult()) {
                    // The order is stored before the QR is drawn, so a later query tap finds it.
                    orderDetail = t.getData();
                    ((ImageView) findViewById(R.id.ivQrcode)).setImageBitmap(QrCodeUtils.encode(orderDetail.getPayQrCodeUrl()));
                    // The QR block stays hidden until the first successful order.
                    findViewById(R.id.llQrcode).setVisibility(View.VISIBLE);
                }
            }
        });
    }

    public final void queryOrder() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("outTradeNo", orderDetail.getOutTradeNo());
        // The trade month is cut from the order time, for example a yyyyMMddHHmmss stamp becomes
        // its first six digits in yyyyMM form.
        params.put("tradeDate", DateUtils.convertDateFormat(orderDetail.getPayOrderTime(), "yyyyMMddHHmmss", "yyyyMM"));
        showLoading();
        RequestKt.requestWithTransformer(TradeServiceHolder.getService().queryOrder(RequestBodyBuilder.buildRequestBody(params)), this, new BaseObserver<ResponseInfo<OrderQueryResult>>(this) {
            @Override
            public void onNext(ResponseInfo<OrderQueryResult> t) {
                if (t.isSuccessResult()) {
                    // 300: the customer has not paid yet
                    if (t.getData().getOrderStatus() == 300) {
                        showToast("等待顾客付款");
                    } else {
                        // The result is read back there with getSerializableExtra under the same
                        // key "result".
                        Intent intent = new Intent(QrcodeGatheringActivity.this, GatheringResultActivity.class);
                        intent.putExtra("result", t.getData());
                        startActivity(intent);
                        finish();
                    }
                }
            }
        });
    }

    public final void onClick(View v) {
        if (v.getId() == R.id.tvSubmit) {
            placeOrder();
        } else if (v.getId() == R.id.tvQuery && orderDetail != null) {
            queryOrder();
        }
    }
}
