package com.dalveren.hxhapp.interf

interface OnDownloadListener{
    /**
     * 下载成功
     */
    fun onDownloadSuccess()

    /**
     * @param progress
     * 下载进度
     */
    fun onDownloading(progress:Int)

    /**
     * 下载失败
     */
    fun onDownloadFailed()

}
