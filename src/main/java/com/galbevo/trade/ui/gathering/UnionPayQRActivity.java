/*
 * Collects a payment: the user enters an amount, the screen submits a pre-order, and the returned
 * code is either opened in the app installed as com.unionpay or passed to
 * UnionPayQrcodeShowActivity. When that app returns, the order status is polled through
 * pollHandler until it is no longer 300 or the poll budget runs out; then GatheringResultActivity
 * is shown and this screen finishes. Shared fields carry state between the steps: preOrderDetail
 * links submitting to polling, the limit fields feed the amount watcher, and
 * zfScanForwardFlashFlag decides between the app jump and the QR screen.
 */
package com.galbevo.trade.ui.gathering;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galbevo.commonbase.widget.HcLinearLayout;
import com.galbevo.commonbusiness.entity.MerchantInfo;
import com.galbevo.commonbusiness.entity.ResponseInfo;
import com.galbevo.commonbusiness.entity.StaticCommonBean;
import com.galbevo.trade.R;
import com.galbevo.trade.entity.OrderQueryResult;
import com.galbevo.trade.entity.PreOrderDetail;
import com.galbevo.trade.entity.TransLimitResult;

import app.net.BaseObserver;
import app.net.RequestBodyBuilder;
import app.base.BaseActivity;
import app.util.CommonUtils;
import app.util.DateUtils;
import app.shared.base.util.DecimalInputFilter;
import app.util.DimenUtils;
import app.util.PrefUtils;
import app.util.ToastUtils;
import app.image.upload.AppResources;
import app.image.upload.RequestKt;
import app.image.upload.StaticResourceRepo;
import app.common.merchant.MerchantRepository;
import app.trade.service.TradeServiceHolder;

import androidx.lifecycle.Observer;

import com.alibaba.android.arouter.launcher.ARouter;

import io.reactivex.Observable;

import kotlin.text.StringsKt;

import java.util.HashMap;

/**
 * 银联收款
 */
public final class UnionPayQRActivity extends BaseActivity {

    /**
     * Lazily created map from view id to the view found for it; filled only through
     * findCachedView.
     */
    public HashMap viewCache;
    /**
     * Set by a successful submitPreOrder and read by queryOrderStatus, which sends empty or
     * converted-null values while it is still null.
     */
    public PreOrderDetail preOrderDetail;
    /**
     * Compared against readAmountInCents, so both limits are in the same cent units; these
     * defaults hold until queryTransLimit replaces them.
     */
    public long singlePayMaxAmount = 1000;
    public long singlePayMinAmount = 100;
    public StaticCommonBean staticCommonBean;
    /**
     * Copied from merchant info in initViews; when true, submitPreOrder tries the installed app
     * before falling back to the QR screen.
     */
    public boolean zfScanForwardFlashFlag;
    /**
     * Serves both as the message code that pollHandler reacts to and as the total budget that
     * pollElapsed counts toward.
     */
    public final int pollLimit = 10000;

    /**
     * Grows by 1000 for each status-300 reply. Starting at 1000, the ninth such reply brings it to
     * 10000, so at most eight delayed re-queries follow the first query.
     */
    public int pollElapsed = 1000;

    // 收到轮询消息时查询订单状态
    public final Handler pollHandler = new Handler(new Handler.Callback() {
        @Override
        public final boolean handleMessage(Message it) {
            // Messages with any other code are ignored; returning false lets the Handler's own
            // handleMessage run as well.
            if (it.what == pollLimit) {
                queryOrderStatus();
            }
            return false;
        }
    });

    /**
     * getPackageInfo throws when the package is absent, and any exception is treated as not
     * installed.
     */
    public final boolean isPackageInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Parses the text as a decimal and rounds to whole cents, e.g. "12.34" becomes 1234; rounding
     * keeps values like 0.29 * 100 from dropping to 28. Callers read it only after checking the
     * field is non-empty.
     */
    public final long readAmountInCents() {
        EditText etAmount = (EditText) findCachedView(R.id.etAmount);
        return Math.round(Double.parseDouble(etAmount.getText().toString()) * 100);
    }

    public final long getSinglePayMaxAmount() {
        return singlePayMaxAmount;
    }

    public final void setSinglePayMaxAmount(long amount) {
        singlePayMaxAmount = amount;
    }

    public final long getSinglePayMinAmount() {
        return singlePayMinAmount;
    }

    public final void setSinglePayMinAmount(long amount) {
        singlePayMinAmount = amount;
    }

