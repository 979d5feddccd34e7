/*
 * Exercises BindSnActivity under Robolectric against the shared server: scanning a terminal, then
 * either the face check or the signing screen that the terminal's channel calls for, and the MCC
 * picker when adding a device. open() saves a token and refetches the merchant until
 * MerchantRepository holds that token's merchant, and only then builds the screen. The scan
 * helpers answer the scan screen the activity started with an HmsScan result, and submit() waits
 * out the screen's tap guard first. Assertions read the views, toasts and reflected popups, and
 * the owners of machines in the server state.
 */
package com.galbevo.machine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.galbevo.face.FaceFlow;
import com.galbevo.machine.entity.WillFaceBean;
import com.galbevo.machine.ui.BindSnActivity;
import com.galbevo.machine.ui.SignSureActivity;
import com.google.gson.JsonObject;
import com.huawei.hms.ml.scan.HmsScan;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import app.common.merchant.MerchantRepository;
import app.machine.dialog.BindSuccessPopup;
import app.util.PrefUtils;
import face.api.FaceApiHolder;
import i.n.b.popup.PrivacyDialog;
import standin.AppHost;
import standin.StandInServer;

/** Binding a terminal: with the face check, with the signed promise, and adding a device with its MCC. */
@RunWith(RobolectricTestRunner.class)
public class BindSnTest {

    private StandInServer server;

