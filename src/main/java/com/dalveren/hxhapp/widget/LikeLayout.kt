package com.dalveren.hxhapp.widget

import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.widget.FrameLayout

/**
 * The short-video page's touch layer: one tap pauses or resumes the video, a double tap likes it.
 */
class LikeLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    private var onPause: (() -> Unit)? = null
    private var onLike: (() -> Unit)? = null
    private var paused = false

    private val detector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onDown(e: MotionEvent): Boolean = true

        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            onPause?.invoke()
            return true
        }

        override fun onDoubleTap(e: MotionEvent): Boolean {
            if (!paused) onLike?.invoke()
            return true
        }
    })

    fun setOnPauseListener(listener: () -> Unit) {
        onPause = listener
    }

    fun setOnLikeListener(listener: () -> Unit) {
        onLike = listener
    }

    /** Stops reacting to likes while the page is paused; a new touch sequence starts it again. */
    fun pause() {
        paused = true
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) paused = false
        return detector.onTouchEvent(event)
    }
}
