package com.galbevo.commonbusiness.services;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * 合伙人模块对外提供的服务
 */
public interface PartnerService extends IProvider {

}
