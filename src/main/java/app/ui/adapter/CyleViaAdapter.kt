/*
 * Adapts a list of consult items to RecyclerView rows and drives the voice-answer bubble on each
 * row. onBindViewHolder fills a row with the question text, up to three thumbnails, four counters
 * and the support and collect toggles. For items whose state is "2" it also fills a doctor row and
 * an audio bubble. Clicks go to clickListener through select1, select2, select3 and select5, with
 * an int code telling which control fired. Playback state lives in two fields, currentBubble and
 * mediaHelper. The bubble click handler switches them, and playbackCallback and downloadAudio draw
 * progress onto the bubbles. Data comes in through replaceDatas or addDatas; each one redraws the
 * whole list.
 */
package app.ui.adapter

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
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
import app.ui.holder.ActionViewHolder
import app.util.FileUtil
import app.util.BarcodeUtils
import app.util.PrefsStore
import app.util.TextFormatUtils
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.bean.CyleViaBean
import com.dalveren.hxhapp.interf.OnDownloadListener1
import com.dalveren.hxhapp.interf.OnItemClicks6
import com.dalveren.hxhapp.view.BubbleView
import java.io.File

/**
 * Quick-consult adapter.
 */
class CyleViaAdapter(
    private val context: Context,
    private val showFooter: Boolean,
    private var quickConsults: MutableList<CyleViaBean>,
    mediaHelper: AudioPlayer,
    val clickListener: OnItemClicks6<CyleViaBean>
) : RecyclerView.Adapter<ActionViewHolder>() {

    /**
     * The one bubble tied to the player. onProgress and onComplete draw only on it, so only the
     * row it belongs to shows progress. The bubble click handler sets it and resets the one it
     * replaces.
     */
    private var currentBubble: BubbleView? = null

    /**
     * Kept as a nullable property so the click handler can put in a new AudioPlayer when it finds
     * null.
     */
    private var mediaHelper: AudioPlayer? = mediaHelper

    /**
     * Playback listener
     */
    private val playbackCallback = object : AudioPlayer.PlaybackListener {

        /** Update progress.
         *
         * @param mp the player
         * @param current current playback position
         * @param total playback length
         */
        override fun onProgress(mp: MediaPlayer, current: Int, total: Int) {

            // Progress is drawn as a fraction of the length; current 3000 and total 12000 give
            // 0.25. The float multiply keeps integer division from truncating this to 0.
            if (currentBubble != null) {
                currentBubble?.let {
                    it.setmProgress(current * 1.0f / total)
                }
            }
        }

        /** Playback complete.
         *
         * @param mp the player
         */
        override fun onComplete(mp: MediaPlayer) {
            // When a clip ends, the player is stopped and the bubble goes back to READY with an
            // empty bar, so the next tap starts from the beginning.
            if (currentBubble != null) {
                // Inside this property initializer, mediaHelper resolves to the constructor
                // parameter and not the property, so this stops the player passed in even if the
                // property is later given a new value.
                if (mediaHelper != null) {
                    mediaHelper?.stop()
                }

                currentBubble?.setState(BubbleView.State.STATE_READY)
                currentBubble?.setmProgress(0f)
            }
        }
    }

    /**
     * Appends to the current list and then redraws every row, not only the new ones.
     */
    fun addDatas(lists: MutableList<CyleViaBean>) {
        if (quickConsults == null) {
            quickConsults = ArrayList()
        }
        quickConsults.addAll(lists)
        notifyDataSetChanged()
    }

    /**
     * Starts playback once the player is prepared.
     */
    val preparedListener = MediaPlayer.OnPreparedListener { mediaPlayer -> mediaHelper?.start() }

    /**
     * Downloads the audio file, showing the progress on [bubble].
     */
    fun downloadAudio(context: Context, url: String, fileName: String, bubble: BubbleView, position: Int) {
        // Sends download progress and the result to the bubble of the row that was tapped. Success
        // only puts the bubble in READY; playback starts when the user taps it again.
        FileUtil.downloadAudio(context, url, object : OnDownloadListener1 {
            override fun onDownloading(progress: Int) {
                // Treats progress as a percent; 40 becomes 0.4 on the bubble's bar.
                bubble.setmProgress(progress.toFloat() / 100f)
            }

            override fun onDownloadSuccess(path: String) {
                bubble.setState(BubbleView.State.STATE_READY)
            }

            override fun onDownloadFailed(msg: String) {
                Toast.makeText(context, msg, Toast.LENGTH_LONG).show()
                // After the failure message, a second toast appears only if a storage permission
                // is missing.
                checkStoragePermission(context)
            }
        })
    }

    override fun getItemCount(): Int {
        // Returns zero when there is no list.
        return quickConsults?.size ?: 0
    }

    /**
     * Shows a toast when either the read or the write external-storage permission is not granted.
     * Nothing else happens, and no permission is requested.
     */
    fun checkStoragePermission(context: Context) {

        val hasWritePermission = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val hasReadPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)

        if (hasWritePermission != PackageManager.PERMISSION_GRANTED || hasReadPermission !=
            PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(context, "没有下载权限", Toast.LENGTH_LONG).show()
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ActionViewHolder, position: Int) {
        // Rows are recycled, so every view below is set on each bind, in both branches, so that
        // nothing from the item shown before stays on screen.
        val item = quickConsults[position]

        holder.questionText?.setText(item.content)
        if (showFooter) {
            holder.bottomLayout?.visibility = View.VISIBLE
        } else {
            holder.bottomLayout?.visibility = View.GONE
        }

        // 显示图片
        holder.imageMoreText?.visibility = View.GONE
        // The three slots are first set INVISIBLE, not GONE, so slots with no image still hold
        // their space. For example, one attachment shows the first slot and leaves two blank ones.
        if (item.userAttachments != null && item.userAttachments.size > 0) {
            holder.imageOne?.visibility = View.INVISIBLE
            holder.imageTwo?.visibility = View.INVISIBLE
            holder.imageThree?.visibility = View.INVISIBLE
            holder.imageMoreText?.visibility = View.GONE

            // 当大于3时显示label
            if (item.userAttachments.size > 3) {
                // For more than three attachments the label shows the total count, for example 5.
                // A tap on it sends select1 with code 3, the same code that code 3 on select3 does
                // not share.
                holder.imageMoreText?.visibility = View.VISIBLE
                holder.imageMoreText?.text = "共" + item.userAttachments.size + "张>"
                holder.imageMoreText?.setOnClickListener(object:View.OnClickListener{
                    override fun onClick(p0: View?) {
                        clickListener?.select1(item, 3)
                    }
                })
            }
            // Goes over every attachment, but the when only fills indices 0 to 2, so with 5
            // attachments only the first three thumbnails appear.
            for (i in 0..item.userAttachments.size - 1) {
                when (i) {
                    0 -> {
                        holder.imageOne?.visibility = View.VISIBLE
                        // Each slot's click sends select1 with its slot index (0, 1 or 2), so the
                        // receiver can tell which image was tapped.
                        BarcodeUtils.loadUrlImageTransformed(context, BarcodeUtils.fullUrl(item.userAttachments[i].miniImageUrl), R.mipmap.ic_launcher, holder.imageOne, 5)
                        holder.imageOne?.setOnClickListener(object:View.OnClickListener{
                            override fun onClick(p0: View?) {
                                clickListener?.select1(item, 0)
                            }
                        })
                    }

                    1 -> {
                        holder.imageTwo?.visibility = View.VISIBLE
                        BarcodeUtils.loadUrlImageTransformed(context, BarcodeUtils.fullUrl(item.userAttachments[i].miniImageUrl), R.mipmap.ic_launcher, holder.imageTwo, 5)
                        holder.imageTwo?.setOnClickListener(object:View.OnClickListener{
                            override fun onClick(p0: View?) {
                                clickListener?.select1(item, 1)
                            }
                        })
                    }

                    2 -> {
                        holder.imageThree?.visibility = View.VISIBLE
                        BarcodeUtils.loadUrlImageTransformed(context, BarcodeUtils.fullUrl(item.userAttachments[i].miniImageUrl), R.mipmap.ic_launcher, holder.imageThree, 5)
                        holder.imageThree?.setOnClickListener(object:View.OnClickListener{
                            override fun onClick(p0: View?) {
                                clickListener?.select1(item, 2)
                            }
                        })
                    }
                }
            }
        } else {
            // With no attachments, all three slots are removed from layout.
            holder.imageOne?.visibility = View.GONE
            holder.imageTwo?.visibility = View.GONE
            holder.imageThree?.visibility = View.GONE
        }

        // valueOrZero is used for each counter, so a missing count shows as a value and not as
        // blank text.
        holder.playCountText?.setText(TextFormatUtils.valueOrZero(item.auditCount))
        holder.supportCountText?.setText(TextFormatUtils.valueOrZero(item.supportCount))
        holder.collectCountText?.setText(TextFormatUtils.valueOrZero(item.collectCount))
        holder.shareCountText?.setText(TextFormatUtils.valueOrZero(item.shareCount))

        // Only the value 1 counts as collected; any other value shows the outline icon.
        if (item.isCollected == 1) {
            holder.collectIcon.setImageResource(R.mipmap.ic_cang_fill_1a8cff)
        } else {
            holder.collectIcon.setImageResource(R.mipmap.ic_cang)
        }

        if (item.isSupported == 1) {
            holder.supportIcon.setImageResource(R.mipmap.ic_zan_2682e9)
        } else {
            holder.supportIcon.setImageResource(R.mipmap.ic_zan)
        }

        // select3 codes: 1 is play, 2 is support, 3 is collect, 4 is share, 5 is
        // cached playback.
        holder.playLayout.setOnClickListener(object:View.OnClickListener{
            override fun onClick(p0: View?) {
                // Code 1 on select3 is play.
                clickListener?.select3(item, 1)
            }
        })

        holder.supportLayout.setOnClickListener(object:View.OnClickListener{
            override fun onClick(p0: View?) {
                // The toggle updates the flag, icon and count right away and only then tells the
                // listener (code 2). For example, "5" becomes "6" when supporting and "4" when
                // taking the support back. The decrement is skipped at 0, so the count never goes
                // below zero. Any flag value other than 0 is treated as supported.
                if (item.isSupported == 0) {
                    item.isSupported = 1
                    holder.supportIcon.setImageResource(R.mipmap.ic_zan_2682e9)
                    holder.supportCountText?.setText((TextFormatUtils.valueOrZero(item.supportCount).toInt() + 1).toString())
                    item.supportCount = (TextFormatUtils.valueOrZero(item.supportCount).toInt() + 1).toString()
                } else {
                    item.isSupported = 0
                    holder.supportIcon.setImageResource(R.mipmap.ic_zan)
                    if (TextFormatUtils.valueOrZero(item.supportCount).toInt() > 0) {
                        holder.supportCountText?.setText((TextFormatUtils.valueOrZero(item.supportCount).toInt() - 1).toString())
                        item.supportCount = (TextFormatUtils.valueOrZero(item.supportCount).toInt() - 1).toString()
                    }
                }
                clickListener?.select3(item, 2)
            }
        })

        holder.collectLayout.setOnClickListener(object:View.OnClickListener{
            override fun onClick(p0: View?) {
                // Same pattern as support, sent as select3 code 3. The collect count goes up on
                // collect and down on un-collect, and never below zero.
                if (item.isCollected == 0) {
                    item.isCollected = 1
                    holder.collectIcon.setImageResource(R.mipmap.ic_cang_fill_1a8cff)
                    holder.collectCountText?.setText((TextFormatUtils.valueOrZero(item.collectCount).toInt() + 1).toString())
                    item.collectCount = (TextFormatUtils.valueOrZero(item.collectCount).toInt() + 1).toString()
                } else {
                    item.isCollected = 0
                    holder.collectIcon.setImageResource(R.mipmap.ic_cang)
                    if (TextFormatUtils.valueOrZero(item.collectCount).toInt() > 0) {
                        holder.collectCountText?.setText((TextFormatUtils.valueOrZero(item.collectCount).toInt() - 1).toString())
                        item.collectCount = (TextFormatUtils.valueOrZero(item.collectCount).toInt() - 1).toString()
                    }
                }
                clickListener?.select3(item, 3)
            }
        })

        holder.shareLayout.setOnClickListener(object:View.OnClickListener{
            override fun onClick(p0: View?) {
                // Code 4 on select3 is share.
                clickListener?.select3(item, 4)
            }
        })

        // 没有接单
        if (!TextUtils.equals(item.state, "2")) {
            // Every state other than "2" hides the doctor row, but the bubble's click listener
            // below is still set for all rows.
            holder.doctorLayout?.visibility = View.GONE

        } else {
            // Doctor name, office, unit name and hospital name are joined with single spaces.
            // valueOrEmpty is used for each part, so a missing doctorInfo leaves blanks and does
            // not throw.
            holder.doctorInfoText?.setText(TextFormatUtils.valueOrEmpty(item.doctorInfo?.doctorName) + " " + TextFormatUtils.valueOrEmpty(item.doctorInfo?.office) + " " + TextFormatUtils.valueOrEmpty(item.unitsName) + " " + TextFormatUtils.valueOrEmpty(item.doctorInfo?.hospitalName))
            holder.doctorLayout?.visibility = View.VISIBLE
            if (item.doctorInfo != null) {
                BarcodeUtils.loadUrlImage(context, BarcodeUtils.fullUrl(item.doctorInfo.avatarUrl), R.mipmap.bg_doctor_default_head, holder.answerAvatar)
            } else {
                BarcodeUtils.loadResImageWithPlaceholder(context, R.mipmap.bg_doctor_default_head, holder.answerAvatar)
            }

            holder.answerAvatar?.setOnClickListener(object:View.OnClickListener{
                override fun onClick(p0: View?) {
                    // A tap on the avatar sends select1 with code -1, which is kept apart from the
                    // image slot codes 0 to 3.
                    clickListener?.select1(item, -1)
                }
            })

            // 显示音频文件
            if (item.duration != null && item.doctorAttachment != null && !TextUtils.equals(item.doctorAttachment.webAddr, "nopay")) {
                // Duration text is cut at the first dot, then turned into whole seconds. For
                // example, "75.6" becomes 75, shown as 1"15', and "45" is shown as 45". toInt
                // throws on text that is not an integer.
                var secondsStr: String?

                if (item.duration.contains(".")) {
                    secondsStr = item.duration.subSequence(0, item.duration.indexOf(".")).toString()
                } else {
                    secondsStr = item.duration
                }

                val seconds = secondsStr?.toInt()

                var timestr: String = ""
                if (seconds != null) {
                    timestr = if (seconds < 60) "${seconds % 60}\"" else "${seconds / 60}\"${seconds % 60}'"
                }

                holder.mbubble?.setTime(timestr)

                holder.mbubble?.setState(BubbleView.State.STATE_READY)
            } else {

                // This branch is taken when the duration or attachment is missing, or when webAddr
                // is exactly "nopay". The bubble then shows the time and a price label and goes to
                // NOT_PAY.
                var secondsStr: String?

                if (item.duration?.contains(".") == true) {
                    secondsStr = item.duration.subSequence(0, item.duration.indexOf(".")).toString()
                } else {
                    secondsStr = item.duration
                }

                val seconds = secondsStr?.toInt()

                var timestr: String = ""
                if (seconds != null) {
                    timestr = if (seconds < 60) "${seconds % 60}\"" else "${seconds / 60}\"${seconds % 60}'"
                }

                holder.mbubble?.setTime(timestr)

                // The price comes from the stored preference and falls back to "1" when it is not
                // set.
                holder.mbubble?.setNotPayStr(PrefsStore.getStringOrDefault("ConfigValue_share_and_answer_price", "1") + "元旁听")

                holder.mbubble?.setState(BubbleView.State.STATE_NOT_PAY)
            }
        }

        // The bubble reports the state it was in when tapped. First the handler decides which
        // bubble owns the player. It then forwards NOT_PAY taps to select2. If both storage
        // permissions are granted it acts on the state; if not, it calls select5.
        holder.mbubble?.setOnClickListener(object:BubbleView.OnStateClickListener{
            override fun onStateClick(state: BubbleView.State?) {
                if (mediaHelper != null) {
                    // A tap on a different bubble stops the current clip and resets the old bubble
                    // before this one takes over, so only one bubble plays at a time.
                    if (currentBubble != null && currentBubble !== holder.mbubble) {
                        mediaHelper?.stop()
                        currentBubble?.setState(BubbleView.State.STATE_READY)
                        currentBubble?.setmProgress(0f)
                    } else if (state !== BubbleView.State.STATE_NOT_PAY) {
                        currentBubble = holder.mbubble
                        currentBubble?.setState(BubbleView.State.STATE_READY)
                        currentBubble?.setmProgress(0f)
                    }
                } else {
                    mediaHelper = AudioPlayer()
                }
                // Unpaid taps do not make this bubble current. Other taps make it current and tag
                // it with the audio address.
                if (state === BubbleView.State.STATE_NOT_PAY) {
                    clickListener.select2(item, position)
                } else {
                    currentBubble = holder.mbubble
                    currentBubble?.setTag(item.doctorAttachment?.webAddr)
                }

                // Both permissions are needed because the audio is read from, and written to, app
                // storage. If either one is missing, the listener gets select5 and nothing plays.
                val readPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)
                val writePermission = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)

                if (readPermission == PackageManager.PERMISSION_GRANTED && writePermission == PackageManager.PERMISSION_GRANTED) {
                    when (state) {
                        BubbleView.State.STATE_READY -> {
                            if (item.doctorAttachment != null && TextUtils.isEmpty(item.doctorAttachment.webAddr) == false) {
                                var audioUrl = item.doctorAttachment.webAddr

                                // An address with no "/" gets a "not found" toast instead of a
                                // file lookup.
                                if (audioUrl.contains("/")) {
                                    val audioDir = File(context.getExternalFilesDir(Environment.DIRECTORY_MUSIC), "Download")
                                    if (!audioDir.exists()) {
                                        audioDir.mkdirs()
                                    }

                                    // The name keeps its leading slash. For example, an address
                                    // ending in "/ab/c.mp3" gives "/c.mp3", which is looked up in
                                    // the Music/Download folder.
                                    var fileName = item.doctorAttachment.webAddr.substring(item.doctorAttachment.webAddr.lastIndexOf("/"))
                                    val audioFile = File(audioDir, fileName)

                                    // A file already on disk is played straight away and reported
                                    // as select3 code 5. Otherwise it is downloaded and played on
                                    // a later tap.
                                    if (audioFile.exists()) {
                                        clickListener?.select3(item, 5)

                                        currentBubble?.setState(BubbleView.State.STATE_PLAYYING)

                                        mediaHelper?.play(audioFile.absolutePath, preparedListener, playbackCallback)
                                    } else {
                                        downloadAudio(context, audioUrl, fileName, holder.mbubble, position)
                                    }
                                } else {
                                    Toast.makeText(context, "未找到音频文件", Toast.LENGTH_LONG).show()
                                }
                            } else {
                                Toast.makeText(context, "未找到音频文件", Toast.LENGTH_LONG).show()
                            }
                        }

                        // also runs even when pause returns null, so the bubble switches to PAUSE
                        // whether or not a player exists.
                        BubbleView.State.STATE_PLAYYING -> mediaHelper?.pause().also {
                            currentBubble?.setState(BubbleView.State.STATE_PAUSE)
                        }
                        BubbleView.State.STATE_PAUSE -> mediaHelper?.resume().also {
                            currentBubble?.setState(BubbleView.State.STATE_PLAYYING)
                        }

                        BubbleView.State.STATE_COMPLETE -> {
                            // Same lookup as READY, but with !! on the address, so a missing
                            // attachment address throws here. There is no select3 report before
                            // replay.
                            val fileName = item?.doctorAttachment?.webAddr?.substring(item?.doctorAttachment?.webAddr!!.lastIndexOf("/"))

                            val audioDir = File(context.getExternalFilesDir(Environment.DIRECTORY_MUSIC), "Download")
                            if (!audioDir.exists()) {
                                audioDir.mkdirs()
                            }

                            val audioFile = File(audioDir, fileName)

                            if (audioFile.exists()) {
                                currentBubble?.setState(BubbleView.State.STATE_PLAYYING)

                                mediaHelper?.play(audioFile.absolutePath, preparedListener, playbackCallback)
                            } else {
                                val url = item?.doctorAttachment?.webAddr!!
                                val downloadName = item.doctorAttachment.webAddr.substring(item.doctorAttachment.webAddr.lastIndexOf("/"))

                                downloadAudio(context, url, downloadName, holder.mbubble, position)
                            }
                        }
                        else -> {}
                    }
                } else {
                    // Permission handling is left to the listener, along with the item and
                    // position.
                    clickListener.select5(item, position)
                }

            }
        })
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ActionViewHolder {
        // Inflates with attachToRoot false, because RecyclerView attaches the row itself.
        val view = LayoutInflater.from(context).inflate(R.layout.action_item_layout, parent, false)
        return ActionViewHolder(view)
    }

    /* Replaces the data source and refreshes the list
     *
     * @param lists 新的数据集合
     */
    fun replaceDatas(lists: MutableList<CyleViaBean>) {
        // Keeps the caller's list object, not a copy, so a later addDatas appends to that same
        // list.
        quickConsults = lists
        notifyDataSetChanged()
    }
}
