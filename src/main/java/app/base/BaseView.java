package app.base;

import android.content.Context;

/**
 * getViewModel is generic, so each caller chooses T without a check here.
 */
public interface BaseView {
    Context getContext();

    void dismissLoading();

    <T> i.w.a.a_2<T> getViewModel();
}
