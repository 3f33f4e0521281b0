/*
 * Renders outgoing voice messages as right-side chat bubbles and plays them on tap. convert sizes
 * the bubble from the clip duration, shows the send status and sender avatar, and wires the click,
 * long-click and resend handlers. Playback uses one MediaPlayer passed in by the caller, plus
 * shared state: the running icon animation, the last played position and a flag for paused data.
 * BtnOrTxtListener reads that state to pause, resume or call playVoice for a new clip. Tapping the
 * fail icon opens a confirm dialog, and a dialog result of 2 runs resendText.
 */
package com.dalveren.hxhapp.activitys.jim;

import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.AppHelper;
import app.util.DialogHelper;
import app.util.BarcodeUtils;
import app.util.ToastUtil;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.callback.DownloadCompletionCallback;
import cn.jpush.im.android.api.callback.GetAvatarBitmapCallback;
import cn.jpush.im.android.api.content.VoiceContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.enums.MessageStatus;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.options.MessageSendingOptions;
import cn.jpush.im.api.BasicCallback;

import com.dalveren.hxhapp.interf.ContentLongClickListener;
import com.dalveren.hxhapp.widget.normal.ItemViewDelegateMore;
import com.dalveren.hxhapp.widget.normal.NormalViewHolder;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;

public class SendItemDelagateVoice implements ItemViewDelegateMore<Message> {

    private ContentLongClickListener<Message> mLongClickListener;
    /**
     * Shared by every bubble this delegate binds, so one clip at a time holds it; it is reset
     * before each new clip is loaded.
     */
    private MediaPlayer mMediaPlayer;
    /**
     * Animation of the icon on the last tapped item; it is replaced on each tap and stopped before
     * the switch.
     */
    private AnimationDrawable mVoiceAnimation;
    /**
     * Stream for the clip being loaded; playVoice closes it in its finally block once the player
     * has been set up.
     */
    private FileInputStream mFIS;
    private FileDescriptor mFD;
    /**
     * List position of the clip last passed to playVoice; -1 until the first play, so no position
     * matches at first.
     */
    private int mPosition = -1;
    /**
     * True only after pauseVoice, meaning the player still holds prepared data that start() can
     * resume; playVoice and resetPlayback clear it.
     */
    private boolean mSetData = false;
    /**
     * Screen density that turns the computed bubble width into pixels.
     */
    private float mDensity;

    public SendItemDelagateVoice(ContentLongClickListener<Message> longclicklistener, MediaPlayer mediaplayer, float density) {
        super();
        mLongClickListener = longclicklistener;
        mMediaPlayer = mediaplayer;
        mDensity = density;
    }

    /**
     * Forwards the long press to the listener, if one is set, and returns false, which reports the
     * press as not consumed.
     */
    private boolean onItemLongClick(Message msg, View v) {
        if (null != mLongClickListener) {
            mLongClickListener.onContentLongClick(msg, v);
        }
        return false;
    }


    private void onResendClick(NormalViewHolder holder, Message msg, View v) {
        showResendDialog(holder, msg);
    }


    /**
     * Registered as the player's prepared listener in playVoice; starts the icon animation
     * together with the audio.
     */
    private void startPlayback(MediaPlayer mp) {
        if (mVoiceAnimation != null) {
            mVoiceAnimation.start();
        }
        mp.start();
    }


    /**
     * Completion handler: stops the animation and resets the player, clearing mSetData so the next
     * tap prepares the file again rather than resuming, then restores the static voice icon.
     */
    private void resetPlayback(NormalViewHolder holder, MediaPlayer mp) {
        if (mVoiceAnimation != null) {
            mVoiceAnimation.stop();
        }
        mp.reset();
        mSetData = false;
        holder.setImageResource(com.dalveren.hxhapp.R.id.chat_item_voice_icon, com.dalveren.hxhapp.R.mipmap.ic_voice_right_default);
    }

    /**
     * Only a result of 2 from the dialog callback resends; any other value does nothing.
     */
    private void onResendConfirmed(NormalViewHolder holder, Message msg, int result) {
        if (result == 2) {
            resendText(holder, msg);
        }
    }


    /**
     * Pauses without a reset, so the prepared data stays loaded and the flag lets the next tap on
     * the same position resume from where it stopped.
     */
    private void pauseVoice(ImageView iconImg) {
        iconImg.setImageResource(com.dalveren.hxhapp.R.mipmap.ic_voice_right_default);
        mMediaPlayer.pause();
        mSetData = true;
    }

