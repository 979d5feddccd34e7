/*
 * Manages SVIP renewal. onCreate calls initPopups, which builds both popups, takes the shared
 * MerchantRepository and observes its merchant info for this activity's lifecycle. Each non-null
 * update runs bindMerchantInfo, which fills the header, the expiry text and the auto-renew state.
 * For a current SVIP it also calls loadRenewProduct, whose result showRenewProduct draws. The text
 * in tvRenewState doubles as state: the rlCancelRenew click handler reads it to pick the
 * RenewPopup mode. Cancelling goes from showCancelSvipDialog to cancelAutoRenew, which shows a
 * loading indicator, posts the request, reloads merchant info on success and finishes; both
 * requests hide the indicator in onNext and onError alike.
 */
package com.galbevo.melrevan.ui.vip;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.galbevo.commonbase.widget.HcRelativeLayout;
import com.galbevo.commonbusiness.entity.MerchantInfo;
import com.galbevo.commonbusiness.entity.ResponseInfo;
import com.galbevo.melrevan.R;
import com.galbevo.melrevan.entity.RenewProductBean;

import app.net.BaseObserver;
import app.net.RequestBodyBuilder;
import app.base.BaseActivity;
import app.util.CommonUtils;
import app.util.ImageLoader;
import app.util.DateUtils;
import app.common.merchant.MerchantRepository;
import app.image.upload.RequestKt;
import app.ui.popup.CompleteInfoPopup;
import app.network.ApiClient;

import app.popup.RenewPopup;

import io.reactivex.Observable;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;
import java.util.Objects;

