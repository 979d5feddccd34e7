/*
 * Gives the tab bar a fixed title; both icon getters return 0, so each tab shows text only.
 */
package com.galbevo.melrevan.entity

import com.flyco.tablayout.listener.CustomTabEntity

/**
 * A text-only tab of a CommonTabLayout.
 */
class HomeTabBean(private val title: String) : CustomTabEntity {

    override fun getTabTitle(): String = title

    override fun getTabSelectedIcon(): Int = 0

    override fun getTabUnselectedIcon(): Int = 0
}
