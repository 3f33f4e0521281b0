/*
 * Renders image messages received from other users: text messages whose JSON body has type "image"
 * and whose sender differs from the logged-in JMessage user. convert loads the thumbnail from
 * ApiClient.fileUrl plus the bean's mini URL and fetches the sender's avatar asynchronously. It
 * also shows the time and a group label when they apply, and forwards clicks and long clicks to
 * the listener. The avatar callbacks compare a tag on the head view with the bound message, so
 * results that arrive after the holder has been rebound are dropped.
 */
package com.dalveren.hxhapp.activitys.jim.his;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.clinic.net.ApiClient;
import app.util.AppHelper;
import app.util.BarcodeUtils;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.callback.GetAvatarBitmapCallback;
import cn.jpush.im.android.api.callback.GetUserInfoCallback;
import cn.jpush.im.android.api.model.UserInfo;

import com.dalveren.hxhapp.MyApplication;
import com.dalveren.hxhapp.R;
import com.dalveren.hxhapp.bean.CustomMsgBean;
import com.dalveren.hxhapp.bean.JimMsgBean;
import com.dalveren.hxhapp.interf.ContentLongClickListener;
import com.dalveren.hxhapp.widget.normal.ItemViewDelegateMore;
import com.dalveren.hxhapp.widget.normal.NormalViewHolder;

public class HisReciveItemDelagateMsg_Img implements ItemViewDelegateMore<JimMsgBean> {


    /**
     * Captured once in the constructor; if it is null, isForViewType claims no message.
     */
    private UserInfo userInfo;
    private ContentLongClickListener<JimMsgBean> mLongClickListener;

    public HisReciveItemDelagateMsg_Img(ContentLongClickListener<JimMsgBean> longClickListener) {
        mLongClickListener = longClickListener;
        userInfo = JMessageClient.getMyInfo();
    }


    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_for_recive_his_msg_image;
    }

    @Override
    public boolean isForViewType(JimMsgBean msg, int position) {
        boolean isHanle = false;
        if (userInfo != null) {
            // A message whose fromId equals the current user's name is not claimed by this
            // delegate.
            if (!TextUtils.equals(msg.fromId, userInfo.getUserName())) {
                if (TextUtils.equals(msg.msgType, "text")) {
                    // The "{" test skips the Gson parse for bodies that cannot be JSON objects.
                    if (msg.getMsgBody() != null && !TextUtils.isEmpty(msg.getMsgBody().text) && msg.getMsgBody().text.contains("{")) {
                        CustomMsgBean msgBean = null;
                        try {
                            msgBean = MyApplication.instance.getGson().fromJson(msg.getMsgBody().text, CustomMsgBean.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (msgBean != null && TextUtils.equals(msgBean.getType(), "image")) {
                            isHanle = true;
                        }
                    }
                }
            }
        }

        return isHanle;
    }

    @Override
    public void convert(NormalViewHolder holder, JimMsgBean jimMsgBean, int position, boolean showTime) {
        if (jimMsgBean.getMsgBody() != null && !TextUtils.isEmpty(jimMsgBean.getMsgBody().text) && jimMsgBean.getMsgBody().text.contains("{")) {
            // No try block here: the body has already parsed without error in isForViewType for
            // the same message.
            CustomMsgBean msgBean = MyApplication.instance.getGson().fromJson(jimMsgBean.getMsgBody().text, CustomMsgBean.class);
            if (msgBean != null) {
                //获取图片
                BarcodeUtils.loadUrlImageWithTransform(holder.itemView.getContext(), ApiClient.fileUrl + msgBean.getMiniUrl(), holder.getView(R.id.iv_item_for_left_image), 5);
            }
        }

        final View headIcon = holder.getView(R.id.iv_item_message_head_icon);
        // Tags the view with the bound message so the async callbacks below can check it by
        // reference.
        headIcon.setTag(R.id.iv_item_message_head_icon, jimMsgBean);
        JMessageClient.getUserInfo(jimMsgBean.fromId, new GetUserInfoCallback() {
            @Override
            public void gotResult(int i, String s, UserInfo userInfo) {
                // If the holder was rebound to another message while the lookup was pending, the
                // result is discarded and doesn't overwrite that row's avatar.
                if (headIcon.getTag(R.id.iv_item_message_head_icon) != jimMsgBean) {
                    return;
                }
                // A result code of 0 with a user means success. An avatar URL is preferred, then
                // the user's avatar bitmap; in every other case the default doctor header is
                // loaded.
                if (i == 0 && userInfo != null) {
                    if (!TextUtils.isEmpty(userInfo.getAvatar())) {
                        BarcodeUtils.loadUrlImageTransformed(holder.itemView.getContext(), userInfo.getAvatar(), R.mipmap.ic_doctor_header, holder.getView(R.id.iv_item_message_head_icon), 5);
                    } else {
                        userInfo.getAvatarBitmap(new GetAvatarBitmapCallback() {
                            @Override
                            public void gotResult(int i, String s, Bitmap bitmap) {
                                // Checked again because the bitmap fetch is a second async call
                                // that can also finish after the holder has been rebound.
                                if (headIcon.getTag(R.id.iv_item_message_head_icon) != jimMsgBean) {
                                    return;
                                }
                                if (i == 0) {
                                    BarcodeUtils.loadBitmapImageTransformed(holder.itemView.getContext(), bitmap, R.mipmap.ic_doctor_header, holder.getView(R.id.iv_item_message_head_icon), 5);
                                } else {
                                    BarcodeUtils.loadResImageTransformed(holder.itemView.getContext(), R.mipmap.ic_doctor_header, holder.getView(R.id.iv_item_message_head_icon), 5);
                                }
                            }
                        });
                    }
                } else {
                    BarcodeUtils.loadResImageTransformed(holder.itemView.getContext(), R.mipmap.ic_doctor_header, holder.getView(R.id.iv_item_message_head_icon), 5);
                }
            }
        });

        // showTime comes from the caller; the pattern turns, for example, 5 March at 14:07 into
        // "03-05 14:07".
        if (showTime) {
            holder.setVisible(R.id.tv_for_left_recive_img_time, true);
            holder.setText(R.id.tv_for_left_recive_img_time, AppHelper.formatTime(jimMsgBean.msgCtime, "MM-dd HH:mm"));
        } else {
            holder.setVisible(R.id.tv_for_left_recive_img_time, false);
        }

        TextView messageTv = holder.getView(R.id.tv_for_left_recive_img_lable);
        // The label shows only for group conversations and is hidden otherwise, so a recycled row
        // doesn't keep it.
        if (TextUtils.equals(jimMsgBean.targetType, "group")) {
            messageTv.setVisibility(View.VISIBLE);
            messageTv.setText("医生");
        } else {
            messageTv.setVisibility(View.GONE);
        }

        holder.getView(R.id.iv_item_for_left_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is null-checked because the constructor accepts any value, null
                // included.
                if (mLongClickListener != null) {
                    mLongClickListener.onContentClick(jimMsgBean, v);
                }
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mLongClickListener != null) {
                    mLongClickListener.onContentLongClick(jimMsgBean, v);
                }
                // Returns false, so the long click is reported as not consumed.
                return false;
            }
        });
    }
}
