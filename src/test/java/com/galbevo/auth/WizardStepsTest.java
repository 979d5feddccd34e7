/*
 * Drives the onboarding wizard, a ViewPager of step fragments inside AuthMainActivity, by touch.
 * Each test seeds the server's auth JSON for a new or certified login with a step number and step
 * fields. It then opens the wizard by router path through wizardAt, which waits until the pager
 * rests on the page matching that progress. Steps two and four are filled by taps, by photos
 * carrying text to recognise, by picker dialogs and by scan results. Outcomes are checked through
 * toasts, the next started activity, and the JSON the server stored, read back through
 * AuthPaths.auth.
 */
package com.galbevo.auth;

import static com.galbevo.auth.AuthHost.tap;
import static com.galbevo.auth.AuthHost.text;
import static com.galbevo.auth.AuthHost.toast;
import static com.galbevo.auth.AuthHost.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.galbevo.auth.ui.AuthMainActivity;
import com.galbevo.auth.ui.PreviewActivity;
import com.galbevo.commonbusiness.widget.uploadPhotoView.UploadPhotoView;
import com.galbevo.face.FaceFlow;
import com.galbevo.machine.ui.SignSureActivity;
import com.galbevo.melrevan.ui.main.MainActivity;
import com.google.gson.JsonObject;
import com.huawei.hms.hmsscankit.ScanKitActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.common.merchant.MerchantRepository;
import standin.AppHost;
import standin.StandInServer;
import standin.paths.AuthPaths;

/** The wizard's step two and step four by touch, and the wizard filled from the saved progress. */
@RunWith(RobolectricTestRunner.class)
public class WizardStepsTest {
    private StandInServer server;

    @Before
    public void host() {
        server = AuthHost.server();
        // Clears the repository's cached merchant so the wizard works from what this test seeded
        // on the server.
        MerchantRepository.getInstance().clearMerchantInfo();
    }

    @After
    public void settle() {
        AuthHost.settle();
    }

    /**
     * Opens the wizard by route; the saved step n lands on page index n−1 (step 2 → page 1, step 3
     * → page 2).
     */
    private static AuthMainActivity wizardAt(int page) {
        AuthMainActivity wizard = AuthHost.route("/auth/start/main", AuthMainActivity.class);
        ViewPager pager = wizard.findViewById(R.id.vp);
        // the page slides into sight as frames are drawn (here no frames are drawn: each step computes one)
        until(() -> {
            pager.computeScroll();
            // Requires the page index, a finished scroll and no loading dialog. With a width of
            // 1080 and page 2, scrollX must reach 2160 before the wizard is returned.
            return pager.getCurrentItem() == page && pager.getScrollX() == page * pager.getWidth() && !wizard.isLoadingDialogShowing();
        });
        assertEquals(page, pager.getCurrentItem());
        return wizard;
    }

    private static AuthMainActivity atStepTwo(StandInServer server) {
        // Seeds step one's real name so step two can show it, and sets the saved step to 2.
        JsonObject auth = AuthPaths.auth(AuthHost.login(server, AuthHost.NEW));
        auth.getAsJsonObject("stepOne").addProperty("realName", "张三");
        auth.addProperty("step", 2);
        return wizardAt(1);
    }

