package com.galbevo.commonbusiness.entity

import java.io.Serializable

/**
 * 协议 首页运营图片 首页icon
 */
data class StaticResources(
    var protocolList: List<StaticCommonBean> = mutableListOf(),
    var homePageCarouselList: List<StaticCommonBean>?,
    var descList: List<StaticCommonBean> = mutableListOf(),
    var appHomeIconList: List<StaticCommonBean> = mutableListOf()
) : Serializable
