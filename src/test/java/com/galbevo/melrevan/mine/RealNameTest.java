/*
 * Drives the real-name screens against a merchant whose stored detail has been given a wxSubMerId
 * and a wxPidUrl before each test. The @Before step edits the detail object held by the
 * StandInServer state, has MerchantRepository fetch it, and waits for the live data, so every
 * screen opened afterwards reads the edited merchant. The tests then check three things: which
 * authorisation entry the name screen shows, that the info screen renders the sub-merchant id and
 * a QR image that a long press saves into the media store, and that the scan screen reports the
 * onboarding state and hands over to RealNameActivity.
 */
package com.galbevo.melrevan.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;


import android.Manifest;
import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galbevo.melrevan.R;
import com.galbevo.melrevan.ui.realname.RealInfoActivity;
import com.galbevo.melrevan.ui.realname.RealNameActivity;
import com.galbevo.melrevan.ui.realname.ScanAuthActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import app.common.merchant.MerchantRepository;
import standin.AppHost;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class RealNameTest {

    /**
     * The live detail object from the server state, edited in place. A test that changes it later
     * must call fetchMerchantInfo again before the app sees the change, as the scan-auth test
     * does.
     */
    private JsonObject detail;

    @Before
    public void merchantWithWeChatSubMerchant() {
        StandInServer server = MineFlow.loggedIn();
        detail = server.state().merchantByToken("token-1001").getAsJsonObject("detail");
        detail.addProperty("wxSubMerId", "WX900");
        detail.addProperty("wxPidUrl", "https://example.com/wx-auth");
        MerchantRepository.instance.fetchMerchantInfo();
        // The screens are built only after this wait. Because the value is already non-null, they
        // find the merchant loaded instead of starting from an empty live value.
        MineFlow.waitUntil(() -> MerchantRepository.getMerchantInfoLiveData(MerchantRepository.instance).getValue() != null);
    }

    @Test
    public void realNameScreenShowsOnlyTheWeChatEntry() {
        RealNameActivity a = Robolectric.buildActivity(RealNameActivity.class).setup().get();
        MineFlow.waitUntil(() -> true);
        assertEquals("商户名称：示例便利店", ((TextView) a.findViewById(R.id.tvMerchantName)).getText().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.llWxAuth).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.llZfbAuth).getVisibility());
    }

    @Test
    public void realInfoScreenShowsTheAuthorisationQr() {
        // isWeChat selects the wx branch of the info screen, whose sub-merchant id WX900 was put
        // into the detail by the @Before step.
        Intent intent = new Intent().putExtra("isWeChat", true);
        RealInfoActivity a = Robolectric.buildActivity(RealInfoActivity.class, intent).setup().get();
        MineFlow.waitUntil(() -> true);
        assertEquals("微信子商户：WX900", ((TextView) a.findViewById(R.id.tvRealInfoSon)).getText().toString());
        assertNotNull(((ImageView) a.findViewById(R.id.imgReal)).getDrawable());

        // With storage granted, a long press puts the code in the media store.
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        a.findViewById(R.id.imgReal).performLongClick();
        // The toast text goes through String.valueOf, so while no toast exists the null becomes
        // "null" and the check keeps waiting instead of throwing.
        MineFlow.waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("保存成功路径为/xfs/"));
        // The query has no projection or filter, and any first row is enough to show that the save
        // reached the media store. Try-with-resources closes the cursor even when the assertion
        // fails.
        try (Cursor saved = a.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
            assertTrue(saved != null && saved.moveToFirst());
        }
    }

    @Test
    public void scanAuthShowsTheOnboardingStateAndLeadsToRealName() {
        detail.addProperty("regStatus", 200);
        detail.addProperty("isAuthDy", true);
        MerchantRepository.instance.fetchMerchantInfo();
        ActivityController<ScanAuthActivity> c = Robolectric.buildActivity(ScanAuthActivity.class).setup();
        ScanAuthActivity a = c.get();
        TextView state = a.findViewById(R.id.tvAuth);
        // The wait is needed because the second fetchMerchantInfo above answers asynchronously.
        // The state text only turns to this value once the detail carrying regStatus 200 has been
        // read.
        MineFlow.waitUntil(() -> "进件成功".contentEquals(state.getText()));
        assertTrue(a.findViewById(R.id.llVerify).isClickable());
        a.findViewById(R.id.llVerify).performClick();
        assertEquals(RealNameActivity.class.getName(), AppHost.nextScreen().getComponent().getClassName());
        // A single tap both starts RealNameActivity and finishes the scan screen.
        assertTrue(a.isFinishing());
        // This controller is kept so that this screen, unlike the others in this class, is taken
        // through pause, stop and destroy at the end.
        c.pause().stop().destroy();
    }
}
