/*
 * Immutable holder for eight strings; `package` is backtick-quoted because package is a Kotlin
 * keyword.
 */
package com.pelviria.mobile.family.domain

data class WechatOrderInfo(
        val appid: String,
        val partnerid: String,
        val prepayid: String,
        val `package`: String,
        val noncestr: String,
        val timestamp: String,
        val sign: String,
        val outTradeNo: String
)
