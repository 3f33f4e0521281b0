/*
 * Binds free clinic question items to the rows of a RecyclerView list: each row shows the asker's
 * name, date, text, up to three thumbnails, a like count and, once answered, the doctor's reply
 * with a voice bubble. Row taps are not handled here but passed to the OnItemClicks6 listener
 * through select1 to select5, with an item and a code or position. Voice playback runs through one
 * AudioPlayer and one currentBubble field that every row shares, so starting audio in one row
 * first stops and resets the bubble that was playing. Audio files are kept in a Download folder
 * under the app's external music directory; a tap plays the cached file or downloads it, and a
 * second tap on the same bubble then plays it.
 */
package app.ui.adapter

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Color
import android.media.MediaPlayer
import android.os.Environment
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.media.AudioPlayer
import app.ui.holder.MessageViewHolder
import app.util.CommonUtils
import app.util.FileUtil
import app.util.BarcodeUtils
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.bean.FreeClinicQuestionBean
import com.dalveren.hxhapp.interf.OnDownloadListener1
import com.dalveren.hxhapp.interf.OnItemClicks6
import com.dalveren.hxhapp.view.BubbleView
import java.io.File

/**
 * The adapter holds the list it is given and the caller's AudioPlayer; setDatas or addDatas must
 * be called to change rows, because both end with notifyDataSetChanged.
 */
