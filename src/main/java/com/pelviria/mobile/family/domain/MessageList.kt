/*
 * Groups a MessageDetail list with the isMore and lastId values, all non-null.
 */
package com.pelviria.mobile.family.domain

data class MessageList(
        val list: List<MessageDetail>,
        val isMore: Int,
        val lastId: String
)