    /**
     * Puts the bubble into the sending state, then sends again with read receipts turned off.
     */
    private void resendText(final NormalViewHolder holder, Message dbMsg) {
        holder.getView(com.dalveren.hxhapp.R.id.chat_item_sending).setVisibility(View.VISIBLE);
        holder.getView(com.dalveren.hxhapp.R.id.chat_item_fail).setVisibility(View.GONE);
        holder.getView(com.dalveren.hxhapp.R.id.chat_item_success).setVisibility(View.GONE);
        // Registers a completion callback only when the message has none, so repeated resends do
        // not attach more than one.
        if (!dbMsg.isSendCompleteCallbackExists()) {
            dbMsg.setOnSendCompleteCallback(new BasicCallback() {
                @Override
                public void gotResult(int status, String desc) {
                    holder.getView(com.dalveren.hxhapp.R.id.chat_item_sending).setVisibility(View.GONE);
                    // Status 0 shows the success mark; any other status shows the fail mark again,
                    // so the user can retry.
                    if (status != 0) {
                        holder.getView(com.dalveren.hxhapp.R.id.chat_item_fail).setVisibility(View.VISIBLE);
                    } else {
                        holder.getView(com.dalveren.hxhapp.R.id.chat_item_success).setVisibility(View.VISIBLE);
                    }
                }
            });
        }
        MessageSendingOptions options = new MessageSendingOptions();
        options.setNeedReadReceipt(false);
        JMessageClient.sendMessage(dbMsg, options);
    }


