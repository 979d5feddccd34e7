/*
 * Declares Retrofit POST endpoints for merchant terminals, VIP coupons, reward funds, help topics,
 * will-face status and merchant category lookup. Every call takes a prebuilt RequestBody and
 * returns an RxJava Observable of ResponseInfo, typed with a payload entity, a list, or a
 * PagingBean for the paged coupon record. The rebind and VIP coupon calls use a raw ResponseInfo,
 * so their payload is untyped. Terminal binding and rebinding use merchant paths, while adding,
 * switching and listing terminals use machine paths.
 */
package machine.api.service;

import com.galbevo.commonbusiness.entity.PagingBean;
import com.galbevo.commonbusiness.entity.ResponseInfo;
import com.galbevo.machine.entity.BindSnBean;
import com.galbevo.machine.entity.ChangeSnBean;
import com.galbevo.machine.entity.CollectionRecord;
import com.galbevo.machine.entity.CouponInfo;
import com.galbevo.machine.entity.EffectiveTransBean;
import com.galbevo.melrevan.entity.MerchantMccBean;
import com.galbevo.machine.entity.PosInfo;
import com.galbevo.melrevan.entity.QuestionListBean;
import com.galbevo.machine.entity.RewardInfo;
import com.galbevo.machine.entity.RewardPosInfo;
import com.galbevo.machine.entity.SnListBean;
import com.galbevo.machine.entity.WillFaceBean;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Instances come from MachineApiHolder, which builds them with the shared Retrofit client, so
 * paths resolve against its base URL. Each Observable sends its request when it is subscribed.
 */
public interface MachineService {

    /**
     * 绑定终端
     */
    @POST("merchant/bind")
    Observable<ResponseInfo<BindSnBean>> bindSn(@Body RequestBody body);

    /**
     * 终端切换
     */
    @POST("merchant/rebind")
    Observable<ResponseInfo> rebindMerchant(@Body RequestBody body);

    /**
     * 终端添加
     */
    @POST("machine/add")
    Observable<ResponseInfo<BindSnBean>> addSn(@Body RequestBody body);

    /**
     * 终端切换
     */
    @POST("machine/switch ")
    Observable<ResponseInfo<ChangeSnBean>> switchSn(@Body RequestBody body);

    /**
     * 终端列表
     */
    @POST("machine/record")
    Observable<ResponseInfo<ArrayList<SnListBean>>> querySnRecord(@Body RequestBody body);

    /**
     * 查询优惠券信息
     */
    @POST("reward/couponInfo")
    Observable<ResponseInfo<CouponInfo>> queryCouponInfo(@Body RequestBody body);

    /**
     * 查询优惠券领取记录
     */
    @POST("reward/receive/coupon/record")
    Observable<ResponseInfo<PagingBean<CollectionRecord>>> queryCouponRecord(@Body RequestBody body);


    /**
     * 查询奖励机具列表
     */
    @POST("reward/posList")
    Observable<ResponseInfo<ArrayList<RewardPosInfo>>> queryRewardPosList(@Body RequestBody body);

    /**
     * 领取VIP优惠券
     */
    @POST("reward/receiveCouponVip")
    Observable<ResponseInfo> receiveCouponVip(@Body RequestBody body);

    /**
     * 获取帮助列表
     */
    @POST("vip/helpList")
    Observable<ResponseInfo<ArrayList<QuestionListBean>>> queryHelpList(@Body RequestBody body);

    /**
     * 商户机具列表
     */
    @POST("merchant/pos/list")
    Observable<ResponseInfo<List<PosInfo>>> queryPosList(@Body RequestBody body);

    /**
     * 奖励金
     */
    @POST("reward/info")
    Observable<ResponseInfo<RewardInfo>> queryRewardInfo(@Body RequestBody body);

    /**
     * 查询意愿认证信息
     */
    @POST("merchant/isWill")
    Observable<ResponseInfo<WillFaceBean>> queryWillFace(@Body RequestBody body);

    /**
     * 奖励金-月有效交易
     */
    @POST("reward/monthEffective/trans")
    Observable<ResponseInfo<ArrayList<EffectiveTransBean>>> queryEffectiveTrans(@Body RequestBody body);

    /**
     * 查询商户类型
     */
    @POST("merchant/mcc")
    Observable<ResponseInfo<List<MerchantMccBean>>> queryMerchantMcc(@Body RequestBody body);
}
