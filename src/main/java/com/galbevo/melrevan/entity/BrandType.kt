/*
 * Data class with three mutable, nullable fields: name, id and ordinal.
 */
package com.galbevo.melrevan.entity

data class BrandType(
        var name: String?,
        var id: Int?,
        var ordinal: Int?
)
