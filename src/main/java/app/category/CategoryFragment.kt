/*
 * Shows a paged, pull-to-refresh list of category items in one of two modes picked by the
 * navigateId argument: "1" is a plain list with a back header, any other value is a search list
 * that may also have category tabs. initWeight reads the arguments, builds the header and list,
 * then creates CategoryListPresenter; setPresenter, the only place the presenter field is set,
 * starts the first load. The fields page, keyword and categoryId shape every request in loadData,
 * and the show* callbacks use page to decide whether to replace or append rows. Tab selection,
 * search and swipe gestures all go back through onRefresh or onLoadMore.
 */
package app.category

import androidx.core.content.ContextCompat
import android.app.Activity
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.recyclerview.widget.LinearLayoutManager
import app.presenter.CategoryListPresenter
import app.presenter.CategoryView3
import app.presenter.ListPresenter2
import app.ui.adapter.CategorysSelectAdapter
import app.util.CommonUtils
import app.util.LogUtil
import app.util.StatusBarUtils
import app.util.ToastUtil
import app.widget.decoration.DividerItemDecoration
import com.google.android.material.tabs.TabLayout
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.activitys.home.SimpleActivity
import com.dalveren.hxhapp.base.BaseActivity
import com.dalveren.hxhapp.base.BaseFragment
import com.dalveren.hxhapp.bean.CategorysBean
import com.dalveren.hxhapp.bean.CategorysItemBean
import com.dalveren.hxhapp.interf.FragmentChangeLisener
import com.dalveren.hxhapp.interf.OnItemClicks
import kotlinx.android.synthetic.main.fragment_category.*
import org.jetbrains.anko.startActivity

class CategoryFragment : BaseFragment(), CategoryView3, com.aspsine.swipetoloadlayout.OnLoadMoreListener, com.aspsine.swipetoloadlayout.OnRefreshListener {

