/*
 * Immutable user record with id, token, code, numeric status and phone, none nullable.
 */
package com.galbevo.machine.entity

data class ChangeUser(
    val id: String,
    val token: String,
    val code: String,
    val status: Int,
    val phone: String
)
