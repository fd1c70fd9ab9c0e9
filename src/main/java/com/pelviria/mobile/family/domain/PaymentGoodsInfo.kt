/*
 * Pairs a goods id with its name and a price that is kept as a string.
 */
package com.pelviria.mobile.family.domain

data class PaymentGoodsInfo(
    val name: String,
    val price: String,
    val goodsId: String
)
