/*
 * Shows the outcome of a merchant's store-cashier application. onCreate binds the edit button and
 * then requests the merchant detail. The returned tripartite status decides which picture,
 * headline and tip showResult puts on screen. If the request answers without success, the status
 * in the shared MerchantRepository cache is used instead. For the two failure statuses,
 * loadFailReason fetches the review remark in a second request and writes it into the tip when
 * that request answers.
 */
package com.galbevo.melrevan.ui.realMerchant;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import app.net.BaseObserver;
import app.net.RequestBodyBuilder;
import app.base.BaseActivity;
import app.image.upload.RequestKt;
import app.common.merchant.MerchantRepository;
import app.common.network.ApiProvider;
import app.network.ApiClient;

import com.galbevo.commonbase.widget.HcLinearLayout;
import com.galbevo.commonbase.widget.HcTextView;
import com.galbevo.commonbusiness.entity.MerchantInfo;
import com.galbevo.commonbusiness.entity.ResponseInfo;
import com.galbevo.melrevan.R;
import com.galbevo.melrevan.entity.MerthantEdtBean;

import io.reactivex.Observable;

public final class VerifyResultActivity extends BaseActivity {
    /**
     * Map from view id to the View found for it; findViewCached creates it lazily, so it is null
     * until the first lookup.
     */
    public java.util.HashMap _$_findViewCache;

    /**
     * The merchant id comes from the repository's cached merchant info. When that info or its id
     * is missing, an empty string is sent, so the request is still made.
     */
    public final void loadFailReason() {
        java.util.HashMap hashMap = new java.util.HashMap();
        MerchantInfo merchantInfo = (MerchantInfo) MerchantRepository.Companion.getLazyInstance().getMerchantInfo().getValue();
        String merchantId = merchantInfo == null ? null : merchantInfo.getMerchantId();
        hashMap.put("merchantId", merchantId == null ? "" : merchantId);
        showLoading();
        Observable observable = ApiClient.getApiService().getUpgradeInfo(RequestBodyBuilder.buildRequestBody(hashMap));
        RequestKt.requestWithTransformer(observable, this, new BaseObserver<ResponseInfo<MerthantEdtBean>>(this) {
            @Override
            public void onNext(ResponseInfo<MerthantEdtBean> t) {
                // Only a successful response touches the screen. It fills tvTipInfo, which the
                // failure cases of showResult leave unset.
                if (t.isSuccessResult()) {
                    TextView tvTipInfo = (TextView) VerifyResultActivity.this.findViewCached(R.id.tvTipInfo);
                    tvTipInfo.setText("失败原因：" + t.getData().getRemark());
                }
            }
        });
    }

