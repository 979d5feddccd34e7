/*
 * Drives MessageFragment inside a bare BaseActivity under Robolectric against the shared
 * StandInServer, checking the system-message tab's paging, the unread badges on both tabs, and
 * what a tap on a row does. Each test lays out activity_main, commits the fragment synchronously,
 * then switches to tab 1 so its child SysMsgFragment starts loading. Asynchronous work is waited
 * on with settle, which alternates main-looper time with real sleeps until a condition holds. The
 * sysFragment, serviceFragment and list helpers look the child fragments up afresh on every call,
 * because they may not exist yet when polling starts.
 */
package com.galbevo.melrevan.ui.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.widget.MsgView;
import com.galbevo.commonbusiness.ui.message.MessageDetailActivity;
import com.galbevo.melrevan.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import app.base.BaseActivity;
import app.util.PrefUtils;
import standin.AppHost;
import standin.StandInServer;

/** The messages tab: system messages by page, unread counts on the tab, a tap marks read and opens the message. */
@RunWith(RobolectricTestRunner.class)
public class MessageTabsTest {

    /**
     * Rebound before each test; its recorded calls and its state are what the assertions read.
     */
    private StandInServer server;

    @Before
    public void logIn() {
        // Resetting the shared server drops state that another test added, such as the ten extra
        // messages, before this test logs in as merchant 1001.
        server = AppHost.pointAppAt(StandInServer.shared());
        server.reset();
        PrefUtils.saveToken("token-1001");
        PrefUtils.putString("MERCHANT_ID", "1001");
    }

