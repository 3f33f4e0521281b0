/*
 * Shows one of two paged lists in a swipe-to-refresh RecyclerView: the user's consult sessions
 * when the "type" argument is 0, or followed doctors for any other value. Each onStart creates an
 * InquiryPresenterImpl with this fragment as its view, and setPresenter stores the presenter it
 * receives and starts a refresh. Refresh and load-more send the login token and the page counter
 * to loadInquiries or loadAttention. The presenter's show callbacks then replace the adapter data
 * on page 1 or append it on later pages. Item taps open detail screens through the host's
 * FragmentChangeLisener when one is set, or through SimpleActivity otherwise.
 */
package app.agora

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.consult2.AttentionDoctorPresenter
import app.consult2.AttentionDoctorView
import app.consult2.InquiryPresenterImpl
import app.cylevia.ui.CyleViaFragment2
import app.ui.adapter.AttentionDocAdapter
import app.ui.adapter.ZxInfoAdapter2
import app.util.CommonUtils
import app.util.ToastUtil
import androidx.core.content.ContextCompat
import app.widget.decoration.DividerItemDecoration as ColorDividerDecoration
import com.aspsine.swipetoloadlayout.OnLoadMoreListener
import com.aspsine.swipetoloadlayout.OnRefreshListener
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.activitys.home.SimpleActivity
import com.dalveren.hxhapp.activitys.splash.LoginActivity
import com.dalveren.hxhapp.base.BaseFragment
import com.dalveren.hxhapp.bean.AttentitionDocBean
import com.dalveren.hxhapp.bean.ZxInfoFromPatientBean
import com.dalveren.hxhapp.interf.FragmentChangeLisener
import com.dalveren.hxhapp.interf.OnItemClicks
import kotlinx.android.synthetic.main.swip_cast_list_layout.*
import org.jetbrains.anko.startActivity

class ConsultListFragment : BaseFragment(), OnRefreshListener, OnLoadMoreListener, AttentionDoctorView {


    /**
     * 0 selects the session list and zxAdapter; any other value selects followed doctors. It is
     * set once in initWeight, before the adapters are built.
     */
    private var listType = 0

    /**
     * 1-based page index. On page 1 results replace the list; on higher pages they are appended.
     * onRefresh resets it and onLoadMore increments it.
     */
    private var page = 1

    private var zxAdapter: ZxInfoAdapter2? = null

    private var attentionAdapter: AttentionDocAdapter? = null


    /**
     * Stays null until setPresenter runs, so refresh and load-more do nothing before then.
     */
    private var presenter: InquiryPresenterImpl? = null

    override fun setPresenter(presenter: AttentionDoctorPresenter?) {
        if (presenter != null) {
            // Only an InquiryPresenterImpl fits this cast; any other AttentionDoctorPresenter
            // implementation makes it throw.
            this.presenter = presenter as InquiryPresenterImpl?
            onRefresh()
        }
    }


    /**
     * Stops whichever spinner matches the current page, then hands the rows to zxAdapter.
     */
    override fun showSessions(list: List<ZxInfoFromPatientBean>) {
        mRefresh?.visibility = View.VISIBLE
        emptyLayout?.visibility = View.GONE
        if (page == 1) {
            mRefresh?.isRefreshing = false
        } else {
            mRefresh?.isLoadingMore = false
        }
        val wannaAdds = arrayListOf<ZxInfoFromPatientBean>()
        // sessions in state "2" are not listed
        list.forEach {
            if (!TextUtils.equals(it.sessionState, "2"))
                wannaAdds.add(it)
        }
        if (page == 1) {
            zxAdapter?.setmData(wannaAdds)
        } else {
            zxAdapter?.addDatas(wannaAdds)
        }
        // Pages hold up to 20 items, so a reply of 13 turns load-more off until the next
        // onRefresh. The check uses the list before filtering, so a full page of 20 still keeps
        // load-more on even when some of its rows had state "2".
        if (list.size < 20) {
            mRefresh?.setLoadMoreEnabled(false)
        }
    }

