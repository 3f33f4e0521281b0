/*
 * Models one notice entry; every field, dates and read state included, is a non-null String.
 */
package com.dalveren.hxhapp.bean

data class MessageInfoBean(
    val noticeId: String,
    val createDate: String,
    val subject: String,
    val createUserName: String,
    val readState: String,
    val module: String,
    val noticeType: String,
    val noticeState: String,
    val recordId: String)
