/*
 * Handles JPush callbacks for the app. When a notification is tapped, it decodes the
 * notification's extras and opens the matching screen. When a custom message arrives, it
 * serialises the message to JSON and writes it to a file. A failed alias operation leads to a call
 * that clears the alias. Every other callback only logs its argument and hands it to the base
 * class, and no state is kept between calls.
 */
package com.dalveren.hxhapp.services

import android.app.Notification
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log

import app.im.consult.ImManager
import app.util.CommonUtils
import app.util.FileUtil

import cn.jpush.android.api.CmdMessage
import cn.jpush.android.api.CustomMessage
import cn.jpush.android.api.JPushMessage
import cn.jpush.android.api.NotificationMessage
import cn.jpush.android.service.JPushMessageReceiver

import com.dalveren.hxhapp.MyApplication
import com.dalveren.hxhapp.activitys.home.SimpleActivity
import com.dalveren.hxhapp.activitys.video.VideoDetailActivity

import java.io.File

class JPushReceiver : JPushMessageReceiver() {
    private val TAG = JPushReceiver::class.java.simpleName

    /**
     * On a tap, the module code in the extras picks the SimpleActivity style and the key that
     * carries recordId; for example module "59" with recordId "12" yields style=ApplyDetail and
     * orderId=12.
     */
    override fun onNotifyMessageOpened(context: Context?, notificationMessage: NotificationMessage?) {
        Log.e(TAG, "[onNotifyMessageOpened] $notificationMessage")
        val extra = CommonUtils.parseJpushNewExtra(notificationMessage?.notificationExtras)
        // If the extras could not be parsed or the extras string is empty, the tap is left to the
        // base class and no screen is started here.
        if (extra == null || TextUtils.isEmpty(notificationMessage?.notificationExtras)) {
            super.onNotifyMessageOpened(context, notificationMessage)
            return
        }
        Log.e(TAG, "[pushBean] " + extra.module + " " + extra.recordId)
        // Any Throwable raised while building or starting the intent is caught and dropped, so the
        // callback returns without opening anything.
        try {
            val intent = Intent(context, SimpleActivity::class.java)
            val bundle = Bundle()
            // A module not listed below leaves the bundle empty, so SimpleActivity is still
            // opened, but with no style.
            when (extra.module) {
                "5" -> {
                    //报告详情
                    bundle.putString("style", "reportDetail")
                    bundle.putString("analyzeReportId", extra.recordId)
                }
                "3" -> {
                    //公告详情
                    bundle.putString("style", "NoticeDetail")
                    bundle.putString("noticeId", extra.recordId)
                }
                "59" -> {
                    //申请详情
                    bundle.putString("style", "ApplyDetail")
                    bundle.putString("orderId", extra.recordId)
                }
                "57" -> {
                    // Modules 57 and 58 produce identical extras.
                    bundle.putString("style", "registerSucc")
                    bundle.putString("orderId", extra.recordId)
                    bundle.putString("type", "-1")
                }
                "58" -> {
                    bundle.putString("style", "registerSucc")
                    bundle.putString("orderId", extra.recordId)
                    bundle.putString("type", "-1")
                }
                "56" -> {
                    bundle.putString("style", "OutpatientDetail")
                    bundle.putString("id", extra.recordId)
                }
                "68" -> {
                    //问诊详情
                    bundle.putString("style", "inquiryInfoDetail")
                    bundle.putString("id", extra.recordId)
                    bundle.putString("idType", "sessionId")
                    bundle.putString("nextType", "Video")
                }
                "54" -> {
                    //订单记录
                    bundle.putString("style", "orderList")
                }
                "69" -> {
                    //订单详情
                    bundle.putString("style", "orderDetail")
                    bundle.putString("orderId", extra.recordId)
                }
                "70" -> {
                    //订单详情
                    bundle.putString("style", "orderDetail")
                    bundle.putString("orderId", extra.recordId)
                }
                //71  视频详情
                "71" -> {
                    // Video detail bypasses SimpleActivity: it builds its own intent and returns
                    // from the whole method, so the shared launch below never runs for module 71.
                    var intents = Intent(context, VideoDetailActivity::class.java)
                    var bundles = Bundle()
                    bundles.putString("id", extra.recordId)
                    intents.putExtras(bundles)
                    intents.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
                    context?.startActivity(intents)
                    return@onNotifyMessageOpened
                }
            }
            intent.putExtras(bundle)
            // NEW_TASK is needed because the receiver's context is not an Activity; CLEAR_TOP
            // finishes the activities above an existing instance of the target in its task.
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
            context?.startActivity(intent)
        } catch (ignored: Throwable) {
        }
    }

