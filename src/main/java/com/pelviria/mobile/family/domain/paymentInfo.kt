/*
 * Immutable holder for one trade status string, compared by value.
 */
package com.pelviria.mobile.family.domain

data class paymentInfo(
        val tradeStatus: String
)
