/*
 * Mutable message record that serves as a multi-type list item, with its view type taken from
 * msgType.
 */
package com.galbevo.melrevan.entity

import com.chad.library.adapter.base.entity.MultiItemEntity

data class SysMsgBean(var summary: String,
                      var msgType: Int,
                      var bgPicUrl: String,
                      var activeStatus: Int,
                      var pushTime: String,
                      var isTop: Boolean,
                      var isRead: Boolean,
                      var id: String,
                      var title: String,
                      var content: String
): MultiItemEntity{
    /**
     * The getter reads msgType on each access, so reassigning msgType changes the item type the
     * adapter sees.
     */
    override val itemType get() = msgType
}
