package com.galbevo.melrevan.entity

/**
 * One SVIP plan: id, name, price in cents and period in days.
 */
data class SvipListBean(
        val id: String,
        val vipName: String?,
        val vipPrice: Long,
        val vipPeriod: Int
)
