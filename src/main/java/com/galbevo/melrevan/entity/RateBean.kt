/*
 * Mutable plain and vip tier fee rates and per-transaction amounts.
 */
package com.galbevo.melrevan.entity

/**
 * Every field defaults to zero; both cloud amounts are Long, the rest Int.
 */
data class RateBean(
        var plainDebitCreditNowAmount: Int = 0,//贷记卡秒到每笔金额
        var plainNormalCreditRate: Int = 0,//贷记卡费率
        var vipNormalCreditRate: Int = 0,//贷记卡费率
        var vipDebitCreditNowAmount: Int = 0,//贷记卡秒到每笔金额
        var plainNormalCloudRate: Int = 0,//云闪付费率
        var vipNormalCloudRate: Int = 0,//云闪付费率
        var vipNormalCloudNowAmount: Long = 0,//云闪付秒到每笔金额
        var plainNormalCloudAmount: Long = 0//云闪付秒到最大金额
)
