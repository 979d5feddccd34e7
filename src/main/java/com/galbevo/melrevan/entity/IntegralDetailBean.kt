package com.galbevo.melrevan.entity

import com.galbevo.commonbase.entity.CommonEnum

/**
 * Description:积分详情实体类
 */
data class IntegralDetailBean(
    val isEncourageAmount: Boolean,     //是否是激励方案积分
    val expireTime: String,             //到期时间
    val pointCount: String,             //规则说明
    val isToDaySign: Boolean,              //是否是今日签收
    val balanceIntegral: Double,        //收款余额数
    val integralPoint: Double,          //积分点
    val allIntegral: Double,            //当前剩余的积分数
    val expireIntegral: Double,         //到期积分的数量
    val integralPointString: String,    //积分点 String
    val toDayIntegral: Double,          //今日签收积分
    val createTime: String,             //积分时间
    val integral: Double,               //积分数
    val type: CommonEnum,               //积分或点的类型
    val tradeType: CommonEnum           //积分规则类型
)
