/*
 * Wraps a single non-null token string as an immutable value.
 */
package com.dalveren.hxhapp.bean

data class LoginInfo (
    val token: String
)
