package com.galbevo.melrevan.entity

/**
 * Both amounts are Long while count is Int, so the amounts hold values beyond Int range.
 */
data class MergeSumBean(
        val amount: Long,//砖石数
        val settleAmount: Long, //剩余兑换数
        val count: Int //可合并数
)
