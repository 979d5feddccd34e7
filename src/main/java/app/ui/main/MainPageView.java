package app.ui.main;

import com.galbevo.commonbusiness.entity.MerchantInfo;

import app.base.BaseView;

/**
 * The main screen as its presenter sees it: the merchant's state and the selected tab.
 */
public interface MainPageView extends BaseView{

    void handleMerchantInfo(MerchantInfo merchantInfo);

    void selectTab(int index);
}
