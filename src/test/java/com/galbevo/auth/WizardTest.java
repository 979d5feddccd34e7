/*
 * Drives the merchant onboarding screens under Robolectric against a StandInServer. Each test logs
 * a merchant in through AuthHost and starts activities by hand from the intents the app records.
 * It feeds photos whose attached text is what the OCR reads, taps buttons, and checks the toasts,
 * the view texts and the JSON the server saved. The MerchantRepository singleton is cleared before
 * each test, and AuthHost.settle runs after each. The shop tests load the merchant's details into
 * that repository before opening AuthBusinessActivity.
 */
package com.galbevo.auth;

import static com.galbevo.auth.AuthHost.text;
import static com.galbevo.auth.AuthHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.viewpager.widget.ViewPager;

import com.galbevo.auth.ui.AuthBusinessActivity;
import com.galbevo.auth.ui.AuthMainActivity;
import com.galbevo.auth.ui.AuthStartActivity;
import com.galbevo.commonbusiness.widget.uploadPhotoView.UploadPhotoView;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.auth.di.AuthStepOneFragment;
import app.common.merchant.MerchantRepository;
import standin.StandInServer;

/** The onboarding wizard from the landing's button (step one: OCR, validation order) and shop certification, submitted or in query mode. */
@RunWith(RobolectricTestRunner.class)
public class WizardTest {
    private StandInServer server;

    @Before
    public void host() {
        server = AuthHost.server();
        // The repository is a process-wide singleton, so without this a merchant loaded in one
        // test would show up on the next test's screens.
        MerchantRepository.getInstance().clearMerchantInfo();
    }

    @After
    public void settle() {
        AuthHost.settle();
    }

