/*
 * A multi-type list of user messages. TEXT items use a plain text layout, while URL, HTML and
 * NATIVE share a picture layout. convert fills the date, title and read dot for every item, then
 * branches on the holder's view type. Picture types show or hide the header and image depending on
 * whether a background URL exists, and put the summary in the description. Text items put the
 * summary in the content field.
 */
package app.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.galbevo.melrevan.R;
import com.galbevo.melrevan.entity.MsgType;
import com.galbevo.melrevan.entity.UserMsgBean;

import java.util.List;

import app.ui.NoDataListAdapter;
import app.util.DateUtils;
import app.util.ImageLoader;

public final class UserMsgAdapter extends NoDataListAdapter<UserMsgBean, BaseViewHolder> {

    public UserMsgAdapter(List<UserMsgBean> list) {
        super(list);
        addItemType(MsgType.TEXT.getValue(), R.layout.adapter_sys_msg_text_item);
        addItemType(MsgType.URL.getValue(), R.layout.adapter_sys_msg_item);
        addItemType(MsgType.HTML.getValue(), R.layout.adapter_sys_msg_item);
        addItemType(MsgType.NATIVE.getValue(), R.layout.adapter_sys_msg_item);
    }

    @Override
    public void convert(BaseViewHolder holder, UserMsgBean item) {
        // Shows only the month, day, hour and minute, shorter than the system message list's full
        // timestamp.
        holder.setText(R.id.tvDate, DateUtils.convertDateFormat(item.getPushTime(), "yyyyMMddHHmmsss", "MM-dd HH:mm"));
        holder.setText(R.id.tvTitle, item.getTitle());
        holder.setGone(R.id.tvRedPoint, item.isRead());
        // Branching on the holder's view type keeps the bind matched to the layout that was
        // inflated for this row.
        int i = holder.getItemViewType();
        if (i == MsgType.HTML.getValue() || i == MsgType.URL.getValue() || i == MsgType.NATIVE.getValue()) {
            if (TextUtils.isEmpty(item.getBgPicUrl())) {
                // With no picture URL, the header label and image are hidden together.
                holder.setGone(R.id.tvHead, true);
                holder.setGone(R.id.ivMsgImg, true);
            } else {
                holder.setGone(R.id.tvHead, false);
                holder.setGone(R.id.ivMsgImg, false);
                // Uses the smaller dimen_4 corner radius.
                ImageLoader.loadRounded(item.getBgPicUrl(), (ImageView) holder.getView(R.id.ivMsgImg), getContext().getResources().getDimension(R.dimen.dimen_4));
            }
            holder.setText(R.id.tvDesc, item.getSummary());
        } else if (i == MsgType.TEXT.getValue()) {
            holder.setText(R.id.tvContent, item.getSummary());
        }
    }
}
