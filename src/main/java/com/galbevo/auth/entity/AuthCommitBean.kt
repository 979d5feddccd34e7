/*
 * Immutable holder for a binding result flag, its message and tip text.
 */
package com.galbevo.auth.entity

data class AuthCommitBean(
    val bindStatus: Boolean,
    val bindMsg: String,
    val tips: String
)
