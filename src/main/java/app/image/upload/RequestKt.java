/*
 * Subscribes a request Observable on the io scheduler and delivers results on the main thread.
 * Each emission passes through ResponseCheckFunction before the given BaseObserver receives it.
 */
package app.image.upload;

import app.base.BaseView;
import app.common.network.ResponseCheckFunction;
import app.net.BaseObserver;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import kotlin.jvm.internal.Intrinsics;

/**
 * 用于统一异常处理
 */
public final class RequestKt {

    public static final <T> void requestWithTransformer(Observable<T> $receiver, BaseView baseView, BaseObserver<T> observer) {
        Intrinsics.checkParameterIsNotNull($receiver, "$this$request");
        Intrinsics.checkParameterIsNotNull(observer, "observer");
        // With a view, its getViewModel() transformer is composed in before the response check.
        // Because observeOn comes first, both the transformer and the check run on the main
        // thread. A null view gives the same chain as request.
        if (baseView != null) {
            $receiver
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(baseView.getViewModel())
                .map(new ResponseCheckFunction())
                .subscribe(observer);
        } else {
            $receiver
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new ResponseCheckFunction<T>())
                .subscribe(observer);
        }
    }

    /**
     * Same chain as requestWithTransformer with a null view.
     */
    public static final <T> void request(Observable<T> $receiver, BaseObserver<T> observer) {
        Intrinsics.checkParameterIsNotNull($receiver, "$this$request");
        Intrinsics.checkParameterIsNotNull(observer, "observer");

        $receiver.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map(new ResponseCheckFunction<T>())
            .subscribe(observer);
    }

}
