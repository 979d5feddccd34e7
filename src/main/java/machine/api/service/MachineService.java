package machine.api.service;

import com.galbevo.commonbusiness.entity.PagingBean;
import com.galbevo.commonbusiness.entity.ResponseInfo;
import com.galbevo.machine.entity.BindSnBean;
import com.galbevo.machine.entity.ChangeSnBean;
import com.galbevo.machine.entity.CollectionRecord;
import com.galbevo.machine.entity.CouponInfo;
import com.galbevo.machine.entity.EffectiveTransBean;
import com.galbevo.machine.entity.MerchantMccBean;
import com.galbevo.machine.entity.PosInfo;
import com.galbevo.machine.entity.QuestionListBean;
import com.galbevo.machine.entity.RewardInfo;
import com.galbevo.machine.entity.RewardPosInfo;
import com.galbevo.machine.entity.SnListBean;
import com.galbevo.machine.entity.WillFaceBean;

import java.util.ArrayList;
import java.util.List;

import k.a.l_2;

import o.c0;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Terminal, reward and merchant endpoints. Each call posts a body the caller has already built and
 * returns the server's ResponseInfo envelope. Calls typed with a bare ResponseInfo (rebind, VIP
 * coupon) carry no parsed data, so callers can read only the envelope. The coupon record call
 * returns one page through PagingBean, while the other list calls return the whole list at once.
 */
public interface MachineService {

    /**
     * 绑定终端
     */
    @POST("merchant/bind")
    l_2<ResponseInfo<BindSnBean>> bindSn(@Body c0 body);

    /**
     * 终端切换
     */
    @POST("merchant/rebind")
    l_2<ResponseInfo> rebindMerchant(@Body c0 body);

    /**
     * 终端添加
     */
    @POST("machine/add")
    l_2<ResponseInfo<BindSnBean>> addSn(@Body c0 body);

    /**
     * 终端切换
     */
    @POST("machine/switch ")
    l_2<ResponseInfo<ChangeSnBean>> switchSn(@Body c0 body);

    /**
     * 终端列表
     */
    @POST("machine/record")
    l_2<ResponseInfo<ArrayList<SnListBean>>> querySnRecord(@Body c0 body);

    /**
     * 查询优惠券信息
     */
    @POST("reward/couponInfo")
    l_2<ResponseInfo<CouponInfo>> queryCouponInfo(@Body c0 body);

    /**
     * 查询优惠券领取记录
     */
    @POST("reward/receive/coupon/record")
    l_2<ResponseInfo<PagingBean<CollectionRecord>>> queryCouponRecord(@Body c0 body);


    /**
     * 查询奖励机具列表
     */
    @POST("reward/posList")
    l_2<ResponseInfo<ArrayList<RewardPosInfo>>> queryRewardPosList(@Body c0 body);

    /**
     * 领取VIP优惠券
     */
    @POST("reward/receiveCouponVip")
    l_2<ResponseInfo> receiveCouponVip(@Body c0 body);

    /**
     * 获取帮助列表
     */
    @POST("vip/helpList")
    l_2<ResponseInfo<ArrayList<QuestionListBean>>> queryHelpList(@Body c0 body);

    /**
     * 商户机具列表
     */
    @POST("merchant/pos/list")
    l_2<ResponseInfo<List<PosInfo>>> queryPosList(@Body c0 body);

    /**
     * 奖励金
     */
    @POST("reward/info")
    l_2<ResponseInfo<RewardInfo>> queryRewardInfo(@Body c0 body);

    /**
     * 查询意愿认证信息
     */
    @POST("merchant/isWill")
    l_2<ResponseInfo<WillFaceBean>> queryWillFace(@Body c0 body);

    /**
     * 奖励金-月有效交易
     */
    @POST("reward/monthEffective/trans")
    l_2<ResponseInfo<ArrayList<EffectiveTransBean>>> queryEffectiveTrans(@Body c0 body);

    /**
     * 查询商户类型
     */
    @POST("merchant/mcc")
    l_2<ResponseInfo<List<MerchantMccBean>>> queryMerchantMcc(@Body c0 body);
}
