/*
 * Immutable record of one received coupon, with every time and day field kept as an unparsed
 * string.
 */
package com.galbevo.machine.entity

data class CollectionRecord(
    val receiveTime: String,
    val couponEndTime: String,
    val couponName: String,
    val couponStartTime: String,
    val couponDay: String
)
