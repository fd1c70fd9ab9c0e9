/*
 * Holds one check-in's status code, enter and leave times, and its leave requests.
 */
package com.pelviria.mobile.family.domain

data class CheckInDetail(
	val signStatus: Int,
	val enterTime: String,
	val leaveTime: String,
	val data: List<AskForLeave>
)
