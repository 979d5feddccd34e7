/*
 * Binds home-page activity entries to rows that have an icon, a flag image, a styled action label,
 * an award line and a description. The activity type id picks the icons and the label. Id 100 is
 * check-in, whose text and colours depend on the item's boolean status. Ids 200 and 300 use fixed
 * labels in the main colour. Each branch sets the stroke, width, fill and text colour, and then
 * calls updateBackground so the drawn background uses them.
 */
package app.adapter;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.galbevo.commonbase.entity.CommonEnum;
import com.galbevo.commonbase.widget.HcTextView;
import com.galbevo.melrevan.R;
import com.galbevo.melrevan.entity.HomeActListBean;

import app.util.DimenUtils;

public final class HomeActAdapter extends BaseQuickAdapter<HomeActListBean, BaseViewHolder> {

    public HomeActAdapter() {
        super(R.layout.adapter_home_act_item);
    }

    @Override
    public void convert(BaseViewHolder holder, HomeActListBean item) {
        HcTextView mTvActName = (HcTextView) holder.getView(R.id.tvActName);
        final CommonEnum statusEnum = item.getActivityType();
        // A missing type enum gives null, which skips the switch. Ids other than 100, 200 and 300
        // also match no case. In both situations the icons and label keep whatever the recycled
        // row last showed.
        Integer status = statusEnum != null ? statusEnum.getId() : null;
        if (status != null) {
            switch (status) {
                //签到
                case 100:
                    holder.setImageResource(R.id.ivActIcon, R.drawable.ic_act_sign);
                    holder.setImageResource(R.id.ivFlag, R.mipmap.ic_act_flag);
                    // A true status means the user has already checked in: a white fill with green
                    // outline and text. Otherwise the label asks the user to check in, with a
                    // main-colour fill and white text.
                    if (item.getStatus()) {
                        mTvActName.setText("已签到");
                        mTvActName.setStrokeColor(ContextCompat.getColor(getContext(), R.color.color_30CB61));
                        // The stroke width is 0.5dp converted to pixels for the current screen
                        // density.
                        mTvActName.setStrokeWidth(DimenUtils.dpToPx(0.5f));
                        mTvActName.setSolidColor(DimenUtils.getColor(R.color.color_ffffff));
                        mTvActName.setTextColor(ContextCompat.getColor(getContext(), R.color.color_30CB61));
                        // Called after all of the colour and width setters, so the background is
                        // rebuilt with the new values.
                        mTvActName.updateBackground();
                    } else {
                        mTvActName.setText("去签到");
                        mTvActName.setStrokeColor(ContextCompat.getColor(getContext(), R.color.colorMain));
                        mTvActName.setStrokeWidth(DimenUtils.dpToPx(0.5f));
                        mTvActName.setSolidColor(DimenUtils.getColor(R.color.colorMain));
                        mTvActName.setTextColor(ContextCompat.getColor(getContext(), R.color.color_ffffff));
                        mTvActName.updateBackground();
                    }
                    break;
                case 200:
                    holder.setImageResource(R.id.ivActIcon, R.mipmap.ic_act2);
                    holder.setImageResource(R.id.ivFlag, R.mipmap.ic_act_flag);
                    // Unlike case 100, this label doesn't depend on getStatus.
                    mTvActName.setText("我的积分");
                    mTvActName.setStrokeColor(ContextCompat.getColor(getContext(), R.color.colorMain));
                    mTvActName.setStrokeWidth(DimenUtils.dpToPx(0.5f));
                    mTvActName.setSolidColor(DimenUtils.getColor(R.color.colorMain));
                    mTvActName.setTextColor(ContextCompat.getColor(getContext(), R.color.color_ffffff));
                    mTvActName.updateBackground();
                    break;
                case 300:
                    holder.setImageResource(R.id.ivActIcon, R.mipmap.ic_act2);
                    // Same styling as 200, but with a different flag image and label.
                    holder.setImageResource(R.id.ivFlag, R.mipmap.ic_act_flag3);
                    mTvActName.setText("机具刷卡");
                    mTvActName.setStrokeColor(ContextCompat.getColor(getContext(), R.color.colorMain));
                    mTvActName.setStrokeWidth(DimenUtils.dpToPx(0.5f));
                    mTvActName.setSolidColor(DimenUtils.getColor(R.color.colorMain));
                    mTvActName.setTextColor(ContextCompat.getColor(getContext(), R.color.color_ffffff));
                    mTvActName.updateBackground();
                    break;
            }
        }
        // The award and description text are set on every row, whatever the type.
        holder.setText(R.id.tvAwardName, item.getActivityDetail())
                .setText(R.id.tvActDesc, item.getActivityDesc());
    }
}
