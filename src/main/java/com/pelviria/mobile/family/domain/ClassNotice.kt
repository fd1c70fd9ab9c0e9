/*
 * Holds a class notice with its text and image list; as a Serializable, Java serialization can
 * write it whole.
 */
package com.pelviria.mobile.family.domain

import java.io.Serializable

data class ClassNotice(
	val id: String,
	val title: String,
	val teacherName: String,
	val createdAt: String,
	val content: String,
	val images: List<String>,
	val auditTime: String // 审核时间
) : Serializable
