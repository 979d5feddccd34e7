package com.galbevo.commonbase.entity

/**
 * Texts and switches of a TipMsgPopup.
 */
class TipMsgBean {
    var tipTitle: String = ""
    var tipContent: String = ""
    var tipSure: String = ""
    var tipCancel: String = ""
    var isNeedCancel: Boolean = true
    var isBackPressEnable: Boolean = true
}
