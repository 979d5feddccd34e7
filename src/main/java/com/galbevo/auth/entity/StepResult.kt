/*
 * Bundles the four step records with merchant and channel values into one result.
 */
package com.galbevo.auth.entity

import com.galbevo.commonbase.entity.CommonEnum

/**
 * Only step has a default, which is 1, and every property is a reassignable var.
 */
data class StepResult(
    var step: Int = 1,
    var stepOne: StepOne,
    var stepTwo: StepTwo,
    var stepThree: StepThree,
    var stepFour: StepFour,
    var merchantType: CommonEnum,
    var channelType: CommonEnum,
    var channelTypeName: String,
    var isForceUpdateCompany3Pictures: Boolean
)
