package com.galbevo.melrevan.entity

/**
 * @desc :进件可提现金额
 */
data class EntryHomeBean(
    val settleAmount: Long,
    val minSettleAmount: Long,
    val maxSettleAmount: Long,
    val desc: String
)
