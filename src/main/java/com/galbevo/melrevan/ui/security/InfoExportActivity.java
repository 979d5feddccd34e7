/*
 * Collects an email address and, once the user confirms it in a popup, posts it to the
 * personal-data export endpoint. Edits to the email field change the export button's opacity and
 * clickability through the TextWatcher callbacks. A click on the button rejects an empty address,
 * hides the keyboard and opens the confirmation popup. Only that popup's confirm button calls
 * requestExport. requestExport shows loading and sends {"email": text}; on a success result it
 * toasts the server message and closes the screen. Views are looked up through a per-activity map
 * cache, and the popup is created once on first use and then reused.
 */
package com.galbevo.melrevan.ui.security;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.base.BaseActivity;
import app.net.BaseObserver;
import app.net.RequestBodyBuilder;
import i.n.b.popup.TipMsgPopup;
import app.image.upload.RequestKt;
import app.common.network.ApiProvider;

import com.galbevo.commonbase.entity.EmailResultBean;
import com.galbevo.commonbase.entity.TipMsgBean;
import com.galbevo.commonbase.widget.HcTextView;
import com.galbevo.commonbusiness.entity.ResponseInfo;
import com.galbevo.melrevan.R;

import io.reactivex.Observable;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import java.util.HashMap;

/**
 * 信息导出
 */
public final class InfoExportActivity extends BaseActivity implements TextWatcher {

    /**
     * Maps a view id to the view found for it; the map is created on first use by findViewCached.
     */
    public HashMap<Integer, View> viewCache;
    /**
     * Built on the first getTipDialog call, so every confirmation reuses the same popup instance.
     */
    public final Lazy tipDialog$delegate = LazyKt.lazy(new TipDialogFactory());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_export);
        setStatusBarColor(R.color.mine_page_white, true);
        initNavigationBar(true, "个人信息导出");

        bindListeners();
    }

    public final void bindListeners() {
        final EditText edtEmail = (EditText) findViewCached(R.id.edtEmail);
        ((HcTextView) findViewCached(R.id.tvExport)).setOnClickListener(v -> {
            // This check matters because setting a click listener leaves the button clickable
            // before any edit; onTextChanged only disables it after the field has been edited down
            // to empty.
            if (edtEmail.getText().toString().length() == 0) {
                showToast("请输入邮箱地址");
                return;
            }
            hideKeyboard(this);
            showEmailConfirmDialog();
        });
        // The activity is its own watcher, so onTextChanged below runs on every edit of the email
        // field.
        edtEmail.addTextChangedListener(this);
    }

    public final void requestExport() {
        HashMap<String, Object> paramsMap = new HashMap<>();
        final EditText edtEmail = (EditText) findViewCached(R.id.edtEmail);
        paramsMap.put("email", edtEmail.getText().toString());
        showLoading();
        Observable observable = ApiProvider.getService().getPersonalData(RequestBodyBuilder.buildRequestBody(paramsMap));
        RequestKt.requestWithTransformer(observable, this, new BaseObserver<ResponseInfo<EmailResultBean>>(this) {
            @Override
            public void onNext(ResponseInfo<EmailResultBean> t) {
                // Only a success result shows the message and finishes; on any other result the
                // screen stays open with the address still entered.
                if (t.isSuccessResult()) {
                    InfoExportActivity.this.showToast(String.valueOf(t.getData().getMsg()));
                    InfoExportActivity.this.finish();
                }
            }
        });
    }

    public final void showEmailConfirmDialog() {
        TipMsgBean tipMsgBean = new TipMsgBean();
        tipMsgBean.setTipTitle("文件将会发送到以下邮箱");
        tipMsgBean.setTipSure("确认提交");
        tipMsgBean.setTipCancel("重新填写");
        final EditText edtEmail = (EditText) findViewCached(R.id.edtEmail);
        tipMsgBean.setTipContent(String.valueOf(edtEmail.getText().toString()));
        tipMsgBean.setBackPressEnable(false);
        tipMsgBean.setNeedCancel(true);
        // The listener is set again on each call and replaces the previous one on the shared
        // popup.
        getTipDialog().bindTipMessage(tipMsgBean);
        getTipDialog().setOnSureCancelListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                switch (v.getId()) {
                    case R.id.ll_cancel:
                        getTipDialog().dismiss();
                        break;
                    case R.id.ll_sure: {
                        // The popup is closed before the request starts, so it is gone whatever
                        // the request's outcome.
                        getTipDialog().dismiss();
                        requestExport();
                        break;
                    }
                }
            }
        });
        getTipDialog().showPopupWindow();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        TextView tvExport = (HcTextView) findViewCached(R.id.tvExport);
        // For example, typing "a" gives length 1, so alpha becomes 1 and the button takes clicks;
        // deleting it gives length 0, so alpha becomes 0.3 and clicks are refused.
        if (String.valueOf(s).length() > 0) {
            tvExport.setAlpha(1f);
            tvExport.setClickable(true);
        } else {
            tvExport.setAlpha(0.3f);
            tvExport.setClickable(false);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    public final TipMsgPopup getTipDialog() {
        return (TipMsgPopup) this.tipDialog$delegate.getValue();
    }

    private final class TipDialogFactory extends Lambda<TipMsgPopup> implements Function0<TipMsgPopup> {
        TipDialogFactory() {
            super(0);
        }

        @Override
        public final TipMsgPopup invoke() {
            return new TipMsgPopup(InfoExportActivity.this);
        }
    }

    /**
     * The first call for an id runs findViewById and stores the result, and later calls return the
     * stored view. A null result is stored as well, but get returns null for it, so the lookup
     * runs again on the next call.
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
