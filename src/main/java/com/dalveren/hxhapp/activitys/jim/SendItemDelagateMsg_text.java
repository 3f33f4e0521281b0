/*
 * Renders a sent chat message whose text body is JSON with type "text", showing its content, the
 * avatar, the send state and the time. An "end" or "operateType" extra switches the row to a
 * session-ended banner with one of three messages. Tapping the failure icon opens a confirm
 * dialog, and confirming resends through JMessageClient without read receipts, updating the
 * progress, failure and read views from the send callback. Long presses go to the listener passed
 * to the constructor.
 */
package com.dalveren.hxhapp.activitys.jim;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import app.util.AppHelper;
import app.util.DialogHelper;
import app.util.BarcodeUtils;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.callback.GetAvatarBitmapCallback;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.enums.MessageStatus;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.options.MessageSendingOptions;
import cn.jpush.im.api.BasicCallback;

import com.dalveren.hxhapp.MyApplication;
import com.dalveren.hxhapp.R;
import com.dalveren.hxhapp.bean.CustomMsgBean;
import com.dalveren.hxhapp.interf.ContentLongClickListener;
import com.dalveren.hxhapp.widget.normal.ItemViewDelegateMore;
import com.dalveren.hxhapp.widget.normal.NormalViewHolder;
import com.google.gson.JsonSyntaxException;

/**
 * 发送的文本
 */

public class SendItemDelagateMsg_text implements ItemViewDelegateMore<Message> {

    /**
     * May be null; a long press then only returns false.
     */
    private ContentLongClickListener<Message> mLongClickListener;

    public SendItemDelagateMsg_text(ContentLongClickListener<Message> longClickListener) {
        this.mLongClickListener = longClickListener;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.list_send_item_text;
    }

    //type = text 的自定义消息
    @Override
    public boolean isForViewType(Message item, int position) {
        //判断消息类型
        if (item.getDirect() != MessageDirect.send || item.getContentType() != ContentType.text) {
            return false;
        }

        TextContent content = (TextContent) item.getContent();
        //判断是否是自定义消息
        if (content == null || TextUtils.isEmpty(content.getText()) || !content.getText().contains("{")){
            // Only a '{' is required before parsing; unlike the voice delegate, the text need not
            // contain "type".
            return false;
        }
        CustomMsgBean customMsgBean;
        try {
            customMsgBean = MyApplication.instance.getGson().fromJson(content.getText(), CustomMsgBean.class);
        } catch (JsonSyntaxException e) {
            // Malformed JSON returns false instead of throwing.
            return false;
        }
        //判断是否是文本消息
        return TextUtils.equals(customMsgBean.getType(), "text");

    }

    /**
     * Returns false, so the long press is not consumed.
     */
    private boolean handleLongClick(Message message, View view) {
        if (mLongClickListener != null) {
            mLongClickListener.onContentLongClick(message, view);
        }
        return false;
    }

    private void onResendClick(NormalViewHolder holder, Message message, View v) {
        showResendDialog(holder, message);
    }

    public void showResendDialog(NormalViewHolder holder, Message msg) {
        Context context = holder.itemView.getContext();
        // The chosen value goes on to onResendDialogResult.
        DialogHelper.showConfirmDialog(context, "重新发送这条消息", "取消", "确认", (whick) -> {
            onResendDialogResult(holder, msg, whick);
        });
    }

    private void onResendDialogResult(NormalViewHolder holder, Message message, int result) {
        // Only a result of 2 resends; any other value does nothing.
        if (result == 2) {
            resendText(holder, message);
        }
    }

    //如果失败,可以点击重新发送
    private void resendText(NormalViewHolder holder, Message msg) {
        // Shows progress and hides the failure and read marks until the send callback reports.
        holder.getView(R.id.progress_bar).setVisibility(View.VISIBLE);
        holder.getView(R.id.iv_msg_fail).setVisibility(View.GONE);
        holder.getView(R.id.tv_has_read).setVisibility(View.GONE);

        // A callback is attached only when the message has none; a nonzero status shows the
        // failure icon, zero shows the read view.
        if (!msg.isSendCompleteCallbackExists()) {
            msg.setOnSendCompleteCallback(new BasicCallback() {
                @Override
                public void gotResult(int status, String desc) {
                    holder.getView(R.id.progress_bar).setVisibility(View.GONE);
                    if (status != 0) {
                        holder.getView(R.id.iv_msg_fail).setVisibility(View.VISIBLE);
                    } else {
                        holder.getView(R.id.tv_has_read).setVisibility(View.VISIBLE);
                    }
                }
            });
        }

        MessageSendingOptions options = new MessageSendingOptions();
        // The resent message does not ask for read receipts.
        options.setNeedReadReceipt(false);
        JMessageClient.sendMessage(msg, options);
    }

