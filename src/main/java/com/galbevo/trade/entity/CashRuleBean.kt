/*
 * Holds cash rule values, with every field defaulted so it needs no arguments.
 */
package com.galbevo.trade.entity

data class CashRuleBean(
    var cashFee: Long = 0,
    var cashFreezeAmt: Long = 0,
    var cashRatioLimit: String = "",
    var minSettleAmount: Long = 0,
    var taxPointRate: String = ""
)
