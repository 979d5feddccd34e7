package com.galbevo.commonbase.entity

import java.io.Serializable

/**
 * A recognized bank card: bank id, bank name and card number.
 */
data class BankCardResult(
    var bankId: String? = null,
    var bankName: String = "",
    var bankcardNo: String? = null
) : Serializable
