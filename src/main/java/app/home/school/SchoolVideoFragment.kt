/*
 * Lists school videos under a sort popup and a filter popup, and sends each list request through a
 * DocSchoolPresenter3. The presenter's answers reach this fragment through the DocSchoolView
 * callbacks, which forward them into an activity-scoped DocSchoolViewModel. Observers on that
 * model render the top list section and request pages. The sortOrder and category fields hold the
 * current sort and filter choices and are read by both request builders. initViewPager must run
 * before the presenter is built, because every view callback uses the lateinit liveViewModel.
 */
package app.home.school

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.presenter.course.DocSchoolPresenter2
import app.presenter.course.DocSchoolPresenter3
import app.presenter.course.DocSchoolView
import app.presenter.course.DocSchoolViewModel
import app.ui.adapter.DocSchoolAdapter
import app.ui.adapter.TitledPagerAdapter
import app.ui.adapter.UnitsCompactAdapter
import app.util.CommonUtils
import app.util.DialogHelper
import app.util.StatusBarUtils
import app.widget.decoration.DividerItemDecoration
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.activitys.home.SimpleActivity
import com.dalveren.hxhapp.activitys.video.VideoDetailActivity
import com.dalveren.hxhapp.base.BaseFragment
import com.dalveren.hxhapp.bean.DocSchoolItemBean
import com.dalveren.hxhapp.bean.UnitsBaseBean
import com.dalveren.hxhapp.interf.FragmentChangeLisener
import com.dalveren.hxhapp.interf.OnItemClicks
import kotlinx.android.synthetic.main.fragment_schoolvideo.*
import org.jetbrains.anko.startActivity

