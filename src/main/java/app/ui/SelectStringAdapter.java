/*
 * Shows each string of its data in the tv_select view of one fixed item layout.
 */
package app.ui;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.galbevo.commonbase.R;

public final class SelectStringAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public SelectStringAdapter() {
        // Starts with no data; items arrive later through the base adapter's data methods.
        super(R.layout.common_item_select_view, null);
    }

    @Override
    public void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.tv_select, item);
    }
}
