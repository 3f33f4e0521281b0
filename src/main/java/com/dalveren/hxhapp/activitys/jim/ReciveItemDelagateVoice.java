/*
 * Renders received voice messages and plays them through the MediaPlayer given to the constructor.
 * convert sizes the bubble from the duration, shows a red unread dot from the message's "isRead"
 * boolean extra, loads the avatar and wires the click and long-press handlers. Playback state is
 * kept on the delegate instance, so every row shares it: mPosition holds the row last loaded into
 * the player, mSetData is true while that row is paused with its data still loaded, and
 * mVoiceAnimation holds the animation of the row last clicked. A click pauses, resumes or starts a
 * fresh load through playVoice, in that order of checks.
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

import app.util.BarcodeUtils;
import app.util.AppHelper;
import app.util.ToastUtil;

import cn.jpush.im.android.api.callback.DownloadCompletionCallback;
import cn.jpush.im.android.api.callback.GetAvatarBitmapCallback;
import cn.jpush.im.android.api.content.MediaContent;
import cn.jpush.im.android.api.content.VoiceContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.api.BasicCallback;

import com.dalveren.hxhapp.R;
import com.dalveren.hxhapp.interf.ContentLongClickListener;
import com.dalveren.hxhapp.widget.normal.ItemViewDelegateMore;
import com.dalveren.hxhapp.widget.normal.NormalViewHolder;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;

public class ReciveItemDelagateVoice implements ItemViewDelegateMore<Message> {

    private ContentLongClickListener<Message> mLongClickListener;
    /**
     * One player serves every voice row of this delegate, so starting a new voice resets whatever
     * was loaded before.
     */
    private MediaPlayer mp;
    private float mDensity;
    private AnimationDrawable mVoiceAnimation;
    /**
     * True only after pauseVoice; playVoice and stopPlayback clear it, so a resume is allowed only
     * for a paused row.
     */
    private boolean mSetData = false;
    /**
     * Adapter position of the voice last passed to playVoice, or -1 before the first play;
     * compared with a row's position to decide between pausing, resuming and reloading.
     */
    private int mPosition = -1;
    /**
     * Conversation used to persist the "isRead" extra once a voice is played or long-pressed.
     */
    private Conversation mConv;
    public ReciveItemDelagateVoice(ContentLongClickListener<Message> longClickListener,Conversation conv,MediaPlayer mediaPlayer, float density) {
    	this.mLongClickListener = longClickListener;
        this.mp = mediaPlayer;
        this.mDensity = density;
        this.mConv = conv;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.msg_receive_voice_list;
    }

    @Override
    public boolean isForViewType(Message message, int position) {
        return message.getDirect() == MessageDirect.receive && message.getContentType() == ContentType.voice;
    }

    @Override
    public void convert(final NormalViewHolder holder, final Message message, final int position,boolean isCurrent) {
        final VoiceContent content = (VoiceContent) message.getContent();


        //显示时长
        int duration = 0;
        // A null content shows a duration of 0.
        if (content != null) {
            duration = content.getDuration();
        }
        holder.setText(R.id.voicetime_txt,duration + " '");

        TextView duration_txt = holder.getView(R.id.content_txt);

        //根据time设置语音宽度，时长越长宽度越长
        double time = duration;
        // Bubble width grows with duration along a quadratic curve, truncated to whole dp and then
        // scaled by density. For example, 10 seconds gives -4 + 45.26 + 75.214 = 116.474,
        // truncated to 116, so 232 px at density 2. 0 seconds gives 75, so 150 px.
        int length = (int) ((int) (-0.04 * time * time + 4.526 * time + 75.214) * mDensity);
        duration_txt.setWidth(length);
        //更新状态state：点击收听后隐藏小红点(未读状态显示红点)
        switch (message.getStatus()) {
            case receive_success:
                holder.setImageResource(R.id.voice_iv, R.drawable.receive_anim3);
                // The "isRead" extra acts as three states: absent hides the red dot, false shows
                // it and true hides it.
                if (message.getContent().getBooleanExtra("isRead")==null) {
                    holder.setVisible(R.id.isRead_iv,false);
                }else if (!message.getContent().getBooleanExtra("isRead")){
                    holder.setVisible(R.id.isRead_iv,true);
                } else  if (message.getContent().getBooleanExtra("isRead")) {
                    holder.setVisible(R.id.isRead_iv,false);
                }
                break;
            // When the message failed to arrive, the voice file download is requested again while
            // the row is bound.
            case receive_fail:
                holder.setImageResource(R.id.voice_iv, R.drawable.receive_anim3);
                if (content != null) {
                    content.downloadVoiceFile(message, new DownloadCompletionCallback() {
                        @Override
                        public void onComplete(int i, String s, File file) {

                        }
                    });
                }
                break;
        }

        //处理头像
        holder.getView(R.id.avat_img).setTag(R.id.avat_img, message);
        // Avatar handling matches the text row, except that a null sender loads nothing. The
        // message tag lets the async callback ignore results meant for a row that has since been
        // recycled.
        if (message.getFromUser()!=null&&!TextUtils.isEmpty(message.getFromUser().getAvatar())&&!message.getFromUser().getAvatar().startsWith("qiniu")){
            BarcodeUtils.loadUrlImage(holder.itemView.getContext(), BarcodeUtils.fullUrl(message.getFromUser().getAvatar()), R.mipmap.touxiang_message, holder.getView(R.id.avat_img));
        } else if (message.getFromUser() != null) {
            message.getFromUser().getAvatarBitmap(new GetAvatarBitmapCallback() {
                @Override
                public void gotResult(int status, String desc, Bitmap bitmap) {
                    // A stale result for a rebound view is discarded.
                    if (holder.getView(R.id.avat_img).getTag(R.id.avat_img) != message) return;
                    if (status == 0) {
                        BarcodeUtils.loadBitmapImage(holder.itemView.getContext(),bitmap,R.mipmap.touxiang_message,holder.getView(R.id.avat_img));
                    } else {
                        BarcodeUtils.loadResImageWithPlaceholder(holder.itemView.getContext(), R.mipmap.touxiang_message, holder.getView(R.id.avat_img));
                    }
                }
            });
        }
        if (isCurrent) {
            holder.setVisible(R.id.time_msg_txt,true);
            holder.setText(R.id.time_msg_txt, AppHelper.formatTime(message.getCreateTime(), "MM-dd HH:mm"));
        } else {
            holder.setVisible(R.id.time_msg_txt,false);
        }

        TextView users_txt = holder.getView(R.id.users_txt);
        // Only the nickname is used for the group sender label; single chats or an empty nickname
        // hide it.
        if (message.getTargetType() == ConversationType.group
                && message.getFromUser() != null
                && !TextUtils.isEmpty(message.getFromUser().getNickname())) {
            users_txt.setVisibility(View.VISIBLE);
            users_txt.setText(message.getFromUser().getNickname());
        } else {
            users_txt.setVisibility(View.GONE);
        }

        // A new listener holding this row's position, message and holder is attached on every
        // bind, so a click always acts on the message currently shown.
        holder.getView(R.id.content_txt).setOnClickListener(new BtnOrTxtListener(position, message, holder));
        holder.itemView.setOnLongClickListener(v -> handleLongClick(message, holder, v));
    }

    private boolean handleLongClick(Message item, NormalViewHolder holder, View targetView) {
        if (mLongClickListener != null) {
        	// A long press also counts as listening: a dot that is explicitly false is hidden and
        	// the extra is saved as true. This happens only when a listener is set.
        	if(item.getContent().getBooleanExtra("isRead")!=null && !item.getContent().getBooleanExtra("isRead")){
        		holder.setVisible(R.id.isRead_iv,false);
        		mConv.updateMessageExtra(item, "isRead", true);
        	}
            mLongClickListener.onContentLongClick(item, targetView);
        }
        return false;
    }

    /**
     * Click handler for a voice bubble. It decides between pause, resume and fresh playback by
     * comparing its own position with the delegate's shared mPosition and mSetData.
     */
    public class BtnOrTxtListener implements android.view.View.OnClickListener {
        private int position;
        private Message jimMsg;
        private NormalViewHolder holder;

        public BtnOrTxtListener(int position, Message jimMsg, NormalViewHolder holder) {
            this.position = position;
            this.jimMsg = jimMsg;
            this.holder = holder;
        }
        @Override
        public void onClick(View v) {
            jimMsg.getDirect();
            // Stops the animation of whichever row was animating before, which may be a different
            // row than this one.
            if (mVoiceAnimation != null) {
                mVoiceAnimation.stop();
            }
            //播放另一条语音时先把原来的语音动画重置
            holder.setImageResource(R.id.voice_iv,R.drawable.receive_anim3);
            // The image is reset to receive_anim3 first, so the drawable taken here is that row's
            // animation. The cast requires that drawable to be an AnimationDrawable.
            mVoiceAnimation = (AnimationDrawable) ((ImageView) holder.getView(R.id.voice_iv)).getDrawable();
            //如果正在播放并且此语音在播放当中，就暂停播放
            if (mp.isPlaying() && mPosition == position) {
                pauseVoice(holder.getView(R.id.voice_iv));
                //如果mSetData=true，说明data已经设置进去了，就让它直接播放，否则重新加载并播放
            } else {
                try {
                    // Same row, paused with data still loaded: playback resumes where it stopped
                    // without reloading the file.
                    if (mSetData && mPosition == position) {
                        if (mVoiceAnimation != null) {
                            mVoiceAnimation.start();
                        }
                        mp.start();
                    } else {
                        // Any other case loads this message from scratch, which also moves
                        // mPosition to this row.
                        playVoice(position, holder, jimMsg, false);
                        // Only a dot that is explicitly false is cleared, and the new value is
                        // saved in the conversation so it persists across rebinds.
                        if (jimMsg.getContent().getBooleanExtra("isRead") != null && !jimMsg.getContent().getBooleanExtra("isRead")) {
                            holder.setVisible(R.id.isRead_iv, false);
                            mConv.updateMessageExtra(jimMsg, "isRead", true);
                        }
                        // The SDK read flag is set on the first fresh play; the callback only logs
                        // the result.
                        if (!jimMsg.haveRead()){
                            jimMsg.setHaveRead(new BasicCallback() {
                                @Override
                                public void gotResult(int i, String s) {
                                    Log.d("Msg_text", "成功将消息标记为已读. responseCode = "
                                            + i + " responseMessage =" + s);
                                }
                            });
                        }
                    }
                } catch (IllegalArgumentException e) {
                    // Player state errors from start() are printed and otherwise ignored.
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
     * Starts the row's animation together with the audio; registered by playVoice as the prepared
     * listener.
     */
    private void startPlayback(MediaPlayer mp) {
        mVoiceAnimation.start();
        mp.start();
    }

    /**
     * Runs on completion: it stops the animation, resets the player and clears mSetData so the
     * next click reloads the file. It then puts back the static voice icon.
     */
    private void stopPlayback(NormalViewHolder holder, MediaPlayer mp) {
        mVoiceAnimation.stop();
        mp.reset();
        mSetData = false;
        holder.setImageResource(R.id.voice_iv,R.mipmap.voice_rcv_anim3);
    }

    private FileInputStream mFIS;
    private FileDescriptor mFD;
    /**
     * Keeps the loaded data and marks it as resumable, so the next click on the same row goes to
     * the resume branch.
     */
    private void pauseVoice(ImageView voice) {
        voice.setImageResource(R.mipmap.voice_rcv_anim3);
        mp.pause();
        mSetData = true;
    }

    /**
     * Loads the voice file from its local path into the shared player and registers the prepared
     * and completion listeners. It records the position and clears the paused flag first, so the
     * click handler's checks stay consistent even if loading fails.
     */
    public void playVoice(int position, final NormalViewHolder holder, final Message jimMsg, boolean withGestrue) {
        mPosition = position;
        mSetData = false;
        try {
            // The player must be reset before a new data source can be set on it.
            mp.reset();
            MediaContent content = (VoiceContent) jimMsg.getContent();
            // A missing or unreadable local file throws here and leads to the catch block below.
            mFIS = new FileInputStream(content.getLocalPath());
            mFD = mFIS.getFD();
            mp.setDataSource(mFD);
            mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mp.prepare();
            // The listeners capture this holder, so completion restores the icon on the row that
            // started playing.
            mp.setOnPreparedListener(MediaPlayer -> startPlayback(MediaPlayer));
            mp.setOnCompletionListener(MediaPlayer -> stopPlayback(holder, MediaPlayer));
        } catch (Exception e) {
            // On any failure the user is told the file is missing, a download is started and a
            // second toast reports whether it succeeded.
            ToastUtil.showBottomResShort(R.string.voice_file_not_exits);
            VoiceContent content = (VoiceContent) jimMsg.getContent();
            content.downloadVoiceFile(jimMsg, new DownloadCompletionCallback() {
                @Override
                public void onComplete(int i, String s, File file) {
                    if (i == 0) {
                        ToastUtil.showBottomResShort(R.string.download_voice_suc);
                    } else {
                        ToastUtil.showBottomResShort(R.string.download_voice_failed);
                    }
                }
            });
        } finally {
            try {
                // The input stream is closed on success and failure alike, once the player has
                // taken its data source.
                if (mFIS != null)
                    mFIS.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


}
