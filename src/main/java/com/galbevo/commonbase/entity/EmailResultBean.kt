package com.galbevo.commonbase.entity

/**
 * Answer of the personal-data export: the server's message.
 */
data class EmailResultBean(
    val msg: String?
)
