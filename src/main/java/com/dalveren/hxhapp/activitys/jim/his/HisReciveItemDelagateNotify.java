/*
 * Maps system and unsupported history messages to the prompt layout with its content text hidden.
 * It accepts event notifications, voice, custom, unknown, file and image types, plus plain text
 * that has no "type" substring.
 */
package com.dalveren.hxhapp.activitys.jim.his;

import android.text.TextUtils;
import android.view.View;

import com.dalveren.hxhapp.R;
import com.dalveren.hxhapp.bean.JimMsgBean;
import com.dalveren.hxhapp.widget.normal.ItemViewDelegateMore;
import com.dalveren.hxhapp.widget.normal.NormalViewHolder;

public class HisReciveItemDelagateNotify implements ItemViewDelegateMore<JimMsgBean> {
    @Override
    public int getItemViewLayoutId() {
        return R.layout.recycle_chat_item_prompt;
    }

    @Override
    public boolean isForViewType(JimMsgBean jimMsgBean, int position) {
        if (TextUtils.equals(jimMsgBean.msgType, "eventNotification")
                || TextUtils.equals(jimMsgBean.msgType, "voice")
                || TextUtils.equals(jimMsgBean.msgType, "custom")
                || TextUtils.equals(jimMsgBean.msgType, "unknown")
                || TextUtils.equals(jimMsgBean.msgType, "file")
        ) {
            return true;
        } else if (TextUtils.equals(jimMsgBean.msgType, "text")) {
            // A text body containing "type" is taken to be the JSON custom payload and is left to
            // the custom delegates; an empty or missing body is rejected too.
            if (jimMsgBean.getMsgBody() == null || TextUtils.isEmpty(jimMsgBean.getMsgBody().text) || jimMsgBean.getMsgBody().text.contains("type"))
                return false;
            return true;
        } else if (TextUtils.equals(jimMsgBean.msgType, "image")) {
            return true;
        }
        return false;
    }

    @Override
    public void convert(NormalViewHolder holder, final JimMsgBean jimMsgBean, int position, boolean useBefMsg) {
        // Only content_txt is touched; the rest of the prompt layout is left as inflated.
        holder.getView(R.id.content_txt).setVisibility(View.GONE);
    }
}
