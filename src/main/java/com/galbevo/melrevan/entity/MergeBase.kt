package com.galbevo.melrevan.entity

/**
 * Merged-entry answer: the totals (sum) and the page of records (vos).
 */
data class MergeBase<T>(
        val sum: MergeSumBean,
        val vos: T
)
