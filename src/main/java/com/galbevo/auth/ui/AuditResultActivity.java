package com.galbevo.auth.ui;

import com.galbevo.auth.R;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.base.BaseActivity;
import app.common.holder.DataHolder;

import com.galbevo.commonbase.widget.HcLinearLayout;

import androidx.core.text.HtmlCompat;

import com.alibaba.android.arouter.launcher.ARouter;

import java.util.HashMap;

import kotlin.jvm.internal.Intrinsics;

/**
 * Shows the audit outcome taken from the isSuccess, tips and errorMsg intent extras. A missing
 * isSuccess counts as failure.
 */
public final class AuditResultActivity extends BaseActivity {
    public HashMap _$_findViewCache;
    public String errorMsg;
    public int mode;
    public boolean success;

    public final void showResult() {
        this.success = getIntent().getBooleanExtra("isSuccess", false);
        String errorExtra = getIntent().getStringExtra("errorMsg");
        // A missing errorMsg extra becomes an empty string, so the text set below never sees null.
        this.errorMsg = errorExtra == null ? "" : errorExtra;
        if (this.success) {
            LinearLayout llSuccess = (LinearLayout) _$_findCachedViewById(R.id.llSuccess);
            Intrinsics.checkNotNullExpressionValue(llSuccess, "llSuccess");
            llSuccess.setVisibility(View.VISIBLE);
            CharSequence stringExtra = getIntent().getStringExtra("tips");
            // Without tips, the tips block is hidden and the default success text stays. With
            // tips, that text is hidden and the tips are shown instead.
            if (stringExtra == null || stringExtra.length() == 0) {
                HcLinearLayout llTips = (HcLinearLayout) _$_findCachedViewById(R.id.llTips);
                Intrinsics.checkNotNullExpressionValue(llTips, "llTips");
                llTips.setVisibility(View.GONE);
            } else {
                TextView tvSuccess = (TextView) _$_findCachedViewById(R.id.tvSuccess);
                Intrinsics.checkNotNullExpressionValue(tvSuccess, "tvSuccess");
                tvSuccess.setVisibility(View.GONE);
                HcLinearLayout llTips = (HcLinearLayout) _$_findCachedViewById(R.id.llTips);
                Intrinsics.checkNotNullExpressionValue(llTips, "llTips");
                llTips.setVisibility(View.VISIBLE);
                TextView tvTips = (TextView) _$_findCachedViewById(R.id.tvTips);
                Intrinsics.checkNotNullExpressionValue(tvTips, "tvTips");
                tvTips.setText(stringExtra);
            }
        } else {
            LinearLayout llFail = (LinearLayout) _$_findCachedViewById(R.id.llFail);
            Intrinsics.checkNotNullExpressionValue(llFail, "llFail");
            llFail.setVisibility(View.VISIBLE);
            TextView tvErrorMsg = (TextView) _$_findCachedViewById(R.id.tvErrorMsg);
            Intrinsics.checkNotNullExpressionValue(tvErrorMsg, "tvErrorMsg");
            String str = this.errorMsg;
            if (str == null) {
                str = "";
            }
            tvErrorMsg.setText(HtmlCompat.fromHtml(str, HtmlCompat.FROM_HTML_MODE_COMPACT));
        }
        ((LinearLayout) findViewById(R.id.ll_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // After success, back opens the main screen before closing. After failure, it only
                // closes this screen.
                if (AuditResultActivity.this.success) {
                    ARouter.getInstance().build("/app/main").navigation();
                    AuditResultActivity.this.finish();
                    return;
                }
                AuditResultActivity.this.finish();
            }
        });
    }

    public final void onClick(View view) {
        Intrinsics.checkNotNullParameter(view, "v");
        int id = view.getId();
        if (id != R.id.tvBindsn) {
            if (id == R.id.tvModify) {
                int currentMode = this.mode;
                // Modes 0 and 2 just close this screen. Any other mode opens the main screen
                // first.
                if (currentMode == 0 || currentMode == 2) {
                    finish();
                    return;
                } else {
                    ARouter.getInstance().build("/app/main").navigation();
                    finish();
                    return;
                }
            }
            return;
        }
        // tvBindsn always opens the main screen, then closes.
        ARouter.getInstance().build("/app/main").navigation();
        finish();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.auth_activity_audit_result);
        setStatusBarColor(R.color.common_bg_white, true);
        initNavigationBar(true, "");
        // Runs after setContentView because it looks up views in that layout.
        showResult();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs on every destroy, after success and failure alike.
        org.greenrobot.eventbus.EventBus.getDefault().post(new DataHolder(20));
    }

    /**
     * Lazy id-to-view cache. A null lookup is stored but is not treated as a hit, so it is looked
     * up again on the next call.
     */
    public View _$_findCachedViewById(int viewId) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View view = (View) this._$_findViewCache.get(Integer.valueOf(viewId));
        if (view == null) {
            View findViewById = findViewById(viewId);
            this._$_findViewCache.put(Integer.valueOf(viewId), findViewById);
            return findViewById;
        }
        return view;
    }

    public static final boolean isSuccessResult(AuditResultActivity auditResultActivity) {
        return auditResultActivity.success;
    }
}