class SchoolVideoFragment : BaseFragment(), DocSchoolView, View.OnClickListener {
    private var fragmentListener: FragmentChangeLisener? = null
    private var presenter: DocSchoolPresenter3? = null
    private var sortAdapter: UnitsCompactAdapter<UnitsBaseBean>? = null
    private var filterAdapter: UnitsCompactAdapter<UnitsBaseBean>? = null
    /**
     * Filter code: 0 means all, and the request omits the parameter; the filter popup sets it to
     * 1, 2 or 3.
     */
    private var category = 0
    private var sortPopup: PopupWindow? = null
    private var filterPopup: PopupWindow? = null
    /**
     * Obtained with the activity as the ViewModelStoreOwner, so the instance outlives this
     * fragment's view and is the one every fragment of that activity gets for this class.
     */
    lateinit var liveViewModel: DocSchoolViewModel
    lateinit var fragments: MutableList<Fragment>
    lateinit var titleList: MutableList<String>
    lateinit var pagerAdapter: TitledPagerAdapter
    /**
     * The first entry gets the extra "1" argument, the same value the click handler writes into
     * isSelect for the chosen entry. The sort click handler matches on these labels, so a label
     * changed here must change there too.
     */
    private val sortItems= listOf(
            UnitsBaseBean("默认排序","1"),
            UnitsBaseBean("直播时间升序"),
            UnitsBaseBean("直播时间降序"),
            UnitsBaseBean("推荐排序"),
            UnitsBaseBean("播放量"),
            UnitsBaseBean("评分最高")
    )
    private val filterItems= listOf(
            UnitsBaseBean("所有","1"),
            UnitsBaseBean("备孕"),
            UnitsBaseBean("孕期"),
            UnitsBaseBean("育儿")
    )
    /**
     * Empty means default order; while it is empty the request builders leave out "sort".
     */
    private var sortOrder=""
    companion object {
        fun newInstance(bundle: Bundle?):SchoolVideoFragment{
            val fragment=SchoolVideoFragment()
            fragment.arguments=bundle
            return fragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_schoolvideo
    }

    override fun initWeight(view: View) {
        view_root?.setBackgroundResource(R.color.bg_home)
        // Sizes the spacer view to the real status bar height.
        val lp=v_statusbar.layoutParams
        lp.height= StatusBarUtils.getStatusBarHeight(mActivity)
        v_statusbar.layoutParams=lp

        back_img?.setOnClickListener(this)
        tv_search?.setOnClickListener(this)

        initSortViews()
        initViewPager()
        // the presenter registers itself through setPresenter
        DocSchoolPresenter3(mActivity,this)
    }

    private fun initViewPager() {
        // Hidden because only one page is added below, so there is nothing to switch between.
        mTable?.visibility= View.GONE
        fragments= ArrayList()
        titleList= ArrayList()
        titleList.add("精彩回顾")
        fragments.add(HighlightFragment.newInstance())
        pagerAdapter= TitledPagerAdapter(childFragmentManager,fragments,titleList)
        mViewPager.adapter=pagerAdapter
        mTable.setupWithViewPager(mViewPager)
        mViewPager.currentItem=0
        liveViewModel=ViewModelProvider(mActivity,ViewModelProvider.NewInstanceFactory()).get(DocSchoolViewModel::class.java)
        // Each emission rebuilds the top section from scratch through showLiveList.
        liveViewModel.schoolListData.observe(viewLifecycleOwner, object : Observer<List<DocSchoolItemBean>> {
            override fun onChanged(schoolList: List<DocSchoolItemBean>) {
                showLiveList(schoolList.toMutableList())
            }

        })
        // Each page value turns into a request for that page with the current sort and filter.
        liveViewModel.pageData.observe(viewLifecycleOwner, object : Observer<Int> {
            override fun onChanged(pageNo: Int) {
                Log.d(TAG,"getPageNo Observer getVideoList")
                requestVideoPage(pageNo)
            }
        })
    }

    /**
     * Builds a 10-item page request. With sortOrder "recommend", category 2 and page 1 it sends
     * pageSize=10, pageNo=1, sort=recommend, catagory=2, type=1, states="3", plus token only when
     * a login token exists.
     */
    private fun requestVideoPage(pageNo: Int){
        val params = mutableMapOf<String, Any>("pageSize" to 10, "pageNo" to pageNo)
        if (!TextUtils.isEmpty(CommonUtils.getLoginToken())) {
            params["token"] = CommonUtils.getLoginToken()
        }
        if(!TextUtils.isEmpty(sortOrder)){
            params["sort"]=sortOrder
        }
        if(category!=0){
            params["catagory"]=category
        }
        params["type"]=1
        params["states"]="3"
        presenter?.refreshDocSchool(params)
    }

    private fun showLiveList(schoolList: List<DocSchoolItemBean>?){
        // Clearing first means an empty or null list leaves the section empty rather than showing
        // stale items.
        topGroup?.removeAllViews()
        if(schoolList==null||schoolList.isEmpty()){
            return
        }
        // Inflated without a parent, so layout_* attributes on the layout root are not applied
        // when it is added.
        val root =LayoutInflater.from(mActivity).inflate(R.layout.viewgroup_school_topvideo, null)
        topGroup?.addView(root)
        root.findViewById<TextView>(R.id.tv_title).text="直播"
        // Tapping an item opens the detail screen with that item's id.
        val adapter= DocSchoolAdapter(mActivity,schoolList,false,true, listener = object : OnItemClicks<DocSchoolItemBean> {
            override fun invoke(item: DocSchoolItemBean, position: Int) {
                mActivity.startActivity<VideoDetailActivity>("id" to item.id)
            }

        })
        with(root.findViewById<RecyclerView>(R.id.docListv)) {
            val manager = LinearLayoutManager(mActivity)
            manager.orientation = LinearLayoutManager.VERTICAL
            layoutManager = manager
            this.adapter = adapter
            val itemline= DividerItemDecoration(Color.rgb(242,242,242),2,10,10)
            itemline.setShowFirstDivider(false)
            itemline.setShowLastDivider(false)
            this.addItemDecoration(itemline)
        }
        // The "more" entry is hidden for this section.
        root.findViewById<View>(R.id.docMore).visibility=View.GONE
    }

    override fun showDocSchools(docSchools: List<DocSchoolItemBean>) {
        liveViewModel.setRecommendedSchools(docSchools)
    }

    /**
     * Success and failure (showLoading) take the same two steps, so either way the page is reset
     * to 1; failure just stores an empty list.
     */
    override fun appendDocSchools(docSchools: List<DocSchoolItemBean>) {
        liveViewModel.setSchoolList(docSchools)
        Log.d(TAG,"getLivesListSuccess setPageNo")
        liveViewModel.setPage(1)
    }

    override fun hideLoading() {
        liveViewModel.setRecommendedSchools(ArrayList())
    }

    override fun showLoading() {
        liveViewModel.setSchoolList(ArrayList())
        Log.d(TAG,"getLivesListFailed setPageNo")
        liveViewModel.setPage(1)
    }

    /**
     * A null presenter is ignored. Any DocSchoolPresenter2 that is not a DocSchoolPresenter3 makes
     * the cast throw ClassCastException. A non-null one starts the first full load at once.
     */
    override fun setPresenter(presenter: DocSchoolPresenter2?) {
        if(presenter!=null){
            this.presenter= presenter as DocSchoolPresenter3
            requestAllVideos()
        }
    }

    private fun initSortViews() {
        sortTv1?.text="默认排序"
        sortTv2?.text="筛选"
        sortLay1?.setOnClickListener(this)
        sortLay2?.setOnClickListener(this)
        // toMutableList copies the list but not the beans, so the isSelect changes made on
        // sortItems below also reach the adapter's items.
        sortAdapter= UnitsCompactAdapter(mActivity,sortItems.toMutableList(),
                object : OnItemClicks<UnitsBaseBean>{
                    override fun invoke(item: UnitsBaseBean, position: Int) {
                        // An unmatched label leaves sortOrder as it was.
                        when(item.unitsName) {
                            "默认排序" -> sortOrder = ""
                            "推荐排序" -> sortOrder = "recommend"
                            "播放量" -> sortOrder = "pageviews"
                            "直播时间降序" -> sortOrder = "liveDateDrop"
                            "直播时间升序" -> sortOrder = "liveDateRise"
                            "评分最高" -> sortOrder = "score "
                        }
                        sortPopup?.dismiss()
                        applySortState(false,sortTv1,sortImg1)
                        sortTv1.text=item.unitsName
                        // Reloads with the new sortOrder before the check marks are updated.
                        requestAllVideos()
                        // Marks only the tapped label as selected and clears every other one,
                        // matching by name.
                        for(bean in sortItems){
                            if(bean.unitsName==item.unitsName){
                                bean.isSelect="1"
                            }else{
                                bean.isSelect="0"
                            }
                        }
                        sortAdapter?.notifyDataSetChanged()
                    }
                })
        filterAdapter= UnitsCompactAdapter(mActivity,filterItems.toMutableList(),
                object : OnItemClicks<UnitsBaseBean>{
                    override fun invoke(item: UnitsBaseBean, position: Int) {
                        // Maps each filter label to its category code; an unmatched label keeps
                        // the old code.
                        when(item.unitsName) {
                            "所有" -> category = 0
                            "备孕" -> category = 1
                            "孕期" -> category = 2
                            "育儿" -> category = 3
                        }
                        filterPopup?.dismiss()
                        applySortState(false,sortTv2,sortImg2)
                        sortTv2.text=item.unitsName
                        requestAllVideos()
                        for(bean in filterItems){
                            if(bean.unitsName==item.unitsName){
                                bean.isSelect="1"
                            }else{
                                bean.isSelect="0"
                            }
                        }
                        filterAdapter?.notifyDataSetChanged()
                    }
                })
        // Both popups are built once, 30 px narrower than the screen, and are only shown or
        // dismissed afterwards.
        sortPopup = DialogHelper.showListPopup(mActivity, CommonUtils.getWidthPixels(mActivity) - 30, 0,sortAdapter)
        filterPopup = DialogHelper.showListPopup(mActivity, CommonUtils.getWidthPixels(mActivity) - 30, 0,filterAdapter)
        // Runs on any dismissal, whether from a selection, a second tap or a touch outside, so the
        // arrow and window dimming are always restored.
        sortPopup?.setOnDismissListener(object : PopupWindow.OnDismissListener {
            override fun onDismiss() {
                applySortState(false,sortTv1,sortImg1)
            }
        })
        filterPopup?.setOnDismissListener(object : PopupWindow.OnDismissListener {
            override fun onDismiss() {
                applySortState(false,sortTv2,sortImg2)
            }
        })
    }

    /**
     * true shows the open state: an up arrow, highlighted text and the window dimmed to 0.7 alpha.
     * false restores the down arrow, black text and full alpha.
     */
    private fun applySortState(isopen: Boolean, view: TextView, img:ImageView) {
        if (isopen) {
            img.setImageResource(R.drawable.ic_up)
            view.setTextColor(ContextCompat.getColor(mActivity, R.color.bg_home))
        } else {
            img.setImageResource(R.drawable.ic_down)
            view.setTextColor(ContextCompat.getColor(mActivity, R.color.black))
        }
        backgroundAlpha(if (isopen) 0.7f else 1.0f)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host must implement FragmentChangeLisener, or this cast throws ClassCastException.
        fragmentListener = context as FragmentChangeLisener
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        // Below API 23 this overload also assigns the listener from the activity.
        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.M){
            fragmentListener=activity as FragmentChangeLisener
        }
    }

