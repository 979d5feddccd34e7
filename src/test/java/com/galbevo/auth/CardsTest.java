/*
 * Tests the magnetic and credit card list screens, adding a card from photos and an SMS code, and
 * renewing the ID card, against the shared server with the certified merchant logged in. Each test
 * seeds or changes server state, then opens a screen by route or by AuthHost.start. It drives the
 * screen with taps and typed text and waits with until, which idles the main looper while HTTP
 * answers arrive. Photos are QR-coded PNGs whose "key=value" lines the screens read back as card
 * or ID fields.
 */
package com.galbevo.auth;

import static com.galbevo.auth.AuthHost.text;
import static com.galbevo.auth.AuthHost.toast;
import static com.galbevo.auth.AuthHost.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.galbevo.auth.ui.MagneticCardAuthActivity;
import com.galbevo.auth.ui.MagneticCardListActivity;
import com.galbevo.auth.ui.MerchantCardAuthActivity;
import com.galbevo.auth.ui.MerchantCardListActivity;
import com.galbevo.auth.ui.RenewIdCardActivity;
import com.google.gson.JsonObject;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

import app.common.merchant.MerchantRepository;
import standin.StandInServer;
import standin.paths.AuthPaths;

/** The magnetic and credit card lists with adding a card, and renewing the ID card. */
@RunWith(RobolectricTestRunner.class)
public class CardsTest {
    private static final String PHONE = AuthHost.CERTIFIED;
    private StandInServer server;

    @Before
    public void host() {
        server = AuthHost.server();
        AuthHost.login(server, PHONE);
        // Empties the shared repository's merchant info so nothing cached by an earlier test
        // carries over.
        MerchantRepository.getInstance().clearMerchantInfo();
    }

    @After
    public void settle() {
        AuthHost.settle();
    }

    private void card(String kind, String cardNo) {
        // Writes a card row straight into the server's "cards" list for merchantId 1001; the tests
        // use kind "trans" for the magnetic list and "credit" for the credit list.
        JsonObject card = new JsonObject();
        card.addProperty("merchantId", "1001");
        card.addProperty("kind", kind);
        card.addProperty("bank", "中国工商银行");
        card.addProperty("cardNo", cardNo);
        server.state().list("cards").add(card);
    }

