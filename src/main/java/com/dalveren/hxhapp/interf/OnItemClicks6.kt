/*
 * Extends OnItemClicks1 with fourth and fifth select actions on items.
 */
package com.dalveren.hxhapp.interf

interface OnItemClicks6<T> : OnItemClicks1<T>{
    fun  select4(item: T, position: Int)
    fun  select5(item: T, position: Int)
}
