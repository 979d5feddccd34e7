package com.galbevo.commonbusiness.services;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * 人脸识别模块对外提供的服务
 */
public interface FaceService extends IProvider {

}
