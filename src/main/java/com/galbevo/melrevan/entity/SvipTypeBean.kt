/*
 * Immutable value record; data class equality compares all four fields.
 */
package com.galbevo.melrevan.entity

data class SvipTypeBean(val name: String,
                        val id: Long,
                        val desc: String,
                        val ordinal: Long
)
