package app.trade.ui.reward;

import android.os.Bundle;

import com.galbevo.trade.ui.reward.MyRewardActivity;

import app.base.BaseActivity;
import app.common.merchant.MerchantRepository;

/**
 * Injection base of MyRewardActivity: sets its merchant cache.
 */
public abstract class TradeBaseActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Injection runs before super.onCreate, as in the other injection bases.
        ((MyRewardActivity) this).setAppCache(MerchantRepository.Companion.getInstance());
        super.onCreate(savedInstanceState);
    }
}
