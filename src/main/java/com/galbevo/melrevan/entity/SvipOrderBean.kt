/*
 * Immutable record of one order, holding its type as a nested SvipTypeBean.
 */
package com.galbevo.melrevan.entity

data class SvipOrderBean(
        val vipPrice: Long,
        val vipType: SvipTypeBean,
        val orderStatus: Int,
        val vipName: String,
        val createTime: String
)
