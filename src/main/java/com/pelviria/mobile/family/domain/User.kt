/*
 * Immutable user record; data-class equality compares all five string fields.
 */
package com.pelviria.mobile.family.domain

data class User(val uid:String,val token:String,
                val shareUrl:String,
                val campusId:String,
                val campusHomeUrl:String
                )
