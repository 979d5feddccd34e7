package com.galbevo.melrevan.entity

import java.io.Serializable

data class IconInfoBean@JvmOverloads constructor(
    //图标所属平台
    var platform: Int = 0,
    //图片地址
    var iconUrl: String = "",
    //图标名称
    var iconName: String = "",
    //图标性质
    var property: Int = 0,
    //红点提醒内容
    var noticeFlagMsg: String = "",
    //跳转的地址
    var skipUrl: String = "",
    //图标排序
    var sortNum: Int = 0,
    //图标红点提醒
    var noticeFlag: Int = 0,
    //图标所属类型
    var iconType: Int = 0,
    //图标位置
    var iconLocation: Int = 0,
) : Serializable
