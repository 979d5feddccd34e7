package com.galbevo.melrevan.mine;

import static org.junit.Assert.assertEquals;

import android.util.Base64;
import android.widget.TextView;

import com.galbevo.face.FaceFlow;
import com.galbevo.melrevan.R;
import com.galbevo.melrevan.ui.my.CertCardAuthActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.common.merchant.MerchantRepository;

@RunWith(RobolectricTestRunner.class)
public class CertCardAuthTest {

    private JsonObject detail;

    @After
    public void restore() {
        if (detail != null) {
            detail.addProperty("maussNo", "");
        }
    }

    @Test
    public void faceButtonRunsTheFaceCheckAndShowsTheResult() {
        MineFlow.loggedIn();
        detail = FaceFlow.loggedInServer().state().merchantByToken("token-1001").getAsJsonObject("detail");
        detail.addProperty("maussNo", Base64.encodeToString("110101199001011234".getBytes(), Base64.NO_WRAP));
        MerchantRepository.instance.fetchMerchantInfo();
        MineFlow.waitUntil(() -> MerchantRepository.instance.merchantInfo.getValue() != null);

        CertCardAuthActivity a = Robolectric.buildActivity(CertCardAuthActivity.class).setup().get();
        TextView face = a.findViewById(R.id.tvFaceVerify);
        face.performClick();
        FaceFlow.capture(FaceFlow.captureScreen(a), FaceFlow.face());
        FaceFlow.waitUntil(() -> "已认证".contentEquals(face.getText()));
        assertEquals("去认证", ((TextView) a.findViewById(R.id.tvCardVerify)).getText().toString());
    }
}
