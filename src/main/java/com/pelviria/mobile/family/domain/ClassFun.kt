/*
 * Holds one class activity post with its audit, publish and read states, all kept as strings.
 */
package com.pelviria.mobile.family.domain

data class ClassFun(
	val title: String,
	val icon: String,
	val infoId: String,
	val auditStatus: String,
	val publishStatus: String,
	val publishTime: String,
	val publishName: String,
	val detailAddr: String,
	val isRead: String,
	val activeText:String,
	val studentId :String
)
