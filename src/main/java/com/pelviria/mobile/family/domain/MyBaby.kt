/*
 * Holds a student's name, picture and nursery and campus names and ids, all strings; implements
 * Serializable so Java object serialization can write instances.
 */
package com.pelviria.mobile.family.domain

import java.io.Serializable

data class MyBaby(
    val nurseryName: String,
    val campusName: String,
    val studentId: String,
    val studentName: String,
    val studentPicture: String,
    val nurseryId: String,
    val campusId: String
) : Serializable
