/*
 * Download callback variant that reports the saved path on success and a message on failure.
 */
package com.dalveren.hxhapp.interf

interface OnDownloadListener1 {

    /*
    下载成功
     */
    fun onDownloadSuccess(path: String)
    /*
    * @param progress
    * 下载进度
     */
    fun onDownloading(progress:Int)
    /*
    下载失败
     */
    fun onDownloadFailed(msg:String)

}
