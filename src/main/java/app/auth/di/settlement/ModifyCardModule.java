/*
 * Static helper storing the given MerchantRepository into ModifyCardActivity's mAppCache field.
 */
package app.auth.di.settlement;

import com.galbevo.auth.ui.settlement.ModifyCardActivity;

import app.common.merchant.MerchantRepository;

public final class ModifyCardModule {

  public static void injectPresenter(ModifyCardActivity instance, MerchantRepository presenter) {
    instance.mAppCache = presenter;
  }
}