    /**
     * Shows the loading indicator, fetches the limits for the given channel, and on success
     * replaces both limit fields and rewrites the limit and service-time labels; on a failed
     * result the old limits stay in force.
     */
    public final void queryTransLimit(final int payChannel) {
        this.showLoading();
        HashMap<String, Object> params = new HashMap();
        params.put("payChannel", payChannel);
        Observable request = TradeServiceHolder.getService().getTransLimit(RequestBodyBuilder.buildRequestBody(params));
        RequestKt.requestWithTransformer(request, this, new BaseObserver< ResponseInfo<TransLimitResult>>(this) {
            @Override
            public void onNext(ResponseInfo<TransLimitResult> t) {
                if (t.isSuccessResult()) {
                    setSinglePayMaxAmount(t.getData().getSinglePayTransLimitAmount());
                    setSinglePayMinAmount(t.getData().getSinglePayTransLimitMinAmount());
                    TextView tvPaymentLimit = (TextView) findCachedView(R.id.tvPaymentLimit);
                    tvPaymentLimit.setText("单笔限额：" + CommonUtils.formatMoneyPlain(getSinglePayMinAmount()) + " - " + CommonUtils.formatMoneyPlain(getSinglePayMaxAmount()) + " ");
                    TextView tvPaymentTime = (TextView) findCachedView(R.id.tvPaymentTime);
                    // The start and end values are shown as whole hours, each followed by ":00".
                    tvPaymentTime.setText("交易服务时间：" + t.getData().getSingleDayTransLimitStartTime() + ":00-" + t.getData().getSingleDayTransLimitEndTime() + ":00");
                }

            }
        });
    }

    /**
     * Does nothing on an empty amount, so no request is sent and no loading indicator appears.
     */
    public final void submitPreOrder() {
        if (TextUtils.isEmpty(((EditText) findCachedView(R.id.etAmount)).getText())) {
            return;
        }
        this.showLoading();
        HashMap parmas = new HashMap();
        parmas.put("amount", this.readAmountInCents());
        String value = PrefUtils.getString("MERCHANT_CODE");
        parmas.put("merchantCode", value);
        // A missing stored latitude or longitude falls back to a fixed coordinate so the request
        // always carries both fields.
        CharSequence savedLatitude = PrefUtils.getString("latitude");
        value = savedLatitude.length() == 0 ? "22.543099" : PrefUtils.getString("latitude");
        parmas.put("latitude", value);
        CharSequence savedLongitude = PrefUtils.getString("longitude");
        value = savedLongitude.length() == 0 ? "114.057868" : PrefUtils.getString("longitude");
        parmas.put("longitude", value);
        parmas.put("payType", 500);
        Observable request = TradeServiceHolder.getService().scanPay(RequestBodyBuilder.buildRequestBody(parmas));
        RequestKt.requestWithTransformer(request, this, new BaseObserver<ResponseInfo<PreOrderDetail>>(this) {
            @Override
            public void onNext(ResponseInfo<PreOrderDetail> t) {
                if (t.isSuccessResult()) {
                    UnionPayQRActivity.this.preOrderDetail = t.getData();
                    // 已安装银联客户端时直接跳转支付
                    if(zfScanForwardFlashFlag){
                        if(isPackageInstalled(UnionPayQRActivity.this, "com.unionpay")){
                            openPaymentUri(StringsKt.replace(t.getData().getDimensionCode(), "https://", "upwallet://html/", false));
                            return;
                        }
                    }
                    Intent intent = new Intent((Context) UnionPayQRActivity.this, UnionPayQrcodeShowActivity.class);
                    // The amount is read here, before the field is cleared below, because clearing
                    // first would leave nothing to parse.
                    intent.putExtra("amount", UnionPayQRActivity.this.readAmountInCents());
                    intent.putExtra("preOrderDetail", UnionPayQRActivity.this.preOrderDetail);
                    intent.putExtra("authCode", t.getData().getDimensionCode());
                    UnionPayQRActivity.this.startActivity(intent);
                    ((EditText) findCachedView(R.id.etAmount)).setText("");
                }

            }
        });
    }

