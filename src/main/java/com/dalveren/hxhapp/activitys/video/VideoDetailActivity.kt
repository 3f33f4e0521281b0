package com.dalveren.hxhapp.activitys.video

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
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
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.base.BaseActivity
import com.dalveren.hxhapp.bean.OrderDetailBean
import com.dalveren.hxhapp.bean.SchoolClassDetailBean
import com.dalveren.hxhapp.bean.videoModule
import com.dalveren.hxhapp.interf.VideoSelectCallback
import com.dalveren.hxhapp.activitys.jim.SimpleJIMFragment
import com.google.android.material.tabs.TabLayout

/**
 * Course detail: loads the course given by the "id" extra and hands it to the activity-scoped
 * SchoolClassDetailViewModel, which the lesson list tab observes. The lesson list, comment and
 * question tabs call back through VideoSelectCallback. The views are built in code. Under the tabs a
 * text box sends a comment (to the comment tab) or a question (to the question tab).
 */
class VideoDetailActivity : BaseActivity(), OrderDetailView, VideoSelectCallback {

    private var id: String = ""
    private var presenter: OrderPresenter? = null
    private lateinit var mVideoViewModel: SchoolClassDetailViewModel
    private lateinit var titleTv: TextView
    private lateinit var lessonTv: TextView
    private var questionFragment: VideoQuestionFragment? = null
    private var commentFragment: VideoCommentFragment? = null
    private var chatFragment: SimpleJIMFragment? = null

    // Its tabs are BaseFragments, which need a BaseActivity host; BaseActivity sets this plain layout
    // first and initWeight replaces it with the views built here.
    override fun getLayoutId(): Int = R.layout.simple_activity

    override fun initState(savedInstanceState: Bundle?) {}

    override fun initWeight() {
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
        val inputRow = LinearLayout(this)
        val input = EditText(this)
        input.id = R.id.commentEdit
        input.hint = "说点什么吧"
        val commentBtn = Button(this)
        commentBtn.id = R.id.commentBtn
        commentBtn.text = "评论"
        commentBtn.setOnClickListener {
            pager.currentItem = 1
            commentFragment?.submitComment(input.text.toString().trim())
        }
        val askBtn = Button(this)
        askBtn.id = R.id.sendQuestion
        askBtn.text = "提问"
        askBtn.setOnClickListener {
            pager.currentItem = 2
            questionFragment?.submitQuestion(input.text.toString().trim())
        }
        inputRow.addView(input, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        inputRow.addView(commentBtn)
        inputRow.addView(askBtn)
        root.addView(inputRow, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        setContentView(root)

        mVideoViewModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(
            SchoolClassDetailViewModel::class.java
        )

        // After re-creation the pager adapter reuses the fragments restored under its tags
        val question = supportFragmentManager.findFragmentByTag("android:switcher:${pager.id}:2") as? VideoQuestionFragment
            ?: VideoQuestionFragment.newInstance(null, id, "")
        questionFragment = question
        val comments = supportFragmentManager.findFragmentByTag("android:switcher:${pager.id}:1") as? VideoCommentFragment
            ?: VideoCommentFragment.newInstance(0, id, "")
        commentFragment = comments
        val chat = supportFragmentManager.findFragmentByTag("android:switcher:${pager.id}:3") as? SimpleJIMFragment
            ?: SimpleJIMFragment.newInstance(null)
        chatFragment = chat
        val fragments: MutableList<Fragment> = mutableListOf(
            LessonListFragment.newInstance(null, id, ""),
            comments,
            question,
            // The course's group chat, open to its buyers: it reads the course from mVideoViewModel
            chat
        )
        val titles = mutableListOf("课程", "评论", "提问", "群聊")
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
        // The chat tab opens its input and loads the room only for a buyer
        chatFragment?.setBuy(info.isBuy)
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
