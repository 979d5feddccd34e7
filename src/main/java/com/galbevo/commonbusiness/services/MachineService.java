package com.galbevo.commonbusiness.services;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * 机器模块对外提供的服务
 */
public interface MachineService extends IProvider {

}
