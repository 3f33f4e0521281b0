/*
 * Generic callback handing back one selected item of type T.
 */
package com.dalveren.hxhapp.interf

interface SelectCallBack<T> {
    fun selectItem(t:T)
}
