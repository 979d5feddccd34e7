/*
 * Immutable record of a photo string with its name and id number.
 */
package com.galbevo.face.entity

data class PhotoResult(
    val photo: String,
    val name: String,
    val idNo: String
)
