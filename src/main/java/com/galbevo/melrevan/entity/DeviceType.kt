/*
 * Constructor order is name, ordinal, id, kqType, unlike BrandType's name-id-ordinal.
 */
package com.galbevo.melrevan.entity

data class DeviceType(
        var name: String?,
        var ordinal: Int?,
        var id: Int?,
        var kqType: KqType?
)
