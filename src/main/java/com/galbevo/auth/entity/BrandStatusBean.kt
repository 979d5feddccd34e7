/*
 * Immutable data class describing one channel: its type, settlement card, logo and whether adding
 * is allowed.
 */
package com.galbevo.auth.entity

import com.galbevo.commonbase.entity.CommonEnum

data class BrandStatusBean(
    val channelType: CommonEnum,
    val channelName: String,
    val enableAdd: Boolean,
    val settlementCard: String,
    val logoUrl: String
)