    override fun onAliasOperatorResult(context: Context?, jPushMessage: JPushMessage?) {
        Log.e(TAG, "[onAliasOperatorResult] $jPushMessage")
        // Only error code 6017 leads to clearing the alias through ImManager; every result,
        // including that one, is still passed to the base class afterwards.
        if (jPushMessage != null && jPushMessage.errorCode == 6017) { //6017 别名设置失败,尝试删除别名
            Log.e(TAG, "别名设置失败,开始删除别名 $jPushMessage")
            ImManager.getInstance().clearAlias()
        }
        super.onAliasOperatorResult(context, jPushMessage)
    }

    /**
     * This override and the ones that follow only log and defer to the base class.
     */
    override fun onCheckTagOperatorResult(context: Context?, jPushMessage: JPushMessage?) {
        Log.e(TAG, "[onCheckTagOperatorResult] $jPushMessage")
        super.onCheckTagOperatorResult(context, jPushMessage)
    }

    override fun onCommandResult(context: Context?, cmdMessage: CmdMessage?) {
        Log.e(TAG, "[onCommandResult] $cmdMessage")
        super.onCommandResult(context, cmdMessage)
    }

    override fun onConnected(context: Context?, connected: Boolean) {
        Log.e(TAG, "[onConnected] $connected")
        super.onConnected(context, connected)
    }

    override fun onMessage(context: Context?, customMessage: CustomMessage?) {
        Log.e(TAG, "[onMessage] $customMessage")
        // Both arguments are asserted non-null, so a null context or message throws
        // NullPointerException here; custom messages are never passed to the base class.
        saveMessage(context!!, customMessage!!)
    }

    override fun onMobileNumberOperatorResult(context: Context?, jPushMessage: JPushMessage?) {
        Log.e(TAG, "[onMobileNumberOperatorResult] $jPushMessage")
        super.onMobileNumberOperatorResult(context, jPushMessage)
    }

    override fun onMultiActionClicked(context: Context?, intent: Intent?) {
        Log.e(TAG, "[onMultiActionClicked] $intent")
        super.onMultiActionClicked(context, intent)
    }

    override fun onNotificationSettingsCheck(context: Context?, enabled: Boolean, state: Int) {
        Log.e(TAG, "[onNotificationSettingsCheck] $enabled")
        super.onNotificationSettingsCheck(context, enabled, state)
    }

    override fun onNotifyMessageArrived(context: Context?, notificationMessage: NotificationMessage?) {
        Log.e(TAG, "[onNotifyMessageArrived] $notificationMessage")
        super.onNotifyMessageArrived(context, notificationMessage)
    }

    override fun onNotifyMessageDismiss(context: Context?, notificationMessage: NotificationMessage?) {
        Log.e(TAG, "[onNotifyMessageDismiss] $notificationMessage")
        super.onNotifyMessageDismiss(context, notificationMessage)
    }

    /**
     * No notification is built here; whatever the base class returns is used.
     */
    override fun getNotification(context: Context?, notificationMessage: NotificationMessage?): Notification {
        Log.e(TAG, "[getNotification] $notificationMessage")
        return super.getNotification(context, notificationMessage)
    }

    override fun onRegister(context: Context?, registrationId: String?) {
        Log.e(TAG, "[onRegister] $registrationId")
        super.onRegister(context, registrationId)
    }

    override fun onTagOperatorResult(context: Context?, jPushMessage: JPushMessage?) {
        Log.e(TAG, "[onTagOperatorResult] $jPushMessage")
        super.onTagOperatorResult(context, jPushMessage)
    }

    private fun saveMessage(context: Context, customMessage: CustomMessage) {
        // The message is serialised with the application's shared Gson and written to Jmsg.txt in
        // the Log folder of the app-specific external files directory, so every call writes to the
        // same path.
        FileUtil.writeTextToFile(context.getExternalFilesDir("Log").toString() + File.separator + "Jmsg.txt", MyApplication.getInstance().getGson().toJson(customMessage), false)
    }
}
