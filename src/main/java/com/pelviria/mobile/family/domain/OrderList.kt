/*
 * Pairs a list of OrderObj items with a total that is kept as a String, not a number.
 */
package com.pelviria.mobile.family.domain

data class OrderList(
    val orderList: List<OrderObj>,
    val total: String
)
