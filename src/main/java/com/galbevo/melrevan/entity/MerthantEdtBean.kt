package com.galbevo.melrevan.entity

/**
 * Merchant upgrade review: third-party status and the reviewer's remark.
 */
data class MerthantEdtBean(
        val tripartiteStatus: Int,
        val remark: String?
)
