/*
 * Carries one achievement activity's terms in an Android Parcel: its ids, the deposit, reward and
 * required amount, required days and months, and two optional texts. writeToParcel and the
 * secondary constructor must agree field by field on order and type. CREATOR rebuilds instances,
 * and WillVo calls it directly for its nested copy.
 */
package com.galbevo.machine.entity

import android.os.Parcel
import android.os.Parcelable

data class SysVo(
        /**
         *
         * {
         *    "achieveId": "达标活动id",
         *     "deposit": "押金",
         *     "reward": "达标活动奖励",
         *     "reachAmount": "达标要求金额",
         *     "reachDays": "达标要求天数",
         *     "totalMonth": "约定还款月份"
         * }
         */

        val achieveId: Int,
        val deposit: Long,
        val reward: Long,
        val reachAmount: Long,
        val reachDays: Int,
        val totalMonth: Int,
        val bindTips: String?,
        val activeId: String?
) : Parcelable {
    /**
     * Reads fields in the same order that writeToParcel writes them. A reordered Long read would
     * yield wrong amounts without any error, and null strings come back as null.
     */
    constructor(parcel: Parcel) : this(
            parcel.readInt(),
            parcel.readLong(),
            parcel.readLong(),
            parcel.readLong(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readString(),
            parcel.readString()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(achieveId)
        parcel.writeLong(deposit)
        parcel.writeLong(reward)
        parcel.writeLong(reachAmount)
        parcel.writeInt(reachDays)
        parcel.writeInt(totalMonth)
        parcel.writeString(bindTips)
        parcel.writeString(activeId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SysVo> {
        override fun createFromParcel(parcel: Parcel): SysVo {
            return SysVo(parcel)
        }

        override fun newArray(size: Int): Array<SysVo?> {
            return arrayOfNulls(size)
        }
    }
}
