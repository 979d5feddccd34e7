/*
 * Loads one withdrawal record by the order number passed in the intent and fills the detail screen
 * with it. initData reads the number and starts the request, and a successful reply goes to
 * bindDetail. bindDetail writes the amounts, bank, fees and dates, and colors the status by its
 * id. It shows the payment-time row only when the status id is 2 and the remark row only when a
 * remark is present.
 */
package com.galbevo.trade.ui.reward;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.galbevo.commonbusiness.entity.ResponseInfo;
import com.galbevo.trade.R;
import com.galbevo.trade.entity.WithdrawDetail;

import app.net.BaseObserver;
import app.net.RequestBodyBuilder;
import app.base.BaseActivity;
import app.util.CommonUtils;
import app.image.upload.RequestKt;
import app.trade.service.TradeServiceHolder;

import io.reactivex.Observable;

import java.util.HashMap;

public final class WithdrawDetailActivity extends BaseActivity {
    public HashMap viewCache;
    /**
     * Order number taken from the intent; it becomes null when the extra is missing.
     */
    public String cashOrderNo = "";

    public final void requestWithdrawDetail() {
        HashMap<String, Object> params = new HashMap<>();
        String orderNo = this.cashOrderNo;
        // A null order number is sent as an empty string.
        params.put("cashOrderNo", orderNo == null ? "" : orderNo);
        this.showLoading();
        Observable observable = TradeServiceHolder.getService().getWithdrawDetail(RequestBodyBuilder.buildRequestBody(params));
        RequestKt.requestWithTransformer(observable, this, new BaseObserver<ResponseInfo<WithdrawDetail>>(this) {
            @Override
            public void onNext(ResponseInfo<WithdrawDetail> t) {
                // Only a successful reply reaches the screen; otherwise the fields keep their
                // layout defaults.
                if (t.isSuccessResult()) {
                    WithdrawDetailActivity.this.bindDetail(t.getData());
                }

            }
        });
    }

    public final void initData() {
        // getStringExtra returns null when the extra is absent, and requestWithdrawDetail then
        // sends an empty string instead.
        this.cashOrderNo = this.getIntent().getStringExtra("cashOrderNo");
        this.requestWithdrawDetail();
    }

    /**
     * Fills every field from one record: the header amount uses formatMoneyPlain while the rows
     * use formatCurrency, and the tax row shows the manage fee.
     */
    public final void bindDetail(WithdrawDetail detail) {
        ((TextView) this.findCachedView(R.id.tvAmount)).setText(CommonUtils.formatMoneyPlain(detail.getTradeAmount()));
        ((TextView) this.findCachedView(R.id.tvBankInfo))
                .setText("提现到" + detail.getSettleBankName() + " (" + detail.getSettleBankCardNo() + ')');
        ((TextView) this.findCachedView(R.id.tvOrderNum)).setText(detail.getCashOrderNo());
        ((TextView) this.findCachedView(R.id.tvWithdrawAmount)).setText(CommonUtils.formatCurrency(detail.getTradeAmount()));
        ((TextView) this.findCachedView(R.id.tvFinalAmount)).setText(CommonUtils.formatCurrency(detail.getActualTradeAmount()));
        ((TextView) this.findCachedView(R.id.tvServiceCharge)).setText(CommonUtils.formatCurrency(detail.getTradeFee()));
        ((TextView) this.findCachedView(R.id.tvTax)).setText(CommonUtils.formatCurrency(detail.getManageFee()));
        ((TextView) this.findCachedView(R.id.tvApplyTime)).setText(detail.getCreateDate());
        // The status name is always shown; only its color depends on the id.
        TextView statusView = (TextView) this.findCachedView(R.id.tvStauts);
        statusView.setText(detail.getTradeStatus().getName());
        // Ids 0, 1 and 2 get the alert, error and right colors; any other id keeps the layout's
        // color and leaves the payment-time row as laid out.
        switch (detail.getTradeStatus().getId()) {
            case 0:
                statusView.setTextColor(ContextCompat.getColor(this, R.color.common_alert_color));
                break;
            case 1:
                statusView.setTextColor(ContextCompat.getColor(this, R.color.common_error_color));
                break;
            case 2:
                // Paid out: show the payment time as well
                LinearLayout payTimeLayout = (LinearLayout) this.findCachedView(R.id.llPayTime);
                // The payment-time row is shown only for status 2,
                // and a null payment date shows as empty text.
                payTimeLayout.setVisibility(View.VISIBLE);
                String paymentDate = detail.getPaymentDate();
                ((TextView) this.findCachedView(R.id.tvFinalTime)).setText(paymentDate == null ? "" : paymentDate);
                statusView.setTextColor(ContextCompat.getColor(this, R.color.common_right_color));
                break;
        }

        String remark = detail.getRemark();
        // The remark row appears only for a non-empty remark; a null or empty one leaves the row
        // as laid out.
        if (remark != null && remark.length() != 0) {
            LinearLayout remarkLayout = (LinearLayout) this.findCachedView(R.id.llRemark);
            remarkLayout.setVisibility(View.VISIBLE);
            ((TextView) this.findCachedView(R.id.tvRemarks)).setText(detail.getRemark());
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initData so that the view lookups in bindDetail find their
        // views.
        this.setContentView(R.layout.trade_activity_withdraw_detail);
        this.setStatusBarColor(R.color.common_card_bg, true);
        this.initNavigationBar(true, "提现详情");
        this.initData();
    }

    /**
     * Caches each view by id on first lookup; a null lookup result is stored but fetched again on
     * the next call.
     */
    public View findCachedView(int viewId) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(viewId);
        if (view == null) {
            view = findViewById(viewId);
            this.viewCache.put(viewId, view);
        }
        return view;
    }

}