    @Test
    public void startButtonOpensTheWizardAndStepOneChecksInOrderAndFillsFromOcr() throws Exception {
        AuthHost.login(server, AuthHost.NEW);
        AuthStartActivity start = AuthHost.start(AuthStartActivity.class, null);
        start.findViewById(R.id.rlStartAuth).performClick();
        java.util.concurrent.atomic.AtomicReference<Intent> started = new java.util.concurrent.atomic.AtomicReference<>();
        // getNextStartedActivity removes the intent it returns, so updateAndGet keeps the first
        // non-null one instead of polling past it while waitFor repeats.
        waitFor(() -> started.updateAndGet(i -> i != null ? i : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        Intent next = started.get();
        assertEquals(AuthMainActivity.class.getName(), next.getComponent().getClassName());

        // Robolectric only records the start, so the wizard is built from the captured intent to
        // get the extras the landing put in it.
        AuthMainActivity wizard = AuthHost.start(AuthMainActivity.class, next);
        // Step one's checks depend on the data upInfoV1 returns, so no tap happens until that call
        // is made and its loading dialog is gone.
        waitFor(() -> server.calls().contains("merchant/upInfoV1") && !wizard.isLoadingDialogShowing());
        AuthStepOneFragment one = wizard.stepOneFragment;
        View page = one.requireView();

        // With nothing uploaded, the first check in the order fails: the front photo.
        page.findViewById(R.id.tvNext).performClick();
        assertEquals("请上传身份证正面照", ShadowToast.getTextOfLatestToast());
        // A front photo whose name the OCR cannot read, then the back side.
        UploadPhotoView front = page.findViewById(R.id.frontCertIdCardView);
        UploadPhotoView back = page.findViewById(R.id.backCertIdCardView);
        // The text stands for what the OCR reads from this photo: a number and sex, but no name.
        AuthHost.photo(wizard, front, "cardNum=440301199202021234\nsex=男");
        // The upload finishes asynchronously, so the tap repeats until the front photo counts and
        // the next check, the back photo, is the one reported.
        AuthHost.until(() -> {
            page.findViewById(R.id.tvNext).performClick();
            return "请上传身份证反面照".equals(AuthHost.toast());
        });
        AuthHost.photo(wizard, back, "side=back");
        // With both photos present, the check moves on to the name the front's OCR did not return.
        AuthHost.until(() -> {
            page.findViewById(R.id.tvNext).performClick();
            return "身份证姓名未正常识别".equals(AuthHost.toast());
        });

        // A readable front photo fills the name and number; the back side is still unread.
        AuthHost.photo(wizard, front, "name=李四\ncardNum=440301199202021234\nsex=男");
        // A front read that has a name fills both the name and the number fields.
        assertEquals("李四", text(page, R.id.tvName));
        assertEquals("440301199202021234", text(page, R.id.tvIdCardNo));
        page.findViewById(R.id.tvNext).performClick();
        // Now that the name is read, the next failing check is the back side, whose first read had
        // no validity date.
        assertEquals("身份证号背面未正常识别", ShadowToast.getTextOfLatestToast());

        AuthHost.photo(wizard, back, "validDate=2021.01.01-2041.01.01");
        assertEquals("2021.01.01-2041.01.01", text(page, R.id.tvIdCardDate));

        // Then the zone from the picker and the address; the submitted step opens step two.
        page.findViewById(R.id.tvNext).performClick();
        assertEquals("请选择所在地区", ShadowToast.getTextOfLatestToast());
        page.findViewById(R.id.llZone).performClick();
        // Finishing the picker without moving it takes the zone it opens on, shown by the next
        // assertion.
        AuthHost.picker().findViewById(R.id.tv_finish).performClick();
        assertEquals("广东省深圳市", text(page, R.id.tvZone));
        page.findViewById(R.id.tvNext).performClick();
        assertEquals("请输入详细地址", ShadowToast.getTextOfLatestToast());
        ((EditText) page.findViewById(R.id.etAddress)).setText("南山区科技园1号");
        page.findViewById(R.id.tvNext).performClick();
        ViewPager pager = wizard.findViewById(R.id.vp);
        // Submitting step one is asynchronous, so the test waits for the pager to move to index 1,
        // which is step two.
        AuthHost.until(() -> pager.getCurrentItem() == 1);
        assertEquals("李四", text(wizard.stepTwoFragment.requireView(), R.id.tvName));
        JsonObject saved = standin.paths.AuthPaths.auth(server.state().merchantByPhone(AuthHost.NEW));
        // The saved bizCity code 440300 matches the zone picked above, and step 2 shows the server
        // moved the merchant to step two.
        assertEquals("440300", saved.getAsJsonObject("stepOne").getAsJsonObject("bizCity").get("code").getAsString());
        assertEquals(2, saved.get("step").getAsInt());
    }

    @Test
    public void shopCertificationWithoutLicenceNeedsAllThreeShopPhotosOnceOneIsGiven() throws Exception {
        // The returned merchant JSON is the server's record, read back at the end to check the
        // submitted shop info.
        JsonObject merchant = AuthHost.login(server, AuthHost.CERTIFIED);
        // The screen is reached with the merchant's details already loaded.
        MerchantRepository.getInstance().fetchMerchantInfo();
        // The fetch answers on another thread, so the screen is not opened until the repository
        // holds a value.
        waitFor(() -> MerchantRepository.getInstance().getMerchantInfo().getValue() != null);
        AuthBusinessActivity screen = AuthHost.start(AuthBusinessActivity.class, null);
        // tvBusiness3 selects the option under which only shop photos are given below.
        screen.findViewById(R.id.tvBusiness3).performClick();

        AuthHost.photo(screen, screen.findViewById(R.id.shopView1), "door");
        // shopGateImg is filled only when the upload returns, so the next tap waits for it.
        AuthHost.until(() -> !screen.shopGateImg.isEmpty());
        screen.findViewById(R.id.tvNextStep).performClick();
        // With only the door photo, the next tap reports the missing inside photo.
        assertEquals("请上传店铺内景照", AuthHost.toast());
        AuthHost.photo(screen, screen.findViewById(R.id.shopView2), "inside");
        AuthHost.photo(screen, screen.findViewById(R.id.shopView3), "counter");
        AuthHost.until(() -> !screen.shopInsideImg.isEmpty() && !screen.cashierDeskImg.isEmpty());
        screen.findViewById(R.id.tvNextStep).performClick();
        // A successful submission finishes the screen, after which the success toast is shown.
        AuthHost.until(screen::isFinishing);
        assertEquals("提交成功", AuthHost.toast());
        JsonObject shop = standin.paths.AuthPaths.auth(merchant).getAsJsonObject("stepTwo").getAsJsonObject("shopInfo");
        // The paths the screen kept after uploading are the ones stored in stepTwo.shopInfo.
        assertEquals(screen.shopGateImg, shop.get("shopGatePic").getAsString());
        assertEquals(screen.cashierDeskImg, shop.get("cashierDeskPic").getAsString());
    }

    @Test
    public void shopCertificationInQueryModeShowsTheSavedLicence() {
        JsonObject merchant = AuthHost.login(server, AuthHost.CERTIFIED);
        // The licence is edited in the merchant's saved steps before the fetch, so the details the
        // screen loads carry these values.
        JsonObject license = AuthHost.completedSteps(merchant).getAsJsonObject("stepTwo").getAsJsonObject("businessLicense");
        license.addProperty("businessLicenseName", "张三的小店");
        license.addProperty("businessLicenseNo", "91440300MA5ABCDE1X");
        // The screen is reached with the merchant's details already loaded.
        MerchantRepository.getInstance().fetchMerchantInfo();
        waitFor(() -> MerchantRepository.getInstance().getMerchantInfo().getValue() != null);

        AuthBusinessActivity screen = AuthHost.start(AuthBusinessActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AuthBusinessActivity.class).putExtra("query", true));
        // The licence fields are filled after an asynchronous load, so the test waits until the
        // number is no longer empty.
        waitFor(() -> !text(screen.getWindow().getDecorView(), R.id.tvLicenseNo).isEmpty());
        assertEquals("张三的小店", text(screen.getWindow().getDecorView(), R.id.tvLicenseName));
        assertEquals("91440300MA5ABCDE1X", text(screen.getWindow().getDecorView(), R.id.tvLicenseNo));
    }
}
