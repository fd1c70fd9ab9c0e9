/*
 * One Serializable video device entry, the item type that VideoArea lists.
 */
package com.pelviria.mobile.family.domain

import java.io.Serializable

/**
 * name and equipmentStatus are var, so changing them also changes equals and hashCode, which
 * breaks lookup if the object is a HashSet member or HashMap key.
 */
data class VideoInfo(val id: String,
                     var name: String, val coverPic: String,
                     var equipmentStatus: Int,
                     val machineId: String, val serialNum: String,
                     val playUrl: String,
                     val channelNo: String) : Serializable
