/*
 * Shows a paged list of clinic applications loaded through ApplyClinicPresenter, 15 rows per
 * request, with pull-to-refresh and load-more on mRefresh. initWeight builds the views and then
 * constructs the presenter. setPresenter, once called with a non-null presenter, stores it and
 * starts the first loadData. Each request carries the shared page counter. The answer comes back
 * through showClinics or showClinicNotice, which read the same counter to decide whether to
 * replace or append rows and which spinner to stop. Tapping a row opens ApplyChecksActivity for
 * that order.
 */
package app.apply.examine

import android.app.Activity
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.clinic.mvp.ApplyClinicPresenter
import app.clinic.mvp.ApplyClinicPresenter2
import app.clinic.mvp.ApplyClinicView
import app.ui.adapter.ApplyClinicAdapter
import app.util.CommonUtils
import app.util.StatusBarUtils
import app.util.ToastUtil
import com.aspsine.swipetoloadlayout.OnLoadMoreListener
import com.aspsine.swipetoloadlayout.OnRefreshListener
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.activitys.convenclinic.ApplyChecksActivity
import com.dalveren.hxhapp.activitys.splash.LoginActivity
import com.dalveren.hxhapp.base.BaseFragment
import com.dalveren.hxhapp.bean.ApplyClinicBean
import com.dalveren.hxhapp.interf.FragmentChangeLisener
import com.dalveren.hxhapp.interf.OnItemClicks
import kotlinx.android.synthetic.main.fragment_applyclinic.*
import org.jetbrains.anko.startActivity

class ApplyClinicFragment: BaseFragment(), OnRefreshListener, OnLoadMoreListener, ApplyClinicView {

    /**
     * One-based page counter shared by requests and responses. onRefresh resets it to 1 and
     * onLoadMore raises it before loading, so the response handlers can tell a first page from a
     * later one.
     */
    private var page = 1
    private var adapter: ApplyClinicAdapter? = null
    /**
     * Taken from the host in onAttach; when present, the back button delegates to it instead of
     * finishing the activity.
     */
    private var fragmentListener: FragmentChangeLisener? = null
    /**
     * Stays null until setPresenter runs, so loadData does nothing before then.
     */
    private var presenter: ApplyClinicPresenter? = null

    override fun onRefresh() {
        page = 1
        // Turns load-more back on, since a short or failed page may have switched it off.
        mRefresh?.isLoadMoreEnabled = true
        loadData()
    }

    override fun onLoadMore() {
        // Raised before the request, so the response is appended in showClinics because page is
        // then above 1.
        page += 1
        loadData()
    }

    private fun loadData() {
        // The page size of 15 must match the 15 that showClinics compares against. Example: after
        // two load-mores page is 3, which asks for rows 31 to 45.
        val parmas = mutableMapOf<String, Any>("orderStatus" to "1", "haveOrder" to "1",
                "pageNo" to page, "pageSize" to 15)
        // The token is only sent when the user is logged in; anonymous requests go without it.
        if (!TextUtils.isEmpty(CommonUtils.getLoginToken())) {
            parmas.put("token", CommonUtils.getLoginToken())
        }
        presenter?.loadClinicApply(parmas)
    }

    override fun getLayoutId() = R.layout.fragment_applyclinic

    override fun initViews(view: View?) {
    }

    override fun initWeight(view: View) {
        StatusBarUtils.setTransparentStatusBar(mActivity)
        setStatusBarHeight(StatusBarUtils.getStatusBarHeight(mActivity))

        tv_title.text = resources.getString(R.string.chufang_yisheng)
        back_img.visibility = View.VISIBLE

        back_img.setOnClickListener {
            if (fragmentListener != null) {
                fragmentListener?.backLastPage()
            } else {
                mActivity.finishAfterTransition()
            }
        }

        initRecyclerView()

        // the presenter attaches itself to this view
        ApplyClinicPresenter(mActivity, this)
    }

    private fun initRecyclerView() {
        swipe_target.layoutManager = LinearLayoutManager(mActivity)
        adapter = ApplyClinicAdapter(mActivity, mutableListOf(),
                object : OnItemClicks<ApplyClinicBean> {
                    override fun invoke(item: ApplyClinicBean, position: Int) {
                        mActivity.startActivity<ApplyChecksActivity>("orderId" to item.orderId,
                                "apptId" to item.apptId,
                                "next" to "scan")
                    }
                })

        swipe_target.adapter = adapter

        mRefresh.setOnRefreshListener(this)
        mRefresh.setOnLoadMoreListener(this)

        emptyLayout.setOnClickListener {

            // Tapping the empty area only opens login when there is no token; otherwise it does
            // nothing.
            if (TextUtils.isEmpty(CommonUtils.getLoginToken())) {
                mActivity.startActivity<LoginActivity>()
            }
        }
    }

    override fun setPresenter(presenter: ApplyClinicPresenter2?) {
        if (presenter != null) {
            // Only ApplyClinicPresenter instances are expected; any other ApplyClinicPresenter2
            // makes this cast throw.
            this.presenter = presenter as ApplyClinicPresenter
            loadData()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun showClinics(bean: List<ApplyClinicBean>) {
        mRefresh?.visibility = View.VISIBLE
        emptyLayout?.visibility = View.GONE

        // The first page replaces the adapter data; later pages are appended after the rows
        // already shown.
        if (page == 1) {
            adapter?.setmData(bean)
        } else {
            adapter?.addDatas(bean)
        }

        // a short page means there is nothing more to load
        if (bean.size < 15) {
            // Example: a page of 15 rows leaves load-more on, while a page of 9 rows switches it
            // off until the next refresh.
            mRefresh?.isLoadMoreEnabled = false
        }

        if (page == 1) {
            mRefresh?.setRefreshing(false)
        } else {
            mRefresh?.isLoadingMore = false
        }
    }

    override fun showClinicNotice(msg: String) {
        // A first-page notice shows the empty layout with the message. A later-page notice keeps
        // the rows already loaded and only shows a toast.
        mRefresh?.isLoadMoreEnabled = false
        if (page == 1) {
            mRefresh?.setRefreshing(false)
            emptyLayout?.visibility = View.VISIBLE
            empty_tv?.text = msg
        } else {
            mRefresh?.isLoadingMore = false
            ToastUtil.showBottomShort(msg)
        }
    }

    companion object {
        fun newInstance(bundle: Bundle?): ApplyClinicFragment {
            val fragment = ApplyClinicFragment()
            fragment.arguments = bundle
            return fragment
        }
    }


    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host activity must implement FragmentChangeLisener, or this cast throws.
        fragmentListener = context as FragmentChangeLisener
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        // On API levels below M the listener is also taken through this Activity overload.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            fragmentListener = activity as FragmentChangeLisener
        }
    }

}
