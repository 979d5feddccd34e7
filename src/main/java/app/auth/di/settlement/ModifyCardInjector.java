/*
 * Contract the activity component is cast to for filling ModifyCardActivity's fields.
 */
package app.auth.di.settlement;

import com.galbevo.auth.ui.settlement.ModifyCardActivity;

public interface ModifyCardInjector {
  void inject(ModifyCardActivity activity);
}
