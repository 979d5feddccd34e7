/*
 * Shows a centered popup that pages through system notices in a ViewPager2 with a GuideIndicator.
 * Outside touches cannot close it; only btnClose does. The constructor inflates popup_home_notice
 * and caches the pager and indicator. showNotices later builds a fresh adapter from the given
 * list, attaches it to the pager and binds the indicator to that pager.
 */
package app.popup;

import razerdp.basepopup.BasePopupWindow;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import com.galbevo.commonbase.widget.GuideIndicator;
import com.galbevo.melrevan.R;
import com.galbevo.melrevan.entity.SysMsgBean;

import app.adapter.BannerAdapter2;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class HomeNoticePopup extends BasePopupWindow implements View.OnClickListener {

    public ViewPager2 noticePager;
    public GuideIndicator noticeIndicator;
    public BannerAdapter2 noticeAdapter;

    public HomeNoticePopup(Context context) {
        super(context);
        setContentView(onCreateContentView());
        Intrinsics.checkParameterIsNotNull(context, "context");
        setPopupGravity(Gravity.CENTER);
        setOutSideDismiss(false);
        bindViews();
    }

    public View onCreateContentView() {
        View inflate = createPopupById(R.layout.popup_home_notice);
        Intrinsics.checkExpressionValueIsNotNull(inflate, "createPopupById(R.layout.popup_home_notice)");
        return inflate;
    }

    @Override
    public void onClick(View v) {
        Intrinsics.checkParameterIsNotNull(v, "v");
        // The popup registers itself as a listener only on btnClose, so other ids reach this
        // method only if a caller attaches this listener elsewhere.
        if (v.getId() == R.id.btnClose) {
            dismiss();
        }
    }

    public final void bindViews() {
        noticePager = (ViewPager2) findViewById(R.id.noticePager);
        noticeIndicator = (GuideIndicator) findViewById(R.id.noticeIndicator);
        findViewById(R.id.btnClose).setOnClickListener(this);
    }

    public final void showNotices(List<SysMsgBean> datas) {
        Intrinsics.checkParameterIsNotNull(datas, "datas");
        // Each call replaces the previous adapter. The indicator is bound after the pager already
        // holds the new adapter.
        BannerAdapter2 bannerAdapter = new BannerAdapter2(datas);
        noticeAdapter = bannerAdapter;
        if (noticePager != null) {
            noticePager.setAdapter(bannerAdapter);
        }
        if (noticeIndicator != null) {
            noticeIndicator.bindViewPager(noticePager);
        }
    }
}
