/*
 * Serializable order detail pairing an amount and pay type with order numbers and a QR code URL.
 */
package com.galbevo.trade.entity

import java.io.Serializable

data class CtoBOrderDetail(
    var amount: Long,
    var payOrderTime: String,
    var orderNo: String,
    var payType: Int,
    var payQrCodeUrl: String,
    var outTradeNo: String
) : Serializable
