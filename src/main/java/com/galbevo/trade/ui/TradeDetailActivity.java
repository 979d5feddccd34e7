/*
 * Shows one trade's detail screen. It reads a trade id and a year-month from the launching intent,
 * requests the trade, and fills the layout from the response, showing or hiding rows by status ids
 * and amounts. The ticket button either opens the receipt screen, opens a ticket URL already held
 * on tradeDetail, or first fetches that URL and then opens it. tradeDetail is the shared state: it
 * is null until the first successful response, so click handling and the ticket request guard
 * against null. View lookups go through a lazily filled id-to-view map.
 */
package com.galbevo.trade.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import app.net.BaseObserver;
import app.net.RequestBodyBuilder;
import app.base.BaseActivity;
import app.util.CommonUtils;
import app.util.DateUtils;
import app.util.DimenUtils;
import app.common.merchant.MerchantRepository;
import app.image.upload.RequestKt;
import app.trade.service.TradeServiceHolder;
import com.galbevo.commonbase.entity.CommonEnum;
import com.galbevo.commonbase.widget.HcLinearLayout;
import com.galbevo.commonbase.widget.HcTextView;
import com.galbevo.commonbusiness.entity.MerchantInfo;
import com.galbevo.commonbusiness.entity.ResponseInfo;
import com.galbevo.trade.R;
import com.galbevo.trade.entity.TradeDetail;
import com.galbevo.trade.entity.TradeTickerInfo;

import java.util.HashMap;

import io.reactivex.Observable;

/**
 * 交易明细
 */
public final class TradeDetailActivity extends BaseActivity {

    /**
     * Filled from the intent extras "id" and "time". yearMonth is sent as "yyyyMM" in both
     * requests and passed on to the receipt screen.
     */
    public String tradeId, yearMonth;
    /**
     * Stays null until a successful detail response reaches bindDetail. loadTicketUrl later writes
     * the fetched ticket URL back into it.
     */
    public TradeDetail tradeDetail;

    public final void loadDetail() {
        HashMap<String, Object> params = new HashMap<>();
        // Null arguments are sent as empty strings, so the request map never holds a null value.
        params.put("id", tradeId == null ? "" : tradeId);
        params.put("yyyyMM", yearMonth == null ? "" : yearMonth);
        showLoading();
        Observable<ResponseInfo<TradeDetail>> observable = TradeServiceHolder.getService().getTradeDetail(RequestBodyBuilder.buildRequestBody(params));
        RequestKt.requestWithTransformer(observable, this, new BaseObserver<ResponseInfo<TradeDetail>>(this) {
            @Override
            public void onNext(ResponseInfo<TradeDetail> t) {
                // Only a successful result is bound. Otherwise the views keep their layout state.
                if (t.isSuccessResult()) {
                    bindDetail(t.getData());
                }
            }
        });
    }

    public final void loadTicketUrl() {
        HashMap<String, Object> params = new HashMap<>();
        // Before the detail has loaded, the order number goes out as an empty string.
        params.put("orderNo", tradeDetail == null || tradeDetail.getOrderNo() == null ? "" : tradeDetail.getOrderNo());
        params.put("yyyyMM", yearMonth == null ? "" : yearMonth);
        showLoading();
        Observable<ResponseInfo<TradeTickerInfo>> observable = TradeServiceHolder.getService().getTradeTicketUrl(RequestBodyBuilder.buildRequestBody(params));
        RequestKt.requestWithTransformer(observable, this, new BaseObserver<ResponseInfo<TradeTickerInfo>>(this) {
            @Override
            public void onNext(ResponseInfo<TradeTickerInfo> t) {
                if (t.isSuccessResult()) {
                    // Caches the fetched URL on the detail, so a later click opens it without a
                    // request. Only the URL is copied back, so that later open reads the sign
                    // image path from tradeDetail itself.
                    if (TradeDetailActivity.this.tradeDetail != null)
                        TradeDetailActivity.this.tradeDetail.setMerTradeTicketUrl(t.getData().getMerTradeTicketUrl());
                    openTicket(t.getData().getMerTradeTicketUrl(), t.getData().getSignImagePath());
                }
            }
        });
    }

    /**
     * Called from onCreate after the layout is set. Missing extras stay null and are turned into
     * empty strings by loadDetail.
     */
    public final void loadArguments() {
        tradeId = getIntent().getStringExtra("id");
        yearMonth = getIntent().getStringExtra("time");
        loadDetail();
    }

