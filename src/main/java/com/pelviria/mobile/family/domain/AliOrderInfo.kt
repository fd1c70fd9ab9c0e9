package com.pelviria.mobile.family.domain

/**
 * 阿里支付
 */
data class AliOrderInfo(
        val orderString: String
)
