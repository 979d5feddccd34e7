package com.galbevo.auth.entity

/**
 * describe:银行卡信息
 *
 */
data class BankInfo(
    var bank: String = "",
    var cardNo: String = ""
)