    companion object Factory {
        /**
         * A null bundle keeps the field defaults. A bundle without hospitalId sets it to null, and
         * the non-null assertion in loadData then throws, so any bundle passed in must carry
         * hospitalId.
         */
        fun newInstance(bundle: Bundle?): CategoryFragment {
            val fragment = CategoryFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    private var presenter: CategoryListPresenter? = null

    private var listener: FragmentChangeLisener? = null
    private var adapter: CategorysSelectAdapter? = null
    /**
     * keyword comes from the search box and categoryId from the selected tab's tag. page is
     * 1-based: onLoadMore raises it and onRefresh resets it.
     */
    private var keyword = ""
    private var categoryId = ""
    private var page = 1
    private var navigateId: String? = "1"
    private var hospitalId: String? = "74499fb094a341ca92e6afb8777fa65d"

    /**
     * On the first page the list is cleared and the message is shown in the empty view. On later
     * pages only the load-more spinner stops, so rows already loaded stay. Either way, paging
     * stays off until onRefresh turns it back on.
     */
    override fun showCategoryError(msg: String) {
        if (page == 1) {
            mRefresh?.isRefreshing = false;
            emptyLayout?.visibility = View.VISIBLE;
            empty_tv?.text = msg
            adapter?.setmData(ArrayList());
        } else {
            mRefresh?.isLoadingMore = false;
        }
        mRefresh?.isLoadMoreEnabled = false;
    }

    override fun setPresenter(presenter: ListPresenter2?) {
        if (null != presenter) {
            this.presenter = presenter as CategoryListPresenter?
            // navigateId "2" loads the category tabs first
            if (TextUtils.equals("2", navigateId)) {
                // The token is sent only when one is stored, so requests made while logged out
                // carry no token key.
                val params = mutableMapOf<String, String>()
                params["hospitalId"] = hospitalId!!
                params["navigateId"] = navigateId!!
                if (!TextUtils.isEmpty(CommonUtils.getLoginToken()))
                    params["token"] = CommonUtils.getLoginToken()
                this.presenter?.loadCategories(params)
            } else {
                // Modes other than "2" have no tabs, so items are requested straight away.
                mTable?.visibility = View.GONE
                mTableLine?.visibility = View.GONE
                loadData()
            }
        }
    }

    /**
     * Only the tabs and the empty view change here; the refresh and load-more state is left as it
     * is.
     */
    override fun showMessage(msg: String) {
        mTable?.visibility = View.GONE
        mTableLine?.visibility = View.GONE
        emptyLayout?.visibility = View.VISIBLE;
        empty_tv?.text = msg;
    }

    override fun showCategoryItems(list: List<CategorysItemBean>?) {
        emptyLayout?.visibility = View.GONE;
        if (page == 1) {
            mRefresh?.isRefreshing = false;
            adapter?.setmData(list?.toMutableList());
        } else {
            mRefresh?.isLoadingMore = false;
            adapter?.addDatas(list?.toMutableList());
        }
        // Paging stops when a page has fewer than 10 items, while loadData asks for 15. A page of
        // 12 therefore leaves load-more on and allows one more request.
        if (list?.size!! < 10) {
            mRefresh?.isLoadMoreEnabled = false;
        }
    }

    /**
     * page is raised before the request and is not rolled back if the request fails.
     */
    override fun onLoadMore() {
        this.page++
        loadData()
    }

    override fun onRefresh() {
        this.page = 1
        mRefresh?.isLoadMoreEnabled = true
        loadData()
    }

    /**
     * Worked cases: navigateId "1" always sends navigateId "1". Any other value sends categoryId
     * when a category tab is selected; with the empty-tag first tab, categoryId is "" and
     * navigateId "2" is sent instead. A null navigateId also takes the non-"1" branch.
     */
    fun loadData() {
        val params = mutableMapOf<String, Any>(
            "hospitalId" to hospitalId!!,
            "pageSize" to 15,
            "pageNo" to page
        )
        if (!TextUtils.isEmpty(keyword))
            params["keyword"] = keyword
        if (!TextUtils.equals("1", navigateId)) {
            if (!TextUtils.isEmpty(categoryId))
                params["categoryId"] = categoryId
            else params["navigateId"] = "2"
        } else
            params["navigateId"] = "1"

        if (!TextUtils.isEmpty(CommonUtils.getLoginToken()))
            params["token"] = CommonUtils.getLoginToken()
        presenter?.loadCategoryItems(params)
    }

    /**
     * A click opens the item's detail. When the host gave a FragmentChangeLisener, it does so
     * through that listener; otherwise it launches SimpleActivity with the same "style" and
     * "categoryId" extras.
     */
    fun initRecyclerView() {
        adapter = CategorysSelectAdapter(
            mActivity!!,
            ArrayList(),
            false,
            object : OnItemClicks<CategorysItemBean> {
                override fun invoke(item: CategorysItemBean, i: Int) {
                    val bundle = Bundle()
                    bundle.putString("categoryId", item.id);
                    bundle.putString("style", "categoryDetail");
                    if (listener != null) {
                        listener?.startNewPage(
                            app.category.CategoryDetailFragment.newInstance(bundle),
                            bundle
                        )
                    } else {
                        mActivity.startActivity<SimpleActivity>(
                            Pair("style", "categoryDetail"),
                            Pair("categoryId", item.id)
                        )
                    }
                }
            })
        swipe_target?.adapter = adapter;
        val divide =
            DividerItemDecoration(ContextCompat.getColor(mActivity, R.color.background), 2, 20, 20);
        divide.setShowLastDivider(false);
        divide.setShowFirstDivider(false);
        swipe_target?.addItemDecoration(divide);
        // The fragment itself handles both swipe gestures, which route to onRefresh and
        // onLoadMore.
        mRefresh?.setOnLoadMoreListener(this);
        mRefresh?.setOnRefreshListener(this)
    }

    /**
     * With more than 3 fetched categories (more than 4 tabs once the first one is added), tabs
     * scroll; otherwise they share the width.
     */
    fun initTable(tabs: List<CategorysBean>) {
        LogUtil.log(TAG, "initTable");
        if (mTable != null) {
            if (tabs.size > 3) {
                mTable?.tabMode = TabLayout.MODE_SCROLLABLE
            } else {
                mTable?.tabMode = TabLayout.MODE_FIXED
            }
            // first tab with an empty id lists every category
            var tab = mTable?.newTab()!!
            tab.setTag("")
            tab.setText("全部")
            mTable?.addTab(tab!!)
            tabs.forEach { categorysBean ->
                tab = mTable?.newTab()!!
                tab?.setTag(categorysBean.id)
                tab?.setText(categorysBean.name)
                mTable?.addTab(tab!!)
            }
            // The listener is added only after all tabs exist. TabLayout selects the first tab
            // added while it has no listener, so no load fires during setup. Selecting and
            // reselecting a tab both do the same thing.
            mTable?.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabReselected(tab: TabLayout.Tab?) {
                    LogUtil.log(TAG, "onTabReselected");
                    categoryId = tab?.tag as String
                    onRefresh()
                }

                override fun onTabSelected(tab: TabLayout.Tab?) {
                    LogUtil.log(TAG, "onTabSelected");
                    categoryId = tab?.tag as String
                    onRefresh()
                }

                override fun onTabUnselected(tab: TabLayout.Tab?) {
                    LogUtil.log(TAG, "onTabUnselected");
                }

            })
            // Tab 0 is already selected at this point, so this call reaches onTabReselected, which
            // sets categoryId to "" and makes the first item request in tab mode.
            mTable?.getTabAt(0)?.select()
        }
    }

