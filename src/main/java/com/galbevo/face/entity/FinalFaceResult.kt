/*
 * Immutable result pairing a numeric code and message with a PhotoResult payload.
 */
package com.galbevo.face.entity

data class FinalFaceResult(
    val code: Int,
    val msg: String,
    val result: PhotoResult
)
