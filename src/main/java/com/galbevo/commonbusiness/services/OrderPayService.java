package com.galbevo.commonbusiness.services;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * 订单支付模块对外提供的服务
 */
public interface OrderPayService extends IProvider {

}
