/*
 * Wraps a single checkInPhoto string in a data class that compares by value.
 */
package com.pelviria.mobile.family.domain

data class NoticeIndex(
    val checkInPhoto: String
)
