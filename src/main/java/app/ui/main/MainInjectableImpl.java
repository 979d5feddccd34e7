/*
 * Implements MainInjectable with no state; the constructor rejects a null view but does not store
 * it.
 */
package app.ui.main;

import kotlin.jvm.internal.Intrinsics;

public final class MainInjectableImpl implements MainInjectable{

    public MainInjectableImpl(MainPageView mView) {
        Intrinsics.checkParameterIsNotNull(mView, "mView");
    }
}
