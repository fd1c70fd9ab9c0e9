@file:JvmName("RequestHelper")

package com.fendaria.edu.library.util

import com.fendaria.edu.library.RequestCodes
import com.fendaria.edu.library.base.ProgressView
import com.fendaria.edu.library.http.ApiException
import com.fendaria.edu.library.http.ApiResponse
import com.fendaria.edu.library.http.XcError
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Runs [obs] on io and answers on the main thread: the body of a success goes to [onSuccess],
 * an expired token to `view.tokenExpired`, any other code or failure to `view.showError`.
 * The progress is shown first when [showLoading] and always hidden at the end.
 */
fun <T> request(obs: Observable<ApiResponse<T>>, onSuccess: (T) -> Unit, view: ProgressView?, showLoading: Boolean = true) {
    if (showLoading) {
        view?.showProgress()
    }
    obs.subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .doFinally { view?.hideProgress() }
        .subscribe({ response ->
            when (response.code) {
                RequestCodes.SUCCESS -> onSuccess(response.body)
                RequestCodes.TOKEN_EXPIRED -> view?.tokenExpired(response.msg)
                else -> view?.showError(XcError(response.code, response.msg))
            }
        }, { e ->
            if (e is ApiException) {
                view?.showError(XcError(e.code, e.msg))
            } else {
                view?.showError(e.message ?: e.toString())
            }
        })
}

/**
 * Two requests in a row: [next] builds the second from the first answer (it may throw
 * [ApiException]); the second answer is handled as in [request].
 */
fun <A, B> requestThen(obs: Observable<ApiResponse<A>>, next: (ApiResponse<A>) -> Observable<ApiResponse<B>>, onSuccess: (B) -> Unit, view: ProgressView?, showLoading: Boolean = true) {
    request(obs.flatMap { first ->
        when (first.code) {
            RequestCodes.SUCCESS -> next(first)
            else -> Observable.just(ApiResponse<B>().apply {
                code = first.code
                msg = first.msg
            })
        }
    }, onSuccess, view, showLoading)
}
