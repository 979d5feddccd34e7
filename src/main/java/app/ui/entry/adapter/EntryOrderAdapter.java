/*
 * Binds each EntryOrderBean to a dy_item_entry_order row. It sets a status icon, a title built
 * from the pay channel name and card tail, the transaction time and the formatted settle amount.
 */
package app.ui.entry.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.galbevo.commonbase.entity.CommonEnum;
import com.galbevo.melrevan.R;
import com.galbevo.melrevan.entity.EntryOrderBean;

import app.ui.NoDataLayoutAdapter;
import app.util.CommonUtils;

public final class EntryOrderAdapter extends NoDataLayoutAdapter<EntryOrderBean, BaseViewHolder> {

    public EntryOrderAdapter() {
        super(R.layout.dy_item_entry_order);
    }

    @Override
    public void convert(BaseViewHolder holder, EntryOrderBean item) {
        ImageView icCheck = holder.getView(R.id.icCheckStatus);
        // The check flag takes priority, so intoWalletFlag only matters for unchecked items.
        if (item.getCheck()) {
            icCheck.setImageResource(R.drawable.dy_sh_ic_check_round);
        } else {
            if (item.getIntoWalletFlag()) {
                icCheck.setImageResource(R.drawable.dy_sh_ic_check_2);
            } else {
                icCheck.setImageResource(R.drawable.dy_sh_ic_wxz);
            }
        }

        CommonEnum paychannel = item.getPaychannel();
        // A missing channel or channel name gives an empty prefix, so the title then starts with
        // "消费".
        String name = paychannel == null || paychannel.getName() == null ? "" : paychannel.getName();
        // For example, name "X" with card "1234" gives "X消费-尾号1234", while a null or empty card
        // number drops the suffix.
        holder.setText(R.id.tvName, name
                + "消费"
                + (item.getTransCardNo() == null || item.getTransCardNo().length() == 0 ? "" : ("-尾号" + item.getTransCardNo())))
                .setText(R.id.tvTransTime, item.getTransTime())
                .setText(R.id.tvTotalMoney, CommonUtils.formatCurrency(item.getSettleAmount()));
    }
}
