/*
 * Binds each EntryOrderBean to a dy_item_entry_order_amount row. It builds the title the same way
 * as EntryOrderAdapter but shows no status icon.
 */
package app.ui.entry.adapter;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.galbevo.commonbase.entity.CommonEnum;
import com.galbevo.melrevan.R;
import com.galbevo.melrevan.entity.EntryOrderBean;

import app.ui.NoDataLayoutAdapter;
import app.util.CommonUtils;

public final class EntryOrderAmountAdapter extends NoDataLayoutAdapter<EntryOrderBean, BaseViewHolder> {

    public EntryOrderAmountAdapter() {
        super(R.layout.dy_item_entry_order_amount);
    }

    @Override
    public void convert(BaseViewHolder holder, EntryOrderBean item) {
        CommonEnum paychannel = item.getPaychannel();
        String name = paychannel == null || paychannel.getName() == null ? "" : paychannel.getName();
        // The money column uses getAmount, not the settle amount that EntryOrderAdapter shows.
        holder.setText(R.id.tvName, name
                + "消费"
                + (item.getTransCardNo() == null || item.getTransCardNo().length() == 0 ? "" : ("-尾号" + item.getTransCardNo())))
                .setText(R.id.tvTransTime, item.getTransTime())
                .setText(R.id.tvTotalMoney, CommonUtils.formatCurrency(item.getAmount()));
    }
}
