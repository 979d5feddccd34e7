/*
 * Immutable totals record; amount, monthAmount and count are held as Long.
 */
package com.galbevo.melrevan.entity

data class TodayTransBean(
        val amount: Long,
        val monthAmount: Long,
        val count: Long,
        val message: String
)
