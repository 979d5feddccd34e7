/*
 * Draws one cell of a weekly check-in strip for each item: the weekday, a state icon, a points
 * text and a gradient background. The relative type picks past (0), today (1) or future (2). A
 * sign status of 0 means the day is not signed. Signed days, past or today, show "+points" in bold
 * main colour on flat grey. Today unsigned uses an orange-to-main gradient with white text. Each
 * colour pair is followed by refresh so the background is redrawn.
 */
package app.adapter;

import android.graphics.Typeface;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.galbevo.commonbase.widget.HcLinearLayout;
import com.galbevo.melrevan.R;
import com.galbevo.mojie.entity.SignListObject;

import app.util.DimenUtils;

public final class SignListAdapter extends BaseQuickAdapter<SignListObject, BaseViewHolder> {

    public SignListAdapter() {
        super(R.layout.adapter_sign_item);
    }

    @Override
    public void convert(BaseViewHolder holder, SignListObject item) {

        holder.setText(R.id.tvWeek, item.getWeek());
        TextView mTvIntegral = (TextView) holder.getView(R.id.tvSignIntegral);
        HcLinearLayout mHcTemp = (HcLinearLayout) holder.getView(R.id.hcLlSignBg);
        // Values other than 0, 1 and 2 update only the weekday and leave the rest as the recycled
        // cell had it.
        switch (item.getRelativeType()) {
            //过去
            case 0:
                // Grey is set here before the status check and set again inside each branch, so
                // the past cell always ends up flat grey.
                mHcTemp.setStartColor(DimenUtils.getColor(R.color.color_F7F7F7));
                mHcTemp.setEndColor(DimenUtils.getColor(R.color.color_F7F7F7));
                mHcTemp.refresh();
                if (item.getSignStatus() == 0) {
                    holder.setImageResource(R.id.ivSignState, R.drawable.ic_sign_missed);
                    holder.setText(R.id.tvSignIntegral, "未签到");
                    // The typeface is set in every branch because holders move between the bold
                    // and normal states.
                    mTvIntegral.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    mTvIntegral.setTextColor(DimenUtils.getColor(R.color.home_sign_missed));
                    mHcTemp.setStartColor(DimenUtils.getColor(R.color.color_F7F7F7));
                    mHcTemp.setEndColor(DimenUtils.getColor(R.color.color_F7F7F7));
                    mHcTemp.refresh();
                } else {
                    mHcTemp.setStartColor(DimenUtils.getColor(R.color.color_F7F7F7));
                    mHcTemp.setEndColor(DimenUtils.getColor(R.color.color_F7F7F7));
                    mHcTemp.refresh();
                    holder.setImageResource(R.id.ivSignState, R.drawable.ic_sign_gold);
                    mTvIntegral.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    // The text is written straight to the view here; for example, an integral of 5
                    // shows "+5".
                    mTvIntegral.setText("+" + item.getIntegralNum());
                    mTvIntegral.setTextColor(DimenUtils.getColor(R.color.colorMain));
                }
                break;
            //当前
            case 1:
                mHcTemp.setStartColor(DimenUtils.getColor(R.color.color_FEA62B));
                mHcTemp.setEndColor(DimenUtils.getColor(R.color.colorMain));
                mHcTemp.refresh();
                // Normal is set first for today; the signed branch below switches it to bold.
                mTvIntegral.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                if (item.getSignStatus() == 0) {
                    holder.setText(R.id.tvSignIntegral, "待签到");
                    holder.setImageResource(R.id.ivSignState, R.drawable.ic_sign_gold);
                    mTvIntegral.setTextColor(DimenUtils.getColor(R.color.color_ffffff));
                } else {
                    // A signed today replaces the gradient with the same grey as past signed days.
                    mHcTemp.setStartColor(DimenUtils.getColor(R.color.color_F7F7F7));
                    mHcTemp.setEndColor(DimenUtils.getColor(R.color.color_F7F7F7));
                    mHcTemp.refresh();
                    holder.setImageResource(R.id.ivSignState, R.drawable.ic_sign_gold);
                    mTvIntegral.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    mTvIntegral.setText("+" + item.getIntegralNum());
                    mTvIntegral.setTextColor(DimenUtils.getColor(R.color.colorMain));
                }
                break;
            //未来
            case 2:
                mHcTemp.setStartColor(DimenUtils.getColor(R.color.color_F7F7F7));
                mHcTemp.setEndColor(DimenUtils.getColor(R.color.color_F7F7F7));
                mHcTemp.refresh();
                holder.setImageResource(R.id.ivSignState, R.drawable.ic_sign_gold);
                holder.setText(R.id.tvSignIntegral, "待签到");
                mTvIntegral.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                // Future days always show the same pending label in the main colour, whatever
                // their sign status.
                mTvIntegral.setTextColor(DimenUtils.getColor(R.color.colorMain));
                break;
        }
        item.getPackStatus();
    }
}
