/*
 * Three refresh modes: pull to refresh, no pull to refresh, load more.
 */
package app.base;

public enum RefreshMode {
    PulltoRefresh, NoPullToRefresh, LoadMore;

    private RefreshMode() {
    }
}
