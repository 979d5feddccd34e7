/*
 * Immutable entry that IPickerViewData pickers list by name alone, so duplicate names look
 * identical there.
 */
package com.galbevo.auth.entity

import com.contrarywind.interfaces.IPickerViewData

data class MerchantMccBean(
    val parent: Int,
    val name: String,
    val id: Int,
    val mcc: String,
    val special_flag: Boolean  //是否特殊行业
): IPickerViewData {
    override fun getPickerViewText(): String {
        return name
    }
}
