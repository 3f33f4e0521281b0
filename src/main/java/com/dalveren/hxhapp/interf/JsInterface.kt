/*
 * Bridge exposed to WebView JavaScript; each method opens MWebActivity on a page under
 * ApiClient.momApiUrl, with type 3.
 */
package com.dalveren.hxhapp.interf

import android.app.Activity
import android.util.Log
import android.webkit.JavascriptInterface

import app.clinic.net.ApiClient

import com.dalveren.hxhapp.activitys.web.MWebActivity

import org.jetbrains.anko.startActivity

class JsInterface(context: Activity) {

    var mContext: Activity=context

    @JavascriptInterface
    fun privatePro() {
        Log.e("cc","privatePro")
        mContext.startActivity<MWebActivity>("weburl" to (ApiClient.momApiUrl+"api/about/3"),"type" to 3)
    }

    @JavascriptInterface
    fun userPro() {
        Log.e("cc","userPro")
        mContext.startActivity<MWebActivity>("weburl" to (ApiClient.momApiUrl+"api/about/2"),"type" to 3)
    }
}
