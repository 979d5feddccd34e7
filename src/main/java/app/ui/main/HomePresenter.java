/*
 * Loads home-screen data from the network and pushes each result to the HomeView.
 * checkConfigVersion compares the server's resource version with the one saved under
 * APP_STATIC_VERSION. If they differ, fetchStaticResources downloads the resources, saves the new
 * version and then calls renderHomePage; if they match, renderHomePage runs directly. The version
 * field carries the server value from the check to the save. The other load methods are
 * independent single requests, and each ignores responses whose isSuccessResult is false.
 */
package app.ui.main;

import app.common.network.ApiProvider;
import app.image.upload.AppResources;
import app.image.upload.StaticResourceRepo;
import app.image.upload.RequestKt;
import app.net.BaseObserver;
import app.net.RequestBodyBuilder;
import app.network.ApiClient;
import app.util.PrefUtils;
import com.galbevo.commonbusiness.entity.ConfigVersionBean;
import com.galbevo.commonbusiness.entity.ResponseInfo;
import com.galbevo.commonbusiness.entity.StaticCommonBean;
import com.galbevo.commonbusiness.entity.StaticResources;
import com.galbevo.melrevan.entity.HomeActListBean;
import com.galbevo.melrevan.entity.HomeIconResult;
import com.galbevo.melrevan.entity.IntegralDetailBean;
import com.galbevo.melrevan.entity.SysMsgBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import io.reactivex.Observable;
import kotlin.jvm.internal.Intrinsics;

public final class HomePresenter implements PresenterContract{
    public HomeView view;
    /**
     * Starts empty and keeps its previous value when a response has no RESOURCE_VERSION entry.
     */
    public String version = "";

    public HomePresenter(HomeView mView) {
        Intrinsics.checkParameterIsNotNull(mView, "mView");
        this.view = mView;

    }


    /**
     * 检测资源版本，与本地缓存的版本不一致时重新获取静态资源数据
     */
    @Override
    public void checkConfigVersion() {
        Observable<ResponseInfo<List<ConfigVersionBean>>> commonApi = ApiProvider.getService()
                .getConfigVersions(RequestBodyBuilder.buildEmptyRequestBody());
        // Only onNext is overridden, so failure handling is left to BaseObserver and
        // requestWithTransformer.
        RequestKt.requestWithTransformer(commonApi, view, new BaseObserver<ResponseInfo<List<ConfigVersionBean>>>() {

            @Override
            public void onNext(ResponseInfo<List<ConfigVersionBean>> t) {
                Intrinsics.checkParameterIsNotNull(t, "t");
                // Without a successful result, neither fetchStaticResources nor renderHomePage
                // runs.
                if (t.isSuccessResult()){
                    String cachedVersion =  PrefUtils.getString("APP_STATIC_VERSION");
                    // If several RESOURCE_VERSION entries arrive, the last one wins; entries of
                    // other resource types are ignored.
                    for (ConfigVersionBean item :(List<ConfigVersionBean>) t.getData()){
                        if (Intrinsics.areEqual("RESOURCE_VERSION",item.getResType())){
                            // 获取到静态图相关的配置静态版本；
                            HomePresenter.this.setVersion(item.getResVersion());
                        }
                    }
                    // Example: a cached "3" and a server "4" differ, so the resources are fetched
                    // again; equal values go straight to rendering.
                    if (!Intrinsics.areEqual(cachedVersion,HomePresenter.this.getVersion())) {
                        HomePresenter.this.fetchStaticResources();
                    }else {
                        HomePresenter.this.renderHomePage();
                    }
                }

            }
        });
    }

    public final void fetchStaticResources() {
        // Before the response reaches the observer, StaticResourceRepo.mapper converts it to
        // AppResources.
        Observable<AppResources> resourcesObservable = ApiProvider.getService().getStaticResources(RequestBodyBuilder
                        .buildEmptyRequestBody())
                .map(StaticResourceRepo.mapper);
        Intrinsics.checkExpressionValueIsNotNull(resourcesObservable, "CommonNetWork.getCommonA\u2026map(CacheUtil.dataParser)");
        RequestKt.requestWithTransformer(resourcesObservable, this.view, new BaseObserver<AppResources>() {

            @Override
            public void onNext(AppResources t) {
                // The version is saved only here, after the resources have arrived, so a failed
                // download leaves the old version cached and the next check fetches again.
                Intrinsics.checkParameterIsNotNull(t, "t");
                // 存储 静态资源版本号
                PrefUtils.putString("APP_STATIC_VERSION", HomePresenter.this.getVersion());
                HomePresenter.this.renderHomePage();
            }
        });
    }

