/*
 * Immutable update record; isUpdate is held as an Int rather than a Boolean, and version as an
 * Int.
 */
package com.galbevo.melrevan.entity

data class UpdateInfo(
        val createDate: String,
        val downloadUrl: String,
        val inVerName: String,
        val isUpdate: Int,
        val outVerName: String,
        val title: String,
        val updateContent: String,
        val version: Int
)
