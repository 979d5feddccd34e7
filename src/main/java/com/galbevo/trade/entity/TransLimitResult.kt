package com.galbevo.trade.entity

/**
 * 单笔限额（分）与交易服务时间（小时）
 */
data class TransLimitResult(
    val singlePayTransLimitAmount: Long,
    val singlePayTransLimitMinAmount: Long,
    val singleDayTransLimitStartTime: String,
    val singleDayTransLimitEndTime: String
)
