/*
 * Carries license details as ten required values plus nine o-prefixed var strings that default to
 * empty, so callers may omit them at construction and assign them later.
 */
package com.galbevo.auth.entity

/**
 * Data-class equals and hashCode include the var fields, so changing one alters the object's hash.
 */
data class BusinessLicense(
    // 营业执照
    val businessCreditLicensePic: String,
    val businessCreditLicensePicUrl: String,
    val businessLicenseName: String,
    val businessLicenseNo: String,
    val businessLicenseStartDate: String,
    val businessLicenseEndDate: String,
    val bussinessLicenseAddress: String,
    val businessScope: String,
    val isSelf: Boolean,
    val mccCode: String,

    var oAcctFrontImg: String = "",
    var oAcctBackImg: String = "",
    var oPrivateAuthImg: String = "",
    var oPersonAcctValidRange: String = "",
    var oPersonAcctNo: String = "",
    var oPersonName: String = "",
    var oAcctFrontUrl: String = "",
    var oAcctBackUrl: String = "",
    var oPrivateAuthUrl: String = "",
)
