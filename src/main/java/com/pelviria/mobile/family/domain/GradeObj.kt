/*
 * Serializable grade whose gradeId is fixed, while gradeName can be reassigned.
 */
package com.pelviria.mobile.family.domain

import java.io.Serializable

data class GradeObj(
    var gradeName: String,
    val gradeId: String
) : Serializable
