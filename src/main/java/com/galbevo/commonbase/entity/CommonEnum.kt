package com.galbevo.commonbase.entity

import java.io.Serializable

/**
 * A coded value sent by the server: its numeric id and its display name.
 */
data class CommonEnum(
    var id: Int = 0,
    var name: String? = null
) : Serializable