    private static void shown(View page, int... ids) {
        for (int id : ids) {
            View view = page.findViewById(id);
            // isShown alone passes for views that were never laid out, so a non-zero width and
            // height are also required.
            assertTrue(view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        }
    }

    @Test
    public void stepTwoForAMicroMerchantNeedsOnlyTheCardThenMovesOn() throws Exception {
        AuthMainActivity wizard = atStepTwo(server);
        View page = wizard.stepTwoFragment.requireView();
        assertEquals("张三", text(page, R.id.tvName));

        // Choosing the micro-merchant type shows only the card section and hides the settlement
        // choice.
        tap(page.findViewById(R.id.tvBusiness3));
        shown(page, R.id.bankCardView, R.id.etBankCardNo, R.id.etBankCardPhone);
        assertFalse(page.findViewById(R.id.llSettlementType).isShown());
        tap(page.findViewById(R.id.tvNextStep));
        // Without a card photo, next step is refused before anything else is checked.
        assertEquals("银行卡未上传", toast());
        AuthHost.photo(wizard, page.findViewById(R.id.bankCardView), "bankcardNo=6222020000000099");
        until(() -> text(page, R.id.etBankCardNo).equals("6222020000000099"));
        assertEquals("中国工商银行", text(page, R.id.tvBankName));
        // without shop photos a micro merchant submits the card alone
        tap(page.findViewById(R.id.tvNextStep));
        until(() -> ((ViewPager) wizard.findViewById(R.id.vp)).getCurrentItem() == 2);
        JsonObject auth = AuthPaths.auth(server.state().merchantByPhone(AuthHost.NEW));
        // The micro-merchant choice is stored as merchant type id 100, with the recognised card
        // number in step two.
        assertEquals(100, auth.getAsJsonObject("merchantType").get("id").getAsInt());
        assertEquals("6222020000000099", auth.getAsJsonObject("stepTwo").get("settleCardNo").getAsString());
    }

    @Test
    public void stepTwoForACompanyChecksCardLicenceIndustryShopAndPhoneThenMovesOn() throws Exception {
        AuthMainActivity wizard = atStepTwo(server);
        JsonObject auth = AuthPaths.auth(server.state().merchantByPhone(AuthHost.NEW));
        View page = wizard.stepTwoFragment.requireView();

        // A company needs its licence, read from the photo, and an industry.
        // (the settlement choice shows once the app's resources have arrived)
        until(() -> {
            // The tap is repeated on every poll because the settlement choice appears only after
            // the app's resources arrive, and a tap made earlier does not show it.
            tap(page.findViewById(R.id.tvBusiness1));
            return page.findViewById(R.id.llSettlementType).isShown();
        });
        // settling to the legal person's own card: the card section
        tap(page.findViewById(R.id.rbSettle11));
        shown(page, R.id.bankCardView, R.id.etBankCardNo, R.id.etBankCardPhone);
        assertFalse(page.findViewById(R.id.llSettlement1).isShown());
        AuthHost.photo(wizard, page.findViewById(R.id.bankCardView), "bankcardNo=6222020000000099");
        until(() -> text(page, R.id.etBankCardNo).equals("6222020000000099"));
        assertEquals("中国工商银行", text(page, R.id.tvBankName));
        tap(page.findViewById(R.id.tvNextStep));
        // Refusals come in this order: licence, then industry, then the door photo, then the phone
        // format. Each is cleared before the next appears.
        assertEquals("请上传营业执照信息", toast());
        // The licence photo's text gives the licence name and registration number shown on the
        // page.
        AuthHost.photo(wizard, page.findViewById(R.id.shopView1), "licenseName=张三的小店\nlicenseRegNo=91440300MA5ABCDE1X");
        until(() -> text(page, R.id.tvLicenseNo).equals("91440300MA5ABCDE1X"));
        assertEquals("张三的小店", text(page, R.id.tvLicenseName));
        tap(page.findViewById(R.id.tvNextStep));
        assertEquals("请选择行业类别", toast());
        tap(page.findViewById(R.id.llMcc));
        i.n.b.popup.WheelPickerDialog mcc = AuthHost.picker();
        // The picker's second wheel fills asynchronously, and finishing with the default selection
        // yields "快餐".
        until(() -> mcc.wheelView2.getAdapter() != null && mcc.wheelView2.getAdapter().getItemsCount() > 0);
        tap(mcc.findViewById(R.id.tv_finish));
        assertEquals("快餐", text(page, R.id.tvMcc));
        tap(page.findViewById(R.id.llZone));
        tap(AuthHost.picker().findViewById(R.id.tv_finish));
        assertEquals("广东省深圳市", text(page, R.id.tvZone));
        tap(page.findViewById(R.id.tvNextStep));
        assertEquals("请上传店铺门头照", toast());

        AuthHost.photo(wizard, page.findViewById(R.id.shopView2), "door");
        AuthHost.photo(wizard, page.findViewById(R.id.shopView3), "inside");
        AuthHost.photo(wizard, page.findViewById(R.id.shopView4), "counter");
        // the shop photos count once their uploads have answered; the phone is checked last
        until(() -> {
            tap(page.findViewById(R.id.tvNextStep));
            return "银行预留手机号格式不正确".equals(toast());
        });
        ((android.widget.EditText) page.findViewById(R.id.etBankCardPhone)).setText("13800000002");

        // Settling to another person's card needs both sides of the legal person's ID.
        tap(page.findViewById(R.id.rbSettle22));
        shown(page, R.id.llSettlement1, R.id.etBankCardNo, R.id.etBankCardPhone);
        assertFalse(page.findViewById(R.id.bankCardView).isShown());
        tap(page.findViewById(R.id.tvNextStep));
        assertEquals("请上传法人身份证正面照", toast());
        // The ID front photo supplies the other person's name, number and sex, and the back photo
        // supplies the validity range.
        AuthHost.photo(wizard, page.findViewById(R.id.shopView5), "name=李四\ncardNum=440301198001011234\nsex=男");
        until(() -> {
            tap(page.findViewById(R.id.tvNextStep));
            return "请上传法人身份证反面照".equals(toast());
        });
        AuthHost.photo(wizard, page.findViewById(R.id.shopView6), "validDate=2020.01.01-2040.01.01");
        until(() -> {
            // The toast record is cleared before each tap, so the loop stops at the first tap that
            // does not repeat the back-side refusal.
            ShadowToast.reset();
            tap(page.findViewById(R.id.tvNextStep));
            return !"请上传法人身份证反面照".equals(toast());
        });
        ViewPager pager = wizard.findViewById(R.id.vp);
        until(() -> pager.getCurrentItem() == 2);
        // Passing step two saves step 3, stores the company as merchant type id 300, and records
        // the other person's details with isSelf false.
        assertEquals(3, auth.get("step").getAsInt());
        assertEquals(300, auth.getAsJsonObject("merchantType").get("id").getAsInt());
        JsonObject two = auth.getAsJsonObject("stepTwo");
        assertEquals("6222020000000099", two.get("settleCardNo").getAsString());
        assertEquals("5814", two.getAsJsonObject("businessLicense").get("mccCode").getAsString());
        assertEquals("91440300MA5ABCDE1X", two.getAsJsonObject("businessLicense").get("businessLicenseNo").getAsString());
        // The cashier desk photo is stored as a path the server returned with the "upload/"
        // prefix.
        assertTrue(two.getAsJsonObject("shopInfo").get("cashierDeskPic").getAsString().startsWith("upload/"));
        JsonObject license = two.getAsJsonObject("businessLicense");
        assertFalse(license.get("isSelf").getAsBoolean());
        assertEquals("李四", license.get("oPersonName").getAsString());
        assertEquals("2020.01.01-2040.01.01", license.get("oPersonAcctValidRange").getAsString());
    }

    /** Taps the scan button and shows the scan screen a picture of the device's code. */
    private static void scan(AuthMainActivity wizard, String sn) throws Exception {
        // The scan icon's tap records a start for the scan screen, and the screen is built from
        // that intent. The screen's own started-for-result intent is answered with a picture file
        // made from the SN. The screen's result code and intent are then handed back to the wizard
        // as the answer to the scan intent. The recorded starts are cleared afterwards so later
        // checks do not see the scan.
        tap(wizard.stepFourFragment.requireView().findViewById(R.id.ivScan));
        Intent scan = AppHost.nextScreen();
        Activity kit = Robolectric.buildActivity(ScanKitActivity.class, scan).setup().get();
        shadowOf(kit).receiveResult(shadowOf(kit).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(AuthHost.picture(sn))));
        shadowOf(wizard).receiveResult(scan, shadowOf(kit).getResultCode(), shadowOf(kit).getResultIntent());
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    private static void nextStepUntilAScreenOpens(View page) {
        // Taps repeatedly until some activity start is recorded. peek leaves that entry for the
        // caller to read.
        until(() -> {
            tap(page.findViewById(R.id.tvNextStep));
            return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
        });
    }

    private AuthMainActivity atStepFour() {
        // Saved step 3 opens page index 2, where the device step is shown. The empty SN forces a
        // scan, and the camera permission is granted so the scan button can go ahead.
        JsonObject auth = AuthHost.completedSteps(AuthHost.login(server, AuthHost.NEW));
        auth.addProperty("step", 3);
        auth.getAsJsonObject("stepFour").addProperty("sn", "");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        return wizardAt(2);
    }

    @Test
    public void aSigningDeviceNeedsTheSignedPromiseAndAnUnknownOneIsNamed() throws Exception {
        AuthMainActivity wizard = atStepFour();
        View page = wizard.stepFourFragment.requireView();
        scan(wizard, "SN999999");
        // An unknown SN is named in a toast when scanned. Resetting the toasts shows that next
        // step repeats the same refusal.
        until(() -> "终端不存在，请核对SN号".equals(toast()));
        org.robolectric.shadows.ShadowToast.reset();
        tap(page.findViewById(R.id.tvNextStep));
        assertEquals("终端不存在，请核对SN号", toast());

        scan(wizard, "SN200002");
        // This SN hides the face check row, so next step opens the signing confirmation with the
        // SN as an extra instead of asking for a face check.
        until(() -> page.findViewById(R.id.llFaceVerify).getVisibility() == View.GONE);
        // taps within two seconds of the last one are ignored
        nextStepUntilAScreenOpens(page);
        Intent sign = AppHost.nextScreen();
        assertEquals(SignSureActivity.class.getName(), sign.getComponent().getClassName());
        assertEquals("SN200002", sign.getStringExtra("sn"));
        // Only an OK result from the signing screen leads on to the preview, and the scanned SN is
        // stored in step four.
        shadowOf(wizard).receiveResult(sign, Activity.RESULT_OK, null);
        assertEquals(PreviewActivity.class.getName(), AppHost.nextScreen().getComponent().getClassName());
        assertEquals("SN200002", AuthPaths.auth(server.state().merchantByPhone(AuthHost.NEW)).getAsJsonObject("stepFour").get("sn").getAsString());
    }

    @Test
    public void stepFourScansTheDeviceChecksTheFaceAndOpensThePreview() throws Exception {
        AuthMainActivity wizard = atStepFour();
        JsonObject auth = AuthPaths.auth(server.state().merchantByPhone(AuthHost.NEW));
        View page = wizard.stepFourFragment.requireView();

        // Without a scanned SN, next step is refused first.
        tap(page.findViewById(R.id.tvNextStep));
        assertEquals("请扫描设备SN号", toast());
        scan(wizard, "SN200001");
        until(() -> text(page, R.id.tvChannelTypeName).equals("自营"));
        assertEquals("SN200001", text(page, R.id.tvSn));
        assertEquals("未认证", text(page, R.id.tvVerify));

        tap(page.findViewById(R.id.llFaceVerify));
        FaceFlow.capture(FaceFlow.captureScreen(wizard), FaceFlow.face());
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // The face check's result marks the row as verified before next step opens the preview.
        until(() -> text(page, R.id.tvVerify).equals("已认证"));
        nextStepUntilAScreenOpens(page);
        Intent preview = AppHost.nextScreen();
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals("SN200001", auth.getAsJsonObject("stepFour").get("sn").getAsString());
        // Opening the preview stores the SN and moves the saved step to 4.
        assertEquals(4, auth.get("step").getAsInt());
        // the preview's committed review closes the wizard
        shadowOf(wizard).receiveResult(preview, Activity.RESULT_OK, null);
        assertTrue(wizard.isFinishing());
    }

    @Test
    public void savedProgressFillsTheStepsAndAnApprovedMerchantGoesToTheMainScreen() {
        // The certified login seeds full progress at step 2, plus a card image and an MCC code
        // 5499 whose name is resolved asynchronously, hence the wait for "便利店".
        JsonObject auth = AuthHost.completedSteps(AuthHost.login(server, AuthHost.CERTIFIED));
        auth.addProperty("step", 2);
        auth.getAsJsonObject("stepTwo").addProperty("settleCardImg", "upload/card.jpg");
        auth.getAsJsonObject("stepTwo").getAsJsonObject("businessLicense").addProperty("mccCode", "5499");
        AuthMainActivity wizard = wizardAt(1);
        View one = wizard.stepOneFragment.requireView();
        View two = wizard.stepTwoFragment.requireView();
        assertEquals("张三", text(one, R.id.tvName));
        assertEquals("440301199001011234", text(one, R.id.tvIdCardNo));
        // Steps one and two are filled from the saved progress without any input, including the
        // bank name for the stored card.
        assertEquals("6222020000000099", text(two, R.id.etBankCardNo));
        assertEquals("中国工商银行", text(two, R.id.tvBankName));
        until(() -> text(two, R.id.tvMcc).equals("便利店"));
        assertEquals("便利店", text(two, R.id.tvMcc));

        // The merchant was approved meanwhile: the server refuses the step and the app goes home.
        two.findViewById(R.id.tvNextStep).performClick();
        Intent home = AppHost.nextScreen();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
    }
}
