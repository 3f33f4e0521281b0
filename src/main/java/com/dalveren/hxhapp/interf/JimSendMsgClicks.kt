/*
 * Callback to send an IM library Message with its sending options.
 */
package com.dalveren.hxhapp.interf

import cn.jpush.im.android.api.model.Message
import cn.jpush.im.android.api.options.MessageSendingOptions

interface JimSendMsgClicks {
    fun sendMessage(message: Message,options:MessageSendingOptions)
}
