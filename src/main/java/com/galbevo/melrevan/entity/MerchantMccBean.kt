/*
 * Carries an entry that an IPickerViewData picker can list, compared by all five fields.
 */
package com.galbevo.melrevan.entity

import com.contrarywind.interfaces.IPickerViewData

data class MerchantMccBean(
        val parent: Int,
        val name: String,
        val id: Int,
        val mcc: String,
        //是否特殊类目
        val special_flag: Boolean) : IPickerViewData {

    /**
     * Picker rows show name only; mcc and special_flag are not shown.
     */
    override fun getPickerViewText(): String {
        return this.name
    }
}
