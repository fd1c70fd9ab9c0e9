/*
 * Holds one student's record; as a data class, equality, hashCode and copy use every constructor
 * field, and Serializable lets Java serialization write the whole object.
 */
package com.pelviria.mobile.family.domain

import java.io.Serializable

/**
 * Serializing also writes classObj and gradeObj, so those types must be Serializable too or
 * writing fails.
 */
data class StudentObj(
        var  studentName : String,
        var gender: String,
        val birthday: String,
        var picture: String,
        val spell: String,
        val studentId: String,
        val createUid: String,
        val nurseryId: String,
        val campusId: String,
        val graduationTime: String,
        val preGrade: String,
        val studentStatus: String,
        val preEntranceTime: String,
        var classObj: ClassObj,
        var gradeObj: GradeObj,
        var mDate: String

) :Serializable
