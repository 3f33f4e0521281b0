package com.dalveren.hxhapp.interf

interface OnItemClicks2<T> {
    /**
     * The item is nullable here, so both callbacks must handle null.
     */
    fun invoke(forecast: T?, position: Int)
    fun  operate(forecast: T?, position: Int)
}
