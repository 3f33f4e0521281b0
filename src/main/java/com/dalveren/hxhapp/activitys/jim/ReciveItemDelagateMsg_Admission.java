/*
 * Binds received text messages whose JSON parses to a CustomMsgBean of type "admissioNotice" as an
 * admission notice card. The card has a fixed title and a read-more link. isForViewType filters
 * cheaply on the substring "type" before parsing with the app-wide Gson, and convert parses the
 * same text again to fill the card. Only a tap on the link goes to the listener, through
 * dispatchClick. Avatar, timestamp and label handling follow the other received-message delegates,
 * with a tag on the avatar view guarding the asynchronous bitmap callback.
 */
package com.dalveren.hxhapp.activitys.jim;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.AppHelper;
import app.util.BarcodeUtils;

import cn.jpush.im.android.api.callback.GetAvatarBitmapCallback;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.model.Message;

import com.dalveren.hxhapp.MyApplication;
import com.dalveren.hxhapp.R;
import com.dalveren.hxhapp.activitys.jim.view.CircleImageDrawable;
import com.dalveren.hxhapp.bean.CustomMsgBean;
import com.dalveren.hxhapp.interf.ContentLongClickListener;
import com.dalveren.hxhapp.widget.normal.ItemViewDelegateMore;
import com.dalveren.hxhapp.widget.normal.NormalViewHolder;
import com.google.gson.JsonParseException;

/**
 * Delegate for received admission notice messages.
 */
public class ReciveItemDelagateMsg_Admission implements ItemViewDelegateMore<Message> {
    /**
     * Receives onContentClick for taps on the link; this delegate registers no long-click handler.
     */
    private ContentLongClickListener<Message> mLongClickListener;


    public ReciveItemDelagateMsg_Admission(ContentLongClickListener<Message> longClickListener) {
        this.mLongClickListener = longClickListener;
    }


    @Override
    public void convert(NormalViewHolder holder, Message convertView,int position,boolean includedData) {
        TextContent textContent = (TextContent) convertView.getContent();
           if(textContent!=null){
               // Parsed with no try block, which relies on isForViewType having already accepted
               // this text as a CustomMsgBean.
               CustomMsgBean customMsgBean = MyApplication.instance.getGson().fromJson(textContent.getText() , CustomMsgBean.class);
               if(customMsgBean!=null){
                   holder.setText(R.id.tv_text,customMsgBean.getContent());
                   // Title and link text are fixed; only the body comes from the message's content
                   // field.
                   holder.setText(R.id.tv_title,"入院须知");
                   holder.setText(R.id.tv_link,"查看全文");
                   holder.setVisible(R.id.tv_title, true);
               }
           }



        // The tag lets the avatar callback check that the holder still shows this message.
        holder.getView(R.id.face_iv).setTag(R.id.face_iv, convertView);
        // A non-empty avatar without the checked prefix is loaded as a URL; otherwise the bitmap
        // is requested from the IM SDK.
        if (convertView.getFromUser() != null && !TextUtils.isEmpty(convertView.getFromUser().getAvatar()) && !convertView.getFromUser().getAvatar().startsWith("qiniu")) {
            BarcodeUtils.loadUrlImage(holder.itemView.getContext(),BarcodeUtils.fullUrl(convertView.getFromUser().getAvatar()), R.drawable.icon_face,holder.getView(R.id.face_iv));
        } else if (convertView.getFromUser() != null) {
            convertView.getFromUser().getAvatarBitmap(new GetAvatarBitmapCallback() {
                @Override
                public void gotResult(int responseCode, String responseMessage, Bitmap avatarBitmap) {
                    // Returns early when the holder has been rebound to a different message.
                    if (holder.getView(R.id.face_iv).getTag(R.id.face_iv) != convertView) return;
                    if (responseCode == 0) {
                        ((ImageView)holder.getView(R.id.face_iv)).setImageDrawable(new CircleImageDrawable(avatarBitmap));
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
        // In a group the label shows the first non-empty name in the order note name, display
        // name, nickname; for example, an empty note name and display name "X" show "X". Outside
        // groups, or with no sender, it is hidden.
        if (convertView.getTargetType() == ConversationType.group  && convertView.getFromUser() != null && !TextUtils.isEmpty(convertView.getFromUser().getNotename())) {
            tvTag.setVisibility(View.VISIBLE);
            tvTag.setText(convertView.getFromUser().getNotename());
        } else  if (convertView.getTargetType() == ConversationType.group  && convertView.getFromUser() != null && !TextUtils.isEmpty(convertView.getFromUser().getDisplayName())) {
            tvTag.setVisibility(View.VISIBLE);
            tvTag.setText(convertView.getFromUser().getDisplayName());
        }else if (convertView.getTargetType() == ConversationType.group  && convertView.getFromUser() != null && !TextUtils.isEmpty(convertView.getFromUser().getNickname())) {
            tvTag.setVisibility(View.VISIBLE);
            tvTag.setText(convertView.getFromUser().getNickname());
        }else {
            tvTag.setVisibility(View.GONE);
        }


       // Only the link is clickable; taps on the rest of the row are not dispatched.
       holder.getView(R.id.tv_link).setOnClickListener(view -> dispatchClick(convertView,view));




    }


    @Override
    public boolean isForViewType(Message bean, int position) {
        if(bean.getDirect() == MessageDirect.receive && bean.getContentType() == ContentType.text){
            TextContent textContent = (TextContent) bean.getContent();
            // The "type" substring is a cheap prefilter, so plain text such as "hello" is rejected
            // without any parsing.
            if(textContent!=null&&!TextUtils.isEmpty(textContent.getText())&&textContent.getText().contains("type")){
                       // A received text containing "type" that does not parse as a CustomMsgBean
                       // is not handled by this delegate.
                       CustomMsgBean customMsgBean;
                       try {
                           customMsgBean =  MyApplication.instance.getGson().fromJson(textContent.getText() , CustomMsgBean.class);
                       } catch (JsonParseException e) {
                           return false;
                       }

                       // The type must equal "admissioNotice" exactly as spelled; a null parse
                       // result is rejected.
                       if(customMsgBean != null && TextUtils.equals(customMsgBean.getType() , "admissioNotice") ){
                           return true;
                       }

           }

        }

        return false;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.layout_recive_msg_admission;
    }

    /**
     * Null-checked so a missing listener makes a link tap do nothing.
     */
    private void dispatchClick(Message data, View v) {
        if (mLongClickListener != null) {
            mLongClickListener.onContentClick(data, v);
        }
    }

}
