/*
 * HiltFragmentBase casts its generated component to this type to populate a HomeFragment.
 */
package app.ui.main;

public interface FragmentInjector {
  void injectFragment(HomeFragment homeFragment);
}
