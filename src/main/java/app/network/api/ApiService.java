/*
 * Declares the backend's HTTP endpoints as a Retrofit interface, grouped around messages, points,
 * VIP membership and renewal, entry ranking and settlement, login and passwords, merchant data and
 * app configuration. Every method sends a POST whose whole body is the single RequestBody
 * argument, so callers must build and serialize the request content themselves. Each returns an
 * RxJava Observable of ResponseInfo, typed with the payload the server sends, such as a bean, a
 * list or a paging wrapper. ApiClient turns this interface into a working implementation via
 * Retrofit.create.
 */
package app.network.api;

import com.galbevo.commonbusiness.entity.LoginResult;
import com.galbevo.commonbusiness.entity.PagingBean;
import com.galbevo.commonbusiness.entity.ResponseInfo;
import com.galbevo.melrevan.entity.BizLicenseOcrBean;
import com.galbevo.melrevan.entity.EncourageGoldBean;
import com.galbevo.melrevan.entity.EntryHomeBean;
import com.galbevo.melrevan.entity.EntryOrderBean;
import com.galbevo.melrevan.entity.EntryRecordBean;
import com.galbevo.melrevan.entity.HomeActListBean;
import com.galbevo.melrevan.entity.HomeIconResult;
import com.galbevo.melrevan.entity.IntegralDetailBean;
import com.galbevo.melrevan.entity.MerchantMccBean;
import com.galbevo.melrevan.entity.MergeBase;
import com.galbevo.melrevan.entity.MerthantEdtBean;
import com.galbevo.melrevan.entity.MsgPageBean;
import com.galbevo.melrevan.entity.QuestionListBean;
import com.galbevo.melrevan.entity.RateBean;
import com.galbevo.melrevan.entity.RenewProductBean;
import com.galbevo.melrevan.entity.SvipListBean;
import com.galbevo.melrevan.entity.SvipOrderBean;
import com.galbevo.melrevan.entity.SvipRateBean;
import com.galbevo.melrevan.entity.SysMsgBean;
import com.galbevo.melrevan.entity.TodayTransBean;
import com.galbevo.melrevan.entity.UpdateInfo;
import com.galbevo.melrevan.entity.UserMsgBean;
import com.galbevo.melrevan.entity.VersionUpdateBean;
import com.galbevo.mojie.entity.SignListBean;
import com.galbevo.mojie.entity.SignSuccessBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Paths have no leading slash, so Retrofit resolves them relative to the base URL of the Retrofit
 * instance ApiClient obtains. Returning io.reactivex Observable needs a matching RxJava call
 * adapter on that instance. Methods typed as raw ResponseInfo give the caller no typed payload.
 * openVip and openVipNoResult post to the same vip/openVip path and differ only in the declared
 * result type. Paged results arrive in PagingBean or MsgPageBean, and queryTransEntry nests its
 * PagingBean inside MergeBase.
 */
public interface ApiService {

    /**
     * 获取服务消息
     */
    @POST("message/query/service/notify")
    Observable<ResponseInfo<MsgPageBean<UserMsgBean>>> queryServiceNotify(
            @Body RequestBody requestBody);

    /**
     * 查询积分记录
     */
    @POST("integral/myIntegralRecord")
    Observable<ResponseInfo<PagingBean<IntegralDetailBean>>> queryIntegralRecord(
            @Body RequestBody requestBody);

    /**
     * 开通vip
     */
    @POST("vip/openVip")
    Observable<ResponseInfo<Objects>> openVip(@Body RequestBody requestBody);

    /**
     * 开通续费会员
     */
    @POST("vip/openRenewal")
    Observable<ResponseInfo<Objects>> openRenewal(@Body RequestBody requestBody);

    /**
     * 查询更新日志
     */
    @POST("appConfig/version/history")
    Observable<ResponseInfo<ArrayList<VersionUpdateBean>>> getVersionHistory(
            @Body RequestBody requestBody);

    /**
     * 开启排名
     */
    @POST("entry/settleEntryOpen")
    Observable<ResponseInfo> openSettleEntry(@Body RequestBody requestBody);

    /**
     * Posts to loginMiniApp and yields the same LoginResult payload type as register, so both can
     * be handled by the same login-result code.
     */
    @POST("loginMiniApp")
    Observable<ResponseInfo<LoginResult>> loginMiniApp(@Body RequestBody requestBody);

    /**
     * 获取今天交易金额
     */
    @POST("account/trans/today/count")
    Observable<ResponseInfo<TodayTransBean>> getTodayTransCount(@Body RequestBody requestBody);

    /**
     * 忘记密码
     */
    @POST("forgetPassword")
    Observable<ResponseInfo> forgetPassword(@Body RequestBody requestBody);

    /**
     * 验证密码
     */
    @POST("merchant/verifyPassword")
    Observable<ResponseInfo> verifyPassword(@Body RequestBody requestBody);

    /**
     * 查询积分详情
     */
    @POST("integral/myIntegralDetail")
    Observable<ResponseInfo<IntegralDetailBean>> getIntegralDetail(@Body RequestBody requestBody);

    /**
     * OCR识别营业执照信息
     */
    @POST("merchant/ocr/biz/license")
    Observable<ResponseInfo<BizLicenseOcrBean>> ocrBizLicense(@Body RequestBody requestBody);

    /**
     * 签到
     */
    @POST("mer/sign/sign")
    Observable<ResponseInfo<SignSuccessBean>> signIn(@Body RequestBody requestBody);

