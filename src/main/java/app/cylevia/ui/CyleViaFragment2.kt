/*
 * Shows one quick consultation: patient details, the description with attached images, the
 * doctor's reply as a playable voice bubble, and a rating button. initWeight reads either a
 * consult ID or an order ID from the arguments. It then sets up clicks, the image grid and an
 * AudioPlayer, and constructs OrderPresenter2; loading starts only when setPresenter receives a
 * presenter. Results come back through the CyleViaView callbacks: showOrderDetail turns an order
 * into a consult ID, showCyleVia stores the consult and redraws, and showComment or
 * showSubmitConsultError then set the rating button. Navigation uses the host's
 * FragmentChangeLisener when one is set, otherwise activities, and onStop stops the player.
 */
package app.cylevia.ui

import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.media.MediaPlayer
import android.media.MediaPlayer.OnPreparedListener
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.text.TextUtils
import android.view.View
import android.widget.Toast
import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import app.agora.DoctorDetailFragment
import app.media.AudioPlayer
import app.media.AudioPlayer.PlaybackListener
import app.clinic.net.ApiClient
import app.comment.rating.CommentFragment
import app.consult.OrderPresenter2
import app.consult.CyleViaPresenter
import app.consult.CyleViaView
import app.ui.adapter.ImgCommitAdapter
import app.util.CommonUtils
import app.util.FileUtil
import app.util.BarcodeUtils
import app.util.PrefsStore
import app.util.StatusBarUtils
import app.util.TextFormatUtils
import app.util.ToastUtil
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.activitys.home.SimpleActivity
import com.dalveren.hxhapp.activitys.splash.LoginActivity
import com.dalveren.hxhapp.base.BaseFragment
import com.dalveren.hxhapp.bean.CommentsBean
import com.dalveren.hxhapp.bean.ImgFileBean
import com.dalveren.hxhapp.bean.OrderDetailBean
import com.dalveren.hxhapp.bean.CyleViaBean
import com.dalveren.hxhapp.bean.UserInfo
import com.dalveren.hxhapp.interf.FragmentChangeLisener
import com.dalveren.hxhapp.interf.OnDownloadListener1
import com.dalveren.hxhapp.interf.OnItemClicks
import com.dalveren.hxhapp.view.BubbleView
import kotlinx.android.synthetic.main.activity_cylevia2.*
import org.jetbrains.anko.startActivity
import java.io.File

/**
 * The click handlers read cyleVia.doctorId with !!, so they expect showCyleVia to have stored a
 * consult before the avatar or rating button is tapped.
 */
class CyleViaFragment2 : BaseFragment() ,View.OnClickListener ,CyleViaView{

    //  快速问诊ID
    private var cyleViaId: String? = null
    /**
     * Becomes an empty string when the arguments Bundle lacks the key, and stays null when there
     * are no arguments at all.
     */
    private var orderId: String? = null
    /**
     * Set by showCyleVia; refreshDetailViews returns early while it is null.
     */
    private var cyleVia : CyleViaBean? = null
    /**
     * Set only on the order path by showOrderDetail, and read only to decide whether the rating
     * row is visible.
     */
    private var orderDetail : OrderDetailBean? = null

    /**
     * When non-null, navigation pushes fragments through the host; when null, the fragment
     * finishes the activity or starts activities instead.
     */
    private var listener: FragmentChangeLisener? = null
    private var player: AudioPlayer? = null

    /**
     * Backs the picture grid; its item click builds the preview list from every current item.
     */
    var imageAdapter : ImgCommitAdapter<ImgFileBean>? = null


    /**
     * Kept from setPresenter as OrderPresenter2 so that loadOrderDetail and loadComments can be
     * called on it.
     */
    private var presenter: OrderPresenter2? = null
    companion object {
        /**
         * initWeight reads the keys quickInterrogationId and orderId from this bundle.
         */
        fun newInstance(bundle :Bundle? ): CyleViaFragment2 {
            val f = CyleViaFragment2()
            f.arguments = bundle
            return f
        }
    }

    override fun getLayoutId(): Int  = R.layout.activity_cylevia2

    override fun initViews(view: View?) {
    }


