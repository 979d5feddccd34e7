/*
 * Mutable holder of a free-market flag plus two nullable lists of activity options, one for
 * deposit and one for first deal.
 */
package com.galbevo.machine.entity

data class BindActivityInfo(
    var configFreeMarket: Boolean,
    var depositMarketList: List<BindActivityTypeBean>?,
    var firstDealMarketList: List<BindActivityTypeBean>?
)
