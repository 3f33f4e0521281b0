/*
 * String-only record of one user's profile fields.
 */
package com.dalveren.hxhapp.bean

data class UserInfo(
    val motherId: String,
    var password: String,
    val nation: String,
    val phone: String,
    val nickName: String,
    val identity: String,
    val motherName: String,
    val nationId: String,
    val photo: String,
    val userName: String
)
