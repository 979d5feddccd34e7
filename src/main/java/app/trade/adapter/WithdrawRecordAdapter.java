/*
 * Binds withdrawal records to list rows showing a negative amount, a status coloured by its id,
 * the destination bank with its card number, and the creation date. LoadMoreModule lets the list
 * library add paging to this adapter.
 */
package app.trade.adapter;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.galbevo.trade.R;
import com.galbevo.trade.entity.WithdrawRecordBean;

import app.ui.NoDataLayoutAdapter;
import app.util.CommonUtils;

public final class WithdrawRecordAdapter extends NoDataLayoutAdapter<WithdrawRecordBean, BaseViewHolder> implements LoadMoreModule {
    public WithdrawRecordAdapter() {
        super(R.layout.trade_item_withdraw_list);
    }

    @Override
    public void convert(BaseViewHolder holder, WithdrawRecordBean item) {
        // The minus sign is fixed, so every record shows as an outflow whatever the sign of the
        // amount.
        holder.setText(R.id.tvAmount, "-" + CommonUtils.formatCurrency(item.getTradeAmount()));
        holder.setText(R.id.tvTradeStatus, item.getTradeStatus().getName());
        // Ids 0, 1 and 2 each map to a colour. Other ids leave the earlier colour of the recycled
        // row in place.
        switch (item.getTradeStatus().getId()) {
            case 0:
                holder.setTextColor(R.id.tvTradeStatus, ContextCompat.getColor(getContext(), R.color.common_theme_color));
                break;
            case 1:
                holder.setTextColor(R.id.tvTradeStatus, ContextCompat.getColor(getContext(), R.color.common_color_FFE27469));
                break;
            case 2:
                holder.setTextColor(R.id.tvTradeStatus, ContextCompat.getColor(getContext(), R.color.common_color_FFA9A9B9));
                break;
            default:
                break;
        }

        // The bank name and card number are joined as given, so a null value appears as the text
        // null.
        holder.setText(R.id.tvBank, "提现到" + item.getSettleBankName() + "（" + item.getSettleBankCardNo() + "）");
        holder.setText(R.id.tvTime, item.getCreateDate());
    }
}
