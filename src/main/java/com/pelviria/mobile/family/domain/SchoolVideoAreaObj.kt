/*
 * Names a group of SchoolVideoObj items in a mutable list, so equality and hashCode follow the
 * list's current contents.
 */
package com.pelviria.mobile.family.domain

data class SchoolVideoAreaObj(
    val name: String,
    val videoList: MutableList<SchoolVideoObj>
)
