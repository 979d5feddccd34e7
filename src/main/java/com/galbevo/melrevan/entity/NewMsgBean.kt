/*
 * Immutable holder pairing an unread message count with one message's details.
 */
package com.galbevo.melrevan.entity

data class NewMsgBean(
        val unreadNo: Int,
        val activityVo: NewOneMsgBean
)
