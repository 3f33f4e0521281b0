package com.dalveren.hxhapp.interf

interface OnItemClicks<T> {
    fun invoke(forecast: T, position: Int)
}
