/*
 * Binds each EntryRecordBean to a dy_item_entry_bill row. It shows the settle amount, creation
 * time and draw order number, then labels and colours the status badge according to the settle
 * status id.
 */
package app.ui.entry.adapter;

import android.graphics.Color;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.galbevo.commonbase.widget.HcTextView;
import com.galbevo.melrevan.R;
import com.galbevo.melrevan.entity.EntryRecordBean;

import app.ui.NoDataLayoutAdapter;
import app.util.CommonUtils;

public final class EntryRecordAdapter extends NoDataLayoutAdapter<EntryRecordBean, BaseViewHolder> {

    public EntryRecordAdapter() {
        super(R.layout.dy_item_entry_bill);
    }

    @Override
    public void convert(BaseViewHolder holder, EntryRecordBean item) {
        holder.setText(R.id.tvMoney, CommonUtils.formatCurrency(item.getSettleAmount()))
                .setText(R.id.tvTime, item.getCreateTime())
                .setText(R.id.tvBillNo, "订单号：" + item.getDrawOrderNo());

        HcTextView tv = holder.getView(R.id.tvStatus);
        // getSettleStatus() is dereferenced here and in the switch without a null check, so every
        // record must carry a status.
        tv.setText(item.getSettleStatus().getName());
        // Other status ids leave the view's colours untouched
        switch (item.getSettleStatus().getId()) {
            // Ids 700 and 800 fall through to the same red styling.
            case 700:
            case 800:
                // The colours are ARGB, and the 0c alpha (12 of 255, about 5%) gives a faint tint
                // behind the fully opaque text colour.
                tv.setSolidColor(Color.parseColor("#0cFE3333"));
                tv.setTextColor(Color.parseColor("#FFFE3333"));
                tv.updateBackground();
                break;
            case 600:
                tv.setSolidColor(Color.parseColor("#0c31C387"));
                // A six-digit string is parsed as fully opaque, so this matches the FF-prefixed
                // text colours in the other branches.
                tv.setTextColor(Color.parseColor("#31C387"));
                tv.updateBackground();
                break;
            case 500:
                tv.setSolidColor(Color.parseColor("#0cFF842E"));
                tv.setTextColor(Color.parseColor("#FFFF842E"));
                tv.updateBackground();
                break;
        }
    }
}
