/*
 * Item callback with three separate actions, each given the item and position.
 */
package com.dalveren.hxhapp.interf

interface OnItemClicks1<T> {
    fun  select1(item: T, position: Int)
    fun  select2(item: T, position: Int)
    fun  select3(item: T, position: Int)
}
