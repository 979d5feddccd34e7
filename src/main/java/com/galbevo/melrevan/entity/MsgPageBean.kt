package com.galbevo.melrevan.entity

import com.galbevo.commonbusiness.entity.PagingBean

/**
 * A paged list answer whose page sits under pageData, with the unread count (messages) or the
 * encouragement gold totals (gold records) beside it.
 */
data class MsgPageBean<T>(
        val pageData: PagingBean<T>,
        val unreadNo: Int,
        val todayEncourageAmount: Int,
        val allEncourageAmount: Int
)
