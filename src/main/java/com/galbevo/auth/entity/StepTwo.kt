package com.galbevo.auth.entity

/**
 * Settlement-card step data; every field is non-null, including the nested licence and shop
 * details.
 */
data class StepTwo(
    val bank: String,//开户性质，对私，对公
    val bankName: String,//银行
    val isSelf: Boolean,//是否为法人，true 是,false 不是
    val realName: String,//姓名
    val phone: String,//手机号
    val settleCardImg: String,//结算卡 正面
    val settleCardUrl: String,//结算卡 反面
    val settleCardNo: String,//结算卡号
    val zBankCode: String,//银行编码
    val zBankName: String,//银行名称
    val businessLicense: BusinessLicense,
    val shopInfo: ShopInfo //店铺详情

)
