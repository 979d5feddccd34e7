/*
 * Binds system messages to card rows: the title, summary, read dot, the push time reformatted for
 * display, an activity status badge and an optional header image. With a background picture, the
 * image is loaded with rounded corners and the header rounds only its bottom corners. Without one,
 * the image is hidden and all four header corners are rounded. Text messages hide the header label
 * and the "more" link.
 */
package app.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.galbevo.commonbase.widget.HcRelativeLayout;
import com.galbevo.commonbase.widget.HcTextView;
import com.galbevo.melrevan.R;
import com.galbevo.melrevan.entity.MsgType;
import com.galbevo.melrevan.entity.SysMsgBean;

import app.ui.NoDataLayoutAdapter;
import app.util.DateUtils;
import app.util.ImageLoader;

public final class SysMsgAdapter extends NoDataLayoutAdapter<SysMsgBean, BaseViewHolder> {

    public SysMsgAdapter() {
        super(R.layout.adapter_sys_msg_card_item);
    }

    @Override
    public void convert(BaseViewHolder holder, SysMsgBean item) {

        ImageView mIvImg = (ImageView) holder.getView(R.id.ivMsgImg);
        HcRelativeLayout mHcRlHead = (HcRelativeLayout) holder.getView(R.id.hcRlHead);

        holder.setText(R.id.tvTitle, item.getTitle());
        holder.setText(R.id.tvContent, item.getSummary());
        // Read messages hide the red dot.
        holder.setGone(R.id.vMsgRedDot, item.isRead());
        // Converts the compact push timestamp into a dashed date and colon-separated time.
        holder.setText(R.id.tvDate, DateUtils.convertDateFormat(item.getPushTime(), "yyyyMMddHHmmsss", "yyyy-MM-dd HH:mm:ss"));

        bindStatus(item.getActiveStatus(), (HcTextView) holder.getView(R.id.tvStatus));

        if (TextUtils.isEmpty(item.getBgPicUrl())) {
            mIvImg.setVisibility(View.GONE);
            mHcRlHead.setLeftBottomRadius(getContext().getResources().getDimension(R.dimen.dimen_10));
            mHcRlHead.setRightBottomRadius(getContext().getResources().getDimension(R.dimen.dimen_10));
            mHcRlHead.setLeftTopRadius(getContext().getResources().getDimension(R.dimen.dimen_10));
            mHcRlHead.setRightTopRadius(getContext().getResources().getDimension(R.dimen.dimen_10));
        } else {
            mIvImg.setVisibility(View.VISIBLE);
            // The image uses the same dimen_10 radius as the header's bottom corners.
            ImageLoader.loadRounded(item.getBgPicUrl(), (ImageView) holder.getView(R.id.ivMsgImg), getContext().getResources().getDimension(R.dimen.dimen_10));
            mHcRlHead.setLeftBottomRadius(getContext().getResources().getDimension(R.dimen.dimen_10));
            mHcRlHead.setRightBottomRadius(getContext().getResources().getDimension(R.dimen.dimen_10));
            // With an image present, the header's top corners are square.
            mHcRlHead.setLeftTopRadius(0);
            mHcRlHead.setRightTopRadius(0);
        }

        // Applied after all four radii are set, so the header redraws once per bind.
        mHcRlHead.updateRadius();

        // TEXT hides both views, and every other type shows them.
        if (item.getMsgType() == MsgType.TEXT.getValue()) {
            setContentHidden(holder, true);
        } else {
            setContentHidden(holder, false);
        }
    }

    public final void setContentHidden(BaseViewHolder holder, boolean hidden) {
        holder.setGone(R.id.tvHead, hidden);
        holder.setGone(R.id.tvMsgMore, hidden);
    }

    /**
     * Maps status 100, 200 and 300 to a label and badge colours. Any other value leaves the
     * previous label and colours, but still refreshes the background.
     */
    public final void bindStatus(int status, HcTextView mTvStatus) {
        switch (status) {
            case 100:
                mTvStatus.setText("待开始");
                // The fill is the text colour with a low alpha byte in front (19 before 3DA7FF),
                // which gives a light tint of the same hue.
                mTvStatus.setSolidColor(Color.parseColor("#193DA7FF"));
                mTvStatus.setTextColor(Color.parseColor("#3DA7FF"));
                break;
            case 200:
                mTvStatus.setText("进行中");
                mTvStatus.setSolidColor(Color.parseColor("#1930CB61"));
                mTvStatus.setTextColor(Color.parseColor("#30CB61"));
                break;
            case 300:
                mTvStatus.setText("已结束");
                mTvStatus.setSolidColor(Color.parseColor("#14000000"));
                mTvStatus.setTextColor(ContextCompat.getColor(getContext(), R.color.home_status_ended));
                break;
        }

        // Runs for every status, so the fill set above is drawn.
        mTvStatus.updateBackground();
    }
}
