/*
 * Shows the free-clinic screen: a list of running clinics fetched as type 1 in one request of up
 * to 100 items, above a one-tab pager that holds HighlightsFragment for the paged type 2 list.
 * Both fragments get the same FreeClinicViewModel from the host activity, so page numbers, list
 * results, error text and item selections pass between them through its LiveData. Loading starts
 * once setPresenter receives a presenter. showClinicItems or showClinicError then posts page 1,
 * whose observer calls loadPage, and HighlightsFragment posts the later page numbers. Detail pages
 * open through FragmentChangeLisener when the host provides one, otherwise through SimpleActivity.
 */
package app.cylevia.ui

import android.app.Activity
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.consult.FreeClinicItemPresenter
import app.consult.FreeClinicListPresenter
import app.consult.FreeClinicListView
import app.consult.FreeClinicViewModel
import app.ui.adapter.ClinicItemAdapter
import app.ui.adapter.TitledPagerAdapter
import app.util.CommonUtils
import app.util.StatusBarUtils
import com.google.android.material.tabs.TabLayout
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.activitys.home.SimpleActivity
import com.dalveren.hxhapp.base.BaseFragment
import com.dalveren.hxhapp.bean.FreeClinicItemBean
import com.dalveren.hxhapp.interf.FragmentChangeLisener
import com.dalveren.hxhapp.interf.OnItemClicks
import org.jetbrains.anko.internals.AnkoInternals

class AdmCreateOrderPages: BaseFragment(), FreeClinicListView {

    companion object {
        @JvmStatic
        fun newInstance(bundle: Bundle?) =
            AdmCreateOrderPages().apply{
                arguments = bundle
            }
    }

    /**
     * Set in onAttach from the host. Whether it is null decides if detail pages open inside the
     * host or as a separate SimpleActivity.
     */
    private var listener: FragmentChangeLisener ?= null
    private var presenter: FreeClinicItemPresenter? = null

    /**
     * Click handler for the running list. With a listener it pushes a FreeClinicDetailFragment
     * carrying freeClinicId, otherwise it starts SimpleActivity with style ClinicDetail and the
     * same id.
     */
    private val itemClickListener: OnItemClicks<FreeClinicItemBean> = object : OnItemClicks<FreeClinicItemBean> {
        override operator fun invoke(item: FreeClinicItemBean, position: Int) {
            if (this@AdmCreateOrderPages.listener != null) {
                val bundle = Bundle()
                bundle.putString("freeClinicId",item.freeClinicId)
                this@AdmCreateOrderPages.listener?.startNewPage(FreeClinicDetailFragment.create(bundle), bundle)
            } else
                AnkoInternals.internalStartActivity(this@AdmCreateOrderPages.mActivity, SimpleActivity::class.java,
                    arrayOf("style" to "ClinicDetail", "freeClinicId" to item.freeClinicId))
        }
    }

    private var adapter:ClinicItemAdapter?=null

    private lateinit var fragments: MutableList<Fragment>// 页面列表
    private lateinit var titleList:MutableList<String>// tab名的列表
    private lateinit var pagerAdapter: TitledPagerAdapter// viewpager的适配器

    /**
     * Scoped to the activity, so HighlightsFragment gets this same instance and sees everything
     * posted here.
     */
    private lateinit var hisDataViewModel: FreeClinicViewModel


    /**
     * Running clinics arrived: show the header area, fill the list, publish the data and post page
     * 1 so the pageLiveData observer requests the first page of highlights.
     */
    override fun showClinicItems(data: List<FreeClinicItemBean>) {
        getView()?.findViewById<ConstraintLayout>(R.id.appBarCons)?.visibility = View.VISIBLE
        adapter?.setmData(data)
        hisDataViewModel.postList(data)
        hisDataViewModel.postPage(1)
    }

    override fun showMoreClinicItems(data: List<FreeClinicItemBean>) {
        hisDataViewModel.postSecondList(data)
    }

    /**
     * On failure the header is hidden and an empty list is published, but page 1 is still posted,
     * so the highlights list loads anyway.
     */
    override fun showClinicError(error: String) {
        getView()?.findViewById<ConstraintLayout>(R.id.appBarCons)?.visibility = View.GONE
        hisDataViewModel.postList(ArrayList())
        hisDataViewModel.postPage(1)
    }

    /**
     * An empty second list makes HighlightsFragment stop loading more, and the error text is what
     * its empty view reads from messageLiveData.
     */
    override fun showMoreClinicError(error: String) {
        hisDataViewModel.postSecondList(ArrayList())
        hisDataViewModel.postMessage(error)
    }

    /**
     * Builds a type 2 request sorted by ascending start date with 10 items per page, the same 10
     * that HighlightsFragment uses to detect the last page. The token is added only when it is
     * non-empty, and nothing is sent until a presenter is set.
     */
    private fun loadPage(page: Int){
        val params = mutableMapOf<String,Any>(
            "source" to "mom",
            "type" to "2",
            "sort" to "startDateAsc",
            "pageNo" to page,
            "pageSize" to 10
        )
        if (!TextUtils.isEmpty(CommonUtils.getLoginToken()))
            params["token"] = CommonUtils.getLoginToken()!!
        this.presenter?.loadItems(params)
    }

