/*
 * Shows one chat conversation as a mixed list of messages, each drawn by whichever registered
 * delegate accepts it. Text and voice messages are appended and sent at once through sendMessage.
 * Images go through a FIFO queue so that only one is in flight: setSendMsgs and checkSendingImgMsg
 * enqueue, sendNextImgMsg sends the queue head, and each completion callback dequeues and chains
 * the next. The add*Item methods insert fixed helper entries (history hint, guide text, notices,
 * welcome card) and first remove older copies so that each appears at most once or in its newest
 * position. Every mutator ends with notifyDataSetChanged.
 */
package com.dalveren.hxhapp.activitys.jim;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.content.CustomContent;
import cn.jpush.im.android.api.content.PromptContent;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.enums.MessageStatus;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.android.api.options.MessageSendingOptions;
import cn.jpush.im.api.BasicCallback;

import com.dalveren.hxhapp.R;
import com.dalveren.hxhapp.interf.ContentLongClickListener;
import com.dalveren.hxhapp.interf.JimSendMsgClicks;
import com.dalveren.hxhapp.widget.normal.MultiItemMoreTypeAdapter;
import com.dalveren.hxhapp.widget.normal.NormalViewHolder;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class JimAdapter extends MultiItemMoreTypeAdapter<Message>
                           implements JimSendMsgClicks {
    /**
     * The head is the image currently being sent; it stays queued until its send completes.
     */
    private Queue<Message> mMsgQueue = new LinkedList<Message>();//图片消息发送队列
    /**
     * Collects every entry that removeMessage drops. Nothing here clears it, so it keeps growing
     * across calls.
     */
    public List<Message> del = new ArrayList<Message>();
    private Conversation mConv;

    public JimAdapter(Context context, Conversation conv, List<Message> list, UserInfo targetUser,
                      boolean isBlaskList
            , ContentLongClickListener<Message> longClickListener,
                      MediaPlayer mp, float width) {
        // The same MediaPlayer and width go to all four voice delegates, so only one clip plays at
        // a time.
        super(context, list);

        mConv = conv;

        addItemViewDelegate(new SendItemDelagateMsg_text(longClickListener));
        addItemViewDelegate(new SendItemDelagateMsg_Img(longClickListener));
        addItemViewDelegate(new SendItemDelagateMsg(longClickListener));
        addItemViewDelegate(new SendItemDelagateImg(longClickListener));
        addItemViewDelegate(new SendItemDelagateVoice(longClickListener, mp, width));
        addItemViewDelegate(new SendItemDelagateMsg_Voice(longClickListener, mp, width));
        addItemViewDelegate(new ReciveItemDelagateMsg(longClickListener));
        addItemViewDelegate(new ReciveItemDelagateMsg_text(longClickListener));
        addItemViewDelegate(new ReciveItemDelagateMsg_Img(longClickListener));
        addItemViewDelegate(new ReciveItemDelagateImg(longClickListener));
        addItemViewDelegate(new ReciveItemDelagatePrompt());
        // The notify delegate gets "2" here, while JimSimpleAdapter passes "1".
        addItemViewDelegate(new ReciveItemDelagateNotify("2"));
        addItemViewDelegate(new ReciveItemDelagateCustom(longClickListener));
        addItemViewDelegate(new ReciveItemDelagateCustom_Finsih(longClickListener));
        addItemViewDelegate(new ReciveItemDelagateCustom_Illness(longClickListener));
        addItemViewDelegate(new ReciveItemDelagateVoice(longClickListener, mConv, mp, width));
        addItemViewDelegate(new ReciveItemDelagateMsg_Voice(longClickListener, mp, width));
        addItemViewDelegate(new ReciveItemDelagateMsg_Admission(longClickListener));
    }

    private void sendNextImgMsg(Message nextImg) {//发送下一条图片消息
        Log.d("JMessage", "sendNextImgMsg" + nextImg.getContentType());
        MessageSendingOptions options = new MessageSendingOptions();
        options.setNeedReadReceipt(false);
        JMessageClient.sendMessage(nextImg, options);
        // Success and failure are handled the same way, so a failed image does not stall the
        // images queued behind it.
        nextImg.setOnSendCompleteCallback(new BasicCallback() {
            @Override
            public void gotResult(int status, String desc) {
                // Drops the head that just finished; the next head, if any, is sent right away, so
                // the queue drains one image at a time.
                mMsgQueue.poll();//去除第一张图片
                if (!mMsgQueue.isEmpty()) {
                    sendNextImgMsg(mMsgQueue.element());//发送下一张图片
                }
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Puts the history hint at the top only when no custom message with more = "showHis" is
     * already listed, so repeated calls add it once. A null message just refreshes.
     */
    public void addCustomItem(Message message) {
        List<Message> cMsgs = new ArrayList<>();
        Log.d("JMessage", "1addCustomItem: " + mDatas.size());
        for (Message m : mDatas) {
            if (m.getContentType() == ContentType.custom) {
                CustomContent content = (CustomContent) m.getContent();
                if (TextUtils.equals(content.getStringValue("more"), "showHis")) {
                    cMsgs.add(m);
                }
            }
        }

        if (cMsgs.size() == 0 && message != null) {
            mDatas.add(0, message);
        }
        Log.d("JMessage", "3addCustomItem: " + mDatas.size());
        notifyDataSetChanged();
    }

    /**
     * Removes every text message holding the fixed guide text, then appends the new one, so at
     * most one guide line remains and it sits at the bottom.
     */
    public void addGuideItem(Message message) {
        List<Message> customMsgs = new ArrayList<>();
        for (Message m : mDatas) {
            if (m.getContentType() == ContentType.text) {
                TextContent content = (TextContent) m.getContent();
                if (TextUtils.equals(content.getText(),"您好 ，请直接输入您想咨询的问题")) {
                    customMsgs.add(m);
                }
            }
        }
        mDatas.removeAll(customMsgs);
        if (message != null) {
            mDatas.add(message);
        }
        notifyDataSetChanged();
    }

    public void addMsgListToList(List<Message> jimMsgBeens) {
        mDatas.addAll(jimMsgBeens);
        notifyDataSetChanged();
    }

    /**
     * Collects prompt messages that match the fixed rest notice or either of the two
     * string-resource notices.
     */
    public void addNoticeItem(Message message) {
        List<Message> cMsgs = new ArrayList<>();
        for (Message m : mDatas) {
            if (m.getContentType() == ContentType.prompt) {
                PromptContent content = (PromptContent) m.getContent();
                if (TextUtils.equals(content.getPromptText(),"为了给患者的问题提供更准确的回复，医生正在休息中。请稍等，工作时间马上为您解决疑问~~")) {
                    cMsgs.add(m);
                } else if (TextUtils.equals(content.getPromptText(),mContext.getResources().getString(R.string.msg_none_doctor_notice))) {
                    cMsgs.add(m);
                } else if (TextUtils.equals(content.getPromptText(),mContext.getResources().getString(R.string.msg_none_strs_notice))) {
                    cMsgs.add(m);
                }
            }
        }

        // With a new notice, all old ones are replaced by it at the bottom. Without one,
        // duplicates are thinned: if matches sit at positions 2, 5 and 9, the entries at 2 and 5
        // are removed and the one at 9 stays.
        if (message != null) {
            mDatas.removeAll(cMsgs);
            mDatas.add(message);
        } else {
            if (cMsgs.size() > 1) { //保留最后一条医生提醒
                cMsgs.remove(cMsgs.get(cMsgs.size() - 1));
            }
            mDatas.removeAll(cMsgs);
        }
        notifyDataSetChanged();
    }

    /**
     * Prepends without any duplicate check, unlike addCustomItem.
     */
    public void addSissonInfo(Message message) {
        if (null != message)
            mDatas.add(0, message);

        Log.d("JMessage", "addSissonInfo: " + mDatas.size());

        notifyDataSetChanged();
    }

    public void addWelcomeItem(Message message) {
        List<Message> customMsgs = new ArrayList<>();
        for (Message m : mDatas) {
            if (m.getContentType() == ContentType.custom) {
                CustomContent content = (CustomContent) m.getContent();
                if (TextUtils.equals(content.getStringValue("group"), "welcome")) {
                    customMsgs.add(m);
                }
            }
        }
        mDatas.removeAll(customMsgs);
        if (message != null) {
            mDatas.add(message);
        }
        notifyDataSetChanged();
    }

    /**
     * Rebuilds the image queue from images still in the created state, in list order, and starts
     * sending the first one.
     */
    public void checkSendingImgMsg() {//找出Activity被杀前未送出的图片，加入队列
        for (Message m : mDatas) {
            if (m.getStatus() == MessageStatus.created && m.getContentType() == ContentType.image) {
                mMsgQueue.offer(m);
            }
        }
        if (!mMsgQueue.isEmpty()) {
            Message m = mMsgQueue.element();
            if (mConv.getType() == ConversationType.single) {
                sendNextImgMsg(m);
            } else {
                sendNextImgMsg(m);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Swaps every entry that has the retracted message's server id for the given message. index
     * ends at the last match, so for matches at 3 and 4 it is 4, and 4 - 2 + 1 = 3 puts the
     * replacement in the first match's slot. With no match it goes to the top. The argument's
     * server id must be non-null.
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
        mDatas.add(cMsgs.isEmpty() ? index : index - cMsgs.size() + 1, message);
        notifyDataSetChanged();
    }

    public void removeMessage(Message message) {
        for (Message m : mDatas) {
            if (m.getServerMessageId().equals(message.getServerMessageId())) {
                del.add(m);
            }
        }
        mDatas.removeAll(del);
        notifyDataSetChanged();
    }

    @Override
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
                    }
                    notifyDataSetChanged();
                }
            });
            options.setNeedReadReceipt(true);
            JMessageClient.sendMessage(message, options);
            notifyDataSetChanged();
        }
    }

    /**
     * Appends the conversation message at position and queues it, then sends the queue head only
     * when no other image was already being sent.
     */
    public void setSendMsgs(int position) {
        Message m = mConv.getMessage(position);
        // Read before offering: if an image is already in flight, the new one waits, and that
        // image's completion callback sends it later.
        boolean idle = mMsgQueue.isEmpty();
        if (m != null) {
            mDatas.add(m);
            mMsgQueue.offer(m);
        }
        // Runs even when position gave no message, so leftover queued images still trigger a
        // redraw.
        if (!mMsgQueue.isEmpty()) {
            Message msg = mMsgQueue.element();
            if (mConv.getType() == ConversationType.single) {
                UserInfo userInfo = (UserInfo) msg.getTargetInfo();
                if (idle) sendNextImgMsg(msg);
            } else if (idle) {
                sendNextImgMsg(msg);
            }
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
        // The first item shows its time when it is an image, text or voice message. Later items of
        // those types show time only when they are more than 300000 ms (5 minutes) newer than the
        // previous item. For example, 10:00:00 followed by 10:06:00 gives 360000 and shows it,
        // while 10:04:00 gives 240000 and hides it. Other types never show time.
        if (position == 0) {
            if (mDatas.get(position).getContentType() == ContentType.image
                    || mDatas.get(position).getContentType() == ContentType.text
                    || mDatas.get(position).getContentType() == ContentType.voice) {
                convert(holder, mDatas.get(position), true);
            } else {
                convert(holder, mDatas.get(position), false);
            }
        } else {
            Message m1 = mDatas.get(position);
            Message m2 = mDatas.get(position - 1);
            long m1t = m1.getCreateTime();
            long m2t = m2.getCreateTime();
            if (m1.getContentType() == ContentType.image
                    || m1.getContentType() == ContentType.text
                    || m1.getContentType() == ContentType.voice) {
                if ((m1t - m2t) > 300000) {
                    convert(holder, mDatas.get(position), true);
                } else {
                    convert(holder, mDatas.get(position), false);
                }
            } else {
                convert(holder, mDatas.get(position), false);
            }
        }
    }
}
