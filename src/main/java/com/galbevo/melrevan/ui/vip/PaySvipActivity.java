/*
 * Shows an SVIP payment screen with the amount and product from the launching intent, and lets the
 * user cancel the pending order or go back to the VIP screen. onCreate sets the layout and calls
 * initData, which fills the views, creates the shared tipDialog and only then attaches click
 * listeners, so every click handler finds the popup already built. Cancelling runs onClick, then
 * showCancelTip, then the popup's cancel button, then cancelOrder. cancelOrder posts an empty-body
 * request and, on success, closes the popup, reloads merchant info in the shared repository and
 * finishes.
 */
package com.galbevo.melrevan.ui.vip;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galbevo.commonbase.entity.TipMsgBean;
import com.galbevo.commonbase.widget.HcTextView;
import com.galbevo.commonbusiness.entity.MerchantInfo;
import com.galbevo.commonbusiness.entity.ResponseInfo;
import com.galbevo.melrevan.R;

import app.net.BaseObserver;
import app.net.RequestBodyBuilder;
import i.n.b.popup.TipMsgPopup;
import app.base.BaseActivity;
import app.common.merchant.MerchantRepository;
import app.image.upload.RequestKt;
import app.network.ApiClient;

import io.reactivex.Observable;

import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.anko.internals.AnkoInternals;

import java.util.HashMap;
import java.util.Objects;

