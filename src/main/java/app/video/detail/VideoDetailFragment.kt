/*
 * Shows one short video inside a ViewPager2 page: it plays the video with a GSY player, draws the
 * author, the like, follow and collect states and the four counters from the VideoModel passed in
 * through the arguments, and sends taps on those buttons to the presenter. Each tap only picks a
 * request from the model's current flag. The model and the icons change later, when the presenter
 * calls one of the VideoDetailView success methods. Sharing is a round trip: onShareClick opens
 * the share dialog, the outcome comes back as an EventBus MessageEvent to shareCallback, and a
 * successful share is reported through reportShare. The player is rebuilt in every onResume and
 * reset in onStop.
 */
package app.video.detail

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import app.clinic.net.ApiClient
import app.dialog.CommentFragment
import app.presenter.vlog.VideoDetailPresenter
import app.presenter.vlog.VideoDetailPresenter2
import app.presenter.vlog.VideoDetailView
import app.share.ShareDialogWithFlag
import app.share.ShareTool
import app.util.AppHelper
import app.util.CommonUtils
import app.util.BarcodeUtils
import app.util.ToastUtil
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.activitys.home.SimpleActivity
import com.dalveren.hxhapp.activitys.splash.LoginActivity
import com.dalveren.hxhapp.activitys.vlog.VideoBlogHomeActivity
import com.dalveren.hxhapp.bean.MessageEvent
import com.dalveren.hxhapp.bean.ShareContent
import com.dalveren.hxhapp.bean.VLogCommentBean
import com.dalveren.hxhapp.bean.VideoModel
import com.dalveren.hxhapp.interf.ShareCallBack
import kotlinx.android.synthetic.main.fragment_video_detail2.*
import kotlin.jvm.JvmStatic
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity

/**
 * VideoDetailFragment
 *
 */
class VideoDetailFragment : Fragment(), View.OnClickListener, VideoDetailView, ShareCallBack {

    /**
     * Log tag, taken from the runtime class name.
     */
    private val tag = javaClass.simpleName

    /**
     * Page index from the arguments. It is passed to the player as its play position, and
     * shareCallback compares it with the pager's current item to find the page that shared.
     */
    var position: Int = 0

    /**
     * Holds the flags and counters that the success callbacks change in place, so bindVideoInfo
     * and the callbacks both draw from this one object.
     */
    var videoModel: VideoModel? = null
    var presenter: VideoDetailPresenter2? = null
    var commentDialog: CommentFragment? = null
    /**
     * Set when the share dialog opens and set back to null in shareCallback. While it is non-null,
     * the page counts as waiting for a share result.
     */
    var shareDialog:ShareDialogWithFlag? = null
    /**
     * Created once in onCreate, then set up again and applied to videoPlayer in each onResume.
     */
    var playerBuilder: GSYVideoOptionBuilder? = null
    /**
     * Set in onAttach, so it can be used from onCreate onward.
     */
    private lateinit var mActivity: VideoBlogHomeActivity

    companion object {

        /**
         * Puts the model and index into the arguments under the same keys that onCreate reads
         * back.
         */
        @JvmStatic
        fun newInstance(videoModel: VideoModel, position: Int): VideoDetailFragment {
            val fragment = VideoDetailFragment()
            val args = Bundle()
            args.putParcelable("videoModel", videoModel)
            args.putInt("position", position)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            // Attaching to any other activity fails here with a ClassCastException, because the
            // fragment needs that activity's type for navigation and for finding the pager.
            mActivity = context as VideoBlogHomeActivity
        } catch (e: ClassCastException) {
            throw ClassCastException("context must be BaseActivity or BaseActivity child!")
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registering this early lets shareCallback receive share results on the main thread while
        // the share dialog is open.
        EventBus.getDefault().register(this)
        videoModel = arguments?.getParcelable("videoModel")
        // The page index falls back to 0 when the key is missing and also when there are no
        // arguments at all.
        position = arguments?.getInt("position", 0) ?: 0//默认在前面

        playerBuilder = GSYVideoOptionBuilder()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_video_detail2, container, false)
    }


