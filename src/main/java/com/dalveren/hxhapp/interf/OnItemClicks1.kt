package com.dalveren.hxhapp.interf

interface OnItemClicks1<T> {
    fun  select1(forecast: T, position: Int)
    fun  select2(forecast: T, position: Int)
    fun  select3(forecast: T, position: Int)
}
