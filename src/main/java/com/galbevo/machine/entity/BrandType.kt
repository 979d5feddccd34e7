/*
 * Mutable brand record in which name, id and ordinal are all nullable.
 */
package com.galbevo.machine.entity

data class BrandType(
    var name: String?,              // 品牌名称
    var id: Int?,                   // id
    var ordinal: Int?
)
