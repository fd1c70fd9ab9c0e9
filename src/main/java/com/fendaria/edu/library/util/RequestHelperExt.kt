@file:JvmName("RequestHelperExt")

package com.fendaria.edu.library.util

import com.fendaria.edu.library.base.ProgressView
import com.fendaria.edu.library.http.ApiResponse
import io.reactivex.Observable

/**
 * `obs.request(...)`: the same as [request] (RequestHelper.kt).
 */
fun <T> Observable<ApiResponse<T>>.request(onSuccess: (T) -> Unit, view: ProgressView?, showLoading: Boolean = true) =
    request(this, onSuccess, view, showLoading)

/**
 * `obs.execute(...)`: the same as [request].
 */
fun <T> Observable<ApiResponse<T>>.execute(onSuccess: (T) -> Unit, view: ProgressView?, showLoading: Boolean = true) =
    request(this, onSuccess, view, showLoading)

/**
 * `obs.subscribeResult(...)`: the same as [request].
 */
fun <T> Observable<ApiResponse<T>>.subscribeResult(onSuccess: (T) -> Unit, view: ProgressView?, showLoading: Boolean = true) =
    request(this, onSuccess, view, showLoading)
