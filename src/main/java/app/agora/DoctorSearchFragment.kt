/*
 * Shows a searchable, paged list of doctors that can be narrowed by a unit and reordered by a sort
 * key, sending each change to a presenter as a query map. initWeight reads the arguments, wires
 * click and text listeners, builds the two list popups and the doctor list, and constructs a
 * DepartmentPresenterImpl; the presenter field itself is assigned only in setPresenter, which also
 * asks for units. The DepartmentView callbacks fill the popups and the list. Every filter action
 * writes the shared state (keyword, unitsId, selectedUnitsName, sortKey, pageNo) and then calls
 * loadDoctors, which reads all of it into each request.
 */
package app.agora

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.PopupWindow
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import app.ui.adapter.DocInfoAdapter2
import app.ui.adapter.UnitsCompactAdapter
import app.util.CommonUtils
import app.util.DialogHelper as DialogUtils
import app.util.LogUtil
import app.util.StatusBarUtils
import app.util.ToastUtil
import app.widget.decoration.DividerItemDecoration
import app.consult2.DepartmentPresenter
import app.consult2.DepartmentPresenterImpl
import app.consult2.DepartmentView

import com.aspsine.swipetoloadlayout.OnLoadMoreListener
import com.aspsine.swipetoloadlayout.OnRefreshListener
import com.wcs.scu.multileveltreelibrary.TreeNode
import com.wcs.scu.multileveltreelibrary.TreeBuilder
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.activitys.home.SimpleActivity
import com.dalveren.hxhapp.base.BaseFragment
import com.dalveren.hxhapp.bean.CategroyTreeBean
import com.dalveren.hxhapp.bean.CommonUnitsBean
import com.dalveren.hxhapp.bean.UnitsBaseBean
import com.dalveren.hxhapp.bean.docInfoBean
import com.dalveren.hxhapp.interf.FragmentChangeLisener
import com.dalveren.hxhapp.interf.OnItemClicks

import kotlinx.android.synthetic.main.activity_doctor_search_new.*

import org.jetbrains.anko.startActivity

class DoctorSearchFragment : BaseFragment(), View.OnClickListener, OnRefreshListener, OnLoadMoreListener, DepartmentView {
    private var adapter: DocInfoAdapter2? = null
    private lateinit var closeDrawable: Drawable
    private lateinit var openDrawable: Drawable
    //units filter
    private var unitsTreePopup: PopupWindow? = null
    private var sortPopup: PopupWindow? = null
    private var unitsPopup: PopupWindow? = null
    private var unitsAdapter: UnitsCompactAdapter<CommonUnitsBean>? = null
    private var sortAdapter: UnitsCompactAdapter<UnitsBaseBean>? = null
    private var presenter: DepartmentPresenterImpl? = null
    /**
     * Empty means no keyword is sent; loadDoctors then sends zxStatus instead.
     */
    private var keyword: String? = ""//搜索关键字
    /**
     * Nothing in this class reassigns it, so an empty search always shows the second toast in
     * initSearch.
     */
    private var type = "1"
    /**
     * Passed as the parent id when showError builds its category popup.
     */
    var parentId = ""//父亲结点
    /**
     * Label that resetFilters shows at start; the "uniteName" argument replaces it.
     */
    private var defaultUnitsName: String? = "全部"
    private var selectedUnitsName: String? = ""

    /**
     * Only its emptiness is checked by loadDoctors; the id itself is not put in the request, the
     * unit name is.
     */
    private var unitsId: String? = ""
    /**
     * Sent as the "sort" value; the sort popup replaces it by matching the tapped label text.
     */
    private var sortKey = "recommendAndSort "
    /**
     * Page 1 replaces the list and higher pages append; showDoctors and showDoctorsError also use
     * it to decide whether to stop the refresh or the load-more spinner.
     */
    private var pageNo = 1

