/*
 * Minimal activity that only inflates the activity_demo layout on creation, with no data loading
 * or listeners of its own.
 */
package com.galbevo.commonbusiness.ui.demo;

import android.os.Bundle;

import com.galbevo.commonbusiness.R;

import app.base.BaseActivity;
import app.base.BaseView;

public final class DemoActivity extends BaseActivity implements BaseView {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_demo);
    }
}
