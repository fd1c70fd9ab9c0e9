/*
 * Links a class to its grade; only className is mutable, and the object is Serializable.
 */
package com.pelviria.mobile.family.domain

import java.io.Serializable

data class ClassObj(
	val classId: String,
	var className: String,
	val gradeId: String
) : Serializable
