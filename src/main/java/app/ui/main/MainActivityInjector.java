/*
 * HiltActivityBase casts its generated component to this type to inject a MainActivity before
 * onCreate.
 */
package app.ui.main;

import com.galbevo.melrevan.ui.main.MainActivity;

public interface MainActivityInjector {
  void injectMainActivity(MainActivity mainActivity);
}
