/*
 * Serializable order query result carrying orderStatus and payType as Int codes, with payMsg and
 * payTypeMsg kept as text.
 */
package com.galbevo.trade.entity

import java.io.Serializable

data class OrderQueryResult(
    var payOrderTime: String,
    var amount: Long,
    var payMsg: String,
    var payTypeMsg: String,
    var outTradeNo: String,
    var orderStatus: Int,
    var paySuccessTime: String,
    var payType: Int,
    var id: String) : Serializable
