package app.trade.ui.base;

import android.os.Bundle;

import com.galbevo.trade.ui.gathering.UnionPayQrcodeShowActivity;

import app.base.BaseActivity;
import app.common.merchant.MerchantRepository;

/**
 * Injection base of UnionPayQrcodeShowActivity: sets its merchant cache.
 */
public abstract class BaseTradeActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Injection runs before super.onCreate, as in the other injection bases.
        ((UnionPayQrcodeShowActivity) this).mAppCache = MerchantRepository.Companion.getInstance();
        super.onCreate(savedInstanceState);
    }
}