    /** Whether the screen has told the layout that no more pages exist (the layout keeps it to itself). */
    private static boolean noMoreData(SmartRefreshLayout layout) {
        try {
            // Reads the layout's private no-more-data flag by reflection; any reflection failure
            // becomes an AssertionError so the test fails instead of going on.
            java.lang.reflect.Field flag = SmartRefreshLayout.class.getDeclaredField("mFooterNoMoreData");
            flag.setAccessible(true);
            return flag.getBoolean(layout);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Types the phone, asks for the code (smsType) and types the code the server sent. */
    private void smsCode(Activity screen, int phoneId, int smsType) {
        ((EditText) screen.findViewById(phoneId)).setText(PHONE);
        // The code request goes to the server, so the test waits for the success toast before
        // reading the code the server stored for this phone and type.
        AuthHost.tap(screen.findViewById(R.id.tvCode));
        until(() -> "短信发送成功".equals(toast()));
        ((EditText) screen.findViewById(R.id.etCode)).setText(server.state().smsCode(PHONE, smsType));
    }

    @Test
    public void magneticCardsComeTenAPage() {
        // i runs from 10 to 21, giving twelve cards whose numbers end 10 to 21; index 11 therefore
        // ends in 21, as checked below.
        for (int i = 10; i < 22; i++) card("trans", "62220200000000" + i);
        MagneticCardListActivity list = AuthHost.route("/auth/magneticCard", MagneticCardListActivity.class);
        until(() -> list.adapter.getData().size() == 10);
        assertEquals(10, list.adapter.getData().size());
        assertEquals(View.GONE, list.findViewById(R.id.llEmpty).getVisibility());

        SmartRefreshLayout refresh = list.findViewById(R.id.refreshLayout);
        // a refused page is asked for again, not skipped
        server.path("merchant/cert/find_trans_card", call -> StandInServer.fail(500, "系统繁忙"));
        list.onLoadMore(refresh);
        // The refused load leaves pageIndex at 1, so the next onLoadMore asks for the same page.
        until(() -> list.pageIndex == 1);
        // Registering AuthPaths again puts the normal handlers back over the failing one.
        new AuthPaths().register(server);
        list.onLoadMore(refresh);
        until(() -> list.adapter.getData().size() == 12);
        assertEquals("6222020000000021", list.adapter.getData().get(11).getCardNo());
        // All rows are there: the screen tells the layout there is nothing more and asks nothing.
        list.onLoadMore(refresh);
        until(() -> noMoreData(refresh));
        assertEquals(12, list.adapter.getData().size());
        // Three calls: the first page, the refused page and its retry; the last onLoadMore sends
        // none.
        assertEquals(3, Collections.frequency(server.calls(), "merchant/cert/find_trans_card"));
    }

    @Test
    public void addingAMagneticCardWithItsPhotosAndAnSmsCode() throws Exception {
        MagneticCardListActivity list = AuthHost.route("/auth/magneticCard", MagneticCardListActivity.class);
        // No cards are seeded, so the list settles on its empty view.
        until(() -> list.findViewById(R.id.llEmpty).getVisibility() == View.VISIBLE);
        list.findViewById(R.id.AddCard).performClick();
        MagneticCardAuthActivity add = AuthHost.next(MagneticCardAuthActivity.class);
        add.findViewById(R.id.tvSubmit).performClick();
        // Submitting before any photo is refused at once with a toast, without a server call.
        assertEquals("未上传磁条卡图片", toast());

        AuthHost.photo(add, add.findViewById(R.id.frontCertIdCardView), "name=张三\ncardNum=440301199001011234\nsex=男");
        // The ID number read from the front photo shows without waiting.
        assertEquals("440301199001011234", text(add.getWindow().getDecorView(), R.id.tvIdCardNo));
        AuthHost.photo(add, add.findViewById(R.id.creditCardView), "bankcardNo=6222020000000088");
        // The card number from the card photo arrives later, so until waits for it.
        until(() -> text(add.getWindow().getDecorView(), R.id.etCreditCardNo).equals("6222020000000088"));
        smsCode(add, R.id.etPhone, AuthPaths.SMS_CARD);
        EditText code = add.findViewById(R.id.etCode);
        String sent = code.getText().toString();
        // A wrong code makes the server refuse the submit, and the screen stays open.
        code.setText("0000");
        add.findViewById(R.id.tvSubmit).performClick();
        until(() -> "验证码错误".equals(toast()));
        assertFalse(add.isFinishing());
        code.setText(sent);
        add.findViewById(R.id.tvSubmit).performClick();
        until(add::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());

        // Hands the add screen's result to the list as the host would, which makes the list reload
        // with the new card.
        shadowOf(list).receiveResult(add.getIntent(), Activity.RESULT_OK, null);
        until(() -> list.adapter.getData().size() == 1);
        assertEquals("6222020000000088", list.adapter.getData().get(0).getCardNo());
    }

    @Test
    public void addingACreditCardFromItsList() throws Exception {
        card("credit", "6217000000000011");
        // Started with a null intent, as the list needs no extras.
        MerchantCardListActivity list = AuthHost.start(MerchantCardListActivity.class, null);
        until(() -> list.adapter.getData().size() == 1);
        list.findViewById(R.id.rlAuth).performClick();
        MerchantCardAuthActivity add = AuthHost.next(MerchantCardAuthActivity.class);
        add.findViewById(R.id.tvSubmit).performClick();
        assertEquals("未上传信用卡图片", toast());

        AuthHost.photo(add, add.findViewById(R.id.creditCardView), "bankcardNo=6217000000000022");
        until(() -> text(add.getWindow().getDecorView(), R.id.etCreditCardNo).equals("6217000000000022"));
        smsCode(add, R.id.etPhone, AuthPaths.SMS_CARD);
        // The code typed by smsCode is the one the server sent, so this submit succeeds.
        add.findViewById(R.id.tvSubmit).performClick();
        until(add::isFinishing);

        shadowOf(list).receiveResult(add.getIntent(), Activity.RESULT_OK, null);
        until(() -> list.adapter.getData().size() == 2);
        // The server's cards for this merchant keep insertion order: the seeded card first, the
        // added one at index 1.
        List<JsonObject> cards = server.state().of("cards", server.state().merchantByPhone(PHONE));
        assertEquals("6217000000000022", cards.get(1).get("cardNo").getAsString());

        // card certification shows the passed check
        MerchantRepository.getInstance().fetchMerchantInfo();
        // The certification screen reads the repository's merchant info, so the info must be
        // loaded before it starts.
        until(() -> MerchantRepository.getInstance().getMerchantInfo().getValue() != null);
        Activity cert = AuthHost.start(com.galbevo.melrevan.ui.my.CertCardAuthActivity.class, null);
        assertEquals("已认证", text(cert.getWindow().getDecorView(), R.id.tvCardVerify));
    }

    @Test
    public void renewingTheIdCardReadsBothSides() throws Exception {
        RenewIdCardActivity screen = AuthHost.route("/auth/renew/card", RenewIdCardActivity.class);
        View root = screen.getWindow().getDecorView();
        screen.findViewById(R.id.tvSubmit).performClick();
        // Submitting with no photos is refused first for the missing front side.
        assertEquals("请上传身份证正面照", toast());

        AuthHost.photo(screen, screen.findViewById(R.id.frontCertIdCardView), "name=张三\ncardNum=440301199001011234\nsex=男");
        assertEquals("张三", text(root, R.id.tvName));
        assertEquals("440301199001011234", text(root, R.id.tvIdCardNo));
        AuthHost.photo(screen, screen.findViewById(R.id.backCertIdCardView), "validDate=2024.01.01-2044.01.01");
        assertEquals("2024.01.01-2044.01.01", text(root, R.id.tvIdCardDate));
        // Both image paths are set only once the uploads have finished, so submit waits for them.
        until(() -> screen.frontImagePath != null && screen.backImagePath != null);

        screen.findViewById(R.id.tvSubmit).performClick();
        until(screen::isFinishing);
        assertEquals("提交成功", toast());
        // The server keeps the renewed validity range and the front image path in the merchant's
        // saved step one.
        JsonObject one = AuthPaths.auth(server.state().merchantByPhone(PHONE)).getAsJsonObject("stepOne");
        assertEquals("2024.01.01-2044.01.01", one.get("acctValidRange").getAsString());
        assertEquals(screen.frontImagePath, one.get("idCardFrontImg").getAsString());
    }
}
