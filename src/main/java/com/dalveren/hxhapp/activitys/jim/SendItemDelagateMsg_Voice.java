/*
 * Renders a sent chat message whose text body is JSON with type "voice", and plays its audio clip
 * when the bubble is tapped. isForViewType picks the rows, and convert fills in the avatar,
 * duration, bubble width and send state and binds the click listeners. BtnOrTxtListener then
 * decides between pausing, resuming and loading. One MediaPlayer passed in by the caller is shared
 * by every row, along with mPosition, mSetData and mVoiceAnimation, so one clip plays at a time.
 * Clips are cached in a "voice" folder under the app's files directory and downloaded first when
 * missing, playing afterwards only if the same row is still current.
 */
package com.dalveren.hxhapp.activitys.jim;

import android.content.Context;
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
import app.util.FileUtil;
import app.util.BarcodeUtils;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.callback.GetAvatarBitmapCallback;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.enums.MessageStatus;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.options.MessageSendingOptions;
import cn.jpush.im.api.BasicCallback;

import com.dalveren.hxhapp.MyApplication;
import com.dalveren.hxhapp.R;
import com.dalveren.hxhapp.bean.CustomMsgBean;
import com.dalveren.hxhapp.interf.ContentLongClickListener;
import com.dalveren.hxhapp.interf.DownloadListener;
import com.dalveren.hxhapp.widget.normal.ItemViewDelegateMore;
import com.dalveren.hxhapp.widget.normal.NormalViewHolder;
import com.google.gson.JsonSyntaxException;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;

import org.jetbrains.annotations.Nullable;

/**
 * 发送的语音
 */

public class SendItemDelagateMsg_Voice implements ItemViewDelegateMore<Message> {
    /**
     * Notified on a long press of a row; when null, a long press only returns false.
     */
    private ContentLongClickListener<Message> mLongClickListener;
    /**
     * Player owned by the caller and shared by all rows; every load calls reset on it before
     * setting a new data source.
     */
    private MediaPlayer mp;

    /**
     * Adapter position of the row last loaded by playVoice, -1 before the first load. It is
     * compared with a clicked row's position to choose pause, resume or reload, and with a
     * download's captured position to drop results for rows no longer current.
     */
    private int mPosition = -1;
    /**
     * Animation of the bubble icon of the row clicked last; the player listeners start and stop
     * it, and the next click stops it before replacing it.
     */
    private AnimationDrawable mVoiceAnimation;
    /**
     * True only while a clip is paused, meaning the player still holds that row's data. A click
     * can then resume it instead of loading it again. It is cleared when playback completes or
     * playVoice resets the player.
     */
    private boolean mSetData = false;
    /**
     * Multiplier applied in convert to the bubble width computed from the clip duration.
     */
    private float mDensity;
    /**
     * Stream on the cached clip, opened to hand its descriptor to the player and closed in the
     * finally block of each load.
     */
    private FileInputStream mFis;
    private FileDescriptor mFd;
    private Conversation mConv;

    public SendItemDelagateMsg_Voice(ContentLongClickListener<Message> longClickListener,MediaPlayer mp,float mDensity) {
        this.mLongClickListener = longClickListener;
        this.mp = mp;
        this.mDensity = mDensity;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.list_send_item_voice;
    }

    //type ＝ voice 的自定义消息
    @Override
    public boolean isForViewType(Message item, int position) {
        //判断消息类型
        if (item.getDirect() != MessageDirect.send || item.getContentType() != ContentType.text) {
            return false;
        }

        // Only sent messages with text content get this far, so the content is read as
        // TextContent.
        TextContent content = (TextContent) item.getContent();
        //判断是否是自定义消息
        if (content == null || TextUtils.isEmpty(content.getText()) || !content.getText().contains("type") || !content.getText().contains("{")) {
            return false;
        }

        //判断是否是语音消息
        CustomMsgBean customMsgBean;
        // The substring checks above keep plain text out of Gson; a body that fails to parse
        // returns false instead of throwing, so it is not shown as voice.
        try {
            customMsgBean = MyApplication.instance.getGson().fromJson(content.getText(), CustomMsgBean.class);
        } catch (JsonSyntaxException e) {
            return false;
        }
        // The match is exact and case-sensitive: {"type":"voice"} qualifies, {"type":"Voice"} or a
        // missing type does not.
        return TextUtils.equals(customMsgBean.getType(), "voice");

    }

