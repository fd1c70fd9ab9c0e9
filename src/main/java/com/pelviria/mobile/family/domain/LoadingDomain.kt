/*
 * Type and msg are fixed, but listener is a var that can be swapped after construction; it takes a
 * Unit argument, so callers invoke it as listener(Unit).
 */
package com.pelviria.mobile.family.domain

data class LoadingDomain(val type: Int, val msg: String, var listener: (Unit) -> Unit)
