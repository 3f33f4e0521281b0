/*
 * Item delegate that claims text messages whose body is JSON with type text and whose extras carry
 * a non-empty end value, then shows the content in a single TextView. An end of 1 or 2 wraps the
 * content in dashes and gives it the shape_end_what background; any other end value shows the
 * plain content with no background. A tap on the row is passed to the listener's onContentClick.
 */
package com.dalveren.hxhapp.activitys.jim.his;

import android.text.TextUtils;
import android.view.View;

import com.dalveren.hxhapp.MyApplication;
import com.dalveren.hxhapp.R;
import com.dalveren.hxhapp.bean.CustomMsgBean;
import com.dalveren.hxhapp.bean.ExtrasJimBean;
import com.dalveren.hxhapp.bean.JimMsgBean;
import com.dalveren.hxhapp.interf.ContentLongClickListener;
import com.dalveren.hxhapp.widget.normal.ItemViewDelegateMore;
import com.dalveren.hxhapp.widget.normal.NormalViewHolder;

public class HisReciveItemDelagateCustom implements ItemViewDelegateMore<JimMsgBean> {
    private ContentLongClickListener<JimMsgBean> mLongClickListener;

    public HisReciveItemDelagateCustom(ContentLongClickListener<JimMsgBean> longClickListener) {
        this.mLongClickListener = longClickListener;
    }


    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_chat_revice_custom;
    }

    @Override
    public boolean isForViewType(JimMsgBean item, int position) {
        // Only msgType text is considered; images, voice and the rest are left to other delegates.
        if (TextUtils.equals(item.msgType, "text")) {
            //消息内容不为空
            if (item.getMsgBody() != null && !TextUtils.isEmpty(item.getMsgBody().text)) {
                // Bodies without the substring type are taken to be plain text and are rejected
                // before any JSON parsing.
                if (!item.getMsgBody().text.contains("type")) {
                    return false;
                }
                CustomMsgBean customMsg = null;
                ExtrasJimBean extra = null;
                // A parse exception is printed and leaves customMsg null, which makes the check
                // below return false.
                try {
                    if (item.getMsgBody().extras != null) {
                        extra = item.getMsgBody().extras;
                    }
                    customMsg = MyApplication.instance.getGson().fromJson(item.getMsgBody().text, CustomMsgBean.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // All four conditions must hold: a parsed body, extras present, a non-empty end
                // and a custom type of text.
                if (customMsg != null && extra != null && !TextUtils.isEmpty(extra.end) && TextUtils.equals(customMsg.getType(), "text")) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void convert(NormalViewHolder holder, JimMsgBean item, int position, boolean isWeChatStyle) {
        // Repeats the parse and the checks from isForViewType, so nothing is drawn for a body that
        // does not match them.
        if (item.getMsgBody() != null && !TextUtils.isEmpty(item.getMsgBody().text)) {
            if (item.getMsgBody().text.contains("type")) {
                CustomMsgBean customMsg = null;
                ExtrasJimBean extra = null;
                try {
                    if (item.getMsgBody().extras != null) {
                        extra = item.getMsgBody().extras;
                    }
                    customMsg = MyApplication.instance.getGson().fromJson(item.getMsgBody().text, CustomMsgBean.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (customMsg != null && extra != null && !TextUtils.isEmpty(extra.end) && TextUtils.equals(customMsg.getType(), "text")) {
                    // End values 1 and 2 render the same way; for example, content X becomes X
                    // with twelve dashes on each side.
                    if (TextUtils.equals(extra.end, "1")) {
                        holder.getView(R.id.c_chat_revice_msg).setVisibility(View.VISIBLE);
                        holder.setText(R.id.c_chat_revice_msg, "------------" + customMsg.getContent() + "------------");
                        holder.setBackgroundRes(R.id.c_chat_revice_msg, R.drawable.shape_end_what);
                    } else if (TextUtils.equals(extra.end, "2")) {
                        holder.getView(R.id.c_chat_revice_msg).setVisibility(View.VISIBLE);
                        holder.setText(R.id.c_chat_revice_msg, "------------" + customMsg.getContent() + "------------");
                        holder.setBackgroundRes(R.id.c_chat_revice_msg, R.drawable.shape_end_what);
                    } else {
                        // Any other non-empty end value shows the bare content, and the background
                        // is cleared so a recycled view does not keep the dashed style.
                        holder.getView(R.id.c_chat_revice_msg).setVisibility(View.VISIBLE);
                        holder.setText(R.id.c_chat_revice_msg, customMsg.getContent());
                        holder.getView(R.id.c_chat_revice_msg).setBackground(null);
                    }
                }
            }
        }
        // The click listener is set even when nothing was drawn; a null listener makes the tap do
        // nothing.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mLongClickListener != null) {
                    mLongClickListener.onContentClick(item, v);
                }
            }
        });
    }
}
