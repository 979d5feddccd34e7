/*
 * Covers the settlement card screen, changing the card through the tip screen, unfreezing the
 * account by a face check, and the card signing screen. The @Before step logs in the certified
 * merchant and clears the cached merchant info. The server field is shared so each test can
 * inspect the requested paths and the server's stored state. Tests act by clicks, by photos whose
 * text payload (for example "bankcardNo=…") feeds recognition, by pickers and by SMS codes. They
 * check toasts and views, then confirm the outcome in the server's stored merchant detail.
 */
package com.galbevo.auth;

import static com.galbevo.auth.AuthHost.text;
import static com.galbevo.auth.AuthHost.toast;
import static com.galbevo.auth.AuthHost.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;

import com.galbevo.auth.ui.settlement.ModifyCardActivity;
import com.galbevo.auth.ui.settlement.ModifyTipActivity;
import com.galbevo.auth.ui.settlement.SettlementCardActivity;
import com.galbevo.auth.ui.signcard.SignCardActivity;
import com.galbevo.auth.ui.unfreeze.OtherUnfreezeAccountActivity;
import com.galbevo.auth.ui.unfreeze.UnfreezeAccountActivity;
import com.galbevo.face.FaceFlow;
import com.galbevo.melrevan.ui.main.MainActivity;
import com.google.gson.JsonObject;
import com.tencent.cloud.huiyansdkface.facelight.ui.FaceCaptureActivity;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.common.merchant.MerchantRepository;
import standin.AppHost;
import standin.StandInServer;
import standin.paths.AuthPaths;

/** Settlement card screen (route /auth/settlementCard) and changing the card, unfreezing the account, card signing. */
@RunWith(RobolectricTestRunner.class)
public class SettlementAndUnfreezeTest {
    private StandInServer server;

    @After
    public void settle() {
        AuthHost.settle();
    }

    @Before
    public void host() {
        server = AuthHost.server();
        AuthHost.login(server, AuthHost.CERTIFIED);
        // The repository is reached through getInstance, so its cached merchant is cleared to make
        // the screens and unfreezeScreen work from data fetched within this test.
        MerchantRepository.getInstance().clearMerchantInfo();
    }

    @Test
    public void settlementCardShowsTheBankAndLastFourDigits() {
        Activity screen = AuthHost.start(SettlementCardActivity.class, null);
        // Card details load asynchronously; the screen shows only the last four digits, "0001"
        // here.
        until(() -> !text(screen.getWindow().getDecorView(), R.id.tvBankCardNo).isEmpty());
        assertEquals("示例银行", text(screen.getWindow().getDecorView(), R.id.tvBankName));
        assertEquals("0001", text(screen.getWindow().getDecorView(), R.id.tvBankCardNo));
    }

    @Test
    public void otherUnfreezeWaysComeFromTheServer() {
        Activity screen = AuthHost.start(OtherUnfreezeAccountActivity.class, null);
        until(() -> !text(screen.getWindow().getDecorView(), R.id.tvContent).isEmpty());
        assertEquals("其他解冻方式", text(screen.getWindow().getDecorView(), R.id.tvTitle));
        // server.calls() lists the requested paths, so this shows the ways were fetched, not built
        // into the screen.
        assertEquals(true, server.calls().contains("freeze/qoFreezeQuestion"));
    }

