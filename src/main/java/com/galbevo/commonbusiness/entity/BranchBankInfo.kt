/*
 * Bank record whose fields all default to empty strings or false, so it can be built with no
 * arguments; being Serializable lets it be passed whole, and IPickerViewData lets a picker list it
 * directly.
 */
package com.galbevo.commonbusiness.entity

import com.contrarywind.interfaces.IPickerViewData
import java.io.Serializable

data class BranchBankInfo(
        val bank: String = "",

        val bankCode: String = "",

        val bankName: String = "",

        val cityCode: String = "",

        val isUse: Boolean = false,

        val provCode: String = "",

        val zbankCode: String = "",

        val zbankFullName: String = "",

        val zbankName: String = ""
) : Serializable, IPickerViewData {

    override fun getPickerViewText(): String {
        // The picker label comes from zbankName alone, so a default-built record shows empty text.
        return zbankName
    }
}
