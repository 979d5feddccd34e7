/*
 * Name and id pair that Parcelize makes Parcelable, so it can be put into an Android Bundle or
 * Intent.
 */
package com.galbevo.machine.entity

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class FaceTypeBean(
    val name: String,
    val id: Int
) : Parcelable
