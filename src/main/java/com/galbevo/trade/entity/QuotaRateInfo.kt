/*
 * Bundles one RateConfig with lists of ScanCollect and TransCollect entries.
 */
package com.galbevo.trade.entity

data class QuotaRateInfo(
        val rateConfig: RateConfig,
        val scanCollect: List<ScanCollect>,
        val transCollect: List<TransCollect>
)