    /**
     * Returns false, so the long press is not consumed.
     */
    private boolean handleLongClick(Message message, View view) {
        if(mLongClickListener != null)
            mLongClickListener.onContentLongClick(message, view);
        return false;
    }

    private void onResendClick(NormalViewHolder holder, Message message, View v) {
        showResendDialog(holder, message);
    }

    /**
     * Click handler for one voice bubble, holding the position, message and holder it was bound
     * with in convert.
     */
    public class BtnOrTxtListener implements View.OnClickListener {
        private Message jimMsg;
        private int position;
        private NormalViewHolder holder;

        public BtnOrTxtListener(int position, Message jimMsg, NormalViewHolder holder) {
            this.position = position;
            this.jimMsg = jimMsg;
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            // Stopping the previous animation first keeps an earlier row's icon from animating on
            // after another row is tapped.
            if (mVoiceAnimation != null) {
                Log.d("Msg_Voice", "动画停止");
                mVoiceAnimation.stop();
            }
            // Setting the animated drawable again gives this row a fresh AnimationDrawable, which
            // becomes the shared one the player listeners start and stop.
            holder.setImageResource(R.id.row_sent_voice_iv, R.drawable.chat_sent_anim);
            mVoiceAnimation = (AnimationDrawable) ((ImageView) holder.getView(R.id.row_sent_voice_iv)).getDrawable();
            // Three cases: same row playing pauses, same row paused resumes where it stopped, and
            // anything else reloads through playVoice. Example: tap row 3 to play, tap 3 to pause,
            // tap 3 to resume, then tap 5 to reset the player and load row 5.
            if (mp.isPlaying() && mPosition == position) {
                pauseVoice(holder.getView(R.id.row_sent_voice_iv));
                Log.d("Msg_Voice", "暂停播放");
            } else {
                Log.d("Msg_Voice", "开始播放录音");
                try {
                    if (mSetData && mPosition == position) {
                        if (mVoiceAnimation != null) mVoiceAnimation.start();
                        Log.d("Msg_Voice", "恢复播放");
                        mp.start();
                    } else {
                        Log.d("Msg_Voice", "重新播放");
                        playVoice(position, holder, jimMsg, true);
                    }
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                    Log.d("Msg_Voice", "出现错误1");
                } catch (SecurityException e) {
                    e.printStackTrace();
                    Log.d("Msg_Voice", "出现错误2");
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                    Log.d("Msg_Voice", "出现错误3");
                }
            }

        }
    }

