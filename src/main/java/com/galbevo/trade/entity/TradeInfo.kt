/*
 * Holds one card trade as an immutable value: amount and two times as Long, card number and id as
 * text, and channel and status values as CommonEnum, of which only merIsVip may be null.
 */
package com.galbevo.trade.entity

import com.galbevo.commonbase.entity.CommonEnum

data class TradeInfo(
    val amount: Long,
    val cardNum: String,
    val channel: CommonEnum,
    val createTime: Long,
    val entryMode: CommonEnum,
    val id: String,
    val merIsVip: CommonEnum?,
    val isDeduct: Boolean,
    val isSuccess: Int,
    val settleType: CommonEnum,
    val transStatus: CommonEnum,
    val transMode: CommonEnum,
    val transTime: Long,
    val isSVipTrans: Boolean
)