public final class PaySvipActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Maps view ids to views for _$_findCachedViewById; it is created lazily on the first lookup.
     */
    public HashMap _$_findViewCache;
    public TipMsgPopup tipDialog;
    /**
     * Replaced in initData by the "payMoney" extra; a missing extra gives an empty string, not
     * this default.
     */
    public String payMoney = "0.00";

    /**
     * Sends the cancel request through RequestKt with this activity as context; only the success
     * branch is handled here.
     */
    public final void cancelOrder() {
        Observable cancelOrderObservable = ApiClient.getApiService().cancelVip(RequestBodyBuilder.buildEmptyRequestBody());
        Intrinsics.checkExpressionValueIsNotNull(cancelOrderObservable, "NewPayWork.getNewPayapi(…questHelp.commonParams())");
        getContext();
        BaseActivity context = (BaseActivity) this;
        getContext();
        BaseObserver baseObserver = new BaseObserver<ResponseInfo<Objects>>((BaseActivity) this) {
            @Override
            public void onNext(ResponseInfo<Objects> t) {
                Intrinsics.checkParameterIsNotNull(t, "t");
                // A response that is not a success result changes nothing here, so the popup stays
                // open and the screen stays up.
                if (t.isSuccessResult()) {
                    TipMsgPopup popup = PaySvipActivity.this.tipDialog;
                    if (popup != null) {
                        popup.dismiss();
                    }
                    PaySvipActivity.this.showToast("取消成功");
                    // Reloads merchant info before finishing so that screens reading the shared
                    // repository see the cancelled order.
                    MerchantRepository.Companion.getLazyInstance().fetchMerchantInfo();
                    PaySvipActivity.this.finish();
                }
            }
        };
        RequestKt.requestWithTransformer(cancelOrderObservable, context, baseObserver);
    }

    /**
     * Fills and shows tipDialog; isMandatoryOpenVip only picks the warning text, either that the
     * POS can no longer take payments or that discounted rates are lost. If tipDialog is still
     * null, every step is skipped and nothing is shown.
     */
    public final void showCancelTip(boolean isMandatoryOpenVip) {
        TipMsgBean tipMsgBean = new TipMsgBean();
        tipMsgBean.setTipTitle("");
        if (isMandatoryOpenVip) {
            tipMsgBean.setTipContent("取消SVIP支付后，您的POS机将无法正常收款交易");
        } else {
            tipMsgBean.setTipContent("取消SVIP支付后，无法享受每笔优惠费率，优质客户等福利");
        }
        tipMsgBean.setTipSure("继续支付");
        tipMsgBean.setTipCancel("取消订单");
        TipMsgPopup tipMsgPopup = this.tipDialog;
        if (tipMsgPopup != null) {
            tipMsgPopup.bindTipMessage(tipMsgBean);
        }
        TipMsgPopup tipMsgPopup2 = this.tipDialog;
        if (tipMsgPopup2 != null) {
            // One listener serves both popup buttons and tells them apart by view id: ll_cancel
            // cancels the order, ll_sure ("continue paying") only dismisses the popup.
            tipMsgPopup2.setOnSureCancelListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intrinsics.checkExpressionValueIsNotNull(v, "v");
                    int id = v.getId();
                    if (id == R.id.ll_cancel) {
                        cancelOrder();
                    } else if (id == R.id.ll_sure) {
                        TipMsgPopup popup = PaySvipActivity.this.tipDialog;
                        if (popup != null) {
                            popup.dismiss();
                        }
                    }
                }
            });
        }
        TipMsgPopup tipMsgPopup3 = this.tipDialog;
        if (tipMsgPopup3 != null) {
            tipMsgPopup3.showPopupWindow();
        }
    }

    /**
     * Must run after setContentView because it looks up views; it also creates tipDialog before
     * bindListeners so clicks never find it unset.
     */
    public final void initData() {
        String stringExtra = getIntent().getStringExtra("payMoney");
        String tmp = stringExtra != null ? stringExtra : "";
        this.payMoney = tmp;
        TextView tvPayMoney = (TextView) _$_findCachedViewById(com.galbevo.melrevan.R.id.tvPayMoney);
        Intrinsics.checkExpressionValueIsNotNull(tvPayMoney, "tvPayMoney");
        tvPayMoney.setText(this.payMoney);
        HcTextView tvSvipInfo = (HcTextView) _$_findCachedViewById(com.galbevo.melrevan.R.id.tvSvipInfo);
        Intrinsics.checkExpressionValueIsNotNull(tvSvipInfo, "tvSvipInfo");
        StringBuilder sb = new StringBuilder();
        sb.append("订单信息：");
        // If the "payProduct" extra is absent, getStringExtra returns null and StringBuilder
        // appends the text "null".
        sb.append(getIntent().getStringExtra("payProduct"));
        tvSvipInfo.setText(sb.toString());
        this.tipDialog = new TipMsgPopup((BaseActivity) this);
        bindListeners();
    }

    public final void bindListeners() {
        ((HcTextView) _$_findCachedViewById(com.galbevo.melrevan.R.id.tvCancelOrder)).setOnClickListener(this);
        ((HcTextView) _$_findCachedViewById(com.galbevo.melrevan.R.id.tvBackHome)).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A null view gives a null id, so neither branch runs.
        Integer num = v != null ? Integer.valueOf(v.getId()) : null;
        if (num != null && num.intValue() == com.galbevo.melrevan.R.id.tvCancelOrder) {
            // Reads the repository's current value without waiting for a fetch; a null value is
            // treated like a merchant that is not forced to open VIP.
            MerchantInfo merchantInfo = (MerchantInfo) MerchantRepository.Companion.getLazyInstance().getMerchantInfo().getValue();
            if (merchantInfo == null || !merchantInfo.isMandatoryOpenVip()) {
                showCancelTip(false);
            } else {
                showCancelTip(true);
            }
        } else if (num != null && num.intValue() == com.galbevo.melrevan.R.id.tvBackHome) {
            // Asks for fresh merchant info, opens VipActivity with no extras and finishes, so this
            // screen leaves the back stack.
            MerchantRepository.Companion.getLazyInstance().fetchMerchantInfo();
            startActivity(AnkoInternals.createIntent(this, VipActivity.class, new Pair[0]));
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView((int) R.layout.activity_pay_svip);
        setStatusBarColor(com.galbevo.melrevan.R.color.base_page_bg_gray, true);
        initNavigationBar(true, "SVIP支付");
        initData();
    }

    /**
     * The first lookup of each id calls findViewById and stores the result; a stored null reads
     * back as a miss, so that id is looked up again next time.
     */
    public View _$_findCachedViewById(int i) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View view = (View) this._$_findViewCache.get(Integer.valueOf(i));
        if (view == null) {
            view = findViewById(i);
            this._$_findViewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }

}
