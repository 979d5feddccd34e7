/*
 * Immutable record of a resource name, type and version, all plain strings.
 */
package com.galbevo.commonbusiness.entity

data class ConfigVersionBean (
        val resName: String,
        val resType:String,
        val resVersion: String
    )
