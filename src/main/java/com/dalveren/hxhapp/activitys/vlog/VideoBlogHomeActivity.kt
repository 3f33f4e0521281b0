/*
 * Shows a full-screen vertical pager of videos that a presenter loads page by page, and on first
 * use plays a one-time guide animation. Building VideoListPresenter2 in initWeight leads to
 * setPresenter, which starts a first-page list load, or a single-video load when a "videoId" extra
 * is present. The presenter's result and error callbacks change the shared videoList that the
 * adapter reads, then notify the adapter. Pager callbacks drive further loads: reaching the last
 * item asks for the next page, and a drag held on item 0 reloads page 1. The fields loading,
 * noMoreData, firstPage and pageNo keep these requests from overlapping.
 */
package com.dalveren.hxhapp.activitys.vlog

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager2.widget.ViewPager2

import app.ui.adapter.VideoPagerAdapter
import app.presenter.vlog.VideoListPresenter
import app.presenter.vlog.VideoListPresenter2 as VideoListPresenterImpl
import app.presenter.vlog.VideoListView
import app.util.CommonUtils
import app.util.PrefsStore
import app.util.ToastUtil
import com.shuyu.gsyvideoplayer.GSYVideoManager

import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.base.BaseActivity
import com.dalveren.hxhapp.bean.VideoModel

import org.jetbrains.anko.toast

class VideoBlogHomeActivity : BaseActivity(), VideoListView {

