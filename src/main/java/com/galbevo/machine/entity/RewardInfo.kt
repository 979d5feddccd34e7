/*
 * Immutable reward summary for one device; amounts and times are Long, except firstActiveTime,
 * which is a String.
 */
package com.galbevo.machine.entity

import com.galbevo.commonbase.entity.CommonEnum

data class RewardInfo(
    val activeTime: Long,
    val dealAmount: Long,
    val deviceType: CommonEnum,
    val merchantNo: String,
    val rewardRemark: String,
    val service: Long,
    val sn: String,
    val firstActiveTime: String,
    val totalReward: Long,
    val isActive: Boolean

)
