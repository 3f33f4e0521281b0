/*
 * Binds received plain text messages, meaning received text whose body contains no "{"; text with
 * a brace is left to the JSON card delegates. convert sets the text and marks the message read. It
 * loads the sender's avatar, guarded by a tag against recycled rows, toggles the timestamp and a
 * group-chat label, and sends long clicks to the listener.
 */
package com.dalveren.hxhapp.activitys.jim;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import app.util.AppHelper;
import app.util.BarcodeUtils;

import cn.jpush.im.android.api.callback.GetAvatarBitmapCallback;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.api.BasicCallback;

import com.dalveren.hxhapp.R;
import com.dalveren.hxhapp.interf.ContentLongClickListener;
import com.dalveren.hxhapp.widget.normal.ItemViewDelegateMore;
import com.dalveren.hxhapp.widget.normal.NormalViewHolder;

/**
 * Delegate for received plain text messages.
 */
public class ReciveItemDelagateMsg implements ItemViewDelegateMore<Message> {
    private ContentLongClickListener<Message> mLongClickListener;

    public ReciveItemDelagateMsg(ContentLongClickListener<Message> mLongClickListener) {
        this.mLongClickListener = mLongClickListener;
    }


    @Override
    public void convert(NormalViewHolder holder, Message convertView,int position,boolean includedData) {

        // Texts containing JSON are handled by other delegates
        TextContent textContent = (TextContent) convertView.getContent();
        // Repeats the filter from isForViewType, so only non-empty text without a brace is written
        // into the bubble.
        if(textContent!=null&&!TextUtils.isEmpty(textContent.getText())&&!textContent.getText().contains("{")){

            holder.setText(R.id.tv_text,textContent.getText());
        }

        if (!convertView.haveRead()) {
            // Marking happens during binding; the callback only logs the response code and
            // message.
            convertView.setHaveRead(new BasicCallback() {
                @Override
                public void gotResult(int responseCode, String responseMessage) {
                    Log.d("Msg_text", "成功将消息标记为已读. responseCode = " + responseCode + " responseMessage =" + responseMessage);
                }
            });
        }



        // The tag lets the asynchronous avatar callback below detect that the holder was rebound
        // to another message.
        holder.getView(R.id.face_iv).setTag(R.id.face_iv, convertView);
        if (convertView.getFromUser() != null && !TextUtils.isEmpty(convertView.getFromUser().getAvatar()) && !convertView.getFromUser().getAvatar().startsWith("qiniu")) {
            // URL avatars load with the face icon as placeholder; other avatars are fetched as
            // bitmaps from the IM SDK.
            BarcodeUtils.loadUrlImage(holder.itemView.getContext(),BarcodeUtils.fullUrl(convertView.getFromUser().getAvatar()), R.drawable.icon_face,holder.getView(R.id.face_iv));
        } else if (convertView.getFromUser() != null) {
            convertView.getFromUser().getAvatarBitmap(new GetAvatarBitmapCallback() {
                @Override
                public void gotResult(int responseCode, String responseMessage, Bitmap avatarBitmap) {
                    // Ignores a result that arrives after the view was bound to a different
                    // message.
                    if (holder.getView(R.id.face_iv).getTag(R.id.face_iv) != convertView) {
                        return;
                    }
                    if (responseCode == 0) {
                        // Goes through loadBitmapImage with the face placeholder, instead of
                        // wrapping the bitmap in a circle drawable as the image delegate does.
                        BarcodeUtils.loadBitmapImage(holder.itemView.getContext(),avatarBitmap, R.drawable.icon_face,holder.getView(R.id.face_iv));
                    } else {
                        BarcodeUtils.loadResImageWithPlaceholder(holder.itemView.getContext(), R.drawable.icon_face,holder.getView(R.id.face_iv));
                    }
                }
            });
        }

        // When includedData is true the date header shows, using the pattern MM-dd HH:mm;
        // otherwise it is hidden.
        if(includedData){
            holder.setVisible(R.id.tvDate,true);
            holder.setText(R.id.tvDate,AppHelper.formatTime(convertView.getCreateTime() , "MM-dd HH:mm"));
        }else{
            holder.setVisible(R.id.tvDate, false);
        }

            TextView tvTag=holder.getView(R.id.tv_tag);
            // In a group chat the fixed label shows only for senders with a nickname; outside
            // groups it is always hidden.
            if (convertView.getTargetType() == ConversationType.group) {
                if (convertView.getFromUser()!=null && !TextUtils.isEmpty(convertView.getFromUser().getNickname())) {
                    tvTag.setVisibility(View.VISIBLE);
                    tvTag.setText("医生");
                } else {
                    tvTag.setVisibility(View.GONE);
                }
            } else {
                tvTag.setVisibility(View.GONE);
            }


        // Only long click is wired here; a plain tap on the row is not sent to the listener.
        holder.itemView.setOnLongClickListener(v -> dispatchLongClick(convertView,v));


    }



    @Override
    public boolean isForViewType(Message bean, int position) {

        if(bean.getDirect() == MessageDirect.receive&& bean.getContentType() == ContentType.text){

            TextContent textContent = (TextContent) bean.getContent();
            // For example, "hello" matches, while any text containing "{" is rejected by the brace
            // test alone, with no parsing.
            if(textContent!=null&&!TextUtils.isEmpty(textContent.getText())&&!textContent.getText().contains("{")){
              return true;
              }

        }

        return false;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.layout_recive_msg;
    }

    /**
     * Returning false leaves the long press unconsumed.
     */
    private boolean dispatchLongClick(Message data, View v) {
        if (mLongClickListener != null) {
            mLongClickListener.onContentLongClick(data, v);
        }
        return false;

    }


}
