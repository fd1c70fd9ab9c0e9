/*
 * Holds two Int flags, isOnline and isExpire, compared by value as a data class.
 */
package com.pelviria.mobile.family.domain

data class VideoVipState(val isOnline:Int,val isExpire:Int)
