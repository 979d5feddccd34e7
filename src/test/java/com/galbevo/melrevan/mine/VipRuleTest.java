/*
 * Checks that the takings route on the home tab stays behind the VIP tip until a VIP order has
 * actually been paid in the server state. The merchant's stored detail gets isMandatoryOpenVip,
 * the main screen is opened, and tapTakings reports either that the tip showed (null) or which
 * screen started. The test orders a plan from the VIP centre and shows that an open order with its
 * deduction flag still leaves the route shut. It then pays the order through server.state().pay
 * and shows that the route opens. refresh pulls the home tab, so each check uses merchant info
 * fetched after the server change.
 */
package com.galbevo.melrevan.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galbevo.commonbusiness.entity.MerchantInfo;
import com.galbevo.melrevan.R;
import com.galbevo.melrevan.ui.main.MainActivity;
import com.galbevo.melrevan.ui.vip.PaySvipActivity;
import com.galbevo.melrevan.ui.vip.VipActivity;
import com.galbevo.trade.ui.AccountBookActivity;
import com.google.gson.JsonObject;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.common.merchant.MerchantRepository;
import app.popup.VipTipPopup;
import app.ui.main.HomeFragment;
import app.util.PrefUtils;
import standin.AppHost;
import standin.StandInServer;

/** VIP is a purchase: the screens VipInterceptor guards stay closed until the test's own payment call. */
@RunWith(RobolectricTestRunner.class)
public class VipRuleTest extends ScreenTest {

    /** Like MineFlow.waitUntil, with the main screen's clock let run (its start posts delayed work). */
    private static void waitUntil(BooleanSupplier condition) {
        // Each poll first advances the main looper's clock by 50 ms and then checks. Delayed posts
        // therefore come due while the test waits.
        MineFlow.waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return condition.getAsBoolean();
        });
    }

    private static VipTipPopup tip(MainActivity main) {
        try {
            // msgDialog is private in MainActivity, so it is read by reflection. A missing field
            // or denied access turns into an AssertionError and fails the test.
            java.lang.reflect.Field f = MainActivity.class.getDeclaredField("msgDialog");
            f.setAccessible(true);
            // The field is null until the main screen has created the tip, which the test waits
            // for before using it.
            return (VipTipPopup) f.get(main);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Pulls the home tab down (once it is at rest) and waits for the merchant info it fetches anew. */
    private static MerchantInfo refresh(HomeFragment home) {
        // The current value is kept so the wait below can tell a newly fetched object from it by
        // reference.
        MerchantInfo before = MerchantRepository.getMerchantInfoLiveData(MerchantRepository.instance).getValue();
        SmartRefreshLayout pull = home.requireView().findViewById(R.id.refreshLayout);
        // autoRefresh returns false while the layout cannot start a refresh, so the wait keeps
        // retrying until one has begun.
        waitUntil(pull::autoRefresh);
        // The reference check passes only when the refresh has delivered a new MerchantInfo
        // object, even if its fields are equal to the old ones.
        waitUntil(() -> MerchantRepository.getMerchantInfoLiveData(MerchantRepository.instance).getValue() != before);
        return MerchantRepository.getMerchantInfoLiveData(MerchantRepository.instance).getValue();
    }

    /** Taps the takings (a VIP-guarded route): the screen it opens, or null when the VIP tip shows instead. */
    private static Intent tapTakings(HomeFragment home, VipTipPopup tip) {
        // The tip is dismissed first, so a tip showing after the tap can only come from this tap.
        tip.dismiss();
        waitUntil(() -> !tip.isShowing());
        home.requireView().findViewById(R.id.llAccount).performClick();
        // A one-element array lets the lambda store the intent it found.
        Intent[] next = new Intent[1];
        waitUntil(() -> tip.isShowing()
                || (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void theGuardedScreenStaysClosedUntilTheTestPaysTheOrder() {
        StandInServer server = MineFlow.loggedIn();
        PrefUtils.putString("LOGIN_NAME", "10000000000");
        // The flag is set on the stored detail before the main screen opens, so the first fetch
        // already carries it.
        server.state().storedDetail(server.state().merchantById("1001")).addProperty("isMandatoryOpenVip", true);
        MainActivity main = open(MainActivity.class, null);
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().findFragmentByTag(HomeFragment.class.getName());
        // Both the merchant info and the tip must exist before the first tap.
        waitUntil(() -> MerchantRepository.instance.getMerchantInfo().getValue() != null && tip(main) != null);
        VipTipPopup tip = tip(main);
        assertNull(tapTakings(home, tip));

        // the tip leads to the centre, where a plan is ordered
        tip.openButton.performClick();
        Intent centre = AppHost.nextScreen();
        assertEquals(VipActivity.class.getName(), centre.getComponent().getClassName());
        VipActivity a = open(VipActivity.class, centre);
        RecyclerView plans = a.findViewById(R.id.rvSVipList);
        // Three plans in the list mark the centre as loaded before ordering.
        waitUntil(() -> plans.getAdapter().getItemCount() == 3);
        ((CheckBox) a.findViewById(R.id.cbVipRenew)).setChecked(true);
        a.findViewById(R.id.llOpenSvipOrRenew).performClick();
        assertEquals(PaySvipActivity.class.getName(), AppHost.nextScreen().getComponent().getClassName());
        TextView button = a.findViewById(R.id.tvOpenSvipOrRenew);
        // The button text changes once the order exists. The end-date text still reports no SVIP,
        // because nothing has been paid.
        waitUntil(() -> "开通待支付".equals(button.getText().toString()));
        assertEquals("您当前还不是SVIP，请购买会员套餐", ((TextView) a.findViewById(R.id.tvSvipEndDate)).getText().toString());
        JsonObject order = server.state().list("vipOrders").get(0).getAsJsonObject();
        // 400 is the status of an unpaid order in this state; the order tests also use it for the
        // order awaiting payment.
        assertEquals(400, order.get("orderStatus").getAsInt());

        // The open order makes isSVipOpenDeduct true on the refreshed info, yet the route below
        // still shows the tip.
        assertTrue(refresh(home).isSVipOpenDeduct());
        assertNull("an open order alone opens nothing", tapTakings(home, tip));

        // pay changes only the server state. The app sees the result only after the refresh below.
        server.state().pay(order.get("id").getAsString());
        assertTrue(refresh(home).isHistoryOpenVip());
        // With isHistoryOpenVip now set, the same tap starts AccountBookActivity instead of
        // showing the tip.
        Intent takings = tapTakings(home, tip);
        assertEquals(AccountBookActivity.class.getName(), takings.getComponent().getClassName());
    }
}
