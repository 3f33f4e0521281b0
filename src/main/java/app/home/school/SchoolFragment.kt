/*
 * Shows a school course page made of a banner on top and stacked course list sections below,
 * driven by a DocSchoolPresenter through HomeView callbacks. Once the presenter is set, banners
 * are requested; showing them (or finding none) starts the type-1 course load, and appending those
 * results adds a section and then starts the type-0 load, whose results add a second section. Each
 * section inflates its own RecyclerView inside mListGroup, so sections pile up in arrival order
 * until resetCourseList clears them. Navigation goes through the host's FragmentChangeLisener when
 * present, otherwise through SimpleActivity.
 */
package app.home.school

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.ui.adapter.DocSchoolAdapter
import app.presenter.course.DocSchoolPresenter
import app.presenter.course.HomePresenter
import app.presenter.course.HomeView
import app.util.AppHelper
import app.util.CommonUtils
import app.util.BarcodeUtils
import app.util.StatusBarUtils
import com.dalveren.hxhapp.widget.banner.BaseBannerAdapter
import app.widget.decoration.DividerItemDecoration
import com.dalveren.hxhapp.interf.Refreshable

import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.activitys.home.SimpleActivity
import com.dalveren.hxhapp.activitys.video.VideoDetailActivity
import com.dalveren.hxhapp.base.BaseFragment
import com.dalveren.hxhapp.bean.ADbean
import com.dalveren.hxhapp.bean.DocSchoolItemBean
import com.dalveren.hxhapp.interf.FragmentChangeLisener
import com.dalveren.hxhapp.interf.OnItemClicks
import com.dalveren.hxhapp.widget.translucent.TranslucentScrollView

import kotlinx.android.synthetic.main.base_list_with_head_nostatusbar.*

import org.jetbrains.anko.startActivity

