/*
 * Groups first-step identity-card, name, gender and address values into one immutable record.
 */
package com.galbevo.auth.entity

import com.galbevo.commonbase.entity.CommonEnum

/**
 * Every property is non-null and has no default, so all twelve must be supplied when constructing
 * it.
 */
data class StepOne(
    val addressDetail: String,
    val biometricsFlag: Boolean,
    val bizCity: ZoneInfoOne,
    val bizProv: ZoneInfoOne,
    val idCardBackImg: String,
    val idCardFrontImg: String,
    val idCardFrontUrl: String,
    val idCardBackUrl: String,
    val idCardNo: String,
    val realName: String,
    val gender: CommonEnum,
    val acctValidRange: String
)
