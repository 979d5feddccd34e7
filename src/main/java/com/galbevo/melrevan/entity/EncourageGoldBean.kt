package com.galbevo.melrevan.entity

/**
 * @desc :我的奖励金实体
 */
data class EncourageGoldBean(
    val encourageAmount: Long,
    var isGate: Boolean,
    val encourageRecordId: String,
    val title: String,
    val createTime: String
)