    /**
     * Finds the tapped view by comparing it with the synthetic view references. The follow and
     * like branches, like the collect branch, only send a request; the icon and count are updated
     * by the presenter's callbacks.
     */
    override fun onClick(v: View?) {

        if (v == avatar_Img) {
            //点击头像 进入诊疗主页面
            val doctorId = videoModel?.doctorId!!
            mActivity.startActivity<SimpleActivity>("style" to "InquiryDocDetail", "doctorId" to doctorId)
        } else if (v == attention_Img) {
            //点击关注
            if (videoModel?.doctorId != null) {
                // The token is added only when one exists. Without it the request still goes out,
                // carrying only the doctor id.
                val attrs = mutableMapOf<String,Any>(
                        "doctorId" to videoModel?.doctorId!!
                )
                val loginToken = CommonUtils.getLoginToken()
                if (loginToken != null) {
                    attrs.put("token",loginToken)
                }
                // The current follow flag picks the call: true sends cancelPraise, false sends
                // praise.
                if (videoModel?.isAttention!!) {//已经关注 第2次点击是取消关注
                    presenter?.cancelPraise(attrs)//调接口
                } else {
                    presenter?.praise(attrs)
                }
            }
        } else if (v == zan_Img) {
            //点赞
            if (videoModel?.id != null) {
                // A like request names its target by module "video" plus the record id.
                val attrs = mutableMapOf<String,Any>(
                        "module" to "video",
                        "recordId" to videoModel?.id!!
                )
                val loginToken = CommonUtils.getLoginToken()
                if (loginToken != null) {
                    attrs.put("token",loginToken)
                }

                // isLike false sends follow and isLike true sends cancelFollow, so a second tap
                // undoes the first once the callback has flipped the flag.
                if (!videoModel?.isLike!!) {//还没有点赞
                    presenter?.follow(attrs)
                } else {//取消点赞
                    presenter?.cancelFollow(attrs)
                }
            }
        } else if (v == discuss_Img) {

            // Each tap builds a new comment dialog, and its dismiss listener clears the field
            // again.
            commentDialog = CommentFragment.newInstance(videoModel?.id)
            commentDialog?.setDismissListener(object : CommentFragment.DismissListener {
                override fun onDismiss() {
                    commentDialog = null
                }
            })
            commentDialog?.let { commentDialog?.show(childFragmentManager, it.tag) }

        } else if (v == collection_Img) {
            //收藏
            if (videoModel?.id != null) {
                val attrs = mutableMapOf<String,Any>(
                        "module" to "900",
                        "recordId" to videoModel?.id!!
                )

                val loginToken = CommonUtils.getLoginToken()
                if (loginToken != null) {
                    attrs.put("token",loginToken)
                }

                // True sends cancelCollect and false sends collect; the icon and count change only
                // in the success callbacks.
                if (videoModel?.isCollected!!) {//已经收藏 第2次点击是取消收藏
                    presenter?.cancelCollect(attrs)//调接口
                } else {
                    presenter?.collect(attrs)
                }
            }
        } else if (v == share_Img) {
            onShareClick()
        } else if (v == show_tv) {
            // "Show" puts the full introduction in place and swaps which of the two toggles is
            // visible; "hide" below goes back to three ellipsized lines.
            description_tv?.setText(videoModel?.introduce)
            hid_tv?.visibility = View.VISIBLE
            show_tv?.visibility = View.GONE
        } else if (v == hid_tv) {
            description_tv?.setText(AppHelper.ellipsizeText(description_tv, videoModel?.introduce.toString(), 3))
            show_tv?.visibility = View.VISIBLE
            hid_tv?.visibility = View.GONE
        }
    }
    /**
     * 分享点击
     */
    fun onShareClick() {

        // A tap while the dialog is open only closes it, so the button toggles the dialog.
        val isShowing = shareDialog?.isDialogShowing()
        if (isShowing != null) {
            if (isShowing) {
                shareDialog!!.dismissAllowingStateLoss()
                return
            }
        }

        //这里检查下是否登录
        if (!TextUtils.isEmpty(CommonUtils.getLoginToken())) {

            // The fragment passes itself as the ShareCallBack, and the dialog is shown as a child
            // of this fragment.
            shareDialog = ShareDialogWithFlag.newInstance(mActivity,buildShareContent(),true,this)
            shareDialog!!.show(childFragmentManager,"")
        }else{
            mActivity.startActivity<LoginActivity>()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Log.d(tag, "onActivityResult")
        // Activity results go on to the share dialog only while it is showing; otherwise they are
        // only logged.
        val isShowing = shareDialog?.isDialogShowing()
        if (isShowing != null) {
            if (isShowing) {
                shareDialog?.onActivityResult(requestCode, resultCode, data)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Log.d(tag, "onViewCreated " + position)
    }

    /**
     * All player and listener setup is done here rather than in onViewCreated, because onStop
     * resets the player and every return to the page has to set it up again.
     */
    override fun onResume() {
        super.onResume()
        Log.d(tag, "onResume")

        videoPlayer?.apply {
            // The back button made visible here is hidden again further down, so it ends up
            // hidden.
            backButton.visibility = View.VISIBLE
            titleTextView.visibility = View.GONE
            fullscreenButton.visibility = View.VISIBLE
            setNeedShowWifiTip(false)
            setLooping(false)
            setDismissControlTime(0)
        }

        title_tv?.text = videoModel?.title//短视频标题1行，简介3行
        description_tv?.text = videoModel?.introduce.orEmpty()
        val title = videoModel?.title.orEmpty()

        playerBuilder?.apply {
            setIsTouchWiget(false)
            setVideoTitle(title)//视频标题，默认没有
            setUrl(videoModel?.m3u8PlayUrl)//视频地址
            setCacheWithPlay(false)//播放时是否缓存视频
            setRotateViewAuto(true)//全屏是否自动旋转
            setNeedShowWifiTip(true)//播放时是否有wifi提示框
            setLooping(true)//是否循环播放
            setLockLand(true)//锁屏时，是横屏还是竖屏
            setPlayTag(videoModel?.m3u8PlayUrl)//视频标记，用于小窗模式恢复
            setMapHeadData(HashMap())//视频地址的头部
            setShowFullAnimation(true)
            setNeedLockFull(true)//是否需要锁屏
            setStartAfterPrepared(true)
            // Passes the page index to the player so it can tell this page's player from the
            // players on the other pages.
            setPlayPosition(position)
            setVideoAllCallBack(object : GSYSampleCallBack() {
                override fun onPrepared(url: String, vararg objects: Any?) {
                    super.onPrepared(url, *objects)
                    Log.d(tag,"VideoAllCallBack onPrepared")
                    // After the video is prepared, sound is turned on and playback starts only
                    // when the player is not fullscreen.
                    if (!videoPlayer.isIfCurrentIsFullscreen) {
                        GSYVideoManager.instance().setNeedMute(false)
                        videoPlayer?.startAfterPrepared()
                    }
                }
                override fun onEnterFullscreen(url: String, vararg objects: Any?) {
                    super.onEnterFullscreen(url, *objects)
                    GSYVideoManager.instance().setNeedMute( false)
                    // In fullscreen, the fullscreen player's title is set from the first argument
                    // the callback receives.
                    videoPlayer.currentPlayer.titleTextView.text = objects[0] as String
                }

                override fun onQuitFullscreen(url: String, vararg objects: Any?) {
                    super.onQuitFullscreen(url, *objects)
                    GSYVideoManager.instance().setNeedMute(false)
                }
            })?.build(videoPlayer)
        }

        Log.d(tag, "videoPlayer setUpLazy ")


        avatar_Img?.setOnClickListener(this)
        attention_Img?.setOnClickListener(this)
        zan_Img?.setOnClickListener(this)
        collection_Img?.setOnClickListener(this)
        discuss_Img?.setOnClickListener(this)
        share_Img?.setOnClickListener(this)
        show_tv?.setOnClickListener(this)
        hid_tv?.setOnClickListener(this)

        // Draws the model after the listeners are set, so the icons match the flags that the click
        // branches read.
        bindVideoInfo()
        videoPlayer?.backButton?.visibility = View.GONE

        //设置全屏按键功能
        videoPlayer?.fullscreenButton?.setOnClickListener {
            startWindowFullscreen(videoPlayer)
        }

        // 显示封面
        videoPlayer?.setThumbImgUrl(videoModel?.introduceImageFile?.miniImageUrl,R.mipmap.ic_place_holder)

        // Playback starts after a 500 ms delay, and only if the page is still resumed by then, so
        // a page that was swiped away does not start playing.
        videoPlayer?.postDelayed({
            if (isResumed) videoPlayer?.startPlayLogic()
        }, 500)

        //点赞动画
        likeLayout?.setOnPauseListener {
            // A tap on the like layout pauses the video while it plays and resumes it otherwise.
            if (videoPlayer.gsyVideoManager.isPlaying) {
                videoPlayer?.onVideoPause()
            } else {
                videoPlayer?.onVideoResume(false)
            }
            Log.d(tag,"performClick")
        }
        likeLayout.setOnLikeListener {
            if (videoModel == null ) {
                return@setOnLikeListener
            }
            // A double-tap like only goes through when the video is not yet liked and more than
            // 2000 ms have passed since the last one. For example, a like at t=0 followed by a tap
            // at t=1500 is ignored. Re-using zan_Img's click handler sends the same request as
            // tapping the button.
            if (!videoModel?.isLike!! && System.currentTimeMillis() - lastLikeTime > 2000) {
                zan_Img.performClick()
                lastLikeTime = System.currentTimeMillis()
            }
        }

        // A presenter is constructed here with this fragment as its view; the click handlers reach
        // it through the presenter field that setPresenter fills in.
        VideoDetailPresenter2(mActivity, this)

        videoPlayer?.onVideoResume()
    }

    override fun onStart() {
        super.onStart()
        Log.d(tag, "onStart")
    }

    override fun onPause() {
        super.onPause()

        // Stops the like animation and pauses the video when the page loses focus.
        likeLayout?.pause()
        videoPlayer?.onVideoPause()
        videoPlayer?.gsyVideoManager?.currentPosition
        Log.d(tag, "onPause")
    }


    override fun onStop() {
        super.onStop()
        Log.d(tag, "onStop")
        // Resets the player, releasing playback; the next onResume builds it again.
        videoPlayer?.onVideoReset()
    }

    override fun onDestroy() {
        // Stops the presenter before EventBus unregistration and the superclass teardown.
        presenter?.stop()
        // Registration happens in onCreate and is undone here, in onDestroy.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
        Log.d(tag, "onDestroy")
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    /**
     * 这里的参数可以自定义
     */
    fun startWindowFullscreen(player: StandardGSYVideoPlayer) {
        // Opens the player fullscreen, passing false and true as the two options of the player's
        // startWindowFullscreen.
        player.startWindowFullscreen(context, false, true)
    }

    /**
     * 绑定视频信息
     */
    fun bindVideoInfo() {
        videoModel?.let {
            // A missing avatar URL, or a missing avatar view, falls back to the default head
            // image.
            if (it.avatarUrl.isNullOrEmpty() || avatar_Img== null) {
                avatar_Img?.let {
                    BarcodeUtils.loadResImageWithPlaceholder(mActivity,R.mipmap.ic_doctor_head_146_146,it)
                }
            }else{
                // A URL containing "http" is used as it is. Any other value is treated as a
                // relative path and put after ApiClient.fileUrl.
                if (it.avatarUrl.orEmpty().contains("http")) {
                    BarcodeUtils.loadUrlImage(mActivity,it.avatarUrl!!,R.mipmap.ic_doctor_head_146_146,avatar_Img)
                }else{
                    BarcodeUtils.loadUrlImage(mActivity,ApiClient.fileUrl+it.avatarUrl.orEmpty(),R.mipmap.ic_doctor_head_146_146,avatar_Img)
                }

            }
            if (it.isAttention!!) {//已经关注
                attention_Img?.setImageResource(R.mipmap.ic_already_follow_48_48)
            } else {
                attention_Img?.setImageResource(R.mipmap.ic_icon_follow_48_48)
            }
            if (it.isLike!!) {
                zan_Img?.setImageResource(R.mipmap.ic_nice_48_48)
            } else {
                zan_Img?.setImageResource(R.mipmap.ic_nice_not_48_48)
            }
            if (it.isCollected!!) {
                collection_Img?.setImageResource(R.mipmap.ic_collection_48_48)
            }else{
                collection_Img?.setImageResource(R.mipmap.ic_not_collection_48_48)
            }
            zan_num?.text = it.likeTimes.toString()
            discuss_num?.text = it.commentTimes.toString()
            collection_num?.text = it.collectTimes.toString()
            share_num?.text = it.shareTimes.toString()
            doctor_tv?.text = "@${it.doctorName}"
            title_tv?.text = it.title//短视频标题1行，简介3行
            // The "show" toggle appears only when the three-line ellipsized text is shorter than
            // the full introduction. For example, a 200-character introduction that fits as 90
            // characters shows the toggle with the 90 characters; a 60-character one is shown in
            // full with no toggle.
            if ((it.introduce?.length ?: 0) > AppHelper.ellipsizeTextByMeasuredWidth(description_tv, videoModel?.introduce.toString(), 3).length) {
                show_tv?.visibility = View.VISIBLE
                description_tv?.text = AppHelper.ellipsizeTextByMeasuredWidth(description_tv, videoModel?.introduce.toString(), 3)
            } else {
                show_tv?.visibility = View.GONE
                description_tv?.text = videoModel?.introduce
            }
        }

    }

    /**
     * 获取分享内容
     */
    fun buildShareContent(): ShareContent {
        val shareContent = ShareContent()
        shareContent.description = videoModel?.introduce
        // Shared as a web page that links to the video's share page.
        shareContent.type = ShareTool. ContentType2.TYPE_WEB
        //分享地址
        val url = String.format("%swcsActive/shortVedio/share/index.html?id=%s", ApiClient.baseUrl, videoModel?.id)
        shareContent.url = url
        shareContent.shareTitle = videoModel?.title
        if (videoModel!!.introduceImageFile != null && !TextUtils.isEmpty(videoModel!!.introduceImageFile!!.miniImageUrl)) {
            var img = videoModel!!.introduceImageFile!!.miniImageUrl
            // The same rule as the avatar applies: a cover path without "http" gets
            // ApiClient.fileUrl put in front of it.
            if (!img.contains("http")) {
                img = ApiClient.fileUrl + img
            }
            shareContent.imageUrl = img
        }
        return shareContent
    }


    /**
     * 分享结果回调
     */
    override fun shareReault(name: String?, stateType: Int) {
    }
    override fun showReplyError(msg: String) {
        ToastUtil.showBottomLong(msg)
    }


    override fun showVideoError(msg: String) {
    }

    override fun showVideoDetail(result: VideoModel) {
    }

    override fun showAddCommentError(msg: String) {
        ToastUtil.showBottomLong(msg)
    }

    /**
     * Clears the like flag and lowers the like count, never below zero. For example, 5 becomes 4,
     * and 0 stays 0 and is shown as "0".
     */
    override fun onAddCommentSuccess() {
        videoModel?.isLike = false
        zan_Img?.setImageResource(R.mipmap.ic_nice_not_48_48)
        if ((videoModel?.likeTimes ?: 0) > 0) {
            videoModel?.likeTimes = (videoModel?.likeTimes ?: 0) - 1
            zan_num?.text = videoModel?.likeTimes.toString()
        } else {
            zan_num?.text = 0.toString()
            videoModel?.likeTimes = 0
        }
    }

    override fun showPostCommentError(msg: String) {
    }

    override fun onPostCommentSuccess() {
    }

    override fun showCommentsError(msg: String) {
    }

    override fun showComments(result: List<VLogCommentBean>) {
    }

    override fun showFollowError(msg: String) {
        ToastUtil.showBottomLong(msg)
    }

    @SuppressLint("SetTextI18n")
    override fun onReplySuccess() {
        // Sets the like flag and adds one to the like count, counting a missing value as 0.
        videoModel?.isLike = true
        zan_Img?.setImageResource(R.mipmap.ic_nice_48_48)
        videoModel?.likeTimes = (videoModel?.likeTimes ?: 0) + 1
        zan_num?.text = videoModel?.likeTimes.toString()
    }

    override fun showCollectError(msg: String) {
        ToastUtil.showBottomLong(msg)
    }

    override fun onCollectSuccess() {
        // Sets the collected flag and adds one to the collect count.
        videoModel?.isCollected = true
        collection_Img?.setImageResource(R.mipmap.ic_collection_48_48)
        videoModel?.collectTimes = (videoModel?.collectTimes ?: 0) + 1
        collection_num?.text = videoModel?.collectTimes.toString()
    }

    override fun showLikeError(msg: String) {
        ToastUtil.showBottomLong(msg)
    }

    override fun onLikeSuccess() {
        // Clears the follow flag and shows the not-followed icon.
        videoModel?.isAttention = false
        attention_Img?.setImageResource(R.mipmap.ic_icon_follow_48_48)
    }

    override fun showShareError(msg: String) {
        ToastUtil.showBottomLong(msg)
    }

    override fun onShareSuccess() {
        // Clears the collected flag and lowers the collect count, never below zero, in the same
        // way as the like count above.
        collection_Img?.setImageResource(R.mipmap.ic_not_collection_48_48)
        videoModel?.isCollected = false
        if ((videoModel?.collectTimes ?: 0) > 0) {
            videoModel?.collectTimes = (videoModel?.collectTimes ?: 0) - 1
            collection_num?.text = videoModel?.collectTimes.toString()
        } else {
            videoModel?.collectTimes = 0
            collection_num?.text = "0"
        }
    }

    override fun showReportError(msg: String) {
        ToastUtil.showBottomLong(msg)
    }

    override fun onReportSuccess() {
        // Sets the follow flag and shows the followed icon.
        videoModel?.isAttention = true
        attention_Img?.setImageResource(R.mipmap.ic_already_follow_48_48)
    }

    @SuppressLint("SetTextI18n")
    override fun onFollowSuccess() {
        // Adds one to the share count, counting a missing value as 0.
        videoModel?.shareTimes = (videoModel?.shareTimes ?: 0) + 1
        share_num?.text = videoModel?.shareTimes.toString()
    }

    override fun initViews(view: View?) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun shareCallback( messageEvent: MessageEvent) {
        // Every page of the pager hears the event; only the shown page, where the share was made,
        // reports it, once, if it opened the share dialog.
        if (shareDialog == null || mActivity.findViewById<ViewPager2>(R.id.viewPager)?.currentItem != position) return

        // The dialog is closed first, then the result is handled. A state of 0 counts as success;
        // any other state shows the event's message.
        val isShowing = shareDialog?.isDialogShowing()
        if (isShowing != null) {
            if (isShowing) {
                shareDialog!!.dismiss()//关闭分享界面
            }
        }
        if (messageEvent.state != 0) {//错误
            ToastUtil.showBottomLong(messageEvent.message)
        } else {
            //上报分享结果
            reportShare()
        }
        // Clearing the field means later events are ignored by this page until it opens the dialog
        // again.
        shareDialog = null
    }

    /**
     * 上报服务器
     */
    fun reportShare() {
        val id = videoModel?.id!!
        // Reports a single share of this record, with "type" set to "4" and "times" set to 1; the
        // token is added when one exists.
        val attrs = mutableMapOf<String,Any>(
                "recordId" to id,
                "times" to 1,
                "type" to "4"
        )

        var token = CommonUtils.getLoginToken()
        if (token != null) {
            attrs.put("token",token)
        }

        presenter?.updateVideo(attrs)
    }

    override fun setPresenter(presenter: VideoDetailPresenter?) {
        // A null argument is ignored and the earlier presenter is kept. Any other value is cast to
        // VideoDetailPresenter2, the type the click handlers call.
        if (presenter != null) {
            this.presenter = presenter as VideoDetailPresenter2
        }
    }

    /**
     * Time of the last double-tap like, in milliseconds. Its start value of 0 lets the first
     * double-tap like through.
     */
    var lastLikeTime = 0L

}
