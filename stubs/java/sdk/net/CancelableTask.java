// Stand-in for the Tencent huiyan SDK's network task (all of its CancelableTask classes): one form POST, its JSON answer on the main thread.
package sdk.net;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class CancelableTask {

    public enum HttpErrorType { NETWORK, HTTP, LOCAL }

    public interface HttpRequestCallback extends NetCallback {
        void onStart(CancelableTask task);

        void onFinish();
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private Call call;

    public void cancel() {
        if (call != null) {
            call.cancel();
        }
    }

    /** Posts the fields as a form to the url; the answer's JSON is read as the given type. */
    public static CancelableTask post(OkHttpClient http, String url, Map<String, String> fields, final Class<?> type, final NetCallback callback) {
        final CancelableTask task = new CancelableTask();
        MultipartBody.Builder form = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> field : fields.entrySet()) {
            form.addFormDataPart(field.getKey(), field.getValue() == null ? "" : field.getValue());
        }
        if (callback instanceof HttpRequestCallback) {
            ((HttpRequestCallback) callback).onStart(task);
        }
        task.call = http.newCall(new Request.Builder().url(url).post(form.build()).build());
        task.call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                MAIN.post(() -> finish(task, callback, null, HttpErrorType.NETWORK, -1, e.toString(), e));
            }

            @Override
            public void onResponse(Call c, Response response) throws IOException {
                String body = response.body().string();
                if (!response.isSuccessful()) {
                    MAIN.post(() -> finish(task, callback, null, HttpErrorType.HTTP, response.code(), response.message(), null));
                    return;
                }
                Object answer;
                try {
                    answer = new Gson().fromJson(body, type);
                } catch (RuntimeException e) {
                    MAIN.post(() -> finish(task, callback, null, HttpErrorType.LOCAL, -1, e.toString(), null));
                    return;
                }
                MAIN.post(() -> finish(task, callback, answer, null, 0, null, null));
            }
        });
        return task;
    }

    private static void finish(CancelableTask task, NetCallback callback, Object answer, HttpErrorType type, int code, String msg, IOException e) {
        if (task.call.isCanceled()) {
            return;
        }
        if (type == null) {
            callback.onSuccess(task, answer);
        } else {
            callback.onFailed(task, type, code, msg, e);
        }
        if (callback instanceof HttpRequestCallback) {
            ((HttpRequestCallback) callback).onFinish();
        }
    }
}
