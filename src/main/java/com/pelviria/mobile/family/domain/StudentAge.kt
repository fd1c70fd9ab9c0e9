/*
 * Stores year, month and day as three separate integers; no range checks are applied.
 */
package com.pelviria.mobile.family.domain

data class StudentAge(val year: Int, val month: Int, val day: Int)
