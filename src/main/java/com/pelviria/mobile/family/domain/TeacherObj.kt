/*
 * Immutable id-and-name pair, Serializable so Java object streams can carry it.
 */
package com.pelviria.mobile.family.domain

import java.io.Serializable

data class TeacherObj(val teacherId:String,val name:String):Serializable
