/*
 * Serial-number entry in which only defaultLogin can change after construction; changing it also
 * changes equals and hashCode.
 */
package com.galbevo.machine.entity

import com.galbevo.commonbase.entity.CommonEnum

data class SnListBean(
    val merchantId: String,
    val sn: String,
    val name: String,
    val isBind: Boolean,
    var defaultLogin : Boolean,
    val channelType: CommonEnum
)
