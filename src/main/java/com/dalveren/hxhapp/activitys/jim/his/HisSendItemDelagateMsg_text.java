/*
 * Renders chat rows for text messages sent by the logged-in user, whose body is JSON with a text
 * type. isForViewType decides which messages this delegate owns, and convert fills in the content,
 * the user's avatar and an optional timestamp. The user profile is read once at construction and
 * used by both methods. No click handlers are attached to these rows.
 */
package com.dalveren.hxhapp.activitys.jim.his;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import app.util.BarcodeUtils;
import app.util.AppHelper;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.callback.GetAvatarBitmapCallback;
import cn.jpush.im.android.api.model.UserInfo;

import com.dalveren.hxhapp.MyApplication;
import com.dalveren.hxhapp.R;
import com.dalveren.hxhapp.bean.CustomMsgBean;
import com.dalveren.hxhapp.bean.ExtrasJimBean;
import com.dalveren.hxhapp.bean.JimMsgBean;
import com.dalveren.hxhapp.interf.ContentLongClickListener;
import com.dalveren.hxhapp.widget.normal.ItemViewDelegateMore;
import com.dalveren.hxhapp.widget.normal.NormalViewHolder;

public class HisSendItemDelagateMsg_text implements ItemViewDelegateMore<JimMsgBean> {

    /**
     * Logged-in user's profile, captured once; a null value makes isForViewType reject every item.
     */
    private UserInfo userInfo;
    public HisSendItemDelagateMsg_text(ContentLongClickListener<JimMsgBean> contentLongClickListener) {
        userInfo = JMessageClient.getMyInfo();
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.adpter_jim_msg_itemhissend_msg_text_custom;
    }

    @Override
    public boolean isForViewType(JimMsgBean item, int position) {
        // The body must contain the word type before it is parsed as JSON.
        if (userInfo != null
                && TextUtils.equals(item.fromId, userInfo.getUserName())
                && TextUtils.equals(item.msgType, "text")
                && item.getMsgBody() != null
                && !TextUtils.isEmpty(item.getMsgBody().text)
                && item.getMsgBody().text.contains("type")) {

            CustomMsgBean customMsgBean = null;
            ExtrasJimBean extras = null;
            try {
                // Extras are read before parsing, so they are still available to the final test
                // even if parsing throws.
                if (item.getMsgBody().extras != null) {
                    extras = item.getMsgBody().extras;
                }
                customMsgBean = MyApplication.instance.getGson().fromJson(item.getMsgBody().text, CustomMsgBean.class);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Matches only when the parsed type is text and there is either no extras object or
            // its end value is empty. For example, a text message whose extras set end to a
            // non-empty string is rejected here. A parse failure leaves customMsgBean null and
            // yields false.
            return customMsgBean != null && TextUtils.equals(customMsgBean.getType(), "text") && (extras == null || (TextUtils.isEmpty(extras.end)));
        }
        return false;
    }

    @Override
    public void convert(NormalViewHolder holder, JimMsgBean itembean, int position, boolean showtime) {

        // Content is set only when the body contains a brace and parses to a bean; otherwise the
        // text view keeps whatever it held before.
        if (itembean.getMsgBody() != null && !TextUtils.isEmpty(itembean.getMsgBody().text)
                && itembean.getMsgBody().text.contains("{")) {
            CustomMsgBean customMsgBean = MyApplication.instance.getGson().fromJson(itembean.getMsgBody().text, CustomMsgBean.class);
            if (customMsgBean != null) {
                holder.setText(R.id.tv_chat_send_content_text_custom, customMsgBean.getContent());
            }
        }

        // Time, loading and badge views are hidden on every bind.
        holder.getView(R.id.tv_chat_time_send_msg_text_custom).setVisibility(View.GONE);
        holder.getView(R.id.pb_chat_loading_send_msg_text_custom).setVisibility(View.GONE);
        holder.getView(R.id.mBadgeTextView_chat_msg_text_custom).setVisibility(View.GONE);

        // Avatar order: the stored URL first, then a bitmap fetched asynchronously from the SDK,
        // then the default photo when there is no profile at all.
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getAvatar())) {
            BarcodeUtils.loadUrlImage(holder.itemView.getContext(), userInfo.getAvatar(), R.drawable.default_photo, holder.getView(R.id.iv_chat_send_head));
        } else if (userInfo != null) {
            userInfo.getAvatarBitmap(new GetAvatarBitmapCallback() {
                @Override
                public void gotResult(int responseCode, String responseMessage, Bitmap avatarBitmap) {
                    // Code 0 signals success; any other code shows the default photo.
                    if (responseCode == 0) {
                        BarcodeUtils.loadBitmapImage(holder.itemView.getContext(), avatarBitmap, R.drawable.default_photo, holder.getView(R.id.iv_chat_send_head));
                    } else {
                        BarcodeUtils.loadResImageWithPlaceholder(holder.itemView.getContext(), R.drawable.default_photo, holder.getView(R.id.iv_chat_send_head));
                    }
                }
            });
        } else {
            //用户没有头像 默认头像
            BarcodeUtils.loadResImageWithPlaceholder(holder.itemView.getContext(), R.drawable.default_photo, holder.getView(R.id.iv_chat_send_head));
        }
        // When showtime is true, msgCtime is formatted as MM-dd HH:mm; when it is false, the view
        // is hidden.
        if (showtime) {
            holder.setVisible(R.id.tv_msg_item_hissend_msg_text_custom_createtime, true);
            holder.setText(R.id.tv_msg_item_hissend_msg_text_custom_createtime, AppHelper.formatTime(itembean.msgCtime, "MM-dd HH:mm"));
        } else {
            holder.setVisible(R.id.tv_msg_item_hissend_msg_text_custom_createtime, false);
        }


    }
}
