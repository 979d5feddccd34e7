/*
 * Pairs a month label, kept as a string, with a deal amount held as a Long.
 */
package com.galbevo.machine.entity

data class EffectiveTransBean(
    val month: String,
    val dealAmount: Long
)
