/*
 * Static helpers that give a MainActivity its MerchantRepository, written to the mAppCache field,
 * and its MainInjectable, passed through setPresenter.
 */
package app.ui.main;

import app.common.merchant.MerchantRepository;
import com.galbevo.melrevan.ui.main.MainActivity;

public final class MainActivityFieldInjector {

  public static void injectDrawerHelper(MainActivity instance, MerchantRepository drawerHelper) {
    instance.mAppCache = drawerHelper;
  }

  public static void injectTabHelper(MainActivity instance, MainInjectable tabHelper) {
    instance.setPresenter(tabHelper);
  }
}
