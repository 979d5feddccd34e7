/*
 * Contract for views exposing a Context, loading dismissal and an RxLifecycle transformer.
 */
package app.base;

import android.content.Context;

public interface BaseView {
    Context getContext();

    void dismissLoading();

    <T> com.trello.rxlifecycle3.LifecycleTransformer<T> getViewModel();
}
