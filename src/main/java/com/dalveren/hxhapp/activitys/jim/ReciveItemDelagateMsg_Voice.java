/*
 * Binds received voice messages (JSON custom messages of type "voice") into list rows and plays
 * them through one MediaPlayer supplied by the caller and shared by all rows. Tapping a row runs
 * BtnOrTxtListener, which pauses, resumes or calls playVoice depending on mPosition, mSetData and
 * whether the player is running. playVoice plays a file cached under the app's files/voice
 * directory, or downloads it first; mDownloadListener then calls startPlayAfterDownload.
 * Completion listeners stop the row animation, reset the player and clear mSetData, so the next
 * tap starts from the beginning.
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
import app.util.FileUtil;
import app.util.BarcodeUtils;

import cn.jpush.im.android.api.callback.GetAvatarBitmapCallback;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.api.BasicCallback;

import com.dalveren.hxhapp.MyApplication;
import com.dalveren.hxhapp.R;
import com.dalveren.hxhapp.bean.CustomMsgBean;
import com.dalveren.hxhapp.interf.ContentLongClickListener;
import com.dalveren.hxhapp.interf.DownloadListener;
import com.dalveren.hxhapp.widget.normal.ItemViewDelegateMore;
import com.dalveren.hxhapp.widget.normal.NormalViewHolder;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;

import com.google.gson.JsonSyntaxException;

import org.jetbrains.annotations.Nullable;

public class ReciveItemDelagateMsg_Voice implements ItemViewDelegateMore<Message> {
    private ContentLongClickListener<Message> mLongClickListener;

    /**
     * Screen density from the caller; it turns the dp width computed in convert into pixels.
     */
    private float mDensity;
    /**
     * Set only by pauseVoice; while true, another tap on the same row resumes the paused player
     * instead of reloading the file.
     */
    private boolean mSetData = false;
    /**
     * Adapter position of the row last loaded into the player; -1 means none yet. Compared against
     * the tapped position and against mDownloadListener's captured position.
     */
    private int mPosition = -1;
    /**
     * Animation of the row that last played; shared across rows, so a tap stops it before taking
     * the clicked row's drawable.
     */
    private AnimationDrawable mVoiceAnimation;
    /**
     * Opened for each playback and closed in the finally block once the player has its descriptor.
     */
    private FileInputStream mFIS;
    private FileDescriptor mFD;
    /**
     * Shared with the caller; each new source is preceded by reset() so the player is idle when
     * setDataSource runs.
     */
    private MediaPlayer mp;


    public ReciveItemDelagateMsg_Voice(ContentLongClickListener<Message> longclickListener, MediaPlayer voice_mp, float density) {
        this.mLongClickListener = longclickListener;
        this.mp = voice_mp;
        this.mDensity = density;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_msg_voice_rcv;
    }

    @Override
    public boolean isForViewType(Message item, int position) {//消息文本为自定义消息的json字符串
        if (item.getDirect() == MessageDirect.receive &&
                item.getContentType() == ContentType.text) {
            TextContent content = (TextContent) item.getContent();
            if (content != null && !TextUtils.isEmpty(content.getText()) && content.getText().contains("type")) {
                CustomMsgBean msgBean;
                // Invalid JSON throws JsonSyntaxException and the row is declined.
                try {
                    msgBean = MyApplication.instance.getGson().fromJson(content.getText(), CustomMsgBean.class);
                } catch (JsonSyntaxException e) {
                    return false;
                }
                if (TextUtils.equals(msgBean.getType(), "voice")) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void convert(NormalViewHolder holder, Message jimMsg, int position, boolean showTime) {

        TextContent textContent = (TextContent) jimMsg.getContent();
        if (textContent != null && !TextUtils.isEmpty(textContent.getText()) && textContent.getText().contains("type")) {
            CustomMsgBean myCustomMsgBean = MyApplication.instance.getGson().fromJson(textContent.getText(), CustomMsgBean.class);
            // Stays 0 if parsing gives no bean, so the row shows "0 '" with the minimum width.
            int duration = 0;
            if (myCustomMsgBean != null) {
                duration = myCustomMsgBean.getDuration();
            }

            holder.setText(R.id.tv_voice_text_rcv, duration + " '");//布局中id为tv_voice_text_rcv的就是显示语音时长的文本
            ((TextView) holder.getView(R.id.msg_content_rcv)).setWidth((int) ((int) (-0.04 * duration * duration + duration * 4.526 + 75.214) * mDensity));
            // Only receive_success updates the unread dot; receive_fail just resets the icon, and
            // any other status leaves the recycled views as they were.
            switch (jimMsg.getStatus()) {
                case receive_success:
                    holder.setImageResource(R.id.voice_rcv, R.drawable.voice_rcv_anim);
                    if(!jimMsg.haveRead()) {
                        holder.setVisible(R.id.iv_read_status_rcv, true);
                    }else {
                        holder.setVisible(R.id.iv_read_status_rcv, false);
                    }
                    break;
                case receive_fail:
                    holder.setImageResource(R.id.voice_rcv, R.drawable.voice_rcv_anim);
                    break;
            }

            // Same tag check as the image row: the avatar callback ignores results for a view that
            // now shows another message.
            holder.getView(R.id.img_avatar_rcv).setTag(R.id.img_avatar_rcv, jimMsg);
            if (jimMsg.getFromUser() != null && !TextUtils.isEmpty(jimMsg.getFromUser().getAvatar()) && !jimMsg.getFromUser().getAvatar().startsWith("qiniu")){
                BarcodeUtils.loadUrlImage(holder.itemView.getContext(), BarcodeUtils.fullUrl(jimMsg.getFromUser().getAvatar()), R.drawable.default_headimage_2x, holder.getView(R.id.img_avatar_rcv));
            } else if (jimMsg.getFromUser() != null) {
                jimMsg.getFromUser().getAvatarBitmap(new GetAvatarBitmapCallback() { //通过函数gotResult回调
                    @Override
                    public void gotResult(int i, String s, Bitmap bitmap) {
                        if (holder.getView(R.id.img_avatar_rcv).getTag(R.id.img_avatar_rcv) != jimMsg) return;
                        if(i==0){
                            BarcodeUtils.loadBitmapImage(holder.itemView.getContext(), bitmap, R.drawable.default_headimage_2x, holder.getView(R.id.img_avatar_rcv));
                        } else {
                            BarcodeUtils.loadResImageWithPlaceholder(holder.itemView.getContext(), R.drawable.default_headimage_2x, holder.getView(R.id.img_avatar_rcv));
                        }
                    }
                });
            } else {
                BarcodeUtils.loadResImageWithPlaceholder(holder.itemView.getContext(), R.drawable.default_headimage_2x, holder.getView(R.id.img_avatar_rcv));
            }

            if (showTime) {
                holder.setVisible(R.id.time_rcv, true);
                holder.setText(R.id.time_rcv, AppHelper.formatTime(jimMsg.getCreateTime(), "MM-dd HH:mm"));
            } else {
                holder.setVisible(R.id.time_rcv, false);
            }

            TextView tvNick = holder.getView(R.id.tv_nickname_rcv);

            // Group chats show the note name, then display name, then nickname; other chats hide
            // the label.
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


            // A new listener is built on every bind so it captures this row's position, message
            // and holder.
            holder.getView(R.id.msg_content_rcv).setOnClickListener(new BtnOrTxtListener(position, jimMsg, holder));
            holder.itemView.setOnLongClickListener(v -> handleContentLongClick(jimMsg, v));

        }

    }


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
        public void onClick(View v) {
            jimMsg.getDirect();
            // Every tap marks the message read; on a zero response code the unread dot is hidden.
            jimMsg.setHaveRead(new BasicCallback(){
                @Override
                public void gotResult(int i, String s) {
                    if(i == 0){
                        holder.setVisible(R.id.iv_read_status_rcv, false);
                    }
                }
            });

            // Stops whichever row was animating, then takes this row's drawable; the cast relies
            // on voice_rcv holding an AnimationDrawable.
            if(mVoiceAnimation != null){
                mVoiceAnimation.stop();
            }
            ImageView mVoiceBtn = holder.getView(R.id.voice_rcv);
            mVoiceAnimation = (AnimationDrawable) mVoiceBtn.getDrawable();
            // Same row and still playing means pause. Example: tap row 3 while it plays, which
            // pauses it and sets mSetData; tap row 3 again, which resumes; tap row 5, which goes
            // to playVoice.
            if ((mp.isPlaying()) && (mPosition==position)) {
                holder.setImageResource(R.id.voice_rcv, R.drawable.voice_rcv_anim);
                pauseVoice(holder.getView(R.id.voice_rcv));
            } else {
                try {
                    // A different row, or no paused data, starts playback from the start of the
                    // file; otherwise the paused player and animation are resumed.
                    if ((!mSetData) || (mPosition!=position)) {
                        // When the "isRead" extra is true the icon is reset and its drawable
                        // fetched again before playing; both branches call playVoice the same way.
                        if(jimMsg.getContent().getBooleanExtra("isRead") != null && jimMsg.getContent().getBooleanExtra("isRead") == true){
                            holder.setImageResource(R.id.voice_rcv, R.drawable.voice_rcv_anim);
                            ImageView mVoiceBtnRead = holder.getView(R.id.voice_rcv);
                            mVoiceAnimation = (AnimationDrawable) mVoiceBtnRead.getDrawable();
                            playVoice(position, holder, jimMsg, false);
                        } else {
                            playVoice(position, holder, jimMsg, false);
                        }

                        // A second read marking whose callback only logs.
                        if (jimMsg.haveRead() == false) {
                            jimMsg.setHaveRead(new BasicCallback(){
                                @Override
                                public void gotResult(int i, String s) {
                                    Log.d("Msg_text", "成功将消息标记为已读. responseCode = " + i + " responseMessage =" + s);
                                }
                            });
                        }
                    } else {
                        if (mVoiceAnimation != null) {
                            mVoiceAnimation.start();
                        }
                        mp.start();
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

    public void playVoice(int position, NormalViewHolder holder, Message jimMsg , boolean isSend) {
        // mPosition is set before the download listener is created, so the listener captures the
        // clicked row.
        mPosition = position;
        mSetData = false;
        TextContent textContent = (TextContent) jimMsg.getContent();
        // Text without "{" is not treated as JSON and nothing is played.
        if (textContent == null || TextUtils.isEmpty(textContent.getText()) || !textContent.getText().contains("{")) return;
        CustomMsgBean myCustomMsgBean = MyApplication.instance.getGson().fromJson(textContent.getText(), CustomMsgBean.class);
        // The local file name is the last path segment of the content path, so "a/b/c.amr" is
        // cached as "c.amr".
        String fileName =myCustomMsgBean.getContent().substring(myCustomMsgBean.getContent().lastIndexOf('/') + 1);
        String localDir = MyApplication.instance.getFilesDir().getAbsolutePath() + "/voice";
        File file = new File(localDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        File localFile = new File(localDir, fileName);
        try {
            mp.reset();
            // A missing file is downloaded to the same path; playback then starts from
            // mDownloadListener.onFinish rather than here.
            if (!localFile.exists()) {
                Log.d("Msg_Voice","下载音频文件");
                FileUtil.downloadFile(BarcodeUtils.fullUrl(myCustomMsgBean.getContent()), localFile.getAbsolutePath(), new mDownloadListener(holder));
            } else {
                Log.d("Msg_Voice","播放音频文件");
                mFIS = new FileInputStream(localFile.getPath());
                mFD = mFIS.getFD();
                mp.setDataSource(mFD);
                mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
                // prepare() is synchronous and returns once the player is ready to start.
                mp.prepare();
                mp.setOnPreparedListener(player -> startPlayback(player));
                // At completion, stopPlayback stops the animation, resets the player, clears
                // mSetData and restores the icon, so the next tap reloads.
                mp.setOnCompletionListener(player -> stopPlayback(holder, player));
            }
        } catch (Exception e) {
            // Any failure while setting up the cached file falls back to downloading into the same
            // local path.
            FileUtil.downloadFile(myCustomMsgBean.getContent(), localFile.getAbsolutePath(), new mDownloadListener(holder));
        } finally {
            // setDataSource(FileDescriptor) leaves closing the descriptor to the caller, so the
            // stream is closed here on every path.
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
     * Sets mSetData so that the next tap on the same row resumes rather than reloads.
     */
    private void pauseVoice(ImageView voice) {
        voice.setImageResource(R.drawable.voice_rcv_anim);
        mp.pause();
        mSetData = true;
    }

    /**
     * Completion handler used after a download; does the same work as stopPlayback.
     */
    private void onPlaybackCompleted(NormalViewHolder holder, MediaPlayer mp) {
        mVoiceAnimation.stop();
        mp.reset();
        mSetData = false;
        holder.setImageResource(R.id.voice_rcv, R.drawable.voice_rcv_anim);
    }

    private void onPrepared(MediaPlayer mp) {
        mVoiceAnimation.start();
        mp.start();
    }

    private void stopPlayback(NormalViewHolder holder, MediaPlayer mp) {
        mVoiceAnimation.stop();
        mp.reset();
        mSetData = false;
        holder.setImageResource(R.id.voice_rcv, R.drawable.voice_rcv_anim);
    }
    private void startPlayback(MediaPlayer mp) {
        mVoiceAnimation.start();
        mp.start();
    }

    /**
     * Only onFinish acts, and only while its row is still the current one. Start, progress and
     * failure are ignored, so a failed download leaves the row silent.
     */
    public class mDownloadListener implements DownloadListener{
        public NormalViewHolder mholder;
        private final int downloadPosition;
        public mDownloadListener(NormalViewHolder holder){
            this.mholder = holder;
            // Captures the row being loaded when the download starts; onFinish compares it with
            // the current mPosition.
            downloadPosition = mPosition;
        }

        @Override
        public void onFinish(@Nullable String path) {
            Log.d("Msg_Voice","onFinish: path " + path);
            // If another row was tapped during the download, mPosition has moved on and the file
            // is not played now; it stays cached for the next tap.
            if (!TextUtils.isEmpty(path) && downloadPosition == mPosition) {
                // Only the file name is kept; startPlayAfterDownload rebuilds the path under the
                // voice directory.
                String filename = path.substring(path.lastIndexOf('/') + 1);
                startPlayAfterDownload(filename, mholder);
            }
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onProgress(int progress) {
        }
        @Override
        public void onFail(@Nullable String errMsg) {
        }
    }
    /**
     * Plays a freshly downloaded file the same way as playVoice's cached branch, but any error is
     * only logged, with no fallback download.
     */
    private void startPlayAfterDownload(String filename, NormalViewHolder holder) {
        String localDir = MyApplication.instance.getFilesDir().getAbsolutePath() + "/voice";
        File file = new File(localDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        File localFile = new File(localDir, filename);

        try {
            mp.reset();
            Log.d("Msg_Voice","播放音频文件");
            mFIS = new FileInputStream(localFile.getPath());
            mFD = mFIS.getFD();
            mp.setDataSource(mFD);
            mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mp.prepare();
            mp.setOnPreparedListener(player -> onPrepared(player));
            mp.setOnCompletionListener(player -> onPlaybackCompleted(holder, player));
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("Msg_Voice","播放音频文件出错");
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

    private boolean handleContentLongClick(Message content, View view) {
        if (mLongClickListener != null) {
            mLongClickListener.onContentLongClick(content, view);
        }
        // Returns false, so the long press is not reported as consumed.
        return false;
    }
}
