/*
 * Groups nine immutable values; notice is typed Any, unlike the other eight, so readers must cast
 * it.
 */
package com.pelviria.mobile.family.domain

data class HomeIndexNew(
    val classInfo: ClassInfo,
    val notice: Any,
    val videoInfo: HomeVideoInfo,
    val homework: HomeworkIndex,
    val studentInfo: MineInfo,
    val patriarchInfo: PatriarcheInfo,
    val campusInfo: CampusIndex,
    val classNews: ClassStyle,
    val signNotice: List<SignNotice>
)
