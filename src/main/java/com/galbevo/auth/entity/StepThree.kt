/*
 * Holds a real name with a credit-card number, image and URL as one immutable record.
 */
package com.galbevo.auth.entity

data class StepThree(
    val realName: String,
    val creditCardImg: String,
    val creditCardUrl: String,
    val creditCardNo: String
)
