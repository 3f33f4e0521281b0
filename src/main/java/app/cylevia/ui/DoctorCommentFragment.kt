/*
 * Shows a paged list of comments for one doctor, whose id comes from the fragment arguments under
 * "doctorId". initWeight checks that id, sets up the list and the filter radio group, then creates
 * a CommentsPresenter with this fragment as its view. When setPresenter receives a presenter,
 * onRefresh starts the first request. Every request goes through loadComments with the current
 * pageNo and commentType, and results come back through showComments or showError, which replace
 * the list on page 1 and add to it on later pages.
 */
package app.cylevia.ui

import android.app.Activity
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.consult.CommentPresenter
import app.consult.CommentView
import app.consult.CommentsPresenter
import app.ui.adapter.CommentsAdapter
import app.widget.decoration.DividerItemDecoration
import app.util.CommonUtils
import app.util.StatusBarUtils
import app.util.ToastUtil

import com.aspsine.swipetoloadlayout.OnLoadMoreListener
import com.aspsine.swipetoloadlayout.OnRefreshListener
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.base.BaseFragment
import com.dalveren.hxhapp.bean.CommentsBean
import com.dalveren.hxhapp.interf.FragmentChangeLisener
import com.dalveren.hxhapp.interf.OnItemClicks

/**
 * A simple [Fragment] subclass.
 * Use the [DoctorCommentFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class DoctorCommentFragment : BaseFragment(), View.OnClickListener, OnRefreshListener, OnLoadMoreListener,
    CommentView {
    private var listener: FragmentChangeLisener? = null
    /**
     * Stays null until setPresenter runs, so loadComments sends nothing before then.
     */
    private var presenter: CommentsPresenter? = null
    private var adapter: CommentsAdapter? = null
    private var doctorId: String? = null
    private var commentType: Int = 0    //0全部评论  1有内容的评论
    /**
     * Page counter starting at 1. onRefresh resets it, onLoadMore raises it before requesting, and
     * showComments and showError read it to choose between replacing and appending.
     */
    private var pageNo: Int = 1

    companion object {
        /**
         * The bundle becomes the fragment arguments as it is, and initWeight expects a non-empty
         * "doctorId" string in it.
         */
        fun newInstance(bundle: Bundle?): DoctorCommentFragment {
            val fragment = DoctorCommentFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun showError(msg: String) {
        // A failed first page empties the list and shows the message in the empty layout. A failed
        // later page only stops the loading spinner and shows a toast, so rows already loaded
        // stay.
        if (pageNo == 1) {
            view?.findViewById<SwipeToLoadLayout?>(R.id.mRefresh)?.setRefreshing(false)
            view?.findViewById<ConstraintLayout?>(R.id.emptyLayout)?.visibility = View.VISIBLE
            view?.findViewById<TextView?>(R.id.empty_tv)?.text = msg
            view?.findViewById<TextView?>(R.id.listTitle)?.text = "问诊评价"
            adapter?.setmData(ArrayList<CommentsBean>())
        } else {
            view?.findViewById<SwipeToLoadLayout?>(R.id.mRefresh)?.setLoadingMore(false)
            ToastUtil.showBottomShort(msg)
        }
        // In both cases paging stays off until the next onRefresh turns it back on.
        view?.findViewById<SwipeToLoadLayout?>(R.id.mRefresh)?.setLoadMoreEnabled(false)
    }

    override fun onLoadMore() {
        // Raising the page before the request makes showComments see a page above 1 and append the
        // results.
        pageNo++
        loadComments()
    }

    fun loadComments() {
        // The request carries the literal key "doctorId" with the id, the page and the filter
        // type. The id is set, because initWeight returns before the presenter exists when the id
        // is empty.
        presenter?.loadComments(CommonUtils.getLoginToken(), pageNo, doctorId!!, "doctorId", commentType)
    }

    fun initList() {
        // Paging is turned off first and turned on again below, once both listeners are set.
        view?.findViewById<SwipeToLoadLayout?>(R.id.mRefresh)?.setLoadMoreEnabled(false)
        val decoration =
                DividerItemDecoration(ContextCompat.getColor(mActivity!!, R.color.bg_view), 15, 0, 0)
        decoration.setShowFirstDivider(false)
        decoration.setShowLastDivider(false)
        view!!.findViewById<RecyclerView>(R.id.swipe_target).addItemDecoration(decoration)
        view!!.findViewById<RecyclerView>(R.id.swipe_target).layoutManager = LinearLayoutManager(mActivity)

        adapter = CommentsAdapter(mActivity!!, ArrayList(), CommentItemClick())
        view!!.findViewById<RecyclerView>(R.id.swipe_target).adapter = adapter
        view!!.findViewById<SwipeToLoadLayout>(R.id.mRefresh).setOnRefreshListener(this)
        view!!.findViewById<SwipeToLoadLayout>(R.id.mRefresh).setOnLoadMoreListener(this)
        view!!.findViewById<SwipeToLoadLayout>(R.id.mRefresh).setLoadMoreEnabled(true)

        // Changing the filter swaps the two highlight colours, stores the new commentType and
        // reloads from page 1.
        view?.findViewById<RadioGroup?>(R.id.commentSelect)?.setOnCheckedChangeListener(object :
            RadioGroup.OnCheckedChangeListener {
            override fun onCheckedChanged(args_group: RadioGroup?, i: Int) {
                if (args_group?.checkedRadioButtonId == R.id.allComments) {
                    view?.findViewById<RadioButton?>(R.id.allComments)
                        ?.setTextColor(ContextCompat.getColor(mActivity!!, R.color.black_font_b))
                    view?.findViewById<RadioButton?>(R.id.onlyHasContent)
                        ?.setTextColor(ContextCompat.getColor(mActivity!!, R.color.black_font_a))
                    commentType = 0
                    onRefresh()
                } else if (args_group?.checkedRadioButtonId == R.id.onlyHasContent) {
                    view?.findViewById<RadioButton?>(R.id.allComments)
                        ?.setTextColor(ContextCompat.getColor(mActivity!!, R.color.black_font_a))
                    view?.findViewById<RadioButton?>(R.id.onlyHasContent)
                        ?.setTextColor(ContextCompat.getColor(mActivity!!, R.color.black_font_b))
                    commentType = 1
                    onRefresh()
                }
            }
        })
    }


    override fun getLayoutId(): Int = R.layout.fragment_doctor_comment

    override fun initViews(view: View?) {

    }

    override fun setPresenter(presenter: CommentPresenter?) {
        if (presenter != null) {
            // The presenter is cast to CommentsPresenter. Storing a non-null presenter starts the
            // first page load at once.
            this.presenter = presenter as CommentsPresenter
            onRefresh()
        }
    }

    override fun initWeight(view: View) {
        StatusBarUtils.setTranslucent(mActivity)
        setStatusBarHeight(StatusBarUtils.getStatusBarHeight(mActivity))
        if (arguments != null) {
            doctorId = arguments?.getString("doctorId")
        }

        // With no doctor id nothing else is set up. A toast is shown and the user goes back
        // through the listener, or the activity is closed when there is no listener.
        if (TextUtils.isEmpty(doctorId)) {
            ToastUtil.showBottomLong("参数错误")
            if (null != listener) {
                listener!!.backLastPage()
            } else {
                mActivity!!.finish()
            }
            return
        }


        this.view?.findViewById<ImageView?>(R.id.back_img)?.visibility = View.VISIBLE
        this.view?.findViewById<ImageView?>(R.id.back_img)?.setOnClickListener(this)
        this.view?.findViewById<TextView?>(R.id.tv_title)?.text = "精彩评论"
        this.view?.findViewById<ConstraintLayout?>(R.id.emptyLayout)?.setOnClickListener(this)
        initList()
        this.view?.findViewById<LinearLayout?>(R.id.view_root)?.setBackgroundResource(R.color.bg_main)
        // Created after initList, so the adapter and the refresh layout already exist if this
        // leads to setPresenter and a load.
        CommentsPresenter(
            mActivity,
            this
        )
    }

    /**
     * Taps on list items are accepted and ignored.
     */
    class CommentItemClick : OnItemClicks<CommentsBean> {
        override fun invoke(item: CommentsBean, i: Int) {

        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = context as FragmentChangeLisener
    }

    override fun onClick(v: View?) {
        // Only the back arrow is handled here. Taps on the empty layout also come here but match
        // no branch.
        if (v == view?.findViewById<ImageView?>(R.id.back_img)) {
            if (null != listener) {
                listener!!.backLastPage()
            } else {
                mActivity!!.finish()
            }
        }
    }

    override fun onRefresh() {
        // Going back to page 1 makes the next result replace the list. Paging is turned on again
        // because an earlier short page or error may have turned it off.
        pageNo = 1
        view!!.findViewById<SwipeToLoadLayout>(R.id.mRefresh).setLoadMoreEnabled(true)
        loadComments()
    }

    override fun showComments(list: List<CommentsBean>?, amont: String) {
        if (pageNo == 1) {
            view?.findViewById<SwipeToLoadLayout?>(R.id.mRefresh)?.setRefreshing(false)
            view?.findViewById<ConstraintLayout?>(R.id.emptyLayout)?.visibility = View.GONE
            adapter?.setmData(list)
            view?.findViewById<SwipeToLoadLayout?>(R.id.mRefresh)?.setLoadMoreEnabled(true)
            // amont is shown in the title as it was given.
            view?.findViewById<TextView?>(R.id.listTitle)?.text = "问诊评价（" + amont + " 条）"
        } else {
            view?.findViewById<SwipeToLoadLayout?>(R.id.mRefresh)?.setLoadingMore(false)
            adapter?.addDatas(list)
        }
        // A null list, or one with fewer than 20 items, counts as the last page. For example, 20
        // items on page 1 keep paging on, while 7 items on page 2 turn it off.
        if (list == null || list.size < 20) {
            view?.findViewById<SwipeToLoadLayout?>(R.id.mRefresh)?.setLoadMoreEnabled(false)
        }
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        // Below API level M the listener is also taken from the activity here. From M on, only
        // onAttach(Context) sets it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            listener = activity as FragmentChangeLisener
        }
    }
}
