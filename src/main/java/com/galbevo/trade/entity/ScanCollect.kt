package com.galbevo.trade.entity

/**
 * 描述 : 获取扫码收款限额
 **/
data class ScanCollect(
        val payChannel: String,
        val payProduct: String,
        val singleDayTransLimitAmount: Long,
        val singleMonthTransLimitAmount: Long,
        val singlePayTransLimitAmount: Long,
        val singlePayTransLimitMinAmount: Long

)
