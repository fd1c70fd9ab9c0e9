/*
 * Groups one named district with the list of VideoInfo entries under it.
 */
package com.pelviria.mobile.family.domain

data class VideoArea(val districtName:String,
                     val equipments:List<VideoInfo>)
