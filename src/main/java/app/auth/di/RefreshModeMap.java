package app.auth.di;

import app.base.RefreshMode;

/**
 * RefreshMode 在 switch 中使用的序号映射: PulltoRefresh maps to 1, LoadMore to 2, the rest to 0.
 */
public final class RefreshModeMap {
    public static final int[] $EnumSwitchMapping$0 = new int[RefreshMode.values().length];
    public static final int[] $EnumSwitchMapping$1 = new int[RefreshMode.values().length];

    static {
        $EnumSwitchMapping$0[RefreshMode.PulltoRefresh.ordinal()] = 1;
        $EnumSwitchMapping$0[RefreshMode.LoadMore.ordinal()] = 2;
        $EnumSwitchMapping$1[RefreshMode.PulltoRefresh.ordinal()] = 1;
        $EnumSwitchMapping$1[RefreshMode.LoadMore.ordinal()] = 2;
    }
}
