/*
 * Application entry: onCreate publishes the instance used by static callers, opens ObjectBox and
 * registers the WeChat API, while Bugly and UMeng start only when initBugly and initUmeng are
 * called.
 */
package com.dalveren.hxhapp

import android.app.Application
import app.AppConfig
import app.store.ObjectBoxHelper
import com.google.gson.Gson
import com.tencent.bugly.Bugly
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.umeng.commonsdk.UMConfigure

class MyApplication : Application() {

    @JvmField
    val gson = Gson()

    var wxApi: IWXAPI? = null

    fun getGson(): Gson = gson

    override fun onCreate() {
        super.onCreate()
        instance = this
        ObjectBoxHelper.initialize(this)
        wxApi = WXAPIFactory.createWXAPI(this, WX_APP_ID, true)
        wxApi?.registerApp(WX_APP_ID)
    }

    /**
     * 同意隐私协议后调用：崩溃上报和应用升级（Beta.checkUpgrade）一起初始化
     */
    fun initBugly() {
        Bugly.init(applicationContext, BUGLY_APP_ID, AppConfig.isDebug)
    }

    /**
     * 同意隐私协议后调用
     */
    fun initUmeng() {
        UMConfigure.setLogEnabled(AppConfig.isDebug)
        UMConfigure.init(this, UMENG_APP_KEY, UMENG_CHANNEL, UMConfigure.DEVICE_TYPE_PHONE, "")
    }

    companion object {
        const val WX_APP_ID = "YOUR_WECHAT_APP_ID"
        const val BUGLY_APP_ID = "YOUR_BUGLY_APP_ID"
        const val UMENG_APP_KEY = "YOUR_UMENG_APP_KEY"
        const val UMENG_CHANNEL = "android"

        /**
         * Set only in onCreate; reading it earlier throws UninitializedPropertyAccessException.
         */
        lateinit var instance: MyApplication

        /**
         * The JVM name differs so this does not clash with the getInstance getter Kotlin generates
         * for the instance property.
         */
        @JvmName("obtainInstance")
        fun getInstance(): MyApplication = instance

        fun instance(): MyApplication = instance
    }
}
