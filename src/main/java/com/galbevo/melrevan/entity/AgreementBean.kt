/*
 * Immutable data class holding one non-null string named agreementUrL.
 */
package com.galbevo.melrevan.entity

data class AgreementBean(
        val agreementUrL :String
)
