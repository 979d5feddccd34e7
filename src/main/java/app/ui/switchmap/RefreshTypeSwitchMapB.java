package app.ui.switchmap;

import app.base.RefreshType;

/**
 * RefreshType 在 switch 中使用的序号映射
 */
public final class RefreshTypeSwitchMapB {
    /**
     * Ordinal lookup: PulltoRefresh gives 1, LoadMore gives 2, and any other constant gives 0.
     */
    public static final int[] $SwitchMap$app$base$RefreshType = new int[RefreshType.values().length];
    public static final int[] $SwitchMap$app$base$RefreshType$;

    static {
        RefreshType pullToRefresh = RefreshType.PulltoRefresh;
        $SwitchMap$app$base$RefreshType[pullToRefresh.ordinal()] = 1;
        RefreshType loadMore = RefreshType.LoadMore;
        $SwitchMap$app$base$RefreshType[loadMore.ordinal()] = 2;
        // Holds exactly the same mapping as the table above.
        $SwitchMap$app$base$RefreshType$ = new int[RefreshType.values().length];
        $SwitchMap$app$base$RefreshType$[pullToRefresh.ordinal()] = 1;
        $SwitchMap$app$base$RefreshType$[loadMore.ordinal()] = 2;
    }
}
