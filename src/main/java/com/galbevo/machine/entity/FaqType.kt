/*
 * Mutable, all-nullable name, id and ordinal triple, the same shape as ContentType but a separate
 * type.
 */
package com.galbevo.machine.entity

data class FaqType(
    var name: String?,
    var id: Int?,
    var ordinal: Int?
)
