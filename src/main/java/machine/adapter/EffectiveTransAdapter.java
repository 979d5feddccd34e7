/*
 * Fills monthly effective-transaction rows with the month and the deal amount.
 */
package machine.adapter;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.galbevo.machine.R;
import com.galbevo.machine.entity.EffectiveTransBean;

import org.jetbrains.annotations.NotNull;

import app.ui.NoDataLayoutAdapter;

import app.util.CommonUtils;

/**
 * 奖励金-月有效交易 Adapter
 */

public final class EffectiveTransAdapter extends NoDataLayoutAdapter<EffectiveTransBean, BaseViewHolder> {

    public EffectiveTransAdapter() {
        super(R.layout.machine_rv_effective_item);
    }

    @Override
    public void convert(@NotNull BaseViewHolder holder, EffectiveTransBean obj) {
        // String.valueOf turns the month value into text, whatever its type.
        holder.setText(R.id.tvMonth, String.valueOf(obj.getMonth()));
        // The deal amount is first formatted by CommonUtils.formatMoneyPlain and then set as the
        // row's amount text.
        holder.setText(R.id.tvAmount, String.valueOf(CommonUtils.formatMoneyPlain(obj.getDealAmount())));
    }
}
