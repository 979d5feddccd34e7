package com.galbevo.melrevan.mine;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.galbevo.melrevan.R;
import com.galbevo.melrevan.ui.realMerchant.BusinessCertificationActivity;
import com.galbevo.melrevan.ui.realMerchant.UpgradeInfoActivity;
import com.galbevo.melrevan.ui.realMerchant.VerifyResultActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.AppHost;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class CertificationTest {

    /**
     * Writes the status and remark into merchant 1001's stored detail before the result screen is
     * built, so the screen's load reads them; the remark only shows where the screen gives a
     * failure reason.
     */
    private static VerifyResultActivity resultFor(StandInServer server, int status, String remark) {
        JsonObject d = server.state().storedDetail(server.state().merchantById("1001"));
        d.addProperty("tripartiteStatus", status);
        d.addProperty("upgradeRemark", remark);
        return Robolectric.buildActivity(VerifyResultActivity.class).setup().get();
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void licencePhotoReadIntoTheUpgradeApplicationThenItsResult() throws Exception {
        StandInServer server = MineFlow.loggedIn();
        ActivityController<BusinessCertificationActivity> c = Robolectric.buildActivity(BusinessCertificationActivity.class).setup();
        // Opens the photo popup that pickPhoto answers; the QR text holds newline-separated
        // key=value pairs, which the later asserts show are read back as licence fields.
        c.get().findViewById(R.id.upRealPhoto).performClick();
        MineFlow.pickPhoto(c.get(), "licenseName=示例便利店\nlicenseRegNo=91110000000000000X");
        Intent form = AppHost.nextScreen();
        assertEquals(UpgradeInfoActivity.class.getName(), form.getComponent().getClassName());
        // The certification screen is torn down before the form it started is built from the
        // captured intent.
        c.pause().stop().destroy();
        UpgradeInfoActivity u = Robolectric.buildActivity(UpgradeInfoActivity.class, form).setup().get();
        assertEquals("91110000000000000X", ((EditText) u.findViewById(R.id.etLicenseRegNo)).getText().toString());
        u.findViewById(R.id.tvUpgradeCommit).performClick();
        MineFlow.waitUntil(u::isFinishing);
        // The commit is taken as done once the form finishes; by then the licence name from the QR
        // text is in the stored detail.
        assertEquals("示例便利店", server.state().merchantById("1001").getAsJsonObject("detail").get("licenseName").getAsString());
        VerifyResultActivity a = Robolectric.buildActivity(VerifyResultActivity.class).setup().get();
        MineFlow.waitUntil(() -> text(a, R.id.tvResultInfo).equals("资料提交成功"));
    }

    @Test
    public void resultBranches() {
        StandInServer server = MineFlow.loggedIn();
        // Status 300 with no remark gives the opened text; 500 gives the rejection text plus the
        // remark after the failure-reason prefix; 600 gives the failed text.
        VerifyResultActivity opened = resultFor(server, 300, "");
        MineFlow.waitUntil(() -> text(opened, R.id.tvResultInfo).equals("店面收银开通成功"));

        // Logging in again clears the repository's cached merchant info and its loading flag
        // before the next status is written.
        StandInServer again = MineFlow.loggedIn();
        VerifyResultActivity rejected = resultFor(again, 500, "门头照不清晰");
        MineFlow.waitUntil(() -> text(rejected, R.id.tvTipInfo).equals("失败原因：门头照不清晰"));
        assertEquals("店铺资料审核失败", text(rejected, R.id.tvResultInfo));
        // Only the rejected branch is checked for the edit entry, which leads back to the upgrade
        // form.
        rejected.findViewById(R.id.edtInfoView).performClick();
        assertEquals(UpgradeInfoActivity.class.getName(), AppHost.nextScreen().getComponent().getClassName());

        StandInServer third = MineFlow.loggedIn();
        VerifyResultActivity failed = resultFor(third, 600, "结算卡异常");
        MineFlow.waitUntil(() -> text(failed, R.id.tvResultInfo).equals("店面收银开通失败"));
    }
}
