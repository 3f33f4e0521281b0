/*
 * Shows a paged list of appointments for the card number passed in the fragment arguments under
 * "icno". Each row can open a detail page or cancel the appointment. initWeight checks the card
 * number, wires pull-to-refresh and load-more, and creates YuyuePresenterImpl. The presenter field
 * is set only through setPresenter, which also requests page 1. The shared page field tells the
 * result callbacks whether to replace the list or append to it. A successful cancel reloads the
 * list from page 1.
 */
package app.comment.rating

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.appointment.ReferralPresenter
import app.appointment.YuyuePresenterImpl
import app.appointment.YuyueView
import app.ui.adapter.YuyueListAdapter
import app.util.DialogHelper
import app.util.StatusBarUtils
import app.util.ToastUtil
import com.aspsine.swipetoloadlayout.OnLoadMoreListener
import com.aspsine.swipetoloadlayout.OnRefreshListener
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.activitys.home.SimpleActivity
import com.dalveren.hxhapp.base.BaseFragment
import com.dalveren.hxhapp.bean.YuyueListBean
import com.dalveren.hxhapp.interf.CommonDialogListener
import com.dalveren.hxhapp.interf.FragmentChangeLisener
import com.dalveren.hxhapp.interf.OnItemClicks2
import kotlinx.android.synthetic.main.fragment_reservation.*
import org.jetbrains.anko.startActivity

/**
 * ***************************************
 * Description：预约列表fragment
 * ****************************************
 */
