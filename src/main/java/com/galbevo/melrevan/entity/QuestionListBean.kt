/*
 * Mutable FAQ entry whose type, brand and text may be null.
 */
package com.galbevo.melrevan.entity

/**
 * Data class equality compares all six fields, id included.
 */
data class QuestionListBean(var faqType: FaqType?,
                           var brandType: BrandType?,
                           var subject: String?,
                           var subSubject: String?,
                           var content: String?,
                           var id: Int)