    /**
     * 点击事件
     */
    override fun onClick(v: View?) {
        // With a listener, navigation stays inside the host; without one, the activity is closed.
        if(v==back_img){
            if(fragmentListener!=null){
                fragmentListener?.let {
                    it.backLastPage()
                }
            }else{
                mActivity.finishAfterTransition()
            }
        }else if(v==tv_search){
            if(fragmentListener!=null){
                val bundle=Bundle()
                bundle.putString("style","SchoolVideo")
                bundle.putString("todo","search")
                bundle.putString("type","1")
                fragmentListener?.let { it.startNewPage(CourseSearchFragment.newInstance(bundle),bundle) }
            }else{
                mActivity.startActivity<SimpleActivity>("style" to "SchoolVideo", "todo" to "search", "type" to "1")
            }
        }else if(v==sortLay1){
            // Acts as a toggle. If the popup is null, the comparison is false, the else branch
            // runs, and the safe call does nothing.
            if (sortPopup?.isShowing == false) {
                sortPopup?.showAsDropDown(sortLay1)
                applySortState(true,sortTv1,sortImg1)
            } else {
                sortPopup?.dismiss()
            }
        }else if(v==sortLay2){
            if (filterPopup?.isShowing == false) {
                filterPopup?.showAsDropDown(sortLay1)
                applySortState(true,sortTv2,sortImg2)
            } else {
                filterPopup?.dismiss()
            }
        }
    }

    /**
     * Loads one 100-item page with states "2,4" through loadDocSchool. With category 3 and a token
     * it sends pageSize=100, pageNo=1, token, catagory=3, type=1, sort="typeState", states="2,4".
     */
    private fun requestAllVideos(){
        val params = mutableMapOf<String, Any>("pageSize" to 100, "pageNo" to 1)
        if (!TextUtils.isEmpty(CommonUtils.getLoginToken())) {
            params["token"] = CommonUtils.getLoginToken()
        }
        if(!TextUtils.isEmpty(sortOrder)){
            params["sort"]=sortOrder
        }
        if(category!=0){
            params["catagory"]=category
        }
        params["type"]=1
        params["sort"]="typeState"
        params["states"]="2,4"
        presenter?.loadDocSchool(params)
    }

    override fun initViews(view: View?) {

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
