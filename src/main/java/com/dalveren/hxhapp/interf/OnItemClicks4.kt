/*
 * Item callback where invoke receives a T item and operate a K item.
 */
package com.dalveren.hxhapp.interf

interface OnItemClicks4<T, K> {
    fun invoke(item: T, position: Int)
    fun operate( item: K, position: Int)
}
