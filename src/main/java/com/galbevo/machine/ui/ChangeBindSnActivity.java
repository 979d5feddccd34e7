/*
 * Lets the user replace the SN bound to the current merchant. Merchant details observed from the
 * shared repository fill the header fields, including the old SN. The new SN comes from a barcode
 * scan, and submitting sends the old and new SN to the rebind endpoint. Scanning is gated by a
 * privacy dialog and the camera permission, and after both succeed a stored flag lets later scans
 * open the scanner directly. On a successful rebind the repository is asked to refetch merchant
 * info and the activity finishes.
 */
package com.galbevo.machine.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galbevo.commonbase.entity.CommonEnum;
import com.galbevo.commonbase.entity.TipMsgBean;
import com.galbevo.commonbase.widget.HcTextView;
import com.galbevo.commonbase.widget.HcView;
import com.galbevo.commonbusiness.entity.MerchantInfo;
import com.galbevo.commonbusiness.entity.ResponseInfo;
import com.galbevo.machine.R;
import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.ml.scan.HmsScan;

import androidx.lifecycle.Observer;

import app.net.BaseObserver;
import app.net.RequestBodyBuilder;
import app.util.CommonUtils;
import app.util.DimenUtils;
import app.util.PrefUtils;
import i.n.b.popup.PrivacyDialog;
import i.n.b.popup.TipMsgPopup;
import app.common.merchant.MerchantRepository;
import app.image.upload.RequestKt;
import machine.api.MachineApiHolder;
import machine.inject.ChangeBindSnBaseActivity;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.util.HashMap;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import kotlin.Unit;

public final class ChangeBindSnActivity extends ChangeBindSnBaseActivity {
    /**
     * Maps each view id to the View found for it. The map is created lazily on first lookup.
     */
    public HashMap _$_findViewCache;
    /**
     * Created in onCreate, before any click can reach startScan, which uses it.
     */
    public RxPermissions mRxPermissions;
    public MerchantRepository mAppCache;
    /**
     * A new dialog is created on each startScan call that finds the privacy flag unset.
     */
    public PrivacyDialog permissionDialog;

    /**
     * loadMerchantInfo and submitChangeSn both reach the repository through this getter.
     */
    public final MerchantRepository getAppCache() {
        return this.mAppCache;
    }