public final class RenewManageActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Maps view ids to views for _$_findCachedViewById; it is created lazily on the first lookup.
     */
    public HashMap _$_findViewCache;
    /**
     * Built in initPopups; the rlCancelRenew handler and onClick use it without null checks, so
     * they depend on initPopups having run.
     */
    public RenewPopup renewPopup;
    public CompleteInfoPopup confirmDialog;
    /**
     * Shared repository instance, assigned in initPopups before observeMerchantInfo reads it.
     */
    public MerchantRepository mAppCache;

    /**
     * Lets the click listener created in bindMerchantInfo reach the popup; it returns null until
     * initPopups has run.
     */
    public final RenewPopup getRenewPopup() {
        return this.renewPopup;
    }

    /**
     * Shows the loading indicator first; both callbacks hide it. Only a success result reloads
     * merchant info and closes the screen; a failed result just hides the indicator and leaves the
     * screen open.
     */
    public final void cancelAutoRenew() {
        showLoading();
        Observable cancelObservable = ApiClient.getApiService().cancelVip(RequestBodyBuilder.buildEmptyRequestBody());
        Intrinsics.checkExpressionValueIsNotNull(cancelObservable, "NewPayWork.getNewPayapi(…questHelp.commonParams())");
        getContext();
        BaseActivity context = (BaseActivity) this;
        getContext();
        BaseObserver observer = new BaseObserver<ResponseInfo<Objects>>((BaseActivity) this) {
            @Override
            public void onNext(ResponseInfo<Objects> t) {
                Intrinsics.checkParameterIsNotNull(t, "t");
                RenewManageActivity.this.dismissLoading();
                if (t.isSuccessResult()) {
                    MerchantRepository.Companion.getLazyInstance().fetchMerchantInfo();
                    RenewManageActivity.this.finish();
                }
            }

            @Override
            public void onError(Throwable e) {
                Intrinsics.checkParameterIsNotNull(e, "e");
                RenewManageActivity.this.dismissLoading();
                // Hides the loading indicator before handing the error to the base observer, so it
                // never stays on screen after a failure.
                super.onError(e);
            }
        };
        RequestKt.requestWithTransformer(cancelObservable, context, observer);
    }

    /**
     * Must run after mAppCache is set; if it is null the Kotlin intrinsic throws a
     * NullPointerException.
     */
    public final void observeMerchantInfo() {
        MerchantRepository merchantRepository = this.mAppCache;
        if (merchantRepository == null) {
            Intrinsics.throwNpe();
        }
        // Bound to this activity's lifecycle, so updates arrive only while it is active and the
        // observer is removed on destroy. Each update runs the whole bind again, including a new
        // product request for a current SVIP.
        merchantRepository.getMerchantInfo().observe(this, new Observer<MerchantInfo>() {
            @Override
            public void onChanged(MerchantInfo info) {
                // Null updates are ignored, so the views keep their last bound values.
                if (info != null) {
                    RenewManageActivity.this.bindMerchantInfo(info);
                }
            }
        });
    }

    /**
     * Creates the popups and assigns mAppCache before observing, because observeMerchantInfo reads
     * mAppCache.
     */
    public final void initPopups() {
        this.renewPopup = new RenewPopup(this);
        this.confirmDialog = new CompleteInfoPopup(this);
        this.mAppCache = MerchantRepository.Companion.getLazyInstance();
        observeMerchantInfo();
    }

    /**
     * Requests the renewal product with an empty body and passes a successful result to
     * showRenewProduct.
     */
    public final void loadRenewProduct() {
        showLoading();
        Observable product = ApiClient.getApiService().getRenewProduct(RequestBodyBuilder.buildEmptyRequestBody());
        Intrinsics.checkExpressionValueIsNotNull(product, "NewPayWork.getNewPayapi(…questHelp.commonParams())");
        BaseObserver observer = new BaseObserver<ResponseInfo<RenewProductBean>>(this) {
            @Override
            public void onNext(ResponseInfo<RenewProductBean> t) {
                Intrinsics.checkParameterIsNotNull(t, "t");
                RenewManageActivity.this.dismissLoading();
                if (t.isSuccessResult()) {
                    RenewManageActivity renewManageActivity = RenewManageActivity.this;
                    RenewProductBean data = t.getData();
                    // A success response with null data throws here and never reaches
                    // showRenewProduct.
                    Intrinsics.checkExpressionValueIsNotNull(data, "t.data");
                    renewManageActivity.showRenewProduct(data);
                }
            }

            @Override
            public void onError(Throwable e) {
                Intrinsics.checkParameterIsNotNull(e, "e");
                RenewManageActivity.this.dismissLoading();
                super.onError(e);
            }
        };
        RequestKt.requestWithTransformer(product, this, observer);
    }

    /**
     * Has three header cases. A current SVIP gets the icon and a "valid until" date. A lapsed
     * member (isHistoryOpenVip) gets the icon cleared and the date marked expired. Anyone else
     * gets "not opened". Dates are turned from the "yyyyMMddHHmmsss" pattern into "yyyy-MM-dd".
     */
    public final void bindMerchantInfo(final MerchantInfo info) {
        Intrinsics.checkParameterIsNotNull(info, "info");
        ImageLoader.load(info.getAvatarImgUrl(), (ImageView) _$_findCachedViewById(com.galbevo.melrevan.R.id.ivUser), (int) R.mipmap.default_user_logo);
        TextView tvUserName = (TextView) _$_findCachedViewById(com.galbevo.melrevan.R.id.tvUserName);
        Intrinsics.checkExpressionValueIsNotNull(tvUserName, "tvUserName");
        tvUserName.setText(info.getRealName());
        if (info.isSuperVip()) {
            ((ImageView) _$_findCachedViewById(com.galbevo.melrevan.R.id.ivSvip)).setImageResource(R.mipmap.svip_icon);
            TextView tvEndTime = (TextView) _$_findCachedViewById(com.galbevo.melrevan.R.id.tvEndTime);
            Intrinsics.checkExpressionValueIsNotNull(tvEndTime, "tvEndTime");
            StringBuilder sb = new StringBuilder();
            sb.append("有效期至 ");
            sb.append(DateUtils.convertDateFormat(info.getVipValidityPeriod(), "yyyyMMddHHmmsss", "yyyy-MM-dd"));
            tvEndTime.setText(sb.toString());
        } else {
            ((ImageView) _$_findCachedViewById(com.galbevo.melrevan.R.id.ivSvip)).setImageResource(0);
            if (info.isHistoryOpenVip()) {
                TextView tvEndTime2 = (TextView) _$_findCachedViewById(com.galbevo.melrevan.R.id.tvEndTime);
                Intrinsics.checkExpressionValueIsNotNull(tvEndTime2, "tvEndTime");
                StringBuilder sb2 = new StringBuilder();
                sb2.append(DateUtils.convertDateFormat(info.getVipValidityPeriod(), "yyyyMMddHHmmsss", "yyyy-MM-dd"));
                sb2.append(" 已过期");
                tvEndTime2.setText(sb2.toString());
            } else {
                TextView tvEndTime3 = (TextView) _$_findCachedViewById(com.galbevo.melrevan.R.id.tvEndTime);
                Intrinsics.checkExpressionValueIsNotNull(tvEndTime3, "tvEndTime");
                tvEndTime3.setText("未开通");
            }
        }
        // For a current SVIP, the rlCancelRenew row is revealed by showRenewProduct once the
        // product arrives. A lapsed member with auto-renew on gets it revealed here. Otherwise
        // this method leaves its visibility unchanged.
        if (info.isSuperVip()) {
            loadRenewProduct();
        } else if (info.isHistoryOpenVip() && info.isAutoRenewal()) {
            HcRelativeLayout rlCancelRenew = (HcRelativeLayout) _$_findCachedViewById(com.galbevo.melrevan.R.id.rlCancelRenew);
            Intrinsics.checkExpressionValueIsNotNull(rlCancelRenew, "rlCancelRenew");
            rlCancelRenew.setVisibility(View.VISIBLE);
        }
        // The strings written here, "已开启" (on) and "已关闭" (off), are compared exactly in the
        // rlCancelRenew handler below, so both places must change together.
        if (info.isAutoRenewal()) {
            TextView tvRenewState = (TextView) _$_findCachedViewById(com.galbevo.melrevan.R.id.tvRenewState);
            Intrinsics.checkExpressionValueIsNotNull(tvRenewState, "tvRenewState");
            tvRenewState.setText("已开启");
            ((ImageView) _$_findCachedViewById(com.galbevo.melrevan.R.id.ivRenewState)).setImageResource(R.mipmap.btn_accept_n);
        } else {
            TextView tvRenewState2 = (TextView) _$_findCachedViewById(com.galbevo.melrevan.R.id.tvRenewState);
            Intrinsics.checkExpressionValueIsNotNull(tvRenewState2, "tvRenewState");
            tvRenewState2.setText("已关闭");
            ((ImageView) _$_findCachedViewById(com.galbevo.melrevan.R.id.ivRenewState)).setImageResource(R.mipmap.btn_accept_d);
        }
        // rlCloseSvip is visible only while SVIP deduction is open and gone otherwise.
        if (info.isSVipOpenDeduct()) {
            HcRelativeLayout rlCloseSvip = (HcRelativeLayout) _$_findCachedViewById(com.galbevo.melrevan.R.id.rlCloseSvip);
            Intrinsics.checkExpressionValueIsNotNull(rlCloseSvip, "rlCloseSvip");
            rlCloseSvip.setVisibility(View.VISIBLE);
            ((HcRelativeLayout) _$_findCachedViewById(com.galbevo.melrevan.R.id.rlCloseSvip)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    RenewManageActivity.this.showCancelSvipDialog();
                }
            });
        } else {
            HcRelativeLayout rlCloseSvip2 = (HcRelativeLayout) _$_findCachedViewById(com.galbevo.melrevan.R.id.rlCloseSvip);
            Intrinsics.checkExpressionValueIsNotNull(rlCloseSvip2, "rlCloseSvip");
            rlCloseSvip2.setVisibility(View.GONE);
        }
        ((HcRelativeLayout) _$_findCachedViewById(com.galbevo.melrevan.R.id.rlCancelRenew)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TextView tvRenewState = (TextView) RenewManageActivity.this._$_findCachedViewById(com.galbevo.melrevan.R.id.tvRenewState);
                Intrinsics.checkExpressionValueIsNotNull(tvRenewState, "tvRenewState");
                if ("已开启".equals(tvRenewState.getText())) {
                    RenewPopup popup = RenewManageActivity.this.getRenewPopup();
                    String endDate = DateUtils.convertDateFormat(info.getVipValidityPeriod(), "yyyyMMddHHmmsss", "yyyy-MM-dd");
                    Intrinsics.checkExpressionValueIsNotNull(endDate, "TimeUitl.changeTimeForma…-MM-dd\"\n                )");
                    popup.updateState(true, endDate);
                } else {
                    TextView tvRenewState2 = (TextView) RenewManageActivity.this._$_findCachedViewById(com.galbevo.melrevan.R.id.tvRenewState);
                    Intrinsics.checkExpressionValueIsNotNull(tvRenewState2, "tvRenewState");
                    if ("已关闭".equals(tvRenewState2.getText())) {
                        RenewManageActivity.this.getRenewPopup().updateState(false);
                    }
                }
            }
        });
    }

    /**
     * Reveals the product, next-payment amount, next-payment day and cancel-renew rows, then fills
     * them. A period of 30 gives "SVIP·30天", and the price goes through CommonUtils.formatMoney
     * with "元" appended.
     */
    public final void showRenewProduct(RenewProductBean bean) {
        Intrinsics.checkParameterIsNotNull(bean, "bean");
        RelativeLayout rlProduct = (RelativeLayout) _$_findCachedViewById(com.galbevo.melrevan.R.id.rlProduct);
        Intrinsics.checkExpressionValueIsNotNull(rlProduct, "rlProduct");
        rlProduct.setVisibility(View.VISIBLE);
        RelativeLayout rlNextPayMoney = (RelativeLayout) _$_findCachedViewById(com.galbevo.melrevan.R.id.rlNextPayMoney);
        Intrinsics.checkExpressionValueIsNotNull(rlNextPayMoney, "rlNextPayMoney");
        rlNextPayMoney.setVisibility(View.VISIBLE);
        RelativeLayout rlNextPayDay = (RelativeLayout) _$_findCachedViewById(com.galbevo.melrevan.R.id.rlNextPayDay);
        Intrinsics.checkExpressionValueIsNotNull(rlNextPayDay, "rlNextPayDay");
        rlNextPayDay.setVisibility(View.VISIBLE);
        HcRelativeLayout rlCancelRenew = (HcRelativeLayout) _$_findCachedViewById(com.galbevo.melrevan.R.id.rlCancelRenew);
        Intrinsics.checkExpressionValueIsNotNull(rlCancelRenew, "rlCancelRenew");
        rlCancelRenew.setVisibility(View.VISIBLE);
        TextView tvRenewProduct = (TextView) _$_findCachedViewById(com.galbevo.melrevan.R.id.tvRenewProduct);
        Intrinsics.checkExpressionValueIsNotNull(tvRenewProduct, "tvRenewProduct");
        StringBuilder sb = new StringBuilder();
        sb.append("SVIP·");
        sb.append(bean.getVipPeriod());
        sb.append("天");
        tvRenewProduct.setText(sb.toString());
        TextView tvRenewMoney = (TextView) _$_findCachedViewById(com.galbevo.melrevan.R.id.tvRenewMoney);
        Intrinsics.checkExpressionValueIsNotNull(tvRenewMoney, "tvRenewMoney");
        tvRenewMoney.setText(CommonUtils.formatMoney(bean.getNextPrice()) + "元");
        // nextDate is turned into a string and read as "yyyyMMdd". When DateUtils reports that
        // date as expired, today's date is shown in its place; otherwise the converted date is
        // shown.
        if (DateUtils.isExpired(DateUtils.convertDateFormat(String.valueOf(bean.getNextDate()), "yyyyMMdd", "yyyy-MM-dd"), "yyyy-MM-dd")) {
            TextView tvRenewDate = (TextView) _$_findCachedViewById(com.galbevo.melrevan.R.id.tvRenewDate);
            Intrinsics.checkExpressionValueIsNotNull(tvRenewDate, "tvRenewDate");
            tvRenewDate.setText(DateUtils.formatNow("yyyy-MM-dd"));
            return;
        }
        TextView tvRenewDate2 = (TextView) _$_findCachedViewById(com.galbevo.melrevan.R.id.tvRenewDate);
        Intrinsics.checkExpressionValueIsNotNull(tvRenewDate2, "tvRenewDate");
        tvRenewDate2.setText(DateUtils.convertDateFormat(String.valueOf(bean.getNextDate()), "yyyyMMdd", "yyyy-MM-dd"));
    }

    /**
     * Both branches set the same two buttons and title: "取消支付" runs cancelAutoRenew and "我再想想"
     * dismisses the popup. Only the message differs. A merchant who must open VIP is warned that
     * the POS stops taking payments; anyone else, including when no merchant info is loaded yet,
     * is told they lose the discounted rates.
     */
    public final void showCancelSvipDialog() {
        MerchantInfo merchantInfo = (MerchantInfo) MerchantRepository.Companion.getLazyInstance().getMerchantInfo().getValue();
        if (merchantInfo == null || !merchantInfo.isMandatoryOpenVip()) {
            CompleteInfoPopup completeInfoPopup = this.confirmDialog;
            if (completeInfoPopup != null) {
                completeInfoPopup.setCloseButton("取消支付", () -> {
                    cancelAutoRenew();
                    return Unit.INSTANCE;
                });
                if (completeInfoPopup != null) {
                    completeInfoPopup.setCompleteButton("我再想想", () -> {
                        CompleteInfoPopup popup = confirmDialog;
                        if (popup != null) {
                            popup.dismiss();
                        }
                        return Unit.INSTANCE;
                    });
                    if (completeInfoPopup != null) {
                        completeInfoPopup.setTipsText("取消“SVIP支付”？");
                        if (completeInfoPopup != null) {
                            completeInfoPopup.setMessage("取消SVIP支付后，无法享受每笔优惠费率，优质客户等福利");
                            if (completeInfoPopup != null) {
                                completeInfoPopup.showPopupWindow();
                            }
                        }
                    }
                }
            }
            // Ends here so the mandatory-VIP branch below runs only when the merchant info says
            // so.
            return;
        }
        CompleteInfoPopup completeInfoPopup2 = this.confirmDialog;
        if (completeInfoPopup2 != null) {
            completeInfoPopup2.setCloseButton("取消支付", () -> {
                cancelAutoRenew();
                return Unit.INSTANCE;
            });
            if (completeInfoPopup2 != null) {
                completeInfoPopup2.setCompleteButton("我再想想", () -> {
                    CompleteInfoPopup popup = confirmDialog;
                    if (popup != null) {
                        popup.dismiss();
                    }
                    return Unit.INSTANCE;
                });
                if (completeInfoPopup2 != null) {
                    completeInfoPopup2.setTipsText("取消“SVIP支付”？");
                    if (completeInfoPopup2 != null) {
                        completeInfoPopup2.setMessage("取消SVIP支付后，您的POS机将无法正常收款交易");
                        if (completeInfoPopup2 != null) {
                            completeInfoPopup2.showPopupWindow();
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Does not call super; the back key just finishes this activity.
        finish();
    }

    @Override
    public void onClick(View v) {
        // A null view gives a null id and nothing happens; only tvRenewChange is handled, opening
        // RenewPopup in its off state.
        Integer num = v != null ? Integer.valueOf(v.getId()) : null;
        if (num != null && num.intValue() == com.galbevo.melrevan.R.id.tvRenewChange) {
            this.renewPopup.updateState(false);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before initPopups so that views exist whenever the observer binds
        // merchant info.
        setContentView((int) R.layout.activity_renew_mangager);
        setStatusBarColor(com.galbevo.melrevan.R.color.base_page_bg_gray, true);
        initNavigationBar(true, "续费管理");
        initPopups();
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
