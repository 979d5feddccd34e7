/*
 * Home activity entry whose status flag alone stays mutable after construction.
 */
package com.galbevo.melrevan.entity

import com.galbevo.commonbase.entity.CommonEnum

data class HomeActListBean(
    val activityDetail: String,
    val activityDesc: String,
    val activityType: CommonEnum,
    var status: Boolean
)