    /**
     * Both buttons call dismiss() on the popup. Only the sure button then opens this app's system
     * details settings page.
     */
    public final void showCameraPermissionTip() {
        final TipMsgBean tipMsgBean = new TipMsgBean();
        final TipMsgPopup tipPopup = new TipMsgPopup(this);
        tipMsgBean.setTipContent("\u7f3a\u5c11\u76f8\u673a\u6743\u9650\uff0c\u662f\u5426\u53bb\u8bbe\u7f6e\uff1f");
        tipMsgBean.setTipTitle("\u63d0\u793a");
        tipMsgBean.setTipSure("\u53bb\u8bbe\u7f6e");
        tipPopup.bindTipMessage(tipMsgBean);
        tipPopup.setOnSureCancelListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                int id = v.getId();
                if (id == R.id.ll_sure) {
                    tipPopup.dismiss();
                    Intent intent = new Intent();
                    intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                    Uri uri = Uri.fromParts("package", ChangeBindSnActivity.this.getPackageName(), null);
                    intent.setData(uri);
                    // Opening settings is wrapped so that an unresolvable intent is only printed.
                    // The popup has already been dismissed by then.
                    try {
                        ChangeBindSnActivity.this.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (id == R.id.ll_cancel) {
                    tipPopup.dismiss();
                }
            }
        });
        tipPopup.showPopupWindow();
    }

    public final void loadMerchantInfo() {
        // Observing with this activity as owner delivers the current value and each later update
        // while the activity is started.
        getAppCache().getMerchantInfo().observe(this, new Observer<MerchantInfo>() {
            @Override
            public final void onChanged(MerchantInfo t) {
                // A null value leaves the merchant name as it was. The other three fields are
                // still rewritten, with null or empty text.
                if (t != null) {
                    TextView tvMerchantName = (TextView) ChangeBindSnActivity.this._$_findCachedViewById(R.id.tvMerchantName);
                    tvMerchantName.setText(t.getMerchantName());
                }
                TextView tvRealName = (TextView) ChangeBindSnActivity.this._$_findCachedViewById(R.id.tvRealName);
                tvRealName.setText(CommonUtils.maskMiddle(t != null ? t.getRealName() : null));
                TextView tvPosType = (TextView) ChangeBindSnActivity.this._$_findCachedViewById(R.id.tvPosType);
                CommonEnum deviceType = t != null ? t.getDeviceType() : null;
                // Shows the enum's name, or "" when either the type or its name is missing.
                tvPosType.setText(deviceType != null && deviceType.getName() != null ? String.valueOf(deviceType.getName()) : "");
                TextView tvOldSn = (TextView) ChangeBindSnActivity.this._$_findCachedViewById(R.id.tvOldSn);
                tvOldSn.setText(t != null ? t.getSn() : null);
            }
        });
    }

    public final void submitChangeSn() {
        // tvSn is filled by onActivityResult from the scan. Empty text stops here with a toast,
        // before loading is shown or any request is sent.
        TextView tvSn = (TextView) _$_findCachedViewById(R.id.tvSn);
        String sn = tvSn.getText().toString();
        if (TextUtils.isEmpty(sn)) {
            showToast("\u672a\u586b\u5199\u6362\u7ed1SN");
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        TextView tvOldSn = (TextView) _$_findCachedViewById(R.id.tvOldSn);
        // oldSn is taken from the displayed text, so it is whatever loadMerchantInfo last wrote
        // into tvOldSn.
        params.put("oldSn", tvOldSn.getText().toString());
        params.put("newSn", sn);
        showLoading();
        Observable observable = MachineApiHolder.getService().rebindMerchant(RequestBodyBuilder.buildRequestBody(params));
        RequestKt.requestWithTransformer(observable, this, new BaseObserver<ResponseInfo<?>>(this) {
            @Override
            public void onNext(ResponseInfo<?> t) {
                // On success, the repository is told to refetch so its observers get the new
                // binding, and then the screen closes. A non-success result leaves the screen as
                // it is.
                if (t.isSuccessResult()) {
                    ChangeBindSnActivity.this.showLoadingWithText("\u6362\u7ed1\u6210\u529f");
                    ChangeBindSnActivity.this.getAppCache().fetchMerchantInfo();
                    ChangeBindSnActivity.this.finish();
                }
            }
        });
    }

    // The privacy notice is shown once; after it is accepted the camera permission is requested.
    public final void startScan() {
        // PRIVACY_SN is written true only after privacy acceptance and a camera grant, so this
        // shortcut skips both steps. 100 is the request code that onActivityResult checks.
        if (PrefUtils.getBoolean("PRIVACY_SN", false)) {
            ScanUtil.startScan(this, 100, null);
            return;
        }
        this.permissionDialog = new PrivacyDialog(this);
        PrivacyDialog privacyDialog = this.permissionDialog;
        if (privacyDialog != null) {
            privacyDialog.setPermissionType(3);
        }
        PrivacyDialog privacyDialog2 = this.permissionDialog;
        if (privacyDialog2 != null) {
            // The dialog's answer arrives as an Object and is cast to Boolean. Declining does
            // nothing. The lambda must return Unit because the listener is a Kotlin function type.
            privacyDialog2.setListener(agreed -> {
                if ((Boolean) agreed) {
                    this.mRxPermissions.request("android.permission.CAMERA").subscribe(new Consumer<Boolean>() {
                        @Override
                        public final void accept(Boolean granted) {
                            // On denial the flag stays unset, so the next scan tap shows the
                            // privacy dialog again. The popup offers a shortcut to the app's
                            // settings.
                            if (granted) {
                                PrefUtils.putBoolean("PRIVACY_SN", true);
                                ScanUtil.startScan(ChangeBindSnActivity.this, 100, null);
                            } else {
                                ChangeBindSnActivity.this.showCameraPermissionTip();
                            }
                        }
                    });
                }
                return Unit.INSTANCE;
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled scan or any other request code leaves tvSn and the submit button untouched.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            String str = "";
            if (data != null) {
                // Missing intent data, a missing HmsScan or a null showResult all yield "", which
                // disables submit below.
                HmsScan obj = data.getParcelableExtra("SCAN_RESULT");
                if (obj != null && obj.showResult != null) {
                    str = obj.showResult;
                }
            }
            TextView tvSn = (TextView) _$_findCachedViewById(R.id.tvSn);
            tvSn.setText(str);
            // Empty text dims the submit button to alpha 0.5 and makes it unclickable. Any text
            // restores full alpha and clickability.
            if (TextUtils.isEmpty(((TextView) _$_findCachedViewById(R.id.tvSn)).getText().toString())) {
                ((HcTextView) _$_findCachedViewById(R.id.tvSubmit)).setAlpha(0.5f);
                ((HcTextView) _$_findCachedViewById(R.id.tvSubmit)).setClickable(false);
                return;
            }
            ((HcTextView) _$_findCachedViewById(R.id.tvSubmit)).setAlpha(1.0f);
            ((HcTextView) _$_findCachedViewById(R.id.tvSubmit)).setClickable(true);
        }
    }

    /**
     * Routes clicks on llScan and tvSubmit. Other ids are ignored.
     */
    public final void onClick(View view) {
        int id = view.getId();
        if (id == R.id.llScan) {
            startScan();
        } else if (id == R.id.tvSubmit) {
            submitChangeSn();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.machine_activity_change_bind_sn);
        initNavigationBar(true, "\u8bbe\u5907\u6362\u7ed1");
        setTransparentStatusBar(false);
        // Sizes the vStatusBar spacer to the status bar height because the status bar is
        // transparent. The value is set before the first layout pass, so it applies without an
        // explicit requestLayout.
        int statusBarHeight = DimenUtils.getStatusBarHeight();
        HcView vStatusBar = (HcView) _$_findCachedViewById(R.id.vStatusBar);
        ViewGroup.LayoutParams layoutParams = vStatusBar.getLayoutParams();
        layoutParams.height = statusBarHeight;
        this.mRxPermissions = new RxPermissions(this);
        loadMerchantInfo();
    }

    // Looks up a view by id once and caches it.
    public View _$_findCachedViewById(int i) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View view = (View) this._$_findViewCache.get(Integer.valueOf(i));
        // A cached null counts as a miss, so an id that is not found is looked up again on every
        // call.
        if (view != null) {
            return view;
        }
        View findViewById = findViewById(i);
        this._$_findViewCache.put(Integer.valueOf(i), findViewById);
        return findViewById;
    }
}
