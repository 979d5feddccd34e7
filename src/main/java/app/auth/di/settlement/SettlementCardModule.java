/*
 * Static helper storing the given MerchantRepository into SettlementCardActivity's appCache field,
 * the one its injection fills.
 */
package app.auth.di.settlement;

import com.galbevo.auth.ui.settlement.SettlementCardActivity;

import app.common.merchant.MerchantRepository;

public final class SettlementCardModule {

  public static void injectPresenter(SettlementCardActivity instance, MerchantRepository presenter) {
    instance.appCache = presenter;
  }
}
