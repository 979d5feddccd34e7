package com.galbevo.trade.entity

/** 账户信息 */
data class AccountInfo(
    var settleBankCardNo: String = "",
    var settleBankName: String = "",
    var balanceAmount: Long = 0L,
    var rewardAmount: Long = 0L
)
