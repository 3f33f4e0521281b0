/*
 * Shows the paged list of past clinics as the pager's only page, reading its data from the
 * FreeClinicViewModel it shares with AdmCreateOrderPages through the host activity. Pulling up to
 * load more increments a local page counter and posts it to pageLiveData, where the parent
 * fragment requests that page. Results come back through secondListLiveData: page 1 replaces the
 * list, later pages append to it, and an empty or short page turns load-more off. Item clicks are
 * posted as detail selections, which the parent opens.
 */
package app.cylevia.ui

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.consult.FreeClinicViewModel
import app.ui.adapter.ClinicItemAdapter
import com.aspsine.swipetoloadlayout.OnLoadMoreListener
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.base.BaseFragment
import com.dalveren.hxhapp.bean.FreeClinicItemBean
import com.dalveren.hxhapp.interf.OnItemClicks

class HighlightsFragment : BaseFragment(), OnLoadMoreListener {

    companion object {

        @JvmStatic
        fun newInstance() =
            HighlightsFragment().apply {
                arguments =  Bundle()
            }
    }

    /**
     * The selection is only posted here, and AdmCreateOrderPages observes detailLiveData to open
     * the page.
     */
    private val itemClickListener: OnItemClicks<FreeClinicItemBean> = object : OnItemClicks<FreeClinicItemBean> {
        override operator fun invoke(item: FreeClinicItemBean, position: Int) {

            hisDataViewModel.postDetail(item)
        }
    }

    private var adapter: ClinicItemAdapter?=null
    private lateinit var hisDataViewModel: FreeClinicViewModel
    /**
     * Holds the last page requested from here. It starts at 1 because the parent requests page 1
     * itself, so the first load-more asks for page 2.
     */
    private var page = 1

    override fun onLoadMore() {
        page++
        hisDataViewModel.postPage(page)
    }

    private fun initHighlightsList() {
        getView()?.findViewById<TextView>(R.id.hisTitle)?.text = "精彩回顾"
        adapter = ClinicItemAdapter(this.mActivity, mutableListOf(),itemClickListener)
        val layoutManager = LinearLayoutManager(this.mActivity)
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL)
        getView()?.findViewById<RecyclerView>(R.id.swipe_target)?.layoutManager = layoutManager
        getView()?.findViewById<RecyclerView>(R.id.swipe_target)?.adapter = adapter
        // Pull-to-refresh is turned off, so only load-more at the bottom is used.
        getView()?.findViewById<SwipeToLoadLayout>(R.id.mRefresh)?.setRefreshEnabled(false)
        getView()?.findViewById<SwipeToLoadLayout>(R.id.mRefresh)?.setOnLoadMoreListener(this)

        hisDataViewModel = ViewModelProvider(mActivity, ViewModelProvider.NewInstanceFactory()).get(
            FreeClinicViewModel::class.java)
        // Branches on pageLiveData instead of the local page, so the page number last posted
        // decides between replacing and appending.
        hisDataViewModel.secondListLiveData.observe(viewLifecycleOwner, Observer<List<FreeClinicItemBean>?> { items ->
            if (items.isNullOrEmpty()){
                if (hisDataViewModel.pageLiveData.value != null && hisDataViewModel.pageLiveData.value == 1){
                    getView()?.findViewById<SwipeToLoadLayout>(R.id.mRefresh)?.setRefreshing(false)
                    if (hisDataViewModel.listLiveData.value != null && hisDataViewModel.listLiveData.value!!.isNotEmpty()){
                        getView()?.findViewById<ConstraintLayout>(R.id.emptyLayout)?.visibility = View.GONE
                        getView()?.findViewById<View>(R.id.hisTitleLine)?.visibility = View.GONE
                        getView()?.findViewById<TextView>(R.id.hisTitle)?.visibility = View.GONE
                    }else{
                        getView()?.findViewById<ConstraintLayout>(R.id.emptyLayout)?.visibility = View.VISIBLE
                        getView()?.findViewById<TextView>(R.id.empty_tv)?.text = hisDataViewModel.messageLiveData.value ?: "暂无义诊"
                    }
                }else
                    getView()?.findViewById<SwipeToLoadLayout>(R.id.mRefresh)?.setLoadingMore(false)
                getView()?.findViewById<SwipeToLoadLayout>(R.id.mRefresh)?.setLoadMoreEnabled(false)
            }
            else{
                // A non-empty page 1 replaces the adapter data and shows the header, and later
                // pages are appended.
                if (hisDataViewModel.pageLiveData.value != null && hisDataViewModel.pageLiveData.value == 1){
                    getView()?.findViewById<SwipeToLoadLayout>(R.id.mRefresh)?.setRefreshing(false)
                    getView()?.findViewById<ConstraintLayout>(R.id.emptyLayout)?.visibility = View.GONE
                    getView()?.findViewById<View>(R.id.hisTitleLine)?.visibility = View.VISIBLE
                    getView()?.findViewById<TextView>(R.id.hisTitle)?.visibility = View.VISIBLE
                    adapter?.setmData(items.toMutableList())
                }else{
                    getView()?.findViewById<SwipeToLoadLayout>(R.id.mRefresh)?.setLoadingMore(false)
                    adapter?.addDatas(items.toMutableList())
                }
                // A page with fewer items than the 10 per page used by loadPage is the last one.
                // For example, 7 items on page 3 are appended and load-more is turned off.
                if (items.size < 10) getView()?.findViewById<SwipeToLoadLayout>(R.id.mRefresh)?.setLoadMoreEnabled(false)
            }
        })
    }

    override fun initWeight(view: View) {
        initHighlightsList()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_highlights
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
