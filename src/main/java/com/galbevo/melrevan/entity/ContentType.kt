/*
 * Same nullable name, id, ordinal shape as BrandType; every field mutable.
 */
package com.galbevo.melrevan.entity

data class ContentType(
        var name: String ?,
        var id: Int ?,
        var ordinal: Int?
)
