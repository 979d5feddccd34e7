/*
 * Mutable login result whose token, id, code and status default to empty or zero.
 */
package com.galbevo.commonbusiness.entity

data class LoginResult(
        var token: String = "",

        var id: String = "",

        var code: String = "",

        var status: Int = 0
)
