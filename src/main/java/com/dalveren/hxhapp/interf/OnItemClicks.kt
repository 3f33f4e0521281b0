package com.dalveren.hxhapp.interf

fun interface OnItemClicks<T> {
    fun invoke(forecast: T, position: Int)
}
