/*
 * Mutable product type and name pair, defaulting to zero and empty.
 */
package com.galbevo.melrevan.entity

data class ActProductInfo(
    var productType: Int = 0,
    var productName: String = ""
)
