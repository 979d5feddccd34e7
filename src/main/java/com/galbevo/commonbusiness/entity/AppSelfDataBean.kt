/*
 * Data holder carrying one mutable settlement amount stored as a Long.
 */
package com.galbevo.commonbusiness.entity

data class AppSelfDataBean(
        var settleAmount: Long
)
