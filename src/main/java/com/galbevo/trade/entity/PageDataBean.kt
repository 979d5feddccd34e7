/*
 * Read-only wrapper pairing an AccountDataBean page with successAmount and successNo Long values.
 */
package com.galbevo.trade.entity

data class PageDataBean(
    val pageData: AccountDataBean,
    val successAmount: Long,
    val successNo: Long
)
