/*
 * Loads the app's static resources once and hands AppResources to callers. loadResources answers
 * from memory when a payload is already held. Otherwise it reads the cached copy from the
 * application's data component and asks the server only if none is cached. mapper feeds either
 * source into AppResources.setResources and caches fresh server data. loadFromCache recovers from
 * a failed read by reinitialising the data component.
 */
package app.image.upload;

import app.base.BaseApplication;
import app.common.network.ApiProvider;
import app.log.Logger;
import app.net.BaseObserver;
import app.net.RequestBodyBuilder;

import com.galbevo.commonbusiness.entity.ResponseInfo;
import com.galbevo.commonbusiness.entity.StaticResources;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import okhttp3.RequestBody;

public class StaticResourceRepo {

    public interface ResourceCallback {
        void onLoaded(AppResources resources);
    }

    /**
     * Runs on the io thread. A cached StaticResources is applied directly. A ResponseInfo with
     * code 0 has its data cached under StaticResources and then applied. Anything else raises
     * 解析错误, which reaches the observer's onError.
     */
    public static Function<Object, AppResources> mapper = new Function<Object, AppResources>() {
        @Override
        public AppResources apply(Object o) throws Exception {
            if (o instanceof StaticResources) {
                StaticResources datas = (StaticResources) o;
                AppResources.accessor.requireInstance().setResources(datas);
            } else if (o instanceof ResponseInfo) {
                ResponseInfo responseInfo = (ResponseInfo) o;
                if (responseInfo.getCode() == 0) {
                    StaticResources datas = (StaticResources) responseInfo.getData();
                    BaseApplication.currentInstance()
                            .getDataComponent()
                            .put("StaticResources", datas);
                    AppResources.accessor.requireInstance().setResources(datas);
                } else {
                    throw new Exception("解析错误");
                }
            } else {
                throw new Exception("解析错误");
            }
            return AppResources.accessor.requireInstance();
        }
    };

    /**
     * Emits a cached object without completing, so concat in loadResources never subscribes to the
     * network source after a hit. An empty cache, or a read failure after reinitialising,
     * completes at once and lets the request run.
     */
    public static Observable<Object> loadFromCache(final String key) {
        return Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                try {
                    Object o = BaseApplication.currentInstance().getDataComponent().get(key);
                    if (o != null) {
                        emitter.onNext(o);
                    } else {
                        emitter.onComplete();
                    }
                } catch (Exception ex) {
                    BaseApplication.currentInstance().initDataComponent();
                    emitter.onComplete();
                }
            }
        });
    }

    public static void loadResources(final ResourceCallback callback) {
        // On this fast path the callback runs synchronously on the caller's thread. Otherwise it
        // runs on the main thread.
        if (AppResources.accessor.requireInstance().getResources() != null) {
            callback.onLoaded(AppResources.accessor.requireInstance());
            return;
        }
        RequestBody body = RequestBodyBuilder.buildEmptyRequestBody();
        Observable.concat(loadFromCache("StaticResources"), ApiProvider.getService().getStaticResources(body))
                .map(mapper)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<AppResources>() {
                    @Override
                    public void onNext(AppResources resources) {
                        // Exceptions thrown by the callback are logged rather than passed to
                        // onError.
                        try {
                            callback.onLoaded(resources);
                        } catch (Exception e) {
                            Logger.error("=== 静态资源异常%s", e.toString());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }
}
