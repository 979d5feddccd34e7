package com.galbevo.trade.entity

/**
 * 提现规则；manageRate 为税点比例，如 0.06 即 6%
 */
data class WithdrawRule(
    var manageRate: Double = 0.0
)
