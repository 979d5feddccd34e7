/*
 * Immutable coupon details with amounts held as Long; couponStartTime is an Int, while
 * couponEndTime and deadline_time are strings.
 */
package com.galbevo.machine.entity

data class CouponInfo(
    val couponEndTime: String,
    val reachAmount: Long,
    val amount: Long,
    val showFlag: Boolean,
    val showRecord: Boolean,
    val statisticsDay: String,
    val couponDay: String,
    val couponStartTime: Int,
    val deadline_time: String,
    val coupon_status: Int
)
