/*
 * Extends OnItemClicks4 with actions taking a T item, a K item, or both.
 */
package com.dalveren.hxhapp.interf

interface OnItemClicks7<T, K> : OnItemClicks4<T, K>{
    fun operate2( item: T, position: Int)
    fun operate3( item: T, otherItem: K,position: Int)
    fun operate4(  otherItem: K,position: Int)
}
