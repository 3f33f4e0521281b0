/*
 * Shows a reduced chat list that has only four delegates and no image queue or time headers.
 * Messages are appended and sent as given, with a toast on send failure, and entries are located
 * by server message id for retraction and receipt updates.
 */
package com.dalveren.hxhapp.activitys.jim;

import android.content.Context;
import android.util.Log;

import app.util.ToastUtil;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.options.MessageSendingOptions;
import cn.jpush.im.api.BasicCallback;

import com.dalveren.hxhapp.interf.ContentLongClickListener;
import com.dalveren.hxhapp.widget.normal.MultiItemMoreTypeAdapter;
import com.dalveren.hxhapp.widget.normal.NormalViewHolder;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class JimSimpleAdapter extends MultiItemMoreTypeAdapter<Message>{
    private Queue<Message> mMsgQueue = new LinkedList<Message>();//图片消息发送队列
    private Conversation mConv;

    public JimSimpleAdapter(Context context, Conversation conv, List<Message> list
            , ContentLongClickListener<Message> longClickListener) {
        super(context, list);

        mConv = conv;

        addItemViewDelegate(new SimpleItemDelagateMsg_text(longClickListener));
        addItemViewDelegate(new ReciveItemDelagatePrompt());
        addItemViewDelegate(new ReciveItemDelagateNotify("1"));
        addItemViewDelegate(new ReciveItemDelagateCustom(longClickListener));
    }

    public void addMsgListToList(List<Message> jimMsgBeens) {
        mDatas.addAll(jimMsgBeens);
        notifyDataSetChanged();
    }

    /**
     * Replaces entries that share the retracted message's server id. A single match at position 3
     * is put back at 3; with no match the message goes to the top. The argument's server id must
     * be non-null.
     */
    public void delMsgRetract(Message message) {
        List<Message> cMsgs = new ArrayList<>();
        int index = 0;
        for (Message m : mDatas) {
            if (message.getServerMessageId().equals(m.getServerMessageId())) {
                index = mDatas.indexOf(m);
                cMsgs.add(m);
            }
        }
        mDatas.removeAll(cMsgs);
        mDatas.add(index, message);
        notifyDataSetChanged();
    }

    /**
     * The caller's options are passed through unchanged; unlike JimAdapter, read receipts are not
     * forced on.
     */
    public void sendMessage(Message message, MessageSendingOptions options) {
        if (message != null) {
            mDatas.add(message);
            message.setOnSendCompleteCallback(new BasicCallback() {
                @Override
                public void gotResult(int status, String desc) {
                    if (status == 0) {
                        Log.d("JMessage", "发送成功: " + desc);
                    } else {
                        Log.d("JMessage", status + "发送失败: " + desc);
                        // The failure is also shown to the user, together with the status text
                        // from the SDK.
                        ToastUtil.showBottomLong("发送失败: " + desc);
                    }
                    notifyDataSetChanged();
                }
            });
            JMessageClient.sendMessage(message, options);
            notifyDataSetChanged();
        }
    }

    /**
     * Updates every listed entry whose server id equals msgId.
     */
    public void setUpdateReceiptCount(long msgId, int count) {
        for (Message m : mDatas) {
            if (m.getServerMessageId().longValue() == msgId) {
                m.setUnreceiptCnt(count);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(NormalViewHolder holder, int position) {
        // No time header is shown for any row.
        convert(holder, mDatas.get(position), false);
    }
}
