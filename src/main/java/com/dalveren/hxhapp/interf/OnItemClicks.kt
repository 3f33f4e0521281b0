/*
 * Generic fun interface for item clicks, receiving the item and its position.
 */
package com.dalveren.hxhapp.interf

fun interface OnItemClicks<T> {
    fun invoke(item: T, position: Int)
}
