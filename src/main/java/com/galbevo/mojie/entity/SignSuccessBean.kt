/*
 * Immutable wrapper around one Long integral value, so equality compares only that value.
 */
package com.galbevo.mojie.entity

data class SignSuccessBean(
    val integral: Long
)