    /**
     * Runs from onCreate after setContentView, since findCachedView would otherwise cache nulls
     * for every id.
     */
    public final void initViews() {
        int statusBarHeight = DimenUtils.getStatusBarHeight();
        View statusBar = this.findCachedView(R.id.vStatusBar);
        ViewGroup.LayoutParams layoutParams = statusBar.getLayoutParams();
        // The spacer's height is changed in place to match the status bar.
        layoutParams.height = statusBarHeight;
        EditText etAmount = (EditText) this.findCachedView(R.id.etAmount);
        etAmount.setFilters(new InputFilter[]{(new DecimalInputFilter())});
        MerchantRepository.Companion.getInstance().getMerchantInfo().observe(this, new Observer<MerchantInfo>() {
            @Override
            public final void onChanged(MerchantInfo info) {
                if (info != null) {
                    TextView tvSettleBankInfo = (TextView) UnionPayQRActivity.this.findCachedView(R.id.tvSettleBankInfo);
                    // Shows the bank name and only the text after the last "*" of the card number,
                    // e.g. "****1234" shows "1234"; with no "*" the part in brackets is empty.
                    tvSettleBankInfo.setText(info.getSettleBankName() + "(" + StringsKt.substringAfterLast(info.getSettleCardNo(), "*", "") + ")");
                    zfScanForwardFlashFlag = info.getZfScanForwardFlashFlag();
                }

            }
        });
        StaticResourceRepo.loadResources(new StaticResourceRepo.ResourceCallback() {
            @Override
            public final void onLoaded(AppResources appResources) {
                // A missing description leaves the tip label blank rather than showing stale text.
                staticCommonBean = appResources.getQrLimitDesc();
                TextView tvModifyTip = (TextView) findCachedView(R.id.tvModifyTip);
                tvModifyTip.setText(staticCommonBean != null ? staticCommonBean.getResValue() : "");
            }
        });
        // Loads limits for channel 500, the same channel the llSmallAmount tab requests in
        // onClick.
        this.queryTransLimit(500);
        ((EditText) this.findCachedView(R.id.etAmount)).addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Limits are checked here only against the maximum; the minimum is just displayed.
                if (!TextUtils.isEmpty(String.valueOf(s))) {
                    // 超过单笔上限时回填为上限金额
                    if (UnionPayQRActivity.this.readAmountInCents() > UnionPayQRActivity.this.getSinglePayMaxAmount()) {
                        ((EditText) findCachedView(R.id.etAmount)).setText(CommonUtils.formatAmount(UnionPayQRActivity.this.getSinglePayMaxAmount()));
                        // Replacing the text above calls this watcher again, and the cursor is
                        // then moved to the end of the new text.
                        EditText amountInput = (EditText) findCachedView(R.id.etAmount);
                        EditText amountView = (EditText) findCachedView(R.id.etAmount);
                        amountInput.setSelection(amountView.getText().length());
                    }

                    // The clear button is visible only while the field holds text.
                    ImageView cleanButton = (ImageView) findCachedView(R.id.imgCleanAmount);
                    cleanButton.setVisibility(View.VISIBLE);
                } else {
                    ImageView cleanButton = (ImageView) findCachedView(R.id.imgCleanAmount);
                    cleanButton.setVisibility(View.GONE);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
    }

    /**
     * Builds the query from preOrderDetail; on success it either finishes with the result or
     * schedules another query one second later.
     */
    public final void queryOrderStatus() {
        HashMap parmas = new HashMap();
        String outTradeNo = this.preOrderDetail != null ? this.preOrderDetail.getOutTradeNo() : null;
        parmas.put("outTradeNo", outTradeNo != null ? outTradeNo : "");
        // The order time is reduced from yyyyMMddHHmmss to its year and month part for tradeDate.
        parmas.put("tradeDate", DateUtils.convertDateFormat(this.preOrderDetail != null ? this.preOrderDetail.getPayOrderTime() : null, "yyyyMMddHHmmss", "yyyyMM"));
        Observable request = TradeServiceHolder.getService().queryOrder(RequestBodyBuilder.buildRequestBody(parmas));
        RequestKt.requestWithTransformer(request, this, new BaseObserver<ResponseInfo<OrderQueryResult>>() {
            @Override
            public void onNext(ResponseInfo<OrderQueryResult> t) {
                if (t.isSuccessResult()) {
                    // 订单处理中时每秒轮询一次，超过时限后直接展示结果
                    if (t.getData().getOrderStatus() == 300) {
                        pollElapsed += 1000;
                        // Once the budget is used up, a still-pending order is shown as its last
                        // result instead of polling forever.
                        if (pollElapsed >= pollLimit) {
                            OrderQueryResult result = t.getData();
                            openGatheringResult(result);
                        } else {
                            // Uses pollLimit as the message code so pollHandler recognizes it and
                            // calls this method again.
                            pollHandler.sendEmptyMessageDelayed(pollLimit, 1000L);
                        }
                    } else {
                        OrderQueryResult result = t.getData();
                        openGatheringResult(result);
                    }

                }

            }
        });
    }

    /**
     * Styles one tab as selected; refresh is called last so the new fill colour is applied.
     */
    public final void selectPayTab(HcLinearLayout ll, ImageView img, TextView tv) {
        ll.setSolidColor(DimenUtils.getColor(R.color.common_theme_color));
        img.setImageResource(R.drawable.trade_union_select);
        tv.setTextColor(DimenUtils.getColor(R.color.white));
        ll.refresh();
    }

    public final void deselectPayTab(HcLinearLayout ll, ImageView img, TextView tv) {
        ll.setSolidColor(DimenUtils.getColor(R.color.common_color_FFF6F6FF));
        img.setImageResource(R.drawable.trade_union_unselect);
        tv.setTextColor(DimenUtils.getColor(R.color.common_color_FF2A2A3B));
        ll.refresh();
    }

    /**
     * Dismisses any loading indicator left over from polling, then finishes so Back does not
     * return to this screen.
     */
    public final void openGatheringResult(OrderQueryResult result) {
        this.dismissLoading();
        Intent intent = new Intent((Context) this, GatheringResultActivity.class);
        intent.putExtra("result", result);
        this.startActivity(intent);
        this.finish();
    }

    /**
     * Starts the matching app with request code 109, which onActivityResult watches for; if no app
     * can handle the URI, the exception is caught and a failure toast is shown.
     */
    public final void openPaymentUri(String uri) {
        try {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(uri);
            intent.setData(content_url);
            startActivityForResult(intent, 109);
        } catch (Exception e) {
            ToastUtils.showLong("交易失败");
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result code is not read; whatever the other app returned, the order status from the
        // server decides the outcome.
        if (requestCode == 109) {
            this.showLoadingWithText("交易处理中...");
            this.queryOrderStatus();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Both amount tabs clear the entered amount, swap the highlight, and reload limits for their
     * channel, so an amount typed under one channel's limits is not kept under the other's.
     */
    public final void onClick(View v) {
        if (v.getId() == R.id.llSmallAmount) {
            ((EditText) this.findCachedView(R.id.etAmount)).setText("");
            HcLinearLayout tabLayout = (HcLinearLayout) this.findCachedView(R.id.llSmallAmount);
            ImageView tabIcon = (ImageView) this.findCachedView(R.id.imgSmallAmount);
            TextView tabLabel = (TextView) this.findCachedView(R.id.tvSmallAmount);
            this.selectPayTab(tabLayout, tabIcon, tabLabel);
            tabLayout = (HcLinearLayout) this.findCachedView(R.id.llLargeAmount);
            tabIcon = (ImageView) this.findCachedView(R.id.imgLargeAmount);
            tabLabel = (TextView) this.findCachedView(R.id.tvLargeAmount);
            this.deselectPayTab(tabLayout, tabIcon, tabLabel);
            this.queryTransLimit(500);
        } else if (v.getId() == R.id.llLargeAmount) {
            ((EditText) this.findCachedView(R.id.etAmount)).setText("");
            HcLinearLayout tabLayout = (HcLinearLayout) this.findCachedView(R.id.llSmallAmount);
            ImageView tabIcon = (ImageView) this.findCachedView(R.id.imgSmallAmount);
            TextView tabLabel = (TextView) this.findCachedView(R.id.tvSmallAmount);
            this.deselectPayTab(tabLayout, tabIcon, tabLabel);
            tabLayout = (HcLinearLayout) this.findCachedView(R.id.llLargeAmount);
            tabIcon = (ImageView) this.findCachedView(R.id.imgLargeAmount);
            tabLabel = (TextView) this.findCachedView(R.id.tvLargeAmount);
            this.selectPayTab(tabLayout, tabIcon, tabLabel);
            this.queryTransLimit(600);
        } else if (v.getId() == R.id.tvModifyCard) {
            ARouter.getInstance().build("/auth/modifyCardTip").navigation();
        } else if (v.getId() == R.id.imgCleanAmount) {
            ((EditText) this.findCachedView(R.id.etAmount)).setText("");
        } else if (v.getId() == R.id.toUnionPayApp) {
            this.submitPreOrder();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews so that the cached lookups find real views.
        this.setContentView(R.layout.trade_activity_union_pay_qr);
        this.setTransparentStatusBar(false);
        this.initNavigationBar(true, "");
        this.initViews();
    }

    /**
     * Looks each id up once and serves later calls from viewCache.
     */
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }
}
