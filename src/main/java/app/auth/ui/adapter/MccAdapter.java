/*
 * Lists MerchantMccBean names in the branch bank row layout and highlights the row whose adapter
 * position equals selectedPosition.
 */
package app.auth.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.galbevo.auth.R;
import com.galbevo.melrevan.entity.MerchantMccBean;

import app.util.DimenUtils;

public final class MccAdapter extends BaseQuickAdapter<MerchantMccBean, BaseViewHolder> {

    /**
     * -1 is below every real row position, so no row is highlighted at start.
     */
    public int selectedPosition = -1;

    public MccAdapter() {
        // No initial data; items are set later.
        super(R.layout.auth_item_branch_bank, null);
    }

    @Override
    public void convert(BaseViewHolder holder, MerchantMccBean item) {
        holder.setText(R.id.tvContent, item.getName());
        // Highlight the selected row.
        if (selectedPosition == holder.getAdapterPosition()) {
            holder.itemView.setBackgroundColor(DimenUtils.getColor(R.color.common_color_FFFFB4A0));
        } else {
            holder.itemView.setBackgroundColor(DimenUtils.getColor(R.color.common_bg_white));
        }
    }

    public final int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Only stores the index; rows repaint when rebound, so changing 2 to 5 needs the caller to
     * notify both rows.
     */
    public final void setSelectedPosition(int i) {
        selectedPosition = i;
    }
}
