/*
 * Pairs a day string with its integer check-in status code.
 */
package com.pelviria.mobile.family.domain

data class CheckInRecord(
	val day: String, // 日期
	val signStatus: Int // 签到状态
)