    override fun initWeight(view: View) {
        StatusBarUtils.setImmersiveStatusBar(mActivity)
        setStatusBarHeight(StatusBarUtils.getStatusBarHeight(mActivity))
        rightLin?.visibility = View.GONE
        tv_title?.text = "快速问诊"


        back_img?.visibility = View.VISIBLE
        back_img?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (listener != null) {
                    listener?.backLastPage()
                } else {
                    // Without a host listener, the back button closes the whole activity.
                    mActivity.finishAfterTransition()
                }
            }
        })

        if (arguments != null) {
            // The ?: "" turns a missing key into an empty string, which TextUtils.isEmpty below
            // treats the same as null.
            cyleViaId = arguments?.getString("quickInterrogationId") ?: ""
            orderId = arguments?.getString("orderId") ?: ""
        }

        // With both IDs empty there is nothing to load, so the fragment shows a toast and leaves
        // the same way the back button does, before any click listener or adapter is set.
        if (TextUtils.isEmpty(cyleViaId) && TextUtils.isEmpty(orderId)) {
            ToastUtil.showBottomLong("参数错误")
            if (listener != null) {
                listener?.backLastPage()
            } else {
                mActivity.finishAfterTransition()
            }
            return
        }

        stateBtn?.setOnClickListener(this)
        doc_avatar?.setOnClickListener(this)

        // A player is created only if none exists; each bubble tap reuses it.
        player ?: let {
            player = AudioPlayer()
        }

        // Lays the attachment images out four per row.
        illness_pics?.layoutManager = GridLayoutManager(mActivity, 4)
        imageAdapter= ImgCommitAdapter<ImgFileBean>(mActivity, ArrayList<ImgFileBean>(), object : OnItemClicks<ImgFileBean> {
            override fun invoke(item: ImgFileBean, position: Int) {
                var list = ArrayList<String>()
                // The preview list is rebuilt from all adapter items on each click, so position
                // indexes the same order as the grid.
                imageAdapter?.datas!!.forEach {
                    // Addresses containing http are used as they are; any other address, including
                    // an empty one, is prefixed with ApiClient.fileUrl. For example, 'img/a.jpg'
                    // becomes fileUrl followed by 'img/a.jpg'.
                    if (!TextUtils.isEmpty(it.webAddr) && it.webAddr!!.contains("http")) {
                        list.add(it.webAddr!!)
                    } else {
                        list.add(ApiClient.fileUrl + it.webAddr)
                    }
                }
                CommonUtils.previewImages(mActivity,position,list)
            }
        })
        illness_pics?.adapter = imageAdapter
        // The constructed instance is not kept here; this.presenter is set only when setPresenter
        // is called with it.
        OrderPresenter2(mActivity, this)
    }

    override fun setPresenter(presenter: CyleViaPresenter?) {
        presenter?.let {
            // Loading starts here rather than in initWeight. A cyleViaId is preferred; the
            // orderId path fetches the order first and then the consult. A presenter that is not
            // an OrderPresenter2 throws on this cast.
            this.presenter = it as OrderPresenter2
            // An empty cyleViaId here means orderId is non-empty, because initWeight returned when
            // both were empty.
            if (TextUtils.isEmpty(cyleViaId)){
//                根据orderId 查询详情数据
                this.presenter?.loadOrderDetail(orderId!!)
            }else{
                //            根据ID 请求快速问诊详情数据
                this.presenter?.loadCyleVia(cyleViaId!!)
            }
        }
    }

    // fragment first attach to activity lifecycle call
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host must implement FragmentChangeLisener; any other context throws
        // ClassCastException at attach.
        listener = context as FragmentChangeLisener
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        // This overload sets the listener only below API 23 and leaves newer versions to the
        // Context overload.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {
            listener = activity as FragmentChangeLisener
        }
    }

    override fun onClick(v: View?) {
        when (v) {
            // Rating needs a login token; without one, the login screen opens instead.
            stateBtn -> {
                if (TextUtils.isEmpty(CommonUtils.getLoginToken())) {
                    mActivity.startActivity<LoginActivity>()
                } else {
                    if (listener != null) {
                        // The comment page receives the orderId and the consult's doctorId, while
                        // the activity fallback passes only the orderId with style OrderComment.
                        var arg = Bundle()
                        arg.putString("orderId", orderId!!)
                        arg.putString("doctorId", cyleVia?.doctorId!!)
                        listener?.startNewPage(CommentFragment.newInstance(arg), arg)
                    } else {
                        mActivity.startActivity<SimpleActivity>("style" to "OrderComment",
                                "orderId" to orderId!!)
                    }
                }
            }
            // Opens the replying doctor's detail page, either as a pushed fragment or through
            // SimpleActivity with style InquiryDocDetail.
            doc_avatar -> {
                if (listener != null) {
                    var arg = Bundle()
                    arg.putString("style", "InquiryDocDetail")
                    arg.putString("doctorId", cyleVia?.doctorId!!)
                    listener?.startNewPage(DoctorDetailFragment.newInstance(arg), arg)
                } else {
                    mActivity.startActivity<SimpleActivity>("style" to "InquiryDocDetail",
                            "doctorId" to cyleVia?.doctorId!!)
                }
            }
        }
    }

    //    停止播放声音
    override fun onStop() {
        // Stops playback when the fragment leaves the screen; the bubble's state is not reset
        // here.
        player?.let {
            it.stop()
        }
        super.onStop()
    }

    //  刷新显示问诊详情
    private fun refreshDetailViews() {
        if (cyleVia == null) return

        patient_tips?.text = "患者信息"
        illness_tips?.text = "病情描述"

        patient_name?.let {
            it.text = "问诊人:${cyleVia?.patientInfo?.patientName}"
        }
        patient_gender?.let {
            // Gender code "1" maps to one label, and every other value, including null, maps to
            // the other.
            it.text = "性别:${if (TextUtils.equals(cyleVia?.patientInfo?.gender,"1")) "男" else "女"}"
        }
        patient_age?.let {
            it.text = "年龄:${cyleVia?.patientInfo?.age}"
        }
        illness_description?.let {
            it.text = cyleVia?.content
        }

        // A null or empty attachment list hides the grid and leaves the adapter's earlier data in
        // place.
        if (cyleVia?.userAttachments != null && cyleVia?.userAttachments!!.isNotEmpty()) {
            illness_pics?.visibility = View.VISIBLE
            imageAdapter?.setmData(cyleVia?.userAttachments!!)
        } else {
            illness_pics?.visibility = View.GONE
        }


        // The rating row is shown only when the order belongs to the stored user, matched by
        // motherId. When opened by cyleViaId alone, orderDetail stays null and the row is
        // hidden.
        var userInfo  = PrefsStore.getObject("wcs_nh_userInfo", UserInfo::class.java)
        if (orderDetail != null && TextUtils.equals(orderDetail!!.motherId,userInfo.motherId)) {
            stateLay?.visibility = View.VISIBLE
        } else {
            stateLay?.visibility = View.GONE
        }

        // The state selects what is shown. "2" shows the reply card, the doctor's avatar and the
        // voice bubble, and leaves stateBtn to showComment or showSubmitConsultError. "1", "3",
        // "4" and "5" set the status text and hide the button. Any other value, including null,
        // hides both the text and the button.
        when (cyleVia?.state) {
            "1" -> {
                stateTv?.text = "暂无医生接诊，请稍候！"
                stateBtn?.visibility = View.GONE
            }
            "2" -> {
                CardV3?.let {
                    it.visibility = View.VISIBLE
                }
                del_img?.visibility = View.GONE
                docReply_tips?.text = "医生回复"

                stateTv?.text = "医生已回复"

                BarcodeUtils.loadUrlImage(mActivity,
                        BarcodeUtils.fullUrl(cyleVia?.doctorInfo?.avatarUrl),
                        R.mipmap.doc_avatar,
                        doc_avatar)

                // The duration is cut at the decimal point before parsing, so "75.6" becomes 75.
                // State "2" requires a non-null doctorAttachment.
                var duration = TextFormatUtils.valueOrZero(cyleVia?.duration)
                showVoiceBubble(cyleVia?.doctorAttachment!!,
                        (if (duration.contains(".")) duration.substring(0, duration.indexOf(".")) else duration).toInt())

            }
            "3" -> {
                stateTv?.text = "已退款"
                stateBtn?.visibility = View.GONE
            }
            "4" -> {
                stateTv?.text = "医生已接诊，请稍候！"
                stateBtn?.visibility = View.GONE
            }
            "5" -> {
                stateTv?.text = "5退款中"
                stateBtn?.visibility = View.GONE
            }
            else -> {
                stateBtn?.visibility = View.GONE
                stateTv?.visibility = View.GONE
            }
        }
    }


    /**
     * 绘制音频按钮
     */
    @SuppressLint("SetTextI18n")
    private fun showVoiceBubble(voice : ImgFileBean?,voiceDuration : Int) {
        if (voice != null) {
            var time :String =""
            // Under a minute the label shows seconds only, so 45 gives 45'. Otherwise it shows
            // minutes and seconds, so 75 gives 1'15''.
            if (voiceDuration < 60) {
                time ="${voiceDuration % 60}'"
            } else {
                time ="${voiceDuration / 60}'" +
                        "${voiceDuration % 60}''"
            }
            mBubbleView?.setTime(time)
            mBubbleView?.setState(BubbleView.State.STATE_READY)
        }else{
            mBubbleView?.setNotPayStr("分享旁听")
            mBubbleView?.setState(BubbleView.State.STATE_NOT_PAY)
        }


        // One listener handles every tap and dispatches on the state the bubble reports. It
        // captures voice, so every later tap uses the same attachment.
        mBubbleView?.setOnClickListener(object : BubbleView.OnStateClickListener {
            @RequiresApi(api = Build.VERSION_CODES.M)
            override fun onStateClick(state: BubbleView.State?) {
                // Creates a player on demand if none exists yet.
                if (player == null) player = AudioPlayer()

                if (state != BubbleView.State.STATE_NOT_PAY) {
                    // The address is stored as the view's tag for every state except not-pay.
                    mBubbleView?.setTag(voice?.webAddr)
                }


                // Without both storage permissions the tap does nothing; no permission request or
                // toast is made here.
                if (ContextCompat.checkSelfPermission(mActivity, READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                        ContextCompat.checkSelfPermission(mActivity, WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

                    when (state) {
                        BubbleView.State.STATE_NOT_PAY -> {
                            if(voice != null && !TextUtils.isEmpty(voice.webAddr)){
                                val webPath = voice.webAddr
                                // An address without '/' gives no file name to derive, so it is
                                // rejected with a toast.
                                if (!webPath!!.contains("/")){
                                    Toast.makeText(context,"未找到音频文件", Toast.LENGTH_LONG).show()
                                    return
                                }
                                //创建输出文件
                                var musicDir = File(mActivity.getExternalFilesDir(Environment.DIRECTORY_MUSIC), "Download");
                                if (!musicDir.exists()) {
                                    musicDir.mkdirs();
                                }

                                var slashIndex = webPath.lastIndexOf("/")
                                // The substring starts at the last slash and keeps it, so
                                // 'voice/a.mp3' gives '/a.mp3', which File(musicDir, ...) resolves
                                // inside musicDir.
                                var fileName = webPath.substring(slashIndex)

                                var destFile = File(musicDir, fileName)
                                // A cached file plays at once. Otherwise it is downloaded, and the
                                // bubble returns to ready on success, so a second tap plays it.
                                if (destFile.exists()) {
                                    mBubbleView?.setState(BubbleView.State.STATE_PLAYYING)
                                    player?.play(destFile.absolutePath, preparedListener, playbackListener);
                                } else {
                                    //                    下载音频文件
                                    downloadVoice(mActivity, webPath, fileName, mBubbleView)
                                }
                            }else{
                                Toast.makeText(context,"未找到音频文件", Toast.LENGTH_LONG).show()
                            }
                        }
                        // Uses the same lookup as the not-pay branch: play the cached copy or
                        // download it first.
                        BubbleView.State.STATE_READY ->{
                            if(voice != null && !TextUtils.isEmpty(voice.webAddr)){

                                val webPath = voice.webAddr
                                if (!webPath!!.contains("/")){
                                    Toast.makeText(context,"未找到音频文件", Toast.LENGTH_LONG).show()
                                    return
                                }
                                //创建输出文件
                                var musicDir = File(mActivity!!.getExternalFilesDir(Environment.DIRECTORY_MUSIC), "Download");
                                if (!musicDir.exists()) {
                                    musicDir.mkdirs();
                                }

                                var slashIndex = webPath.lastIndexOf("/")
                                var fileName = webPath.substring(slashIndex)

                                var destFile = File(musicDir, fileName)
                                if (destFile.exists()) {
                                    mBubbleView?.setState(BubbleView.State.STATE_PLAYYING)
                                    player?.play(destFile.absolutePath, preparedListener, playbackListener);
                                } else {
                                    //                    下载音频文件
                                    downloadVoice(mActivity, webPath, fileName, mBubbleView)
                                }
                            }else{
                                Toast.makeText(context,"未找到音频文件", Toast.LENGTH_LONG).show()
                            }
                        }
                        // A tap while playing pauses and a tap while paused resumes, toggling the
                        // bubble between these two states.
                        BubbleView.State.STATE_PLAYYING -> {
                            player?.pause()
                            mBubbleView?.setState(BubbleView.State.STATE_PAUSE)
                        }
                        BubbleView.State.STATE_PAUSE -> {
                            player?.resume()
                            mBubbleView?.setState(BubbleView.State.STATE_PLAYYING)
                        }
                        BubbleView.State.STATE_COMPLETE -> {
                            // Replays after completion, deriving the cache file name the same way
                            // as the branches above.
                            var fileName = voice?.webAddr?.substring(voice?.webAddr!!.lastIndexOf("/"))
                            //创建输出文件
                            var musicDir1 = File(mActivity!!.getExternalFilesDir(Environment.DIRECTORY_MUSIC), "Download");
                            if (!musicDir1.exists()) {
                                musicDir1.mkdirs();
                            }
                            var destFile1 = File(musicDir1, fileName)
                            if (destFile1.exists()) {
                                mBubbleView?.setState(BubbleView.State.STATE_PLAYYING)
                                player?.play(destFile1.absolutePath, preparedListener, playbackListener);
                            } else {
                                //                    下载音频文件
                                downloadVoice(mActivity, voice?.webAddr!!, fileName!!, mBubbleView)
                            }
                        }
                        else -> {}
                    }
                }
            }
        })
    }

    override fun showCyleViaError(msg: String) {
    }

    /**
     * Redraws first, then asks whether the order has been rated; the button's final state arrives
     * later through showComment or showSubmitConsultError.
     */
    override fun showCyleVia(detail: CyleViaBean) {
        this.cyleVia = detail
        refreshDetailViews()
//        查询是否评价过
        if (!TextUtils.isEmpty(orderId)) {
            presenter?.loadComments(orderId!!)
        }
    }

    override fun showEmptyConsult() {

    }

    override fun showOrderError(msg: String) {
        ToastUtil.showBottomLong(msg)
    }

    override fun showOrderDetail(detail: OrderDetailBean) {
        orderDetail = detail
            // Expects the order to have at least one item with a recordId; a null or empty list,
            // or a null recordId, throws here. That recordId becomes cyleViaId, so the order
            // path ends up loading the same consult detail as the direct path.
            cyleViaId = orderDetail?.items?.get(0)?.recordId ?: throw NullPointerException()

        // The consult found through the order comes back through showCyleVia with orderDetail
        // already set, which lets the rating row be shown.
        presenter?.loadCyleVia(cyleViaId!!)
    }

    override fun showSubmitConsultError(msg: String) {
        // Kotlin's nullable equals makes a null cyleVia or state compare false, so the button
        // stays as it is.
        if(cyleVia?.state.equals("2")){
            // For a replied consult, this error shows the button enabled as the rate action.
            stateBtn?.visibility = View.VISIBLE
            stateBtn?.text = "评价"
        }
    }

    override fun showConsultError(msg: String) {
        ToastUtil.showBottomLong(msg)
    }

    override fun showComment(detail: CommentsBean) {
        // An existing comment on a replied consult shows the button as already rated, restyled and
        // disabled, so it no longer opens the comment page.
        if(cyleVia?.state.equals("2")){
            stateBtn?.visibility = View.VISIBLE
            stateBtn?.text = "已评价"
            stateBtn?.setBackgroundResource(R.drawable.shape_bg_input)
            stateBtn?.isEnabled = false;
        }

    }


    /**
     * 播放监听
     */
    val playbackListener: PlaybackListener = object :
            PlaybackListener {
        override fun onProgress(mp: MediaPlayer?, position: Int, duration: Int) {
            if (mBubbleView != null) {
                // Progress is position over duration as a fraction from 0 to 1; 15000 of 60000
                // gives 0.25.
                mBubbleView?.setmProgress((1f * position / duration))
                val time = duration / 1000
            }
        }

        // On completion the player is stopped and the bubble goes back to ready, so the next tap
        // takes the ready branch and plays the cached file.
        override fun onComplete(mp: MediaPlayer?) {
            if (mBubbleView != null) {
                if (player != null) {
                    player!!.stop();
                }
                mBubbleView?.setState(BubbleView.State.STATE_READY)
            }
        }
    }

    /**
     * 播放准备监听
     */
    val preparedListener: OnPreparedListener = OnPreparedListener {
        // Starts playback once the MediaPlayer is prepared, through the fragment's current player.
        player!!.start()
    }

//    没有存储权限时提示
    fun warnNoStoragePermission(mContext : Context) {
        if (ContextCompat.checkSelfPermission(mContext, WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(mContext, READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(mContext, "没有下载权限", Toast.LENGTH_LONG).show()
        }
    }

    /**
     * 下载音频
     *
     * @param url  音频路径
     * @param name 音频名字
     */
    fun downloadVoice(context:Context,url: String, name: String, bubbleView: BubbleView?) {
        FileUtil.downloadAudio(context, url,
                object : OnDownloadListener1 {
                    override fun onDownloadSuccess(path: String) {
                        bubbleView!!.state = BubbleView.State.STATE_READY
                    }

                    override fun onDownloadFailed(msg: String) {
                        // A failed download shows the failure message first, then the permission
                        // warning when storage access is the likely cause.
                        Toast.makeText(context, msg, Toast.LENGTH_LONG).show()
                        warnNoStoragePermission(context)
                    }

                    override fun onDownloading(progress: Int) {
                        bubbleView!!.setmProgress(1f * progress / 100)
                    }
                })
    }

}