    /**
     * Polls up to 1000 rounds; each round advances the main looper by 50 ms and sleeps 10 ms of
     * real time so that background request threads can post their results. After 1000 rounds it
     * gives up silently and leaves the failure to the next assertion; the final idle runs whatever
     * the last round queued.
     */
    private static void settle(BooleanSupplier done) {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt becomes a test failure instead of being swallowed.
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A hidden badge reads as "", so checks such as equals("3") keep failing, and settle keeps
     * waiting, until the badge is actually shown.
     */
    private static String badge(SlidingTabLayout tabs, int index) {
        MsgView msg = tabs.getMsgView(index);
        return msg.getVisibility() == View.VISIBLE ? msg.getText().toString() : "";
    }

    @Test
    public void systemMessagesShowUnreadAndATapMarksReadAndOpensTheMessage() {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        activity.setContentView(R.layout.activity_main);
        MessageFragment tabsFragment = MessageFragment.Companion.newInstance();
        activity.getSupportFragmentManager().beginTransaction().add(R.id.fragmentContainer, tabsFragment).commitNow();
        SlidingTabLayout tabs = tabsFragment.requireView().findViewById(R.id.msgTabLayout);
        // Index 1 is the system messages tab; index 0 holds the service notices.
        tabs.setCurrentTab(1);
        // The tab loads its first page itself (autoRefresh) when it opens.
        settle(() -> sysFragment(tabsFragment) != null && sysFragment(tabsFragment).getView() != null
                && list(tabsFragment).getAdapter().getItemCount() == 3);

        RecyclerView list = list(tabsFragment);
        // The call log is the failure message, so a wrong count shows which requests were made.
        assertEquals(server.calls().toString(), 3, list.getAdapter().getItemCount());
        assertTrue(server.calls().contains("message/query/placard/activity"));
        // Badges are set by their own requests, so they are waited on separately from the list:
        // three unread system messages and two service notices.
        settle(() -> badge(tabs, 1).equals("3") && badge(tabs, 0).equals("2"));
        assertEquals("3", badge(tabs, 1));
        assertEquals("2", badge(tabs, 0));

        // The service notices (tab 0) list the merchant's own two.
        RecyclerView notices = (RecyclerView) serviceFragment(tabsFragment).requireView();
        // The notice list fills asynchronously, after its fragment's view already exists.
        settle(() -> notices.getAdapter().getItemCount() == 2);
        // Nothing lays a RecyclerView out here, so it is measured and laid out at 1080×1920 by
        // hand; otherwise findViewHolderForAdapterPosition returns null for every row.
        notices.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        notices.layout(0, 0, 1080, 1920);
        assertEquals("结算到账通知", title(notices, 0));
        assertEquals("机具绑定成功", title(notices, 1));

        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // A tap on the first row is expected to do two things: record a read, which lowers the
        // badge from 3 to 2, and start the detail screen.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        settle(() -> badge(tabs, 1).equals("2"));
        assertEquals("2", badge(tabs, 1));
        // The server records reads under messageReads; M2001 is the id of the row that was tapped.
        assertTrue(server.state().list("messageReads").toString().contains("M2001"));

        // The detail screen is started through the application, so the application's shadow is
        // polled; peek leaves the intent in place for getNextStartedActivity.
        settle(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals(MessageDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("新春收款活动", opened.getStringExtra("MSG_TITLE"));
    }

    @Test
    public void systemMessagesComeTenAPageUntilAllAreShown() {
        // Copies message M2003 ten times under ids M300 to M309. Together with the three messages
        // already there, that makes 13, so a page of ten leaves three for the second page.
        for (int i = 0; i < 10; i++) {
            com.google.gson.JsonObject m = server.state().first("messages", "id", "M2003").deepCopy();
            m.addProperty("id", "M30" + i);
            server.state().list("messages").add(m);
        }
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        activity.setContentView(R.layout.activity_main);
        MessageFragment tabsFragment = MessageFragment.Companion.newInstance();
        activity.getSupportFragmentManager().beginTransaction().add(R.id.fragmentContainer, tabsFragment).commitNow();
        ((SlidingTabLayout) tabsFragment.requireView().findViewById(R.id.msgTabLayout)).setCurrentTab(1);
        settle(() -> sysFragment(tabsFragment) != null && sysFragment(tabsFragment).getView() != null
                && list(tabsFragment).getAdapter().getItemCount() == 10);
        SysMsgFragment sys = sysFragment(tabsFragment);
        assertEquals(10, list(tabsFragment).getAdapter().getItemCount());

        // What an upward pull at the end does (the footer's animation is not played here).
        com.scwang.smart.refresh.layout.api.RefreshLayout pull = sys.requireView().findViewById(R.id.refreshLayout);
        // onLoadMore is called directly, as the pull gesture would call it, and should add the
        // remaining three rows.
        sys.onLoadMore(pull);
        settle(() -> list(tabsFragment).getAdapter().getItemCount() == 13);
        assertEquals(13, list(tabsFragment).getAdapter().getItemCount());
        // Page requests made so far; a further load-more once all 13 are shown must not add
        // another.
        long pages = server.calls().stream().filter("message/query/placard/activity"::equals).count();
        sys.onLoadMore(pull);
        assertEquals(pages, server.calls().stream().filter("message/query/placard/activity"::equals).count());
        activity.finish();
    }

    /**
     * Returns null until the child fragment manager holds a SysMsgFragment, which is why settle
     * conditions test it before touching its view.
     */
    private static SysMsgFragment sysFragment(MessageFragment tabs) {
        for (Fragment f : tabs.getChildFragmentManager().getFragments()) {
            if (f instanceof SysMsgFragment) return (SysMsgFragment) f;
        }
        return null;
    }

    /**
     * ServiceMsgFragment's root view is itself the RecyclerView, hence the cast where this is
     * called.
     */
    private static Fragment serviceFragment(MessageFragment tabs) {
        for (Fragment f : tabs.getChildFragmentManager().getFragments()) {
            if (f instanceof MessageFragment.ServiceMsgFragment) return f;
        }
        return null;
    }

    /**
     * Only works on a laid-out list: a row without a view holder makes this throw
     * NullPointerException.
     */
    private static String title(RecyclerView list, int position) {
        return ((android.widget.TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tvTitle)).getText().toString();
    }

    /**
     * Throws if the system fragment or its view is not there yet, so callers check sysFragment
     * first.
     */
    private static RecyclerView list(MessageFragment tabs) {
        return sysFragment(tabs).requireView().findViewById(R.id.rvList);
    }
}