    /**
     * Fetches running clinics in a single refresh of page 1 with up to 100 items, so this list has
     * no paging.
     */
    private fun loadRunningClinics() {
        val params = mutableMapOf<String,Any>(
            "source" to "mom",
            "type" to "1",
            "sort" to "startDateAsc",
            "pageNo" to 1,
            "pageSize" to 100
        )
        if (!TextUtils.isEmpty(CommonUtils.getLoginToken()))
            params["token"] = CommonUtils.getLoginToken()!!
        this.presenter?.refreshItems(params)
    }

    /**
     * The running-clinic adapter starts empty with a vertical layout and is filled later by
     * showClinicItems.
     */
    private fun initRunningList() {
        getView()?.findViewById<TextView>(R.id.runningTitle)?.text = "正在进行"
        adapter = ClinicItemAdapter(this.mActivity, mutableListOf(),itemClickListener)
        var adapter1 = ClinicItemAdapter(this.mActivity, mutableListOf(),itemClickListener)
        val layoutManager = LinearLayoutManager(this.mActivity)
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL)
        getView()?.findViewById<RecyclerView>(R.id.runningList)?.layoutManager = layoutManager
        getView()?.findViewById<RecyclerView>(R.id.runningList)?.adapter = adapter
    }

    /**
     * hisDataViewModel is assigned before the presenter is created, because showClinicItems and
     * the other view callbacks use it.
     */
    override fun initWeight(view: View) {
        setStatusBarHeight(StatusBarUtils.getStatusBarHeight(mActivity))
        getView()?.findViewById<TextView>(R.id.tv_title)?.text = "义诊"
        getView()?.findViewById<ImageView>(R.id.back_img)?.visibility = View.VISIBLE
        // Back returns to the previous page in the host when a listener exists, otherwise it
        // finishes the activity.
        getView()?.findViewById<ImageView>(R.id.back_img)?.setOnClickListener {
            if (this.listener != null){
                this.listener?.backLastPage()
            }else
                this.mActivity.finishAfterTransition()
        }
        getView()?.findViewById<LinearLayout>(R.id.view_root)?.setBackgroundColor(ContextCompat.getColor(this.
        mActivity,R.color.color_theme_blue))
        initRunningList()
        initTabs()

        hisDataViewModel = ViewModelProvider(mActivity, ViewModelProvider.NewInstanceFactory()).get(
            FreeClinicViewModel::class.java)
        // Detail selections posted by HighlightsFragment arrive here. In the listener branch the
        // value is reset to null afterwards, so the stored selection is skipped by the let when it
        // is observed again later.
        hisDataViewModel.detailLiveData.observe(viewLifecycleOwner, Observer { detail ->
            detail?.let {
                if (this.listener != null){
                    val bundle = Bundle()
                    bundle.putString("freeClinicId",it.freeClinicId)
                    this.listener?.startNewPage(FreeClinicDetailFragment.create(bundle), bundle)
                    hisDataViewModel.postDetail(null)
                }else
                    AnkoInternals.internalStartActivity(this.mActivity, SimpleActivity::class.java,
                        arrayOf("style" to "ClinicDetail", "freeClinicId" to it.freeClinicId))
            }
        })
        // Each page number posted, whether by showClinicItems or by HighlightsFragment.onLoadMore,
        // triggers loadPage for that page.
        hisDataViewModel.pageLiveData.observe(viewLifecycleOwner, Observer<Int> { page ->
            loadPage(page)
        })

        // The new instance is not kept here. this.presenter is set only through setPresenter.
        FreeClinicItemPresenter(this.mActivity,this)
    }

    /**
     * Builds a single-page pager holding HighlightsFragment, and the tab strip is hidden because
     * there is only one page.
     */
    private fun initTabs() {
        getView()?.findViewById<HorizontalScrollView>(R.id.mTable)?.visibility = View.GONE

        fragments = ArrayList()
        titleList = ArrayList()
        titleList.add("相关视频")
        fragments.add(HighlightsFragment.newInstance())

        // childFragmentManager ties the highlights page to this fragment's lifecycle.
        pagerAdapter = TitledPagerAdapter(childFragmentManager, fragments, titleList)

        // These lookups use !!, so a layout without the pager or tab views fails here.
        getView()?.findViewById<ViewPager>(R.id.mViewPager)!!.adapter = pagerAdapter
        getView()?.findViewById<TabLayout>(R.id.mTable)!!.setupWithViewPager(getView()?.findViewById(R.id.mViewPager))
        getView()?.findViewById<ViewPager>(R.id.mViewPager)!!.currentItem = 0
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_free_clinic_center
    }

    override fun initViews(view: View?) {

    }

    /**
     * The host context is cast to FragmentChangeLisener.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = context as FragmentChangeLisener
    }

    /**
     * Keeps the presenter and requests running clinics right away. A null argument is ignored.
     */
    override fun setPresenter(presenter: FreeClinicListPresenter?) {
        if (presenter != null) {
            this.presenter = presenter as FreeClinicItemPresenter
            loadRunningClinics()
        }
    }

    // SDK 23 以下在此从 Activity 获取监听
    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)listener = activity as FragmentChangeLisener
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

}