    /**
     * 交易录入
     */
    @POST("entry/transEntry")
    Observable<ResponseInfo<MergeBase<PagingBean<EntryOrderBean>>>> queryTransEntry(
            @Body RequestBody requestBody);

    /**
     * 获取费率对比
     */
    @POST("vip/rateComparison")
    Observable<ResponseInfo<RateBean>> getRateComparison(@Body RequestBody requestBody);

    /**
     * 开通VIP，不关心result
     */
    @POST("vip/openVip")
    Observable<ResponseInfo> openVipNoResult(@Body RequestBody requestBody);

    /**
     * 获取商户经营类目
     */
    @POST("merchant/mcc")
    Observable<ResponseInfo<List<MerchantMccBean>>> getMerchantMcc(@Body RequestBody requestBody);

    /**
     * 查询帮助文档
     */
    @POST("vip/helpList")
    Observable<ResponseInfo<ArrayList<QuestionListBean>>> getVipHelpList(
            @Body RequestBody requestBody);

    /**
     * 注册
     */
    @POST("register")
    Observable<ResponseInfo<LoginResult>> register(@Body RequestBody requestBody);

    /**
     * 查询首页活动消息
     */
    @POST("message/query/placard/activity")
    Observable<ResponseInfo<MsgPageBean<SysMsgBean>>> queryPlacardActivity(
            @Body RequestBody requestBody);

    /**
     * 修改手机号
     */
    @POST("merchant/change_phone")
    Observable<ResponseInfo> changePhone(@Body RequestBody requestBody);

    /**
     * 领取奖励
     */
    @POST("mer/encourage/receiveEncourage")
    Observable<ResponseInfo> receiveEncourage(@Body RequestBody requestBody);

    /**
     * 登出
     */
    @POST("logout")
    Observable<ResponseInfo> logout(@Body RequestBody requestBody);

    /**
     * 鼓励金记录
     */
    @POST("mer/encourage/myEncourageRecord")
    Observable<ResponseInfo<MsgPageBean<EncourageGoldBean>>> getEncourageRecord(
            @Body RequestBody requestBody);

    /**
     * 获取排名首页信息
     */
    @POST("entry/settleEntryHome")
    Observable<ResponseInfo<EntryHomeBean>> getSettleEntryHome(@Body RequestBody requestBody);

    /**
     * 开通会员记录
     */
    @POST("vip/openVipRecord")
    Observable<ResponseInfo<PagingBean<SvipOrderBean>>> getVipOpenRecord(
            @Body RequestBody requestBody);

    /**
     * 查询排名记录
     */
    @POST("entry/settleEntry")
    Observable<ResponseInfo<PagingBean<EntryRecordBean>>> querySettleEntry(
            @Body RequestBody requestBody);

    /**
     * 重置密码
     */
    @POST("resetPassword")
    Observable<ResponseInfo> resetPassword(@Body RequestBody requestBody);

    /**
     * 获取升级资料
     */
    @POST("merchant/upgrade/info")
    Observable<ResponseInfo<MerthantEdtBean>> getUpgradeInfo(@Body RequestBody requestBody);

    /**
     * 获取版本信息
     */
    @POST("appConfig/version")
    Observable<ResponseInfo<UpdateInfo>> getVersionInfo(@Body RequestBody requestBody);

    /**
     * 获取签到列表
     */
    @POST("mer/sign/signList")
    Observable<ResponseInfo<SignListBean>> getSignList(@Body RequestBody requestBody);

    /**
     * 获取最近热点消息
     */
    @POST("message/query/hot/events")
    Observable<ResponseInfo<ArrayList<SysMsgBean>>> getHotEvents(@Body RequestBody requestBody);

    /**
     * 查询轮播图列表
     */
    @POST("appConfig/activity")
    Observable<ResponseInfo<ArrayList<HomeActListBean>>> getActivityList(
            @Body RequestBody requestBody);

    /**
     * 获取首页图标列表
     */
    @POST("appConfig/pageIcon")
    Observable<ResponseInfo<HomeIconResult>> getPageIcons(@Body RequestBody requestBody);

    /**
     * 设置密码
     */
    @POST("merchant/setPassword")
    Observable<ResponseInfo> setPassword(@Body RequestBody requestBody);

    /**
     * 会员列表
     */
    @POST("vip/vipList")
    Observable<ResponseInfo<ArrayList<SvipListBean>>> getVipList(@Body RequestBody requestBody);

    /**
     * 提交升级资料
     */
    @POST("merchant/upgrade/commit")
    Observable<ResponseInfo> commitUpgrade(@Body RequestBody requestBody);

    /**
     * 获取会员费率
     */
    @POST("vip/vipRate")
    Observable<ResponseInfo<SvipRateBean>> getVipRate(@Body RequestBody requestBody);

    /**
     * 取消续费
     */
    @POST("vip/cancelVip")
    Observable<ResponseInfo<Objects>> cancelVip(@Body RequestBody requestBody);

    /**
     * 录入结算
     */
    @POST("entry/entryCash")
    Observable<ResponseInfo> entryCash(@Body RequestBody requestBody);

    /**
     * 获取续费会员产品
     */
    @POST("vip/renewPos")
    Observable<ResponseInfo<RenewProductBean>> getRenewProduct(@Body RequestBody requestBody);

    /**
     * 消息已读
     */
    @POST("message/upd/read")
    Observable<ResponseInfo> markMessageRead(@Body RequestBody requestBody);
}