    /**
     * Many optional rows are only switched to visible here, so their hidden state comes from the
     * layout. getTransStatus, getSettleStatus, getSettleType and getMerIsVip are dereferenced
     * without null checks.
     */
    public final void bindDetail(TradeDetail tradeDetail) {
        this.tradeDetail = tradeDetail;
        ((TextView) getCachedView(R.id.tvAmount)).setText(CommonUtils.formatMoneyPlain(tradeDetail.getAmount()));
        ((TextView) getCachedView(R.id.tvTradeStatus)).setText(tradeDetail.getTransStatus().getName());
        // The status name is matched by substring: "成功" gives the success icon and green text,
        // "处理" the loading icon and amber text, and anything else the fail icon and red text.
        if (tradeDetail.getTransStatus().getName().contains("成功")) {
            ((ImageView) getCachedView(R.id.paySuccessImg)).setImageResource(R.drawable.account_success);
            ((TextView) getCachedView(R.id.tvTradeStatus)).setTextColor(DimenUtils.getColor(R.color.common_color_FF66BA74));
        } else if (tradeDetail.getTransStatus().getName().contains("处理")) {
            ((ImageView) getCachedView(R.id.paySuccessImg)).setImageResource(R.drawable.trade_account_loading);
            ((TextView) getCachedView(R.id.tvTradeStatus)).setTextColor(DimenUtils.getColor(R.color.common_color_FFE8A256));
        } else {
            ((ImageView) getCachedView(R.id.paySuccessImg)).setImageResource(R.drawable.account_fail);
            ((TextView) getCachedView(R.id.tvTradeStatus)).setTextColor(DimenUtils.getColor(R.color.common_color_FFDE3838));
        }

        // A positive deduction reveals the service section and the first-fee row, shown with a
        // leading minus sign.
        if (tradeDetail.getDeductAmt() > 0) {
            ((HcLinearLayout) getCachedView(R.id.llService)).setVisibility(View.VISIBLE);
            ((RelativeLayout) getCachedView(R.id.rlFirstFee)).setVisibility(View.VISIBLE);
            ((TextView) getCachedView(R.id.tvFirstFee)).setText("-" + CommonUtils.formatMoneyPlain(tradeDetail.getDeductAmt()));
        }

        // A merchant VIP id of 0 shows ivSpecial, and any other id hides it.
        if (tradeDetail.getMerIsVip().getId() != 0) {
            ((ImageView) getCachedView(R.id.ivSpecial)).setVisibility(View.GONE);
        } else {
            ((ImageView) getCachedView(R.id.ivSpecial)).setVisibility(View.VISIBLE);
        }

        // The merchant info may not be loaded yet. When it is null, tvFeeWay keeps its layout
        // visibility.
        final MerchantInfo info = (MerchantInfo) MerchantRepository.Companion.getLazyInstance().getMerchantInfo().getValue();
        if (info != null && info.getTripartiteStatus() == 0) {
            ((HcTextView) getCachedView(R.id.tvFeeWay)).setVisibility(View.GONE);
        }

        // For example, an SVIP deduction above zero with sVipDay 30 shows "SVIP·30天" and the
        // deduction with a minus sign.
        if (tradeDetail.getSVipDeductAmount() > 0) {
            ((HcLinearLayout) getCachedView(R.id.llService)).setVisibility(View.VISIBLE);
            ((RelativeLayout) getCachedView(R.id.rlVipFee)).setVisibility(View.VISIBLE);
            ((TextView) getCachedView(R.id.tvSVipDay)).setText("SVIP·" + tradeDetail.getSVipDay() + "天");
            ((TextView) getCachedView(R.id.tvSVipDeductAmount)).setText("-" + CommonUtils.formatMoneyPlain(tradeDetail.getSVipDeductAmount()));
        }

        ((TextView) getCachedView(R.id.tvChannel)).setText((tradeDetail.getChannel() != null ? tradeDetail.getChannel().getName() : "") + "消费 " + (tradeDetail.getCardLastNum() == null || tradeDetail.getCardLastNum().length() == 0 ? "" : "尾号" + tradeDetail.getCardLastNum()));
        ((TextView) getCachedView(R.id.tvSettleType)).setText(String.valueOf(tradeDetail.getSettleType().getName()));

        // The bank and card rows appear only for non-empty values.
        if (tradeDetail.getBank() != null && tradeDetail.getBank().length() != 0) {
            ((RelativeLayout) getCachedView(R.id.rlBankName)).setVisibility(View.VISIBLE);
            ((TextView) getCachedView(R.id.tvBankName)).setText(tradeDetail.getBank());
        }

        if (tradeDetail.getCardNum() != null && tradeDetail.getCardNum().length() != 0) {
            ((RelativeLayout) getCachedView(R.id.rlCardNum)).setVisibility(View.VISIBLE);
            ((TextView) getCachedView(R.id.tvCardNum)).setText(tradeDetail.getCardNum());
        }
        ((TextView) getCachedView(R.id.tvOrderNo)).setText(tradeDetail.getOrderNo());
        ((TextView) getCachedView(R.id.tvTradeTime)).setText(DateUtils.convertDateFormat(String.valueOf(tradeDetail.getTransTime()), "yyyyMMddHHmmss", "yyyy.MM.dd HH:mm:ss"));
        ((TextView) getCachedView(R.id.tvTerminal)).setText(tradeDetail.getTerminal() == null ? "" : tradeDetail.getTerminal());

        // The ticket button appears only for transaction status 300 with channel id 100 or 200.
        if (tradeDetail.getTransStatus().getId() == 300 && tradeDetail.getChannel() != null && (tradeDetail.getChannel().getId() == 100 || tradeDetail.getChannel().getId() == 200)) {
            ((HcLinearLayout) getCachedView(R.id.tvMerTradeTicket)).setVisibility(View.VISIBLE);
        }
        // Any transaction status other than 300 shows the error row with errMsg.
        if (tradeDetail.getTransStatus().getId() != 300) {
            ((RelativeLayout) getCachedView(R.id.rlErrMsg)).setVisibility(View.VISIBLE);
            ((TextView) getCachedView(R.id.tvErrMsg)).setText(tradeDetail.getErrMsg());
        }

        if (tradeDetail.isSVipTrans()) {
            ((TextView) getCachedView(R.id.tvVipTag)).setVisibility(View.VISIBLE);
        } else {
            ((TextView) getCachedView(R.id.tvVipTag)).setVisibility(View.GONE);
        }

        //减免
        if (tradeDetail.getDeductAmt() == tradeDetail.getAmount()) {
            // When the deduction equals the full amount, the method returns here. The settlement
            // sections and the unfreeze tip below are then left as the layout defines them.
            return;
        }
        //超级会员抵扣
        if (tradeDetail.getSVipDeductAmount() == tradeDetail.getAmount()) {
            // The same early return applies when the SVIP deduction covers the whole amount.
            return;
        }
        // Settlement status 600 fills the settlement block with the amount, the fee and the
        // settlement bank details.
        if (tradeDetail.getSettleStatus().getId() == 600) {
            ((HcLinearLayout) getCachedView(R.id.llSettle)).setVisibility(View.VISIBLE);
            ((TextView) getCachedView(R.id.tvSettleStatus)).setText(tradeDetail.getSettleStatus().getName());
            ((TextView) getCachedView(R.id.tvSettleAmount)).setText(CommonUtils.formatMoneyPlain(tradeDetail.getSettleAmount()));
            ((TextView) getCachedView(R.id.tvFee)).setText("-" + CommonUtils.formatMoneyPlain(tradeDetail.getFee()));

            // The card-fee deduction and its period row appear only for a positive deductCardFee.
            // The start and end stamps are each shown as dates.
            if (tradeDetail.getDeductCardFee() > 0) {
                ((RelativeLayout) getCachedView(R.id.rlDeductCardFee)).setVisibility(View.VISIBLE);
                ((RelativeLayout) getCachedView(R.id.rlDeductEndTime)).setVisibility(View.VISIBLE);
                ((TextView) getCachedView(R.id.tvDeductCardFee)).setText("-" + CommonUtils.formatMoneyPlain(tradeDetail.getDeductCardFee()));
                ((TextView) getCachedView(R.id.tvDeductEndTime)).setText(DateUtils.convertDateFormat(String.valueOf(tradeDetail.getDeductStartTime()), "yyyyMMddHHmmss", "yyyy.MM.dd") + "-"
                        + DateUtils.convertDateFormat(String.valueOf(tradeDetail.getDeductEndTime()), "yyyyMMddHHmmss", "yyyy.MM.dd"));
            }

            ((TextView) getCachedView(R.id.tvSettleBank)).setText(tradeDetail.getSettleBankName());
            ((TextView) getCachedView(R.id.tvSettleBankNo)).setText(tradeDetail.getSettleBankCardNo());
        }

        // Because && binds tighter than ||, this reads as (settle != 600 and trans == 300) or
        // settle == 600. For example, settle 500 with trans 300 enters, and settle 500 with trans
        // 400 does not.
        if (tradeDetail.getSettleStatus().getId() != 600 && tradeDetail.getTransStatus().getId() == 300 || tradeDetail.getSettleStatus().getId() == 600) {
            ((HcLinearLayout) getCachedView(R.id.llSettleFail)).setVisibility(View.VISIBLE);

            // For settlement 600 the section is relabelled "备注" and rlSettleView is hidden.
            if (tradeDetail.getSettleStatus().getId() == 600) {
                ((TextView) getCachedView(R.id.tvRemark)).setText("备注");
                ((RelativeLayout) getCachedView(R.id.rlSettleView)).setVisibility(View.GONE);
            }

            ((TextView) getCachedView(R.id.tvSettleFailStatus)).setText(tradeDetail.getSettleStatus().getName());
            if (tradeDetail.getRsErrMsg() != null && tradeDetail.getRsErrMsg().length() != 0) {
                ((TextView) getCachedView(R.id.tvSettleFailReason)).setText(tradeDetail.getRsErrMsg());
            } else {
                // With no rsErrMsg, status 600 hides the whole section just shown. Other statuses
                // hide only the reason row.
                if (tradeDetail.getSettleStatus().getId() == 600) {
                    ((HcLinearLayout) getCachedView(R.id.llSettleFail)).setVisibility(View.GONE);
                }
                ((RelativeLayout) getCachedView(R.id.rlFailReason)).setVisibility(View.GONE);
            }

            // Status 500 hides the reason row even when a message exists.
            if (tradeDetail.getSettleStatus().getId() == 500) {
                ((RelativeLayout) getCachedView(R.id.rlFailReason)).setVisibility(View.GONE);
            }

        }

        // Unlike the early-return cases above, a normal bind always sets this tip's visibility
        // both ways.
        if (tradeDetail.isUnFreeze()) {
            ((RelativeLayout) getCachedView(R.id.rlHeaveTip)).setVisibility(View.VISIBLE);
        } else {
            ((RelativeLayout) getCachedView(R.id.rlHeaveTip)).setVisibility(View.GONE);
        }
    }

