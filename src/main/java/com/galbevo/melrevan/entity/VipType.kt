/*
 * Groups a name, ordinal and id, any of which may be null.
 */
package com.galbevo.melrevan.entity

data class VipType(
    var name: String?,
    var ordinal: Int?,
    var id: Int?
)
