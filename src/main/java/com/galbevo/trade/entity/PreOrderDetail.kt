/*
 * Immutable, serializable record of one pre-order payment, holding its trade number, amount, pay
 * type and order time.
 */
package com.galbevo.trade.entity

import java.io.Serializable

data class PreOrderDetail(
    val dimensionCode: String,
    val outTradeNo: String,
    val amount: Long,
    val payType: Int,
    val payOrderTime: String
) : Serializable
