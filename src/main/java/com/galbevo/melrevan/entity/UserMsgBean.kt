/*
 * Holds one user message and reports its msgType as the item type used by a multi-item list
 * adapter.
 */
package com.galbevo.melrevan.entity

import com.chad.library.adapter.base.entity.MultiItemEntity

data class UserMsgBean(
    var msgType: Int,
    var bgPicUrl: String,
    var isTop: Boolean,
    var isRead: Boolean,
    var personalMsgId: String,
    var title: String,
    var pushTime: String,
    var content: String,
    var summary: String,
) : MultiItemEntity {
    /**
     * Reads msgType on each access, so changing msgType changes the reported type.
     */
    override val itemType: Int
        get() = msgType

}
