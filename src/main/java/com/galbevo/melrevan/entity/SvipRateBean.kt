package com.galbevo.melrevan.entity

/**
 * rateConfig is nullable and mutable, so readers must handle a missing config.
 */
data class SvipRateBean(var rateConfig: RateConfig?)
