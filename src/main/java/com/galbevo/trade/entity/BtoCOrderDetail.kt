package com.galbevo.trade.entity

/**
 * 订单详情
 */
data class BtoCOrderDetail(
    var amount: Long,               //支付金额
    var orderMsg: String,           //订单信息
    var payOrderTime: String,       //订单时间
    var payType: Int,               //付款方式
    var outTradeNo: String,         //外部订单编号
    var orderStatus: Int            //订单状态
)
