package com.galbevo.commonbusiness.entity

import com.galbevo.commonbase.entity.BankCardResult
import com.tencent.cloud.huiyansdkocr.net.EXIDCardResult

/**
 * uri filepath 上传图片使用
 * backBean 上传图片时腾讯识别银行卡返回的结果
 */
data class UploadImgBackBean(
    var uri: String = "",
    var filepath: String = "",
    var backBean: BankCardResult? = null,
    var idCardFrontSide: EXIDCardResult? = null,
    var idCardBackSide: EXIDCardResult? = null
)
