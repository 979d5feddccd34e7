/*
 * Runs a countdown of 60 ticks on the main thread and passes each tick, plus the subscription
 * handle, to a Callback. The first tick comes one period after start(). The caller can stop the
 * countdown early only by disposing the handle it got in onSubscribe. Errors and completion are
 * ignored.
 */
package app.core.base.util;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

/**
 * A 60-tick countdown (SMS codes, QR code expiry): ticks 1 to 60, one every period milliseconds, on the main thread.
 */
public class CountdownHelper {

    public interface Callback {
        void onTick(long value);

        /**
         * Called before the first tick with the Disposable that cancels the countdown.
         */
        void onSubscribe(Disposable disposable);
    }

    public static void start(long period, final Callback callback) {
        // Emits 1, 2, …, 60, so with period 1000 there is one tick a second and the last arrives
        // 60 s after start.
        Observable.intervalRange(1, 60, period, period, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        callback.onSubscribe(d);
                    }

                    @Override
                    public void onNext(Long value) {
                        callback.onTick(value);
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
