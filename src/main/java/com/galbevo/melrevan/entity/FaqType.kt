/*
 * Mutable FAQ type with a nullable name, id and ordinal.
 */
package com.galbevo.melrevan.entity

data class FaqType(var name: String?, var id: Int?, var ordinal: Int?) {
}
