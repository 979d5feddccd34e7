package com.galbevo.trade.entity

import com.galbevo.commonbase.entity.CommonEnum

/**
 * 提现详情；金额单位为分，paymentDate 与 remark 可为空
 */
data class WithdrawDetail(
    val cashOrderNo: String,
    val tradeAmount: Long,
    val actualTradeAmount: Long,
    val tradeFee: Long,
    val manageFee: Long,
    val settleBankName: String,
    val settleBankCardNo: String,
    val createDate: String,
    val paymentDate: String?,
    val remark: String?,
    val tradeStatus: CommonEnum
)
