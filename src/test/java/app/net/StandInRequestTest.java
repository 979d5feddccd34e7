/*
 * Robolectric tests that send requests through the app's RequestBodyBuilder, Retrofit services and
 * RequestKt to the shared server. They cover login by phone and password, merchant selection by
 * the stored token, and what happens when the token is rejected. answer() subscribes with a
 * BaseObserver and blocks on AppHost.await until a value or an error arrives.
 */
package app.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.galbevo.commonbusiness.entity.LoginResult;
import com.galbevo.commonbusiness.entity.MerchantInfo;
import com.galbevo.commonbusiness.entity.ResponseInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

import app.common.network.ApiProvider;
import app.image.upload.RequestKt;
import app.network.ApiClient;
import app.util.PrefUtils;
import io.reactivex.Observable;
import standin.AppHost;
import standin.StandInServer;

/** The app's own request path (RequestBodyBuilder, Retrofit client, RequestKt) against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StandInRequestTest {

    private StandInServer server;

    @Before
    public void pointAtStandIn() {
        server = AppHost.pointAppAt(StandInServer.shared());
    }

    /**
     * Passes a null transformer and, after recording an error, also lets BaseObserver.onError run,
     * so the observer's own error handling still takes place.
     */
    private static <T> T answer(Observable<T> request) {
        AtomicReference<T> got = new AtomicReference<>();
        AtomicReference<Throwable> failed = new AtomicReference<>();
        RequestKt.requestWithTransformer(request, null, new BaseObserver<T>() {
            @Override
            public void onNext(T t) {
                got.set(t);
            }

            @Override
            public void onError(Throwable e) {
                failed.set(e);
                super.onError(e);
            }
        });
        AppHost.await(() -> got.get() != null || failed.get() != null);
        if (failed.get() != null) throw new AssertionError(failed.get());
        return got.get();
    }

    @Test
    public void logInAnswerComesFromTheDecryptedRequest() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("phone", "13800000001");
        params.put("loginType", 200);
        params.put("password", "Passw0rd1");
        // A successful login returns merchant 1001. Its token is compared with the value the
        // server's state holds for that phone rather than with a literal.
        ResponseInfo<LoginResult> info = answer(ApiClient.getApiService().loginMiniApp(RequestBodyBuilder.buildRequestBody(params)));

        assertTrue(info.isSuccessResult());
        assertEquals("1001", info.getData().getId());
        assertEquals(server.state().merchantByPhone("13800000001").get("token").getAsString(), info.getData().getToken());

        // Only the password changes in the same map. The refusal arrives as a normal response with
        // code 1001, not through onError.
        params.put("password", "wrong");
        ResponseInfo<LoginResult> refused = answer(ApiClient.getApiService().loginMiniApp(RequestBodyBuilder.buildRequestBody(params)));
        assertEquals(1001, refused.getCode());
    }

    @Test
    public void tokenSelectsTheMerchant() {
        // The stored token alone decides which merchant answers: token-1002 yields merchant 1002
        // with its own phone and status 100.
        PrefUtils.saveToken("token-1002");
        ResponseInfo<MerchantInfo> info = answer(ApiProvider.getService().getMerchantDetail(RequestBodyBuilder.buildEmptyRequestBody()));

        assertTrue(info.isSuccessResult());
        assertEquals("1002", info.getData().getMerchantId());
        assertEquals("13800000002", info.getData().getPhone());
        assertEquals(100, info.getData().getStatus().getId());
    }

    @Test
    public void wrongTokenIs401AndOpensLogIn() {
        // An unknown token comes back as a response with code 401, not as an error. The test then
        // expects the stored token to be empty and LoginActivity to be started with type 1.
        PrefUtils.saveToken("stale-token");
        ResponseInfo<MerchantInfo> info = answer(ApiProvider.getService().getMerchantDetail(RequestBodyBuilder.buildEmptyRequestBody()));

        assertEquals(401, info.getCode());
        assertEquals("", PrefUtils.getAuthToken());
        Intent next = AppHost.nextScreen();
        assertEquals("com.galbevo.melrevan.ui.login.LoginActivity", next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("type", 0));
    }
}
