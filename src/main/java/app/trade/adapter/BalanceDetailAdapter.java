/*
 * Binds balance detail records to list rows showing the title name, the creation date, a signed
 * and coloured amount, and a remark holding the SN. Implementing LoadMoreModule lets the list
 * library attach load-more paging to this adapter.
 */
package app.trade.adapter;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.galbevo.trade.R;
import com.galbevo.trade.entity.BalanceDetailBean;

import app.ui.NoDataLayoutAdapter;
import app.util.CommonUtils;

public final class BalanceDetailAdapter extends NoDataLayoutAdapter<BalanceDetailBean, BaseViewHolder> implements LoadMoreModule {
    public BalanceDetailAdapter() {
        super(R.layout.trade_item_balance_list);
    }

    @Override
    public void convert(BaseViewHolder holder, BalanceDetailBean item) {
        holder.setText(R.id.tvTitle, item.getTitle().getName());
        holder.setText(R.id.tvTime, item.getCreateDate());
        // type 200 is shown as an incoming amount, everything else as outgoing
        if (item.getType() == 200) {
            // The sign is added here, so formatMoneyPlain only ever sees the raw trade amount.
            holder.setText(R.id.tvAmount, "+" + CommonUtils.formatMoneyPlain(item.getTradeAmount()));
            holder.setTextColor(R.id.tvAmount, ContextCompat.getColor(getContext(), R.color.common_color_FFE8A256));
        } else {
            holder.setText(R.id.tvAmount, "-" + CommonUtils.formatMoneyPlain(item.getTradeAmount()));
            holder.setTextColor(R.id.tvAmount, ContextCompat.getColor(getContext(), R.color.common_error_color));
        }

        // A null SN gives empty parentheses, as in 备注:SN号(), rather than the text null.
        holder.setText(R.id.tvRemark, "备注:SN号(" + (item.getSn() != null ? item.getSn() : "") + ')');
    }
}
