package com.galbevo.melrevan.entity

import i.g.a.a.a.e.a_2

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
): a_2{
    /**
     * The item type is msgType returned unchanged, so each msgType value becomes its own item
     * type.
     */
    override fun getItemType() = msgType
}
