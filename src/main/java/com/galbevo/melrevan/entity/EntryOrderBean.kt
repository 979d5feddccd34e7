package com.galbevo.melrevan.entity

import com.galbevo.commonbase.entity.CommonEnum

/**
 * check is a mutable constructor property, so it counts in equals and hashCode; toggling it
 * changes equality.
 */
data class EntryOrderBean(
    //交易金额
    val amount: Long,
    //交易渠道
    val paychannel: CommonEnum,
    //交易时间
    val transTime: String,
    //返回码
    val code: String,
    //交易Id
    val transId: String,
    //交易卡号
    val transCardNo: String,
    //结算金额
    val settleAmount: Long,
    //交易状态
    val transStatus: CommonEnum,
    //提现id
    val txnId: String,
    //月份
    val month: String,
    //是否转入钱包成功
    val intoWalletFlag: Boolean,

    var check: Boolean = false
)
