package com.galbevo.auth.entity

/** 营业执照识别结果
 */
data class LicenseOrcResult(
    val licenseName: String,    //公司名称
    val licenseImg: String,  //本地照片地址
    val licenseRegNo: String,  //统一信用代码
    val businessScope: String,  //业务范围
    val license_reg_time: String, //营业期限自
    val license_valid_time: String, //营业期限至
    val license_address: String    //经营地址
)
