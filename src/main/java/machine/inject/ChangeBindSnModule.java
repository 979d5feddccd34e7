/*
 * Injects the merchant repository into the activity's mAppCache field and sets nothing else.
 */
package machine.inject;

import com.galbevo.machine.ui.ChangeBindSnActivity;

import app.common.merchant.MerchantRepository;

public final class ChangeBindSnModule {

    public static void injectPresenter(ChangeBindSnActivity activity, MerchantRepository repository) {
        activity.mAppCache = repository;
    }

}
