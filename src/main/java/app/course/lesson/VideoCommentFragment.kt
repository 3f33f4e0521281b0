/*
 * Shows the paged comment list for one video and sends new comments. initWeight reads videoId from
 * the arguments that newInstance builds, wires the RecyclerView and the swipe layout, and creates
 * a VideoCommentPresenter. Once setPresenter receives that presenter, page 1 is requested. Answers
 * come back through showComments and showMessage, which read pageNo to decide whether to replace
 * or append and which spinner to stop. onRefresh resets pageNo to 1 and onLoadMore raises it, so
 * pageNo is the shared state that tells those callbacks which request they are answering.
 */
package app.course.lesson

import android.app.Activity
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.presenter.course.CommentPresenter
import app.presenter.course.CommentView
import app.presenter.course.VideoCommentPresenter
import app.ui.adapter.VideoCommentAdapter
import app.util.CommonUtils
import app.util.ToastUtil
import com.aspsine.swipetoloadlayout.OnLoadMoreListener
import com.aspsine.swipetoloadlayout.OnRefreshListener
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.base.BaseFragment
import com.dalveren.hxhapp.bean.VideoCommentBean
import com.dalveren.hxhapp.interf.OnItemClicks
import com.dalveren.hxhapp.interf.VideoSelectCallback
import kotlinx.android.synthetic.main.fragment_video_comments.*

/**
 * 功能描述：视频评论fragment
 */
class VideoCommentFragment : BaseFragment(), OnLoadMoreListener, OnRefreshListener, CommentView {
    // Every request needs this id; when it is null or empty, initWeight shows an error text
    // instead of wiring the list and creating a presenter.
    private var videoId: String? = null
    private var adapter: VideoCommentAdapter? = null
    // This is set only in setPresenter; until then the safe calls skip every request.
    private var presenter: VideoCommentPresenter? = null
    // This is the 1-based page of the pending request: 1 means the list is replaced, and anything
    // higher means the results are appended.
    private var pageNo = 1
    private var callback: VideoSelectCallback? = null

    /**
     * 初始化界面控件
     */
    override fun initWeight(view: View) {
        if (arguments != null) {
            videoId = arguments?.getString("videoId")
            arguments?.getString("schoolHourId")
        }
        if (TextUtils.isEmpty(videoId)) {
            emptyLayout?.visibility = View.VISIBLE
            empty_tv?.text = "参数错误"
        } else {
            val list: MutableList<VideoCommentBean> = ArrayList()
            adapter = VideoCommentAdapter(mActivity, list, object :
                OnItemClicks<VideoCommentBean> {
                override fun invoke(item: VideoCommentBean, position: Int) {

                }
            })
            val manager = LinearLayoutManager(mActivity)
            manager.orientation = RecyclerView.VERTICAL
            swipe_target?.setLayoutManager(manager)
            swipe_target?.setAdapter(adapter)
            // Load more starts off. A full page or onRefresh turns it back on.
            mRefresh?.setLoadMoreEnabled(false)
            mRefresh?.setOnLoadMoreListener(this)
            mRefresh?.setOnRefreshListener(this)
            // The new instance is not stored here; this.presenter is assigned, and the first page
            // loaded, only when setPresenter receives a presenter.
            VideoCommentPresenter(mActivity, this)
        }
    }

    /**
     * 获取视频评论列表
     */
    override fun showComments(list: List<VideoCommentBean>) {
        if (pageNo == 1) {
            emptyLayout?.visibility = View.GONE
            mRefresh?.setRefreshing(false)
            adapter?.setmData(list)
        } else {
            mRefresh?.setLoadingMore(false)
            adapter?.addDatas(list)
        }
        // The page size is 10, so a full page means more may exist: 10 items keeps load more on,
        // and 7 turns it off.
        mRefresh?.setLoadMoreEnabled(list.size >= 10)
    }

    /**
     * 获取视频评论失败
     */
    override fun showMessage(msg: String) {
        if (pageNo == 1) {
            mRefresh?.setRefreshing(false)
            emptyLayout?.visibility = View.VISIBLE
            empty_tv?.text = msg
        } else {
            mRefresh?.setLoadingMore(false)
            ToastUtil.showBottomShort(msg)
        }
        // After a failure on any page, load more stays off until onRefresh turns it back on.
        mRefresh?.setLoadMoreEnabled(false)
    }

    override fun onLoadMore() {
        // The counter is raised before the request so that the callbacks see a value above 1 and
        // append instead of replacing.
        pageNo++
        loadComments()
    }

    private fun loadComments() {
        // This requires videoId to be non-null, because the !! throws otherwise. The token is
        // added only when the user has one, so requests without a login leave it out.
        val map: MutableMap<String, Any> =
            mutableMapOf<String, Any>("id" to
                    videoId!!, "pageNo" to pageNo, "pageSize" to 10)
        if (!TextUtils.isEmpty(CommonUtils.getLoginToken())) {
            map["token"] = CommonUtils.getLoginToken()
        }
        presenter?.loadComments(map)
    }

    /** Sends a comment on this course; the server's answer comes back to onCommentSubmitted / showSubmitError. */
    fun submitComment(content: String) {
        // The id goes under the key "videoId" here, while loadComments sends it as "id".
        val map = mutableMapOf<String, Any>("videoId" to (videoId ?: ""), "content" to content)
        if (!TextUtils.isEmpty(CommonUtils.getLoginToken())) {
            map["token"] = CommonUtils.getLoginToken()
        }
        presenter?.postComment(map)
    }

    override fun setPresenter(presenter: CommentPresenter?) {
        if (presenter != null) {
            // A presenter of another CommentPresenter type makes the cast throw; a null presenter
            // is ignored and nothing loads.
            this.presenter = presenter as VideoCommentPresenter
            loadComments()
        }
    }

    override fun showSubmitError(msg: String) {
        ToastUtil.showBottomLong(msg)
    }

    override fun onCommentSubmitted() {
        ToastUtil.showBottomLong("评论成功")
        // The list reloads from page 1, so the new comment appears in a freshly replaced list.
        onRefresh()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_video_comments
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * Both ids are stored as string arguments under the keys that initWeight reads.
         */
        fun newInstance(index: Int, videoId: String?, schoolHourId: String?): VideoCommentFragment {
            val args = Bundle()
            args.putString("videoId", videoId)
            args.putString("schoolHourId", schoolHourId)
            val fragment = VideoCommentFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun initViews(rootView: View?) {

    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        // API 23以下从Activity取回调
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // The cast throws ClassCastException if the host Activity does not implement
            // VideoSelectCallback.
            callback = activity as (VideoSelectCallback)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Unlike the Activity overload, this one has no API check, so attaching fails with
        // ClassCastException whenever the host does not implement VideoSelectCallback.
        callback = context as VideoSelectCallback
    }

    override fun onRefresh() {
        pageNo = 1
        // Load more is turned back on in case a short page or a failure switched it off;
        // showComments then sets it again from the size of the new page.
        mRefresh?.setLoadMoreEnabled(true)
        loadComments()
    }
}
