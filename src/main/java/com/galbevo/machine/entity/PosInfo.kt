/*
 * Immutable device record holding its batch, bind state and time, owner IDs and serial number.
 */
package com.galbevo.machine.entity

import com.galbevo.commonbase.entity.CommonEnum
import java.io.Serializable

/**
 * Java serialization of this class also requires CommonEnum to be Serializable.
 */
data class PosInfo(
    val batchId: Long,
    val bindTime: Long,
    val createTime: Long,
    val deviceType: CommonEnum,
    val employeeId: String,
    val id: String,
    val isBind: Boolean,
    val merchantId: String,
    val model: Int,
    val orgId: String,
    val sn: String
) : Serializable
