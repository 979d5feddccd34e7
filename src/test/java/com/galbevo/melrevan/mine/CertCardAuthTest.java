/*
 * Runs the certificate screen's face button through a captured face until it reads verified. It
 * then checks that the card button still reads 去认证 and opens MerchantCardAuthActivity. The screen
 * is then destroyed, the merchant is fetched again, and a new screen must still show the face
 * check as passed with the card state unchanged. Before the first screen opens, the merchant's
 * detail gets a Base64 maussNo and the repository is made to hold merchant info.
 */
package com.galbevo.melrevan.mine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.util.Base64;
import android.widget.TextView;

import com.galbevo.auth.ui.MerchantCardAuthActivity;
import com.galbevo.commonbusiness.entity.MerchantInfo;
import com.galbevo.face.FaceFlow;
import com.galbevo.melrevan.R;
import com.galbevo.melrevan.ui.my.CertCardAuthActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.common.merchant.MerchantRepository;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class CertCardAuthTest {

    @Test
    public void faceButtonRunsTheFaceCheckAndTheCardButtonOpensCardAuth() {
        StandInServer server = MineFlow.loggedIn(FaceFlow.loggedInServer(), "token-1001");
        JsonObject detail = server.state().merchantByToken("token-1001").getAsJsonObject("detail");
        // NO_WRAP keeps the encoded value on one line, with no trailing newline.
        detail.addProperty("maussNo", Base64.encodeToString("110101199001011234".getBytes(), Base64.NO_WRAP));
        MerchantRepository.instance.fetchMerchantInfo();
        MineFlow.waitUntil(() -> MerchantRepository.getMerchantInfoLiveData(MerchantRepository.instance).getValue() != null);

        ActivityController<CertCardAuthActivity> c = Robolectric.buildActivity(CertCardAuthActivity.class).setup();
        CertCardAuthActivity a = c.get();
        TextView face = a.findViewById(R.id.tvFaceVerify);
        face.performClick();
        FaceFlow.capture(FaceFlow.captureScreen(a), FaceFlow.face());
        FaceFlow.waitUntil(() -> "已认证".contentEquals(face.getText()));
        TextView card = a.findViewById(R.id.tvCardVerify);
        assertEquals("去认证", card.getText().toString());
        while (shadowOf(a).getNextStartedActivity() != null) ;
        card.performClick();
        assertEquals(MerchantCardAuthActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // Pausing, stopping and destroying ends the first screen before the second one is built.
        c.pause().stop().destroy();

        // reopened with the merchant info fetched anew: the passed check stays
        MerchantInfo before = MerchantRepository.getMerchantInfoLiveData(MerchantRepository.instance).getValue();
        MerchantRepository.instance.fetchMerchantInfo();
        // The wait is for a different object rather than any non-null one, because the old value
        // is already present.
        MineFlow.waitUntil(() -> MerchantRepository.getMerchantInfoLiveData(MerchantRepository.instance).getValue() != before);
        ActivityController<CertCardAuthActivity> again = Robolectric.buildActivity(CertCardAuthActivity.class).setup();
        assertEquals("已认证", again.get().<TextView>findViewById(R.id.tvFaceVerify).getText().toString());
        assertEquals("去认证", again.get().<TextView>findViewById(R.id.tvCardVerify).getText().toString());
        again.pause().stop().destroy();
    }
}
