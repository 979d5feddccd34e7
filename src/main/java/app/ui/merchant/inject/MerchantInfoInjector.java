/*
 * Injection contract that MerchantInfoBaseActivity casts its generated component to for filling
 * MerchantInfoActivity.
 */
package app.ui.merchant.inject;

import com.galbevo.melrevan.ui.my.MerchantInfoActivity;

public interface MerchantInfoInjector {
  void injectMerchantInfo(MerchantInfoActivity activity);
}
