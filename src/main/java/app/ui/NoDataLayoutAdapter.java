/*
 * Quick adapter base that inflates and attaches a fresh empty-state view each time its data is
 * replaced through setNewInstance.
 */
package app.ui;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.galbevo.commonbase.R;

import app.base.BaseApplication;

import java.util.List;

public abstract class NoDataLayoutAdapter<T, VH extends BaseViewHolder> extends BaseQuickAdapter<T, VH> {

    /**
     * Subclasses may change this before setNewInstance; the new id is used on the next inflate.
     */
    public int emptyLayoutId = R.layout.common_no_data;

    public NoDataLayoutAdapter(int layoutResId) {
        super(layoutResId, null);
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
        // already have stored the instance.
        View emptyView = View.inflate(BaseApplication.companion.getInstance(), emptyLayoutId, null);
        setEmptyView(emptyView);
    }
}
