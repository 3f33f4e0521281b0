package com.dalveren.hxhapp.activitys.video

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import app.course.lesson.LessonListFragment
import app.course.lesson.VideoCommentFragment
import app.course.lesson.VideoQuestionFragment
import app.presenter.course.OrderDetailPresenter
import app.presenter.course.OrderDetailView
import app.presenter.course.OrderPresenter
import app.presenter.course.SchoolClassDetailViewModel
import app.ui.adapter.TitledPagerAdapter
import app.util.ToastUtil
import com.dalveren.hxhapp.bean.OrderDetailBean
import com.dalveren.hxhapp.bean.SchoolClassDetailBean
import com.dalveren.hxhapp.bean.videoModule
import com.dalveren.hxhapp.interf.VideoSelectCallback
import com.google.android.material.tabs.TabLayout

/**
 * Course detail: loads the course given by the "id" extra and hands it to the activity-scoped
 * SchoolClassDetailViewModel, which the lesson list tab observes. The lesson list, comment and
 * question tabs call back through VideoSelectCallback. The views are built in code.
 */
class VideoDetailActivity : AppCompatActivity(), OrderDetailView, VideoSelectCallback {

    private var id: String = ""
    private var presenter: OrderPresenter? = null
    private lateinit var mVideoViewModel: SchoolClassDetailViewModel
    private lateinit var titleTv: TextView
    private lateinit var lessonTv: TextView
    private var questionFragment: VideoQuestionFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        id = intent?.getStringExtra("id") ?: ""

        val root = LinearLayout(this)
        root.orientation = LinearLayout.VERTICAL
        titleTv = TextView(this)
        lessonTv = TextView(this)
        val tabs = TabLayout(this)
        val pager = ViewPager(this)
        pager.id = View.generateViewId()
        root.addView(titleTv, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        root.addView(lessonTv, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        root.addView(tabs, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        root.addView(pager, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
        setContentView(root)

        mVideoViewModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(
            SchoolClassDetailViewModel::class.java
        )

        val question = VideoQuestionFragment.newInstance(null, id, "")
        questionFragment = question
        val fragments: MutableList<Fragment> = mutableListOf(
            LessonListFragment.newInstance(null, id, ""),
            VideoCommentFragment.newInstance(0, id, ""),
            question
        )
        val titles = mutableListOf("课程", "评论", "提问")
        pager.adapter = TitledPagerAdapter(supportFragmentManager, fragments, titles)
        tabs.setupWithViewPager(pager)

        // The presenter registers itself through setPresenter
        OrderPresenter(this, this)
        presenter?.loadSchoolClass(id)
    }

    override fun setPresenter(presenter: OrderDetailPresenter?) {
        this.presenter = presenter as OrderPresenter?
    }

    override fun initViews(view: View?) {
    }

    override fun showClassDetail(info: SchoolClassDetailBean) {
        titleTv.text = info.title
        mVideoViewModel.setDetail(info)
    }

    override fun videoSelectFormFragment(video: videoModule?) {
        lessonTv.text = video?.title ?: ""
        questionFragment?.reload(0, id, video?.id)
    }

    override fun videoRefresh() {
        presenter?.loadSchoolClass(id)
    }

    override fun showConfirmError(msg: String) {
        ToastUtil.showBottomLong(msg)
    }

    override fun showEmptyOrder() {
    }

    override fun showOrderDetail(infoData: OrderDetailBean) {
    }

    override fun showOrderStatus(infoData: OrderDetailBean) {
    }

    override fun showLoadError(msg: String) {
    }

    override fun showClassError(msg: String) {
    }

    override fun showCancelled() {
    }

    override fun showPaymentResult(classDetailInfo: OrderDetailBean, msg: String) {
    }

    override fun showPayError(msg: String) {
    }

    override fun showCancelError(msg: String) {
    }

    override fun showRefundError(msg: String) {
    }

    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    override fun showMessage(msg: String) {
    }

    override fun onDestroy() {
        presenter?.stop()
        super.onDestroy()
    }
}
