/*
 * Result callback; callers may omit type, which then defaults to 0.
 */
package com.dalveren.hxhapp.interf

interface SimpleCallBack{
    fun backResult(result:String,type:Int=0)
}
