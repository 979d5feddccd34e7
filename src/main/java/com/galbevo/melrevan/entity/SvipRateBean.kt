/*
 * Mutable holder whose nullable RateConfig may be absent or reassigned later.
 */
package com.galbevo.melrevan.entity

import com.galbevo.trade.entity.RateConfig

data class SvipRateBean(var rateConfig: RateConfig?)
