/*
 * Holds one class post's fields; implementing Serializable lets the whole record, photos list
 * included, be serialized.
 */
package com.pelviria.mobile.family.domain

import java.io.Serializable

data class ClassStyle(val id:Int, val title:String, val createdAt:String, val createUid: String,
                      val teacherName:String, val content:String, val shareUrl:String, val photos:List<String>): Serializable
