package com.galbevo.trade.entity

/**
 * 展示每个渠道的单笔额度，月限额，单日限额
 * @param payChannel 支付渠道
 * @param payProduct 支付产品
 * @param singleDayTransLimitAmount 单日交易限额
 * @param singleMonthTransLimitAmount 单月交易限额
 * @param singlePayTransLimitAmount 单笔交易限额-最大值
 * @param singlePayTransLimitMinAmount 单笔交易限额-最小值
 */
data class TransCollect (val payChannel: String,
                   val payProduct: String,
                   val singleDayTransLimitAmount: Long,
                   val singleMonthTransLimitAmount: Long,
                   val singlePayTransLimitAmount: Long,
                   val singlePayTransLimitMinAmount: Long)
