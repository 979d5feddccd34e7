/*
 * Immutable sign-in summary pairing two integer codes with a list of SignListObject entries.
 */
package com.galbevo.mojie.entity

data class SignListBean(
    val signDay: Int,
    val btnStatus: Int,
    val signDates: List<SignListObject>
)
