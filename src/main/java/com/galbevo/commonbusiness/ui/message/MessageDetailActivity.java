/*
 * Shows one message: the title and HTML body arrive as the intent extras MSG_TITLE and MSG_DETAIL,
 * and the body is rendered in a WebView whose client runs a layout script when a page starts and
 * finishes loading. A long press on an image opens a bottom menu. Choosing save passes through
 * PermissionCallback and PermissionResultConsumer for the storage permission, then back through
 * requestDownload, loadImageFile, onImageDownloaded and saveImageToGallery. The static helpers
 * only forward to instance methods so that those outside listeners can call them. Views are
 * fetched once and reused through findViewCached.
 */
package com.galbevo.commonbusiness.ui.message;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.galbevo.commonbusiness.R;

import app.base.BaseActivity;
import app.image.upload.ExtendColumnParser;
import i.n.b.popup.BottomSelectDialog;
import app.util.ImageSaver;

import java.io.File;
import java.util.HashMap;

public final class MessageDetailActivity extends BaseActivity {
    /**
     * Raw extendColumn extra, possibly null, handed to ExtendColumnParser.validate when the ivShop
     * view is clicked.
     */
    public String extendColumn;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.business_activity_message_detail);
        setStatusBarColor(R.color.common_bg_white, true);

        // Falls back to an empty title when MSG_TITLE is absent.
        String name = "";
        String stringExtra = getIntent().getStringExtra("MSG_TITLE");
        if (stringExtra != null) {
            name = stringExtra;
        }
        extendColumn = getIntent().getStringExtra("extendColumn");
        initNavigationBar(true, name);
        initWebView();
    }

    public final void initWebView() {//初始化数据
        String stringExtra = getIntent().getStringExtra("MSG_DETAIL");
        // The view is looked up through findViewCached, so the later lookups in this method return
        // this same WebView instance.
        WebView webView = (WebView) findViewCached(R.id.webView);
        WebSettings settings = webView.getSettings();
                /*不支持变焦*/
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setDisplayZoomControls(false);
        // Zoom is fully switched off, matching the user-scalable=0 viewport that the injected
        // script adds.
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        // adapts viewport, images and paragraph styles of the loaded content
        final String viewportJs = "var meta = document.createElement('meta');\n" +
                "meta.setAttribute('name', 'viewport');\n" +
                "meta.setAttribute('content', 'width=device-width,initial-scale=1, maximum-scale=1, minimum-scale=1,user-scalable=0');\n" +
                "document.getElementsByTagName('head')[0].appendChild(meta);\n" +
                "var imgs = document.getElementsByTagName('img');\n" +
                "document.body.style.padding = 0;\n" +
                "document.body.style.margin = 0;\n" +
                "var ps = document.getElementsByTagName('p');\n" +
                "if(imgs.length>0){\n" +
                "    for(var i  =0 ;i<imgs.length;i++){\n" +
                "        imgs[i].style.width='100%';\n" +
                "        imgs[i].style.height='auto';\n" +
                "    }\n" +
                "}\n" +
                "for(var i  =0 ;i<ps.length;i++){\n" +
                "    //ps[i].style.padding = \"34px\";\n" +
                "    var img2s = ps[i].getElementsByTagName(\"img\")\n" +
                "    if (img2s.length<=0) {\n" +
                "       ps[i].style.paddingLeft = \"15px\";\n" +
                "       ps[i].style.paddingRight = \"15px\";\n" +
                "       ps[i].style.fontSize = \"15px\";\n" +
                "       ps[i].style.color = \"#666666\";\n" +
                "    }\n" +
                "}\n" +
                "\n" +
                "if(imgs.length<=0&&ps.length<=0){\n" +
                "    document.body.style.padding = \"15px\";\n" +
                "    document.body.style.fontSize = \"15px\";\n" +
                "    document.body.style.color = \"#666666\";\n" +
                "}\n";


        ((WebView) findViewCached(R.id.webView)).setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String s) {
                // The layout script runs again once loading ends, so the loaded body's img and p
                // elements get restyled; its result is discarded by the empty callback.
                super.onPageFinished(webView, s);
                ((WebView) findViewCached(R.id.webView)).evaluateJavascript(viewportJs, value -> { });
            }

            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                // The script also runs as soon as loading starts, so each load evaluates it twice.
                super.onPageStarted(webView, s, bitmap);
                ((WebView) findViewCached(R.id.webView)).evaluateJavascript(viewportJs, value -> { });

            }
        });
                /*显示详情*/
        if (stringExtra == null) {
            // A missing MSG_DETAIL loads an empty page instead of passing null to the WebView.
            stringExtra = "";
        }
        ((WebView) findViewCached(R.id.webView)).loadDataWithBaseURL(null, stringExtra, "text/html", "utf-8", null);
        setupLongClickListener();
    }


    /**
     * Only the ivShop view is handled; clicks on any other view do nothing.
     */
    public final void onClick(View view) {

        if (view.getId() == R.id.ivShop) {
            //处理页面跳转
            ExtendColumnParser.validate(extendColumn);
        }
    }

    /**
     * Static forwarders used by the long-press listener, the permission consumer and the Glide
     * listener, so those outer classes reach the instance methods.
     */
    public static final void onImageLongClick(MessageDetailActivity messageDetailActivity, String str) {
        messageDetailActivity.showImageMenu(str);
    }

    public static final void requestDownload(MessageDetailActivity messageDetailActivity, String str) {
        messageDetailActivity.loadImageFile(str);
    }

    public static final void onImageDownloaded(MessageDetailActivity messageDetailActivity, File file) {
        messageDetailActivity.saveImageToGallery(file);
    }

    public final void loadImageFile(final String str) {
        // Glide downloads the URL into a file instead of decoding an image; submit() starts the
        // request without a view target.
        RequestBuilder<File> request = Glide.with(this).asFile();
        request.load(str);
        request.listener(new RequestListener<File>() {
            @Override
            public boolean onResourceReady(File file, Object model, Target<File> target, DataSource dataSource, boolean isFirstResource) {
                // Loading was shown by PermissionResultConsumer before the download, so both
                // outcomes dismiss it.
                dismissLoading();
                if (file != null) {
                    MessageDetailActivity.onImageDownloaded(MessageDetailActivity.this, file);
                    // Returning false leaves Glide's own completion handling in place after
                    // saving.
                    return false;
                }
                // A null file still throws, after the loading indicator has been dismissed.
                throw new NullPointerException();
            }

            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<File> target, boolean isFirstResource) {
                dismissLoading();
                Toast.makeText(MessageDetailActivity.this.getContext(), "保存失败", Toast.LENGTH_SHORT).show();
                return false;
            }
        });
        request.submit();    //启动下载任务
    }

    public final void saveImageToGallery(File file) {//保存选中的图片
        // Delegates writing the downloaded file to the gallery to ImageSaver, using this
        // activity's context.
        ImageSaver.companion.saveFileToGallery(file, getContext());
    }

    public final void setupLongClickListener() {
        ((WebView) findViewCached(R.id.webView)).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public final boolean onLongClick(View view) {
                        /*拦截长按事件*/
                WebView webView = (WebView) findViewCached(R.id.webView);
                // Only image hits and linked images open the menu, and getExtra is then the image
                // URL. Returning false for other hits keeps the WebView's default long-press
                // handling.
                WebView.HitTestResult hitTestResult = webView.getHitTestResult();
                int type = hitTestResult.getType();
                if (type != WebView.HitTestResult.IMAGE_TYPE && type != WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                    return false;
                }
                MessageDetailActivity.onImageLongClick(MessageDetailActivity.this, hitTestResult.getExtra());
                return true;
            }
        });
    }

    public final void showImageMenu(String str) {
        // The listener receives this activity, the dialog and the image URL so that it can request
        // the permission and start the download.
        BottomSelectDialog bottomSelectDialog = new BottomSelectDialog(getContext());
        bottomSelectDialog.setItemClickListener(new PermissionCallback(this, bottomSelectDialog, str));
        // Index 0 is save, which PermissionCallback handles; for index 1, copy address, it only
        // hides the dialog.
        bottomSelectDialog.setSelectStrings(new String[]{"保存图片", "拷贝地址"});
        bottomSelectDialog.show();
    }

    /**
     * Raw map from Integer view id to View, created on first use by findViewCached.
     */
    public HashMap viewCache;


    public View findViewCached(int i) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        // A view found once is reused. A null result from findViewById is stored too, but because
        // get then returns null, the lookup is simply repeated next time.
        View view = (View) viewCache.get(Integer.valueOf(i));
        if (view == null) {
            view = findViewById(i);
            viewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }
}
