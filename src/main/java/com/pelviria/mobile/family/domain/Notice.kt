/*
 * Notice entry with a count, type and text; only icon is var, so it can be reassigned after
 * construction.
 */
package com.pelviria.mobile.family.domain

data class Notice(var icon: Int, val msgcount: Int, val msgtype: Int, val msgtext: String)