    @Override
    public void convert(NormalViewHolder holder, Message message, int position, boolean showTime) {
        final Message jmsg = message;
        final TextContent content = (TextContent) message.getContent();

        if (null != content) {
            CustomMsgBean customMsgBean = MyApplication.instance.getGson().fromJson(content.getText(), CustomMsgBean.class);
            // When parsing yields null, tv_msg_text keeps whatever the reused holder showed
            // before.
            if (customMsgBean != null) {
                holder.setText(R.id.tv_msg_text, customMsgBean.getContent());
            }

            // The checks run in order and the first match wins: end "1", then end "2", then
            // operateType "10". A body with end "1" and operateType "10" shows the first banner.
            // Each banner hides the resend button, the progress bar and the portrait.
            if (TextUtils.equals("1", content.getStringExtra("end"))) {
                holder.setVisible(R.id.jmui_failed_resend_ibtn, false);
                holder.setVisible(R.id.pb_text_sending, false);
                holder.setVisible(R.id.iv_portrait, false);
                holder.setVisible(R.id.tv_end_session, true);
                holder.setVisible(R.id.rl_bottom, true);
                holder.setText(R.id.tv_end_session, "咨询已结束");
            } else if (TextUtils.equals("2", content.getStringExtra("end"))) {
                holder.setVisible(R.id.jmui_failed_resend_ibtn, false);
                holder.setVisible(R.id.pb_text_sending, false);
                holder.setVisible(R.id.iv_portrait, false);
                holder.setVisible(R.id.tv_end_session, true);
                holder.setVisible(R.id.rl_bottom, true);
                holder.setText(R.id.tv_end_session, "咨询已被评为无效咨询");
            } else if (TextUtils.equals("10", content.getStringExtra("operateType"))) {
                holder.setVisible(R.id.jmui_failed_resend_ibtn, false);
                holder.setVisible(R.id.pb_text_sending, false);
                holder.setVisible(R.id.iv_portrait, false);
                holder.setVisible(R.id.tv_end_session, true);
                holder.setVisible(R.id.rl_bottom, true);
                holder.setText(R.id.tv_end_session, "入院咨询已作废");
            } else {
                // An ordinary message hides the end-of-session banner and shows the portrait again.
                holder.setVisible(R.id.iv_portrait, true);
                holder.setVisible(R.id.tv_end_session, false);
                holder.setVisible(R.id.rl_bottom, false);
            }
        }

        ///头像
        if (message.getFromUser() != null && !TextUtils.isEmpty(message.getFromUser().getAvatar())
                && !message.getFromUser().getAvatar().startsWith("qiniu")) {
            // A non-empty avatar not starting with "qiniu" is loaded as a URL; otherwise, with a
            // sender present, the SDK bitmap is fetched and shown on status 0, else the default
            // image.
            BarcodeUtils.loadUrlImage(holder.itemView.getContext(), BarcodeUtils.fullUrl(message.getFromUser().getAvatar()), R.mipmap.img_default_image, holder.getView(R.id.iv_portrait));
        } else if (message.getFromUser() != null) {
            message.getFromUser().getAvatarBitmap(new GetAvatarBitmapCallback() {
                @Override
                public void gotResult(int status, String responseMessage, Bitmap avatarBitmap) {
                    if (status == 0) {
                        BarcodeUtils.loadBitmapImage(holder.itemView.getContext(), avatarBitmap, R.mipmap.img_default_image, holder.getView(R.id.iv_portrait));
                    } else {
                        BarcodeUtils.loadResImageWithPlaceholder(holder.itemView.getContext(), R.mipmap.img_default_image, holder.getView(R.id.iv_portrait));

                    }
                }
            });
        }


        // Status views are hidden first because holders are reused, then only the one for the
        // current status is shown.
        holder.getView(R.id.progress_bar).setVisibility(View.GONE);
        holder.getView(R.id.iv_msg_fail).setVisibility(View.GONE);
        holder.getView(R.id.tv_has_read).setVisibility(View.GONE);

        if (message.getStatus() == MessageStatus.send_fail) {
            holder.getView(R.id.iv_msg_fail).setVisibility(View.VISIBLE);
        } else if (message.getStatus() == MessageStatus.send_going) {
            holder.getView(R.id.progress_bar).setVisibility(View.VISIBLE);
        } else if (message.getStatus() == MessageStatus.send_success) {
            holder.getView(R.id.tv_has_read).setVisibility(View.VISIBLE);
        }
        // The time shows only when the caller passes showTime, in "MM-dd HH:mm" form.
        if (showTime) {
            holder.setVisible(R.id.tv_send_time, true);
            holder.setText(R.id.tv_send_time, AppHelper.formatTime(message.getCreateTime(), "MM-dd HH:mm"));
        } else {
            holder.setVisible(R.id.tv_send_time, false);
        }

        /* 事件监听处理 */
        //消息长按事件
        holder.itemView.setOnLongClickListener(v -> handleLongClick(message, v));

        //重新发送
        holder.getView(R.id.iv_msg_fail).setOnClickListener(v -> onResendClick(holder, jmsg, v));
    }
}
