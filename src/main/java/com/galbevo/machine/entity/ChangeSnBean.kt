/*
 * Immutable wrapper that carries exactly one non-null ChangeUser.
 */
package com.galbevo.machine.entity

data class ChangeSnBean(
    val user: ChangeUser
)
