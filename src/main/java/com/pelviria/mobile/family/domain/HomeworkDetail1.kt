/*
 * Holds one homework's text, media, deadline, finish flag and publisher fields, all as strings; it
 * is Serializable so that HomeworkInfo1, which embeds it, can be serialized.
 */
package com.pelviria.mobile.family.domain

import java.io.Serializable

data class HomeworkDetail1(
    val id: String,
    val title: String,
    val content: String,
    val images: String,
    val video: String,
    val videoCover: String,
    val voice: String,
    val deadline: String,
    val isFinish: String,
    val publishName: String,
    val publishTime: String,
    val publishImage: String
) : Serializable
