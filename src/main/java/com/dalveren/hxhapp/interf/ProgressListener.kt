/*
 * Byte-progress callback: bytes so far, total length, and a completion flag.
 */
package com.dalveren.hxhapp.interf

interface ProgressListener {
    fun onProgress(currentBytes: Long, contentLength: Long, done: Boolean)
}
