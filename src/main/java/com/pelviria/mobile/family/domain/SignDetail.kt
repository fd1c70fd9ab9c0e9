/*
 * Keeps message id strings alongside sign records as two separate mutable lists, with nothing
 * tying their sizes together.
 */
package com.pelviria.mobile.family.domain

data class SignDetail(
        val messageId: MutableList<String>,
        val signData: MutableList<SignData>
)
