package com.galbevo.commonbusiness.services;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * 首页模块对外提供的服务
 */
public interface MainService extends IProvider {

}
