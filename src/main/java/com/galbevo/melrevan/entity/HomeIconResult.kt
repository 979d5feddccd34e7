/*
 * Serializable holder of icon entries, defaulting to an empty mutable list.
 */
package com.galbevo.melrevan.entity

import java.io.Serializable

data class HomeIconResult(var iconList: MutableList<IconInfoBean> = mutableListOf()) :
    Serializable {
}
