package i.n.b.popup;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galbevo.commonbase.R;
import com.galbevo.commonbase.entity.TipMsgBean;
import com.galbevo.commonbase.widget.HcLinearLayout;

import s.a.c;

/**
 * 弹窗
 **/
public class TipMsgPopup extends c {

    public TipMsgPopup(Context context) {
        super(context);
        k0(Gravity.CENTER);
        f0(false);
        initView();
    }

    @Override
    public View b() {
        return x(R.layout.common_popup_msg_tip);
    }

    public final void initView() {

    }

    public void setContentGravity(int gravity) {
        ((TextView) C(R.id.tv_content)).setGravity(gravity);
    }

    /**
     * One listener serves both buttons, so it has to tell them apart by the clicked view's id.
     */
    public void setOnSureCancelListener(View.OnClickListener listener) {
        C(R.id.ll_sure).setOnClickListener(listener);
        C(R.id.ll_cancel).setOnClickListener(listener);
    }

    /**
     * Sizes are in sp, the unit TextView.setTextSize(float) uses.
     */
    public void applyTextStyles() {
        TextView contentText = (TextView) C(R.id.tv_content);
        TextView titleText = (TextView) C(R.id.tv_tip_title);

        titleText.setTextColor(g.j.b.b.b(E(), R.color.common_color_FF2A2A3B));
        titleText.setTextSize(17f);

        contentText.setTextColor(g.j.b.b.b(E(), R.color.common_color_FF6F6F85));
        contentText.setTextSize(13f);
    }

    /**
     * An empty title hides the title row. Empty sure or cancel text keeps whatever label the
     * layout already shows.
     */
    public void bindTipMessage(TipMsgBean tipMsgBean) {
        TextView titleText = (TextView) C(R.id.tv_tip_title);
        TextView contentText = (TextView) C(R.id.tv_content);
        LinearLayout cancelLayout = (LinearLayout) C(R.id.ll_cancel);
        HcLinearLayout sureLayout = (HcLinearLayout) C(R.id.ll_sure);
        TextView sureText = (TextView) C(R.id.tv_sure);
        TextView cancelText = (TextView) C(R.id.tv_cancel);

        if (TextUtils.isEmpty(tipMsgBean.getTipTitle())) {
            titleText.setVisibility(View.GONE);
        } else {
            titleText.setVisibility(View.VISIBLE);
            titleText.setText(tipMsgBean.getTipTitle());
        }

        contentText.setText(tipMsgBean.getTipContent());

        // Without a cancel button, the sure button is the only bottom button, so it takes both
        // bottom corners at dp_7. refresh applies the new shape and colors.
        if (tipMsgBean.isNeedCancel()) {
            cancelLayout.setVisibility(View.VISIBLE);
        } else {
            // These changes stay on this popup; a later bind with needCancel true does not revert
            // them.
            cancelLayout.setVisibility(View.GONE);
            sureLayout.setLeftBottomRadius(E().getResources().getDimension(R.dimen.dp_7));
            sureLayout.setRightBottomRadius(E().getResources().getDimension(R.dimen.dp_7));
            sureLayout.setSolidColor(g.j.b.b.b(E(), R.color.common_bg_white));
            sureLayout.setPressSolidColor(g.j.b.b.b(E(), R.color.common_click_color));
            sureLayout.refresh();
        }

        if (!TextUtils.isEmpty(tipMsgBean.getTipSure())) sureText.setText(tipMsgBean.getTipSure());
        if (!TextUtils.isEmpty(tipMsgBean.getTipCancel())) {
            cancelText.setText(tipMsgBean.getTipCancel());
            // Only this exact cancel text switches the cancel label to the title color; any other
            // text keeps the layout color.
            if(tipMsgBean.getTipCancel().equals("取消支付")){
                cancelText.setTextColor(g.j.b.b.b(E(), R.color.common_color_FF2A2A3B));
            }
        }

        g0(tipMsgBean.isBackPressEnable());
    }
}
