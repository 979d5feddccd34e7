/*
 * Mutable place record pairing an ad code and address with city and province ZoneInfoS values.
 */
package com.galbevo.commonbusiness.entity

 data class PlaceInfoBean (

    var adCode: String,

    var address: String,

    var city: ZoneInfoS,

    var prov: ZoneInfoS
 )
