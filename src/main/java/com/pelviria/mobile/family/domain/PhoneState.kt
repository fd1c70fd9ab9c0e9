/*
 * Wraps one integer field, isShow, as its only state.
 */
package com.pelviria.mobile.family.domain

data class PhoneState(
    val isShow: Int
)
