/*
 * Binds received chat messages whose text is a JSON custom message of type "image" into a list
 * row. isForViewType picks these rows by parsing the text with the app's Gson instance. convert
 * parses the same text again to load the thumbnail, marks the message read, and fills in the
 * avatar, time and group nickname. It routes taps and long presses on the row to the
 * ContentLongClickListener given to the constructor.
 */
package com.dalveren.hxhapp.activitys.jim;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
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
import cn.jpush.im.api.BasicCallback;

import com.google.gson.JsonParseException;

import com.dalveren.hxhapp.MyApplication;
import com.dalveren.hxhapp.R;
import com.dalveren.hxhapp.activitys.jim.view.CircleImageDrawable;
import com.dalveren.hxhapp.bean.CustomMsgBean;
import com.dalveren.hxhapp.interf.ContentLongClickListener;
import com.dalveren.hxhapp.widget.normal.ItemViewDelegateMore;
import com.dalveren.hxhapp.widget.normal.NormalViewHolder;

public class ReciveItemDelagateMsg_Img implements ItemViewDelegateMore<Message> {

    /**
     * May be null; both handlers check it before forwarding, so a null listener just makes clicks
     * do nothing.
     */
    private ContentLongClickListener<Message> mLongClickListener;
    public ReciveItemDelagateMsg_Img(ContentLongClickListener<Message> longclickListener) {
        this.mLongClickListener = longclickListener;
    }
    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_msg_img_rcv;
    }
    @Override
    public boolean isForViewType(Message item, int position) {//消息文本为自定义消息的json字符串
        if (item.getDirect() == MessageDirect.receive &&
                item.getContentType() == ContentType.text) {
            TextContent content = (TextContent) item.getContent();
            // The "type" substring test is a cheap filter run before Gson parsing, so plain chat
            // text such as "hello" returns false without a parse attempt.
            if (content != null && !TextUtils.isEmpty(content.getText()) && content.getText().contains("type")) {
                try {
                    // Text that is not valid JSON throws JsonParseException, which is caught and
                    // turns into false, so the adapter can offer the row to other delegates.
                    CustomMsgBean msgBean = MyApplication.instance.getGson().fromJson(content.getText(), CustomMsgBean.class);
                    if (TextUtils.equals(msgBean.getType(), "image")) {
                        return true;
                    }
                } catch (JsonParseException e) {
                    return false;
                }
            }
        }
        return false;
    }

    @Override
    public void convert(final NormalViewHolder holder, final Message jimMsg, int position, boolean showTime) {
        TextContent textContent = (TextContent) jimMsg.getContent();
        if (textContent != null) {
            // No try here: convert relies on isForViewType having already parsed this same text
            // successfully for the row.
            CustomMsgBean myCustomMsgBean = MyApplication.instance.getGson().fromJson(textContent.getText(), CustomMsgBean.class);
            if (myCustomMsgBean != null) {
                BarcodeUtils.loadUrlImageWithTransform(holder.itemView.getContext(), BarcodeUtils.fullUrl(myCustomMsgBean.getMiniUrl()), holder.getView(R.id.msg_content_rcv), 5);
            }
        }

        // The message is marked read as soon as its row is bound, not when the image is opened;
        // the callback only logs the result.
        if (!jimMsg.haveRead()) {
            jimMsg.setHaveRead(new BasicCallback(){
                @Override
                public void gotResult(int i, String s) {
                    Log.d("Msg_img", "成功将消息标记为已读. responseCode = " + i + " responseMessage =" + s);
                }
            });
        }

        // Tags the avatar view with the message it now shows, so the asynchronous avatar callback
        // below can tell whether the recycled view still belongs to this message.
        holder.getView(R.id.img_avatar_rcv).setTag(R.id.img_avatar_rcv, jimMsg);
        // Three cases: a non-empty avatar that does not start with "qiniu" is loaded as a URL; a
        // message with no sender gets the default head image; anything else asks the IM SDK for
        // the bitmap.
        if (jimMsg.getFromUser() != null && !TextUtils.isEmpty(jimMsg.getFromUser().getAvatar()) && !jimMsg.getFromUser().getAvatar().startsWith("qiniu")){//此处的三个条件表示的是服务器上的头像图片
            BarcodeUtils.loadUrlImage(holder.itemView.getContext(), BarcodeUtils.fullUrl(jimMsg.getFromUser().getAvatar()), R.drawable.default_headimage_2x, holder.getView(R.id.img_avatar_rcv));
        } else if (jimMsg.getFromUser() == null) {
            BarcodeUtils.loadResImageWithPlaceholder(holder.itemView.getContext(), R.drawable.default_headimage_2x, holder.getView(R.id.img_avatar_rcv));
        } else {
            jimMsg.getFromUser().getAvatarBitmap(new GetAvatarBitmapCallback() {
                @Override
                public void gotResult(int i, String s, Bitmap bitmap) {
                    // If the holder was rebound to another message while the bitmap was loading,
                    // the tag no longer matches and the late result is dropped.
                    if (holder.getView(R.id.img_avatar_rcv).getTag(R.id.img_avatar_rcv) != jimMsg) {
                        return;
                    }
                    // A zero response code counts as success and the bitmap is drawn as a circle;
                    // any other code falls back to the default head image.
                    if(i==0){
                        ((ImageView)holder.getView(R.id.img_avatar_rcv)).setImageDrawable(new CircleImageDrawable(bitmap));
                    } else {
                        BarcodeUtils.loadResImageWithPlaceholder(holder.itemView.getContext(), R.drawable.default_headimage_2x, holder.getView(R.id.img_avatar_rcv));
                    }
                }
            });
        }



        if (showTime) {
            holder.setVisible(R.id.time_rcv, true);
            holder.setText(R.id.time_rcv, AppHelper.formatTime(jimMsg.getCreateTime(), "MM-dd HH:mm"));
        } else {
            holder.setVisible(R.id.time_rcv, false);
        }


        TextView tvNick = holder.getView(R.id.tv_nickname_rcv);

        //根据消息发送端的类型等条件，显示或隐藏接收端头像旁的用户昵称。
        if (jimMsg.getTargetType() == ConversationType.group && jimMsg.getFromUser() != null && !TextUtils.isEmpty(jimMsg.getFromUser().getNotename())) {
            tvNick.setVisibility(View.VISIBLE);
            tvNick.setText(jimMsg.getFromUser().getNotename());
        }else if (jimMsg.getTargetType() == ConversationType.group && jimMsg.getFromUser() != null && !TextUtils.isEmpty(jimMsg.getFromUser().getDisplayName())) {
            tvNick.setVisibility(View.VISIBLE);
            tvNick.setText(jimMsg.getFromUser().getDisplayName());
        } else if (jimMsg.getTargetType() == ConversationType.group && jimMsg.getFromUser() != null && !TextUtils.isEmpty(jimMsg.getFromUser().getNickname())) {
            tvNick.setVisibility(View.VISIBLE);
            tvNick.setText(jimMsg.getFromUser().getNickname());
        } else {
            tvNick.setVisibility(View.GONE);
        }

        holder.getView(R.id.msg_content_rcv).setOnClickListener(v -> handleContentClick(jimMsg, v));
        holder.itemView.setOnLongClickListener(v -> handleContentLongClick(jimMsg, v));
    }


    //点击和长按事件交给 ContentLongClickListener<Message> 回调处理
    private void handleContentClick(Message content, View view) {
        if (mLongClickListener != null) {
            mLongClickListener.onContentClick(content, view);
        }
    }
    /**
     * Returns false, so Android does not treat the long press as consumed.
     */
    private boolean handleContentLongClick(Message content, View view) {
        if (mLongClickListener != null) {
            mLongClickListener.onContentLongClick(content, view);
        }
        return false;
    }
}
