/*
 * Renders bound terminals with name, channel and SN, and drives a checkbox selection. Before any
 * selection, when selectedPosition is -1, the default-login row shows a default label, hides its
 * checkbox and stores its position in defaultPosition, while other rows show an unchecked box.
 * Once setSelectedPosition stores a position, default labels are hidden everywhere and only the
 * matching row is checked.
 */
package machine.adapter;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.galbevo.commonbase.entity.CommonEnum;
import com.galbevo.machine.R;
import com.galbevo.machine.entity.SnListBean;

import org.jetbrains.annotations.NotNull;

import app.ui.NoDataLayoutAdapter;

/**
 * sn号列表适配器
 */

public final class SnListAdapter extends NoDataLayoutAdapter<SnListBean, BaseViewHolder> {
    /**
     * Set while binding the default-login row, and stays 0 until such a row is bound.
     */
    public int defaultPosition;
    /**
     * -1 means nothing is chosen yet, which switches binding to the default-login display.
     */
    public int selectedPosition = -1;

    public SnListAdapter() {
        super(R.layout.machine_item_sn_layout);
    }

    @Override
    public void convert(@NotNull BaseViewHolder holder, SnListBean obj){
        holder.setText(R.id.tvMerName, String.valueOf(obj.getName()));
        CommonEnum channelType = obj.getChannelType();
        // A missing channel type shows as the text "null" between the padding spaces.
        holder.setText(R.id.channelName, "  " + (channelType != null ? channelType.getName() : null) + "  ");
        if (obj.isBind()) {
            holder.setText(R.id.tvSn, "SN:" + obj.getSn());
        } else {
            holder.setText(R.id.tvSn, "终端未绑定成功，请切换后再次绑定");
        }
        //默认选中 并设置位置
        if (selectedPosition == -1) {
            if (obj.getDefaultLogin()) {
                // Only rows bound while nothing is selected update this, so it holds the last
                // default row that was bound.
                defaultPosition = holder.getAdapterPosition();
                holder.setGone(R.id.tvChangeBind, true);
                holder.setVisible(R.id.defaultLogin, true);
            } else {
                holder.setImageResource(R.id.tvChangeBind, R.drawable.common_ic_check_box_unselect);
                holder.setVisible(R.id.tvChangeBind, true);
                holder.setGone(R.id.defaultLogin, true);
            }
        } else {
            holder.setGone(R.id.defaultLogin, true);
            holder.setVisible(R.id.tvChangeBind, true);
            if (selectedPosition == holder.getAdapterPosition()) {
                holder.setImageResource(R.id.tvChangeBind, R.drawable.common_ic_check_box_select);
            } else {
                holder.setImageResource(R.id.tvChangeBind, R.drawable.common_ic_check_box_unselect);
            }
        }
    }


    public final int getDefaultPosition() {
        return defaultPosition;
    }

    /**
     * Rows read this only when bound, so rows already on screen change only after the list is
     * redrawn.
     */
    public final void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public final int getSelectedPosition() {
        return selectedPosition;
    }

}
