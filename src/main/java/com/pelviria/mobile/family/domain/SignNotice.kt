/*
 * Carries a notice's title, content text and check-in type, all stored as plain strings.
 */
package com.pelviria.mobile.family.domain

data class SignNotice(
        val title: String,
        val content: String,
        val checkInType: String
)
