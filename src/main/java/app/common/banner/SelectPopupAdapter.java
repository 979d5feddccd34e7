/*
 * Binds strings to business_popup_item_select rows for a popup list and highlights the row whose
 * adapter position equals selectedPosition, using theme-colored text on a tinted rounded
 * background.
 */
package app.common.banner;

import android.graphics.Color;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.galbevo.commonbase.widget.HcRelativeLayout;
import com.galbevo.commonbusiness.R;

/**
 * 自定义PopupWindow的Adapter
 * <p>
 * //TODO 要想支持多选自行修改
 */
public final class SelectPopupAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public SelectPopupAdapter() {
        super(R.layout.business_popup_item_select);
    }

    @Override
    public void convert(BaseViewHolder helper, String item) {

        int id = R.id.tvContent;
        helper.setText(id, item);
        HcRelativeLayout rlContainer = (HcRelativeLayout) helper.getView(R.id.rlContainer);

        // selectedPosition starts at -1, so no row with a valid position is highlighted until a
        // caller sets one.
        if (selectedPosition == helper.getAdapterPosition()) {
            helper.setTextColor(id, ContextCompat.getColor(getContext(), R.color.common_theme_color));
            rlContainer.setSolidColor(Color.parseColor("#14B8242F"));
            rlContainer.setRadius(getContext().getResources().getDimension(R.dimen.dp_4));
            // Both branches set the radius and call refresh because rows are reused, so a recycled
            // view may still show the other state's colors.
            rlContainer.refresh();

        } else {
            helper.setTextColor(id, ContextCompat.getColor(getContext(), R.color.common_color_FF666666));
            rlContainer.setSolidColor(ContextCompat.getColor(getContext(), R.color.common_color_FFF9F9F9));
            rlContainer.setRadius(getContext().getResources().getDimension(R.dimen.dp_4));
            rlContainer.refresh();
        }
    }

    /**
     * 选中的变量
     */
    public int selectedPosition = -1;

    public final int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * This only stores the value; rows change their look when they are bound again, for example
     * after the caller notifies the adapter of the old and new positions.
     */
    public final void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }


}
