/*
 * Holder of optional tips text, which defaults to empty when omitted but can still be null.
 */
package com.galbevo.machine.entity

data class BindSnBean(
    val tips: String? = ""
)
