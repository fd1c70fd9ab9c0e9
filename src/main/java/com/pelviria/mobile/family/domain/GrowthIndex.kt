/*
 * Pairs a MineInfo student with a replaceable list of GrowthLog entries.
 */
package com.pelviria.mobile.family.domain

data class GrowthIndex(val student:MineInfo,var logs:List<GrowthLog>)
