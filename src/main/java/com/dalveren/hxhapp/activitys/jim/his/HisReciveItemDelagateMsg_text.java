/*
 * Renders received custom text messages in chat history. isForViewType accepts messages from
 * another user whose JSON body has type "text" and no extras end marker. convert shows the parsed
 * content, loads the sender avatar asynchronously, shows an optional time header and labels group
 * messages, and a long click goes to the supplied listener.
 */
package com.dalveren.hxhapp.activitys.jim.his;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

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

public class HisReciveItemDelagateMsg_text implements ItemViewDelegateMore<JimMsgBean> {
    private ContentLongClickListener<JimMsgBean> mLongClickListener;
    /**
     * The current user, read once at construction; while it is null no message matches.
     */
    private UserInfo userInfo;

    public HisReciveItemDelagateMsg_text(ContentLongClickListener<JimMsgBean> longClickListener) {
        mLongClickListener = longClickListener;
        userInfo = JMessageClient.getMyInfo();
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.recycle_chat_item_text_his_me;
    }

    @Override
    public boolean isForViewType(JimMsgBean jimMsgBean, int position) {
        if (userInfo != null && !TextUtils.equals(jimMsgBean.fromId, userInfo.getUserName())) {
            if (TextUtils.equals(jimMsgBean.msgType, "text")) {
                // Plain text without "{" is left to other delegates, because it cannot hold the
                // JSON payload.
                if (jimMsgBean.getMsgBody() == null || TextUtils.isEmpty(jimMsgBean.getMsgBody().text) || !jimMsgBean.getMsgBody().text.contains("{"))
                    return false;
                CustomMsgBean customMsg = null;
                try {
                    customMsg = MyApplication.instance.getGson().fromJson(jimMsgBean.getMsgBody().text, CustomMsgBean.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A message passes only if extras is missing or its end field is empty, so text
                // carrying an end marker goes to another delegate.
                if (customMsg != null && TextUtils.equals(customMsg.getType(), "text") && (jimMsgBean.getMsgBody().extras == null || TextUtils.isEmpty(jimMsgBean.getMsgBody().extras.end))) {
                    return true;
                }
            } else {
                return false;
            }
        } else {
            return false;
        }
        return false;
    }

    @Override
    public void convert(NormalViewHolder holder, final JimMsgBean jimMsgBean, int position, boolean useBefMsg) {
        // When the body does not qualify, content_txt is not set and keeps what the recycled view
        // showed before.
        if (jimMsgBean.getMsgBody() != null && !TextUtils.isEmpty(jimMsgBean.getMsgBody().text) && jimMsgBean.getMsgBody().text.contains("{")) {
            CustomMsgBean customMsg = MyApplication.instance.getGson().fromJson(jimMsgBean.getMsgBody().text, CustomMsgBean.class);
            if (customMsg != null)
                holder.setText(R.id.content_txt,customMsg.getContent());
        }
        // The tag ties the avatar view to this message, so callbacks that arrive after the view is
        // rebound are ignored.
        holder.getView(R.id.iv_icon).setTag(R.id.iv_icon, jimMsgBean);
        JMessageClient.getUserInfo(jimMsgBean.fromId, new GetUserInfoCallback() {
            @Override
            public void gotResult(int i, String s, final UserInfo userInfo) {
                if (holder.getView(R.id.iv_icon).getTag(R.id.iv_icon) != jimMsgBean) return;
                // A URL avatar is loaded directly, and otherwise the SDK bitmap is fetched; any
                // failure shows the default icon.
                if (i == 0 && userInfo != null) {
                    if (!TextUtils.isEmpty(userInfo.getAvatar())) {
                        BarcodeUtils.loadUrlImage(holder.itemView.getContext(), userInfo.getAvatar(), R.mipmap.user_default_icon, holder.getView(R.id.iv_icon));
                    } else {
                        userInfo.getAvatarBitmap(new GetAvatarBitmapCallback() {
                            @Override
                            public void gotResult(int i, String s, Bitmap bitmap) {
                                if (holder.getView(R.id.iv_icon).getTag(R.id.iv_icon) != jimMsgBean) return;
                                if (i == 0) {
                                    BarcodeUtils.loadBitmapImage(holder.itemView.getContext(), bitmap, R.mipmap.user_default_icon, holder.getView(R.id.iv_icon));
                                } else {
                                    BarcodeUtils.loadResImageWithPlaceholder(holder.itemView.getContext(), R.mipmap.user_default_icon, holder.getView(R.id.iv_icon));
                                }
                            }
                        });
                    }
                } else {
                    BarcodeUtils.loadResImageWithPlaceholder(holder.itemView.getContext(), R.mipmap.user_default_icon, holder.getView(R.id.iv_icon));
                }
            }
        });
        if (useBefMsg) {
            holder.setVisible(R.id.tv_send_time, true);
            // The time comes from msgCtime, while the voice delegate formats createTime.
            holder.setText(R.id.tv_send_time, AppHelper.formatTime(jimMsgBean.msgCtime, "MM-dd HH:mm"));
        } else {
            holder.setVisible(R.id.tv_send_time, false);
        }
        TextView nickname = holder.getView(R.id.tv_username);
        // Group chats show a fixed label in place of the sender name, and other chats hide the
        // name view.
        if (TextUtils.equals(jimMsgBean.targetType, "group")) {
            nickname.setVisibility(View.VISIBLE);
            nickname.setText("医生");
        } else {
            nickname.setVisibility(View.GONE);
        }

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mLongClickListener != null) {
                    mLongClickListener.onContentLongClick(jimMsgBean, v);
                }
                // Returning false leaves the long click unconsumed.
                return false;
            }
        });
    }
}
