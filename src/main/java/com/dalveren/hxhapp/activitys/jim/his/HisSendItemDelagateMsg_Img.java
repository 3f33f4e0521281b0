/*
 * Renders chat rows for image messages sent by the logged-in user, which are carried as text
 * messages whose body is JSON. The list first asks isForViewType whether this delegate owns a
 * message. It then calls convert to bind the row: the thumbnail named in the parsed JSON, the
 * user's avatar, an optional timestamp, and click handlers that pass events to the listener given
 * at construction. The user profile is read once in the constructor and used by both methods.
 */
package com.dalveren.hxhapp.activitys.jim.his;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import app.clinic.net.ApiClient;
import app.util.BarcodeUtils;
import app.util.AppHelper;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.callback.GetAvatarBitmapCallback;
import cn.jpush.im.android.api.model.UserInfo;

import com.dalveren.hxhapp.MyApplication;
import com.dalveren.hxhapp.R;
import com.dalveren.hxhapp.bean.CustomMsgBean;
import com.dalveren.hxhapp.bean.JimMsgBean;
import com.dalveren.hxhapp.interf.ContentLongClickListener;
import com.dalveren.hxhapp.widget.normal.ItemViewDelegateMore;
import com.dalveren.hxhapp.widget.normal.NormalViewHolder;

public class HisSendItemDelagateMsg_Img implements ItemViewDelegateMore<JimMsgBean> {

    /**
     * Profile of the logged-in user, taken once at construction; when it is null no row matches,
     * and convert shows the default avatar.
     */
    private UserInfo userInfo;
    /**
     * Receives both taps on the image and long presses on the row; when null, both kinds of click
     * do nothing.
     */
    private ContentLongClickListener<JimMsgBean> mLongClickListener;

    public HisSendItemDelagateMsg_Img(ContentLongClickListener<JimMsgBean> contentLongClickListener) {
        this.mLongClickListener = contentLongClickListener;
        userInfo = JMessageClient.getMyInfo();
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.adpter_jim_msg_itemhissend_msg_img_custom;
    }

    @Override
    public boolean isForViewType(JimMsgBean item, int position) {
        // Cheap checks run before any JSON parsing: the sender must be the current user, the
        // message type must be text, and the body must contain a brace.
        if (userInfo != null
                && TextUtils.equals(item.fromId, userInfo.getUserName())
                && TextUtils.equals(item.msgType, "text")
                && item.getMsgBody() != null
                && !TextUtils.isEmpty(item.getMsgBody().text)
                && item.getMsgBody().text.contains("{")) {
            CustomMsgBean customMsgBean = null;
            // Malformed JSON is caught and printed, leaving customMsgBean null so the method
            // returns false rather than throwing.
            try {
                customMsgBean = MyApplication.instance.getGson().fromJson(item.getMsgBody().text, CustomMsgBean.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A body whose parsed type is image matches; one whose type is text fails here and is
            // left to another delegate.
            return customMsgBean != null && TextUtils.equals(customMsgBean.getType(), "image");
        }
        return false;
    }

    @Override
    public void convert(NormalViewHolder holder, JimMsgBean itembean, int position, boolean showtime) {

        if (itembean.getMsgBody() != null && !TextUtils.isEmpty(itembean.getMsgBody().text)
                && itembean.getMsgBody().text.contains("{")) {
            Log.d("JMessage", "convert: " + itembean.getMsgBody().text);
            CustomMsgBean customMsgBean = MyApplication.instance.getGson().fromJson(itembean.getMsgBody().text, CustomMsgBean.class);
            if (customMsgBean != null) {
                // The thumbnail URL is the API file base followed by the message's mini URL, and
                // the default photo stands in while it loads or if it fails.
                BarcodeUtils.loadUrlImageTransformed(holder.itemView.getContext(), ApiClient.fileUrl + customMsgBean.getMiniUrl(),R.drawable.default_photo ,holder.getView(R.id.iv_chat_send_type_img),5);
            }
        }
        if (userInfo != null) {
            // A stored avatar URL is loaded directly; without one, the bitmap is fetched
            // asynchronously from the SDK and bound when the callback fires.
            if (!TextUtils.isEmpty(userInfo.getAvatar())) {
                BarcodeUtils.loadUrlImage(holder.itemView.getContext(), userInfo.getAvatar(), R.drawable.default_photo, holder.getView(R.id.iv_chat_send_head));
            } else {
                userInfo.getAvatarBitmap(new GetAvatarBitmapCallback() {
                    @Override
                    public void gotResult(int responseCode, String responseMessage, Bitmap avatarBitmap) {
                        // A response code of 0 means the bitmap arrived; any other code falls back
                        // to the default photo.
                        if (responseCode == 0) {
                            BarcodeUtils.loadBitmapImage(holder.itemView.getContext(), avatarBitmap, R.drawable.default_photo, holder.getView(R.id.iv_chat_send_head));
                        } else {
                            BarcodeUtils.loadResImageWithPlaceholder(holder.itemView.getContext(), R.drawable.default_photo, holder.getView(R.id.iv_chat_send_head));
                        }
                    }
                });
            }
        } else {
            BarcodeUtils.loadResImageWithPlaceholder(holder.itemView.getContext(), R.drawable.default_photo, holder.getView(R.id.iv_chat_send_head));
        }
        // Time, loading spinner and badge views are hidden on every bind of these history rows.
        holder.getView(R.id.tv_chat_time_send_msg_img_custom).setVisibility(View.GONE);
        holder.getView(R.id.pb_chat_loading_send_msg_img_custom).setVisibility(View.GONE);
        holder.getView(R.id.mBadgeTextView_chat_msg_img_send_custom).setVisibility(View.GONE);
        // The adapter decides showtime; when it is false the view is hidden explicitly, so a row
        // bound earlier with a timestamp does not keep it.
        if (showtime) {
            holder.setVisible(R.id.tv_msg_item_hissend_msg_img_custom_createtime, true);
            holder.setText(R.id.tv_msg_item_hissend_msg_img_custom_createtime, AppHelper.formatTime(itembean.msgCtime, "MM-dd HH:mm"));
        } else {
            holder.setVisible(R.id.tv_msg_item_hissend_msg_img_custom_createtime, false);
        }

        holder.getView(R.id.iv_chat_send_type_img).setOnClickListener(view -> { //单击
            contentClick(itembean, view);
        });

        // The lambda returns false, so the long press is not consumed and other handlers still
        // receive it; the value from longContentClick is ignored.
        holder.itemView.setOnLongClickListener(v -> { //长按
            longContentClick(itembean, v);
            return false;
        });


    }

    private void contentClick(JimMsgBean contentBean, View view) {
        if (mLongClickListener != null) {
            mLongClickListener.onContentClick(contentBean, view);
        }
    }

    /**
     * Always returns false, whether or not a listener is set.
     */
    private boolean longContentClick(JimMsgBean contentBean, View view) {
        if (mLongClickListener != null) {
            mLongClickListener.onContentLongClick(contentBean, view);
        }
        return false;
    }
}
