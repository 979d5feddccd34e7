/*
 * Opens the machine screens under Robolectric, as merchant 1001 unless a test saves another token.
 * It checks what each screen shows from the shared server's state: the manager with and without a
 * terminal, switching between two accounts, replacing a terminal, coupon records, reward devices
 * with their effective transactions, and the reward progress bar. waitUntil, which BindSnTest also
 * uses, polls a condition while idling the main looper, so that work posted to it runs between
 * checks. Tests change server state before a screen opens, then assert on views, saved preferences
 * or stored machine owners.
 */
package com.galbevo.machine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galbevo.machine.ui.ChangeBindSnActivity;
import com.galbevo.machine.ui.ChangeSnListActivity;
import com.galbevo.machine.ui.CollectionRecordActivity;
import com.galbevo.machine.ui.EffectiveTransActivity;
import com.galbevo.machine.ui.MachineActActivity;
import com.galbevo.machine.ui.MachineActDetailActivity;
import com.galbevo.machine.ui.MachineManagerActivity;
import com.google.gson.JsonObject;
import com.huawei.hms.ml.scan.HmsScan;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

import app.util.PrefUtils;
import standin.AppHost;
import standin.StandInServer;
import standin.State;

@RunWith(RobolectricTestRunner.class)
public class MachineScreensTest {

    private StandInServer server;

    @Before
    public void setUp() {
        server = AppHost.pointAppAt(StandInServer.shared());
        // Each test starts logged in as merchant 1001. A test that needs another merchant saves a
        // different token before opening its screen.
        PrefUtils.saveToken("token-1001");
    }

