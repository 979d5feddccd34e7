/*
 * One page of TradeInfo records with paging counters; data defaults to an empty list when omitted.
 */
package com.galbevo.trade.entity

import java.util.ArrayList

data class AccountDataBean(
    val data: List<TradeInfo> = ArrayList(),
    val dataTotal: Int,
    val pageTotal: Int,
    val pageIndex: Int,
    val pageSize: Int
)
