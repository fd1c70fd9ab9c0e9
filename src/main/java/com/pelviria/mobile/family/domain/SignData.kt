/*
 * Holds one sign record: status, date, photo path string and titled content, all strings except
 * the content.
 */
package com.pelviria.mobile.family.domain

data class SignData(
        val signStatus: String,
        val signDate: String,
        val checkinPhoto: String,
        val signContent: SignDataContent
)
