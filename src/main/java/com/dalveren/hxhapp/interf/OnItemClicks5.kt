/*
 * Extends OnItemClicks3 with a third operate action for the same item type.
 */
package com.dalveren.hxhapp.interf

interface OnItemClicks5<T> : OnItemClicks3<T> {
    fun operate3(item: T, position: Int)
}
