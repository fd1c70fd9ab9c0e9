/*
 * Bundles a parent's name, id, phone, picture and relation, all as non-null strings.
 */
package com.pelviria.mobile.family.domain

data class ParentContact(
    val parentName: String,
    val parentId: String,
    val parentPhone: String,
    val parentPicture: String,
    val relation: String
)