class FreeClinicQuestionAdapter(
    mcontext: Context,
    private val shareEnabled: Boolean,
    list: MutableList<FreeClinicQuestionBean>,
    mediaHelper: AudioPlayer,
    listener: OnItemClicks6<FreeClinicQuestionBean>
) : RecyclerView.Adapter<MessageViewHolder>() {
    val itemClickListener: OnItemClicks6<FreeClinicQuestionBean> = listener
    private val context: Context = mcontext
    private var questions: MutableList<FreeClinicQuestionBean> = list
    private var audioPlayer: AudioPlayer? = mediaHelper
    /**
     * The bubble that the player is driving at the moment; progress and completion callbacks
     * update only this bubble, whichever row it belongs to.
     */
    private var currentBubble: BubbleView? = null

    /**
     * Passed to AudioPlayer.play so that playback starts only after the MediaPlayer reports that
     * it is prepared.
     */
    val preparedListener: MediaPlayer.OnPreparedListener =
        MediaPlayer.OnPreparedListener { mediaPlayer ->
            if (audioPlayer != null) {
                audioPlayer!!.start()
            }
        }

    /**
     * Turns player callbacks into bubble updates; with no current bubble the callbacks do nothing.
     */
    private val progressListener: AudioPlayer.PlaybackListener = object : AudioPlayer.PlaybackListener {
        override fun onProgress(mp: MediaPlayer, progress: Int, max: Int) {
            if (currentBubble != null) {
                // The bubble takes progress as a fraction, so progress 30 of max 120 becomes 0.25.
                currentBubble?.setmProgress(progress.toFloat() / max)
            }
        }

        override fun onComplete(mp: MediaPlayer) {
            if (currentBubble != null) {
                // On completion the player is stopped and the bubble goes back to READY, so the
                // next tap follows the READY branch and plays the cached file again.
                audioPlayer?.stop()
                currentBubble?.setState(BubbleView.State.STATE_READY)
            }
        }
    }

    /**
     * Appends a page of items; the current list is copied into a new ArrayList first, so the list
     * passed to the constructor or to setDatas is not changed by the append.
     */
    fun addDatas(lists: MutableList<FreeClinicQuestionBean>) {
        if (questions != null) {
            questions = ArrayList(questions)
        }
        questions.addAll(lists)
        notifyDataSetChanged()
    }

    /**
     * Downloads the audio at url through FileUtil and reports progress and the outcome on the
     * given bubble.
     */
    private fun downloadVoice(context: Context, url: String?, path: String?, mBubbleView: BubbleView, position: Int) {
        FileUtil.downloadAudio(context, url, object : OnDownloadListener1 {
            override fun onDownloadSuccess(path: String) {
                // After a download the bubble is set to READY rather than playing at once; the
                // user taps again to play the file that is now cached.
                mBubbleView.setState(BubbleView.State.STATE_READY)
            }

            override fun onDownloadFailed(msg: String) {
                Toast.makeText(context, msg, Toast.LENGTH_LONG).show()
                // A failed download may come from missing storage permissions, so the reason is
                // shown and then a second message appears if either permission is not granted.
                checkStoragePermission(context)
            }

            override fun onDownloading(progress: Int) {
                // Download progress arrives as a percentage, so 40 becomes 0.4 on the bubble.
                mBubbleView.setmProgress(progress / 100f)
            }
        })
    }

    override fun getItemCount(): Int {
        if (questions == null)
            return 0
        return questions.size
    }

    /**
     * Shows a message when write or read external storage permission is missing; it does not
     * request the permission.
     */
    private fun checkStoragePermission(context: Context) {
        if (ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(
                context, Manifest.permission.READ_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            Toast.makeText(context, "没有下载权限", Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Every view state is set on every bind, in both branches, because holders are recycled and
     * would otherwise keep the share, reply, image or like state of an earlier item.
     */
    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: MessageViewHolder, position: Int) {
        val item: FreeClinicQuestionBean = questions[position]
        if (holder.questionerName != null) {
            holder.questionerName!!.setText(item.getMotherName())
        }
        if (holder.questionTimeText != null) {
            holder.questionTimeText!!.setText(item.getCreateDate())
        }
        if (holder.questionText != null) {
            holder.questionText!!.setText(item.getQuestionText())
        }

        // Up to three thumbnails go into imageOne, imageTwo and imageThree, at indexes 0, 1 and 2.
        // All three are hidden first, because a recycled holder may still show images from another
        // item.
        if (item.getListImageFile() != null && item.getListImageFile().size > 0) {
            // INVISIBLE keeps the space of all three image slots, so one or two thumbnails keep
            // their positions; the branch with no images uses GONE to remove the whole row of
            // slots.
            if (holder.imageOne != null) {
                holder.imageOne!!.visibility = View.INVISIBLE
            }
            if (holder.imageTwo != null) {
                holder.imageTwo!!.visibility = View.INVISIBLE
            }
            if (holder.imageThree != null) {
                holder.imageThree!!.visibility = View.INVISIBLE
            }
            if (holder.imageMoreText != null) {
                holder.imageMoreText!!.visibility = View.GONE
            }
            // With more than three images a count label is shown and tapping it reports code 3;
            // for 7 images the label shows the count 7.
            if (item.getListImageFile().size > 3) {
                if (holder.imageMoreText != null) {
                    holder.imageMoreText!!.visibility = View.VISIBLE
                }
                if (holder.imageMoreText != null) {
                    holder.imageMoreText!!.text = "共${item.getListImageFile().size}张>"
                }
                if (holder.imageMoreText != null) {
                    holder.imageMoreText!!.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            itemClickListener.select1(item, 3)
                        }
                    })
                }
            }
            // The when below handles only indexes 0 to 2, so images from index 3 on are counted in
            // the label but never loaded.
            for (index in 0 .. item.getListImageFile().size - 1) {
                when (index) {
                    0 -> {
                        if (holder.imageOne != null) {
                            holder.imageOne!!.visibility = View.VISIBLE
                        }
                        // The thumbnail URL goes through fullUrl and then into the loader, with a
                        // default image and the value 5 passed to the transform.
                        BarcodeUtils.loadUrlImageTransformed(context, BarcodeUtils.fullUrl(item.getListImageFile()[index].miniImageUrl), R.drawable.im_default_image, holder.imageOne, 5)
                        if (holder.imageOne != null) {
                            holder.imageOne!!.setOnClickListener(object : View.OnClickListener {
                                override fun onClick(v: View?) {
                                    // Each thumbnail reports its own index, 0, 1 or 2, so the
                                    // listener can tell which image was tapped.
                                    itemClickListener.select1(item, 0)
                                }
                            })
                        }
                    }
                    1 -> {
                        if (holder.imageTwo != null) {
                            holder.imageTwo!!.visibility = View.VISIBLE
                        }
                        BarcodeUtils.loadUrlImageTransformed(context, BarcodeUtils.fullUrl(item.getListImageFile()[index].miniImageUrl), R.drawable.im_default_image, holder.imageTwo, 5)
                        if (holder.imageTwo != null) {
                            holder.imageTwo!!.setOnClickListener(object : View.OnClickListener {
                                override fun onClick(v: View?) {
                                    itemClickListener.select1(item, 1)
                                }
                            })
                        }
                    }
                    2 -> {
                        if (holder.imageThree != null) {
                            holder.imageThree!!.visibility = View.VISIBLE
                        }
                        BarcodeUtils.loadUrlImageTransformed(context, BarcodeUtils.fullUrl(item.getListImageFile()[index].miniImageUrl), R.drawable.im_default_image, holder.imageThree, 5)
                        if (holder.imageThree != null) {
                            holder.imageThree!!.setOnClickListener(object : View.OnClickListener {
                                override fun onClick(v: View?) {
                                    itemClickListener.select1(item, 2)
                                }
                            })
                        }
                    }
                }
            }
        } else {
            if (holder.imageOne != null) {
                holder.imageOne!!.visibility = View.GONE
            }
            if (holder.imageTwo != null) {
                holder.imageTwo!!.visibility = View.GONE
            }
            if (holder.imageThree != null) {
                holder.imageThree!!.visibility = View.GONE
            }
            if (holder.imageMoreText != null) {
                holder.imageMoreText!!.visibility = View.GONE
            }
        }
        // The avatar falls back to the local patient photo when the item has no avatar file.
        if (item.getMotherAvatarFile() != null) {
            BarcodeUtils.loadUrlImage(context, BarcodeUtils.fullUrl(item.getMotherAvatarFile().miniImageUrl), R.drawable.patient_photo, holder.questionerAvatar)
        } else {
            BarcodeUtils.loadResImageWithPlaceholder(context, R.drawable.patient_photo, holder.questionerAvatar)
        }


        /**
         * 处理样式
         */
        if (holder.shareLayout != null) {
            // The share layout is hidden first and is shown only for unanswered items when sharing
            // is enabled.
            holder.shareLayout!!.visibility = View.GONE
        }
        // State 0 is treated as not yet answered: the reply layout is hidden and sharing may be
        // offered.
        if (item.getState() == 0) {
            if (holder.replyLayout != null) {
                holder.replyLayout!!.visibility = View.GONE
            }
            if (shareEnabled) {
                if (holder.shareLayout != null) {
                    holder.shareLayout!!.visibility = View.VISIBLE
                }
                if (holder.shareNoticeText != null) {
                    holder.shareNoticeText!!.setText("分享好友积攒助力，增加医生回复几率")
                }
                if (holder.shareButton != null) {
                    holder.shareButton!!.setText("立即分享")
                }
                if (holder.shareButton != null) {
                    holder.shareButton!!.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            // Code -1 marks the share button for the listener, apart from the -2
                            // avatar code and the plain positions used by the play path.
                            itemClickListener.select4(item, -1)
                        }
                    })
                }
            }
        } else {
            // The reply date is reformatted from seconds precision to minutes, for example from
            // 2023-01-02 10:20:30 to 2023-01-02 10:20.
            if (holder.timeText != null) {
                holder.timeText!!.setText(
                    CommonUtils.formatDate(
                        item.getReplyDate(),
                        "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm"
                    )
                )
            }
            if (holder.replyLayout != null) {
                holder.replyLayout!!.visibility = View.VISIBLE
            }
            if (item.getDoctorAvatarFile() != null) {
                BarcodeUtils.loadUrlImage(context, BarcodeUtils.fullUrl(item.getDoctorAvatarFile().miniImageUrl), R.drawable.patient_photo, holder.answerAvatar)
            } else {
                BarcodeUtils.loadResImageWithPlaceholder(context, R.drawable.patient_photo, holder.answerAvatar)
            }
            if (holder.answerAvatar != null) {
                holder.answerAvatar!!.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // Code -2 reports a tap on the doctor's avatar.
                        itemClickListener.select4(item, -2)
                    }
                })
            }

            var time: String = "";
            // Durations under 60 show seconds only, so 45 shows as 45 followed by a double quote;
            // at 60 or more the minutes come first, so 125 gives 2, a double quote, 5 and a single
            // quote.
            if (item.getVoiceDuration() < 60) {
                time = (item.getVoiceDuration() % 60).toString() + "\"";
            } else {
                time =
                    (item.getVoiceDuration() / 60).toString() + "\"" + item.getVoiceDuration() % 60 + "'"
            }
            // The time label is set only when the item has a voice file.
            if (item.getVoiceFile() != null) {
                if (holder.mbubble != null) {
                    holder.mbubble!!.setTime(time)
                }
            }
            // isVoice decides whether the bubble starts in READY with the play prompt or in
            // NOT_PAY with the share prompt; NOT_PAY taps are sent to the listener rather than
            // played.
            if (item.isVoice()) {
                if (holder.mbubble != null) {
                    holder.mbubble!!.setShowStr("点击播放")
                }
                if (holder.mbubble != null) {
                    holder.mbubble!!.setState(BubbleView.State.STATE_READY)
                }
            } else {
                if (holder.mbubble != null) {
                    holder.mbubble!!.setNotPayStr("分享旁听")
                }
                if (holder.mbubble != null) {
                    holder.mbubble!!.setState(BubbleView.State.STATE_NOT_PAY)
                }
            }
        }

        // Liked items show the active icon and green count, others the inactive icon and grey
        // count; the count text is set in both cases.
        if (item.isLike) {
            holder.likeIcon.setImageResource(R.drawable.home_active)
            holder.item_zan_count.setTextColor(Color.rgb(83, 217, 135));
            holder.item_zan_count.text = item.likeNum.toString();
        }else {
            holder.likeIcon.setImageResource(R.drawable.home_inactive)
            holder.item_zan_count.setTextColor(Color.rgb(204, 204, 204));
            holder.item_zan_count.text = item.likeNum.toString();
        }
        holder.likeIcon?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The like is reported to the listener first, and then the row is updated at once
                // by showing likeNum + 1; item.isLike and likeNum are not changed here, so a later
                // bind shows whatever values the item holds then.
                itemClickListener.select3(item, position);
                if (!item.isLike) {
                    holder.likeIcon.setImageResource(R.drawable.home_active)
                    holder.item_zan_count.setTextColor(Color.rgb(83, 217, 135));
                    holder.item_zan_count.text = (item.likeNum + 1).toString();
                }
            }
        })
        // Tapping the count does the same as tapping the icon.
        holder.item_zan_count?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                itemClickListener.select3(item, position);
                if (!item.isLike) {
                    holder.likeIcon.setImageResource(R.drawable.home_active)
                    holder.item_zan_count.setTextColor(Color.rgb(83, 217, 135));
                    holder.item_zan_count.text = (item.likeNum + 1).toString();
                }
            }
        })

        /**
         * 处理点击播放声音
         */
        if (holder.mbubble != null) {
            holder.mbubble!!.setOnClickListener(object : BubbleView.OnStateClickListener {
                override fun onStateClick(state: BubbleView.State?) {
                    // The first tap after a null player creates a new AudioPlayer; in that case
                    // nothing else is reset in this step.
                    if (audioPlayer == null) {
                        audioPlayer = AudioPlayer()
                    } else if (currentBubble != null && currentBubble !== holder.mbubble) {
                        audioPlayer?.stop()
                        currentBubble?.setState(BubbleView.State.STATE_READY)
                        currentBubble?.setmProgress(0f)
                    } else {
                        // A tap on the bubble that is already current sets it back to READY and
                        // zero progress, unless it is in NOT_PAY; the when below still branches on
                        // the state passed in, not on this reset.
                        if (state != BubbleView.State.STATE_NOT_PAY) {
                            currentBubble = holder.mbubble
                            if (currentBubble != null) {
                                currentBubble!!.setState(BubbleView.State.STATE_READY)
                            }
                            if (currentBubble != null) {
                                currentBubble!!.setmProgress(0f)
                            }
                        }
                    }

                    // NOT_PAY taps go to select2; any other state makes this row's bubble current
                    // and tags it with the voice file address.
                    if (state == BubbleView.State.STATE_NOT_PAY) {
                        itemClickListener.select2(item, position);
                    } else {
                        currentBubble = holder.mbubble
                        if (currentBubble != null) {
                            currentBubble!!.tag = item.getVoiceFile()?.webAddr
                        }
                    }

                    // The audio branch runs only when both storage permissions are granted;
                    // otherwise the tap is passed to select5 with the item and position.
                    if (ContextCompat.checkSelfPermission( context, Manifest.permission.READ_EXTERNAL_STORAGE ) == PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission( context, Manifest.permission.WRITE_EXTERNAL_STORAGE ) == PackageManager.PERMISSION_GRANTED) {
                        when (state) {
                            BubbleView.State.STATE_READY -> {
                                if (item.getVoiceFile() != null && !TextUtils.isEmpty(item.getVoiceFile().webAddr)) {
                                    // An address without a slash cannot give a file name, so it
                                    // gets the not-found message.
                                    if (item.getVoiceFile().webAddr.contains("/")) {
                                        val audioDir =
                                            File(context.getExternalFilesDir(Environment.DIRECTORY_MUSIC), "Download")
                                        if (!audioDir.exists()) audioDir.mkdirs();
                                        // The file name is taken from the last slash, slash
                                        // included: for a/b/c.mp3 the path is /c.mp3, and
                                        // File(audioDir, path) resolves it inside audioDir.
                                        val index = item.getVoiceFile().webAddr.lastIndexOf("/")
                                        val path = item.getVoiceFile().webAddr.substring(index)
                                        val downloadFile = File(audioDir, path);
                                        // A cached file is played at once and reported through
                                        // select4 with the position; without a cached file it is
                                        // downloaded and plays on the next tap.
                                        if (downloadFile.exists()) {
                                            itemClickListener.select4(item, position)

                                            currentBubble?.setState(BubbleView.State.STATE_PLAYYING)
                                            audioPlayer?.play(
                                                downloadFile.getAbsolutePath(),
                                                preparedListener,
                                                progressListener
                                            )
                                        } else {
                                            downloadVoice(
                                                context,
                                                item.getVoiceFile().webAddr,
                                                path,
                                                holder.mbubble,
                                                position
                                            )
                                        }
                                    } else {
                                        Toast.makeText(context, "未找到音频文件", Toast.LENGTH_LONG).show()
                                    }
                                } else {
                                    Toast.makeText(context, "未找到音频文件", Toast.LENGTH_LONG).show()
                                }
                            }
                            // PLAYYING and PAUSE switch between pause and resume on the shared
                            // player and flip the current bubble's state to match.
                            BubbleView.State.STATE_PLAYYING -> {
                                audioPlayer?.pause()
                                currentBubble?.setState(BubbleView.State.STATE_PAUSE)
                            }
                            BubbleView.State.STATE_PAUSE -> {
                                audioPlayer?.resume()
                                currentBubble?.setState(BubbleView.State.STATE_PLAYYING)
                            }
                            // COMPLETE builds the same cache path as READY and plays or downloads
                            // it, but it does not call select4 and does not check that the address
                            // is non-empty first.
                            BubbleView.State.STATE_COMPLETE -> {
                                var downloadFile: File
                                var path: String? = null
                                if (item.getVoiceFile() != null && item.getVoiceFile()!!.webAddr != null) {
                                    val index = item.getVoiceFile()!!.webAddr!!.lastIndexOf("/")
                                    path = item.getVoiceFile()!!.webAddr!!.substring(index)
                                }
                                val audioDir =
                                    File(context.getExternalFilesDir(Environment.DIRECTORY_MUSIC), "Download")
                                if (!audioDir.exists()) audioDir.mkdirs();
                                downloadFile = File(audioDir, path);
                                if (downloadFile.exists()) {
                                    currentBubble?.setState(BubbleView.State.STATE_PLAYYING)
                                    audioPlayer?.play(
                                        downloadFile.getAbsolutePath(),
                                        preparedListener,
                                        progressListener
                                    )
                                } else {
                                    downloadVoice(
                                        context,
                                        item.getVoiceFile()?.webAddr!!,
                                        path,
                                        holder.mbubble,
                                        position
                                    )
                                }
                            }
                            else -> {}
                        }
                    } else {
                        itemClickListener.select5(item, position);
                    }
                }
            })
        }
    }

    /**
     * Inflates message_item without attaching it, since RecyclerView attaches the row view itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MessageViewHolder {
        val view: View = LayoutInflater.from(context)
            .inflate(R.layout.message_item, parent, false)
        return MessageViewHolder(view)
    }

    /**
     * Replaces the list reference with the caller's list instead of copying it, so later changes
     * the caller makes to that list show up after the next notify.
     */
    fun setDatas(lists: MutableList<FreeClinicQuestionBean>) {
        questions = lists
        notifyDataSetChanged()
    }
}