    /**
     * Loads the message's local voice file into the shared player and records postion as
     * mPosition.
     */
    public void playVoice(int postion, final NormalViewHolder holder, Message dbMsg, boolean isSend) {
        mPosition = postion;
        try {
            mMediaPlayer.reset();
            mSetData = false;
            VoiceContent content = (VoiceContent) dbMsg.getContent();
            mFIS = new FileInputStream(content.getLocalPath());
            mFD = mFIS.getFD();
            mMediaPlayer.setDataSource(mFD);
            // The stream type is set before prepare(), which MediaPlayer requires; the clip is
            // routed to the voice-call stream.
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
            // prepare() runs synchronously and throws if the file is missing or unreadable, which
            // sends control to the catch block.
            mMediaPlayer.prepare();
            mMediaPlayer.setOnPreparedListener((mp) -> {
                startPlayback(mp);
            });

            mMediaPlayer.setOnCompletionListener((mp) -> {
                resetPlayback(holder, mp);
            });
        } catch (Exception e) {
            // 可能文件还没有下载下来
            ToastUtil.showBottomResShort(com.dalveren.hxhapp.R.string.play_voice_fail);
            ((VoiceContent) dbMsg.getContent()).downloadVoiceFile(dbMsg, new DownloadCompletionCallback() {
                @Override
                public void onComplete(int i, String s, File file) {
                    // Code 0 means the download succeeded; the clip is not played, so the user
                    // must tap again.
                    if (i == 0) {
                        ToastUtil.showBottomResShort(com.dalveren.hxhapp.R.string.download_success);
                    } else {
                        ToastUtil.showBottomResShort(com.dalveren.hxhapp.R.string.download_fail);
                    }
                }
            });
        } finally {
            try {
                if (mFIS != null) {
                    mFIS.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Click handler for one bound bubble; it captures the position, message and holder so it can
     * compare against the delegate's shared playback state.
     */
    public class BtnOrTxtListener implements View.OnClickListener {
        private int position;
        private Message jimMsg;
        private NormalViewHolder holder;

        public BtnOrTxtListener(int position, Message jimMsg, NormalViewHolder holder) {
            this.position = position;
            this.jimMsg = jimMsg;
            this.holder = holder;
        }

        @Override
        public void onClick(View view) {
            jimMsg.getDirect();

            // Stops the previous item's animation before this item's icon takes over.
            if (mVoiceAnimation != null) {
                mVoiceAnimation.stop();
            }
            holder.setImageResource(com.dalveren.hxhapp.R.id.chat_item_voice_icon, com.dalveren.hxhapp.R.drawable.play_movie);
            // The cast requires the play_movie drawable to be an AnimationDrawable.
            mVoiceAnimation = (AnimationDrawable) ((ImageView) holder.getView(com.dalveren.hxhapp.R.id.chat_item_voice_icon)).getDrawable();
            // Pauses only if this same position is playing. For example, while item 3 plays,
            // tapping item 3 pauses it, but tapping item 5 loads item 5 through playVoice.
            if (mMediaPlayer.isPlaying() && mPosition == position) {
                pauseVoice(holder.getView(com.dalveren.hxhapp.R.id.chat_item_voice_icon));
            } else {
                try {
                    // Same position and paused data still loaded: resume without preparing again.
                    if (mSetData && mPosition == position) {
                        if (mVoiceAnimation != null) {
                            mVoiceAnimation.start();
                        }
                        mMediaPlayer.start();
                    } else {
                        playVoice(position, holder, jimMsg, false);
                    }
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (SecurityException e) {
                    e.printStackTrace();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Confirm dialog; the chosen button value goes to onResendConfirmed.
     */
    public void showResendDialog(NormalViewHolder holder, final Message dbMsg) {
        DialogHelper.showConfirmDialog(
                holder.itemView.getContext(),
                "重新发送这条消息",
                "取消",
                "确认",
                (which) -> onResendConfirmed(holder, dbMsg, which)
        );
    }


    @Override
    public void convert(NormalViewHolder holder, Message item, int position, boolean isForViewType) {
        VoiceContent content = (VoiceContent) item.getContent();
        item.getDirect();
        // Stays 0 when the message has no content, giving the base bubble width.
        int length = 0;

        if (content!= null){
            length = content.getDuration();
        }

        Log.d("ccccc", "语音length = " + length);

        holder.setText(com.dalveren.hxhapp.R.id.chat_item_voice_time,length+" '");

        // 根据语音时长计算气泡宽度
        double len = length;
        ((TextView) holder.getView(com.dalveren.hxhapp.R.id.chat_item_voice_text)).setWidth((int) ((int) (-0.04 * len * len + len * 4.526 + 75.214) * mDensity));
        holder.setVisible(com.dalveren.hxhapp.R.id.chat_item_client_icon, true);
        holder.getView(com.dalveren.hxhapp.R.id.chat_item_voice_text).setOnClickListener(new BtnOrTxtListener(position, item, holder));

        // Non-empty avatars that do not start with "qiniu" load by URL; otherwise the bitmap is
        // fetched through the IM SDK, with the default image shown on error.
        if (item.getFromUser() != null && !TextUtils.isEmpty(item.getFromUser().getAvatar())
                && !item.getFromUser().getAvatar().startsWith("qiniu")) {
            BarcodeUtils.loadUrlImage(holder.itemView.getContext(),
                    BarcodeUtils.fullUrl(item.getFromUser().getAvatar()), com.dalveren.hxhapp.R.mipmap.user_info_avatar_default, holder.getView(com.dalveren.hxhapp.R.id.chat_item_client_icon));
        } else if (item.getFromUser() != null) {
            item.getFromUser().getAvatarBitmap(new GetAvatarBitmapCallback() {
                @Override
                public void gotResult(int i, String s, Bitmap bitmap) {
                    if (i == 0) {
                        BarcodeUtils.loadBitmapImage(holder.itemView.getContext(), bitmap, com.dalveren.hxhapp.R.mipmap.user_info_avatar_default, holder.getView(com.dalveren.hxhapp.R.id.chat_item_client_icon));
                    } else {
                        BarcodeUtils.loadResImageWithPlaceholder(holder.itemView.getContext(), com.dalveren.hxhapp.R.mipmap.user_info_avatar_default, holder.getView(com.dalveren.hxhapp.R.id.chat_item_client_icon));
                    }
                }
            });
        }

        // 消息状态显示
        holder.getView(com.dalveren.hxhapp.R.id.chat_item_sending).setVisibility(View.GONE);
        holder.getView(com.dalveren.hxhapp.R.id.chat_item_fail).setVisibility(View.GONE);
        holder.getView(com.dalveren.hxhapp.R.id.chat_item_success).setVisibility(View.GONE);
        if (item.getStatus() == MessageStatus.send_fail) {
            holder.getView(com.dalveren.hxhapp.R.id.chat_item_fail).setVisibility(View.VISIBLE);
        } else if (item.getStatus() == MessageStatus.send_going) {
            holder.getView(com.dalveren.hxhapp.R.id.chat_item_sending).setVisibility(View.VISIBLE);
        } else if (item.getStatus() == MessageStatus.send_success) {
            holder.getView(com.dalveren.hxhapp.R.id.chat_item_success).setVisibility(View.VISIBLE);
        }

        // 消息时间
        if (isForViewType) {
            String timeStr = AppHelper.formatTime(item.getCreateTime(), "MM-dd HH:mm");
            holder.setVisible(com.dalveren.hxhapp.R.id.chat_item_date, true);
            holder.setText(com.dalveren.hxhapp.R.id.chat_item_date, timeStr);
        } else {
            holder.setVisible(com.dalveren.hxhapp.R.id.chat_item_date, false);
        }

        holder.itemView.setOnLongClickListener((view2) -> {
            return onItemLongClick(item, view2);
        });

        // Tapping the fail icon starts the resend flow.
        holder.getView(com.dalveren.hxhapp.R.id.chat_item_fail).setOnClickListener((view2) -> {
            onResendClick(holder, item, view2);
        });
    }

    @Override
    public int getItemViewLayoutId() {
        return com.dalveren.hxhapp.R.layout.item_jim_msg_right_sound;
    }

    @Override
    public boolean isForViewType(Message item, int position) {
        {
            if (item.getDirect() == MessageDirect.send && item.getContentType() == ContentType.voice) {
                Log.d("ccccc", "语音Item" + item.toJson());
                return true;
            }
            return false;
        }
    }

}
