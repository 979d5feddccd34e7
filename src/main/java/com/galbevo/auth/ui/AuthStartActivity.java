package com.galbevo.auth.ui;

import com.galbevo.auth.R;
import android.os.Bundle;
import android.view.View;

import app.base.BaseActivity;

import com.galbevo.commonbase.widget.HcRelativeLayout;

import com.alibaba.android.arouter.launcher.ARouter;

import java.util.HashMap;

/**
 * Entry screen that only leads on to the main auth flow.
 */
public final class AuthStartActivity extends BaseActivity {
    public HashMap _$_findViewCache;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.auth_activity_start);
        setStatusBarColor(R.color.common_theme_color, false);
        initNavigationBar(true, "完善信息");
        ((HcRelativeLayout) _$_findCachedViewById(R.id.rlStartAuth)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Closes after navigating, so going back from the next screen does not land here.
                ARouter.getInstance().build("/auth/start/main").navigation();
                AuthStartActivity.this.finish();
            }
        });
    }

    /**
     * Lazy id-to-view cache. Null results are not treated as hits and are looked up again.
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
}
