/*
 * Merchant category entry that picker views can list, because IPickerViewData supplies each item's
 * display text.
 */
package com.galbevo.machine.entity

import com.contrarywind.interfaces.IPickerViewData

data class MerchantMccBean(
    val parent: Int,
    val name: String,
    val id: Int,
    val mcc: String,
    val special_flag: Boolean
): IPickerViewData {
    /**
     * Pickers show only the name; mcc, id, parent and special_flag never appear in the list text.
     */
    override fun getPickerViewText(): String {
        return name
    }
}
