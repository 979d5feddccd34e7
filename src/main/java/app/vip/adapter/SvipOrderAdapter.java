/*
 * Binds SVIP purchase orders into layout_svip_order_item rows. Each row shows the name, the
 * formatted payment time, the formatted price and a coloured status label chosen from the order
 * status code.
 */
package app.vip.adapter;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.galbevo.melrevan.R;
import com.galbevo.melrevan.entity.SvipOrderBean;

import app.ui.NoDataLayoutAdapter;
import app.util.DateUtils;
import app.util.CommonUtils;

import androidx.core.content.ContextCompat;
import kotlin.jvm.internal.Intrinsics;

public final class SvipOrderAdapter extends NoDataLayoutAdapter<SvipOrderBean, BaseViewHolder> {

    public SvipOrderAdapter() {
        super(R.layout.layout_svip_order_item);
    }

    @Override
    public void convert(BaseViewHolder holder, SvipOrderBean item) {
        Intrinsics.checkParameterIsNotNull(holder, "holder");
        Intrinsics.checkParameterIsNotNull(item, "item");
        String vipName = item.getVipName();
        holder.setText(R.id.tv_tagName, vipName == null ? "" : vipName);
        // The stored createTime, in compact yyyyMMddHHmmss form, is rewritten as yyyy-MM-dd
        // HH:mm:ss for display.
        holder.setText(R.id.tv_payTime, DateUtils.convertDateFormat(item.getCreateTime(), "yyyyMMddHHmmss"
                , "yyyy-MM-dd HH:mm:ss"));
        // The price goes through formatCurrency here, while SvipPlanAdapter passes the same
        // vipPrice field through formatMoneyPlain.
        holder.setText(R.id.tv_tagPrice, CommonUtils.formatCurrency(item.getVipPrice()));

        // Each known code sets both the label and the visibility of tv_openFailMsg. An unknown
        // code sets neither, so a recycled row keeps whatever the previous item left there.
        switch (item.getOrderStatus()) {
            case 100:
                // 订单处理中
                holder.setTextColor(R.id.tv_orderStatus, ContextCompat.getColor(getContext(), R.color.colorHHBWarn));
                holder.setText(R.id.tv_orderStatus, "订单处理中");
                holder.setGone(R.id.tv_openFailMsg, true);
                break;
            case 200:
                // 已开通
                holder.setTextColor(R.id.tv_orderStatus, ContextCompat.getColor(getContext(), R.color.list_green));
                holder.setText(R.id.tv_orderStatus, "开通成功");
                holder.setGone(R.id.tv_openFailMsg, true);
                break;
            case 300:
                // 开通失败
                holder.setTextColor(R.id.tv_orderStatus, ContextCompat.getColor(getContext(), R.color.colorHHBError));
                holder.setText(R.id.tv_orderStatus, "开通失败");
                holder.setGone(R.id.tv_openFailMsg, true);
                break;
            case 400:
                //  待支付订单
                holder.setTextColor(R.id.tv_orderStatus, ContextCompat.getColor(getContext(), R.color.colorHHBGoldText));
                holder.setText(R.id.tv_orderStatus, "待支付");
                // Only status 400 shows tv_openFailMsg; every other known status hides it.
                holder.setGone(R.id.tv_openFailMsg, false);
                break;
            case 500:
                // 已取消
                holder.setTextColor(R.id.tv_orderStatus, ContextCompat.getColor(getContext(), R.color.colorHHBTextRed));
                holder.setText(R.id.tv_orderStatus, "已取消");
                holder.setGone(R.id.tv_openFailMsg, true);
                break;
            default:
                break;
        }
    }
}
