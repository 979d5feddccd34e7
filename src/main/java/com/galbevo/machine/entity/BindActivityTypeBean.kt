/*
 * Mutable entry describing one activity option by plan id, numeric type and description.
 */
package com.galbevo.machine.entity

data class BindActivityTypeBean(
    var planId: String,
    var type: Int,
    var desc: String
)
