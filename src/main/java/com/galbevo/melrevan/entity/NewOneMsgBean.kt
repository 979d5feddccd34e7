/*
 * Immutable message record; source and type are plain integer codes.
 */
package com.galbevo.melrevan.entity

data class NewOneMsgBean(
        val summary: String,
        val title: String,
        val content: String,
        val msgSource: Int,
        val msgType: Int
)
