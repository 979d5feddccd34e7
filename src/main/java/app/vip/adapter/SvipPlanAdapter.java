/*
 * Binds SVIP plans into layout_svip_plan_item rows. Each row shows the name, the price and a buy
 * button whose label depends on whether the merchant has held SVIP before.
 */
package app.vip.adapter;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.galbevo.commonbusiness.entity.MerchantInfo;
import com.galbevo.melrevan.R;
import com.galbevo.melrevan.entity.SvipListBean;

import app.common.merchant.MerchantRepository;
import app.ui.NoDataLayoutAdapter;
import app.util.CommonUtils;

import kotlin.jvm.internal.Intrinsics;

public final class SvipPlanAdapter extends NoDataLayoutAdapter<SvipListBean, BaseViewHolder> {
    public SvipPlanAdapter() {
        super(R.layout.layout_svip_plan_item);
    }

    @Override
    public void convert(BaseViewHolder holder, SvipListBean item) {
        Intrinsics.checkParameterIsNotNull(holder, "holder");
        Intrinsics.checkParameterIsNotNull(item, "item");
        // String.valueOf prints a null name as "null" instead of failing.
        holder.setText(R.id.tv_vipName, String.valueOf(item.getVipName()));
        holder.setText(R.id.tv_vip_price, CommonUtils.formatMoneyPlain(item.getVipPrice()));
        holder.setText(R.id.tv_buySvip, hasHistoryVip() ? "立即续费" : "立即开通");
    }

    public final boolean hasHistoryVip() {
        MerchantInfo value = MerchantRepository.Companion.getLazyInstance().getMerchantInfo().getValue();
        // When no merchant info is loaded yet, the result is false, so the button reads 立即开通
        // instead of the renewal label 立即续费.
        return value != null ? value.isHistoryOpenVip() : false;
    }
}
