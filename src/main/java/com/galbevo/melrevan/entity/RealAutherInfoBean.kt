package com.galbevo.melrevan.entity

/**
 * One row of the certification requirements: its icon, title and description.
 */
data class RealAutherInfoBean(
        val res: Int,
        val title: String,
        val content: String
)
