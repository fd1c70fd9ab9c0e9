/*
 * Holds one medicine entry as an immutable-by-default, serializable record.
 */
package com.pelviria.mobile.family.domain

import java.io.Serializable

/**
 * Java serialization throws unless MedicineDetailObj and TeacherObj are also Serializable; only
 * medicineId, mDate and isShowDate can be reassigned.
 */
data class MedicineObj(
    val remark: String,
    var medicineId: String,
    val medicinePicture: String,
    val shouldTakenTime: String,
    val patriarchName: String,
    val isTaken: String,
    val weekName: String,
    val isShow: String,
    val createdAt: String,
    val updatedAt: String,
    val medicineDetailList: List<MedicineDetailObj>,
    val teacherObj: TeacherObj,


    var mDate: String,
    var isShowDate: Boolean
) : Serializable