    /**
     * The arguments must be read before initHeader, which branches on navigateId. The presenter is
     * created last because setPresenter can call loadData, which needs the adapter and the header
     * state.
     */
    override fun initWeight(view: View) {
        StatusBarUtils.initStatusBar(mActivity)
        setStatusBarHeight(StatusBarUtils.getStatusBarHeight(mActivity))
        val args = arguments
        if (args != null) {
            navigateId = args.getString("navigateId")
            hospitalId = args.getString("hospitalId")
        }
        initHeader()
        initRecyclerView()
        CategoryListPresenter(mActivity as BaseActivity, this);
    }

    /**
     * list must not be null. With 0 or 1 categories the tabs stay hidden and this method makes no
     * item request.
     */
    override fun showCategories(list: List<CategorysBean>?) {
        if (list!!.size > 1) {
            mTable?.visibility = View.VISIBLE
            mTableLine?.visibility = View.VISIBLE
            initTable(list)
        } else {
            mTable?.visibility = View.GONE
            mTableLine?.visibility = View.GONE
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_category


    override fun initViews(view: View?) {

    }

    /**
     * The back button asks the listener to go back when there is one; otherwise it finishes the
     * host activity with its exit transition.
     */
    fun initHeader() {
        swipe_target.layoutManager = LinearLayoutManager(mActivity)
        if (TextUtils.equals("1", navigateId)) {
            tv_title?.text = resources.getString(R.string.more_location)
            view_control?.visibility = View.VISIBLE
            search_lay?.visibility = View.GONE
            back_img?.visibility = View.VISIBLE
            back_img?.setOnClickListener {
                listener?.let {
                    it.backLastPage()
                } ?: let {
                    mActivity?.finishAfterTransition()
                }
            }
        } else {
            tv_title?.text = resources.getString(R.string.action_search)
            view_control?.visibility = View.GONE
            search_lay?.visibility = View.VISIBLE
            back_search?.visibility = View.VISIBLE
            back_search?.setOnClickListener {
                listener?.let {
                    it.backLastPage()
                } ?: let {
                    mActivity?.finishAfterTransition()
                }
            }
            // Only the IME search action with non-blank trimmed text starts a new search from page
            // 1. Every action clears focus and hides the keyboard. Returning false leaves the
            // event to the default handling.
            edit_search?.setOnEditorActionListener { view, actionId, _ ->
                when (actionId) {
                    EditorInfo.IME_ACTION_SEARCH -> {
                        if (!TextUtils.isEmpty(view.text.trim().toString())) {
                            keyword = view.text.trim().toString()
                            onRefresh()
                        } else {
                            ToastUtil.showBottomShort(resources.getString(R.string.keywords_not_null))
                        }
                    }
                }
                edit_search?.clearFocus()
                hideSystemKeyboard()
                false
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host activity is taken as the navigation listener; the listener null checks
        // elsewhere fall back to acting on mActivity directly.
        listener = context as FragmentChangeLisener?
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        // Below API 23 the listener is assigned from this Activity overload as well.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            listener = activity as FragmentChangeLisener?
        }
    }

    override fun onDestroy() {
        // The presenter is stopped before the fragment is torn down.
        presenter?.stop()
        super.onDestroy()
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }
}
