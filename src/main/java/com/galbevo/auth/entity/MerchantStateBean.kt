package com.galbevo.auth.entity

/**
 * 获取认证状态
 */
data class MerchantStateBean(
    val merchantCode: String,
    val merchantId: String,
    val authCode: Int,
    val desc: String
)
