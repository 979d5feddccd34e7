/*
 * Bundles face-verification state with two channel configurations and an optional WillVo, and
 * writes them to an Android Parcel. Booleans travel as ints, 1 for true and 0 for false. The
 * nested WillVo follows a presence int and is written inline, so the constructor must read every
 * value in writeToParcel's order.
 */
package com.galbevo.machine.entity

import android.os.Parcel
import android.os.Parcelable

data class WillFaceBean(
        var isFace: Boolean,//是否已人脸认证
        val isFaceType: FaceTypeBean,//通道类型配置
        val biometricsFlag: Boolean,//是否开启人脸代扣
        val channelType: FaceTypeBean,//通道配置,
        val willVo: WillVo?
) : Parcelable {
    /**
     * Both FaceTypeBean reads use !!, so a parcel lacking either one throws instead of producing a
     * bean.
     */
    constructor(parcel: Parcel) : this(
            parcel.readInt() != 0,
            parcel.readParcelable<FaceTypeBean>(FaceTypeBean::class.java.classLoader)!!,
            parcel.readInt() != 0,
            parcel.readParcelable<FaceTypeBean>(FaceTypeBean::class.java.classLoader)!!,
            parcel.readInt().takeIf { it != 0 }?.let { WillVo.CREATOR.createFromParcel(parcel) }) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if (isFace) 1 else 0)
        parcel.writeParcelable(isFaceType, 0)
        parcel.writeInt(if (biometricsFlag) 1 else 0)
        parcel.writeParcelable(channelType, 0)
        if (willVo != null) {
            parcel.writeInt(1)
            willVo.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<WillFaceBean> {
        override fun createFromParcel(parcel: Parcel): WillFaceBean {
            return WillFaceBean(parcel)
        }

        override fun newArray(size: Int): Array<WillFaceBean?> {
            return arrayOfNulls(size)
        }
    }
}
