/*
 * Holds one trade record: card and bank details, amounts and fees, settlement fields, status and
 * mode values typed as CommonEnum, and deduction timing.
 */
package com.galbevo.trade.entity

import com.galbevo.commonbase.entity.CommonEnum
import java.io.Serializable

/**
 * Each property is a mutable constructor var, so the generated equals, hashCode and copy cover all
 * of them. Only terminal may be null. Serializable lets instances go through Java serialization.
 */
data class TradeDetail(
    var amount: Long,
    var bank: String,
    var cardLastNum: String,
    var cardNum: String,
    var channel: CommonEnum,
    var deductCardFee: Long,
    var errMsg: String,
    var fee: Long,
    var isDeduct: Boolean,
    var merTradeTicketUrl: String,
    var signImagePath: String,
    var orderNo: String,
    var rsErrMsg: String,
    var settleAmount: Long,
    var settleBankCardNo: String,
    var settleBankName: String,
    var settleStatus: CommonEnum,
    var settleType: CommonEnum,//结算类型
    var merIsVip: CommonEnum,
    var channelType: CommonEnum,
    var terminal: String?,
    var transStatus: CommonEnum,
    var transMode: CommonEnum,
    var isUnFreeze: Boolean,
    var transTime: Long,
    var deductStartTime: Long,
    var deductEndTime: Long,
    var deductAmt: Long,
    var isSVipTrans: Boolean,
    var sVipDeductAmount: Long,
    var sVipDay: Int,
    var packageDealType: Int//套餐类型
) : Serializable