    @Before
    public void setUp() {
        server = AppHost.pointAppAt(StandInServer.shared());
        // This is set to null before every test, so no test inherits a service from an earlier
        // one.
        FaceApiHolder.service = null;
        // With consent already given, the scan opens straight away. Only the first test sets this
        // back to false.
        PrefUtils.putBoolean("PRIVACY_SN", true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // screens left open by earlier tests still watch the merchant info and read its card number
        server.state().storedDetail(server.state().merchantById("1002")).addProperty("settleCardNo", "6222020000001002");
    }

    private BindSnActivity open(String token, boolean addSn) {
        PrefUtils.saveToken(token);
        // the app fetches the merchant again when an answer went to a screen an earlier test left open
        java.util.function.BooleanSupplier held = () -> MerchantRepository.getMerchantInfoLiveData(MerchantRepository.instance).getValue() != null
                && token.equals("token-" + MerchantRepository.getMerchantInfoLiveData(MerchantRepository.instance).getValue().getMerchantId());
        // There are up to three refetches, each awaited with AppHost.await. The merchant counts as
        // held when "token-" plus its id equals the token, so token-1002 matches merchant 1002.
        for (int i = 0; i < 3 && !held.getAsBoolean(); i++) {
            MerchantRepository.instance.fetchMerchantInfo();
            AppHost.await(held);
        }
        // This final wait fails the test after 10 s if the right merchant never arrived.
        MachineScreensTest.waitUntil(held);
        // Passing addSn as true selects the add-device mode, which shows the other title and the
        // MCC row.
        return Robolectric.buildActivity(BindSnActivity.class, new Intent().putExtra("addSn", addSn)).setup().get();
    }

    private static void scan(BindSnActivity a, String sn) {
        a.findViewById(R.id.ivScan).performClick();
        scanned(a, sn);
    }

    /** Answers the scan screen the app has started with the SN. */
    private static void scanned(BindSnActivity a, String sn) {
        // The one-slot array carries the polled request out of the lambda.
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        MachineScreensTest.waitUntil(() -> (started[0] = shadowOf(a).getNextStartedActivityForResult()) != null);
        ShadowActivity.IntentForResult scan = started[0];
        // This also takes the same start off the plain started-activity queue, so later checks of
        // that queue do not see it.
        shadowOf(a).getNextStartedActivity();
        // The result is sent with the request's own intent so that the shadow can match it to that
        // request.
        shadowOf(a).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", new HmsScan(sn)));
    }

    private static Object field(BindSnActivity a, String name) throws Exception {
        // Reflection reaches the screen's private fields, here the popups it holds.
        Field f = BindSnActivity.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(a);
    }

    private static BindSuccessPopup successPopup(BindSnActivity a) throws Exception {
        return (BindSuccessPopup) field(a, "bindSnSuccessPopup");
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Submit taps within 2 s of the last one are ignored by the screen. */
    private static void submit(BindSnActivity a) throws InterruptedException {
        // Sleeping 2.1 s clears the 2 s window, so even a first submit right after opening counts.
        Thread.sleep(2100);
        a.findViewById(R.id.tvSumbit).performClick();
    }

    @Test
    public void bindingAFaceTerminalWaitsForTheFaceCheck() throws Exception {
        JsonObject detail = server.state().storedDetail(server.state().merchantById("1002"));
        detail.addProperty("realName", "李四");
        detail.addProperty("maussNo", "MTEwMTAxMTk5MDAxMDExMjM0");
        // The first scan asks for consent before the camera.
        PrefUtils.putBoolean("PRIVACY_SN", false);
        BindSnActivity a = open("token-1002", false);
        assertEquals("绑定设备", text(a, R.id.bindSnTitle));
        AppHost.tap(a.findViewById(R.id.ivScan));
        // Agreeing in the consent popup starts the scan screen and stores PRIVACY_SN as true.
        AppHost.tap(((PrivacyDialog) field(a, "cameraPermissionPopup")).agreeView);
        scanned(a, "SN200001");
        assertTrue(PrefUtils.getBoolean("PRIVACY_SN", false));
        // The channel name arrives after the scan. For 自营 terminals the face row stays and starts
        // unverified.
        MachineScreensTest.waitUntil(() -> "自营".equals(text(a, R.id.channelName)));
        assertEquals("未认证", text(a, R.id.tvVerify));

        // Submitting before the face check only shows a prompt toast, and no bind call is made.
        submit(a);
        assertEquals("请进行人脸识别", ShadowToast.getTextOfLatestToast());
        assertFalse(server.calls().contains("merchant/bind"));

        a.findViewById(R.id.llFaceVerify).performClick();
        // A face captured on the screen opened by the face row turns that row to verified.
        FaceFlow.capture(FaceFlow.captureScreen(a), FaceFlow.face());
        MachineScreensTest.waitUntil(() -> "已认证".equals(text(a, R.id.tvVerify)));

        submit(a);
        // successPopup uses reflection and throws checked exceptions, so they are rethrown as
        // AssertionError to fit BooleanSupplier.
        MachineScreensTest.waitUntil(() -> {
            try {
                return successPopup(a).isShowing();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        assertEquals("绑定成功", successPopup(a).infoText.getText().toString());
        assertEquals("好的，知道了", successPopup(a).knowText.getText().toString());
        // The stored machine for SN200001 now belongs to merchant 1002.
        assertEquals("1002", server.state().first("machines", "sn", "SN200001").get("merchantId").getAsString());
    }

    @Test
    public void aSigningTerminalGoesThroughTheSignatureInsteadOfTheFace() throws Exception {
        BindSnActivity a = open("token-1002", false);
        scan(a, "SN200002");
        // 合作 terminals hide the face row, so the submit path goes through signing instead.
        MachineScreensTest.waitUntil(() -> "合作".equals(text(a, R.id.channelName)));
        assertEquals(android.view.View.GONE, a.findViewById(R.id.llFaceVerify).getVisibility());

        submit(a);
        // Submit starts SignSureActivity for a result with request code 1000, the SN and a
        // WillFaceBean whose will flag is false. Binding waits for the signing screen's answer.
        ShadowActivity.IntentForResult sign = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(SignSureActivity.class.getName(), sign.intent.getComponent().getClassName());
        assertEquals(1000, sign.requestCode);
        assertEquals("SN200002", sign.intent.getStringExtra("sn"));
        assertFalse(((WillFaceBean) sign.intent.getParcelableExtra("bean")).getWillVo().isWill());
        assertFalse(server.calls().contains("merchant/bind"));

        // An OK result carrying an order number lets the screen bind. The wait checks both that
        // the call was made and that the stored owner is set.
        shadowOf(a).receiveResult(sign.intent, Activity.RESULT_OK, new Intent().putExtra("orderNo", "W1"));
        MachineScreensTest.waitUntil(() -> server.calls().contains("merchant/bind") && !server.state().first("machines", "sn", "SN200002").get("merchantId").getAsString().isEmpty());
        assertEquals("1002", server.state().first("machines", "sn", "SN200002").get("merchantId").getAsString());
    }

    @Test
    public void aFailedSignatureBindsNothing() throws Exception {
        BindSnActivity a = open("token-1002", false);
        scan(a, "SN200002");
        MachineScreensTest.waitUntil(() -> "合作".equals(text(a, R.id.channelName)));
        submit(a);
        ShadowActivity.IntentForResult sign = shadowOf(a).getNextStartedActivityForResult();
        // A cancelled signature only shows a failure toast, and the bind is never called.
        shadowOf(a).receiveResult(sign.intent, Activity.RESULT_CANCELED, null);
        assertEquals("认证失败", ShadowToast.getTextOfLatestToast());
        assertFalse(server.calls().contains("merchant/bind"));
    }

    @Test
    public void addingADeviceAsksForItsMcc() throws Exception {
        // With biometricsFlag set on merchant 1001, its face row shows verified without any
        // capture.
        server.state().storedDetail(server.state().merchantById("1001")).addProperty("biometricsFlag", true);
        BindSnActivity a = open("token-1001", true);
        assertEquals("加装机具", text(a, R.id.bindSnTitle));
        scan(a, "SN200003");
        assertEquals(android.view.View.VISIBLE, a.findViewById(R.id.llAddSn).getVisibility());
        MachineScreensTest.waitUntil(() -> "自营".equals(text(a, R.id.channelName)));
        assertEquals("已认证", text(a, R.id.tvVerify));

        submit(a);
        // Without an MCC, submitting only shows a toast and no add call is made.
        assertEquals("请选择行业类目", ShadowToast.getTextOfLatestToast());
        assertFalse(server.calls().contains("machine/add"));

        a.findViewById(R.id.llMcc).performClick();
        MachineScreensTest.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog picker = ShadowDialog.getLatestDialog();
        // The picker's second wheel is awaited before finishing. Finishing with no wheel moved
        // picks 快餐, which is stored as MCC 5814.
        MachineScreensTest.waitUntil(() -> picker.findViewById(R.id.llWheelView2).getVisibility() == android.view.View.VISIBLE);
        picker.findViewById(R.id.tv_finish).performClick();
        assertEquals("快餐", text(a, R.id.tvMcc));

        submit(a);
        // Adding creates another merchant: the new SN's owner is not 1001, its detail stores 5814,
        // and SN100001 stays with 1001.
        MachineScreensTest.waitUntil(() -> !server.state().first("machines", "sn", "SN200003").get("merchantId").getAsString().isEmpty());
        JsonObject added = server.state().merchantById(server.state().first("machines", "sn", "SN200003").get("merchantId").getAsString());
        assertEquals("5814", server.state().storedDetail(added).get("mcc").getAsString());
        assertTrue(!"1001".equals(added.get("id").getAsString()));
        assertEquals("1001", server.state().first("machines", "sn", "SN100001").get("merchantId").getAsString());
    }
}
