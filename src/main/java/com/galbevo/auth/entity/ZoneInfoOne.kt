/*
 * Holds one zone entry: a name, a code and an optional parent code.
 */
package com.galbevo.auth.entity

data class ZoneInfoOne(
    val name: String,
    val code: Long,
    val parent: Long?
)
