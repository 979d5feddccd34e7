package com.galbevo.auth.entity

/**
 * 身份证OCR识别结果
 */
data class IdCardResult(
    var name: String = "",
    var idcard: String = "",
    var validDate: String = "",
    var sex: String = ""
)
