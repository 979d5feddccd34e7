/*
 * Carries one trade receipt's values as strings plus two CommonEnum channel fields; only
 * merTradeTicketUrl is a var, defaulting to empty so it can be set after construction.
 */
package com.galbevo.trade.entity

import com.galbevo.commonbase.entity.CommonEnum

data class TradeTickerInfo(
    var merTradeTicketUrl : String = "",
    val transTime: String,
    val orderAmount: String,
    val orderStatue: String,
    val cupsMerchantName: String,
    val signImagePath: String,
    val cardId: String,
    val orderStatus: String,
    val cupsMerchantId: String,
    val transCategory: String,  //交易品类
    val payChannel: CommonEnum,
    val channelType: CommonEnum,
    val txnId : String,
)
