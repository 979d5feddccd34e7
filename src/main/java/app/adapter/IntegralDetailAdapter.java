/*
 * Lists points records in the month-bill row. It shows the trade type's name as the title, the
 * creation time, and the points amount with a sign and colour set by the record type. Type id 100
 * shows "+ " in the main colour and 200 shows "- " in red.
 */
package app.adapter;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.galbevo.commonbase.entity.CommonEnum;
import com.galbevo.melrevan.R;
import com.galbevo.melrevan.entity.IntegralDetailBean;

import app.ui.NoDataLayoutAdapter;
import app.util.DimenUtils;

public final class IntegralDetailAdapter extends NoDataLayoutAdapter<IntegralDetailBean, BaseViewHolder> {

    public IntegralDetailAdapter() {
        super(R.layout.item_month_bill);
    }

    @Override
    public void convert(BaseViewHolder holder, IntegralDetailBean item) {
        final CommonEnum tradeEnum = item.getTradeType();
        // When the trade type is missing, null is passed as the title text.
        holder.setText(R.id.item_bill_title, tradeEnum != null ? tradeEnum.getName() : null)
                .setText(R.id.item_bill_time, item.getCreateTime());
        final CommonEnum typeEnum = item.getType();
        Integer type = typeEnum != null ? typeEnum.getId() : null;
        // For a null type or an id other than 100 or 200, the amount view isn't written, so it
        // keeps the text and colour from the row's last bind.
        if (type != null) {
            switch (type) {
                //获得
                case 100:
                    // For example, an integral of 30 gives "+ 30", with a space after the sign.
                    holder.setText(R.id.tvRefund, "+ " + item.getIntegral())
                            .setTextColor(R.id.tvRefund, DimenUtils.getColor(R.color.colorMain));
                    break;
                //消耗
                case 200:
                    holder.setText(R.id.tvRefund, "- " + item.getIntegral())
                            .setTextColor(R.id.tvRefund, DimenUtils.getColor(R.color.colorRed));
                    break;
            }
        }
    }

}
