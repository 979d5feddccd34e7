/*
 * Base RxJava observer for network calls that turns failures into toast messages and hides a
 * view's loading indicator when a request ends. The view is held weakly, so a pending request does
 * not keep it alive, and every use checks both the reference and its target for null. onSubscribe
 * cancels the request up front when no network is available.
 */
package app.net;

import android.util.Log;

import app.base.BaseApplication;
import app.base.BaseView;
import app.util.LogUtils;
import app.util.NetworkUtils;
import app.util.ToastUtils;

import com.google.gson.JsonParseException;

import java.lang.ref.WeakReference;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import retrofit2.HttpException;

public abstract class BaseObserver<T> implements Observer<T> {
    /**
     * Null when built with the no-argument constructor, which is why each callback tests it before
     * use.
     */
    public WeakReference<BaseView> viewReference;
    public boolean enabled = true;

    public BaseObserver(BaseView view) {
        viewReference = new WeakReference<>(view);
    }

    public BaseObserver(BaseView baseView, boolean enabled) {
        viewReference = new WeakReference<>(baseView);
        this.enabled = enabled;
    }

    public BaseObserver() {
    }

    @Override
    public void onComplete() {

        // Only onComplete honours this flag; onError dismisses the loading indicator regardless.
        if (!enabled) return;
        if (viewReference!=null && viewReference.get()!=null){
            Log.d("=======","onComplete");
            viewReference.get().dismissLoading();
        }
    }

    @Override
    public void onError(Throwable e) {
        //进行错误处理
        if (e instanceof HttpException) {
            switch (((HttpException) e).code()) {
                case 400:
                    ToastUtils.showShort("网络连接超时");
                    break;
                case 404:
                    ToastUtils.showShort("请求路径有误");
                    break;
                case 504:
                    // A 504 also arrives when OkHttp's forced-cache mode in HttpClientConfig finds
                    // nothing cached while offline, so this message is shown only when the network
                    // is actually down.
                    if (!NetworkUtils.isNetworkAvailable(BaseApplication.currentInstance())) {
                        ToastUtils.showShort("当前网络不可用，请检查是否连接网络");
                    }
                    break;
                default:
                    ToastUtils.showShort("错误代码：" + ((HttpException) e).code());
                    break;
            }
        }
        if (e instanceof JsonParseException) {
            ToastUtils.showLong("调试错误：" + e.getMessage());
            LogUtils.logDebug("===", "调试错误：" + e.getMessage() + "==========" + e.toString());
        }

        if (viewReference!=null && viewReference.get()!=null){
            viewReference.get().dismissLoading();
        }
    }

    @Override
    public void onSubscribe(Disposable disposable) {
        if (!NetworkUtils.isNetworkAvailable(BaseApplication.currentInstance())) {
            ToastUtils.showLong("当前网络不可用，请检查网络情况");
            // Disposing here cancels the call before it is made.
            disposable.dispose();
        }

    }
}
