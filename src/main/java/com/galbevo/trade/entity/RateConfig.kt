package com.galbevo.trade.entity

/**
 * 描述 : 获取交易卡费率信息
 **/
data class RateConfig(
        val discountCloudRate: Long,
        val discountCloudBigRate: Long,
        val discountCreditRate: Long,
        val discountDebitRate: Long,
        val discountTop: Long,
        val normalCloudRate: Long,
        val normalCloudBigRate: Long,
        val normalCreditRate: Long,
        val normalDebitRate: Long,
        val normalTop: Long,
        val payCardDayQuota: Long,
        val payCardMonthQuota: Long,
        val normalCloudMaxRate: Long,
        val payCardSingleQuota: Long,
        val scanDayQuota: Long,
        val scanMonthQuota: Long,
        val transDayQuota: Long,
        val transMonthQuota: Long,
        val normalWxAliRate: Long,
        val discountWxAliRate: Long,
        val debitCreditNowAmount: Long,
        val wxAliNowAmount: Long,
        val quickQrcodeNowAmount: Long,
        val quickQrcodeNowBigAmount: Long,
        val debitNowAmount: Long,
        val creditNowAmount: Long,
        val mobilePayNowAmount: Long
)
