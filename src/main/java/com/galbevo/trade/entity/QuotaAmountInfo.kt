/*
 * Holds trade counts, sums and Double per-trade figures for today and for the month, with separate
 * scan copies.
 */
package com.galbevo.trade.entity

/**
 * Every field is a var defaulting to zero, so an empty instance can be filled field by field.
 */
data class QuotaAmountInfo(
        var monthTradePer: Double = 0.0,
        var monthTradeSum: Long = 0,
        var monthTrans: Long = 0,
        var scanMonthTradePer: Double = 0.0,
        var scanMonthTradeSum: Long = 0,
        var scanMonthTrans: Long = 0,
        var scanTodayTradePer: Double = 0.0,
        var scanTodayTradeSum: Long = 0,
        var scanTodayTrans: Long = 0,
        var todayTradePer: Double = 0.0,
        var todayTradeSum: Long = 0,
        var todayTrans: Long = 0
)
