/*
 * Shows a paged list of reports for the id card and hospital id passed as arguments, loading them
 * through a ReportListPresenterImpl that is created only once both values are present. The page
 * counter is the shared state. onRefresh resets it to 1 and onLoadMore advances it, and both ask
 * the presenter for that page. showReports replaces the adapter data for page 1 and appends
 * otherwise, while showMessage undoes a failed load-more by stepping the page back. Tapping a row
 * hands the report to the parent ReportFragment.
 */
package app.medicalcard.report

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.report.ReportListPresenter
import app.report.ReportListPresenterImpl
import app.report.ReportListView
import app.ui.adapter.ReportAdapter
import com.aspsine.swipetoloadlayout.OnLoadMoreListener
import com.aspsine.swipetoloadlayout.OnRefreshListener
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.base.BaseFragment
import com.dalveren.hxhapp.bean.ReportBean
import com.dalveren.hxhapp.interf.OnItemClicks
import app.widget.decoration.DividerItemDecoration

class ReportListFragment : BaseFragment(),OnLoadMoreListener,OnRefreshListener,ReportListView  {

    /**
     * The page is advanced before the request so the presenter receives the next number. Example:
     * pages 1 and 2 loaded, page 3 fails, showMessage returns page to 2 and the next load-more
     * asks for 3 again.
     */
    override fun onLoadMore() {
        page=page+1
        presenter?.loadReports("1",idCard!!,hospitalId!!,page)
    }

    /**
     * The first request uses the current page, which is 1 unless refresh or load-more ran earlier.
     * idCard and hospitalId must be non-null for the !!, which holds because initWeight creates
     * the presenter only when both are non-empty.
     */
    override fun setPresenter(presenter: ReportListPresenter?) {
        presenter?.let {
            this.presenter = it as ReportListPresenterImpl
            this.presenter!!.loadReports("1",idCard!!,hospitalId!!,page)
        }
    }
    var presenter: ReportListPresenterImpl? = null
    lateinit var adapter:ReportAdapter
    var datas : MutableList<ReportBean> =ArrayList()
    /**
     * adapter is lateinit, so results must arrive after initWeight has built it; page 1 also ends
     * the refresh spinner and hides the empty layout.
     */
    override fun showReports(list: List<ReportBean>?){
        var mRefresh = (view?.findViewById(R.id.mRefresh) as SwipeToLoadLayout?)
        mRefresh?.visibility = View.VISIBLE
        if (page==1){
            //清离数据
            (view?.findViewById(R.id.mRefresh) as SwipeToLoadLayout?)?.isRefreshing= false
            (view?.findViewById(R.id.emptyLayout) as androidx.constraintlayout.widget.ConstraintLayout?)?.visibility = View.GONE;
            adapter.setmData(list)
        }else{
            (view?.findViewById(R.id.mRefresh) as SwipeToLoadLayout?)?.isLoadingMore = false
            adapter?.addDatas(list)
        }

    }

    var page = 1
    var idCard: String?=""
    var hospitalId: String?=""
    override fun initViews(view: View?) {

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun initWeight(view: View) {
        // A missing bundle gives the not-logged-in text; getString without a default can yield
        // null, which the isNullOrEmpty checks below accept.
        if (arguments!=null){
            idCard  = arguments?.getString("ic");
            hospitalId  = arguments?.getString("hospitalId");
            (this.view?.findViewById(R.id.swipe_target) as RecyclerView?)?.layoutManager = LinearLayoutManager(mActivity)
            // The click handler casts parentFragment to ReportFragment, so this list must be
            // nested inside one.
            adapter = ReportAdapter(mActivity,datas,object : OnItemClicks<ReportBean>{
                override fun invoke(item: ReportBean, position: Int) {
                    //传值到上一个fragment
                    (parentFragment as ReportFragment).openReportDetail(item)
                }
            })
            (requireView().findViewById(R.id.swipe_target) as RecyclerView).adapter = adapter
            val sItemDecoration = DividerItemDecoration(ContextCompat.getColor(mActivity,R.color.divider_color), 2,40,40)
            // Only with both ids present are the divider, swipe listeners and presenter set up;
            // otherwise the swipe layout is hidden and the no-reports text is shown.
            if (!idCard.isNullOrEmpty()&&!hospitalId.isNullOrEmpty()){

                sItemDecoration.setShowLastDivider(false)
                (this.view?.findViewById(R.id.swipe_target) as RecyclerView?)?.addItemDecoration(sItemDecoration)
                (this.view?.findViewById(R.id.mRefresh) as SwipeToLoadLayout?)?.setOnLoadMoreListener(this)
                (this.view?.findViewById(R.id.mRefresh) as SwipeToLoadLayout?)?.setOnRefreshListener(this)
                // This instance is not stored here; the presenter field is only assigned in
                // setPresenter.
                ReportListPresenterImpl(mActivity,this)
            }else{
                (this.view?.findViewById(R.id.mRefresh) as SwipeToLoadLayout?)?.visibility = View.GONE;
                (this.view?.findViewById(R.id.emptyLayout) as androidx.constraintlayout.widget.ConstraintLayout?)?.visibility = View.VISIBLE;
                (this.view?.findViewById(R.id.empty_tv) as TextView?)?.text="暂无检验报告"
            }

        }else{
            (this.view?.findViewById(R.id.mRefresh) as SwipeToLoadLayout?)?.visibility = View.GONE;
            (this.view?.findViewById(R.id.emptyLayout) as androidx.constraintlayout.widget.ConstraintLayout?)?.visibility = View.VISIBLE;
            (this.view?.findViewById(R.id.empty_tv) as TextView?)?.text=resources.getString(R.string.no_login)
        }

    }

    /**
     * Stops the presenter only if setPresenter assigned one, before the base teardown.
     */
    override fun onDestroy() {
        if (presenter!=null){
            presenter?.stop()
        }
        super.onDestroy()
    }
    /**
     * Load-more is re-enabled on every refresh, so any earlier disabling lasts only until the next
     * pull.
     */
    override fun onRefresh() {
        page=1
        (view?.findViewById(R.id.mRefresh) as SwipeToLoadLayout?)?.isLoadMoreEnabled=true
        presenter?.loadReports("1",idCard!!,hospitalId!!,page)
    }
    override fun showMessage(msg: String) {
        // A message on page 1 takes over the empty layout. On later pages the loaded rows stay, the
        // load-more spinner stops and the page steps back so the next load-more asks for it again.
        if (page==1){
            (view?.findViewById(R.id.mRefresh) as SwipeToLoadLayout?)?.isRefreshing= false
            (view?.findViewById(R.id.emptyLayout) as androidx.constraintlayout.widget.ConstraintLayout?)?.visibility = View.VISIBLE;
            (view?.findViewById(R.id.empty_tv) as TextView?)?.text=msg
        }else{
            (view?.findViewById(R.id.mRefresh) as SwipeToLoadLayout?)?.isLoadingMore = false
            page=page-1
        }
    }

    companion object {
        fun newInstance(bundle: Bundle?): ReportListFragment {
            val fragment = ReportListFragment()
            fragment.arguments=bundle
            return fragment
        }
    }

    override fun getLayoutId()=R.layout.frag_report
}
