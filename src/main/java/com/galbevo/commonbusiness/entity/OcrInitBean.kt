/*
 * Six required, immutable string values with no defaults, so each must be given when built.
 */
package com.galbevo.commonbusiness.entity

data class OcrInitBean(
    val openApiAppVersion: String,
    val orderNo: String,
    val openApiSign: String,
    val openApiUserId: String,
    val openApiNonce: String,
    val openWbAppId: String
)
