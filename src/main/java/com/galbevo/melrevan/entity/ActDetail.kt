/*
 * Mutable activity record holding banner, code, name, status, type, effective dates and counts.
 * Every field defaults to empty or zero, allowing no-argument construction.
 */
package com.galbevo.melrevan.entity

data class ActDetail(
    var acDetail: String = "",
    var actBannerUrl: String = "",
    var actCode: String = "",
    var actName: String = "",
    var actReferUrl: String = "",
    var actStatus: Int = 0,
    var actStatusMsg: String = "",
    var actType: Int = 0,
    var effectEndDate: String = "",
    var effectStarDate: String = "",
    var productType: String = "",
    var readNum: Int = 0,
    var sortNum: Int = 0,
    var extendColumn: String = ""
)
