/*
 * Declares a Retrofit GET that fetches a file from a caller-supplied full URL as a streamed body.
 */
package app.api

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Streaming
import retrofit2.http.Url

interface FileDownloadApi {
    @Streaming // 这是必须的，避免大文件直接加载到内存
    @GET
    fun downloadFile(@Url fileUrl: String?): Call<ResponseBody>?
}
