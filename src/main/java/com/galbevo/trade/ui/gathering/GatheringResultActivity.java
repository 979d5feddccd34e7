/*
 * Shows one order's outcome from the OrderQueryResult passed as the extra "result"; without it the
 * screen stays unfilled. The status icon follows orderStatus. The time shown is the pay success
 * time, or the order time when that is null or empty, reformatted from yyyyMMddHHmmss to
 * yyyy-MM-dd HH:mm:ss. The finish button closes the screen.
 */
package com.galbevo.trade.ui.gathering;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galbevo.trade.R;
import com.galbevo.trade.entity.OrderQueryResult;

import app.base.BaseActivity;
import app.util.CommonUtils;
import app.util.DateUtils;

/**
 * 收款结果：展示订单查询结果（extra "result"）
 */
public final class GatheringResultActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trade_activity_gathering_result);
        setStatusBarColor(R.color.common_bg_white, true);
        initNavigationBar(true, "收款结果");
        // A missing extra gives null, and then nothing is bound.
        OrderQueryResult result = (OrderQueryResult) getIntent().getSerializableExtra("result");
        if (result != null) {
            bindResult(result);
        }
    }

    public final void bindResult(OrderQueryResult result) {
        ImageView ivStatus = findViewById(R.id.ivStatus);
        // 200 paid, 300 still being processed, anything else failed or closed
        if (result.getOrderStatus() == 200) {
            ivStatus.setImageResource(R.drawable.account_success);
        } else if (result.getOrderStatus() == 300) {
            ivStatus.setImageResource(R.drawable.trade_account_loading);
        } else {
            ivStatus.setImageResource(R.drawable.account_fail);
        }
        ((TextView) findViewById(R.id.tvStatus)).setText(result.getPayMsg());
        ((TextView) findViewById(R.id.tvAmount)).setText(CommonUtils.formatMoneyYuan(result.getAmount()));
        ((TextView) findViewById(R.id.tvPayType)).setText(result.getPayTypeMsg());
        ((TextView) findViewById(R.id.tvOrderNo)).setText(result.getOutTradeNo());
        // A null or empty success time falls back to the order time, which is the case for unpaid
        // or still-processing orders.
        String time = result.getPaySuccessTime() == null || result.getPaySuccessTime().length() == 0 ? result.getPayOrderTime() : result.getPaySuccessTime();
        ((TextView) findViewById(R.id.tvTime)).setText(DateUtils.convertDateFormat(time, "yyyyMMddHHmmss", "yyyy-MM-dd HH:mm:ss"));
    }

    /**
     * Only the tvFinish id is acted on; clicks from any other view are ignored.
     */
    public final void onClick(View v) {
        if (v.getId() == R.id.tvFinish) {
            finish();
        }
    }
}