    static void waitUntil(BooleanSupplier done) {
        // The deadline is 10 s of wall time. Each pass checks the deadline, runs everything queued
        // on the main looper, then sleeps 10 ms before testing the condition again.
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Interruption becomes an assertion failure, so callers need no throws clause.
                throw new AssertionError(e);
            }
        }
    }

    private static <T extends Activity> T start(Class<T> screen) {
        // setup() takes the screen through create, start and resume, so its views exist on return.
        return Robolectric.buildActivity(screen, new Intent()).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** A second account of the same person, holding terminal SN200001. */
    private JsonObject secondAccount() {
        State state = server.state();
        JsonObject first = state.merchantById("1001");
        // A deep copy of merchant 1001, so the new account keeps every field except those changed
        // below.
        JsonObject second = first.deepCopy();
        second.addProperty("id", "1003");
        second.addProperty("code", "M1003");
        // The token is emptied here. The switch test then checks that the saved token equals this
        // object's token and is not empty.
        second.addProperty("token", "");
        state.list("merchants").add(second);
        state.storedDetail(second).addProperty("merchantName", "示例二店");
        state.storedDetail(second).addProperty("sn", "SN200001");
        // SN200001 moves to merchant 1003, and both details get switchFlag, which the account list
        // relies on.
        state.first("machines", "sn", "SN200001").addProperty("merchantId", "1003");
        state.storedDetail(first).addProperty("switchFlag", true);
        state.storedDetail(second).addProperty("switchFlag", true);
        return second;
    }

    @Test
    public void managerShowsTheBoundTerminal() {
        MachineManagerActivity a = start(MachineManagerActivity.class);
        waitUntil(() -> a.findViewById(R.id.rlHasMachine).getVisibility() == View.VISIBLE);
        assertEquals("SN号:SN100001", text(a, R.id.tvSn));
        assertEquals("传统POS", text(a, R.id.tvPosName));
        assertEquals(View.GONE, a.findViewById(R.id.llNoMachine).getVisibility());
    }

    @Test
    public void managerWithoutTerminalOffersBinding() {
        PrefUtils.saveToken("token-1002");
        MachineManagerActivity a = start(MachineManagerActivity.class);
        // The list call is awaited as well, so the empty layout is checked after the answer
        // arrives and not in its starting state.
        waitUntil(() -> server.calls().contains("merchant/pos/list") && a.findViewById(R.id.llNoMachine).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, a.findViewById(R.id.rlHasMachine).getVisibility());
    }

    @Test
    public void switchingAccountSavesTokenAndMerchant() {
        JsonObject second = secondAccount();
        ChangeSnListActivity a = start(ChangeSnListActivity.class);
        RecyclerView list = a.findViewById(R.id.snList);
        // Both accounts must be listed, and the second row's holder must exist before it can be
        // clicked.
        waitUntil(() -> list.getAdapter().getItemCount() == 2 && list.findViewHolderForAdapterPosition(1) != null);
        assertEquals("SN:SN100001", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvSn)).getText().toString());
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Tapping the other account's row sets merchantId at once, before any submit.
        assertEquals("1003", a.merchantId);
        a.findViewById(R.id.tvSubmitSn).performClick();
        // Submit finishes the screen after switching; the saved token, MERCHANT_ID and
        // MERCHANT_CODE then belong to 1003.
        waitUntil(a::isFinishing);
        assertEquals(second.get("token").getAsString(), PrefUtils.getAuthToken());
        assertTrue(!PrefUtils.getAuthToken().isEmpty());
        assertEquals("1003", PrefUtils.getString("MERCHANT_ID"));
        assertEquals("M1003", PrefUtils.getString("MERCHANT_CODE"));
    }

    @Test
    public void tappingTheCurrentAccountSelectsNothing() {
        secondAccount();
        ChangeSnListActivity a = start(ChangeSnListActivity.class);
        RecyclerView list = a.findViewById(R.id.snList);
        waitUntil(() -> list.getAdapter().getItemCount() == 2 && list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Row 0 is the account already in use, so tapping it leaves merchantId empty.
        assertEquals("", a.merchantId);
    }

    @Test
    public void changeBindReplacesTheTerminal() {
        PrefUtils.putBoolean("PRIVACY_SN", true);
        ChangeBindSnActivity a = start(ChangeBindSnActivity.class);
        // The merchant info is fetched here, and the old SN is awaited in its view before
        // scanning.
        a.getAppCache().fetchMerchantInfo();
        waitUntil(() -> "SN100001".equals(text(a, R.id.tvOldSn)));
        a.findViewById(R.id.llScan).performClick();
        Intent scan = shadowOf(a).getNextStartedActivityForResult().intent;
        // The scan result is delivered straight to the screen, so the new SN shows without
        // waiting.
        shadowOf(a).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", new HmsScan("SN200003")));
        assertEquals("SN200003", text(a, R.id.tvSn));
        a.findViewById(R.id.tvSubmit).performClick();
        waitUntil(a::isFinishing);
        assertEquals("1001", server.state().first("machines", "sn", "SN200003").get("merchantId").getAsString());
        // After the change, 1001 owns SN200003 and SN100001 has an empty owner.
        assertEquals("", server.state().first("machines", "sn", "SN100001").get("merchantId").getAsString());
    }

    @Test
    public void collectionRecordsShowReceivedCoupons() {
        JsonObject record = new JsonObject();
        record.addProperty("merchantId", "1001");
        // Times are yyyyMMddHHmmss strings, and the row shows only the date with dots, so
        // 20240410120000 appears as 2024.04.10.
        record.addProperty("receiveTime", "20240410120000");
        record.addProperty("couponStartTime", "20240410120000");
        record.addProperty("couponEndTime", "20240510120000");
        record.addProperty("couponName", "VIP优惠券");
        record.addProperty("couponDay", "30");
        server.state().list("couponRecords").add(record);
        CollectionRecordActivity a = start(CollectionRecordActivity.class);
        RecyclerView list = a.findViewById(R.id.rvRecord);
        waitUntil(() -> list.getAdapter().getItemCount() == 1 && list.findViewHolderForAdapterPosition(0) != null);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("领券日期：2024.04.10", ((TextView) row.findViewById(R.id.itemRecordDate)).getText().toString());
        assertEquals("生效期限：2024.04.10 - 2024.05.10", ((TextView) row.findViewById(R.id.itemRecordTimes)).getText().toString());
    }

    @Test
    public void rewardDevicesListAndEffectiveTransactions() {
        MachineActActivity act = start(MachineActActivity.class);
        RecyclerView list = act.findViewById(R.id.rvList);
        // The reward list holds a single device, whose status reads 激活.
        waitUntil(() -> list.getAdapter().getItemCount() == 1 && list.findViewHolderForAdapterPosition(0) != null);
        assertEquals("激活", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvActiveStatus)).getText().toString());

        EffectiveTransActivity eff = start(EffectiveTransActivity.class);
        RecyclerView months = eff.findViewById(R.id.rvEffectiveTransList);
        // Two months are listed, with 2024-03 first.
        waitUntil(() -> months.getAdapter().getItemCount() == 2 && months.findViewHolderForAdapterPosition(0) != null);
        assertEquals("2024-03", ((TextView) months.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvMonth)).getText().toString());
    }

    @Test
    public void rewardDetailShowsProgressTowardsTheCoupon() {
        MachineActDetailActivity a = start(MachineActDetailActivity.class);
        waitUntil(() -> server.calls().contains("reward/couponInfo") && !text(a, R.id.tvTradeMoney).isEmpty()
                && !text(a, R.id.tvDealAmount).isEmpty());
        // 3,000.00 + 1,500.00 effective of 10,000.00 needed
        assertEquals("4,500.00", text(a, R.id.tvTradeMoney));
        assertEquals("¥0.00", text(a, R.id.tvStartAmount));
        assertEquals("¥10,000.00", text(a, R.id.tvReachAmount));
        // The bar's weight is the share of the target reached: 4,500.00 / 10,000.00 = 0.45.
        assertEquals(0.45f, ((LinearLayout.LayoutParams) a.findViewById(R.id.hcProgressView).getLayoutParams()).weight, 1e-6);
        assertEquals("4,500.00", text(a, R.id.tvDealAmount));
        assertEquals("已激活", text(a, R.id.tvActiveStatus));
        assertEquals(View.GONE, a.findViewById(R.id.tvOpenVip).getVisibility());
    }

    @Test
    public void rewardDetailProgressKeepsASliverForSmallAmounts() {
        // Every effective-transaction record of 1001 gets dealAmount 1500, and the screen then
        // shows 30.00 as the traded amount.
        server.state().of("effectiveTrans", server.state().merchantById("1001")).forEach(m -> m.addProperty("dealAmount", 1500));
        MachineActDetailActivity a = start(MachineActDetailActivity.class);
        waitUntil(() -> "30.00".equals(text(a, R.id.tvTradeMoney)));
        // 30.00 of 10,000.00 is a share of 0.003, yet the weight is 0.01, a floor that keeps a
        // sliver of the bar visible.
        assertEquals(0.01f, ((LinearLayout.LayoutParams) a.findViewById(R.id.hcProgressView).getLayoutParams()).weight, 1e-6);
    }
}
