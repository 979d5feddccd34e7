/*
 * Robolectric tests that log in as merchant 1001 against the shared StandInServer and check
 * message detail rendering, long-press image handling, message routing, sign-in counting and read
 * marking. Before each test, logIn points the app's network layer at the server, calls reset on it
 * and stores the token and merchant id. Requests go through the app's own RequestKt path via
 * answer(), which blocks until a value or an error arrives. Started screens are taken with
 * nextScreen(), which removes them from the application's queue of started activities.
 */
package app.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.galbevo.commonbusiness.entity.ResponseInfo;
import com.galbevo.commonbusiness.ui.message.MessageDetailActivity;
import com.galbevo.melrevan.R;
import com.galbevo.melrevan.entity.MsgPageBean;
import com.galbevo.melrevan.entity.MsgType;
import com.galbevo.melrevan.entity.SysMsgBean;
import com.galbevo.mojie.entity.SignListBean;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

import app.base.BaseActivity;
import i.n.b.popup.BottomSelectDialog;
import app.image.upload.RequestKt;
import app.net.BaseObserver;
import app.net.RequestBodyBuilder;
import app.network.ApiClient;
import app.popup.SignSuccessPopup;
import app.util.PrefUtils;
import io.reactivex.Observable;
import standin.AppHost;
import standin.StandInServer;

