package com.galbevo.melrevan.entity

/**
 * The SVIP renewal on offer: period in days, next price in cents, next date as yyyyMMdd.
 */
data class RenewProductBean(
        val vipPeriod: Int,
        val nextPrice: Int,
        val nextDate: Long
)
