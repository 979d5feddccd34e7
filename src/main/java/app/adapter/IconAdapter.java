/*
 * Shows icon entries, each with a name, a remotely loaded image and an optional badge text. The
 * badge is hidden when its text is empty. When the text has more than four characters, the badge
 * is selected and given focus so the TextView can scroll it.
 */
package app.adapter;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.galbevo.melrevan.R;
import com.galbevo.melrevan.entity.IconInfoBean;

import app.util.ImageLoader;

public final class IconAdapter extends BaseQuickAdapter<IconInfoBean, BaseViewHolder> {

    public IconAdapter() {
        super(R.layout.adapter_icon_item);
    }

    @Override
    public void convert(BaseViewHolder holder, IconInfoBean item) {

        holder.setText(R.id.tvName, item.getIconName());
        ImageLoader.load(item.getIconUrl(), (ImageView) holder.getView(R.id.ivIcon));
        holder.setText(R.id.tvFlag, item.getNoticeFlagMsg());

        // Null or empty text hides the badge.
        if (TextUtils.isEmpty(item.getNoticeFlagMsg())) {
            holder.setGone(R.id.tvFlag, true);
        } else {
            holder.setGone(R.id.tvFlag, false);
            TextView mTvFlag = (TextView) holder.getView(R.id.tvFlag);
            final String flag = item.getNoticeFlagMsg();
            // For example, a five-character badge passes the limit of 4 and gets focus, while a
            // four-character badge stays still.
            final int length = flag.length();
            // long texts scroll as a marquee, which needs focus
            if (length > 4) {
                mTvFlag.setSelected(true);
                mTvFlag.setFocusableInTouchMode(true);
                mTvFlag.requestFocus();
                mTvFlag.requestFocusFromTouch();
            }
        }
    }
}
