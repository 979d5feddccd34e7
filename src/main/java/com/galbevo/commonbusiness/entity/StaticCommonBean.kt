package com.galbevo.commonbusiness.entity

import java.io.Serializable

/**
 * StaticBean 首页 协议 图片bean
 */
data class StaticCommonBean(
    val extendColumn: String,
    val remark: String,
    val resCategory: String,
    val resKey: String,
    val resName: String,
    val resProperty: Int,
    val resSortNum: String,
    val resType: Int,
    val merType: Int,
    val resValue: String
) : Serializable