    public final void renderHomePage() {
       // Only the carousel is read from the loaded resources; nothing is shown when the resources
       // or the carousel list are null.
       StaticResourceRepo.loadResources(new StaticResourceRepo.ResourceCallback() {

            @Override
            public final void onLoaded(AppResources appResources) {
                StaticResources resources = appResources.getResources();
                if (resources != null) {
                    List<StaticCommonBean> carousel = resources.getHomePageCarouselList();
                    if (carousel != null) {
                        HomePresenter.this.getView().showCarousel(carousel);
                    }
                }
            }
        });
       // Called as soon as loadResources returns, whether or not its callback has fired yet.
       this.view.onHomeDataLoaded();
    }


    /**
     * 获取积分详情
     */
    @Override
    public void loadIntegralDetail() {
        // This and the loaders below share one pattern: build a body, request through
        // requestWithTransformer with the view, and forward the data on success.
        Observable<ResponseInfo<IntegralDetailBean>> integralObservable = ApiClient.getApiService()
                .getIntegralDetail(RequestBodyBuilder.buildEmptyRequestBody());
        Intrinsics.checkExpressionValueIsNotNull(integralObservable, "NewPayWork.getNewPayapi(\u2026questHelp.commonParams())");
        RequestKt.requestWithTransformer(integralObservable, this.view, new BaseObserver<ResponseInfo<IntegralDetailBean>>() {

            @Override
            public void onNext(ResponseInfo<IntegralDetailBean> t) {
                Intrinsics.checkParameterIsNotNull(t, "t");
                if (t.isSuccessResult()) {

                    HomePresenter.this.getView().showIntegralDetail(t.getData());
                }
            }
        });

    }

    /**
     * 获取系统消息
     */
    @Override
    public void loadSysMessages() {
        Observable<ResponseInfo<ArrayList<SysMsgBean>>> messagesObservable = ApiClient.getApiService()
                .getHotEvents(RequestBodyBuilder.buildEmptyRequestBody());
        Intrinsics.checkExpressionValueIsNotNull(messagesObservable, "NewPayWork.getNewPayapi(\u2026questHelp.commonParams())");
        RequestKt.requestWithTransformer(messagesObservable, this.view, new BaseObserver<ResponseInfo<ArrayList<SysMsgBean>>>() {

            @Override
            public void onNext(ResponseInfo<ArrayList<SysMsgBean>> t) {
                Intrinsics.checkParameterIsNotNull(t, "t");
                if (t.isSuccessResult()) {
                    HomePresenter.this.getView().showMessages(t.getData());
                }
            }
        });
    }
    @Override
    public void loadHomeIcons() {
        Observable<ResponseInfo<HomeIconResult>> iconsObservable = ApiClient.getApiService().getPageIcons(
                RequestBodyBuilder.buildEmptyRequestBody());
        Intrinsics.checkExpressionValueIsNotNull(iconsObservable, "NewPayWork.getNewPayapi(\u2026questHelp.commonParams())");
        RequestKt.requestWithTransformer(iconsObservable, this.view, new BaseObserver<ResponseInfo<HomeIconResult>>() {

            @Override
            public void onNext(ResponseInfo<HomeIconResult> t) {
                Intrinsics.checkParameterIsNotNull(t, "t");
                if (t.isSuccessResult()){
                    // Forwards only the icon list held inside the HomeIconResult.
                    HomePresenter.this.getView().showIcons(t.getData().getIconList());
                }
            }
        });
    }
    @Override
    public void loadActivities() {
        HashMap<String, Object> map = new HashMap<>();
        // The request body carries a single parameter, location = 100.
        map.put("location", 100);
        Observable<ResponseInfo<ArrayList<HomeActListBean>>> activitiesObservable = ApiClient.getApiService()
                .getActivityList(RequestBodyBuilder.buildRequestBody(map));
        Intrinsics.checkExpressionValueIsNotNull(activitiesObservable, "NewPayWork.getNewPayapi(\u2026stHelp.mapToRawBody(map))");
        RequestKt.requestWithTransformer(activitiesObservable, this.view, new BaseObserver<ResponseInfo<ArrayList<HomeActListBean>>>() {

            @Override
            public void onNext(ResponseInfo<ArrayList<HomeActListBean>> t) {
                Intrinsics.checkParameterIsNotNull(t, "t");
                if (t.isSuccessResult()){
                    HomePresenter.this.getView().showActivities(t.getData());
                }
            }
        });
    }

    public final String getVersion() {
        return this.version;
    }

    public final HomeView getView() {
        return this.view;
    }

    /**
     * Kotlin-style null check: a null version throws instead of being stored.
     */
    public final void setVersion(String str) {
        Intrinsics.checkParameterIsNotNull(str, "<set-?>");
        this.version = str;
    }

}