    /**
     * Null arguments become empty-string extras for TradeTicketActivity.
     */
    public final void openTicket(String merTradeTicketUrl, String signImagePath) {
        Intent intent = new Intent(this, TradeTicketActivity.class);
        intent.putExtra("ticketUrl", merTradeTicketUrl == null ? "" : merTradeTicketUrl);
        intent.putExtra("signImagePath", signImagePath == null ? "" : signImagePath);
        startActivity(intent);
    }

    /**
     * Handles the ticket button and the unfreeze tip, matched by view id.
     */
    public final void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tvMerTradeTicket) {
            // Channel types 600, 500 and 700 go to TransactionReceiptActivity with the year-month
            // and order number instead of the ticket URL flow.
            if ((tradeDetail != null && tradeDetail.getChannelType() != null && tradeDetail.getChannelType().getId() == 600)
                    || (tradeDetail != null && tradeDetail.getChannelType() != null && tradeDetail.getChannelType().getId() == 500)
                    || (tradeDetail != null && tradeDetail.getChannelType() != null && tradeDetail.getChannelType().getId() == 700)) {
                Intent intent = new Intent(this, TransactionReceiptActivity.class);
                intent.putExtra("time", yearMonth == null ? "" : yearMonth);
                intent.putExtra("orderNo", tradeDetail == null || tradeDetail.getOrderNo() == null ? "" : tradeDetail.getOrderNo());
                startActivity(intent);
                return;
            }
            // With no cached URL, including before the detail loads, the URL is fetched first and
            // loadTicketUrl opens the ticket on success.
            if (tradeDetail == null || tradeDetail.getMerTradeTicketUrl() == null || tradeDetail.getMerTradeTicketUrl().length() == 0) {
                loadTicketUrl();
            } else {
                openTicket(tradeDetail != null ? tradeDetail.getMerTradeTicketUrl() : null, tradeDetail != null ? tradeDetail.getSignImagePath() : null);
            }
        } else if (id == R.id.rlHeaveTip) {
            // Navigates through ARouter by route path.
            ARouter.getInstance().build("/auth/unfreezeAccount").navigation();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before loadArguments, because the detail response is bound
        // through getCachedView lookups.
        setContentView(R.layout.trade_activity_trade_detail);

        setStatusBarColor(R.color.common_bg_white, true);
        initNavigationBar(true, "交易详情");

        loadArguments();
    }

    /**
     * Maps view ids to views and is created on first lookup.
     */
    public HashMap _$_findViewCache;

    /**
     * Looks up the id in the cache and falls back to findViewById on a miss. A null result is
     * stored too, but it still counts as a miss, so the lookup repeats on the next call.
     */
    public View getCachedView(int viewId) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }

        View view = (View) this._$_findViewCache.get(viewId);
        if (view == null) {
            view = this.findViewById(viewId);
            this._$_findViewCache.put(viewId, view);
        }

        return view;
    }
}
