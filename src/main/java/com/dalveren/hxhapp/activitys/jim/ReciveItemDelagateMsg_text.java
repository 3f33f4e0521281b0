/*
 * Renders a received JIM text message whose body is a JSON object with type "text" into the
 * msg_text_receive row. isForViewType parses the body with the application's Gson to decide
 * whether it owns a message, and convert parses it again to fill the bubble. convert then shows a
 * consultation status banner chosen from string extras, marks the message read, loads the sender
 * avatar, shows the time and, in group chats, a sender name. Long presses go to the
 * ContentLongClickListener given to the constructor.
 */
package com.dalveren.hxhapp.activitys.jim;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonSyntaxException;

import app.util.BarcodeUtils;
import app.util.AppHelper;

import cn.jpush.im.android.api.callback.GetAvatarBitmapCallback;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.api.BasicCallback;

import com.dalveren.hxhapp.MyApplication;
import com.dalveren.hxhapp.R;
import com.dalveren.hxhapp.activitys.jim.view.CircleImageDrawable;
import com.dalveren.hxhapp.bean.CustomMsgBean;
import com.dalveren.hxhapp.interf.ContentLongClickListener;
import com.dalveren.hxhapp.widget.normal.ItemViewDelegateMore;
import com.dalveren.hxhapp.widget.normal.NormalViewHolder;

public class ReciveItemDelagateMsg_text implements ItemViewDelegateMore<Message> {

    /**
     * Receives long presses on any row of this type; may be null, in which case long presses do
     * nothing.
     */
    private ContentLongClickListener<Message> mLongClickListener;

    public ReciveItemDelagateMsg_text(ContentLongClickListener<Message> longClickListener) {
        this.mLongClickListener = longClickListener;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.msg_text_receive;
    }

    @Override
    public boolean isForViewType(Message message, int position) {
        // Only incoming text messages qualify; outgoing ones and other content types fall through
        // to false.
        if (message.getDirect() == MessageDirect.receive && message.getContentType() == ContentType.text) {
            TextContent content = (TextContent) message.getContent();
            // The substring check is a cheap filter, so plain chat text without "type" is never
            // sent to Gson. For example, "hello" returns false here without parsing.
            if (content != null && !TextUtils.isEmpty(content.getText()) && content.getText().contains("type")) {
                try {
                    CustomMsgBean customMsgBean = MyApplication.instance.getGson().fromJson(content.getText(), CustomMsgBean.class);
                    // A body such as {"type":"text","content":"hi"} matches, while
                    // {"type":"image",...} returns false and is left to another delegate.
                    return TextUtils.equals(customMsgBean.getType(), "text");
                } catch (JsonSyntaxException e) {
                    // Text that contains "type" but is not valid JSON is rejected instead of
                    // crashing list binding.
                    return false;
                }
            }
        }
        return false;
    }

