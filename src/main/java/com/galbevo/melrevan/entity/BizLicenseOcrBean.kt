package com.galbevo.melrevan.entity

/**
 * @desc :营业执照 OCR bean
 */
data class BizLicenseOcrBean(
    val personName: String,
    val licenseName: String,
    val licenseRegNo: String,
    val isSelf: Boolean
)
