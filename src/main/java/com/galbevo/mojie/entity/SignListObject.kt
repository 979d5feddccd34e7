/*
 * Immutable per-date record: week and date strings plus four integer fields, compared by value.
 */
package com.galbevo.mojie.entity

data class SignListObject(
    val week: String,
    val signStatus: Int,
    val integralNum: Int,
    val signDate: String,
    val relativeType: Int,
    val packStatus: Int
)
