/*
 * Holds the full content of one message, and can be serialized because every property is a String
 * or Int.
 */
package com.pelviria.mobile.family.domain

import java.io.Serializable

/**
 * isRead, isAuto and noticeType are Int here, while Message keeps isRead as a String; equals and
 * hashCode use all nine properties.
 */
data class MessageDetail(val id: String,
                         val title: String,
                         val content: String,              //内容
                         val isRead: Int,                  //是否已读
                         val isAuto: Int,
                         val msgtype: String,                 //消息类型
                         val noticeType: Int,              //通知类型
                         val noticeTime: String,              //时间
                         val publisher: String                //发件人
) : Serializable
