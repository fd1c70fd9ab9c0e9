/*
 * Immutable pairing of a phone number with a code; equality compares both.
 */
package com.pelviria.mobile.family.domain

data class VerifyCode( val phone:String,val code:String)
