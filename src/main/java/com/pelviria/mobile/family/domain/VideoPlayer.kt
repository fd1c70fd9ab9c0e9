/*
 * Serializable pairing of a token with a play URL, kept together.
 */
package com.pelviria.mobile.family.domain

import java.io.Serializable

data class VideoPlayer(val token:String,val playUrl:String):Serializable
