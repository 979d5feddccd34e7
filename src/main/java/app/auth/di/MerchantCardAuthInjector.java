/*
 * Contract the activity component is cast to for filling MerchantCardAuthActivity's fields.
 */
package app.auth.di;

import com.galbevo.auth.ui.MerchantCardAuthActivity;

public interface MerchantCardAuthInjector {
  void inject(MerchantCardAuthActivity activity);
}
