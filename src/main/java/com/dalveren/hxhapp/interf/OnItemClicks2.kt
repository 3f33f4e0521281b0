/*
 * Item callback for click and operate actions; the item may be null.
 */
package com.dalveren.hxhapp.interf

interface OnItemClicks2<T> {
    fun invoke(item: T?, position: Int)
    fun  operate(item: T?, position: Int)
}
