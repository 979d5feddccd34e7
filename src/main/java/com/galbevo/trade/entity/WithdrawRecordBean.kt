package com.galbevo.trade.entity

import com.galbevo.commonbase.entity.CommonEnum

/**
 * 提现记录
 */
data class WithdrawRecordBean(
    val cashOrderNo: String,
    val tradeAmount: Long,
    val tradeStatus: CommonEnum,
    val settleBankName: String,
    val settleBankCardNo: String,
    val createDate: String
)