    @Override
    public void convert(NormalViewHolder holder, final Message message, final int position,boolean isCurrent) {
        final TextContent content = (TextContent) message.getContent();

        if (content != null) {
            // The bubble shows only the bean's content field and never the raw JSON.
            CustomMsgBean customMsgBean = MyApplication.instance.getGson().fromJson(content.getText(), CustomMsgBean.class);
            if (customMsgBean!=null){
                holder.setText(R.id.content_txt,customMsgBean.getContent());
            }
            // The "end" extra takes priority: "1" shows the consultation-ended label and "2" shows
            // the invalid-consultation label. The "operateType" extra is checked only when "end"
            // is neither value.
            if (TextUtils.equals("1",content.getStringExtra("end"))){
                holder.setVisible(R.id.time_msg_end_label,true);
                holder.setVisible(R.id.hgx_txt,true);
                holder.setText(R.id.time_msg_end_label,"咨询已结束");
            }else if (TextUtils.equals("2",content.getStringExtra("end"))){
                holder.setVisible(R.id.time_msg_end_label,true);
                holder.setVisible(R.id.hgx_txt,true);
                holder.setText(R.id.time_msg_end_label,"咨询已被评为无效咨询");
            }else if (TextUtils.equals("10",content.getStringExtra("operateType"))){
                holder.setVisible(R.id.time_msg_end_label,true);
                holder.setVisible(R.id.hgx_txt,true);
                holder.setText(R.id.time_msg_end_label,"入院咨询已作废");
            } else {
                // Rows are recycled, so the banner and its divider must be hidden explicitly when
                // no status applies. Otherwise a banner from an earlier message would stay
                // visible.
                holder.setVisible(R.id.time_msg_end_label,false);
                holder.setVisible(R.id.hgx_txt,false);
            }
        }
        // The read flag is set once, on the first bind of an unread message. The callback only
        // logs the SDK result code.
        if (!message.haveRead()) {
            //将该条消息设置为已读
            message.setHaveRead(new BasicCallback() {
                @Override
                public void gotResult(int responseCode, String s) {
                    Log.d("Msg_text", "成功将消息标记为已读. responseCode = "
                            + responseCode + " responseMessage =" + s);
                }
            });
        }
        //处理头像
        holder.getView(R.id.avat_img).setTag(R.id.avat_img, message);
        // The message is stored as a tag on the avatar view so the async callback below can tell
        // whether the row has since been rebound. A non-empty avatar that does not start with
        // "qiniu" is loaded as a URL. A missing sender gets the placeholder, and every other case
        // asks the SDK for the bitmap.
        if (message.getFromUser()!=null&&!TextUtils.isEmpty(message.getFromUser().getAvatar())&&!message.getFromUser().getAvatar().startsWith("qiniu")){
            BarcodeUtils.loadUrlImage(holder.itemView.getContext(), BarcodeUtils.fullUrl(message.getFromUser().getAvatar()), R.mipmap.touxiang_message, holder.getView(R.id.avat_img));
        } else if (message.getFromUser() == null) {
            BarcodeUtils.loadResImageWithPlaceholder(holder.itemView.getContext(), R.mipmap.touxiang_message, holder.getView(R.id.avat_img));
        } else {
            message.getFromUser().getAvatarBitmap(new GetAvatarBitmapCallback() {
                @Override
                public void gotResult(int status, String desc, Bitmap bitmap) {
                    // If the recycled view now holds a different message, the late bitmap is
                    // dropped so it never lands on the wrong row.
                    if (holder.getView(R.id.avat_img).getTag(R.id.avat_img) != message) {
                        return;
                    }
                    // Status 0 means the SDK returned a bitmap, which is drawn circular. Any other
                    // status falls back to the placeholder image.
                    if (status == 0) {
                        ImageView head_img = holder.getView(R.id.avat_img);
                        head_img.setImageDrawable(new CircleImageDrawable(bitmap));
                    } else {
                        BarcodeUtils.loadResImageWithPlaceholder(holder.itemView.getContext(), R.mipmap.touxiang_message, holder.getView(R.id.avat_img));
                    }
                }
            });
        }


        // The caller decides through isCurrent whether this row shows a timestamp, formatted as
        // month-day hour:minute, for example 03-07 14:05.
        if (isCurrent) {
            holder.setVisible(R.id.time_msg_txt,true);
            String time = AppHelper.formatTime(message.getCreateTime(), "MM-dd HH:mm");
            holder.setText(R.id.time_msg_txt, time);
        } else {
            holder.setVisible(R.id.time_msg_txt,false);
        }

        TextView users_txt = holder.getView(R.id.users_txt);
        // The sender name appears only in group conversations, using the first non-empty value of
        // note name, then display name, then nickname. A single chat, a missing sender or three
        // empty names hide the label.
        if (message.getTargetType() == ConversationType.group
                && message.getFromUser() != null
                && !TextUtils.isEmpty(message.getFromUser().getNotename())) {
            users_txt.setVisibility(View.VISIBLE);
            users_txt.setText(message.getFromUser().getNotename());
        } else if (message.getTargetType() == ConversationType.group
                && message.getFromUser() != null
                && !TextUtils.isEmpty(message.getFromUser().getDisplayName())) {
            users_txt.setVisibility(View.VISIBLE);
            users_txt.setText(message.getFromUser().getDisplayName());
        } else if (message.getTargetType() == ConversationType.group
                && message.getFromUser() != null
                && !TextUtils.isEmpty(message.getFromUser().getNickname())) {
            users_txt.setVisibility(View.VISIBLE);
            users_txt.setText(message.getFromUser().getNickname());
        } else {
            users_txt.setVisibility(View.GONE);
        }

        // The listener is reset on every bind so it always refers to the message currently in the
        // row.
        holder.itemView.setOnLongClickListener(v -> handleLongClick(message, v));
    }

    private boolean handleLongClick(Message item, View targetView) {
        if (mLongClickListener != null) {
            mLongClickListener.onContentLongClick(item, targetView);
        }
        // Returning false reports the long click as not consumed.
        return false;
    }
}
