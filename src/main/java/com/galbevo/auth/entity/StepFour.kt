/*
 * Carries sn, merchant names and face settings; only deviceType may be null.
 */
package com.galbevo.auth.entity

import com.galbevo.commonbase.entity.CommonEnum

data class StepFour(
    val sn: String,
    val merchantName: String,
    val shorName: String,
    val deviceType: CommonEnum?,
    val isFaceType: CommonEnum,
    val isFace: Boolean
)
