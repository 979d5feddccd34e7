/*
 * Renders trade records as list rows. Each row shows a description built from the settle type,
 * channel and card tail, a reformatted timestamp, and a status coloured by result code. It also
 * shows a channel icon, optional special and VIP markers, and the formatted amount.
 */
package app.trade.adapter;

import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.galbevo.trade.R;
import com.galbevo.trade.entity.TradeInfo;

import app.ui.NoDataLayoutAdapter;
import app.util.CommonUtils;
import app.util.DateUtils;

public final class TradeListAdapter extends NoDataLayoutAdapter<TradeInfo, BaseViewHolder> {
    public TradeListAdapter() {
        super(R.layout.trade_item_trade_list);
    }

    @Override
    public void convert(BaseViewHolder holder, TradeInfo item) {
        // The channel and card number may be null, and missing parts become empty strings. For
        // example, card 1234 adds 尾号1234 and an empty card adds nothing after 消费. The settle type
        // must be non-null.
        holder.setText(R.id.tvDesc, item.getSettleType().getName() + ' ' + (item.getChannel() != null && item.getChannel().getName() != null ? item.getChannel().getName() : "") + "消费 " + (item.getCardNum() == null || item.getCardNum().length() == 0 ? "" : "尾号" + item.getCardNum()));
        // createTime is turned into a string, parsed as yyyyMMddHHmmss and rewritten with dashes
        // and colons.
        holder.setText(R.id.tvCreateTime, DateUtils.convertDateFormat(String.valueOf(item.getCreateTime()), "yyyyMMddHHmmss", "yyyy-MM-dd HH:mm:ss"));
        holder.setText(R.id.tvTradeStatus, item.getTransStatus().getName());
        // channels 500 and 600 get the quick-pay icon, all others the card icon
        if (item.getChannel() != null && (item.getChannel().getId() == 500 || item.getChannel().getId() == 600)) {
            ((ImageView) holder.getView(R.id.imgTrade)).setImageResource(R.drawable.trade_ic_quick);
        } else {
            ((ImageView) holder.getView(R.id.imgTrade)).setImageResource(R.drawable.trade_ic_card);
        }

        // Only results 0 and 1 set a colour. Any other value keeps whatever colour the recycled
        // row view already had.
        switch (item.isSuccess()) {
            case 0:
                holder.setTextColor(R.id.tvTradeStatus, ContextCompat.getColor(getContext(), R.color.common_theme_color));
                break;
            case 1:
                holder.setTextColor(R.id.tvTradeStatus, ContextCompat.getColor(getContext(), R.color.common_color_FFA59E9E));
                break;
            default:
                break;
        }

        Integer id = item.getMerIsVip() != null ? item.getMerIsVip().getId() : null;
        // The null check comes first because id != 0 unboxes the Integer. The special icon shows
        // only when the VIP marker exists and has id 0.
        if (id == null || id != 0) {
            holder.setGone(R.id.ivSpecial, true);
        } else {
            holder.setGone(R.id.ivSpecial, false);
        }

        // Visibility is the inverse of isSVipTrans, so the tag appears only for those trades.
        holder.setGone(R.id.tvVipTag,!item.isSVipTrans());
        holder.setText(R.id.tvAmount, CommonUtils.formatCurrency(item.getAmount()));
    }
}
