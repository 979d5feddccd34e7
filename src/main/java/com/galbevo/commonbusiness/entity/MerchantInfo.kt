package com.galbevo.commonbusiness.entity

import com.galbevo.commonbase.entity.CommonEnum
import java.io.Serializable

/**
 * 商户信息
 */
data class MerchantInfo(
    val code: String,
    /**
     * 身份证
     */
    val idCardNo: String,
    /**
     * 是否绑定
     */
    val isBind: Boolean,
    /**
     * 是否VIP用户
     */
    val isVip: Boolean,
    val isCouponUser: Boolean,
    /**
     * 用户等级
     */
    val level: CommonEnum,
    /**
     * 商户编号
     */
    val merchantId: String,
    /**
     * 商户名
     */
    val merchantName: String,
    /**
     * 手机号码
     */
    val phone: String,
    /**
     * 注册时间
     */
    val registerTime: String,
    /**
     * VIP 时长描述文本
     */
    val expirateRemark: String,
    /**
     * VIP 时长状态
     */
    val expirateStatus: Int,
    val realName: String,
    val sn: String,
    val maussNo: String,
    val openMerchantTypeUpgrade: Boolean,
    val isSuperVip: Boolean,
    val isOpenVip: Boolean,
    val accountException: Boolean,
    val isSVipOpenDeduct: Boolean,
    val iSVipChange: Boolean,
    val isDualMode: Boolean,
    val isAgreeVip: Boolean,
    val biometricsFlag: Boolean,
    val isNullPwd: Boolean,
    val isAutoRenewal: Boolean,
    val sVipOpenDeductAmount: Long,
    val sVipOpenDeductName: String,
    val vipValidityPeriod: String,
    val isMandatoryOpenVip: Boolean,
    val settleCardNo: String,
    val shopDoorImg: String,
    val source: CommonEnum,
    val status: CommonEnum,
    val channelType: CommonEnum,
    val deviceType: CommonEnum,
    val channelTypeName: CommonEnum,
    val merchantType: CommonEnum,
    val settleBankName: String,
    val avatarImgUrl: String,
    val isHistoryOpenVip: Boolean,
    /**
     * 是否开启结算入口
     */
    val isSettleEntryOpen: Boolean,
    val isForceUpdateCompany3Pictures: Boolean,
    val supply3PicturesFlag: Boolean,
    val zfScanForwardFlashFlag: Boolean,
    val isOpenBToC: Boolean,
    val isOpenCToB: Boolean,
    val isHaveScanCode: Boolean,
    val licenseName: String,
    val licenseRegNo: String,
    val personName: String,
    val wxSubMerId: String,
    val aliSubMerId: String,
    val zfbPidUrl: String,
    val wxPidUrl: String,
    /**
     * 是否微信授权
     */
    val isWxAuth: Boolean,
    /**
     * 是否支付宝授权
     */
    val isZfbAuth: Boolean,
    val isAuthDy: Boolean,
    val regStatus: Int,
    val tripartiteStatus: Int,
    /**
     * 是否显示弹窗
     */
    val quickShowPop: Boolean,
    /**
     * 弹窗描述
     */
    val quickShowPopDesc: String,

    val quickShowAppPopUrl: String,

    val rejectMsg: String,

    val addMachineFlag: Boolean,

    val switchFlag: Boolean,
    val isFaceAuth: Boolean,
    val isCertCardAuth: Boolean
) : Serializable
