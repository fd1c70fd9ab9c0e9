/*
 * Holds one order's amount, payment, id, fee title, times and pay state as strings; only the three
 * discount fields may be null.
 */
package com.pelviria.mobile.family.domain

data class OrderObj(
    val amount: String,
    val payment: String,
    val orderId: String,
    val feeTitle: String,
    val createdAt: String,
    val paymentTime: String,
    val payState: String,
    val discountAmount: String?,
    val discountStart: String?,
    val discountEnd: String?
)