    /**
     * The first option starts selected. The sort adapter receives a copy of this list that holds
     * the same objects, so changing isSelect here is what the adapter shows after
     * notifyDataSetChanged.
     */
    private val sortOptions = listOf(
        UnitsBaseBean("推荐排序", "1"),
        UnitsBaseBean("咨询量排序"),
        UnitsBaseBean("评价排序")
    )
    /**
     * Built once by showCategoryTree and reused by later calls while it is non-empty.
     */
    var unitsTree: MutableList<TreeNode<String, CategroyTreeBean>> = mutableListOf()
    /**
     * Replaced by showUnits and passed to unitsAdapter with setmData; unitsConsl refuses to open
     * its popup while this is empty.
     */
    private var units: MutableList<CommonUnitsBean> = mutableListOf()
    private var isSearch = false

    private fun hideKeyboard(view: View) {
        val imm = (mActivity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    override fun initViews(view: View?) {

    }

    override fun initWeight(view: View) {
        // "uniteName" is read twice: with no value, selectedUnitsName stays empty, so no unit
        // filter is sent, while the label keeps the default text.
        arguments?.let {
            isSearch = it.getBoolean("isSearch", false)
            unitsId = it.getString("uniteId", "")
            selectedUnitsName = it.getString("uniteName", "")
            defaultUnitsName = it.getString("uniteName", "全部")
        }
        StatusBarUtils.setTranslucent(mActivity)
        setStatusBarHeight(StatusBarUtils.getStatusBarHeight(mActivity))
        back_img?.setOnClickListener(this)
        closeImg?.setOnClickListener(this)
        searchBtn?.setOnClickListener(this)
        emptyImg?.setOnClickListener(this)
        unitsConsl?.setOnClickListener(this)
        sortConsl?.setOnClickListener(this)
        initSearch()
        // The keyboard opens only when the screen was started as a search.
        if (isSearch) {
            showSystemKeyboard(edit_search)
        }
        // These must load before any updateArrowIcon call, since both are lateinit and reading
        // them earlier throws.
        openDrawable =
            ContextCompat.getDrawable(mActivity, R.mipmap.doc_idea_spinner_down)!!
        closeDrawable =
            ContextCompat.getDrawable(mActivity, R.mipmap.doc_idea_spinner_up)!!
        // setCompoundDrawables draws with the bounds already set on the drawable, so without these
        // bounds the arrows would have no size.
        openDrawable.setBounds(0, 0, 30, 20)
        closeDrawable.setBounds(0, 0, 30, 20)
        // The close and search buttons change only when the text switches between empty and
        // non-empty; the visibility checks skip repeated edits in the same state.
        edit_search.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                Log.d(TAG, "afterTextChanged ${editable?.toString()}")
                if (editable != null && !TextUtils.isEmpty(editable.toString())) {
                    if (closeImg?.visibility == View.GONE) {
                        closeImg?.visibility = View.VISIBLE
                        searchBtn?.visibility = View.VISIBLE
                    }
                } else if (editable != null && TextUtils.isEmpty(editable.toString())) {
                    if (closeImg?.visibility == View.VISIBLE) {
                        closeImg?.visibility = View.GONE
                        searchBtn?.visibility = View.GONE
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
        //unit filter
        sortAdapter =
            UnitsCompactAdapter(mActivity, sortOptions.toMutableList(), object : OnItemClicks<UnitsBaseBean> {
                override fun invoke(item: UnitsBaseBean, position: Int) {
                    // A label not listed here leaves the previous sortKey in place.
                    when (item.unitsName) {
                        "推荐排序" -> {
                            sortKey = "recommendAndSort "
                        }
                        "评价排序" -> {
                            sortKey = "avgScore "
                        }
                        "评论数量" -> {
                            sortKey = "commentCount"
                        }
                        "咨询量排序" -> {
                            sortKey = "advisoryCount"
                        }
                    }
                    // The dismiss listener also resets the arrow; the call after it sets the label
                    // text and restarts at page 1.
                    sortPopup?.dismiss()
                    updateArrowIcon(false, sortName)
                    sortName.text = item.unitsName
                    pageNo = 1
                    loadDoctors()
                    // Single selection: only the option whose label matches the tapped item is
                    // marked "1".
                    for (unit in sortOptions) {
                        if (unit.unitsName == item.unitsName) {
                            unit.isSelect = "1"
                        } else {
                            unit.isSelect = "0"
                        }
                    }
                    sortAdapter?.notifyDataSetChanged()
                }
            })
        // Both unitsId and selectedUnitsName are set, because loadDoctors sends the unit name only
        // when both are non-empty.
        unitsAdapter = UnitsCompactAdapter(mActivity, units.toMutableList(), object : OnItemClicks<CommonUnitsBean> {
            override fun invoke(item: CommonUnitsBean, position: Int) {
                unitsPopup?.dismiss()
                updateArrowIcon(false, unitsName)
                unitsName.text = item.unitsName
                unitsId = item.unitsId
                selectedUnitsName = item.unitsName
                pageNo = 1
                loadDoctors()
                for (unit in units) {
                    if (unit.unitsName == item.unitsName) {
                        unit.isSelect = "1"
                    } else {
                        unit.isSelect = "0"
                    }
                }
                unitsAdapter?.notifyDataSetChanged()
            }
        })
        // Both list popups are created here but shown only from onClick; each is as wide as the
        // screen minus 30 pixels.
        sortPopup = DialogUtils.showListPopup(
            mActivity,
            CommonUtils.getWidthPixels(mActivity) - 30,
            0,
            sortAdapter
        )
        unitsPopup = DialogUtils.showListPopup(
            mActivity,
            CommonUtils.getWidthPixels(mActivity) - 30,
            0,
            unitsAdapter
        )
        unitsTreePopup?.setOnDismissListener {
            updateArrowIcon(false, unitsName)
        }
        sortPopup?.setOnDismissListener {
            updateArrowIcon(false, sortName)
        }
        unitsPopup?.setOnDismissListener {
            updateArrowIcon(false, unitsName)
        }
        // Labels are set before the list and presenter are built, so they show before any data
        // arrives.
        resetFilters()
        initDoctorList()
        // The instance is not kept here; requests go through the presenter passed to setPresenter.
        DepartmentPresenterImpl(mActivity, this)
    }
    private fun initSearch() {
        // For any editor action, focus is cleared and the keyboard hidden; returning false leaves
        // the action unconsumed.
        edit_search?.setOnEditorActionListener { textView, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // Blank or whitespace-only text shows a toast and sends no request.
                if (!TextUtils.isEmpty(textView.text.trim().toString())) {
                    keyword = textView.text.trim().toString()
                    pageNo = 1
                    loadDoctors()
                } else {
                    if (type == "2") {
                        ToastUtil.showBottomShort("请输入医生姓名")
                    } else {
                        ToastUtil.showBottomShort("请输入医生姓名或者科室")
                    }
                }
            }
            edit_search?.clearFocus()
            hideWindowKeyboardFromDecor()
            false
        }
    }

    private fun initDoctorList() {
        val itemDecoration =
            DividerItemDecoration(
                ContextCompat.getColor(mActivity, R.color.color_F5F6F9),
                15,
                0,
                0
            )
        itemDecoration.setShowFirstDivider(false)
        itemDecoration.setShowLastDivider(false)
        swipe_target?.addItemDecoration(itemDecoration)
        swipe_target?.layoutManager = LinearLayoutManager(mActivity)
        adapter = DocInfoAdapter2(
            mActivity, ArrayList(),
            object : OnItemClicks<docInfoBean> {
                // With a host listener the detail opens as a fragment inside the host; without one
                // a SimpleActivity is started with the doctor id.
                override fun invoke(item: docInfoBean, position: Int) {
                    if (listener != null) {
                        val bundle = Bundle()
                        bundle.putString("doctorId", item.doctorId)
                        listener?.startNewPage(DoctorDetailFragment.newInstance(bundle), bundle)
                    } else {
                        mActivity.startActivity<SimpleActivity>(
                            "style" to "InquiryDocDetail",
                            "doctorId" to item.doctorId
                        )
                    }
                }
            })

        swipe_target?.adapter = adapter
        mRefresh?.setOnRefreshListener(this)
        mRefresh?.setOnLoadMoreListener(this)
        // Starts enabled; a short page or an error turns it off until onRefresh turns it back on.
        mRefresh?.isLoadMoreEnabled = true
    }
    /**
     * Shows the initial filter labels.
     */
    private fun resetFilters() {
        unitsName?.text = defaultUnitsName
        sortName?.text = "推荐排序"
    }

    /**
     * On failure the units popup falls back to only the default entry, and doctors are still
     * loaded.
     */
    override fun showEmptyMessage(msg: String) {
        units.clear()
        units.add(CommonUnitsBean("全部", "1"))
        unitsAdapter?.setmData(units)
        loadDoctors()
    }

    /**
     * The received list is copied and the default entry is placed at index 0, so the caller's list
     * is left unchanged.
     */
    override fun showUnits(list: List<CommonUnitsBean>) {
        units = list.toMutableList()
        units.add(0, CommonUnitsBean("全部", "1"))
        unitsAdapter?.setmData(units)
        loadDoctors()
    }

    /**
     * Builds a tree popup with an empty item list; tapping an item sets unitsId and the label but
     * does not reload doctors or change selectedUnitsName.
     */
    override fun showError(msg: String) {
        val itemData = mutableListOf<TreeNode<String, CategroyTreeBean>>()
        unitsTreePopup = DialogUtils.showCategoryPopup(
            mActivity,
            CommonUtils.getMaxScreenSize(mActivity),
            0,
            parentId,
            itemData,
            1,
            R.mipmap.doc_idea_spinner_down,
            R.mipmap.doc_idea_spinner_right,
            object : OnItemClicks<CategroyTreeBean> {
                override fun invoke(item: CategroyTreeBean, position: Int) {
                    unitsId = item.id
                    unitsTreePopup?.dismiss()
                    unitsName.text = item.name
                }
            })
        unitsTreePopup?.setOnDismissListener {
            updateArrowIcon(false, unitsName)
        }
    }

    /**
     * The list is cleared, the message replaces it, and load-more stays off until onRefresh.
     */
    override fun showDoctorsError(msg: String) {
        if (pageNo == 1) {
            mRefresh?.isRefreshing = false
        } else {
            mRefresh?.isLoadingMore = false
        }

        adapter?.setmData(mutableListOf())
        emptyLayout?.visibility = View.VISIBLE
        mRefresh?.isLoadMoreEnabled = false
        empty_tv?.text = msg
    }

    /**
     * Stops the spinner matching the page that was requested before showing the result.
     */
    override fun showDoctors(list: List<docInfoBean>?) {
        if (pageNo == 1) {
            mRefresh?.isRefreshing = false
        } else {
            mRefresh?.isLoadingMore = false
        }
        if (list != null) {
            emptyLayout?.visibility = View.GONE
            if (pageNo == 1) {
                adapter?.setmData(list.toMutableList())
            } else {
                adapter?.addDatas(list.toMutableList())
            }
            // 15 matches the pageSize in loadDoctors, so a shorter page is the last one; for
            // example, page 3 returning 7 items appends them and disables load-more.
            if (list.size < 15) {
                mRefresh?.isLoadMoreEnabled = false
            }
        } else {
            // A null list shows the empty message but leaves the adapter's current items as they
            // are.
            mRefresh?.isLoadMoreEnabled = false
            emptyLayout?.visibility = View.VISIBLE
            empty_tv?.text = "暂无医生"

        }
    }

    private fun showEmpty(msg: String) {
        emptyLayout?.visibility = View.VISIBLE
        empty_tv?.text = msg
    }

    override fun onClick(v: View?) {
        // Branches compare the clicked view with the layout's views by equality.
        when (v) {
            back_img -> {
                if (listener != null) {
                    listener?.backLastPage()
                } else {
                    mActivity.finish()
                }
            }
            // Clearing the text lets the watcher hide closeImg, and the unfiltered list reloads
            // from page 1.
            closeImg -> {
                hideKeyboard(v!!)
                edit_search?.setText("")
                searchBtn?.visibility = View.GONE
                keyword = ""
                pageNo = 1
                loadDoctors()
            }
            searchBtn -> {
                hideKeyboard(v!!)
                // Reads the box directly, so text typed but not yet submitted becomes the keyword.
                keyword = edit_search?.text?.trim().toString()
                pageNo = 1
                loadDoctors()
            }
            unitsConsl -> {
                // Without units the popup is not opened and a toast is shown instead.
                if (unitsPopup == null || units.isEmpty()) {
                    ToastUtil.showBottomLong("暂未获取到其他科室信息")
                    return
                }
                // A second tap closes an open popup; its dismiss listener resets the arrow.
                if (!unitsPopup!!.isShowing) {
                    unitsPopup?.showAsDropDown(unitsConsl)
                    updateArrowIcon(true, unitsName)
                } else {
                    unitsPopup?.dismiss()
                }
            }
            sortConsl -> {
                // sortPopup is assumed non-null here; initWeight creates it.
                if (!sortPopup!!.isShowing) {
                    sortPopup?.showAsDropDown(unitsConsl)
                    updateArrowIcon(true, sortName)
                } else {
                    sortPopup?.dismiss()
                }
            }
            emptyImg -> {
                // Retries with the current pageNo, which this branch does not reset.
                loadDoctors()
            }
        }
    }

    /**
     * Re-enables load-more, which a short page or an error may have turned off.
     */
    override fun onRefresh() {
        pageNo = 1
        mRefresh?.isLoadMoreEnabled = true
        loadDoctors()
    }

    override fun onLoadMore() {
        // pageNo is raised before the request, so showDoctors appends the result.
        pageNo++
        loadDoctors()
    }


    override fun getLayoutId(): Int {
        return R.layout.activity_doctor_search_new
    }

    /**
     * Switches the arrow icon and text color of a filter label.
     *
     * @param isopen 是否展示打开状态，如果为打开状态设置向上箭头，反之设置向下箭头
     */
    private fun updateArrowIcon(isopen: Boolean, view: TextView) {
        if (isopen) {
            view.setCompoundDrawables(null, null, closeDrawable, null)
            view.setTextColor(ContextCompat.getColor(mActivity, R.color.color_333333))
        } else {
            view.setCompoundDrawables(null, null, openDrawable, null)
            view.setTextColor(ContextCompat.getColor(mActivity, R.color.color_666666))
        }
    }

    override fun showCategoryTree(list:  List<CategroyTreeBean>?) {

        // Beans of type "1" go into the first list and all others into the second; TreeBuilder
        // receives both and the root level is read under the "levelIndex0" key.
        if (!list.isNullOrEmpty()) {
            Log.d("jdoe", "UnitsListsize == " + list.size)
            val treeNodes = ArrayList<TreeNode<String, CategroyTreeBean>>()
            val treelist = ArrayList<TreeNode<String, CategroyTreeBean>>()
            for (bean in list) {
                if (bean.type == "1") {
                    treeNodes.add(TreeNode(bean.id!!, bean.parentId!!, bean.name, bean, bean.levelIndex))
                } else {
                    treelist.add(TreeNode(bean.id!!, bean.parentId!!, bean.name, bean, bean.levelIndex))
                }
            }

            if (unitsTree.isEmpty()) {

                val levelListMap = TreeBuilder.buildTree(mActivity, treeNodes, treelist)
                val rootList = levelListMap?.get("levelIndex0")
                LogUtil.LOGd("CXY", "rootList.SIZE=" + (rootList?.size))
                this.unitsTree  = rootList as MutableList<TreeNode<String, CategroyTreeBean>>
                LogUtil.LOGd(
                    "CXY",
                    "mUnitsList.SIZE=" + unitsTree.size
                )
            }

            // The popup is rebuilt on each call, rooted at parent "0", using the cached unitsTree.
            unitsTreePopup = DialogUtils.showCategoryPopup(
                mActivity,
                CommonUtils.getMaxScreenSize(mActivity) - 10,
                0,
                "0",
                unitsTree,
                1,
                R.mipmap.doc_idea_spinner_down,
                R.mipmap.doc_idea_spinner_right,
                object : OnItemClicks<CategroyTreeBean> {
                    // Sets unitsId but not selectedUnitsName, so loadDoctors sends whatever unit
                    // name was selected before, or none if it is empty.
                    override fun invoke(item: CategroyTreeBean, position: Int) {
                        unitsId = item.id
                        unitsTreePopup?.dismiss()
                        unitsName.text = item.name
                        pageNo = 1
                        loadDoctors()
                    }
                })
            unitsTreePopup?.setOnDismissListener {
                updateArrowIcon(false, unitsName)
            }
        } else {
            // With a null or empty list the tree is not built and the empty layout shows this
            // message.
            showEmpty("未获取到医院科室")
        }
    }
    /**
     * Hides the soft keyboard through the window's decor view.
     */
    private fun hideWindowKeyboardFromDecor() {
        (mActivity.window.peekDecorView()).also { v ->
            if (v != null) {
                val imm: InputMethodManager =
                    mActivity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(v.windowToken, 0)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun setPresenter(presenter: DepartmentPresenter?) {
        // A null presenter is ignored; otherwise it is kept and units are requested, and showUnits
        // or showEmptyMessage then triggers the first doctor load.
        if (presenter != null) {
            this.presenter = presenter as DepartmentPresenterImpl
            this.presenter?.loadUnits(1, "", "nc")
        }
    }

    /**
     * Worked example: keyword empty, unitsId "12", selectedUnitsName "X", pageNo 2 gives sort, zx,
     * pageSize 15, pageNo 2, zxStatus "1" and unitsName "X", plus token when logged in.
     */
    private fun loadDoctors() {
        var map = mutableMapOf<String, Any>(
            "sort" to sortKey,
            "zx" to "1",
            "pageSize" to 15,
            "pageNo" to pageNo
        )
        if (!TextUtils.isEmpty(CommonUtils.getLoginToken())) {
            map["token"] = CommonUtils.getLoginToken()
        }
        // keyword and zxStatus are never sent together.
        if (!TextUtils.isEmpty(keyword)) {
            map["keyword"] = keyword!!
        } else {
            map["zxStatus"] = "1"
        }
        if (!TextUtils.isEmpty(unitsId) && !TextUtils.isEmpty(selectedUnitsName)) {
            map["unitsName"] = selectedUnitsName!!
        }
        LogUtil.log(TAG, map)
        // Before setPresenter runs, presenter is null and no request is made.
        presenter?.loadDoctors(map)
    }

    var listener: FragmentChangeLisener? = null
    /**
     * The host must implement FragmentChangeLisener; the cast to a non-null type throws otherwise.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = context as FragmentChangeLisener
    }
    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        // This overload sets the listener only below API 23; the Context overload sets it on any
        // level.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            listener = activity as FragmentChangeLisener
        }
    }


    companion object Factory {
        /**
         * A null bundle leaves arguments null, so initWeight keeps the field defaults.
         */
        fun newInstance(bundle: Bundle?): DoctorSearchFragment {
            val f = DoctorSearchFragment()
            f.arguments = bundle
            return f
        }

    }


}
