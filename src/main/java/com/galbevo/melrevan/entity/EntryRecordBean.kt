/*
 * Immutable record of one withdrawal: order number, creation time, settled amount and status.
 */
package com.galbevo.melrevan.entity

import com.galbevo.commonbase.entity.CommonEnum

data class EntryRecordBean(
    //订单号
    val drawOrderNo: String,
    //时间
    val createTime: String,
    //提现金额
    val settleAmount: Long,
    //提现状态
    val settleStatus: CommonEnum,
)
