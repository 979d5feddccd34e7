/*
 * Centered message popup with a title, content and sure/cancel buttons, filled from a TipMsgBean.
 * bindTipMessage shows or hides the title and the cancel row and swaps in custom button labels.
 * When there is no cancel button, it restyles the sure button with both bottom corners rounded.
 * Outside taps never close it, and back-press handling follows the bean. setOnSureCancelListener
 * puts one listener on both buttons, so callers tell them apart by the clicked view.
 */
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

import androidx.core.content.ContextCompat;

import razerdp.basepopup.BasePopupWindow;

/**
 * 弹窗
 **/
public class TipMsgPopup extends BasePopupWindow {

    public TipMsgPopup(Context context) {
        super(context);
        setContentView(onCreateContentView());
        setPopupGravity(Gravity.CENTER);
        setOutSideDismiss(false);
        initView();
    }

    public View onCreateContentView() {
        return createPopupById(R.layout.common_popup_msg_tip);
    }

    public final void initView() {

    }

    /**
     * Sets the alignment of the content text only, for example Gravity.CENTER or Gravity.START.
     */
    public void setContentGravity(int gravity) {
        ((TextView) findViewById(R.id.tv_content)).setGravity(gravity);
    }

    public void setOnSureCancelListener(View.OnClickListener listener) {
        findViewById(R.id.ll_sure).setOnClickListener(listener);
        findViewById(R.id.ll_cancel).setOnClickListener(listener);
    }

    /**
     * Fixed colors and sizes; setTextSize with a plain float is in sp units.
     */
    public void applyTextStyles() {
        TextView contentText = (TextView) findViewById(R.id.tv_content);
        TextView titleText = (TextView) findViewById(R.id.tv_tip_title);

        titleText.setTextColor(ContextCompat.getColor(getContext(), R.color.common_color_FF2A2A3B));
        titleText.setTextSize(17f);

        contentText.setTextColor(ContextCompat.getColor(getContext(), R.color.common_color_FF6F6F85));
        contentText.setTextSize(13f);
    }

    public void bindTipMessage(TipMsgBean tipMsgBean) {
        TextView titleText = (TextView) findViewById(R.id.tv_tip_title);
        TextView contentText = (TextView) findViewById(R.id.tv_content);
        LinearLayout cancelLayout = (LinearLayout) findViewById(R.id.ll_cancel);
        HcLinearLayout sureLayout = (HcLinearLayout) findViewById(R.id.ll_sure);
        TextView sureText = (TextView) findViewById(R.id.tv_sure);
        TextView cancelText = (TextView) findViewById(R.id.tv_cancel);

        // A null or empty title hides the title view entirely instead of leaving a blank line.
        if (TextUtils.isEmpty(tipMsgBean.getTipTitle())) {
            titleText.setVisibility(View.GONE);
        } else {
            titleText.setVisibility(View.VISIBLE);
            titleText.setText(tipMsgBean.getTipTitle());
        }

        contentText.setText(tipMsgBean.getTipContent());

        if (tipMsgBean.isNeedCancel()) {
            cancelLayout.setVisibility(View.VISIBLE);
        } else {
            cancelLayout.setVisibility(View.GONE);
            // With cancel gone, the sure button is the only bottom element. Both of its bottom
            // corners get the 7dp radius, plus a white fill and a pressed color, before refresh is
            // called.
            sureLayout.setLeftBottomRadius(getContext().getResources().getDimension(R.dimen.dp_7));
            sureLayout.setRightBottomRadius(getContext().getResources().getDimension(R.dimen.dp_7));
            sureLayout.setSolidColor(ContextCompat.getColor(getContext(), R.color.common_bg_white));
            sureLayout.setPressSolidColor(ContextCompat.getColor(getContext(), R.color.common_click_color));
            sureLayout.refresh();
        }

        // An empty label keeps the button text that the layout defines.
        if (!TextUtils.isEmpty(tipMsgBean.getTipSure())) sureText.setText(tipMsgBean.getTipSure());
        if (!TextUtils.isEmpty(tipMsgBean.getTipCancel())) {
            cancelText.setText(tipMsgBean.getTipCancel());
            // This one label also turns the cancel text to the dark color used for the title.
            if(tipMsgBean.getTipCancel().equals("取消支付")){
                cancelText.setTextColor(ContextCompat.getColor(getContext(), R.color.common_color_FF2A2A3B));
            }
        }

        // Whether the back key closes the popup comes from the bean on every bind.
        setBackPressEnable(tipMsgBean.isBackPressEnable());
    }
}
