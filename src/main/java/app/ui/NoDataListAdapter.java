/*
 * Multi-item counterpart of the no-data adapter: each setNewInstance call replaces the data, then
 * inflates and attaches a new empty-state view from emptyLayoutId.
 */
package app.ui;

import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.galbevo.commonbase.R;

import app.base.BaseApplication;

import java.util.List;

public abstract class NoDataListAdapter<T extends MultiItemEntity, VH extends BaseViewHolder> extends BaseMultiItemQuickAdapter<T, VH> {

    public int emptyLayoutId = R.layout.common_no_data;

    /**
     * The list goes straight to the multi-item base; the empty view is only added on a later
     * setNewInstance.
     */
    public NoDataListAdapter(List<T> list) {
        super(list);
    }

    @Override
    public void setNewInstance(List<T> list) {
        super.setNewInstance(list);
        addEmptyView();
    }

    /**
     * 添加空view
     */
    public final void addEmptyView() {
        // Inflated with the application instance and no parent, so BaseApplication.onCreate must
        // already have run.
        View emptyView = View.inflate(BaseApplication.companion.getInstance(), emptyLayoutId, null);
        setEmptyView(emptyView);
    }
}
