/*
 * Renders chat messages whose text is a JSON payload of type "text". isForViewType parses the
 * payload with the app's Gson to select these messages, and convert parses it again to display its
 * content field. convert also loads the sender avatar, sets the sender name and forwards long
 * presses. The avatar view is tagged with its message so that a late avatar callback cannot paint
 * over a view that now shows another message.
 */
package com.dalveren.hxhapp.activitys.jim;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.BarcodeUtils;

import cn.jpush.im.android.api.callback.GetAvatarBitmapCallback;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.model.Message;

import com.dalveren.hxhapp.MyApplication;
import com.dalveren.hxhapp.activitys.jim.view.CircleImageDrawable;
import com.dalveren.hxhapp.bean.CustomMsgBean;
import com.dalveren.hxhapp.interf.ContentLongClickListener;
import com.dalveren.hxhapp.widget.normal.ItemViewDelegateMore;
import com.dalveren.hxhapp.widget.normal.NormalViewHolder;

public class SimpleItemDelagateMsg_text implements ItemViewDelegateMore<Message> {

    private ContentLongClickListener<Message> mLongClickListener;

    public SimpleItemDelagateMsg_text(ContentLongClickListener<Message> longclicklistener){
        super();
        this.mLongClickListener = longclicklistener;
    }

    /**
     * 消息长按，回调出去
     */
    private boolean onItemLongClick(Message msg, View v) {
        if (null != mLongClickListener) {
            mLongClickListener.onContentLongClick(msg, v);
        }
        // Returning false reports the long press as not consumed.
        return false;
    }

    @Override
    public void convert(NormalViewHolder holder, Message item, int position, boolean isForViewType) {
        TextContent textContent = (TextContent) item.getContent();

        if (null != textContent) {
            // A payload that Gson cannot parse throws here; a null result leaves the content text
            // unchanged.
            CustomMsgBean customMsgBean = MyApplication.instance.getGson().fromJson(textContent.getText(), CustomMsgBean.class);
            if (null != customMsgBean) {
                holder.setText(com.dalveren.hxhapp.R.id.chat_item_content_text, customMsgBean.getContent());
            }

        }

        // 展示头像
        ((ImageView) holder.getView(com.dalveren.hxhapp.R.id.chat_item_header)).setTag(com.dalveren.hxhapp.R.id.chat_item_header, item);
        if (item.getFromUser() != null && !TextUtils.isEmpty(item.getFromUser().getAvatar())
                && !item.getFromUser().getAvatar().startsWith("qiniu")) {
            BarcodeUtils.loadUrlImage(holder.itemView.getContext(), BarcodeUtils.fullUrl(item.getFromUser().getAvatar()), com.dalveren.hxhapp.R.mipmap.ic_actionbar_avatar, holder.getView(com.dalveren.hxhapp.R.id.chat_item_header));
        } else if (item.getFromUser() != null) {
            item.getFromUser().getAvatarBitmap(new GetAvatarBitmapCallback() {
                @Override
                public void gotResult(int i, String s, Bitmap bitmap) {
                    // The view has been rebound to another message since the request was made, so
                    // the result is dropped.
                    if (((ImageView) holder.getView(com.dalveren.hxhapp.R.id.chat_item_header)).getTag(com.dalveren.hxhapp.R.id.chat_item_header) != item) {
                        return;
                    }
                    if (i == 0) {
                        ((ImageView) holder.getView(com.dalveren.hxhapp.R.id.chat_item_header)).setImageDrawable(new CircleImageDrawable(bitmap));
                    } else {
                        BarcodeUtils.loadResImageWithPlaceholder(holder.itemView.getContext(), com.dalveren.hxhapp.R.mipmap.ic_actionbar_avatar, holder.getView(com.dalveren.hxhapp.R.id.chat_item_header));
                    }
                }
            });
        }


        TextView sendName = holder.getView(com.dalveren.hxhapp.R.id.chat_item_sender);
        // The nickname is shown only for group messages whose sender has one; every other case
        // shows the literal "User", so the name view is always visible.
        if (item.getTargetType() == ConversationType.group && item.getFromUser() != null && !TextUtils.isEmpty(item.getFromUser().getNickname())) {
            sendName.setVisibility(View.VISIBLE);
            sendName.setText(item.getFromUser().getNickname());
        } else {
            sendName.setText("User");
            sendName.setVisibility(View.VISIBLE);
        }

        holder.itemView.setOnLongClickListener((view2) -> {
            return onItemLongClick(item, view2);
        });

    }

    @Override
    public int getItemViewLayoutId() {
        return com.dalveren.hxhapp.R.layout.item_jim_msg_left_text;
    }

    @Override
    public boolean isForViewType(Message item, int position) {
        // Direction is not checked, so any text message with a matching payload is claimed.
        if (item.getContentType() == ContentType.text) {
            TextContent textContent = (TextContent) item.getContent();
            // The "type" substring test skips JSON parsing for plain text; a payload that merely
            // contains the word but is not valid JSON makes fromJson throw.
            if (textContent != null && !TextUtils.isEmpty(textContent.getText()) && textContent.getText().contains("type")) {
                CustomMsgBean customMsgBean = MyApplication.instance.getGson().fromJson(textContent.getText(), CustomMsgBean.class);
                // TextUtils.equals returns false for a null type instead of throwing.
                if (TextUtils.equals(customMsgBean.getType(), "text")) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

}
