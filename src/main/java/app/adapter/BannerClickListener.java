/*
 * Handles a tap on a banner by opening a routed page chosen by the message's integer type, with
 * the title and content passed as string extras. HTML messages open the message detail route with
 * the content as the detail text. URL messages open the common web route with the content as the
 * path. Any other type does nothing.
 */
package app.adapter;

import android.view.View;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.galbevo.melrevan.entity.MsgType;
import com.galbevo.melrevan.entity.SysMsgBean;

final class BannerClickListener implements View.OnClickListener {
    /**
     * The message captured at bind time; it is read only when the view is tapped.
     */
    private final SysMsgBean mBean;

    BannerClickListener(SysMsgBean bean) {
        this.mBean = bean;
    }

    @Override
    public final void onClick(View it) {

        // The bean stores the type as an int, so it is compared against each enum's getValue
        // rather than against the enum itself.
        int mMsgType = this.mBean.getMsgType();
        // HTML
        if (mMsgType == MsgType.HTML.getValue()) {
            Postcard mPostcard = ARouter.getInstance().build("/business/msgDetail");
            mPostcard.withString("MSG_TITLE", this.mBean.getTitle());
            mPostcard.withString("MSG_DETAIL", this.mBean.getContent());
            // Extras only take effect if they are added before navigation() is called.
            mPostcard.navigation();
            // URL
        } else if (mMsgType == MsgType.URL.getValue()) {
            Postcard mPostcard = ARouter.getInstance().build("/business/commonWeb");
            mPostcard.withString("path", this.mBean.getContent());
            mPostcard.withString("title", this.mBean.getTitle());
            mPostcard.navigation();
        }
    }
}