    /**
     * An error on page 1 swaps the list for the empty layout showing msg. A later page keeps the
     * rows and shows a toast when msg is not empty. Either way, load-more stays off until the next
     * refresh.
     */
    override fun showFetchError(msg: String) {
        if (page == 1) {
            mRefresh?.setRefreshing(false)
            emptyLayout?.visibility = View.VISIBLE
            empty_tv?.text = msg
        } else {
            mRefresh?.setLoadingMore(false)
            if (!TextUtils.isEmpty(msg))
                ToastUtil.showCenterLong(msg)
        }
        mRefresh?.setLoadMoreEnabled(false)
    }

    /**
     * Works like showSessions for followed doctors, with no state filtering.
     */
    override fun showAttentionDoctors(list: List<AttentitionDocBean>) {
        mRefresh?.visibility = View.VISIBLE
        emptyLayout?.visibility = View.GONE
        if (page == 1) {
            mRefresh?.isRefreshing = false
            attentionAdapter?.setmData(list)
        } else {
            mRefresh?.isLoadingMore = false
            attentionAdapter?.addDatas(list)
        }
        if (list.size < 20) {
            mRefresh?.setLoadMoreEnabled(false)
        }
    }

    /**
     * Uses the same page-1 and later-page split as showFetchError.
     */
    override fun showAttentionError(msg: String) {
        if (page == 1) {
            mRefresh?.setRefreshing(false)
            emptyLayout?.visibility = View.VISIBLE
            empty_tv?.text = msg
        } else {
            mRefresh?.setLoadingMore(false)
            if (!TextUtils.isEmpty(msg))
                ToastUtil.showCenterLong(msg)
        }
        mRefresh?.setLoadMoreEnabled(false)
    }


    /**
     * Turns load-more back on after a short page or an error disabled it. It sets page to 1 before
     * the request so the callbacks replace the list.
     */
    override fun onRefresh() {
        mRefresh?.setLoadMoreEnabled(true)
        page = 1
        if (listType == 0) {
            presenter?.loadInquiries(CommonUtils.getLoginToken(), page)
        } else {
            presenter?.loadAttention(CommonUtils.getLoginToken(), page)
        }
    }

    override fun onLoadMore() {
        // Increments before the request, so the first load-more after a refresh asks for page 2
        // and the callbacks append.
        page++
        if (listType == 0) {
            presenter?.loadInquiries(CommonUtils.getLoginToken(), page)
        } else {
            presenter?.loadAttention(CommonUtils.getLoginToken(), page)
        }
    }

