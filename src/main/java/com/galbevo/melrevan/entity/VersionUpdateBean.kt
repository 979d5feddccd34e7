/*
 * Carries the details of a version update and lets Android pass them between components inside a
 * Parcel. writeToParcel and Creator.createFromParcel must handle the fields in the same order:
 * five strings, then the int.
 */
package com.galbevo.melrevan.entity

import android.os.Parcel
import android.os.Parcelable

data class VersionUpdateBean(
    val outVerName: String,
    val inVerName: String,
    val title: String,
    val updateContent: String,
    val createDate: String,
    val version: Int
) : Parcelable {

    /**
     * Fields are written in constructor order. createFromParcel reads them back in that exact
     * order, so reordering either side puts values into the wrong fields.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {

        parcel.writeString(this.outVerName)
        parcel.writeString(this.inVerName)
        parcel.writeString(this.title)
        parcel.writeString(this.updateContent)
        parcel.writeString(this.createDate)
        parcel.writeInt(version)

    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<VersionUpdateBean> {

        override fun createFromParcel(source: Parcel): VersionUpdateBean {
            // Each !! throws if the parcel holds null where a non-null string is expected.
            return VersionUpdateBean(
                source.readString()!!,
                source.readString()!!,
                source.readString()!!,
                source.readString()!!,
                source.readString()!!,
                source.readInt()
            )
        }

        override fun newArray(size: Int): Array<VersionUpdateBean?> {
            return arrayOfNulls(size)
        }

    }

    companion object {
        /**
         * JvmField makes CREATOR a static field, which Android looks up by that name when
         * unparceling.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<VersionUpdateBean> = Creator()
    }


}
