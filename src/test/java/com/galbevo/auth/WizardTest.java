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
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Base64;
import java.util.Collections;

import javax.imageio.ImageIO;

import app.auth.di.AuthStepOneFragment;
import app.common.merchant.MerchantRepository;
import standin.StandInServer;

/** The onboarding wizard from the landing's button (step one: OCR, validation order) and shop certification in query mode. */
@RunWith(RobolectricTestRunner.class)
public class WizardTest {
    private StandInServer server;

    @Before
    public void host() {
        server = AuthHost.server();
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
        waitFor(() -> started.updateAndGet(i -> i != null ? i : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        Intent next = started.get();
        assertEquals(AuthMainActivity.class.getName(), next.getComponent().getClassName());

        AuthMainActivity wizard = AuthHost.start(AuthMainActivity.class, next);
        waitFor(() -> server.calls().contains("merchant/upInfoV1") && !wizard.isLoadingDialogShowing());
        AuthStepOneFragment one = wizard.stepOneFragment;
        View page = one.requireView();

        page.findViewById(R.id.tvNext).performClick();
        assertEquals("请上传身份证正面照", ShadowToast.getTextOfLatestToast());
        String front = upload("name=李四\ncardNum=440301199202021234\nsex=男");
        ((UploadPhotoView) page.findViewById(R.id.frontCertIdCardView)).getController().getCallback().onUploadSuccess(front);
        page.findViewById(R.id.tvNext).performClick();
        assertEquals("请上传身份证反面照", ShadowToast.getTextOfLatestToast());
        String back = upload("validDate=2021.01.01-2041.01.01");
        ((UploadPhotoView) page.findViewById(R.id.backCertIdCardView)).getController().getCallback().onUploadSuccess(back);
        page.findViewById(R.id.tvNext).performClick();
        assertEquals("身份证姓名未正常识别", ShadowToast.getTextOfLatestToast());

        // The front picture's OCR fills the name and number; the back side is still unread.
        one.recognizeIdCard(front, true);
        waitFor(() -> !text(page, R.id.tvIdCardNo).isEmpty());
        assertEquals("李四", text(page, R.id.tvName));
        assertEquals("440301199202021234", text(page, R.id.tvIdCardNo));
        page.findViewById(R.id.tvNext).performClick();
        assertEquals("身份证号背面未正常识别", ShadowToast.getTextOfLatestToast());

        one.recognizeIdCard(back, false);
        waitFor(() -> !text(page, R.id.tvIdCardDate).isEmpty());
        assertEquals("2021.01.01-2041.01.01", text(page, R.id.tvIdCardDate));

        // Then the zone from the picker and the address; the submitted step opens step two.
        page.findViewById(R.id.tvNext).performClick();
        assertEquals("请选择所在地区", ShadowToast.getTextOfLatestToast());
        page.findViewById(R.id.llZone).performClick();
        AuthHost.picker().findViewById(R.id.tv_finish).performClick();
        assertEquals("广东省深圳市", text(page, R.id.tvZone));
        page.findViewById(R.id.tvNext).performClick();
        assertEquals("请输入详细地址", ShadowToast.getTextOfLatestToast());
        ((EditText) page.findViewById(R.id.etAddress)).setText("南山区科技园1号");
        page.findViewById(R.id.tvNext).performClick();
        ViewPager pager = wizard.findViewById(R.id.vp);
        AuthHost.until(() -> pager.getCurrentItem() == 1);
        assertEquals("李四", text(wizard.stepTwoFragment.requireView(), R.id.tvName));
        JsonObject saved = standin.paths.AuthPaths.auth(server.state().merchantByPhone(AuthHost.NEW));
        assertEquals("440300", saved.getAsJsonObject("stepOne").getAsJsonObject("bizCity").get("code").getAsString());
        assertEquals(2, saved.get("step").getAsInt());
    }

    @Test
    public void shopCertificationInQueryModeShowsTheSavedLicence() {
        JsonObject merchant = AuthHost.login(server, AuthHost.CERTIFIED);
        JsonObject license = AuthHost.completedSteps(merchant).getAsJsonObject("stepTwo").getAsJsonObject("businessLicense");
        license.addProperty("businessLicenseName", "张三的小店");
        license.addProperty("businessLicenseNo", "91440300MA5ABCDE1X");
        // The screen is reached with the merchant's details already loaded.
        MerchantRepository.getInstance().fetchMerchantInfo();
        waitFor(() -> MerchantRepository.getInstance().getMerchantInfo().getValue() != null);

        AuthBusinessActivity screen = AuthHost.start(AuthBusinessActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AuthBusinessActivity.class).putExtra("query", true));
        waitFor(() -> !text(screen.getWindow().getDecorView(), R.id.tvLicenseNo).isEmpty());
        assertEquals("张三的小店", text(screen.getWindow().getDecorView(), R.id.tvLicenseName));
        assertEquals("91440300MA5ABCDE1X", text(screen.getWindow().getDecorView(), R.id.tvLicenseNo));
    }

    private int uploads;

    /** Stores a picture carrying the fields as a QR code, as the upload path would, and returns its path. */
    private String upload(String fields) throws Exception {
        BitMatrix m = new QRCodeWriter().encode(fields, BarcodeFormat.QR_CODE, 300, 300,
                Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
        BufferedImage image = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 300; y++) {
                image.setRGB(x, y, m.get(x, y) ? 0 : 0xFFFFFF);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        JsonObject stored = new JsonObject();
        String path = "upload/wizard" + (uploads++) + ".png";
        stored.addProperty("filepath", path);
        stored.addProperty("bytes", Base64.getEncoder().encodeToString(png.toByteArray()));
        server.state().list("uploads").add(stored);
        return path;
    }
}
