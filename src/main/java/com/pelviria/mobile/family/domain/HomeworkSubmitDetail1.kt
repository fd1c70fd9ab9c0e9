/*
 * Holds one submission's full detail as immutable values, with every field, even id and isSubmit,
 * typed as String.
 */
package com.pelviria.mobile.family.domain

import java.io.Serializable

/**
 * Implementing Serializable lets Java serialization write an instance, since every field is a
 * String, which is itself Serializable.
 */
data class HomeworkSubmitDetail1(
        val id: String,
        val content: String,
        val images: String,
        val video: String,
        val videoCover: String,
        val voice: String,
        val studentPicture: String,
        val studentName: String,
        val patriarchName: String,
        val submitDate: String,
        val auditDate: String,
        val auditMsg: String,
        val isSubmit: String
):Serializable