    /**
     * Builds both adapters but attaches only the one for listType, and registers this fragment for
     * refresh and load-more events.
     */
    private fun initRecyclerViews() {
        val decoration = ColorDividerDecoration(ContextCompat.getColor(mActivity, R.color.color_page_white), 5, 0, 0)
        // Dividers are drawn only between rows, not above the first or below the last.
        decoration.setDrawFirst(false)
        decoration.setDrawLast(false)
        swipe_target.addItemDecoration(decoration)
        swipe_target.layoutManager = LinearLayoutManager(mActivity)
        zxAdapter = ZxInfoAdapter2(mActivity, arrayListOf<ZxInfoFromPatientBean>(), object : OnItemClicks<ZxInfoFromPatientBean> {
            override fun invoke(item: ZxInfoFromPatientBean, i: Int) {
                // Type "330" opens the CyleVia order screen. In the activity path, orderId!!
                // throws if the order id is null.
                if (item.zxType == "330") {
                    if (listener != null) {
                        val bundle = Bundle()
                        bundle.putString("type", "CyleVia")
                        bundle.putString("orderId", item.orderId)
                        listener?.startNewPage(CyleViaFragment2.newInstance(bundle), bundle)
                    } else {
                        mActivity.startActivity<SimpleActivity>("style" to "CyleViaDetail", "orderId" to item.orderId!!)
                    }
                } else if (listener != null) {
                    val bundle = Bundle()
                    bundle.putString("id", item.orderId)
                    bundle.putString("idType", "orderId")
                    bundle.putBoolean("isCreate", false)
                    bundle.putString("module", item.zxType)
                    bundle.putString("nextType", "Chat")
                    listener?.startNewPage(ConsultInfoFragment.newInstance(bundle), bundle)
                } else {
                    val bundle = Bundle()
                    bundle.putString("id", item.orderId)
                    bundle.putString("idType", "orderId")
                    bundle.putBoolean("isCreate", false)
                    bundle.putString("module", item.zxType)
                    bundle.putString("nextType", "Chat")
                    val intent = Intent(mActivity, SimpleActivity::class.java)
                    intent.putExtra("style", "inquiryInfoDetail")
                    intent.putExtras(bundle)
                    mActivity.startActivity(intent)
                }
            }
        })
        attentionAdapter = AttentionDocAdapter(mActivity, arrayListOf<AttentitionDocBean>(), object : OnItemClicks<AttentitionDocBean> {
            override fun invoke(item: AttentitionDocBean, i: Int) {
                // Opens the doctor's detail page by doctorId, as a fragment when a listener is set
                // or through SimpleActivity with style "InquiryDocDetail" when it is not.
                if (listener != null) {
                    val bundle = Bundle()
                    bundle.putString("doctorId", item.doctorId)
                    listener?.startNewPage(DoctorDetailFragment.newInstance(bundle), bundle)
                } else {
                    val bundle = Bundle()
                    bundle.putString("doctorId", item.doctorId)
                    val intent = Intent(mActivity, SimpleActivity::class.java)
                    intent.putExtra("style", "InquiryDocDetail")
                    intent.putExtras(bundle)
                    mActivity.startActivity(intent)
                }
            }
        })
        if (listType == 0) {
            swipe_target.adapter = zxAdapter
        } else {
            swipe_target.adapter = attentionAdapter
        }
        mRefresh.setOnRefreshListener(this)
        mRefresh.setOnLoadMoreListener(this)
        // Tapping the empty view opens login when there is no token; otherwise it retries the
        // refresh.
        emptyLayout.setOnClickListener {
            if (TextUtils.isEmpty(CommonUtils.getLoginToken()))
                mActivity.startActivity<LoginActivity>()
            else
                onRefresh()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.swip_cast_list_layout
    }

    override fun initViews(view: View?) {
    }

    override fun initWeight(view: View) {
        // Reads arguments before initRecyclerViews because the adapter choice depends on listType.
        // A missing "type" defaults to 0.
        arguments?.let { bundle ->
            listType = bundle.getInt("type", 0)
            Log.d("jdoe", "type=$listType")
        }
        initRecyclerViews()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host that is not a FragmentChangeLisener makes this cast throw.
        listener = context as FragmentChangeLisener?
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        // The Activity overload sets the listener only below API M.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            listener = activity as FragmentChangeLisener?
        }
    }

    private var listener: FragmentChangeLisener? = null

    override fun onStart() {
        super.onStart()
        // Stops any previous presenter first. The new instance is stored only when it comes back
        // through setPresenter.
        presenter?.stop()
        InquiryPresenterImpl(mActivity, this)
    }

    override fun onResume() {
        super.onResume()
        // Without a login token, the list is hidden and the consult_empty text is shown in the
        // empty layout.
        if (TextUtils.isEmpty(CommonUtils.getLoginToken())) {
            mRefresh.visibility = View.GONE
            emptyLayout?.visibility = View.VISIBLE
            empty_tv?.text = resources.getString(R.string.consult_empty)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        // Stops the presenter before the fragment is destroyed.
        presenter?.stop()
        super.onDestroy()
    }

    companion object FragmentFactory {
        /**
         * The bundle's int "type" chooses which list the fragment shows.
         */
        fun newInstance(bundle: Bundle): ConsultListFragment {
            val fragment = ConsultListFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
