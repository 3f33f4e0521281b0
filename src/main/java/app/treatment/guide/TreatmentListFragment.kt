/*
 * Shows a paged list that merges order-state rows with treatment rows for the logged-in user,
 * backed by a pull-to-refresh layout. Loading runs in a fixed chain: requestWithToken asks the
 * presenter for order states, and both showOrderStates and showListNotice reset the list and then
 * call requestOrderList. That call fetches treatments, which showTreatments appends and
 * showListError handles. Only the treatment request is paged, through pageNo. Tapping a row opens
 * either a treatment page or a guide dialog whose steps go through an activity-scoped view model.
 */
package app.treatment.guide

import android.app.Activity
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import app.clinic.mvp.TreatmentListPresenter
import app.clinic.mvp.TreatmentListView
import app.clinic.mvp.TreatmentPresenter
import app.ui.adapter.TreatmentListAdapter
import app.util.CommonUtils
import app.util.ToastUtil
import androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory
import app.viewmodel.treatment.TreatmentGuideViewModel
import com.aspsine.swipetoloadlayout.OnLoadMoreListener
import com.aspsine.swipetoloadlayout.OnRefreshListener
import com.dalveren.hxhapp.MyApplication
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.activitys.home.SimpleActivity
import com.dalveren.hxhapp.base.BaseFragment
import com.dalveren.hxhapp.bean.OrderStateBean
import com.dalveren.hxhapp.bean.TreatmentGuideStepBean
import com.dalveren.hxhapp.bean.TreatmentListBean
import com.dalveren.hxhapp.interf.FragmentChangeLisener
import com.dalveren.hxhapp.interf.OnItemClicks
import kotlinx.android.synthetic.main.fragment_treatment_list.*
import org.jetbrains.anko.startActivity

/**
 * Acts as the view for TreatmentListPresenter and as the refresh and load-more listener of
 * mRefresh.
 */
class TreatmentListFragment : BaseFragment(), OnRefreshListener, OnLoadMoreListener, TreatmentListView {
    var adapter: TreatmentListAdapter? = null
    var presenter: TreatmentPresenter? = null
    var dialog: TreatmentGuideDialog? = null
    var listener: FragmentChangeLisener? = null
    /**
     * Filled in initWeight; the view model comes from the host activity's store, so every fragment
     * of that activity gets the same instance.
     */
    lateinit var modelFactory: AndroidViewModelFactory
    lateinit var viewModel: TreatmentGuideViewModel
    /**
     * Zero-based page index for the treatment request only; onRefresh resets it and onLoadMore
     * increments it.
     */
    private var pageNo = 0
    /**
     * Sent as the "state" filter of every treatment request; initWeight replaces it with the
     * "type" argument when arguments exist.
     */
    private var state = "A"
    /**
     * Holds only the order-state rows; treatment rows go to the adapter through addDatas and are
     * never stored here.
     */
    private var orders: MutableList<TreatmentListBean> = ArrayList()

    /**
     * Storing the presenter starts the first load, so data is requested as soon as a non-null
     * presenter arrives; a null presenter is ignored.
     */
    override fun setPresenter(presenter: TreatmentListPresenter?) {
        if (presenter != null) {
            this.presenter = presenter as TreatmentPresenter
            requestWithToken()
        }

    }

    /**
     * Resets paging and the cached rows before reloading; without a token it shows the login
     * prompt and stops the spinner, and requestWithToken then sends nothing.
     */
    override fun onRefresh() {
        pageNo = 0
        orders.clear()
        if (TextUtils.isEmpty(CommonUtils.getLoginToken())) {
            emptyLayout?.visibility = View.VISIBLE
            empty_tv?.text = "请登录"
            adapter?.setmData(ArrayList())
            mRefresh?.isRefreshing = false
        }
        requestWithToken()
    }

    /**
     * Pages only the treatment list; order states are not fetched again.
     */
    override fun onLoadMore() {
        pageNo++
        requestOrderList()
    }

