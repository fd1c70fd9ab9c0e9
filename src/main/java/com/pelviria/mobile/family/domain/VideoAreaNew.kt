/*
 * Wraps a list of VideoArea groups together with a rest flag and token.
 */
package com.pelviria.mobile.family.domain

data class VideoAreaNew(val isRest: Boolean, val data: List<VideoArea>, val token: String)
