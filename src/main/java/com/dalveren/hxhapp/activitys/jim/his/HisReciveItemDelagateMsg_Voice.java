/*
 * Renders chat-history voice messages from other users and plays them through one MediaPlayer
 * shared by every row this delegate binds. isForViewType claims a "text" message whose JSON body
 * has type "voice", and convert fills in the duration label, bubble width, avatar, time and name.
 * A tap goes through BtnOrTxtListener, which pauses, resumes or calls playVoice. playVoice plays
 * the cached file under the app's files "voice" folder or downloads it first, and
 * mDownloadListener then plays it through startPlayAfterDownload. The fields mSetData, mPosition
 * and mVoiceAnimation carry the playback state between these calls.
 */
package com.dalveren.hxhapp.activitys.jim.his;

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
import app.util.FileUtil;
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
import com.dalveren.hxhapp.interf.DownloadListener;
import com.dalveren.hxhapp.widget.normal.ItemViewDelegateMore;
import com.dalveren.hxhapp.widget.normal.NormalViewHolder;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;

import org.jetbrains.annotations.Nullable;

/**
 * 语音消息
 */

public class HisReciveItemDelagateMsg_Voice implements ItemViewDelegateMore<JimMsgBean> {
    private ContentLongClickListener<JimMsgBean> mLongClickListener;
    /**
     * Player supplied by the caller, reset and reused for whichever row was tapped last.
     */
    private MediaPlayer mp;
    /**
     * pauseVoice sets this to true so the next tap on the same row resumes, and the completion
     * handlers set it back to false.
     */
    private boolean mSetData = false; // 标识语音文件路径是否已经存入播放器
    /**
     * Adapter position passed to the latest playVoice call, -1 before any; it tells a pause or
     * resume tap apart from a tap on another row.
     */
    private int mPosition = -1;

    /**
     * Animated icon of the row being played, replaced on each tap; the start and stop helpers
     * dereference it without a null check.
     */
    private AnimationDrawable mVoiceAnimation;
    private FileInputStream mFIS;
    private FileDescriptor mFD;
    /**
     * Taken once at construction; if it is null then, isForViewType rejects every message.
     */
    private UserInfo userInfo;

    /**
     * Screen density that turns the dp width computed in convert into pixels.
     */
    private float mDensity;


    public HisReciveItemDelagateMsg_Voice(ContentLongClickListener<JimMsgBean> longClickListener, MediaPlayer mPlayer, float density) {
        mLongClickListener = longClickListener;
        mp = mPlayer;
        mDensity = density;
        userInfo = JMessageClient.getMyInfo();
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.recycle_chat_item_text_his;
    }

