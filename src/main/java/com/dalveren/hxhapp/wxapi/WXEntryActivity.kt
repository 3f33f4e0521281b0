/*
 * Receives callbacks from the WeChat open SDK. onCreate and onNewIntent pass the launching intent
 * to the app-wide wxApi, with this activity as the handler, and finish if it is not handled. The
 * SDK then calls onReq or onResp. onResp turns the result code into a MessageEvent on the default
 * EventBus and closes the activity.
 */
package com.dalveren.hxhapp.wxapi

import android.content.Intent
import android.os.Bundle
import android.util.Log

import androidx.appcompat.app.AppCompatActivity

import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.dalveren.hxhapp.MyApplication
import com.dalveren.hxhapp.bean.MessageEvent

import org.greenrobot.eventbus.EventBus

class WXEntryActivity : AppCompatActivity(), IWXAPIEventHandler {
    private val tag = "WXEntryActivity"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.i(tag, "WXEntryActivity")
        // wxApi is non-null asserted. Any exception from here, including a null wxApi, is caught
        // and printed in onCreate, but not in onNewIntent.
        try {
            if (!MyApplication.getInstance().wxApi!!
                    .handleIntent(intent, this)
            ) {
                finish()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        Log.i(tag, "onNewIntent")
        // Replacing the stored intent makes later getIntent calls return this new one.
        setIntent(intent)
        if (!MyApplication.getInstance().wxApi!!
                .handleIntent(intent, this)
        ) {
            finish()
        }
    }

    // The app handles no request from WeChat: it just closes.
    override fun onReq(req: BaseReq?) {
        finish()
    }

    override fun onResp(baseResp: BaseResp) {
        // Only these three codes post an event. Any other code posts nothing but still reaches
        // finish. For ERR_COMM, the text is the SDK's errStr, which may be null.
        when (baseResp.errCode) {
            BaseResp.ErrCode.ERR_OK ->
                //shareSuccess
                EventBus.getDefault().post(MessageEvent(baseResp.errCode, "分享成功"))

            BaseResp.ErrCode.ERR_USER_CANCEL ->
                //shareCancel
                EventBus.getDefault().post(MessageEvent(baseResp.errCode, "分享取消"))

            BaseResp.ErrCode.ERR_COMM ->
                //shareFailed
                EventBus.getDefault()
                    .post(MessageEvent(baseResp.errCode, baseResp.errStr))
        }
        finish()

    }

}
