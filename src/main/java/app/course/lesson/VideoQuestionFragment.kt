/*
 * Shows the questions asked under one video lesson, ten per page, and lets the user submit a new
 * question. initWeight reads videoId from the arguments, sets up the list and the refresh and
 * load-more listeners, then creates QuestionPresenterImpl with this fragment as its view. No
 * request runs until setPresenter stores a presenter, and each request uses videoId, which must
 * already be set. Results return through showQuestions, showSubmitError and showEmpty, and the
 * shared page field decides whether rows replace the list or are appended to it.
 */
package app.course.lesson

import android.app.Activity
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import app.ui.adapter.VideoQuestionAdapter
import app.presenter.course.QuestionPresenterImpl
import app.presenter.course.VideoQuestionPresenter
import app.presenter.course.VideoQuestionView
import app.util.CommonUtils
import app.util.ToastUtil

import com.aspsine.swipetoloadlayout.OnLoadMoreListener
import com.aspsine.swipetoloadlayout.OnRefreshListener

import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.base.BaseFragment
import com.dalveren.hxhapp.bean.VideoQuestionBean
import com.dalveren.hxhapp.interf.OnItemClicks
import com.dalveren.hxhapp.interf.VideoSelectCallback

import kotlinx.android.synthetic.main.fragment_video_question.*

class VideoQuestionFragment : BaseFragment(), VideoQuestionView, OnLoadMoreListener, OnRefreshListener {

    // Passed to the adapter in initWeight.
    class QuestionItemClick : OnItemClicks<VideoQuestionBean> {

        override fun invoke(item: VideoQuestionBean, position: Int) {
            // Clicks on a question are not handled
        }
    }

    /**
     * 视频课程ID
     */
    private var videoId: String? = null

    // Set in onAttach by casting the host, so a host that does not implement VideoSelectCallback
    // throws ClassCastException.
    private var callback: VideoSelectCallback? = null

    private var adapter: VideoQuestionAdapter? = null

    private var presenter: QuestionPresenterImpl? = null
    // Page to request next, starting at 1. At 1, results replace the list; above 1, they are
    // appended.
    private var page: Int = 1


    companion object {
        /**
         * Only videoId and schoolHourId go into the arguments, under the keys initWeight reads
         * back.
         */
        fun newInstance(objs: String?, videoId: String?, schoolHourId: String?): VideoQuestionFragment {
            val fragment = VideoQuestionFragment()
            val bundle = Bundle()
            bundle.putString("videoId", videoId)
            bundle.putString("schoolHourId", schoolHourId)
            fragment.arguments = bundle
            return fragment
        }
    }

    // Ignores its parameters and reloads page 1 with the videoId already held.
    fun reload(type: Int, videoId: String?, schoolHourId: String?) {
        onRefresh()
    }

    // A null or empty message shows a prompt toast and sends nothing. Otherwise videoId must be
    // non-null, or the !! throws.
    fun submitQuestion(message: String?) {
        if (TextUtils.isEmpty(message)) {
            ToastUtil.showBottomLong("请输入您的问题")
        } else {
            val map = mutableMapOf(
                "zhuanjiaInteractId" to videoId!!,
                "subject" to message!!,
                "token" to CommonUtils.getLoginToken()
            )
            presenter?.submitQuestion(map)
        }
    }


    // Sends page, a fixed size of 10, and the token only when it is non-empty. Nothing is sent
    // while presenter is still null.
    private fun loadPage() {
        val map = mutableMapOf<String, Any>()
        map["id"] = videoId!!
        map["pageNo"] = page
        map["pageSize"] = 10
        if (!TextUtils.isEmpty(CommonUtils.getLoginToken()))
            map.put("token", CommonUtils.getLoginToken())
        presenter?.loadQuestions(map)
    }




    override fun setPresenter(presenter: VideoQuestionPresenter?) {
        presenter?.let {
            // Throws ClassCastException if a different VideoQuestionPresenter implementation is
            // passed.
            this.presenter = it as QuestionPresenterImpl
            loadPage()
        }

    }

    override fun showLoadError(msg: String) {
        ToastUtil.showBottomShort(msg)
    }


    // A batch shorter than the page size of 10 counts as the last page. For example, 7 rows turn
    // load-more off, while 10 rows leave it on.
    override fun showQuestions(list: List<VideoQuestionBean>) {
        if (page == 1) {
            emptyLayout?.visibility = View.GONE
            mRefresh?.isRefreshing = false
            adapter?.setmData(list)
        } else {
            mRefresh?.isLoadingMore=false
            adapter?.addDatas(list)
        }

        if (list.size < 10) {
            mRefresh?.isLoadMoreEnabled=false;
        } else {
            mRefresh?.isLoadMoreEnabled=true;
        }
    }

    // After the submitted toast, resets to page 1 and reloads the list.
    override fun showEmpty() {
        ToastUtil.showBottomShort("问题已提交")
        onRefresh();
    }

    // On page 1, the message appears in the empty layout. On later pages, only a toast appears and
    // the loaded rows stay. Load-more is turned off in both cases.
    override fun showSubmitError(msg: String) {
        if (page == 1) {
            mRefresh?.isRefreshing = false
            emptyLayout?.visibility = View.VISIBLE
            empty_tv?.setText(msg)
        } else {
            mRefresh?.isLoadingMore=false
            ToastUtil.showBottomShort(msg)
        }
        mRefresh?.isLoadMoreEnabled=false;
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_video_question
    }

    override fun initViews(view: View?) {
    }

    override fun onLoadMore() {
        // The increment happens before the request and is not undone if that page fails.
        page++
        loadPage()
    }

    override fun onRefresh() {
        page = 1
        loadPage()
    }

    override fun initWeight(view: View) {
        if (arguments != null) {
            videoId = arguments?.getString("videoId")
            arguments?.getString("schoolHourId")
        }

        // Without a videoId, shows the error text and returns before the presenter is created, so
        // no list or submit request can run.
        if (TextUtils.isEmpty(videoId)) {
            emptyLayout?.visibility = View.VISIBLE
            empty_tv?.setText("参数错误")
            return;
        }
        adapter = VideoQuestionAdapter(mActivity, mutableListOf<VideoQuestionBean>(), QuestionItemClick())
        swipe_target?.layoutManager = LinearLayoutManager(mActivity).apply {
            orientation = LinearLayoutManager.VERTICAL
        }
        swipe_target?.adapter = adapter
        // Stays off until showQuestions receives a full page.
        mRefresh?.isLoadMoreEnabled = false
        mRefresh?.setOnLoadMoreListener(this)
        mRefresh?.setOnRefreshListener(this)
        QuestionPresenterImpl(mActivity, this)
    }


    override fun onDestroyView() {
        super.onDestroyView()

    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        callback = context as VideoSelectCallback
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        // Below API 23 this overload also assigns callback. From API 23 the Context overload
        // covers it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            callback = activity as VideoSelectCallback
        }
    }

}
