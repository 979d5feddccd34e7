/*
 * Assigns a MerchantRepository to the fragment's appCache, which loadData observes.
 */
package app.ui.merchant.inject;

import app.common.merchant.MerchantRepository;

public final class SettingsInjector {
    public static void injectAppCache(SettingsFragment fragment, MerchantRepository repo) {
        fragment.appCache = repo;
    }
}
