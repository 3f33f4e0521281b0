/*
 * Download callbacks: start, progress, then finish with a path or failure.
 */
package com.dalveren.hxhapp.interf

interface DownloadListener {
    fun onStart()
    fun onProgress(progress: Int)
    fun onFinish(path: String?)
    fun onFail(errorInfo: String?)
}
