package com.galbevo.melrevan.entity

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * One SVIP plan: id, name, price in cents and period in days; itemType picks its row layout (1 to 3).
 */
data class SvipListBean(
        val id: String,
        val vipName: String?,
        val vipPrice: Long,
        val vipPeriod: Int,
        override val itemType: Int
) : MultiItemEntity
