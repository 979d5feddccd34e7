/*
 * Shows the store-cashier upgrade form, prefilled from the intent extras licenseName and
 * licenseRegNo, fetches the reviewer's remark for the current merchant, and sends the edited
 * values back. Both requests take the merchant id from MerchantRepository's current merchant info
 * and fall back to an empty string. loadInfo runs once from onCreate. commit runs on each tap of
 * the commit button, checks both fields and closes the screen on a successful answer.
 */
package com.galbevo.melrevan.ui.realMerchant;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.galbevo.commonbusiness.entity.MerchantInfo;
import com.galbevo.commonbusiness.entity.ResponseInfo;
import com.galbevo.melrevan.R;
import com.galbevo.melrevan.entity.MerthantEdtBean;

import java.util.HashMap;

import app.base.BaseActivity;
import app.common.merchant.MerchantRepository;
import app.image.upload.RequestKt;
import app.net.BaseObserver;
import app.net.RequestBodyBuilder;
import app.network.ApiClient;

/**
 * /app/upgradeInfo: the store-cashier upgrade data (merchant/upgrade/info) with the licence name and
 * registration number the licence OCR passed in, and their submission (merchant/upgrade/commit).
 */
public final class UpgradeInfoActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upgrade_info);
        setStatusBarColor(R.color.mine_status_white, true);
        initNavigationBar(true, "店面收银资料");
        ((EditText) findViewById(R.id.etLicenseName)).setText(getIntent().getStringExtra("licenseName"));
        ((EditText) findViewById(R.id.etLicenseRegNo)).setText(getIntent().getStringExtra("licenseRegNo"));
        // Each tap runs commit, which validates the fields again before any request.
        findViewById(R.id.tvUpgradeCommit).setOnClickListener(v -> commit());
        // The fields are already filled from the extras here, and loadInfo only writes the remark
        // text.
        loadInfo();
    }

    /**
     * If the merchant info or its id is null, the result is "", so the request still carries a
     * merchantId key.
     */
    private String merchantId() {
        // This reads the value held at call time; it does not wait for merchant info to arrive.
        MerchantInfo info = MerchantRepository.Companion.getInstance().getMerchantInfo().getValue();
        String id = info == null ? null : info.getMerchantId();
        return id == null ? "" : id;
    }

    public final void loadInfo() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("merchantId", merchantId());
        RequestKt.requestWithTransformer(ApiClient.getApiService().getUpgradeInfo(RequestBodyBuilder.buildRequestBody(params)), this,
                new BaseObserver<ResponseInfo<MerthantEdtBean>>(this) {
                    @Override
                    public void onNext(ResponseInfo<MerthantEdtBean> t) {
                        // On failure or null data the remark view keeps its current text; a null
                        // remark is shown as empty.
                        if (t.isSuccessResult() && t.getData() != null) {
                            String remark = t.getData().getRemark();
                            ((TextView) findViewById(R.id.tvUpgradeRemark)).setText(remark == null ? "" : remark);
                        }
                    }
                });
    }

    public final void commit() {
        // Trimming means input made only of spaces counts as empty below.
        String name = ((EditText) findViewById(R.id.etLicenseName)).getText().toString().trim();
        String regNo = ((EditText) findViewById(R.id.etLicenseRegNo)).getText().toString().trim();
        // If either field is empty, a toast is shown and no request is sent.
        if (name.isEmpty() || regNo.isEmpty()) {
            showToast("请填写营业执照名称和注册号");
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("merchantId", merchantId());
        params.put("licenseName", name);
        params.put("licenseRegNo", regNo);
        // If the caller passed no isSelf extra, false is sent.
        params.put("isSelf", getIntent().getBooleanExtra("isSelf", false));
        showLoading();
        RequestKt.requestWithTransformer(ApiClient.getApiService().commitUpgrade(RequestBodyBuilder.buildRequestBody(params)), this,
                new BaseObserver<ResponseInfo>(this) {
                    @Override
                    public void onNext(ResponseInfo t) {
                        // A failed answer leaves the screen open with the entered values in place.
                        if (t.isSuccessResult()) {
                            showToast("提交成功");
                            finish();
                        }
                    }
                });
    }
}
