/*
 * Immutable contact record of four strings; equality compares all four fields.
 */
package com.pelviria.mobile.family.domain

data class Contact(val name:String,val image:String,val mobile:String,val role:String)