    /**
     * Replaces the cached order-state rows with fresh beans, shows them, then chains the first
     * treatment request with the current pageNo.
     */
    override fun showOrderStates(list: List<OrderStateBean>) {
        if (orders == null) orders = ArrayList()
        orders?.clear()

        // The spinner to stop depends on which gesture started the load: page 0 is a refresh, a
        // higher page is load-more.
        if (pageNo == 0) {
            mRefresh?.isRefreshing = false
        } else {
            mRefresh?.isLoadingMore = false
        }

        emptyLayout?.visibility = View.GONE
        list.forEach {
            // The false flag and the isTreatment field checked in the click handler are what tell
            // order-state rows apart from treatment rows.
            val treatmentListBean = TreatmentListBean(false)
            treatmentListBean.note = it.getNote()
            treatmentListBean.patientName = it.getPatientName()
            treatmentListBean.registerId = it.getRegisterId()
            treatmentListBean.queueTypeSourceId = it.getQueueTypeSourceId()
            treatmentListBean.queueTypeName = it.getQueueTypeName()
            treatmentListBean.state = it.getState()
            treatmentListBean.doctorName = it.getDoctorName()
            treatmentListBean.waitCount = it.getWaitCount()

            orders?.add(treatmentListBean)
        }

        adapter?.setmData(orders)
        requestOrderList()
    }

    /**
     * Called when no order states come back; it clears the list and still goes on to request
     * treatments.
     */
    override fun showListNotice(msg: String) {
        if (pageNo == 0) {
            mRefresh?.isRefreshing = false
        } else {
            mRefresh?.isLoadingMore = false
        }
        if (orders == null) orders = ArrayList()
        adapter?.setmData(ArrayList())
        orders?.clear()
        requestOrderList()
    }

    /**
     * Marks each row as a treatment so clicks route to the treatment page, and appends to whatever
     * the adapter already shows.
     */
    override fun showTreatments(result: List<TreatmentListBean>) {
        result.forEach {
            it.isTreatment = true
        }

        if (pageNo == 0) {
            emptyLayout?.visibility = View.GONE
            adapter?.addDatas(result)
        } else {
            mRefresh?.isLoadingMore = false
            adapter?.addDatas(result)
        }

        // A page shorter than the page size of 10 means the end was reached. For example, 7 rows
        // disable load-more, while 10 rows on page 0 enable it; later full pages leave it as it
        // is.
        if (result.size < 10) {
            mRefresh?.setLoadMoreEnabled(false)
        } else {
            if (pageNo == 0) mRefresh?.setLoadMoreEnabled(true)
        }
    }

    /**
     * Shows the empty prompt with the register link only when no order states are cached;
     * otherwise the order-state rows are shown again.
     */
    override fun showListError(msg: String) {
        if (orders.isEmpty()) {
            if (TextUtils.isEmpty(msg)) {
                adapter?.setmData(ArrayList())

                emptyLayout?.visibility = View.VISIBLE
                empty_tv?.setTextColor(ContextCompat.getColor(mActivity, R.color.font_gray))
                jump_tv?.setTextColor(ContextCompat.getColor(mActivity, R.color.red))

                empty_tv?.text = "当前暂无就诊信息，是否需要"
                jump_tv?.text = "立即挂号"
            } else {
                adapter?.setmData(ArrayList())

                emptyLayout?.visibility = View.VISIBLE
                empty_tv?.setTextColor(ContextCompat.getColor(mActivity, R.color.font_gray))
                jump_tv?.setTextColor(ContextCompat.getColor(mActivity, R.color.red))

                empty_tv?.text = "$msg \n当前暂无就诊信息，是否需要"
                jump_tv?.text = "立即挂号"
            }
        } else {
            adapter?.setmData(orders)
        }

        // An empty message is shown as the no-more-data toast.
        if (TextUtils.isEmpty(msg)) {
            ToastUtil.showBottomShort("没有更多数据了")
        } else {
            ToastUtil.showBottomShort(msg)
        }

        if (pageNo > 0) mRefresh?.isLoadingMore = false
        // Any error turns load-more off until a later page 0 result enables it again.
        mRefresh?.isLoadMoreEnabled = false
    }

    /**
     * Requests one page of 10 treatments in ascending order with the current state and pageNo;
     * without a token it only shows a login toast.
     */
    fun requestOrderList() {
        if (TextUtils.isEmpty(CommonUtils.getLoginToken())) {
            ToastUtil.showBottomLong("请登录")
        } else {
            val params = mutableMapOf<String, Any>()
            params["state"] = state
            params["pageSize"] = 10
            params["pageNo"] = pageNo
            params["token"] = CommonUtils.getLoginToken()
            params["order"] = "asc"
            presenter?.loadTreatmentList(params)
        }
    }

