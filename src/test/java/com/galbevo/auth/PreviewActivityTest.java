/*
 * Drives the preview screen, where a merchant reviews the wizard's saved answers and sends them
 * for audit, against an in-process server. Each test logs in a new merchant and seeds that
 * merchant's wizard answers. It then starts PreviewActivity and waits for the name row to load
 * before touching anything. The audit tap opens the selector popup, whose confirm or submit button
 * sends the data. Each test then takes the next started activity from the Robolectric application
 * shadow and checks its extras together with the JSON the server now holds.
 */
package com.galbevo.auth;

import static com.galbevo.auth.AuthHost.text;
import static com.galbevo.auth.AuthHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.galbevo.auth.ui.AuditResultActivity;
import com.galbevo.auth.ui.PreviewActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.auth.mcc.ShopNamePopup;
import standin.StandInServer;

/** Review of the saved onboarding data, then submission for audit and the audit result screen. */
@RunWith(RobolectricTestRunner.class)
public class PreviewActivityTest {

    @After
    public void settle() {
        AuthHost.settle();
    }

    @Test
    public void reviewSubmitAndSeeTheAuditResult() {
        StandInServer server = AuthHost.server();
        // The test keeps this merchant object and reads its status again at the end, so the change
        // the submission makes on the server is visible through it.
        JsonObject merchant = AuthHost.login(server, AuthHost.NEW);
        AuthHost.completedSteps(merchant);

        PreviewActivity screen = AuthHost.start(PreviewActivity.class, null);
        View root = screen.getWindow().getDecorView();
        // The review data arrives asynchronously, so the assertions below would see empty rows if
        // they ran before the name is filled.
        AuthHost.until(() -> !text(root, R.id.tvName).isEmpty());
        assertEquals("张三", text(root, R.id.tvName));
        assertEquals("广东省深圳市", text(root, R.id.tvCity));
        assertEquals("6222020000000099", text(root, R.id.tvBankCardNo));
        assertEquals("SN0001", text(root, R.id.tvDeviceSn));

        // The audit tap opens the selector popup, and its next button is what actually sends the
        // data.
        screen.onClick(root.findViewById(R.id.tvAudit));
        screen.getSelector().btnNext.performClick();
        // Polls with peek, which leaves the recorded start in place so getNextStartedActivity
        // below can take it.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);

        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(AuditResultActivity.class.getName(), next.getComponent().getClassName());
        // The default is false, so a result screen started without the extra fails the check.
        assertEquals(true, next.getBooleanExtra("isSuccess", false));
        // A successful submission moves the status to 200; the refused case below leaves it at
        // 100.
        assertEquals(200, merchant.get("status").getAsInt());
    }

    /** Taps a row of one of the MCC popup's lists once the list has its rows. */
    private static void pick(View popup, int list, int position) {
        // Waits for more than position rows (position 0 needs at least one), then measures and
        // lays the list out at 1080×1920, because RecyclerView creates view holders only during
        // layout and findViewHolderForAdapterPosition would otherwise return null.
        androidx.recyclerview.widget.RecyclerView rows = popup.findViewById(list);
        AuthHost.until(() -> rows.getAdapter().getItemCount() > position);
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1920);
        rows.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void theShortNameAndIndustryAreEditedBeforeSubmitting() {
        StandInServer server = AuthHost.server();
        JsonObject merchant = AuthHost.login(server, AuthHost.NEW);
        // The auth object is kept so the stored step fields can be checked after the submit.
        JsonObject auth = AuthHost.completedSteps(merchant);

        PreviewActivity screen = AuthHost.start(PreviewActivity.class, null);
        View root = screen.getWindow().getDecorView();
        AuthHost.until(() -> !text(root, R.id.tvName).isEmpty());
        screen.onClick(root.findViewById(R.id.tvAudit));
        ShopNamePopup names = screen.getSelector();
        // The change tap makes the short name editable before the new name "小张" is typed in.
        names.changeNameView.performClick();
        names.shopNameEdit.setText("小张");

        names.mccNameView.performClick();
        // The MCC popup shows asynchronously after the tap, so its content view is read only once
        // it is showing.
        AuthHost.until(() -> names.presenter.isShowing());
        View mcc = names.presenter.getContentView();
        pick(mcc, R.id.rvOne, 0);
        // back on the first level before the second level's list arrives: it still fills the second
        androidx.recyclerview.widget.RecyclerView one = mcc.findViewById(R.id.rvOne), two = mcc.findViewById(R.id.rvTwo);
        mcc.findViewById(R.id.mccOne).performClick();
        // Stops either when the second list has rows or when the first list's count moves away
        // from 2. The assertion then proves that the first list still holds its 2 rows.
        AuthHost.until(() -> two.getAdapter().getItemCount() > 0 || one.getAdapter().getItemCount() != 2);
        assertEquals(2, one.getAdapter().getItemCount());
        mcc.findViewById(R.id.mccTwo).performClick();
        pick(mcc, R.id.rvTwo, 0);
        pick(mcc, R.id.rvThree, 0);
        mcc.findViewById(R.id.tvMccOk).performClick();
        // The industry label joins the second and third level picks, and the shop name below is
        // built from the city prefix "深圳市", the typed "小张" and the third-level "面馆".
        assertEquals("快餐—面馆", names.mccNameView.getText().toString());
        assertEquals("深圳市小张面馆", names.shopNamesView.getText().toString());

        names.submitButton.performClick();
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals(AuditResultActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        // The typed short name is stored with the third-level name appended under step four's
        // "shorName" key, and the chosen MCC code is stored in step two's business licence.
        assertEquals("小张面馆", auth.getAsJsonObject("stepFour").get("shorName").getAsString());
        assertEquals("5814", auth.getAsJsonObject("stepTwo").getAsJsonObject("businessLicense").get("mccCode").getAsString());
    }

    @Test
    public void anIncompleteWizardIsRefusedAndTheReasonShown() {
        StandInServer server = AuthHost.server();
        JsonObject merchant = AuthHost.login(server, AuthHost.NEW);
        // Setting the saved step to 3 makes the wizard look unfinished, so the server refuses the
        // audit.
        AuthHost.completedSteps(merchant).addProperty("step", 3);

        PreviewActivity screen = AuthHost.start(PreviewActivity.class, null);
        View root = screen.getWindow().getDecorView();
        AuthHost.until(() -> !text(root, R.id.tvName).isEmpty());
        screen.onClick(root.findViewById(R.id.tvAudit));
        screen.getSelector().btnNext.performClick();
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);

        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The default here is true, so only an explicit false passes, and the refusal reason
        // travels in the errorMsg extra.
        assertEquals(false, next.getBooleanExtra("isSuccess", true));
        assertEquals("认证信息不完整", next.getStringExtra("errorMsg"));
        assertEquals(100, merchant.get("status").getAsInt());
    }
}
