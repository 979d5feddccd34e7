/*
 * Shows a confirmation screen with a white status bar and an untitled navigation bar. Tapping the
 * view with id tvGoMain routes to the "/app/main" path through ARouter.
 */
package com.galbevo.machine.ui;

import android.os.Bundle;
import android.view.View;

import com.galbevo.machine.R;

import com.alibaba.android.arouter.launcher.ARouter;

import app.base.BaseActivity;

public final class BindSnSuccessActivity extends BaseActivity {

    /**
     * Clicks from any view other than tvGoMain are ignored.
     */
    public final void onClick(View v) {
        if (v.getId() == R.id.tvGoMain) {
            ARouter.getInstance().build("/app/main").navigation();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.machine_activity_bind_sn_success);
        setStatusBarColor(R.color.common_bg_white, true);
        initNavigationBar(true, "");
    }
}
