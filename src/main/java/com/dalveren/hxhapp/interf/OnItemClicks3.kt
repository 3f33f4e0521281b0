/*
 * Item callback with a click and two operate actions on non-null items.
 */
package com.dalveren.hxhapp.interf

interface OnItemClicks3<T> {
    fun invoke(item: T, position: Int)
    fun  operate(item: T, position: Int)
    fun  operate2(item: T, position: Int)
}
