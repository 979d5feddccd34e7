/*
 * Binds each version-history entry to an update-log row, showing its title and its creation time
 * cut down to the date.
 */
package app.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.galbevo.melrevan.R;
import com.galbevo.melrevan.entity.VersionUpdateBean;

import app.util.DateUtils;

import org.jetbrains.annotations.NotNull;

/**
 * @description: 更新日志Adapter
 */

public final class VersionUpdateAdapter extends BaseQuickAdapter<VersionUpdateBean, BaseViewHolder> {

    public VersionUpdateAdapter() {
        super(R.layout.item_update_log, null);
    }

    @Override
    public void convert(@NotNull BaseViewHolder holder, @NotNull VersionUpdateBean item) {
        // Appending an empty string shows a null title or a null date result as the text "null";
        // the date is reparsed from a date-time pattern into a date-only pattern.
        holder.setText(R.id.updateLogTitleTv, item.getTitle() + "")
                .setText(R.id.updateTimeTv, DateUtils.convertDateFormat(item.getCreateDate(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd") + "");

    }
}
