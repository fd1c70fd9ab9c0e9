/*
 * Holds an error's numeric code and message as an immutable value.
 */
package com.pelviria.mobile.family.domain

data class FamilyError(val code:Int,val msg:String)