    @Test
    public void changingTheSettlementCardThroughTheTip() throws Exception {
        SettlementCardActivity card = AuthHost.route("/auth/settlementCard", SettlementCardActivity.class);
        card.findViewById(R.id.llModifyCard).performClick();
        ModifyTipActivity tipScreen = AuthHost.next(ModifyTipActivity.class);
        until(() -> text(tipScreen.getWindow().getDecorView(), R.id.tvModifyTip).equals("修改后的结算卡需为本人名下借记卡"));
        tipScreen.findViewById(R.id.tvModify).performClick();
        // Choosing to modify closes the tip screen before the change screen opens.
        assertTrue(tipScreen.isFinishing());

        ModifyCardActivity modify = AuthHost.next(ModifyCardActivity.class);
        View root = modify.getWindow().getDecorView();
        // Submit checks in order: card photo first, then the bank phone, so an empty form is
        // refused for the missing card.
        modify.findViewById(R.id.tvSubmit).performClick();
        assertEquals("银行卡未上传", toast());
        // The photo's text carries the card number, which fills the number field and triggers the
        // bank name lookup.
        AuthHost.photo(modify, modify.findViewById(R.id.bankCardView), "bankcardNo=6217000000000066");
        until(() -> text(root, R.id.etBankCardNo).equals("6217000000000066"));
        assertEquals("中国建设银行", text(root, R.id.tvBankName));
        // The zone picker is opened and dismissed without a choice, and the next refusal still
        // concerns the phone rather than the zone.
        modify.findViewById(R.id.llZone).performClick();
        AuthHost.picker().dismiss();
        modify.findViewById(R.id.tvSubmit).performClick();
        assertEquals("请输入银行预留手机号", toast());

        ((EditText) modify.findViewById(R.id.edtPhone)).setText(AuthHost.CERTIFIED);
        AuthHost.tap(modify.findViewById(R.id.tvCode));
        until(() -> "短信发送成功".equals(toast()));
        ((EditText) modify.findViewById(R.id.etCode)).setText(server.state().smsCode(AuthHost.CERTIFIED, AuthPaths.SMS_SETTLE_CARD));
        modify.findViewById(R.id.tvSubmit).performClick();
        until(() -> modify.findViewById(R.id.llSuccess).getVisibility() == View.VISIBLE);
        // Success is confirmed by the card number the server stored in the merchant's detail, not
        // only by the success section.
        assertEquals("6217000000000066", server.state().storedDetail(server.state().merchantByPhone(AuthHost.CERTIFIED)).get("settleCardNo").getAsString());
        AuthHost.tap(modify.findViewById(R.id.hcTextView));
        assertTrue(modify.isFinishing());
    }

    @Test
    public void aTypedCardNumberIsLookedUpWhenTheKeyboardCloses() throws Exception {
        // Typing the number alone does nothing; the lookup through merchant/bank_card_bin runs
        // only when the keyboard closes.
        ModifyCardActivity modify = AuthHost.start(ModifyCardActivity.class, null);
        EditText cardNo = modify.findViewById(R.id.etBankCardNo);
        cardNo.requestFocus();
        cardNo.setText("6228480000000011");
        View root = modify.getWindow().getDecorView().getRootView();
        openAndCloseTheKeyboard(root);
        until(() -> text(root, R.id.tvBankName).equals("中国农业银行"));
        assertTrue(server.calls().contains("merchant/bank_card_bin"));

        // a number the lookup refuses keeps the card already recognised
        AuthHost.photo(modify, modify.findViewById(R.id.bankCardView), "bankcardNo=6217000000000066");
        until(() -> text(root, R.id.etBankCardNo).equals("6217000000000066"));
        cardNo.requestFocus();
        cardNo.setText("9999000000000000");
        openAndCloseTheKeyboard(root);
        until(() -> "未识别的银行卡".equals(toast()));
        modify.findViewById(R.id.tvSubmit).performClick();
        // The refused number shows "未识别的银行卡" yet the submit passes the card check and stops at the
        // phone, so the card recognised from the photo stays in force.
        assertEquals("请输入银行预留手机号", toast());
    }

    /** The keyboard covers the lower part of the window, then closes again. */
    private static void openAndCloseTheKeyboard(View root) {
        // Lays the root out at twice the visible frame's bottom and dispatches a global layout,
        // then restores the size and dispatches again. A listener comparing the root to the
        // visible frame first sees a large covered part, then none. For example, with a frame
        // bottom of 800 the root becomes 1600 tall, so half of it lies below the visible frame.
        android.graphics.Rect frame = new android.graphics.Rect();
        root.getWindowVisibleDisplayFrame(frame);
        int width = root.getWidth(), height = root.getHeight();
        root.layout(0, 0, width, frame.bottom * 2);
        root.getViewTreeObserver().dispatchOnGlobalLayout();
        root.layout(0, 0, width, height);
        root.getViewTreeObserver().dispatchOnGlobalLayout();
    }

