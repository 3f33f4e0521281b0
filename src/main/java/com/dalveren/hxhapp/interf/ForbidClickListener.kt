/*
 * Base click listener that passes a click on to forbidClick only if it comes over 1500 ms after
 * the last accepted one.
 */
package com.dalveren.hxhapp.interf

import android.view.View

import java.util.Calendar
import java.util.Locale

abstract class ForbidClickListener:View.OnClickListener {

    private var lastClickTime: Long= 0
    private val MIN_CLICK_TIME=1500

    override fun onClick(v: View?) {
        val calendar = Calendar.getInstance(Locale.CHINA)
        val currentTimeMillis = calendar.timeInMillis
        // Strictly greater, so a click exactly 1500 ms after the last accepted one is dropped.
        if (currentTimeMillis - lastClickTime > MIN_CLICK_TIME)  {
            // Only accepted clicks reset the timer, so ignored taps do not extend the wait.
            lastClickTime =currentTimeMillis
            forbidClick(v)
        }
    }

    abstract fun forbidClick(v: View?)

}
