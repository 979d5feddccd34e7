/*
 * Robolectric tests of the app's shared plumbing: application start-up, response-code handling,
 * the encrypted request envelope and BaseObserver's error toasts. Each test drives the real
 * singletons and reads the outcome through ARouter, PrefUtils or ShadowToast. The envelope test
 * swaps ApiConfig.activePublicKey for a fresh test key and restores it in a finally block, so
 * later tests see the original key.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.alibaba.android.arouter.launcher.ARouter;
import com.galbevo.commonbusiness.entity.ResponseInfo;
import com.galbevo.melrevan.MerchantApplication;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;

import app.base.BaseActivity;
import app.common.network.ResponseChecker;
import app.config.ApiConfig;
import app.di.AppComponent;
import app.net.BaseObserver;
import app.net.RequestBodyBuilder;
import app.util.AesUtils;
import app.util.PrefUtils;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import okio.Buffer;
import retrofit2.HttpException;
import retrofit2.Response;

@RunWith(RobolectricTestRunner.class)
public class CoreTest {

    @Test
    public void applicationStartsWithRoutesAndInjection() {
        // The cast holds only while the test application is MerchantApplication, whose onCreate
        // registers routes before ARouter starts.
        MerchantApplication app = (MerchantApplication) RuntimeEnvironment.getApplication();
        // The interceptor service path resolves only once ARouter is initialized with its routes,
        // so a non-null result shows start-up ran in order.
        assertNotNull(ARouter.getInstance().build("/arouter/service/interceptor").navigation());
        // setup drives the activity through create, start and resume, so any injection in
        // BaseActivity has run.
        Activity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        assertTrue(new ActivityComponentManager(activity).generatedComponent() instanceof AppComponent);
        // assertSame shows that the activity's component manager returns the application's own
        // AppComponent instance, not a new copy.
        assertSame(app.generatedComponent(), new ActivityComponentManager(activity).generatedComponent());
    }

    @Test
    public void responseCheckerToastsAllButSuccessAndLogsOutOnSessionCodes() {
        // A stored token makes the later logout visible through isLoggedIn.
        PrefUtils.saveToken("t1");
        ResponseChecker.handleResultCode(response(0, "ok"));
        // A null latest toast means no toast has been shown so far, so code 0 shows nothing.
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        ResponseChecker.handleResultCode(response(8004, "quiet"));
        // Code 8004 shows no toast either.
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        ResponseChecker.handleResultCode(response(1001, "bad input"));
        assertEquals("bad input", ShadowToast.getTextOfLatestToast());
        // Code 1001 toasts its msg but keeps the session.
        assertTrue(PrefUtils.isLoggedIn());
        ResponseChecker.handleResultCode(response(401, "expired"));
        // Code 401 clears the login state.
        assertFalse(PrefUtils.isLoggedIn());
    }

    @Test
    public void requestBodyCarriesAesDataAndRsaSealedKey() throws Exception {
        // A fresh pair is made on each run, so the test holds the private key needed to open the
        // envelope.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair pair = generator.generateKeyPair();
        String saved = ApiConfig.activePublicKey;
        // The public key is given in Base64 X.509 form, the encoding getEncoded returns for an RSA
        // key.
        ApiConfig.activePublicKey = Base64.getEncoder().encodeToString(pair.getPublic().getEncoded());
        try {
            HashMap<String, Object> params = new HashMap<>();
            params.put("phone", "13800000000");
            Buffer buffer = new Buffer();
            // The body is written to a buffer to read the raw JSON that would go on the wire.
            RequestBodyBuilder.buildRequestBody(params).writeTo(buffer);
            JsonObject envelope = new Gson().fromJson(buffer.readUtf8(), JsonObject.class);

            Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            rsa.init(Cipher.DECRYPT_MODE, pair.getPrivate());
            // The sign field is the RSA-sealed AES key; after decryption it must be 16 characters.
            String aesKey = new String(rsa.doFinal(Base64.getDecoder().decode(envelope.get("sign").getAsString())));
            assertEquals(16, aesKey.length());
            // The data field decrypts with that key to JSON holding body and header objects.
            JsonObject payload = new Gson().fromJson(AesUtils.decrypt(envelope.get("data").getAsString(), aesKey), JsonObject.class);
            assertEquals("13800000000", payload.getAsJsonObject("body").get("phone").getAsString());
            assertEquals("ANDROID", payload.getAsJsonObject("header").get("sysSource").getAsString());
            // The header carries the fixed sysSource and channelId the builder adds to every
            // request.
            assertEquals(700, payload.getAsJsonObject("header").get("channelId").getAsInt());
        } finally {
            // Restoring in finally keeps the test key from leaking into other tests, even after a
            // failed assertion.
            ApiConfig.activePublicKey = saved;
        }
    }

    @Test
    public void baseObserverExplainsHttpAndParseErrors() {
        // The no-argument constructor is used, so no activity is attached to the observer.
        BaseObserver<Object> observer = new BaseObserver<Object>() {
            @Override
            public void onNext(Object o) {
            }
        };
        // A 404 gives a fixed text; any other HTTP code, here 500, puts the code in the toast.
        observer.onError(new HttpException(Response.error(404, okhttp3.ResponseBody.create(null, ""))));
        assertEquals("请求路径有误", ShadowToast.getTextOfLatestToast());
        observer.onError(new HttpException(Response.error(500, okhttp3.ResponseBody.create(null, ""))));
        assertEquals("错误代码：500", ShadowToast.getTextOfLatestToast());
        // A JSON parse failure adds the exception message after the debug prefix.
        observer.onError(new JsonParseException("bad json"));
        assertEquals("调试错误：bad json", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Only code and msg are set; data stays empty, since handleResultCode is tested on code and
     * message.
     */
    private static ResponseInfo<Object> response(int code, String msg) {
        ResponseInfo<Object> info = new ResponseInfo<>();
        info.setCode(code);
        info.setMsg(msg);
        return info;
    }
}
