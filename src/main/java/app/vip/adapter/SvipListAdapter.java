/*
 * Lists SVIP plans as cards whose layout depends on how many plans there are, and tracks one
 * selected card. convert fills the name, price and period text on every card. For the two-plan and
 * three-plan layouts it also colours the rl_vip_bg background according to whether the row is the
 * selected one. updateSelection moves the selection, refreshes the old and new rows, and can
 * update an external description label.
 */
package app.vip.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.galbevo.commonbase.widget.HcRelativeLayout;
import com.galbevo.melrevan.R;
import com.galbevo.melrevan.entity.SvipListBean;

import app.ui.NoDataListAdapter;
import app.util.CommonUtils;

import java.util.ArrayList;

import androidx.core.content.ContextCompat;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class SvipListAdapter extends NoDataListAdapter<SvipListBean, BaseViewHolder> {

    /**
     * Adapter position of the selected card. It starts at 0, so the first card is drawn as
     * selected before any call to updateSelection.
     */
    public int selectedPosition;

    public SvipListAdapter() {
        super(new ArrayList<>());

        addItemType(1, R.layout.layout_svip_list_item_1);
        addItemType(2, R.layout.layout_svip_list_item_2);
        addItemType(3, R.layout.layout_svip_list_item_3);
    }

    @Override
    public void convert(BaseViewHolder holder, SvipListBean item) {
        Intrinsics.checkParameterIsNotNull(holder, "holder");
        Intrinsics.checkParameterIsNotNull(item, "item");

        String vipName = item.getVipName();
        if (vipName == null) {
            Intrinsics.throwNpe();
        }
        // Only the text before the first '·' is shown, so "A·B" shows A. A null name throws
        // through throwNpe.
        holder.setText(R.id.tv_vip_name, String.valueOf(StringsKt.split(vipName, new String[]{"·"}, false, 0).get(0)));
        holder.setText(R.id.tv_vip_price, String.valueOf(CommonUtils.centsToYuan(item.getVipPrice())));
        // The label is the period followed by the day suffix, so period 30 gives "SVIP X 30天".
        holder.setText(R.id.tv_vip_rate, "SVIP X " + item.getVipPeriod() + "天");

        HcRelativeLayout vipLayout = holder.getView(R.id.rl_vip_bg);

        // Type 1, a single plan, keeps the layout's own styling. Types 2 and 3 apply the same
        // selected and unselected styling.
        switch (holder.getItemViewType()) {
            case 1:
                break;
            case 2:
                if (selectedPosition == holder.getAdapterPosition()) {
                    vipLayout.setGradientColors(new int[]{ContextCompat.getColor(getContext(), R.color.color_svip_selected1),
                            ContextCompat.getColor(getContext(), R.color.color_svip_selected2)}, 0);
                    vipLayout.setStrokeColor(ContextCompat.getColor(getContext(), R.color.colorHHBTextPrimary));
                    vipLayout.applyStyle();
                } else {
                    // Replaces any selected gradient, so a recycled card that was previously
                    // selected is restyled as unselected.
                    HcRelativeLayout.setGradientColorsDefault(vipLayout, new int[]{-1, -1}, 0, 2, null);
                    vipLayout.setSolidColor(ContextCompat.getColor(getContext(), R.color.colorHHBScreenBg));
                    vipLayout.setStrokeColor(ContextCompat.getColor(getContext(), R.color.color_svip_unselected_2));
                    vipLayout.applyStyle();
                }
                break;
            case 3:
                if (selectedPosition == holder.getAdapterPosition()) {
                    vipLayout.setGradientColors(new int[]{ContextCompat.getColor(getContext(), R.color.color_svip_selected1),
                            ContextCompat.getColor(getContext(), R.color.color_svip_selected2)}, 0);
                    vipLayout.setStrokeColor(ContextCompat.getColor(getContext(), R.color.colorHHBTextPrimary));
                    vipLayout.applyStyle();
                } else {
                    HcRelativeLayout.setGradientColorsDefault(vipLayout, new int[]{-1, -1}, 0, 2, null);
                    vipLayout.setSolidColor(ContextCompat.getColor(getContext(), R.color.colorHHBScreenBg));
                    vipLayout.setStrokeColor(ContextCompat.getColor(getContext(), R.color.color_svip_unselected_2));
                    vipLayout.applyStyle();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Every row gets the same type: the list size, capped at 3. Two plans give type 2 to both
        // rows, and five plans give type 3 to all rows.
        return getData().size() <= 3 ? getData().size() : 3;
    }

    public final void updateSelection(int position, TextView tvDesc) {
        // The description label is updated even when the position is already selected, but only
        // for lists with more than one plan.
        if (getData().size() > 1 && tvDesc != null) {
            tvDesc.setText("SVIP费率 ● " + getData().get(position).getVipPeriod() + "天");
        }
        if (position == selectedPosition) return;
        int old = selectedPosition;
        selectedPosition = position;
        // Both the new row and the previous row are rebound, so only one card shows the selected
        // style.
        notifyItemChanged(position);
        notifyItemChanged(old);
    }

    public static void updateSelectionDefault(SvipListAdapter adapter, int position, TextView tvDesc, int flags, Object obj) {
        // Bit 2 of flags drops the passed label, so updateSelection skips the text update.
        if ((flags & 2) != 0) {
            tvDesc = null;
        }
        adapter.updateSelection(position, tvDesc);
    }

    public final int getSelectedPosition() {
        return selectedPosition;
    }
}