    /**
     * An empty value means list mode; otherwise the activity first loads only this video.
     */
    private var videoId: String = ""
    private var presenter: VideoListPresenterImpl? = null
    /**
     * Blocks a second next-page request while one is in flight; only the two list callbacks clear
     * it.
     */
    private var loading: Boolean = false
    /**
     * The adapter is built on this same list object, so the callbacks change it in place and then
     * notify the adapter.
     */
    private var videoList: MutableList<VideoModel> = mutableListOf()
    private lateinit var adapter: VideoPagerAdapter
    /**
     * Stays true until the first loadVideoList call. For example, after a single-video load it is
     * still true, so reaching that one item requests page 1 without first incrementing pageNo.
     */
    private var firstPage: Boolean = true
    /**
     * Is false only from the start of a drag until the next scroll, settle, idle or page-selected
     * event.
     */
    private var pagerIdle: Boolean = true
    /**
     * Message 12 is posted 100 ms after a drag starts. onPageScrolled and onPageSelected remove it
     * and reset pagerIdle, so it runs only when neither event arrives within that delay.
     */
    val refreshHandler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                // Dragging on the first item reloads the first page
                12 -> {
                    val item = findViewById<ViewPager2>(R.id.viewPager).currentItem
                    if (item == 0 && !pagerIdle) {
                        findViewById<TextView>(R.id.refreshNotice)?.visibility = View.VISIBLE
                        loading = true
                        // Resetting to 1 sends the results through the replace branch of
                        // showVideoList.
                        pageNo = 1
                        loadVideoList()
                    }
                }
            }
        }
    }

    /**
     * Set when a later page comes back empty; cleared whenever page 1 arrives.
     */
    private var noMoreData: Boolean = false

    /**
     * One-based page index. The error callback rolls it back for pages after the first.
     */
    private var pageNo: Int = 1
    override fun getLayoutId(): Int = R.layout.activity_video_blog_home
    override fun initState(savedInstanceState: Bundle?) {

    }

    override fun initViews(mContentView: View?) {

    }

    override fun initWeight() {
        setStatusBar(false, false)
        videoId = intent?.getStringExtra("videoId") ?: ""
        setupPager()
        // The presenter registers itself through setPresenter
        VideoListPresenterImpl(this, this)
        // The flag is written as soon as the animation starts, so the guide plays only once, even
        // if the screen closes mid-animation.
        if (!PrefsStore.getBoolean2("VBlogGuide", false)){
            animateTopNotice()
            PrefsStore.putBoolean("VBlogGuide",true)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Frees the video players when the screen is destroyed.
        GSYVideoManager.releaseAllVideos()

    }

    override fun onPause() {
        super.onPause()
        GSYVideoManager.onPause()
    }

    override fun setPresenter(presenter: VideoListPresenter?) {
        presenter?.also {
            // The cast throws ClassCastException if any other VideoListPresenter implementation is
            // passed.
            this.presenter = presenter as VideoListPresenterImpl
            pageNo = 1
            if (TextUtils.isEmpty(videoId)) {
                loadVideoList()
            } else {
                loadVideoListById()
            }

        }
    }

    private fun loadVideoList() {
        // Each page asks for 20 items. The token is added only when one exists.
        val param = mutableMapOf<String, Any>("pageNo" to pageNo, "pageSize" to 20)
        CommonUtils.getLoginToken()?.also {
            param["token"] = it
        }
        firstPage = false
        presenter?.loadVideoList(param)
        // loading stays set until the results or an error arrive.
        loading = true

    }

    /**
     * On page 1, an opened video stays at the top. With a videoId and exactly one item in the
     * list, 20 results give 21 items. In every other case the list is cleared and replaced.
     */
    override fun showVideoList(result: List<VideoModel>) {
        loading = false
        if (pageNo == 1) {
            noMoreData = false
            findViewById<ConstraintLayout>(R.id.emptyLayout)?.visibility = View.GONE
            findViewById<ProgressBar>(R.id.mProgressBar)?.visibility = View.GONE
            if (TextUtils.isEmpty(videoId) || videoList.size != 1) {
                videoList.clear()
            }
            videoList.addAll(result)
            adapter.notifyDataSetChanged()
        } else {
            // A later page that comes back empty stops further next-page requests.
            if (result.isEmpty()) noMoreData = true
            videoList.addAll(result)
            adapter.notifyDataSetChanged()
        }
    }

    override fun showVideo(result: VideoModel) {
        findViewById<ProgressBar>(R.id.mProgressBar)?.visibility = View.GONE
        videoList.clear()
        videoList.add(result)
        adapter.notifyDataSetChanged()
    }

    /**
     * A page-1 failure shows the empty layout with the message. For a later page, pageNo is rolled
     * back so the same page is asked for again: a failed page 3 sets it to 2, and the next time
     * the end is reached it goes back to 3.
     */
    override fun showVideoListError(msg: String) {
        loading = false
        if (pageNo == 1) {
            findViewById<ConstraintLayout>(R.id.emptyLayout)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.empty_tv)?.text = msg
        } else {
            pageNo -= 1
            ToastUtil.showBottomLong(msg)
        }
    }

    /**
     * A failed single-video load falls back to the paged list; pageNo is still 1 from
     * setPresenter.
     */
    override fun showVideoError(msg: String) {
        ToastUtil.showBottomLong(msg)
        loadVideoList()
    }

    /**
     * Unlike loadVideoList, this does not set loading or firstPage.
     */
    private fun loadVideoListById() {
        val param = mutableMapOf<String, Any>("id" to videoId)
        CommonUtils.getLoginToken()?.also {
            param["token"] = it
        }
        presenter?.loadVideo(param)
    }

    private fun setupPager() {
        findViewById<ImageView>(R.id.back_img)?.setOnClickListener { finish() }
        adapter = VideoPagerAdapter(this, videoList)
        findViewById<ViewPager2>(R.id.viewPager)?.adapter = adapter
        findViewById<ViewPager2>(R.id.viewPager)?.orientation = ViewPager2.ORIENTATION_VERTICAL
        findViewById<ViewPager2>(R.id.viewPager)?.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                pagerIdle = true
                findViewById<TextView>(R.id.refreshNotice)?.visibility = View.GONE
                refreshHandler.removeMessages(12)

                // With 20 items, selecting position 19 requests the next page, unless a request is
                // already running or no data is left.
                if (position == videoList.size - 1) {
                    if (loading) return
                    if (noMoreData) toast("没有更多数据了")
                    else {
                        loading = true
                        // Only the very first request skips the increment, because pageNo already
                        // points at page 1.
                        if (!firstPage) pageNo += 1
                        loadVideoList()
                    }
                }
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels)
                // Any scroll motion cancels a pending pull-to-refresh.
                pagerIdle = true
                findViewById<TextView>(R.id.refreshNotice)?.visibility = View.GONE
                refreshHandler.removeMessages(12)
            }

            override fun onPageScrollStateChanged(position: Int) {
                super.onPageScrollStateChanged(position)
                when (position) {
                    ViewPager2.SCROLL_STATE_IDLE -> {
                        pagerIdle = true
                    }
                    ViewPager2.SCROLL_STATE_DRAGGING -> {
                        pagerIdle = false
                        // The refresh waits 100 ms so that a drag that actually moves the pager
                        // can cancel it.
                        refreshHandler.sendEmptyMessageDelayed(12, 100L)
                    }
                    ViewPager2.SCROLL_STATE_SETTLING -> {
                        pagerIdle = true
                    }
                }
            }

        })
    }

    /**
     * With repeatCount 1, the top notice slides down 200 px twice, one second each time. It then
     * hides and starts the bottom notice.
     */
    private fun animateTopNotice() {
        findViewById<ConstraintLayout>(R.id.topNoticeLay)?.visibility = View.VISIBLE
        val animator =
            ObjectAnimator.ofFloat(findViewById<ConstraintLayout>(R.id.topNoticeLay), "translationY", 0f, 200f)
        animator.apply {
            duration = 1000
            repeatCount = 1
            repeatMode = ValueAnimator.RESTART
        }.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {
            }

            override fun onAnimationEnd(animation: Animator?) {
                findViewById<ConstraintLayout>(R.id.topNoticeLay)?.visibility = View.GONE
                animateBottomNotice()
            }

            override fun onAnimationCancel(animation: Animator?) {
            }

            override fun onAnimationStart(animation: Animator?) {
            }

        })
        animator.start()
    }

    /**
     * Mirrors the top notice: it slides up 200 px twice and then hides, which ends the guide
     * sequence.
     */
    private fun animateBottomNotice() {
        findViewById<ConstraintLayout>(R.id.bottomNoticeLay)?.visibility = View.VISIBLE
        val animator = ObjectAnimator.ofFloat(findViewById<ConstraintLayout>(R.id.bottomNoticeLay), "translationY", 0f, -200f)
        animator.apply {
            duration = 1000
            repeatCount = 1
            repeatMode = ValueAnimator.RESTART
        }.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {
            }

            override fun onAnimationEnd(animation: Animator?) {
                findViewById<ConstraintLayout>(R.id.bottomNoticeLay)?.visibility = View.GONE
            }

            override fun onAnimationCancel(animation: Animator?) {
            }

            override fun onAnimationStart(animation: Animator?) {
            }

        })
        animator.start()
    }
}
