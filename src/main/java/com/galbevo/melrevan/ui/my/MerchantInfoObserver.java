/*
 * Reacts to each merchant info update by styling the face and card status views on the activity.
 * Each view is either shown as verified or given a click handler that begins verification. When
 * face auth is not yet done, it decodes getMaussNo as Base64 into UTF-8 text and prepares face
 * auth with that text and the real name.
 */
package com.galbevo.melrevan.ui.my;

import android.graphics.Color;
import android.util.Base64;

import androidx.lifecycle.Observer;

import com.galbevo.commonbase.widget.HcTextView;
import com.galbevo.commonbusiness.entity.MerchantInfo;
import com.galbevo.melrevan.R;

import kotlin.text.Charsets;

public final class MerchantInfoObserver<T> implements Observer<MerchantInfo> {

    public final CertCardAuthActivity activity;

    @Override
    public final void onChanged(MerchantInfo t) {
        // A null update changes nothing on screen.
        if (t != null) {
            if (t.isFaceAuth()) {
                HcTextView tvFaceVerify = (HcTextView) activity.findCachedViewById(R.id.tvFaceVerify);
                tvFaceVerify.setSolidColor(Color.parseColor("#F0F8F1"));
                tvFaceVerify.setText("已认证");
                tvFaceVerify.setTextColor(Color.parseColor("#66BA74"));
                tvFaceVerify.refresh();
            } else {
                String maussNo = t.getMaussNo();
                // A null number is replaced with empty text before decoding, so the call never
                // receives null.
                byte[] bytes = Base64.decode(maussNo == null ? "" : maussNo, Base64.DEFAULT);
                String idCard = new String(bytes, Charsets.UTF_8);
                // Runs on every update where face auth is false, so each such update builds and
                // prepares a new task in the activity.
                activity.launchFaceAuth(t.getRealName(), idCard);
                ((HcTextView) activity.findCachedViewById(R.id.tvFaceVerify)).setOnClickListener(new FaceVerifyClickListener(t, this));
            }

            if (t.isCertCardAuth()) {
                HcTextView tvCardVerify = (HcTextView) activity.findCachedViewById(R.id.tvCardVerify);
                tvCardVerify.setSolidColor(Color.parseColor("#F0F8F1"));
                tvCardVerify.setText("已认证");
                tvCardVerify.setTextColor(Color.parseColor("#66BA74"));
                tvCardVerify.refresh();
            } else {
                ((HcTextView) activity.findCachedViewById(R.id.tvCardVerify)).setOnClickListener(new CardAuthClickListener(this));
            }
        }

    }

    public MerchantInfoObserver(CertCardAuthActivity activity) {
        this.activity = activity;
    }
}
