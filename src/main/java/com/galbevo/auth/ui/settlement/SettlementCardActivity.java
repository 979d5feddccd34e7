/*
 * Shows the merchant's settlement bank name and a shortened card number, both taken from
 * MerchantRepository's merchant LiveData. Because it is observed with this activity as owner, the
 * labels refresh whenever the info changes while the screen is active. Clicking llModifyCard
 * routes to "/auth/modifyCardTip" through ARouter.
 */
package com.galbevo.auth.ui.settlement;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.alibaba.android.arouter.launcher.ARouter;
import com.galbevo.auth.R;
import com.galbevo.commonbusiness.entity.MerchantInfo;

import app.auth.di.settlement.SettlementCardActivityBase;
import app.common.merchant.MerchantRepository;

public final class SettlementCardActivity extends SettlementCardActivityBase
{
    /**
     * Not assigned in this class, so it must be set before onCreate calls showBankCard.
     */
    public MerchantRepository appCache;

    public final void showBankCard()
    {
        appCache.getMerchantInfo().observe(this, new Observer<MerchantInfo>()
        {
            @Override
            public final void onChanged(MerchantInfo info)
            {
                // A null update leaves the labels with their previous text.
                if (info != null)
                {
                    TextView tvBankName = (TextView) findViewById(R.id.tvBankName);
                    tvBankName.setText(info.getSettleBankName());
                    // The last four characters are kept; for a card number "12345678" of length 8,
                    // subSequence(4, 8) gives "5678".
                    TextView tvBankCardNo = (TextView) findViewById(R.id.tvBankCardNo);
                    // show only the last four digits of the card number
                    tvBankCardNo.setText(info.getSettleCardNo().subSequence(info.getSettleCardNo().length() - 4, info.getSettleCardNo().length()));
                }
            }
        });
    }

    public final void onClick(View v)
    {
        if (v.getId() == R.id.llModifyCard)
        {
            // The path is resolved by ARouter's route table, and this activity stays open
            // underneath.
            ARouter.getInstance().build("/auth/modifyCardTip").navigation(this);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.auth_activity_settlement_card);

        setStatusBarColor(R.color.common_bg_white, true);
        initNavigationBar(true, "结算卡管理");
        showBankCard();
    }
}