    public final void loadMerchantStatus() {
        Observable observable = ApiProvider.getService().getMerchantDetail(RequestBodyBuilder.buildEmptyRequestBody());
        RequestKt.request(observable, new BaseObserver<ResponseInfo<MerchantInfo>>() {
            @Override
            public void onNext(ResponseInfo<MerchantInfo> t) {
                if (t.isSuccessResult()) {
                    VerifyResultActivity.this.showResult(t.getData().getTripartiteStatus());
                } else {
                    // Fall back to the cached merchant info; a missing status leaves the screen as it is
                    MerchantInfo merchantInfo = (MerchantInfo) MerchantRepository.Companion.getLazyInstance().getMerchantInfo().getValue();
                    Integer status = merchantInfo != null ? merchantInfo.getTripartiteStatus() : null;
                    if (status != null) {
                        VerifyResultActivity.this.showResult(status);
                    }
                }
            }

            // Errors get only the base observer's handling. showResult is not called, so the
            // layout's initial content stays.
            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }

    /**
     * The listener is bound at creation whether or not the button is visible; showResult reveals
     * the button only for statuses 500 and 600.
     */
    public final void bindEditInfoClick() {
        HcTextView edtInfoView = (HcTextView) findViewCached(R.id.edtInfoView);
        edtInfoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ARouter.getInstance().build("/app/upgradeInfo").navigation();
                // Closing this screen after opening the edit route means that going back from the
                // edit screen does not return to this result.
                finish();
            }
        });
    }

    /**
     * Each case sets only the views it needs and hides none. Views a case skips keep their layout
     * state, so llHcLinearLayout appears only for 300 and edtInfoView only for 500 and 600.
     */
    public final void showResult(int tripartiteStatus) {
        switch (tripartiteStatus) {
            case 300: {
                ImageView ivResultPic = (ImageView) findViewCached(R.id.ivResultPic);
                ivResultPic.setImageResource(R.drawable.mine_result_success);
                HcLinearLayout llHcLinearLayout = (HcLinearLayout) findViewCached(R.id.llHcLinearLayout);
                llHcLinearLayout.setVisibility(View.VISIBLE);
                TextView tvResultInfo = (TextView) findViewCached(R.id.tvResultInfo);
                tvResultInfo.setText("店面收银开通成功");
                TextView tvTipInfo = (TextView) findViewCached(R.id.tvTipInfo);
                tvTipInfo.setText("您申请的店面收银开通成功，您当前已升级为店面收银商户");
                break;
            }
            case 500: {
                // The remark request starts before the views are set. Its answer arrives later and
                // fills the tip.
                loadFailReason();
                ImageView ivResultPic2 = (ImageView) findViewCached(R.id.ivResultPic);
                ivResultPic2.setImageResource(R.drawable.mine_result_fail);
                TextView tvResultInfo2 = (TextView) findViewCached(R.id.tvResultInfo);
                tvResultInfo2.setText("店铺资料审核失败");
                HcTextView edtInfoView = (HcTextView) findViewCached(R.id.edtInfoView);
                edtInfoView.setVisibility(View.VISIBLE);
                break;
            }
            // Same as 500, differing only in the headline text.
            case 600: {
                loadFailReason();
                ImageView ivResultPic3 = (ImageView) findViewCached(R.id.ivResultPic);
                ivResultPic3.setImageResource(R.drawable.mine_result_fail);
                TextView tvResultInfo3 = (TextView) findViewCached(R.id.tvResultInfo);
                tvResultInfo3.setText("店面收银开通失败");
                HcTextView edtInfoView2 = (HcTextView) findViewCached(R.id.edtInfoView);
                edtInfoView2.setVisibility(View.VISIBLE);
                break;
            }
            // Any other status, for example 0, gets the success picture and the
            // submitted-and-under-review texts.
            default: {
                ImageView ivResultPic4 = (ImageView) findViewCached(R.id.ivResultPic);
                ivResultPic4.setImageResource(R.drawable.mine_result_success);
                TextView tvResultInfo4 = (TextView) findViewCached(R.id.tvResultInfo);
                tvResultInfo4.setText("资料提交成功");
                TextView tvTipInfo2 = (TextView) findViewCached(R.id.tvTipInfo);
                tvTipInfo2.setText("已为您预开通店面收银，资料将T+1个工作日内完成审核，请留意APP消息通知。");
                break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before bindEditInfoClick, because every lookup goes through
        // findViewById on it.
        setContentView(R.layout.activity_verify_result);
        setStatusBarColor(R.color.mine_status_white, true);
        initNavigationBar(true, "店面收银状态");
        bindEditInfoClick();
        loadMerchantStatus();
    }

    // Looks up views by id once and caches them
    public View findViewCached(int i) {
        if (_$_findViewCache == null) {
            _$_findViewCache = new java.util.HashMap();
        }
        View view = (View) _$_findViewCache.get(Integer.valueOf(i));
        // A lookup that finds no view stores null. The next call looks it up again, because get
        // returns null for that key as well.
        if (view == null) {
            view = this.findViewById(i);
            _$_findViewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }
}
