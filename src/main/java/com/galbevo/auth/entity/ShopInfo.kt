/*
 * Holds three shop picture values, each alongside its matching URL field.
 */
package com.galbevo.auth.entity

data class ShopInfo(
    val cashierDeskPic: String,
    val shopGatePic: String,
    val shopInsidePlacePic: String,
    val cashierDeskPicUrl: String,
    val shopGatePicUrl: String,
    val shopInsidePlacePicUrl: String
)
