/*
 * Mutable name, id and ordinal triple where every field is nullable, so readers must handle null.
 */
package com.galbevo.machine.entity

data class ContentType(
    var name: String?,
    var id: Int?,
    var ordinal: Int?
)
