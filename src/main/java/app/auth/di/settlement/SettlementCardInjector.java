/*
 * Contract the activity component is cast to for filling SettlementCardActivity's fields.
 */
package app.auth.di.settlement;

import com.galbevo.auth.ui.settlement.SettlementCardActivity;

public interface SettlementCardInjector {
  void inject(SettlementCardActivity activity);
}
