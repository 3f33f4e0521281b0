/*
 * Binds history messages through several item delegates: sent and received text and images,
 * prompts, notifications, custom messages and voice, which the base adapter chooses among per
 * item. onBindViewHolder decides the boolean passed to convert: it is true for a text or image
 * item that is first in the list or that comes more than five minutes after the item before it,
 * and false in every other case.
 */
package com.dalveren.hxhapp.activitys.jim.his;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.TextUtils;

import com.dalveren.hxhapp.bean.JimMsgBean;
import com.dalveren.hxhapp.interf.ContentLongClickListener;
import com.dalveren.hxhapp.widget.normal.MultiItemMoreTypeAdapter;
import com.dalveren.hxhapp.widget.normal.NormalViewHolder;

import java.util.List;

public class HisJimAdapter extends MultiItemMoreTypeAdapter<JimMsgBean> {
    public HisJimAdapter(Context context, List<JimMsgBean> data, ContentLongClickListener<JimMsgBean> longClickListener,
                         MediaPlayer mediaPlayer, float density) {
        super(context, data);
        //我的消息
        addItemViewDelegate(new HisSendItemDelagateMsg_text(longClickListener));
        addItemViewDelegate(new HisSendItemDelagateMsg_Img(longClickListener));
        //来的消息
        addItemViewDelegate(new HisReciveItemDelagateMsg_text(longClickListener));
        addItemViewDelegate(new HisReciveItemDelagateMsg_Img(longClickListener));
        //提示类
        addItemViewDelegate(new HisReciveItemDelagatePrompt());
        //提示
        addItemViewDelegate(new HisReciveItemDelagateNotify());
        //自定义类
        addItemViewDelegate(new HisReciveItemDelagateCustom_Illness(longClickListener));
        addItemViewDelegate(new HisReciveItemDelagateCustom(longClickListener));

        //语音
        addItemViewDelegate(new HisReciveItemDelagateMsg_Voice(longClickListener, mediaPlayer, density));

    }

    @Override
    public void onBindViewHolder(NormalViewHolder holder, int position) {
        // The first item has no predecessor, so a text or image item there always gets true.
        if (position == 0) {
            if (TextUtils.equals(mDatas.get(position).msgType, "image")
                    || TextUtils.equals(mDatas.get(position).msgType, "text")) {
                convert(holder, mDatas.get(position), true);
            } else {
                convert(holder, mDatas.get(position), false);
            }
        } else {
            JimMsgBean bean1 = mDatas.get(position);
            JimMsgBean bean2 = mDatas.get(position - 1);

            long cTime1 = bean1.msgCtime;
            long cTime2 = bean2.msgCtime;
            if (TextUtils.equals(mDatas.get(position).msgType, "image") || TextUtils.equals(mDatas.get(position).msgType, "text")) {
                // 30 * 10 * 1000 is 300000 ms, which is five minutes. For example, items 360000 ms
                // apart give true, while items exactly 300000 ms apart, or a later item with an
                // earlier time, give false.
                if ((cTime1 - cTime2) > 30 * 10 * 1000) {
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
