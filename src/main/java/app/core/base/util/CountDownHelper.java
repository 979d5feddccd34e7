package app.core.base.util;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

/**
 * 倒计时：每个周期在主线程回调一次已走过的周期数（1, 2, 3 ...），由调用方通过 onSubscribe 拿到的 Disposable 停止。
 */
public final class CountDownHelper {

    public interface Listener {
        void onSubscribe(Disposable disposable);

        void onTick(long count);
    }

    public static void start(long periodMillis, final Listener listener) {
        Observable.interval(periodMillis, periodMillis, TimeUnit.MILLISECONDS)
                .map(tick -> tick + 1)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        listener.onSubscribe(d);
                    }

                    @Override
                    public void onNext(Long count) {
                        listener.onTick(count);
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
}
