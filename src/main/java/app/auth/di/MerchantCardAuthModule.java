/*
 * Static helper storing the given MerchantRepository into MerchantCardAuthActivity's appCache
 * field.
 */
package app.auth.di;

import com.galbevo.auth.ui.MerchantCardAuthActivity;

import app.common.merchant.MerchantRepository;

public final class MerchantCardAuthModule {

  public static void injectPresenter(
      MerchantCardAuthActivity instance, MerchantRepository presenter) {
    instance.appCache = presenter;
  }
}
