/*
 * Read-only holder of a guide image URL, link URL, headline and isNeedTopTransparent flag.
 */
package com.galbevo.trade.entity

data class DrainageBean(
    val guideBackImgUrl: String,
    val guideLinkUrl: String,
    val headline: String,
    val isNeedTopTransparent: Boolean
)
