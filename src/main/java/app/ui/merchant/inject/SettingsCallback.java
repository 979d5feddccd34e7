/*
 * Callback contract that hands a SettingsFragment instance to its implementer through
 * onSettingsBound.
 */
package app.ui.merchant.inject;

public interface SettingsCallback {
    void onSettingsBound(SettingsFragment fragment);
}