    @Override
    public boolean isForViewType(JimMsgBean jimMsgBean, int position) {
        // Only messages whose sender differs from the logged-in user are claimed here.
        if (userInfo != null && !TextUtils.equals(jimMsgBean.fromId, userInfo.getUserName())) {
            if (TextUtils.equals(jimMsgBean.msgType, "text")) {
                // A body without "{" cannot be the JSON custom payload, so it is rejected before
                // Gson is tried.
                if (jimMsgBean.getMsgBody() == null || TextUtils.isEmpty(jimMsgBean.getMsgBody().text) || !jimMsgBean.getMsgBody().text.contains("{"))
                    return false;
                CustomMsgBean customMsg = null;
                // A parse failure is only logged, which leaves customMsg null and the method
                // returns false.
                try {
                    customMsg = MyApplication.instance.getGson().fromJson(jimMsgBean.getMsgBody().text, CustomMsgBean.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (customMsg != null && TextUtils.equals(customMsg.getType(), "voice")) {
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
    public void convert(final NormalViewHolder holder, final JimMsgBean jimMsgBean, final int position, boolean useBefMsg) {
        // Same guard as isForViewType; a row that fails it keeps whatever the recycled view last
        // showed.
        if (jimMsgBean.getMsgBody() == null || TextUtils.isEmpty(jimMsgBean.getMsgBody().text) || !jimMsgBean.getMsgBody().text.contains("{")) {
            return;
        }
        CustomMsgBean customMsg = MyApplication.instance.getGson().fromJson(jimMsgBean.getMsgBody().text, CustomMsgBean.class);
        if (customMsg != null) {

            int duration = 0;
            if (customMsg != null) {
                duration = customMsg.getDuration();
            }
            holder.setText(R.id.content_voice_tv, duration + " '");
            TextView txt = holder.getView(R.id.content_txt);
            double d = duration;
            // The bubble width grows with duration along a quadratic in dp, e.g. 0 s gives 75, 10
            // s gives 116 and 60 s gives 202, before scaling by mDensity.
            int width = (int) (-0.04 * d * d + 4.526 * d + 75.214);
            txt.setWidth((int) (width * mDensity));

            // Each row starts with the static icon; the click handler reads this view's drawable
            // as an AnimationDrawable.
            holder.setImageResource(R.id.voice_btm, R.drawable.icon_voice_l_3);
            holder.setVisible(R.id.voice_unread_view, false);

            // The tag records which message the avatar view currently belongs to, so late
            // callbacks can detect recycling.
            holder.getView(R.id.iv_icon).setTag(R.id.iv_icon, jimMsgBean);
            JMessageClient.getUserInfo(jimMsgBean.fromId, new GetUserInfoCallback() {
                @Override
                public void gotResult(int i, String s, final UserInfo userInfo) {
                    // The holder was rebound to another message before the lookup returned, so the
                    // result is dropped.
                    if (holder.getView(R.id.iv_icon).getTag(R.id.iv_icon) != jimMsgBean) return;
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
            // useBefMsg decides whether this row shows its own send-time header, formatted from
            // createTime.
            if (useBefMsg) {
                holder.setVisible(R.id.tv_send_time, true);
                holder.setText(R.id.tv_send_time, AppHelper.formatTime(jimMsgBean.createTime, "MM-dd HH:mm"));
            } else {
                holder.setVisible(R.id.tv_send_time, false);
            }
            TextView nickname = holder.getView(R.id.tv_username);
            // The name view is only made visible here, never hidden; its text is set either way.
            if (!TextUtils.isEmpty(jimMsgBean.fromName)) {
                nickname.setVisibility(View.VISIBLE);
            }
            nickname.setText(jimMsgBean.fromName);
        }
        holder.getView(R.id.content_txt).setOnClickListener(new BtnOrTxtListener(position, jimMsgBean, holder));
        // The long-click lambda returns false, so the event is not consumed.
        holder.itemView.setOnLongClickListener((View v) -> handleLongClick(jimMsgBean, v));

    }

    private boolean handleLongClick(final JimMsgBean jimMsgBean, View v) {
        if (mLongClickListener != null) {
            mLongClickListener.onContentLongClick(jimMsgBean, v);
        }
        return false;
    }


    private void startPlayback(MediaPlayer player) {
        mVoiceAnimation.start();
        player.start();
    }

    private void resetPlaybackState(NormalViewHolder holder, MediaPlayer mp) {
        mVoiceAnimation.stop();
        mp.reset();
        mSetData = false;
        holder.setImageResource(R.id.voice_btm, R.drawable.icon_voice_l_3);
    }

    /**
     * Holds the position, holder and message captured at bind time, so a tap acts on the row as it
     * was bound.
     */
    public class BtnOrTxtListener implements View.OnClickListener {
        private int position;
        private NormalViewHolder holder;
        private JimMsgBean jimMsg;

        public BtnOrTxtListener(int position, JimMsgBean message, NormalViewHolder holder) {
            this.position = position;
            jimMsg = message;
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            // Stops the animation of the row played before, then points mVoiceAnimation at this
            // row's icon.
            if (mVoiceAnimation != null) mVoiceAnimation.stop();
            mVoiceAnimation = (AnimationDrawable) ((ImageView) holder.getView(R.id.voice_btm)).getDrawable();

            // A second tap on the row that is playing pauses it instead of restarting.
            if (mp.isPlaying() && mPosition == position) {
                holder.setImageResource(R.id.voice_btm, R.drawable.icon_voice_l_3);
                pauseVoice(holder.getView(R.id.voice_btm));

                return;
            }
            try {
                // This row was paused earlier with its data still loaded, so playback resumes
                // where it stopped.
                if (mSetData && mPosition == position) {
                    if (mVoiceAnimation != null)
                        mVoiceAnimation.start();
                    mp.start();
                } else {
                    // Another row, or no data loaded: reset the icon and state, then load this
                    // message's audio from the start.
                    holder.setImageResource(R.id.voice_btm, R.drawable.icon_voice_l_3);
                    mVoiceAnimation = (AnimationDrawable) ((ImageView) holder.getView(R.id.voice_btm)).getDrawable();
                    mSetData = false;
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

    public void playVoice(int position, NormalViewHolder holder, JimMsgBean mMessage, boolean fromVoice) {
        // Set before anything else so any mDownloadListener created below records this position.
        mPosition = position;
        JimMsgBean.MsgBody msgBody = mMessage.getMsgBody();
        if (msgBody == null || TextUtils.isEmpty(msgBody.text) || !msgBody.text.contains("{"))
            return;
        CustomMsgBean customMsg = MyApplication.instance.getGson().fromJson(msgBody.text, CustomMsgBean.class);

        // The file name is the text after the last '/', e.g. "x/y/a.amr" gives "a.amr"; a content
        // with no slash is used whole.
        String voiceName = customMsg.getContent().substring(customMsg.getContent().lastIndexOf('/') + 1);
        String voicePath = MyApplication.instance.getFilesDir().getAbsolutePath() + "/voice";
        File f = new File(voicePath);
        if (!f.exists()) {
            f.mkdirs();
        }
        File voiceFile = new File(voicePath, voiceName);
        try {
            // Clears any earlier data source, since setDataSource requires the player in its idle
            // state.
            mp.reset();
            // A cached file is played directly, and only a missing one is downloaded.
            if (voiceFile.exists()) {
                Log.d("Msg_Voice", "播放音频文件");
                //file转fileinputStream
                mFIS = new FileInputStream(voiceFile.getPath());
                mFD = mFIS.getFD();
                mp.setDataSource(mFD);
                mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mp.prepare();
                mp.setOnPreparedListener((MediaPlayer player) -> startPlayback(player));

                mp.setOnCompletionListener((MediaPlayer player) -> resetPlaybackState(holder, player));
            } else {
                Log.d("Msg_Voice", "下载音频文件");
                // The download uses the full URL built by BarcodeUtils.fullUrl, while the
                // exception path below passes the raw content string.
                FileUtil.downloadFile(BarcodeUtils.fullUrl(customMsg.getContent()), voiceFile.getAbsolutePath(), new mDownloadListener(holder));
            }
        } catch (Exception e) {
            // Any failure while loading the local file falls back to downloading it again to the
            // same path.
            FileUtil.downloadFile(customMsg.getContent(), voiceFile.getAbsolutePath(), new mDownloadListener(holder));
        } finally {
            try {
                // The stream is closed once the player holds the descriptor; mFIS may still refer
                // to a stream from an earlier call.
                if (mFIS != null) {
                    mFIS.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Marks the data as loaded so the next tap on the same row resumes rather than reloads.
     */
    private void pauseVoice(ImageView view) {
        view.setImageResource(R.drawable.icon_voice_l_3);
        mp.pause();
        mSetData = true;
    }

    /**
     * Plays the downloaded file only if no other row has been tapped since the download began.
     */
    public class mDownloadListener implements DownloadListener {
        public NormalViewHolder mholder;

        private final int downloadPosition;

        public mDownloadListener(NormalViewHolder normalViewHolder) {
            mholder = normalViewHolder;
            // mPosition is read at construction, which happens inside playVoice after it updated
            // the field.
            downloadPosition = mPosition;
        }

        @Override
        public void onProgress(final int i) {
            //do nothing,just wait for finish
        }

        @Override
        public void onFinish(@Nullable String path) {
            Log.d("Msg_Voice", "onFinish: path " + path);
            // Playback starts only when a path is reported and the row is still the current one.
            // onFail does nothing, so a failed download plays nothing.
            if (!TextUtils.isEmpty(path) && downloadPosition == mPosition) {
                // Only the file name is kept, and the folder is rebuilt in startPlayAfterDownload.
                final String voiceName = path.substring(path.lastIndexOf('/') + 1);
                startPlayAfterDownload(voiceName, mholder);
            }
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onFail(@Nullable String errMsg) {
        }
    }

    /**
     * Loads the given file from the voice folder into the shared player, the same way as the
     * cached branch of playVoice.
     */
    private void startPlayAfterDownload(String voiceName, NormalViewHolder normalViewHolder) {
        String voicePath = MyApplication.instance.getFilesDir().getAbsolutePath() + "/voice";
        File f = new File(voicePath);
        if (!f.exists()) {
            f.mkdirs();
        }
        File voiceFile = new File(voicePath, voiceName);
        try {
            mp.reset();
            Log.d("Msg_Voice", "播放音频文件");
            //file转fileinputStream
            mFIS = new FileInputStream(voiceFile.getPath());
            mFD = mFIS.getFD();
            mp.setDataSource(mFD);
            mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mp.prepare();
            mp.setOnPreparedListener((MediaPlayer player) -> startPlaybackAfterDownload(player));

            mp.setOnCompletionListener((MediaPlayer player) -> resetPlaybackStateAfterDownload(normalViewHolder, player));
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("Msg_Voice", "播放音频文件出错");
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

    private void startPlaybackAfterDownload(MediaPlayer player) {
        mVoiceAnimation.start();
        player.start();
    }

    /**
     * On completion, stops the animation, frees the player and restores the static icon of the row
     * captured in the listener.
     */
    private void resetPlaybackStateAfterDownload(NormalViewHolder holder, MediaPlayer mp) {
        mVoiceAnimation.stop();
        mp.reset();
        mSetData = false;
        holder.setImageResource(R.id.voice_btm, R.drawable.icon_voice_l_3);
    }
}
