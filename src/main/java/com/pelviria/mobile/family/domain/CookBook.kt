/*
 * Pairs recipe text with an integer food type; equality compares both.
 */
package com.pelviria.mobile.family.domain

data class CookBook(val content:String,val foodType:Int)
