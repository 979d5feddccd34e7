/*
 * Callbacks that HomePresenter drives on the home screen: one show method for each loaded data
 * set, plus onHomeDataLoaded, which renderHomePage calls after requesting static resources.
 */
package app.ui.main;

import com.galbevo.commonbusiness.entity.StaticCommonBean;
import com.galbevo.melrevan.entity.HomeActListBean;
import com.galbevo.melrevan.entity.IconInfoBean;
import com.galbevo.melrevan.entity.IntegralDetailBean;
import com.galbevo.melrevan.entity.SysMsgBean;

import java.util.ArrayList;
import java.util.List;

import app.base.BaseView;

public interface HomeView extends BaseView {

    void showIntegralDetail(IntegralDetailBean t);

    void showMessages(List<SysMsgBean> messageList);

    void showIcons(List<IconInfoBean> icons);

    void showActivities(ArrayList<HomeActListBean> data);

    void showCarousel(List<StaticCommonBean> staticCommonBeans);
    /**
     * renderHomePage calls this right after handing its callback to
     * StaticResourceRepo.loadResources, without waiting on that callback.
     */
    void onHomeDataLoaded();
}
