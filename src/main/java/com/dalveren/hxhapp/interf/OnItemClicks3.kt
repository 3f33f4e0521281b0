package com.dalveren.hxhapp.interf

interface OnItemClicks3<T> {
    fun invoke(forecast: T, position: Int)
    fun  operate(forecast: T, position: Int)
    fun  operate2(forecast: T, position: Int)
}
