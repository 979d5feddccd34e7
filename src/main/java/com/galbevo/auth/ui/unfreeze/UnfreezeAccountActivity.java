/*
 * Shows the merchant code and device serial number. It lets the user start face verification to
 * unfreeze the account, or open OtherUnfreezeAccountActivity for other ways. initData, run from
 * onCreate, builds the two result popups and the face task, whose callback shows them. onClick
 * dispatches on the view id. Merchant data is read from MerchantRepository's current value when
 * the screen is set up and again when verification is tapped.
 */
package com.galbevo.auth.ui.unfreeze;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galbevo.auth.R;
import com.galbevo.commonbusiness.entity.MerchantInfo;
import com.galbevo.face.task.OpenFaceTask2;

import app.auth.mcc.UnfreezeFailPopup;
import app.auth.mcc.UnfreezeSuccessPopup;
import app.base.BaseActivity;
import app.base.callback.ResultCallback;
import app.common.merchant.MerchantRepository;

import java.util.HashMap;

import kotlin.jvm.internal.Intrinsics;

/**
 * 冻结解冻
 */
public final class UnfreezeAccountActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.auth_activity_unfreeze_account);
        setStatusBarColor(R.color.common_bg_white, true);
        initNavigationBar(true, "我的账户");
        initData();
    }

    public final void initData() {
        mFreezeFailPopup = new UnfreezeFailPopup(this);
        mFreezeSuccessPopup = new UnfreezeSuccessPopup(this);
        // onStart shows the failure popup with a fixed cancelled-verification message. onComplete
        // shows it with the exception's message. onSuccess requests fresh merchant info and then
        // shows the success popup.
        mFaceTask = new OpenFaceTask2(this, new ResultCallback() {

            @Override
            public void onStart() {
                mFreezeFailPopup.setFailReason("已取消认证");
                mFreezeFailPopup.showPopupWindow();
            }

            @Override
            public void onComplete(boolean success, Exception e) {
                mFreezeFailPopup.setFailReason(e.getMessage());
                mFreezeFailPopup.showPopupWindow();
            }

            @Override
            public void onSuccess(String toastMsg) {
                MerchantRepository.Companion.getLazyInstance().fetchMerchantInfo();
                mFreezeSuccessPopup.showPopupWindow();
            }

        });

        // If the repository holds no merchant info yet, both text views keep their layout text.
        // Nothing here updates them later, since the value is read only once.
        MerchantInfo info = MerchantRepository.Companion.getLazyInstance().getMerchantInfo().getValue();
        if (info != null) {
            TextView tvMerchantNo  = (TextView) findCachedView(R.id.tvMerchantNo);
            Intrinsics.checkExpressionValueIsNotNull(tvMerchantNo, "tvMerchantNo");
            tvMerchantNo.setText(info.getCode());

            TextView tvSn  = (TextView) findCachedView(R.id.tvSn);
            Intrinsics.checkExpressionValueIsNotNull(tvSn, "tvSn");
            tvSn.setText("设备SN号：" + info.getSn());
        }
    }

    /**
     * A null view gives no id and so matches neither button.
     */
    public final void onClick(View v) {
        Integer vid = null;
        if (v != null) {
            vid = v.getId();
        }

        int btnId = R.id.tvVerify;
        // Verification starts only when merchant info is already held; otherwise the tap does
        // nothing.
        if (vid != null && vid == btnId) {
            MerchantInfo info = MerchantRepository.Companion.getLazyInstance().getMerchantInfo().getValue();
            if (info != null) {
                if (mFaceTask != null) {
                    mFaceTask.start();
                }
            }
        } else {
            int btnId2 = R.id.tvWatchRelation;
            if (vid != null && vid == btnId2) {
                Intent intent = new Intent(this, OtherUnfreezeAccountActivity.class);
                startActivity(intent);
            }
        }


    }

    /**
     * Created in initData and read by the face task's callback, so initData must run before the
     * task can report.
     */
    public UnfreezeFailPopup mFreezeFailPopup;

    public UnfreezeSuccessPopup mFreezeSuccessPopup;

    public OpenFaceTask2 mFaceTask;


    /**
     * Same id-to-view cache as the other screens here; stored nulls read back as misses, so a
     * missing id is searched again each time.
     */
    public HashMap _$_findViewCache;

    public View findCachedView(int i) {
        if (_$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }

        View view = (View) this._$_findViewCache.get(i);
        if (view == null) {
            view = this.findViewById(i);
            this._$_findViewCache.put(i, view);
        }
        return view;
    }

}
