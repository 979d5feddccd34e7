/*
 * Shows the merchant's face and card verification states and lets the user begin face
 * verification. initView subscribes a MerchantInfoObserver to the merchant info LiveData, with
 * this activity as the lifecycle owner. That observer styles the two status views and, when face
 * auth is not done, calls launchFaceAuth to prepare an OpenFaceTask. A later tap on the face view
 * starts the prepared task through getFaceTask, and on success faceVerified flips and the view is
 * marked as verified.
 */
package com.galbevo.melrevan.ui.my;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import app.base.BaseActivity;
import com.galbevo.commonbase.base.callback.FaceAuthCallback;
import com.galbevo.commonbase.widget.HcTextView;
import app.common.merchant.MerchantRepository;
import com.galbevo.melrevan.R;
import com.galbevo.face.task.OpenFaceTask;

import java.util.HashMap;

/**
 * 认证提额
 */
public final class CertCardAuthActivity extends BaseActivity {

    private OpenFaceTask faceTask;
    private HashMap<Integer, View> viewCache;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cert_card_auth);
        setStatusBarColor(R.color.mine_cert_bar, true);
        initNavigationBar(true, "认证提额");
        initView();
    }

    private void startFaceAuth(String realName, String idCard) {
        // Each call replaces faceTask with a new task prepared with the given name and ID value.
        // The task is not started here; it only starts when the face view is tapped.
        faceTask = new OpenFaceTask(CertCardAuthActivity.this, new FaceAuthCallback() {
            @Override
            public void onSuccess(String photo) {
                // Set before restyling so that FaceVerifyClickListener ignores further taps, even
                // though the merchant info still reports face auth as not done.
                faceVerified = true;
                HcTextView tvFaceVerify = (HcTextView) findCachedViewById(R.id.tvFaceVerify);
                tvFaceVerify.setSolidColor(Color.parseColor("#F0F8F1"));
                tvFaceVerify.setText("已认证");
                tvFaceVerify.setTextColor(Color.parseColor("#66BA74"));
                tvFaceVerify.refresh();
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onFail(boolean isNetError, Exception e) {

            }
        });
        if (faceTask != null) {
            faceTask.prepare(realName, idCard);
        }
    }

    void initView() {
        MerchantRepository.Companion.getInstance().getMerchantInfo().observe(CertCardAuthActivity.this, new MerchantInfoObserver(CertCardAuthActivity.this));
    }

    OpenFaceTask getFaceTask() {
        return faceTask;
    }

    void launchFaceAuth(String realName, String idCard) {
        startFaceAuth(realName, idCard);
    }

    /**
     * Only the onSuccess callback sets this, so it stays false until face auth succeeds within
     * this activity.
     */
    private boolean faceVerified;

    boolean isFaceVerified() {
        return faceVerified;
    }

    // 缓存已查找过的 View
    public View findCachedViewById(int id) {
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