    private UnfreezeAccountActivity unfreezeScreen() {
        // Fetches the merchant and waits for the value, so the unfreeze screen opens with merchant
        // data already in the repository.
        MerchantRepository.getInstance().fetchMerchantInfo();
        until(() -> MerchantRepository.getInstance().getMerchantInfo().getValue() != null);
        return AuthHost.route("/auth/unfreezeAccount", UnfreezeAccountActivity.class);
    }

    @Test
    public void aPassedFaceCheckUnfreezesAndLeadsHome() {
        // Flags the stored detail before the fetch, so the fetched merchant carries the account
        // anomaly the assertion below checks.
        server.state().storedDetail(server.state().merchantByPhone(AuthHost.CERTIFIED)).addProperty("accountException", true);
        UnfreezeAccountActivity screen = unfreezeScreen();
        assertTrue(MerchantRepository.getInstance().getMerchantInfo().getValue().getAccountException());
        assertEquals("M1001", text(screen.getWindow().getDecorView(), R.id.tvMerchantNo));
        assertEquals("设备SN号：SN100001", text(screen.getWindow().getDecorView(), R.id.tvSn));
        screen.findViewById(R.id.tvVerify).performClick();
        FaceFlow.capture(FaceFlow.captureScreen(screen), FaceFlow.face());
        // Drops the starts recorded during the face capture flow, so the home screen is the next
        // start seen after the popup.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        until(() -> screen.mFreezeSuccessPopup.isShowing());
        assertTrue(server.calls().contains("freeze/commonFace"));
        // the refreshed merchant no longer carries the anomaly the home shows
        until(() -> !MerchantRepository.getInstance().getMerchantInfo().getValue().getAccountException());
        assertEquals(false, MerchantRepository.getInstance().getMerchantInfo().getValue().getAccountException());

        // The success popup's acknowledge button leads to MainActivity.
        screen.mFreezeSuccessPopup.knowView.performClick();
        assertEquals(MainActivity.class.getName(), AppHost.nextScreen().getComponent().getClassName());
    }

    @Test
    public void aLeftFaceCheckFailsAndARefusedOneShowsTheReasonAndTheOtherWays() {
        UnfreezeAccountActivity screen = unfreezeScreen();
        screen.findViewById(R.id.tvVerify).performClick();
        FaceCaptureActivity capture = FaceFlow.captureScreen(screen);
        // Cancelling inside the capture screen gives only a "刷脸失败" toast; the fail popup stays
        // hidden.
        capture.findViewById(com.tencent.cloud.huiyansdkface.facelivesdk.R.id.wbcf_capture_cancel).performClick();
        until(() -> "刷脸失败".equals(toast()));
        assertEquals("刷脸失败", toast());
        assertFalse(screen.mFreezeFailPopup.isShowing());

        // the backend no longer knows the order the face was captured for
        screen.findViewById(R.id.tvVerify).performClick();
        capture = FaceFlow.captureScreen(screen);
        while (server.state().list("faceOrders").size() > 0) server.state().list("faceOrders").remove(0);
        FaceFlow.capture(capture, FaceFlow.face());
        until(() -> screen.mFreezeFailPopup.isShowing());
        assertEquals("订单不存在", screen.mFreezeFailPopup.failReasonView.getText().toString());

        Spanned tip = (Spanned) screen.mFreezeFailPopup.authTipView.getText();
        // The tip text's first clickable span opens the other unfreeze ways, and the retry button
        // then closes the fail popup.
        tip.getSpans(0, tip.length(), ClickableSpan.class)[0].onClick(screen.mFreezeFailPopup.authTipView);
        AuthHost.next(OtherUnfreezeAccountActivity.class);
        screen.mFreezeFailPopup.authAgainView.performClick();
        until(() -> !screen.mFreezeFailPopup.isShowing());
    }

    @Test
    public void cardSigningShowsItsTitleAndBackClosesIt() {
        Activity screen = AuthHost.start(SignCardActivity.class, null);
        // The title and back views come from the common base module's layout, hence its R class.
        assertEquals("绑卡签约", text(screen.getWindow().getDecorView(), com.galbevo.commonbase.R.id.tv_title));
        assertEquals(View.VISIBLE, screen.findViewById(com.galbevo.commonbase.R.id.ll_back).getVisibility());
        screen.findViewById(com.galbevo.commonbase.R.id.ll_back).performClick();
        assertTrue(screen.isFinishing());
    }
}
