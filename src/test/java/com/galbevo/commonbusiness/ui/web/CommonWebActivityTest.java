/*
 * Checks CommonWebActivity, which shows the intent's title and loads its path into the WebView. It
 * also checks that the log-in screen's agreement link opens that activity with the path and title
 * from the server. Both tests point the app at the shared StandInServer through AppHost.pointAppAt
 * before building any screen.
 */
package com.galbevo.commonbusiness.ui.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.galbevo.melrevan.R;
import com.galbevo.melrevan.ui.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.AppHost;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class CommonWebActivityTest {

    @Test
    public void showsThePageUnderItsTitle() {
        StandInServer server = AppHost.pointAppAt(StandInServer.shared());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonWebActivity.class)
                .putExtra("path", server.url() + "page/user").putExtra("title", "用户服务协议");
        // setup runs the activity through create, start and resume, so its views hold the intent's
        // values before they are read.
        CommonWebActivity screen = Robolectric.buildActivity(CommonWebActivity.class, intent).setup().get();

        assertEquals("用户服务协议", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
        // The shadow WebView records the URL it was asked to load, so the test checks the request
        // without any page being fetched.
        assertEquals(server.url() + "page/user", shadowOf((WebView) screen.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void agreementLinkOfTheLogInScreenOpensIt() {
        StandInServer server = AppHost.pointAppAt(StandInServer.shared());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TextView agree = login.findViewById(R.id.tvAgreeMsg);
        android.text.Spanned text = (android.text.Spanned) agree.getText();
        // links[0] is the first clickable span in the agreement text; this test expects it to open
        // the user agreement.
        android.text.style.ClickableSpan[] links = text.getSpans(0, text.length(), android.text.style.ClickableSpan.class);
        // The link does nothing until the agreements have come from appConfig/resource.
        Intent[] opened = new Intent[1];
        // Clicks before the agreements arrive start nothing, so await repeats the click. The
        // intent is kept by the assignment because getNextStartedActivity removes what it returns.
        assertTrue(AppHost.await(() -> {
            links[0].onClick(agree);
            return (opened[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;
        }));
        Intent next = opened[0];
        assertEquals(CommonWebActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(server.url() + "page/user", next.getStringExtra("path"));
        // The title comes from the server's agreements, not from the log-in screen's own text.
        assertEquals("示例云用户服务协议", next.getStringExtra("title"));
    }
}
