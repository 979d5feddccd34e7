package com.galbevo.auth.entity

/**
 * 营业执照识别结果
 */
data class BusinessLicenseBean (
    val termStart: String,  //营业期限自
    val address: String,  //地址
    val areaName: String,   //区域名称
    val regCapiDesc: String,  //注册资本
    val scope: String,  //经营范围
    val belongOrg: String,  //登记机关
    val name: String,    //商户名称
    val operName: String,  //法人
    val isContinue: String,   //是否长期有效
    val econKind: String,  //公司类型
    val termEnd: String,   //营业期限止
    val creditNo: String    //统一社会信用代码
)