class SchoolFragment : BaseFragment(), TranslucentScrollView.OnTranslucentChangedListener,
    HomeView {


  override fun initViews(view: View?) {}


  override fun initWeight(view: View) {
    actionbar.setClickListeners(true, null)
    // Banner spans the full display width at a fixed 130 dp height, so the pull-zoom view set
    // below starts from that size.
    card_banner.layoutParams =
            LinearLayout.LayoutParams(CommonUtils.getDisplayMetrics2(mActivity).widthPixels,  CommonUtils.dpToPx(130, mActivity))
    // actionbar
    actionbar.resetBackground()
    actionbar.setStatusBarHeight(StatusBarUtils.getStatusBarHeight(mActivity))
    actionbar.setSearchEditHint("搜索课程名")
    actionbar.setLeftViewVisiable(View.VISIBLE)

    // A null action is the search bar tap and opens the course search with type "2"; "back" leaves
    // the page; any other action string is ignored.
    actionbar?.setClickListeners(true, object : Refreshable {
      override fun onAction(action: String?) {
        if (action == null) {
          if (listener != null) {
            val bundle = Bundle()
            bundle.putString("style", "SchoolVideo")
            bundle.putString("todo", "search")
            bundle.putString("type", "2")
            listener?.startNewPage(CourseSearchFragment.newInstance(bundle), bundle)
          } else {
            mActivity.startActivity<SimpleActivity>("style" to "SchoolVideo",
                    "todo" to "search", "type" to "2")
          }
        } else if (TextUtils.equals(action, "back")) {
          if (listener != null) {
            listener?.backLastPage()
          } else {
            mActivity.finishAfterTransition()
          }
        }
      }
    })

    mScrollView.setTranslucentChangedListener(this)
    mScrollView.setTransColor(ContextCompat.getColor(mActivity, R.color.white))
    // The title bar's colour change is tied to scroll distance, with 50 dp and 300 dp passed as
    // the two distances.
    mScrollView.setTitleBar(actionbar,
            ContextCompat.getColor(mActivity, R.color.white),
            CommonUtils.dpToPx(50, mActivity),
            CommonUtils.dpToPx(300, mActivity))
    mScrollView.setPullZoomView(card_banner)
    actionbar?.background = ContextCompat.getDrawable(mActivity, R.color.white)

    presenter = DocSchoolPresenter(mActivity, this)

  }

  override fun getLayoutId(): Int {
    return R.layout.base_list_with_head_nostatusbar
  }

  companion object {

    fun newInstance(bundle: Bundle?): SchoolFragment {
      val fragment = SchoolFragment()
      fragment.arguments = bundle
      return fragment
    }
  }


  private var listener: FragmentChangeLisener? = null

  var bannerAdapter: BaseBannerAdapter<ADbean>? = null

  internal var presenter: DocSchoolPresenter? = null

  class SchoolBannerAdapter(private val list: List<ADbean>?, list1: List<ADbean>?) : BaseBannerAdapter<ADbean>(list1){
    override fun hideBannerTitle(tv: TextView, bannerModel: ADbean) {
      tv.visibility = View.GONE
    }
    override fun loadBannerImage(imageView: ImageView, bannerModel: ADbean) {
      BarcodeUtils.loadUrlImageWithTransform(imageView.context, BarcodeUtils.fullUrl(bannerModel.yunBaoFile.miniImageUrl),
              imageView, 5)
    }
  }


  /**
   * The incoming presenter is cast to DocSchoolPresenter, so any other HomePresenter type throws
   * here; a null presenter is ignored and nothing loads.
   */
  override fun setPresenter(presenter: HomePresenter?) {
    if (presenter != null) {
      this.presenter = presenter as DocSchoolPresenter?
      this.presenter?.loadBanners("motherCourse")
    }

  }

  /**
   * Loading the type-0 list is triggered from this callback as well as from appendDocSchools.
   */
  override fun showLoading() {
    loadCourses(0)
  }
  /**
   * With no banners the banner card is hidden, but the course chain still starts with the type-1
   * load.
   */
  override fun showEmpty() {
    card_banner?.visibility = View.GONE
    loadCourses(1)
  }

  override fun hideLoading() {

  }

  override fun onTranslucentChanged(transAlpha: Int) {
  }

  /**
   * Both requests always ask for page 1. The token is added only when logged in. Type 1 asks for 3
   * items filtered by states "2,3,4" and sorted by "typeState" via loadSchoolList; any other type
   * asks for 5 items via loadOtherSchools.
   */
  fun loadCourses(type : Int){
    var param = mutableMapOf<String, Any>("pageNo" to 1)
    if (!TextUtils.isEmpty(CommonUtils.getLoginToken())) {
      param["token"] = CommonUtils.getLoginToken()
    }
    param["type"] = type
    if(type == 1){
    param["pageSize"] = "3"
    param["states"] = "2,3,4"
      param["sort"] = "typeState"
      presenter?.loadSchoolList(param)
    }else{
      param["pageSize"] = "5"
      presenter?.loadOtherSchools(param)
    }
  }

  override fun showBanners(list: List<ADbean>) {
    card_banner?.visibility = View.VISIBLE
    setupBanner(list)
    loadCourses(1)
  }

  /**
   * The same list is passed twice; only the second argument reaches BaseBannerAdapter.
   */
  fun setupBanner(b: List<ADbean>?) {
    bannerAdapter = SchoolBannerAdapter(b, b)
    mBanner?.setBannerAdapter(bannerAdapter)
    mBanner?.setOnBannerItemClickListener {
      // The click position indexes the list given here, so it must match the adapter's list and be
      // non-null.
      AppHelper.getInstance().handleLink(mActivity, b!![it].link)
    }
  }
  /**
   * The type-1 section is added before the type-0 request is sent, which keeps it above the type-0
   * section.
   */
  override fun appendDocSchools(list: List<DocSchoolItemBean>) {
    addCourseSection(list.toMutableList(), 1)
    loadCourses(0)
  }

  override fun showDocSchools(list: List<DocSchoolItemBean>) {
    addCourseSection(list.toMutableList(), 0)
  }

  /**
   * A null list adds nothing; an empty list still adds a titled section with no rows.
   */
  fun addCourseSection(list: MutableList<DocSchoolItemBean>?,type :Int) {
     if(list == null){
       return
     }
    val headerView = LayoutInflater.from(mActivity).inflate(R.layout.layout_course_list_item, null)
    mListGroup?.addView(headerView)
    val titleView = headerView.findViewById<TextView>(R.id.mTitle)
    titleView.text = if(type==1) "直播" else "点播"
    val mAdapter = DocSchoolAdapter(mActivity, list,false, true, object : OnItemClicks<DocSchoolItemBean> {
      override fun invoke(item: DocSchoolItemBean, i: Int) {
        mActivity.startActivity<VideoDetailActivity>(
                "id" to item.id
        )
      }
    })
    val mRecyclerView = headerView.findViewById<RecyclerView>(R.id.docListv)
    val mLayoutManager = LinearLayoutManager(mActivity)
    mLayoutManager.orientation = LinearLayoutManager.VERTICAL
    mRecyclerView.layoutManager = mLayoutManager
    mRecyclerView.adapter = mAdapter
    //自定义分割线
    val divider = DividerItemDecoration(Color.rgb(242,242,242),2,10,10)
    divider.setShowFirstDivider(false)
    divider.setShowLastDivider(false)

    mRecyclerView.addItemDecoration(divider)

    // "More" opens the type-specific list: SchoolVideoFragment for type 1, CourseSearchFragment
    // otherwise, with the matching style string.
    headerView.findViewById<View>(R.id.mMore).setOnClickListener {
      val bundle  = Bundle()
      bundle.putString("style", if(type==1) "SchoolLive" else "SchoolVideo")
      if(listener != null){
        listener?.startNewPage(if(type==1) SchoolVideoFragment.newInstance(bundle) else CourseSearchFragment.newInstance(bundle), bundle)
      }else
      mActivity.startActivity<SimpleActivity>(
              "style" to if(type==1) "SchoolLive" else "SchoolVideo"
      )
    }
  }

  fun resetCourseList() {
    // Removing all sections first prevents duplicates, since reloading banners restarts the whole
    // section chain.
    mListGroup?.removeAllViews()
    presenter?.loadBanners("motherCourse")
  }

  override fun onAttach(activity: Activity) {
    super.onAttach(activity)
    // On devices below API 23 the Context overload may not be called, so the listener is taken
    // from the Activity here.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
      listener = activity as FragmentChangeLisener
    }
  }

  override fun onAttach(context: Context) {
    super.onAttach(context)
    // The host must implement FragmentChangeLisener, otherwise this cast throws.
    listener = context as FragmentChangeLisener
  }

  override fun onDestroyView() {
    // The presenter is stopped before the view is torn down, before later callbacks could touch
    // views that are being removed.
    presenter?.stop()
    super.onDestroyView()
  }
}
