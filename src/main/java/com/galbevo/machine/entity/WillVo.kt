/*
 * Holds signing state, a sign URL, display texts and an optional nested SysVo and Flow, and writes
 * them into an Android Parcel. Each nullable object follows a presence int, 1 when present and 0
 * when absent, which the constructor checks before reading it. Write order and read order must
 * therefore match exactly.
 */
package com.galbevo.machine.entity

import android.os.Parcel
import android.os.Parcelable

data class WillVo(
        /**
         * 已签约
         * sign
         *
         * 需签约
         * sign
         */
        val isSign: Boolean,
        /**
         * 可跳转签约页面
         * Will
         *
         * 不可跳转签约页面
         * Will
         */
        val isWill: Boolean,
        /**
         * 签约 url
         *
         * 签约状态
         * signUrl
         */
        val signUrl: String?,
        val bindTips: String?,

        val richText: String?,
        val sysVo: SysVo?,
        val flow: Flow?
) : Parcelable {
    /**
     * A zero presence int skips the nested read entirely, leaving sysVo or flow null and the
     * parcel positioned on the next value.
     */
    constructor(parcel: Parcel) : this(
            parcel.readInt() != 0,
            parcel.readInt() != 0,
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readInt().takeIf { it != 0 }?.let { SysVo.CREATOR.createFromParcel(parcel) },
            parcel.readInt().takeIf { it != 0 }?.let { parcel.readParcelable<Flow>(Flow::class.java.classLoader) }) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if (isSign) 1 else 0)
        parcel.writeInt(if (isWill) 1 else 0)
        parcel.writeString(signUrl)
        parcel.writeString(bindTips)
        parcel.writeString(richText)
        if (sysVo != null) {
            parcel.writeInt(1)
            sysVo.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        // Unlike sysVo, flow is written with writeParcelable, which adds its class name, so it is
        // read back with readParcelable rather than a CREATOR.
        if (flow != null) {
            parcel.writeInt(1)
            parcel.writeParcelable(flow, 0)
        } else {
            parcel.writeInt(0)
        }

    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<WillVo> {
        override fun createFromParcel(parcel: Parcel): WillVo {
            return WillVo(parcel)
        }

        override fun newArray(size: Int): Array<WillVo?> {
            return arrayOfNulls(size)
        }
    }
}
