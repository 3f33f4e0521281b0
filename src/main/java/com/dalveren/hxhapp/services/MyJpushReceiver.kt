/*
 * Logs JPush broadcasts and, when a notification is opened, launches a SimpleActivity screen
 * chosen by the pushed data type. onReceive dispatches on the intent's action string, after first
 * dumping every extra through bundleToString into the debug log. Lookups use non-null assertions,
 * so a missing registration id, message or action throws. The outer catch turns any Exception into
 * an error log rather than letting it escape the receiver.
 */
package com.dalveren.hxhapp.services

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log

import app.util.CommonUtils

import com.dalveren.hxhapp.activitys.home.SimpleActivity

import org.jetbrains.anko.intentFor
import org.jetbrains.anko.newTask
import org.jetbrains.anko.startActivity
import org.json.JSONException
import org.json.JSONObject

class MyJpushReceiver : BroadcastReceiver() {
    private val TAG = "JIGUANG-Example"

    override fun onReceive(context: Context, intent: Intent) {
        try {
            val bundle = intent.extras
            Log.d(TAG, "[MyReceiver] onReceive - " + intent.action + ", extras: " + bundleToString(bundle))
            if ("cn.jpush.android.intent.REGISTRATION" == intent.action) {
                val regId = bundle!!.getString("cn.jpush.android.REGISTRATION_ID")
                Log.d(TAG, "[MyReceiver] 接收Registration Id : ${regId!!}")
            } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED" == intent.action) {
                Log.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle!!.getString("cn.jpush.android.MESSAGE")!!)
            } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED" == intent.action) {
                Log.d(TAG, "[MyReceiver] 接收到推送下来的通知")
                // getInt returns 0 when the notification id extra is absent.
                val notifactionId = bundle!!.getInt("cn.jpush.android.NOTIFICATION_ID")
                Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: $notifactionId")
            } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED" == intent.action) {
                Log.d(TAG, "[MyReceiver] 用户点击打开了通知")

                // parseJpushExtra pulls dataType and dataId from the bundle; nothing is opened
                // when the bean is absent, when dataType is empty, or when dataType matches no
                // branch below.
                val pushBean = CommonUtils.parseJpushExtra(bundle)
                if (pushBean != null && !TextUtils.isEmpty(pushBean.dataType)) {
                    // Unlike JPushReceiver, codes 57 and 58 here open createRegisterOrder with
                    // type "1", 56 opens OutpatientHome without an id, and 68 opens orderDetail.
                    // intentFor turns each pair into an extra, and newTask adds
                    // FLAG_ACTIVITY_NEW_TASK, which a receiver context needs to start an activity.
                    when (pushBean.dataType) {
                        "5" ->
                            //报告详情
                            context.startActivity(context.intentFor<SimpleActivity>("style" to "reportDetail",
                                    "analyzeReportId" to pushBean.dataId).newTask())

                        "3" ->
                            //公告详情
                            context.startActivity(context.intentFor<SimpleActivity>("style" to "NoticeDetail",
                                    "noticeId" to pushBean.dataId).newTask())

                        "59" ->
                            //申请详情
                            context.startActivity(context.intentFor<SimpleActivity>("style" to "ApplyDetail",
                                            "orderId" to pushBean.dataId).newTask())

                        "57" ->
                            context.startActivity(context.intentFor<SimpleActivity>("style" to "createRegisterOrder",
                                    "orderId" to pushBean.dataId,
                                    "type" to "1").newTask())
                        "58" ->
                            context.startActivity(context.intentFor<SimpleActivity>("style" to "createRegisterOrder",
                                    "orderId" to pushBean.dataId,
                                    "type" to "1").newTask())
                        "56" ->
                            context.startActivity(context.intentFor<SimpleActivity>("style" to "OutpatientHome").newTask())
                        "68" ->
                            //订单详情
                            context.startActivity(context.intentFor<SimpleActivity>("style" to "orderDetail",
                                    "orderId" to pushBean.dataId).newTask())

                        "54" ->
                            //订单记录
                            context.startActivity(context.intentFor<SimpleActivity>("style" to "orderList").newTask())
                    }
                }
            } else if ("cn.jpush.android.intent.CONNECTION" == intent.action) {
                // The connection state defaults to false when the extra is missing.
                val connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false)
                Log.w(TAG, "[MyReceiver]" + intent.action + " connected state change to " + connected)
            } else {
                // A null action makes this assertion throw, which the catch below logs as a failed
                // onReceive.
                Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.action!!)
            }
        } catch (e: Exception) {
            Log.e(TAG, "[MyReceiver] onReceive failed", e)
        }
    }

    // 打印所有的 intent extra 数据
    private fun bundleToString(bundle: Bundle?): String {
        // A null bundle gives an empty string. Otherwise each key becomes a "\nkey:..., value:..."
        // line, read with a typed getter for the two keys whose types are fixed and with the
        // generic get for all others.
        return if (bundle == null) {
            ""
        } else {
            val sb = StringBuilder()
            val iterator = bundle.keySet().iterator()
            while (iterator.hasNext()) {
                val key = iterator.next()
                if (key == "cn.jpush.android.NOTIFICATION_ID") {
                    sb.append("\nkey:").append(key).append(", value:").append(bundle.getInt(key))
                } else if (key == "cn.jpush.android.CONNECTION_CHANGE") {
                    sb.append("\nkey:").append(key).append(", value:").append(bundle.getBoolean(key))
                } else if (key == "cn.jpush.android.EXTRA") {
                    // An empty or absent EXTRA string is skipped entirely, so that key produces no
                    // line.
                    if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
                        Log.i(TAG, "This message has no Extra data")
                        continue
                    }
                    try {
                        // EXTRA expands into one line per JSON field, e.g. {"a":"1"} gives
                        // "key:cn.jpush.android.EXTRA, value: [a - 1]"; invalid JSON only logs an
                        // error, and the remaining keys are still printed.
                        val json = JSONObject(bundle.getString("cn.jpush.android.EXTRA")!!)
                        val it = json.keys()
                        while (it.hasNext()) {
                            val myKey = it.next()
                            sb.append("\nkey:").append(key).append(", value: [").append(myKey).append(" - ").append(json.optString(myKey)).append("]")
                        }
                    } catch (e: JSONException) {
                        Log.e(TAG, "Get message extra JSON error!")
                    }
                } else {
                    sb.append("\nkey:").append(key).append(", value:").append(bundle.get(key))
                }

            }
            sb.toString()
        }
    }

}
