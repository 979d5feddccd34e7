/*
 * A flat zone record with a code, a name and a parent code, and no nested children.
 */
package com.galbevo.commonbusiness.entity

data class ZoneInfoS(
    val code: Long,
    val name: String,
    val parent: Long
)
