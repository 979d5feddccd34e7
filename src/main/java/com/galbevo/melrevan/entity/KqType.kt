/*
 * Holds a mutable, nullable name, ordinal and id with value-based equality.
 */
package com.galbevo.melrevan.entity

data class KqType(var name: String?, var ordinal: Int?, var id: Int?)
