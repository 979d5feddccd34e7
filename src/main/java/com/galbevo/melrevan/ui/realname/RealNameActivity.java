/*
 * Entry page for real-name verification. It shows the merchant's name and number from the shared
 * merchant info, and shows the WeChat or Alipay entry only when the merchant has that sub-merchant
 * id. Each entry's button opens RealInfoActivity with a matching "isWeChat" extra. A
 * static-resource load is also started to fill an optional tip.
 */
package com.galbevo.melrevan.ui.realname;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.base.BaseActivity;
import app.util.CommonUtils;
import app.image.upload.AppResources;
import app.image.upload.StaticResourceRepo;
import app.common.merchant.MerchantRepository;

import com.galbevo.commonbase.widget.HcRelativeLayout;
import com.galbevo.commonbase.widget.HcTextView;
import com.galbevo.commonbusiness.entity.MerchantInfo;
import com.galbevo.commonbusiness.entity.StaticCommonBean;
import com.galbevo.melrevan.R;

import androidx.lifecycle.Observer;

public final class RealNameActivity extends BaseActivity {
    public java.util.HashMap _$_findViewCache;

    /**
     * Called once from onCreate after the layout is set. It starts the resource load, subscribes
     * to merchant info and binds the two buttons.
     */
    public final void setupViews() {

        StaticResourceRepo.loadResources(new StaticResourceRepo.ResourceCallback() {
            @Override
            public final void onLoaded(AppResources resources) {
                // AppResources keeps no real-name tip (no key names one), so the layout's defaults stay.
                StaticCommonBean tipBean = null;
                CharSequence tip = tipBean != null ? tipBean.getResValue() : null;
                // The tip is shown only for a non-empty value. Showing it also reveals the tip
                // icon and adds five leading spaces as an indent.
                if (tip != null && tip.length() != 0) {
                    ImageView tvTealImg = (ImageView) findViewCached(R.id.tvTealImg);
                    tvTealImg.setVisibility(View.VISIBLE);
                    TextView tvRealTip = (TextView) findViewCached(R.id.tvRealTip);
                    StaticCommonBean tipBean2 = tipBean;
                    tvRealTip.setText("     " + (tipBean2 != null ? tipBean2.getResValue() : null));
                }
            }
        });
        // Each non-null update rewrites both labels and sets both entries' visibility again, so a
        // later value without a sub-merchant id hides that entry once more.
        MerchantRepository.Companion.getLazyInstance().getMerchantInfo().observe(this, new Observer<MerchantInfo>() {
            @Override
            public void onChanged(MerchantInfo info) {
                if (info != null) {
                    TextView tvMerchantName = (TextView) findViewCached(R.id.tvMerchantName);
                    tvMerchantName.setText("商户名称：" + CommonUtils.toDisplayText(info.getMerchantName()));
                    TextView tvMerchantCode = (TextView) findViewCached(R.id.tvMerchantCode);
                    tvMerchantCode.setText("商户编号：" + info.getMerchantId());
                    // Only show an auth entry when the matching sub-merchant id exists
                    CharSequence wxSubMerId = info.getWxSubMerId();
                    RelativeLayout llWxAuth = (HcRelativeLayout) findViewCached(R.id.llWxAuth);
                    // An empty id counts as missing: a wxSubMerId of "" hides llWxAuth just as
                    // null does.
                    if (wxSubMerId == null || wxSubMerId.length() == 0) {
                        llWxAuth.setVisibility(View.GONE);
                    } else {
                        llWxAuth.setVisibility(View.VISIBLE);
                    }
                    CharSequence aliSubMerId = info.getAliSubMerId();
                    RelativeLayout llZfbAuth = (HcRelativeLayout) findViewCached(R.id.llZfbAuth);
                    if (aliSubMerId == null || aliSubMerId.length() == 0) {
                        llZfbAuth.setVisibility(View.GONE);
                    } else {
                        llZfbAuth.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        HcTextView tvRealWeChat = (HcTextView) findViewCached(R.id.tvRealWeChat);
        tvRealWeChat.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View it) {
                // RealInfoActivity reads this extra to pick the WeChat layout. The false value
                // below picks Alipay, which is also what it shows when the extra is absent.
                startActivity(new Intent(RealNameActivity.this, RealInfoActivity.class).putExtra("isWeChat", true));
            }
        });
        HcTextView tvRealAliPay = (HcTextView) findViewCached(R.id.tvRealAliPay);
        tvRealAliPay.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View it) {
                startActivity(new Intent(RealNameActivity.this, RealInfoActivity.class).putExtra("isWeChat", false));
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_real_name);
        setStatusBarColor(R.color.mine_status_white, true);
        initNavigationBar(true, "实名认证");
        // setupViews looks views up at once, so it runs after the layout and navigation bar are in
        // place.
        setupViews();
    }

    // Looks up views by id once and caches them
    public View findViewCached(int i) {
        if (_$_findViewCache == null) {
            _$_findViewCache = new java.util.HashMap();
        }
        // A lookup that finds no view is stored as null and tried again on the next call, because
        // get returns null for it too.
        View view = (View) _$_findViewCache.get(i);
        if (view == null) {
            view = findViewById(i);
            _$_findViewCache.put(i, view);
        }
        return view;
    }
}
