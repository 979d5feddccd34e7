package com.galbevo.melrevan.entity

import com.galbevo.commonbusiness.entity.PagingBean

/**
 * A paged list answer whose page sits under pageData.
 */
data class MsgPageBean<T>(
        val pageData: PagingBean<T>,
        val unreadNo: Int = 0
)
