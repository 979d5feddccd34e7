/*
 * Declares a single no-argument, no-result callback, onRefresh, for implementers to supply.
 */
package app.message.ui;

public interface RefreshCallback {

    public void onRefresh();
}