/** HOME area: message detail, banner/message routing, sign-in and message read rules, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HomeAreaTest {

    private StandInServer server;

    @Before
    public void logIn() {
        // The field keeps whatever pointAppAt returns, and later assertions read calls and state
        // from that object.
        server = AppHost.pointAppAt(StandInServer.shared());
        server.reset();
        // The token and merchant id are stored after reset, so every test begins logged in as
        // merchant 1001.
        PrefUtils.saveToken("token-1001");
        PrefUtils.putString("MERCHANT_ID", "1001");
    }

    /**
     * Subscribes through RequestKt.request and waits for whichever callback fires first, which
     * makes an asynchronous request usable as a plain return value.
     */
    static <T> T answer(Observable<T> request) {
        // Atomic references carry the callback results across threads, because the observer may be
        // called on a thread other than the test's.
        AtomicReference<T> got = new AtomicReference<>();
        AtomicReference<Throwable> failed = new AtomicReference<>();
        RequestKt.request(request, new BaseObserver<T>() {
            @Override
            public void onNext(T t) {
                got.set(t);
            }

            @Override
            public void onError(Throwable e) {
                failed.set(e);
            }
        });
        // The wait ends when either callback has fired. An error is rethrown as an AssertionError
        // carrying the request's cause; otherwise the received value is returned.
        AppHost.await(() -> got.get() != null || failed.get() != null);
        if (failed.get() != null) throw new AssertionError(failed.get());
        return got.get();
    }

    /**
     * Polls until an activity start is recorded. getNextStartedActivity removes the intent it
     * returns, so each call yields the next screen and no screen is returned twice.
     */
    static Intent nextScreen() {
        AtomicReference<Intent> next = new AtomicReference<>();
        AppHost.await(() -> {
            next.set(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
            return next.get() != null;
        });
        return next.get();
    }

    /**
     * Only type, title and content vary between the messages built here; every other constructor
     * argument is fixed.
     */
    private static SysMsgBean message(int type, String title, String content) {
        return new SysMsgBean("", type, "", 200, "20260101090000000", false, false, "M1", title, content);
    }

    @Test
    public void messageDetailShowsTitleAndHtml() {
        // The activity takes its title and HTML body from these extras, and the body is expected
        // unchanged in the WebView's last loadDataWithBaseURL call.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageDetailActivity.class)
                .putExtra("MSG_TITLE", "新春收款活动").putExtra("MSG_DETAIL", "<p>优惠</p>");
        MessageDetailActivity activity = Robolectric.buildActivity(MessageDetailActivity.class, intent).setup().get();
        assertEquals("新春收款活动", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        WebView web = activity.findViewById(R.id.webView);
        assertEquals("<p>优惠</p>", shadowOf(web).getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void longPressOnAnImageOffersSavingItOrItsAddress() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageDetailActivity.class)
                .putExtra("MSG_TITLE", "活动").putExtra("MSG_DETAIL", "<p><img src='a.png'/></p>");
        MessageDetailActivity activity = Robolectric.buildActivity(MessageDetailActivity.class, intent).setup().get();
        WebView web = activity.findViewById(R.id.webView);
        // (WebView.performLongClick() goes to the page engine, which the host has not: the press goes to the listener.)
        shadowOf(web).setHitTestResult(org.robolectric.shadows.ShadowWebView.createHitTestResult(WebView.HitTestResult.UNKNOWN_TYPE, null));
        assertFalse(shadowOf(web).getOnLongClickListener().onLongClick(web));

        // The image address points at the server's page/guide, so the later download shows up in
        // server.calls().
        String image = server.url() + "page/guide";
        shadowOf(web).setHitTestResult(org.robolectric.shadows.ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, image));
        assertTrue(shadowOf(web).getOnLongClickListener().onLongClick(web));
        // getLatestDialog returns the most recently shown dialog, which is the menu built by this
        // long press.
        BottomSelectDialog menu = (BottomSelectDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(menu.isShowing());
        assertEquals(java.util.Arrays.asList("保存图片", "拷贝地址"), menu.adapter.getData());
        // Item 1 is the copy-address entry, and choosing it closes the menu.
        menu.itemClickListener.onItemClick(1);
        assertFalse(menu.isShowing());

        // Saving needs the storage permission.
        shadowOf(web).getOnLongClickListener().onLongClick(web);
        // A new long press builds a fresh menu. Its save entry is then chosen twice: first without
        // the storage permission, then with it.
        BottomSelectDialog again = (BottomSelectDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // Without WRITE_EXTERNAL_STORAGE, choosing save produces only the no-permission toast;
        // once the permission is granted, the same choice closes the menu.
        again.itemClickListener.onItemClick(0);
        assertEquals("没有存储权限", String.valueOf(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        again.itemClickListener.onItemClick(0);
        assertFalse(again.isShowing());
        // The file behind the address is downloaded and copied into the gallery.
        AppHost.await(() -> String.valueOf(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()).startsWith("保存成功"));
        assertTrue(String.valueOf(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()).startsWith("保存成功路径为/xfs/"));
        assertTrue(server.calls().contains("page/guide"));
        activity.finish();
    }

    @Test
    public void htmlMessageOpensDetailAndTextMessageOpensNothing() {
        // The listener receives a null view and is driven by the message alone. An HTML message
        // starts MessageDetailActivity with the content as MSG_DETAIL.
        new BannerClickListener(message(MsgType.HTML.getValue(), "活动", "<p>a</p>")).onClick(null);
        Intent detail = nextScreen();
        assertEquals(MessageDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("<p>a</p>", detail.getStringExtra("MSG_DETAIL"));

        new BannerClickListener(message(MsgType.TEXT.getValue(), "通知", "text")).onClick(null);
        // a route runs ARouter's interceptors on its pool first: nothing is left there to start a screen
        java.util.concurrent.ThreadPoolExecutor router = com.alibaba.android.arouter.thread.DefaultPoolExecutor.getInstance();
        // The router pool must be drained before the main looper is idled. Otherwise the null
        // check below could pass merely because a route had not finished yet.
        AppHost.await(() -> router.getActiveCount() == 0 && router.getQueue().isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        // Null here means the text message started no activity, even after both the router pool
        // and the main looper were drained.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void aDaysSignInCountsOnce() {
        // A bare BaseActivity is enough to host the sign-in popups.
        Activity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        SignSuccessPopup first = new SignSuccessPopup(activity);
        // Constructing the popup is what triggers the sign request. The test waits for the server
        // to record a sign, then for the points text to be filled.
        AppHost.await(() -> !server.state().list("signs").isEmpty());
        AppHost.await(() -> first.getIntegralText().getText().length() > 0);
        assertEquals("5", first.getIntegralText().getText().toString());

        // A second popup on the same day repeats the request, as the count of two mer/sign/sign
        // calls shows, yet the server keeps a single sign entry.
        new SignSuccessPopup(activity);
        AppHost.await(() -> server.calls().stream().filter("mer/sign/sign"::equals).count() == 2);
        assertEquals(1, server.state().list("signs").size());

        // Read back through the app's client, the sign list reports btnStatus 1 and signDay 1 for
        // that one day.
        ResponseInfo<SignListBean> list = answer(ApiClient.getApiService().getSignList(RequestBodyBuilder.buildEmptyRequestBody()));
        assertEquals(1, list.getData().getBtnStatus());
        assertEquals(1, list.getData().getSignDay());
    }

    @Test
    public void aReadMessageStaysRead() {
        // The count starts at 3 unread. Marking M2001 twice must bring it to 2, not 1, so a
        // repeated mark is not counted again.
        ResponseInfo<MsgPageBean<SysMsgBean>> before = answer(ApiClient.getApiService().queryPlacardActivity(page()));
        assertEquals(3, before.getData().getUnreadNo());

        HashMap<String, Object> read = new HashMap<>();
        read.put("messageType", 100);
        read.put("messageId", "M2001");
        answer(ApiClient.getApiService().markMessageRead(RequestBodyBuilder.buildRequestBody(read)));
        answer(ApiClient.getApiService().markMessageRead(RequestBodyBuilder.buildRequestBody(read)));

        ResponseInfo<MsgPageBean<SysMsgBean>> after = answer(ApiClient.getApiService().queryPlacardActivity(page()));
        assertEquals(2, after.getData().getUnreadNo());
        // After marking, the first listed item is read and the second is still unread.
        assertTrue(after.getData().getPageData().getData().get(0).isRead());
        assertFalse(after.getData().getPageData().getData().get(1).isRead());
    }

    /**
     * Asks for page 1 with up to 10 items and showType 100, the same value used as messageType
     * when marking read.
     */
    private static okhttp3.RequestBody page() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("pageIndex", 1);
        params.put("pageSize", 10);
        params.put("showType", 100);
        return RequestBodyBuilder.buildRequestBody(params);
    }
}