    /**
     * The file name is the JSON content after its last '/': content ending in "/clips/x.amr" gives
     * "x.amr", looked up in the voice folder under the files directory.
     */
    public void playVoice(int position, NormalViewHolder holder, Message msg, boolean isPlaying) {
        // Set before anything else so a download started below captures this row as its target.
        mPosition = position;
        final TextContent content = (TextContent) msg.getContent();

        // An empty body or one without '{' returns without loading, after mPosition has already
        // moved to this row.
        if (null != content && !TextUtils.isEmpty(content.getText())) {
            if (!content.getText().contains("{")) {
                return;
            }
            CustomMsgBean customMsgBean = MyApplication.instance.getGson().fromJson(content.getText(), CustomMsgBean.class);

            //声音名称
            String path = customMsgBean.getContent().substring(customMsgBean.getContent().lastIndexOf('/') + 1);
            //声音路径
            String fileDir = MyApplication.instance.getFilesDir().getAbsolutePath() + "/voice";
            File voiceFile = new File(fileDir);
            // The folder is created on demand so the existence check and a download both have a
            // parent directory.
            if (!voiceFile.exists()) { //fileDir 不存在时创建该目录
                voiceFile.mkdirs();
            }
            File savePath = new File(fileDir, path);
            MediaPlayer finalMp = mp;
            try {
                // The shared player goes back to idle before a new source, and mSetData is cleared
                // because any paused clip is dropped.
                finalMp.reset();
                mSetData = false;
                // A missing file is downloaded to savePath, and mDownloadListener plays it once
                // finished if this row is still current.
                if (!savePath.exists()) { //如果文件不存在，则开始下载
                    Log.d("Msg_Voice", "下载音频文件");
                    FileUtil.downloadFile(customMsgBean.getContent(), savePath.getAbsolutePath(), new mDownloadListener(holder));
                } else {
                    Log.d("Msg_Voice", "播放音频文件");
                    mFis = new FileInputStream(savePath.getPath());
                    mFd = mFis.getFD();
                    finalMp.setDataSource(mFd);
                    finalMp.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    // After a synchronous prepare, startVoicePlayback is registered as the
                    // prepared listener and resetVoiceOnCompletion as the completion listener.
                    finalMp.prepare();
                    finalMp.setOnPreparedListener(mediaPlayer -> startVoicePlayback(mediaPlayer));
                    finalMp.setOnCompletionListener(mediaPlayer -> resetVoiceOnCompletion(holder, mediaPlayer));
                }
            } catch (Exception e) {
                // Any failure while loading the cached file starts a new download to the same
                // path.
                e.printStackTrace();
                Log.d("Msg_Voice", "播放音频文件出错");
                FileUtil.downloadFile(customMsgBean.getContent(), savePath.getAbsolutePath(), new mDownloadListener(holder));
            } finally {
                // The stream is closed whether loading worked or not; a close failure is only
                // logged.
                try {
                    if (mFis != null) {
                        mFis.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }



    }

    /**
     * Uses the mVoiceAnimation set by the click that led here.
     */
    private void startVoicePlayback(MediaPlayer mp) {
        mVoiceAnimation.start();
        mp.start();
    }

    /**
     * Completion resets the player and clears mSetData, so the next tap on this row starts over,
     * and a static icon replaces the animation.
     */
    private void resetVoiceOnCompletion(NormalViewHolder holder, MediaPlayer mp) {
        mVoiceAnimation.stop();
        mp.reset();
        mSetData = false;
        holder.setImageResource(R.id.row_sent_voice_iv, R.mipmap.jmui_send_voice_animation_3);
    }

    /**
     * Bound to the row that asked for the download. A null or empty path in onFinish, or a row
     * that is no longer the current one, plays nothing, and a failure is ignored.
     */
    public class mDownloadListener implements DownloadListener {
        public NormalViewHolder mholder;

        private final int downloadPosition;

        /**
         * The target row is captured here, at creation, and compared with mPosition when the
         * download ends.
         */
        public mDownloadListener(NormalViewHolder holder) {
            mholder = holder;
            downloadPosition = mPosition;
        }

        @Override
        public void onStart() {

        }

        @Override
        public void onProgress(int progress) {

        }

        @Override
        public void onFinish(@Nullable String path) {
            Log.d("Msg_Voice", "onFinish: path " + path);
            if (!TextUtils.isEmpty(path) && downloadPosition == mPosition) {
                //声音名称
                String name = path.substring(path.lastIndexOf('/') + 1);
                startPlayAfterDownload(name, mholder);
            }
        }

        @Override
        public void onFail(@Nullable String errMsg) {

        }
    }

    /**
     * Plays a clip right after its download. Unlike playVoice, a failure is only logged, so it
     * never starts another download.
     */
    private void startPlayAfterDownload(String name, NormalViewHolder holder) {
        //声音路径
        String fileDir = MyApplication.instance.getFilesDir().getAbsolutePath() + "/voice";
        File voiceFile = new File(fileDir);
        if (!voiceFile.exists()) { //fileDir 不存在时创建该目录
            voiceFile.mkdirs();
        }
        File savePath = new File(fileDir, name);

        MediaPlayer finalMp = mp;
        try {
            finalMp.reset();
            Log.d("Msg_Voice", "播放音频文件");
            mFis = new FileInputStream(savePath.getPath());
            mFd = mFis.getFD();
            finalMp.setDataSource(mFd);
            finalMp.setAudioStreamType(AudioManager.STREAM_MUSIC);
            finalMp.prepare();
            finalMp.setOnPreparedListener(mediaPlayer -> startPlaybackOnPrepared(mediaPlayer));
            finalMp.setOnCompletionListener(mediaPlayer -> resetVoiceAfterDownload(holder, mediaPlayer));
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("Msg_Voice", "播放音频文件出错");
        } finally {
            try {
                if (mFis != null) {
                    mFis.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same start step as startVoicePlayback, used for clips loaded after a download.
     */
    private void startPlaybackOnPrepared(MediaPlayer mp) {
        mVoiceAnimation.start();
        mp.start();
    }

    /**
     * Same reset as resetVoiceOnCompletion: the next tap reloads the clip from the start.
     */
    private void resetVoiceAfterDownload(NormalViewHolder holder, MediaPlayer mp) {
        mVoiceAnimation.stop();
        mp.reset();
        mSetData = false;
        holder.setImageResource(R.id.row_sent_voice_iv, R.mipmap.jmui_send_voice_animation_3);
    }

    /**
     * Pausing keeps the player's data; setting mSetData lets the next tap on the same row resume
     * instead of reload.
     */
    private void pauseVoice(ImageView image) {

        image.setImageResource(R.mipmap.jmui_icon_voice_normal_send);
        mp.pause();
        mSetData = true;
    }

    /**
     * Asks for confirmation before resending; the chosen value goes to onResendDialogResult.
     */
    public void showResendDialog(NormalViewHolder holder, Message msg) {
        Context context = holder.itemView.getContext();
        DialogHelper.showConfirmDialog(context, "重新发送这条消息", "取消","确认", (whick) -> {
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

        // A callback is attached only when the message has none, so repeated resends add no more;
        // it hides progress, then shows failure for a nonzero status and the read mark for zero.
        if(!msg.isSendCompleteCallbackExists()) {
            msg.setOnSendCompleteCallback(new BasicCallback() {
                @Override
                public void gotResult(int status, String desc) {
                    holder.getView(R.id.progress_bar).setVisibility(View.GONE);
                    if (status != 0) {
                        holder.getView(R.id.iv_msg_fail).setVisibility(View.VISIBLE);
                    }else {
                        holder.getView(R.id.tv_has_read).setVisibility(View.VISIBLE);
                    }
                }
            });
        }

        MessageSendingOptions options = new MessageSendingOptions();
        // The resent message does not ask for read receipts.
        options.setNeedReadReceipt(false);
        JMessageClient.sendMessage(msg,options);
    }

    @Override
    public void convert(NormalViewHolder holder, Message msg, int position, boolean showTime) {
        final Message jmsg = msg;
        final TextContent content = (TextContent) msg.getContent();

        ///头像
        if (msg.getFromUser() != null && !TextUtils.isEmpty(msg.getFromUser().getAvatar())
                && !msg.getFromUser().getAvatar().startsWith("qiniu")) {
            // A non-empty avatar not starting with "qiniu" is loaded as a URL; otherwise, with a
            // sender present, the SDK bitmap is fetched and shown on response code 0, else the
            // default image.
            BarcodeUtils.loadUrlImage(holder.itemView.getContext(), BarcodeUtils.fullUrl(msg.getFromUser().getAvatar()), R.mipmap.img_default_image, holder.getView(R.id.iv_portrait_voice));
        } else if (msg.getFromUser() != null) {
            msg.getFromUser().getAvatarBitmap(new GetAvatarBitmapCallback() {
                @Override
                public void gotResult(int responseCode, String responseMessage, Bitmap avatarBitmap) {
                    if (responseCode == 0) {
                        BarcodeUtils.loadBitmapImage(holder.itemView.getContext(), avatarBitmap, R.mipmap.img_default_image, holder.getView(R.id.iv_portrait_voice));
                    }else {
                        BarcodeUtils.loadResImageWithPlaceholder(holder.itemView.getContext(), R.mipmap.img_default_image, holder.getView(R.id.iv_portrait_voice));
                    }
                }
            });
        }

        if (null != content && !TextUtils.isEmpty(content.getText())) {
            // len stays 0 when parsing yields null.
            CustomMsgBean msgType =  MyApplication.instance.getGson().fromJson(content.getText(), CustomMsgBean.class);
            int len = 0;
            if(msgType!=null){
                len = msgType.getDuration();
            }

            // A duration of 10 shows "10 '".
            holder.setText(R.id.tv_voice_length, len + " '");
            //设置语音文本框的长度
            TextView tv = holder.getView(R.id.jmui_voice_text_tv);
            // Width grows with duration along a downward parabola peaking near len 57: len 0 gives
            // 75.214, and len 10 gives -4 + 45.26 + 75.214 = 116.474, cut to 116 and, at density
            // 2, set to 232.
            double v = -0.04 * len * len + len * 4.526 + 75.214;
            tv.setWidth((int) ((int) v * mDensity));
        }

        // All status views are hidden first because holders are reused for other messages.
        holder.getView(R.id.pb_voice_sending).setVisibility(View.GONE);
        holder.getView(R.id.iv_voice_msg_fail).setVisibility(View.GONE);
        holder.getView(R.id.tv_sendingTv).setVisibility(View.GONE);

        if (msg.getStatus() == MessageStatus.send_fail) {
            holder.getView(R.id.iv_voice_msg_fail).setVisibility(View.VISIBLE);
        } else if (msg.getStatus() == MessageStatus.send_going) {
            holder.getView(R.id.pb_voice_sending).setVisibility(View.VISIBLE);
        } else if (msg.getStatus() == MessageStatus.send_success) {
            holder.getView(R.id.tv_sendingTv).setVisibility(View.VISIBLE);
            // The read text is set only when no receipt is still outstanding.
            if (msg.getUnreceiptCnt() == 0) {
                holder.setText(R.id.tv_has_read, "已读");
            }
        }

        // The label is reset to the sending text on every bind and replaced with "已读" only when
        // haveRead reports true.
        holder.setText(R.id.tv_sendingTv, holder.itemView.getContext().getResources().getString(R.string.send_status_sending));
        //已读回执
        if (msg.haveRead()) {
            holder.setText(R.id.tv_sendingTv, "已读");
        }


        if (showTime) {
            holder.setVisible(R.id.tv_voice_send_time, true);
            holder.setText(R.id.tv_voice_send_time, AppHelper.formatTime(msg.getCreateTime(), "MM-dd HH:mm"));
        } else {
            holder.setVisible(R.id.tv_voice_send_time, false);
        }
        // Listeners are bound again on each convert so a click carries this row's position and
        // message, not those of a message the holder showed before.
        holder.getView(R.id.jmui_voice_text_tv).setOnClickListener(new BtnOrTxtListener(position, msg, holder));
        holder.itemView.setOnLongClickListener(v -> handleLongClick(jmsg, v));
        holder.getView(R.id.iv_voice_msg_fail).setOnClickListener(v -> onResendClick(holder, jmsg, v));

    }
}
