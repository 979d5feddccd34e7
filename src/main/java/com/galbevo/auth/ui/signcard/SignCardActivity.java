/*
 * Sets up the card-binding screen: it inflates its layout, colours the status bar with
 * common_bg_white, shows the navigation bar with its title and then calls setupViews.
 */
package com.galbevo.auth.ui.signcard;

import android.os.Bundle;

import com.galbevo.auth.R;

import app.base.BaseActivity;

/**
 * 绑卡签约
 */
public final class SignCardActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.auth_activity_sign_card);
        setStatusBarColor(R.color.common_bg_white, true);
        initNavigationBar(true, "绑卡签约");
        setupViews();
    }

    public final void setupViews() {

    }
}
