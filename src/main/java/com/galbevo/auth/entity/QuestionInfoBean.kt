/*
 * Pairs a question title with its content; both fields stay reassignable.
 */
package com.galbevo.auth.entity

data class QuestionInfoBean(
    var title: String,
    var content: String
)
