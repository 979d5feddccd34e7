/*
 * Mutable record whose nullable strings default to empty and commit to false.
 */
package com.galbevo.auth.entity

data class MccBeanResult(
    var name: String? = "",
    var id: String? = "",
    var commit: Boolean = false,
    var mccName: String? = ""
)
