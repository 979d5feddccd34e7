/*
 * Static helper that assigns the given MerchantRepository to a MerchantInfoActivity's appCache
 * field, replacing any earlier value.
 */
package app.ui.merchant.inject;

import com.galbevo.melrevan.ui.my.MerchantInfoActivity;

import app.common.merchant.MerchantRepository;

public final class MerchantInfoPresenterBinder {
    public static void setPresenter(MerchantInfoActivity activity, MerchantRepository mPresenter) {
        activity.appCache = mPresenter;
    }
}
