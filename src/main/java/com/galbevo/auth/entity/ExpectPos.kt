/*
 * Immutable data class holding one lockSn string, with value-based equality.
 */
package com.galbevo.auth.entity

data class ExpectPos(
    val lockSn: String
)
