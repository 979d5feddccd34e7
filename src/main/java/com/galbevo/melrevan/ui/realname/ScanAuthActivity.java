/*
 * Shows a merchant's onboarding progress as two steps and reacts to changes in it. onCreate sets
 * the layout, then observeMerchantInfo subscribes to the merchant info held by MerchantRepository.
 * Each update goes through MerchantInfoObserver to showAuthState, which restyles the llAuth button
 * from the registration status, and to showStep2, which locks or unlocks the llVerify step.
 * regStatus carries the last accepted status between updates, so a processing state can only be
 * replaced by a final one. Taps on llAuth go to submitAuth; taps on llVerify open the realname
 * route and close the screen. Every view is fetched through a per-activity id cache.
 */
package com.galbevo.melrevan.ui.realname;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;

import app.base.BaseActivity;
import app.common.merchant.MerchantRepository;

import com.alibaba.android.arouter.launcher.ARouter;
import com.galbevo.commonbase.widget.HcLineView2;
import com.galbevo.commonbase.widget.HcLinearLayout;
import com.galbevo.commonbase.widget.HcTextView;
import com.galbevo.commonbusiness.entity.MerchantInfo;
import com.galbevo.melrevan.R;

import java.util.HashMap;

public final class ScanAuthActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Relays each merchant info update to the screen, the registration status first and then
     * whether step two is unlocked; both getters are called directly, so it expects a non-null
     * value.
     */
    public static final class MerchantInfoObserver implements Observer<MerchantInfo> {
        public final ScanAuthActivity activity;

        public MerchantInfoObserver(ScanAuthActivity scanAuthActivity) {
            this.activity = scanAuthActivity;
        }

        @Override
        public final void onChanged(MerchantInfo merchantInfo) {
            this.activity.showAuthState(merchantInfo.getRegStatus());
            this.activity.showStep2(merchantInfo.isAuthDy());
        }
    }

    /**
     * Maps view ids to views found by _$_findCachedViewById and is created on the first lookup.
     */
    public HashMap _$_findViewCache;
    /**
     * Last accepted registration status; it starts at 0, so the first update passes the guard in
     * showAuthState whatever its value.
     */
    public int regStatus;
    /**
     * Main-thread handler made in observeMerchantInfo; onDestroy clears its queue and relies on
     * onCreate having created it.
     */
    public Handler handler;

    /**
     * Restyles the llAuth button for a status code. Example: with regStatus 100, a later 400 is
     * dropped and the button stays on processing, while a later 200 replaces it. Only 400 leaves
     * the button clickable, and only 100 shows the spinner in place of the icon.
     */
    public final void showAuthState(int state) {
        // While processing (100), only success (200) or failure (300) may replace the state.
        if (100 != this.regStatus || 200 == state || 300 == state) {
            // The code is stored before the switch, so an unknown code such as 500 is kept even
            // though the default branch changes no view; after that, any code is accepted again
            // because regStatus is no longer 100.
            this.regStatus = state;
            switch (state) {
                case 100: {
                    ((TextView) _$_findCachedViewById(R.id.tvAuth)).setText("正在处理中");
                    ((HcLinearLayout) _$_findCachedViewById(R.id.llAuth)).setClickable(false);
                    ((TextView) _$_findCachedViewById(R.id.tvAuth)).setTextColor(ContextCompat.getColor(this, R.color.mine_status_white));
                    ((HcLinearLayout) _$_findCachedViewById(R.id.llAuth)).setStartColor(ContextCompat.getColor(this, R.color.mine_gradient_start));
                    ((HcLinearLayout) _$_findCachedViewById(R.id.llAuth)).setEndColor(ContextCompat.getColor(this, R.color.mine_gradient_end));
                    ((HcLinearLayout) _$_findCachedViewById(R.id.llAuth)).setSolidColor(0);
                    ((HcLinearLayout) _$_findCachedViewById(R.id.llAuth)).setRadius(getResources().getDimension(R.dimen.mine_auth_radius));
                    // The spinner takes the icon's place.
                    ((ProgressBar) _$_findCachedViewById(R.id.progress)).setVisibility(View.VISIBLE);
                    ((ImageView) _$_findCachedViewById(R.id.ivIcon)).setVisibility(View.GONE);
                    ((HcLinearLayout) _$_findCachedViewById(R.id.llAuth)).refresh();
                    return;
                }
                // Success and failure share one style with a solid light background and differ
                // only in text, text color and icon.
                case 200: {
                    ((TextView) _$_findCachedViewById(R.id.tvAuth)).setText("进件成功");
                    ((HcLinearLayout) _$_findCachedViewById(R.id.llAuth)).setClickable(false);
                    ((TextView) _$_findCachedViewById(R.id.tvAuth)).setTextColor(ContextCompat.getColor(this, R.color.mine_success_green));
                    ((HcLinearLayout) _$_findCachedViewById(R.id.llAuth)).setStartColor(-1);
                    ((HcLinearLayout) _$_findCachedViewById(R.id.llAuth)).setEndColor(-1);
                    ((HcLinearLayout) _$_findCachedViewById(R.id.llAuth)).setSolidColor(ContextCompat.getColor(this, R.color.mine_light_bg));
                    ((HcLinearLayout) _$_findCachedViewById(R.id.llAuth)).setRadius(getResources().getDimension(R.dimen.mine_auth_radius));
                    ((ProgressBar) _$_findCachedViewById(R.id.progress)).setVisibility(View.GONE);
                    ((ImageView) _$_findCachedViewById(R.id.ivIcon)).setVisibility(View.VISIBLE);
                    ((ImageView) _$_findCachedViewById(R.id.ivIcon)).setImageResource(R.drawable.mine_ic_auth_success);
                    ((HcLinearLayout) _$_findCachedViewById(R.id.llAuth)).refresh();
                    return;
                }
                case 300: {
                    ((TextView) _$_findCachedViewById(R.id.tvAuth)).setText("进件失败，请联系客服");
                    ((HcLinearLayout) _$_findCachedViewById(R.id.llAuth)).setClickable(false);
                    ((TextView) _$_findCachedViewById(R.id.tvAuth)).setTextColor(ContextCompat.getColor(this, R.color.mine_fail_red));
                    ((HcLinearLayout) _$_findCachedViewById(R.id.llAuth)).setStartColor(-1);
                    ((HcLinearLayout) _$_findCachedViewById(R.id.llAuth)).setEndColor(-1);
                    ((HcLinearLayout) _$_findCachedViewById(R.id.llAuth)).setSolidColor(ContextCompat.getColor(this, R.color.mine_light_bg));
                    ((HcLinearLayout) _$_findCachedViewById(R.id.llAuth)).setRadius(getResources().getDimension(R.dimen.mine_auth_radius));
                    ((ProgressBar) _$_findCachedViewById(R.id.progress)).setVisibility(View.GONE);
                    ((ImageView) _$_findCachedViewById(R.id.ivIcon)).setVisibility(View.VISIBLE);
                    ((ImageView) _$_findCachedViewById(R.id.ivIcon)).setImageResource(R.drawable.mine_ic_auth_fail);
                    ((HcLinearLayout) _$_findCachedViewById(R.id.llAuth)).refresh();
                    return;
                }
                // The one state that leaves llAuth clickable, with neither spinner nor icon shown.
                case 400: {
                    ((TextView) _$_findCachedViewById(R.id.tvAuth)).setText("去进件");
                    ((HcLinearLayout) _$_findCachedViewById(R.id.llAuth)).setClickable(true);
                    ((TextView) _$_findCachedViewById(R.id.tvAuth)).setTextColor(ContextCompat.getColor(this, R.color.mine_status_white));
                    ((HcLinearLayout) _$_findCachedViewById(R.id.llAuth)).setStartColor(ContextCompat.getColor(this, R.color.mine_gradient_start));
                    ((HcLinearLayout) _$_findCachedViewById(R.id.llAuth)).setEndColor(ContextCompat.getColor(this, R.color.mine_gradient_end));
                    ((HcLinearLayout) _$_findCachedViewById(R.id.llAuth)).setSolidColor(0);
                    ((HcLinearLayout) _$_findCachedViewById(R.id.llAuth)).setRadius(getResources().getDimension(R.dimen.mine_auth_radius));
                    ((ProgressBar) _$_findCachedViewById(R.id.progress)).setVisibility(View.GONE);
                    ((ImageView) _$_findCachedViewById(R.id.ivIcon)).setVisibility(View.GONE);
                    ((HcLinearLayout) _$_findCachedViewById(R.id.llAuth)).refresh();
                    return;
                }
                default:
                    return;
            }
        }
    }

    /**
     * Locks or unlocks the second step: false greys the connector line, step badge and title and
     * dims llVerify to 0.3 alpha; true colors them blue or dark and restores full alpha.
     */
    public final void showStep2(boolean isOk) {
        if (!isOk) {
            HcLineView2 vLine = (HcLineView2) _$_findCachedViewById(R.id.vLine);
            vLine.setColor(ContextCompat.getColor(this, R.color.mine_text_gray));
            vLine.redraw();
            ((HcTextView) _$_findCachedViewById(R.id.tvStep2)).setSolidColor(ContextCompat.getColor(this, R.color.mine_step_gray));
            ((TextView) _$_findCachedViewById(R.id.tvStep2Title)).setTextColor(ContextCompat.getColor(this, R.color.mine_text_gray));
            ((HcTextView) _$_findCachedViewById(R.id.tvStep2)).refresh();
            ((HcLinearLayout) _$_findCachedViewById(R.id.llVerify)).setAlpha(0.3f);
            ((HcLinearLayout) _$_findCachedViewById(R.id.llVerify)).setClickable(false);
            return;
        }
        HcLineView2 vLine = (HcLineView2) _$_findCachedViewById(R.id.vLine);
        vLine.setColor(ContextCompat.getColor(this, R.color.mine_main_blue));
        vLine.redraw();
        ((HcTextView) _$_findCachedViewById(R.id.tvStep2)).setSolidColor(ContextCompat.getColor(this, R.color.mine_main_blue));
        ((TextView) _$_findCachedViewById(R.id.tvStep2Title)).setTextColor(ContextCompat.getColor(this, R.color.mine_text_dark));
        ((HcTextView) _$_findCachedViewById(R.id.tvStep2)).refresh();
        ((HcLinearLayout) _$_findCachedViewById(R.id.llVerify)).setAlpha(1.0f);
        ((HcLinearLayout) _$_findCachedViewById(R.id.llVerify)).setClickable(true);
    }

    public final void initViews() {
    }

    /**
     * Creates the handler, then observes with this activity as lifecycle owner, so updates are
     * tied to the activity's lifecycle and stop once it is destroyed.
     */
    public final void observeMerchantInfo() {
        this.handler = new Handler(getMainLooper());
        MerchantRepository.Companion.getLazyInstance().getMerchantInfo().observe(this, new MerchantInfoObserver(this));
        initViews();
    }

    public final void submitAuth() {
        new HashMap();
        showLoading();
    }

    /**
     * A null view or any other id does nothing. llVerify opens the realname route and closes this
     * screen; llAuth calls submitAuth and keeps the screen open.
     */
    @Override
    public void onClick(View v) {
        Integer viewId = v != null ? Integer.valueOf(v.getId()) : null;
        if (viewId == null || viewId.intValue() != R.id.llAuth) {
            if (viewId == null || viewId.intValue() != R.id.llVerify) {
                return;
            }
            ARouter.getInstance().build("/app/realname").navigation();
            finish();
            return;
        }
        submitAuth();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setContentView must run before observeMerchantInfo: an update styles views by id, and
        // before the layout is set findViewById returns null, so those styling calls would fail.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_auth);
        setStatusBarColor(R.color.mine_status_white, true);
        initNavigationBar(true, "扫码进件");
        observeMerchantInfo();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // handler is non-null here because onCreate always creates it through observeMerchantInfo.
        this.handler.removeCallbacksAndMessages(null);
    }

    /**
     * Returns the view for an id, looking it up once and serving later calls from
     * _$_findViewCache. A null result is stored too but reads back as a miss, so an absent id is
     * searched again on every call.
     */
    public View _$_findCachedViewById(int i) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View view = (View) this._$_findViewCache.get(Integer.valueOf(i));
        if (view != null) {
            return view;
        }
        View findViewById = findViewById(i);
        this._$_findViewCache.put(Integer.valueOf(i), findViewById);
        return findViewById;
    }
}
