/*
 * Target type the activity's generated component is cast to for injection.
 */
package machine.inject;

import com.galbevo.machine.ui.ChangeBindSnActivity;

public interface ChangeBindSnInjector {

    void inject(ChangeBindSnActivity activity);

}
