/*
 * Holds one province, city or district node that Gson fills from the "value" and "text" keys, with
 * its child zones nested below it.
 */
package com.galbevo.commonbusiness.entity

import com.contrarywind.interfaces.IPickerViewData
import com.google.gson.annotations.SerializedName

/**
 * 注释: 省市区信息
 */
data class ZoneInfo(
    var parent: Long? = 0,
    @SerializedName("value")
    var code: Long = 0,
    @SerializedName("text")
    var name: String = "",
    var id: Long = 0,
    var yl_code: Long = 0,
    var children: List<ZoneInfo>?
) : IPickerViewData {
    /**
     * The picker shows the zone's name as its label.
     */
    override fun getPickerViewText(): String {
        return this.name
    }
}
