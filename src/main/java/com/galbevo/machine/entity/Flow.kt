/*
 * Parcelable deduction terms: free and deduction periods counted in days, a Long amount, and a
 * message that may be null.
 */
package com.galbevo.machine.entity

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class Flow(
    val freePeriodDays: Int,
    val deductAmt: Long,
    val deductPeriodDays: Int,
    val message: String?
) : Parcelable