class ReservationListFragment : BaseFragment(), OnRefreshListener, OnLoadMoreListener,
    YuyueView {
    /**
     * The bundle becomes the fragment arguments; without a non-empty "icno" entry the fragment
     * leaves as soon as initWeight runs.
     */
    companion object Factory {
        fun newInstance(arg: Bundle?): ReservationListFragment {
            var fragment = ReservationListFragment()
            fragment.arguments = arg
            return fragment
        }
    }

    /**
     * initWeight sets this before it creates the presenter, so every later load uses the card
     * number from the arguments.
     */
    private var cardNo: String? = ""
    private var listener: FragmentChangeLisener? = null
    private var adapter: YuyueListAdapter? = null
    /**
     * Holds the 1-based page last requested; showYuyueList and showYuyueError read it to decide
     * between replacing, appending or showing the empty view.
     */
    private var page = 1
    /**
     * Null until setPresenter runs and again after onDestroy; the result callbacks return early
     * while it is null, so late results change no views.
     */
    private var presenter: YuyuePresenterImpl? = null

    /**
     * Casts to the concrete presenter and at once loads the current page, which is 1 on first
     * setup.
     */
    override fun setPresenter(presenter: ReferralPresenter?) {
        if (presenter != null) {
            this.presenter = presenter as YuyuePresenterImpl
            this.presenter?.loadYuyueList(page, cardNo!!)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_reservation
    }

    override fun initViews(view: View?) {

    }

    override fun initWeight(view: View) {
        StatusBarUtils.setTranslucent(mActivity)
        setStatusBarHeight(StatusBarUtils.getStatusBarHeight(mActivity))
        back_img.visibility = View.VISIBLE
        back_img.setOnClickListener {
            if (listener != null) {
                listener?.backLastPage()
            } else {
                mActivity.finishAfterTransition()
            }
        }
        // Missing arguments or an empty card number both leave the page, through the host listener
        // when present and otherwise by finishing the activity.
        if (arguments != null) {
            cardNo = arguments?.getString("icno")
            if (TextUtils.isEmpty(cardNo)) {
                ToastUtil.showBottomLong("参数错误，此就诊卡未实名认证")
                if (listener != null) {
                    listener?.backLastPage()
                } else {
                    mActivity.finishAfterTransition()
                }
            } else {
                tv_title.text = resources.getString(R.string.my_reservation_list)
                mRefresh.setOnRefreshListener(this)
                mRefresh.setOnLoadMoreListener(this)
                // The new instance is not stored here; the presenter field is filled only when
                // setPresenter receives it.
                YuyuePresenterImpl(mActivity, this)
                setupAdapter()
            }
        } else {
            if (listener != null) {
                listener?.backLastPage()
            } else {
                mActivity.finishAfterTransition()
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // This overload sets the host listener; the Activity overload below sets it only on
        // platforms older than API 23 (Marshmallow).
        listener = context as FragmentChangeLisener
    }

    override fun onDestroy() {
        // Stopping and clearing the presenter before super makes any pending callback hit the null
        // check and return.
        presenter?.stop()
        presenter = null
        super.onDestroy()
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {
            listener = activity as FragmentChangeLisener
        }
    }

    override fun onRefresh() {
        // Resets to the first page and turns load-more back on, since a short page or an error
        // turns it off.
        page = 1
        mRefresh.isLoadMoreEnabled = true
        presenter?.loadYuyueList(page, cardNo!!)
    }

    override fun onLoadMore() {
        // The page number rises before the request, so its result takes the append branch in
        // showYuyueList.
        ++page
        presenter?.loadYuyueList(page, cardNo!!)
    }

    override fun showYuyueList(list: List<YuyueListBean>?) {
        if (presenter == null) {
            return
        }
        if (emptyLayout != null) {
            emptyLayout.visibility = View.GONE
        }
        // Page 1 replaces the adapter data and ends the refresh spinner; later pages are appended
        // and end the load-more spinner.
        if (page == 1) {
            mRefresh.isRefreshing = false
            adapter?.setmData(list)
        } else {
            mRefresh.isLoadingMore = false
            adapter?.addDatas(list)
        }
        // The page size is treated as 15: a page of 15 items keeps load-more on, while 14 or fewer
        // turn it off until the next refresh.
        if (list?.size!! < 15) {//一页不到15条认为没数据了
            mRefresh.isLoadMoreEnabled = false
        }
    }

    override fun showCancelSuccess() {
        onRefresh()
    }

    override fun showCancelError(msg: String) {
        ToastUtil.showBottomShort(msg)
    }

    fun setupAdapter() {
        swipe_target.layoutManager = LinearLayoutManager(mActivity)
        adapter = YuyueListAdapter(mActivity, arrayListOf(), object : OnItemClicks2<YuyueListBean> {
            override fun invoke(bean: YuyueListBean?, position: Int) {
                // The cancel status is checked first, then reservation status "0" or "2"; any
                // other row opens the detail page.
                if ("1" == bean?.cancelStatus) {
                    ToastUtil.showBottomShort("预约已取消")
                } else if ("0" == bean?.reservationStatus) {
                    ToastUtil.showBottomShort("没有预约信息")
                } else if ("2" == bean?.reservationStatus) {
                    ToastUtil.showBottomShort("预约失败")
                } else {
                    // With a host listener the detail opens as RateDetailFragment in the same
                    // screen; otherwise SimpleActivity starts with style "YuyueDetail", and a
                    // missing id or module is sent as an empty string.
                    if (listener != null) {
                        val bundle = Bundle()
                        bundle.putString("Id", bean?.id)
                        bundle.putString("module", bean?.module)
                        bundle.putString("style", "YuyueDetail")
                        listener?.startNewPage(
                            RateDetailFragment.newInstance(bundle), bundle
                        )
                    } else {
                        mActivity.startActivity<SimpleActivity>(
                            "style" to "YuyueDetail",
                            "Id" to (if (bean?.id.isNullOrEmpty()) "" else bean?.id!!),
                            "module" to (if (bean?.module.isNullOrEmpty()) "" else bean?.module!!)
                        )
                    }
                }
            }

            override fun operate(bean: YuyueListBean?, position: Int) {
                DialogHelper.showHtmlTwoButtonDialog(mActivity,
                    resources.getString(R.string.tishixinxi),
                    resources.getString(R.string.qux),
                    resources.getString(R.string.qued),
                    true,
                    object : CommonDialogListener {
                        override fun onCommonComplete(type: Int) {
                            // A cancel is sent only for a non-null row; success comes back through
                            // showCancelSuccess and failure through showCancelError.
                            if (bean != null && type == 2) {//确定
                                presenter?.cancelAppointment(bean.id, bean.module)
                            }
                        }

                    }).showFragment()
            }

        })
        swipe_target.adapter = adapter
        mRefresh.setOnRefreshListener(this)
        mRefresh.setOnLoadMoreListener(this)
    }

    override fun showYuyueError(msg: String) {
        if (presenter == null) {
            return
        }
        // On page 1 the empty layout shows the message, or a default text when the message is
        // empty; on later pages the message appears only as a toast.
        if (page == 1) {
            mRefresh.isRefreshing = false
            emptyLayout.visibility = View.VISIBLE
            if (TextUtils.isEmpty(msg)) {
                empty_tv.text = "暂无预约"
            } else {
                empty_tv.text = msg
            }
        } else {
            mRefresh.isLoadingMore = false
            ToastUtil.showBottomShort(msg)
        }
        // Load-more stays off after any error until onRefresh turns it on again.
        mRefresh.isLoadMoreEnabled = false
    }
}
