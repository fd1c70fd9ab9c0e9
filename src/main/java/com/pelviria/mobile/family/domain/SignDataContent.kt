/*
 * Pairs a title with a mutable, ordered list of content strings that callers may change in place.
 */
package com.pelviria.mobile.family.domain

data class SignDataContent(val title: String, val content: MutableList<String>)
