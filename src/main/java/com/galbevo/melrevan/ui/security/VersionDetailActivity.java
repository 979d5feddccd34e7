/*
 * Shows one version-update entry passed in the launching intent under the "bean" extra: its title,
 * its creation date cut down to the day, and its update text. onCreate calls loadVersionBean,
 * which casts the extra and passes it to showVersionDetail.
 */
package com.galbevo.melrevan.ui.security;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.TextView;

import app.base.BaseActivity;
import app.util.DateUtils;

import com.galbevo.melrevan.R;
import com.galbevo.melrevan.entity.VersionUpdateBean;

import java.util.HashMap;

/**
 * 版本更新/功能介绍详情
 */
public final class VersionDetailActivity extends BaseActivity {

    public VersionUpdateBean mBean;
    public HashMap<Integer, View> viewCache;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_version_detail);
        setStatusBarColor(R.color.mine_status_white, true);
        initNavigationBar(true, "版本功能介绍");

        loadVersionBean();
    }

    public final void loadVersionBean() {
        Parcelable parcelableExtra = getIntent().getParcelableExtra("bean");
        // A missing extra throws NullPointerException during onCreate, so any launcher must supply
        // "bean".
        if (parcelableExtra == null) {
            throw new NullPointerException("null cannot be cast to non-null type com.galbevo.melrevan.entity.VersionUpdateBean");
        } else {
            mBean = (VersionUpdateBean) parcelableExtra;
            showVersionDetail(mBean);
        }
    }

    public final void showVersionDetail(VersionUpdateBean bean) {
        TextView tvTitle = (TextView) findViewCached(R.id.tvTitle);
        tvTitle.setText(String.valueOf(bean.getTitle()));

        TextView tvTime = (TextView) findViewCached(R.id.tvTime);
        // Parses the "yyyy-MM-dd HH:mm:ss" timestamp and keeps only the "yyyy-MM-dd" part,
        // dropping the time of day.
        tvTime.setText(String.valueOf(DateUtils.convertDateFormat(bean.getCreateDate(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd")));

        TextView tvContent = (TextView) findViewCached(R.id.tvContent);
        tvContent.setText(String.valueOf(bean.getUpdateContent()));
    }

    /**
     * Caches each lookup by id; a null result is looked up again on the next call.
     */
    public View findViewCached(int id) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

}
