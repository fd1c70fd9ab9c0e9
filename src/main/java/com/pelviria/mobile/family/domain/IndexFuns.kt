/*
 * Immutable value type grouping an integer id, a text string and an integer img; as a data class
 * it compares instances by all three fields.
 */
package com.pelviria.mobile.family.domain

data class IndexFuns(
        val id: Int,
        val text: String,
        val img: Int
)
