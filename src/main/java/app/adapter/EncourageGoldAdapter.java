/*
 * Renders reward records in the month-bill row layout through the no-data adapter base. Each row
 * shows the title, the creation time and the amount in the main colour. A confirm label appears
 * only for records whose isGate is false.
 */
package app.adapter;

import android.view.View;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.galbevo.commonbase.widget.HcTextView;
import com.galbevo.melrevan.R;
import com.galbevo.melrevan.entity.EncourageGoldBean;

import app.ui.NoDataLayoutAdapter;
import app.util.CommonUtils;
import app.util.DimenUtils;

public final class EncourageGoldAdapter extends NoDataLayoutAdapter<EncourageGoldBean, BaseViewHolder> {

    public EncourageGoldAdapter() {
        super(R.layout.item_month_bill);
    }

    @Override
    public void convert(BaseViewHolder holder, EncourageGoldBean item) {
        holder.setText(R.id.item_bill_title, item.getTitle())
                .setText(R.id.item_bill_time, item.getCreateTime())
                .setText(R.id.tvRefund, "+" + CommonUtils.formatMoneyPlain(item.getEncourageAmount()))
                .setTextColor(R.id.tvRefund, DimenUtils.getColor(R.color.colorMain));
        HcTextView mTvConfirm = holder.getView(R.id.tvConfirm);
        // Both branches set the visibility, so a recycled row never keeps the previous record's
        // state.
        if (item.isGate()) {
            mTvConfirm.setVisibility(View.GONE);
        } else {
            mTvConfirm.setVisibility(View.VISIBLE);
        }

    }
}
