/*
 * Holds the same two ordinal tables as RefreshTypeSwitchMapA: PulltoRefresh maps to 1, LoadMore to
 * 2, and any other RefreshMode to 0. The static initializer fills both arrays the same way.
 */
package app.ui.switchmap;

import app.base.RefreshMode;

/**
 * RefreshType 在 switch 中使用的序号映射
 */
public final class RefreshTypeSwitchMapB {
    /**
     * Sized by values().length, so each RefreshMode ordinal is a valid index, and unset constants
     * read as 0.
     */
    public static final int[] $SwitchMap$app$base$RefreshType = new int[RefreshMode.values().length];
    public static final int[] $SwitchMap$app$base$RefreshType$;

    static {
        RefreshMode pullToRefresh = RefreshMode.PulltoRefresh;
        $SwitchMap$app$base$RefreshType[pullToRefresh.ordinal()] = 1;
        RefreshMode loadMore = RefreshMode.LoadMore;
        $SwitchMap$app$base$RefreshType[loadMore.ordinal()] = 2;
        $SwitchMap$app$base$RefreshType$ = new int[RefreshMode.values().length];
        $SwitchMap$app$base$RefreshType$[pullToRefresh.ordinal()] = 1;
        $SwitchMap$app$base$RefreshType$[loadMore.ordinal()] = 2;
    }
}
