/*
 * Immutable holder grouping an agreement number, face id, license and the open-API app, nonce,
 * signature and user values.
 */
package com.galbevo.face.entity

data class FaceInfoResult(
    val agreementNo: String,
    val faceId: String,
    val openApiAppId: String,
    val openApiAppVersion: String,
    val openApiNonce: String,
    val openApiSign: String,
    val openApiUserId: String,
    val license: String
)
