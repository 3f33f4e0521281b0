package app.home.school

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.presenter.course.DocSchoolPresenter2
import app.presenter.course.DocSchoolPresenter3
import app.presenter.course.DocSchoolView
import app.ui.adapter.DocSchoolAdapter
import app.ui.adapter.UnitsCompactAdapter
import app.util.CommonUtils
import app.util.DialogHelper
import app.util.StatusBarUtils
import app.util.ToastUtil
import app.widget.decoration.DividerItemDecoration
import com.aspsine.swipetoloadlayout.OnLoadMoreListener
import com.aspsine.swipetoloadlayout.OnRefreshListener
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.activitys.video.VideoDetailActivity
import com.dalveren.hxhapp.base.BaseFragment
import com.dalveren.hxhapp.bean.DocSchoolItemBean
import com.dalveren.hxhapp.bean.UnitsBaseBean
import com.dalveren.hxhapp.interf.FragmentChangeLisener
import com.dalveren.hxhapp.interf.OnItemClicks
import kotlinx.android.synthetic.main.fragment_course_search.*
import org.jetbrains.anko.startActivity

/**
 * 课程搜索页
 */
class CourseSearchFragment : BaseFragment(), View.OnClickListener, OnRefreshListener,
  OnLoadMoreListener, DocSchoolView {
  companion object {
    fun newInstance(bundle: Bundle?): CourseSearchFragment {
      var fragment = CourseSearchFragment()
      fragment.arguments = bundle
      return fragment
    }
  }

  /**
   * Set from the host in onAttach; when it is null, the back button finishes the activity instead.
   */
  var fragmentChangeLisener: FragmentChangeLisener? = null
  private var presenter: DocSchoolPresenter3? = null
  private var docAdapter: DocSchoolAdapter? = null
  private var sortAdapter: UnitsCompactAdapter<UnitsBaseBean>? = null
  private var filterAdapter: UnitsCompactAdapter<UnitsBaseBean>? = null
  /**
   * An empty or null value sends no "sort" parameter.
   */
  private var sortKey: String? = null
  /**
   * 0 means all categories and sends no "catagory" parameter; 1 to 3 are sent as they are.
   */
  private var filterType: Int = 0
  private var sortPopup: PopupWindow? = null
  private var filterPopup: PopupWindow? = null
  private val sortUnits = listOf(
    UnitsBaseBean("默认排序", "1"), UnitsBaseBean("推荐排序"), UnitsBaseBean("播放量"), UnitsBaseBean("评分最高")
  )
  private val filterUnits = listOf(
    UnitsBaseBean("所有", "1"), UnitsBaseBean("备孕"), UnitsBaseBean("孕期"), UnitsBaseBean("育儿")
  )

  /**
   * Only the value "search" changes start-up, opening the search box instead of loading the list.
   */
  private var todo = ""
  /**
   * An empty keyword means plain list mode; a non-empty one routes refresh and load more through
   * searchCourses.
   */
  private var keyword = ""
  private var type = "0"
  /**
   * One-based page index sent as pageNo; 1 also tells the result callbacks to replace the list
   * rather than append.
   */
  private var pageNo = 1

  override fun getLayoutId(): Int {
    return R.layout.fragment_course_search
  }

  override fun initViews(view: View?) {
  }

  override fun initWeight(view: View) {
    view_root?.setBackgroundResource(R.color.main_color)
    // Sizes the spacer view to the status bar height so the content starts below it.
    var layoutParam = v_statusbar.layoutParams
    layoutParam.height = StatusBarUtils.getStatusBarHeight(mActivity)
    v_statusbar.layoutParams = layoutParam
    back_img?.setOnClickListener(this)
    tv_search?.setOnClickListener(this)
    emptyLayout?.setOnClickListener(this)
    if (arguments != null) {
      todo = arguments?.getString("todo") ?: ""
      // If the bundle lacks "type", type becomes empty rather than keeping "0", and searchCourses
      // then sends an empty type.
      type = arguments?.getString("type") ?: ""
    }
    initSearchInput()
    // Tapping a course opens VideoDetailActivity with the course id as the "id" extra.
    docAdapter = DocSchoolAdapter(mActivity, arrayListOf(), true, true, object : OnItemClicks<DocSchoolItemBean> {
      override fun invoke(item: DocSchoolItemBean, position: Int) {
        mActivity.startActivity<VideoDetailActivity>("id" to item.id)
      }

    })
    val linearLayoutManager = LinearLayoutManager(mActivity)
    linearLayoutManager.orientation = RecyclerView.VERTICAL
    swipe_target?.layoutManager = linearLayoutManager
    //装载适配器
    swipe_target.adapter = docAdapter
    //设置RecyclerView分隔线
    val divider = DividerItemDecoration(Color.rgb(242, 242, 242), 2, 10, 10)
    divider.setShowFirstDivider(false)
    divider.setShowLastDivider(false)
    swipe_target.addItemDecoration(divider)
    // Load more stays off until a full page of results turns it on in showDocSchools or
    // appendDocSchools.
    mRefresh?.isLoadMoreEnabled = false
    //设置刷新监听
    mRefresh?.setOnRefreshListener(this)
    mRefresh?.setOnLoadMoreListener(this)
    initSortViews()
    // The new presenter is not kept here; the field is filled only when setPresenter receives it.
    DocSchoolPresenter3(mActivity, this)
  }

  private fun initSearchInput() {
    edit_search.setOnEditorActionListener(object : TextView.OnEditorActionListener {
      override fun onEditorAction(view: TextView, actionId: Int, event: KeyEvent?): Boolean {
        // Only action id 3 starts a search; a blank or whitespace-only query shows a toast and
        // sends nothing.
        if (actionId == 3) {
          if (!TextUtils.isEmpty(view.text.trim().toString())) {
            keyword = view.text.trim().toString()
            pageNo = 1
            searchCourses(keyword)
          } else {
            ToastUtil.showBottomShort("请输入课程名")
          }
        }
        // Runs for every editor action, so focus and keyboard are dropped even when no search
        // starts; returning false leaves the event unconsumed.
        edit_search.clearFocus()
        hideSystemKeyboard()
        return false
      }
    })
    edit_search?.addTextChangedListener(object : TextWatcher {
      override fun afterTextChanged(s: Editable?) {
        //如果编辑框内容为空
        if (s?.length == 0) {
          keyword = ""
          pageNo = 1
        }
      }

      override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
      }

      override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
      }

    })
  }

  /**
   * 筛选条件事件处理
   */
  private fun initSortViews() {
    sortLay1?.setOnClickListener(this)
    sortLay2?.setOnClickListener(this)
    sortTv1?.text = "默认排序"
    sortTv2?.text = "筛选"
    // The adapter gets a new list holding the same bean objects, so the isSelect flags set below
    // on sortUnits are what it displays.
    sortAdapter =
      UnitsCompactAdapter(mActivity, sortUnits.toMutableList(), object : OnItemClicks<UnitsBaseBean> {
        override fun invoke(item: UnitsBaseBean, position: Int) {
          // Maps the visible label to the request key; for example, picking the play-count item
          // gives sortKey "pageviews", while the default item gives an empty key and no sort
          // parameter.
          when (item.unitsName) {
            "默认排序" -> {
              sortKey = ""
            }
            "播放量" -> {
              sortKey = "pageviews"
            }
            "评分最高" -> {
              sortKey = "score "
            }
            "推荐排序" -> {
              sortKey = "recommend"
            }
          }
          sortPopup?.dismiss()
          updateSortArrow(false, sortTv1, sortImg1)
          sortTv1.text = item.unitsName
          // Reloads from page 1 in the current mode (list or search) with the new sort applied.
          onRefresh()
          for (bean in sortUnits) {
            if (bean.unitsName == item.unitsName) {
              bean.isSelect = "1"
            } else {
              bean.isSelect = "0"
            }
          }
          sortAdapter?.notifyDataSetChanged()
        }
      })
    filterAdapter =
      UnitsCompactAdapter(mActivity, filterUnits.toMutableList(), object : OnItemClicks<UnitsBaseBean> {
        override fun invoke(item: UnitsBaseBean, position: Int) {
          // For example, picking the third item sets filterType to 2, sent as catagory=2; the
          // first item resets it to 0.
          when (item.unitsName) {
            "所有" -> {
              filterType = 0
            }
            "孕期" -> {
              filterType = 2
            }
            "育儿" -> {
              filterType = 3
            }
            "备孕" -> {
              filterType = 1
            }
          }
          filterPopup?.dismiss()
          updateSortArrow(false, sortTv2, sortImg2)
          sortTv2.text = item.unitsName
          onRefresh()
          for (bean in filterUnits) {
            if (bean.unitsName == item.unitsName) {
              bean.isSelect = "1"
            } else {
              bean.isSelect = "0"
            }
          }
          filterAdapter?.notifyDataSetChanged()
        }
      })
    // The popups are built once and reused. Their width is 30 less than CommonUtils.getWidthPixels.
    sortPopup = DialogHelper.showListPopup(mActivity, CommonUtils.getWidthPixels(mActivity) - 30, 0, sortAdapter)
    filterPopup =
      DialogHelper.showListPopup(mActivity, CommonUtils.getWidthPixels(mActivity) - 30, 0, filterAdapter)
    // Resets the arrow and text colour however the popup closes, including taps outside it.
    sortPopup?.setOnDismissListener(object : PopupWindow.OnDismissListener {
      override fun onDismiss() {
        updateSortArrow(false, sortTv1, sortImg1)
      }
    })
    filterPopup?.setOnDismissListener(object : PopupWindow.OnDismissListener {
      override fun onDismiss() {
        updateSortArrow(false, sortTv2, sortImg2)
      }
    })
  }

  override fun setPresenter(presenter: DocSchoolPresenter2?) {
    if (presenter != null) {
      // The cast throws ClassCastException if any other DocSchoolPresenter2 subtype is passed in.
      this.presenter = presenter as DocSchoolPresenter3
      if (TextUtils.equals(todo, "search")) {
        showSearchBox()
      } else {
        loadFirstPage()
      }
    }
  }

  override fun onClick(v: View?) {
    if (v == back_img) {
      if (fragmentChangeLisener != null) {
        fragmentChangeLisener?.backLastPage()
      } else {
        mActivity.finishAfterTransition()
      }
    } else if (v == tv_search) {
      showSearchBox()
    } else if (v == emptyLayout) {
      loadFirstPage()
    } else if (v == sortLay1) {
      // Toggles the popup: shows it below the bar and points the arrow up, or dismisses it,
      // leaving the arrow to the dismiss listener.
      if (sortPopup != null && !sortPopup!!.isShowing) {
        sortPopup?.showAsDropDown(sortLay1)
        updateSortArrow(true, sortTv1, sortImg1)
      } else {
        sortPopup?.dismiss()
      }
    } else if (v == sortLay2) {
      if (filterPopup != null && !filterPopup!!.isShowing) {
        filterPopup?.showAsDropDown(sortLay1)
        updateSortArrow(true, sortTv2, sortImg2)
      } else {
        filterPopup?.dismiss()
      }
    }
  }

  /**
   * Open state shows the up icon in the main colour; closed shows the down icon in black text.
   */
  private fun updateSortArrow(isopen: Boolean, sort: TextView, img: ImageView) {
    if (isopen) {
      img.setImageResource(R.mipmap.ds_up)
      sort.setTextColor(ContextCompat.getColor(mActivity, R.color.main_color))
    } else {
      img.setImageResource(R.mipmap.ds_down)
      sort.setTextColor(ContextCompat.getColor(mActivity, R.color.main_tv_black))
    }
  }

  /**
   * 初始化数据
   */
  private fun loadFirstPage() {
    // Uses the current pageNo, so onLoadMore reaches here with the next page number already set.
    var params = mutableMapOf<String, Any>("pageSize" to 10, "pageNo" to pageNo)
    if (!TextUtils.isEmpty(CommonUtils.getLoginToken())) {
      var token = CommonUtils.getLoginToken()
      params["token"] = token
    }
    // The list request always sends the integer 0 as type, whatever type came in the arguments.
    params["type"] = 0
    // The chosen sort and category go with the request, as on the video course page.
    if (!TextUtils.isEmpty(sortKey)) params["sort"] = sortKey!!
    if (filterType != 0) params["catagory"] = filterType
    presenter?.refreshDocSchool(params)
  }

  private fun searchCourses(key: String) {
    var params = mutableMapOf<String, Any>("pageSize" to 10, "pageNo" to pageNo)
    if (!TextUtils.isEmpty(CommonUtils.getLoginToken())) {
      var token = CommonUtils.getLoginToken()
      params["token"] = token
    }
    // A type of "2" leaves the type parameter out of the search; any other value is sent as a
    // string.
    if (!TextUtils.equals(type, "2")) {
      params["type"] = type
    }
    params["title"] = key
    if (!TextUtils.isEmpty(sortKey)) params["sort"] = sortKey!!
    if (filterType != 0) params["catagory"] = filterType
    presenter?.loadDocSchool(params)
  }

  private fun showSearchBox() {
    edit_search?.visibility = View.VISIBLE
    tv_search?.visibility = View.GONE
    showSystemKeyboard(edit_search)
    edit_search?.requestFocus()
  }

  /**
   * On page 1 the list is emptied and the empty view shows a message built from the keyword; on
   * later pages only the load-more spinner stops.
   */
  override fun showLoading() {
    if (pageNo == 1) {
      docAdapter?.setmData(ArrayList())
      mRefresh?.isRefreshing = false
      emptyLayout?.visibility = View.VISIBLE
      empty_tv?.text = "未找到有关$keyword"+"的课程"
    } else {
      mRefresh?.isLoadingMore = false
    }
    mRefresh?.isLoadMoreEnabled = false
  }

  /**
   * Same paging split as showLoading, but the empty view shows the generic no-data text.
   */
  override fun hideLoading() {
    if (pageNo == 1) {
      docAdapter?.setmData(ArrayList())
      mRefresh?.isRefreshing = false
      emptyLayout?.visibility = View.VISIBLE
      empty_tv?.text = "暂无数据"
    } else {
      mRefresh?.isLoadingMore = false
    }
    mRefresh?.isLoadMoreEnabled = false
  }

  /**
   * Page 1 replaces the adapter data and hides the empty view; later pages are appended.
   */
  override fun showDocSchools(list: List<DocSchoolItemBean>) {
    if (pageNo == 1) {
      mRefresh?.isRefreshing = false
      emptyLayout?.visibility = View.GONE
      docAdapter?.setmData(list)
    } else {
      mRefresh?.isLoadingMore = false
      docAdapter?.addDatas(list)
    }
    // A page of 10, the requested pageSize, keeps load more on; for example, 7 items means no
    // further page and turns it off.
    mRefresh?.isLoadMoreEnabled = list.size >= 10
  }

  /**
   * Handles results the same way as showDocSchools, with the same page-1 check and page-size rule.
   */
  override fun appendDocSchools(list: List<DocSchoolItemBean>) {
    if (pageNo == 1) {
      mRefresh?.isRefreshing = false
      emptyLayout?.visibility = View.GONE
      docAdapter?.setmData(list)
    } else {
      mRefresh?.isLoadingMore = false
      docAdapter?.addDatas(list)
    }
    mRefresh?.isLoadMoreEnabled = list.size >= 10
  }

  override fun onLoadMore() {
    // Advances before the request, so page 1 becomes 2 and the callbacks append rather than
    // replace.
    ++pageNo
    if (TextUtils.isEmpty(keyword)) {
      loadFirstPage()
    } else {
      searchCourses(keyword)
    }
  }

  override fun onRefresh() {
    // Resetting to 1 makes the result callbacks replace the list and stop the refresh spinner.
    pageNo = 1
    if (TextUtils.isEmpty(keyword)) {
      loadFirstPage()
    } else {
      searchCourses(keyword)
    }
  }

  /**
   * On versions below M this overload also sets the listener; the cast throws if the host does not
   * implement FragmentChangeLisener.
   */
  override fun onAttach(activity: Activity) {
    super.onAttach(activity)
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
      fragmentChangeLisener = activity as FragmentChangeLisener
    }
  }

  override fun onAttach(context: Context) {
    super.onAttach(context)
    // The cast throws ClassCastException when the host context does not implement
    // FragmentChangeLisener.
    fragmentChangeLisener = context as FragmentChangeLisener
  }
}
