package com.galbevo.auth.entity

/**
 * 商户是否已存在
 */
data class RepeatBean(
    val isExists: Boolean,
    val msg: String
)
