/*
 * Static setters that write a MerchantRepository and a PresenterContract straight into a
 * HomeFragment's mAppCache and mPresenter fields.
 */
package app.ui.main;

import app.common.merchant.MerchantRepository;

public final class FragmentFieldInjector {

  public static void injectHelper(HomeFragment instance, MerchantRepository helper) {
    instance.mAppCache = helper;
  }

  public static void injectPresenter(HomeFragment instance, PresenterContract presenter) {
    instance.mPresenter = presenter;
  }
}
