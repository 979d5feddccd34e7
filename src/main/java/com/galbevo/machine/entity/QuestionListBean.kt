/*
 * Mutable FAQ entry in which every field except id may be null.
 */
package com.galbevo.machine.entity

data class QuestionListBean(
    var faqType: FaqType?,
    var brandType: BrandType?,
    var subject: String?,
    var subSubject: String?,
    var content: String?,
    var id:Int
)
