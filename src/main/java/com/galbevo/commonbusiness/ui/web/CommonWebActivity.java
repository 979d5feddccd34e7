package com.galbevo.commonbusiness.ui.web;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galbevo.commonbusiness.R;

import app.base.BaseActivity;

/**
 * The web page screen of route /business/commonWeb: the page of extra "path" in a WebView, under
 * the title of extra "title".
 */
public class CommonWebActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_web);
        String title = getIntent().getStringExtra("title");
        initNavigationBar(true, title == null ? "" : title);
        WebView webView = findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        String path = getIntent().getStringExtra("path");
        if (path != null) {
            webView.loadUrl(path);
        }
    }
}