    /**
     * Starts the load chain; without a login token nothing is requested.
     */
    fun requestWithToken() {
        if (TextUtils.isEmpty(CommonUtils.getLoginToken())) {
        } else {
            presenter?.loadOrderState(mutableMapOf("token" to CommonUtils.getLoginToken()))
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_treatment_list
    }

    override fun initViews(view: View?) {
    }

    /**
     * The layout is ready here, so the adapter and listeners are wired before any result can
     * arrive. A presenter is only created when a token exists.
     */
    override fun initWeight(view: View) {
        if (arguments != null) {
            val style = arguments!!.getString("type", "")
            state = style
        }
        initRecyclerView()

        modelFactory = AndroidViewModelFactory.getInstance(MyApplication.instance)
        viewModel = ViewModelProvider(mActivity.viewModelStore, modelFactory)[TreatmentGuideViewModel::class.java]

        if (TextUtils.isEmpty(CommonUtils.getLoginToken())) {
            emptyLayout?.visibility = View.VISIBLE
            empty_tv?.text = "请登录"
            adapter?.setmData(ArrayList())
        } else {
            TreatmentPresenter(mActivity, this)
        }
    }

    /**
     * Rows show treatments or order states; the tap handler branches on the row kind.
     */
    fun initRecyclerView() {
        swipe_target.layoutManager = LinearLayoutManager(mActivity)

        adapter = TreatmentListAdapter(mActivity, ArrayList(), object : OnItemClicks<TreatmentListBean> {
            override fun invoke(item: TreatmentListBean, position: Int) {
                // Treatment rows open the clinic page inside the host through the listener when
                // one is set, and otherwise start SimpleActivity with the same admId.
                if (item.isTreatment) {
                    if (listener != null) {
                        val map = Bundle()
                        map.putString("admId", item.getAdm())
                        listener?.startNewPage(MyClinicFragment.newInstance(map), map)
                    } else {
                        mActivity.startActivity<SimpleActivity>("style" to "TreatmentProcess", "admId" to item.getAdm())
                    }
                } else {
                    // Order-state rows open a full-screen guide dialog titled with the note. Its
                    // three fixed steps are pushed to the shared view model, and the last step
                    // shows the row's wait count.
                    val bundle = Bundle()
                    bundle.putBoolean(activity!!.getString(R.string.activity_full_screen), true)
                    bundle.putFloat("persent", 0.8f)
                    bundle.putString("title", item.getNote())
                    dialog = TreatmentGuideDialog.newInstance(mActivity, bundle)
                    dialog?.show(mActivity.supportFragmentManager, null)
                    val steps: ArrayList<TreatmentGuideStepBean> = ArrayList()
                    steps.add(TreatmentGuideStepBean(R.mipmap.guide_nav_guahao, "挂号", "history", "已挂号"))
                    steps.add(TreatmentGuideStepBean(R.mipmap.guide_nav_baodao, "报道", "history", "已报道"))
                    steps.add(TreatmentGuideStepBean(R.mipmap.guide_nav_jiuzhen, "就诊", "current", "前面等待人数${item.getWaitCount()}人"))
                    viewModel.setSteps(steps)
                }
            }
        })
        swipe_target.adapter = adapter

        mRefresh.setOnRefreshListener(this)
        mRefresh.setOnLoadMoreListener(this)

        // Opens the register screen in SimpleActivity with fixed type and hospital values.
        jump_tv?.setOnClickListener {
            val map = mutableMapOf("style" to "registerNotice", "name" to "预约挂号")
            mActivity.startActivity<SimpleActivity>("style" to "registerNotice",
                    "aboutType" to "19",
                    "hospitalId" to "74499fb094a341ca92e6afb8777fa65d")
        }
    }

    /**
     * The Activity overload only assigns the listener before Android M.
     */
    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            listener = activity as FragmentChangeLisener
        }
    }

    /**
     * The cast fails with ClassCastException if the host does not implement FragmentChangeLisener.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = context as FragmentChangeLisener
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * The bundle's "type" string becomes the state filter in initWeight.
         */
        fun newInstance(bundle: Bundle): TreatmentListFragment {
            val fragment = TreatmentListFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
