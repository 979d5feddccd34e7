package app.core.base.util;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

/**
 * 短信验证码倒计时: ticks 1..60 on the main thread, one every periodMs; the caller disposes it.
 */
public final class CountdownTimer {

    public interface Callback {
        void onTick(Long count);

        void onSubscribe(Disposable d);
    }

    public static void start(long periodMs, final Callback callback) {
        Observable.intervalRange(1, 60, periodMs, periodMs, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        callback.onSubscribe(d);
                    }

                    @Override
                    public void onNext(Long count) {
                        callback.onTick(count);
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
