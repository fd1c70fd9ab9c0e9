/*
 * Immutable VIP details that keep expiry as strings next to an Int isExpire flag.
 */
package com.pelviria.mobile.family.domain

data class VideoVipInfo(val name:String,val phone:String,val image:String,val expireTime:String,val isExpire:Int,val surplusDays:String)
