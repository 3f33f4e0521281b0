/*
 * Searches a clinic's doctors, either by a typed keyword or by a department picked from a popup
 * tree, and shows the results as a paged list with a pull-to-refresh and load-more layout.
 * initWeight reads the launch arguments, wires the views and adapter, and creates the presenter.
 * setPresenter then starts a department search or opens the keyboard, and it also requests the
 * department tree. Replies arrive in showCategoryTree, showDoctorList, showToast and
 * showErrorMessage. The shared fields pageNo, searchKeyword, uniteId and type decide which query
 * the refresh, load-more, popup and history handlers send, and whether a reply replaces or extends
 * the list. Past keywords are kept as a JSON string list in PrefsStore under "search_his_list".
 */
package app.clinic.register.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.ui.adapter.DocInfoSourceAdapter
import app.presenter.DoctorListView
import app.presenter.DoctorPresenter2
import app.presenter.DoctorPresenterApi
import app.util.CommonUtils
import app.util.DialogHelper
import app.util.LogUtil
import app.util.PrefsStore
import app.util.StatusBarUtils
import app.util.ToastUtil
import app.widget.decoration.DividerItemDecoration
import com.wcs.scu.multileveltreelibrary.TreeNode
import com.wcs.scu.multileveltreelibrary.TreeBuilder

import com.aspsine.swipetoloadlayout.OnLoadMoreListener
import com.aspsine.swipetoloadlayout.OnRefreshListener
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout
import com.dalveren.hxhapp.MyApplication
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.activitys.home.SimpleActivity
import com.dalveren.hxhapp.base.BaseFragment
import com.dalveren.hxhapp.bean.CategroyTreeBean
import com.dalveren.hxhapp.bean.docInfoBean
import com.dalveren.hxhapp.interf.FragmentChangeLisener
import com.dalveren.hxhapp.interf.OnItemClicks
import com.dalveren.hxhapp.widget.WarpLinearLayout

import com.google.gson.reflect.TypeToken

import org.jetbrains.anko.startActivity

/**
 * Acts as the presenter's view callback and as the refresh and load-more listener of the
 * SwipeToLoadLayout, so every paging gesture passes through onRefresh or onLoadMore.
 */
class DoctorSearchFragment : BaseFragment(), DoctorListView, OnRefreshListener, OnLoadMoreListener{
    companion object {
        /**
         * The bundle may carry "type", "uniteId", "uniteName" and "nextType", which initWeight
         * reads. A null bundle keeps the field defaults.
         */
        fun newInstance(bundle: Bundle?) =
            DoctorSearchFragment().apply {
                arguments = bundle
            }
    }

    /**
     * Shown after the units label while the department popup is open. It is created and bounded in
     * initWeight, before any call to setUnitsArrowDrawable.
     */
    lateinit var closeDrawable: Drawable
    /**
     * Shown after the units label while the popup is closed.
     */
    lateinit var openDrawable: Drawable
    /**
     * Set from the host in onAttach. When it is non-null, the back button and schedule navigation
     * go through it instead of the activity.
     */
    var fragmentChangeListener: FragmentChangeLisener? = null
    /**
     * Stays null until setPresenter runs, and every search call uses a safe call, so searches made
     * before that send nothing.
     */
    var presenter: DoctorPresenter2? = null
    lateinit var adapter: DocInfoSourceAdapter
    lateinit var docList: MutableList<docInfoBean>
    var unitsPopup: PopupWindow? = null
    /**
     * One-based page index sent with each doctor query. A value of 1 means the next reply replaces
     * the list, and any higher value means it is appended.
     */
    var pageNo = 1
    /**
     * The value "2" puts the screen in department mode. It changes the hint, the empty-keyword
     * toast, the empty-page text, and whether refresh and load-more fall back to a department
     * query.
     */
    var type: String? = "1"
    var searchKeyword = ""
    var uniteId: String? = ""
    var uniteName: String? = ""
    var nextType: String? = "Schedule"  // Schedule：跳转到医生排班页面   register：跳转到医生详情界面

    /**
     * Root nodes of the department tree. They are built once from the first non-empty category
     * reply and reused for every later popup.
     */
    var unitsList: List<TreeNode<String, CategroyTreeBean>> = ArrayList()


    /**
     * Builds a doctor query for the current pageNo with a page size of 15. The token is added only
     * when logged in, and the keyword only when non-empty, so an empty keyword asks for the whole
     * unfiltered list.
     */
    private fun searchDoctorsByKeyword(keyWd: String){
        val offlinePositions = this@DoctorSearchFragment.view?.findViewById<RecyclerView>(R.id.offlinePositions)
        offlinePositions?.visibility = View.GONE
        var paramsData = mutableMapOf<String, Any>(
            "hospitalId" to "74499fb094a341ca92e6afb8777fa65d",
            "sort" to "sort",
            "isHave" to "0",
            "pageSize" to 15,
            "pageNo" to pageNo,
            "hospitalName" to "示例诊所"

        )

        if(!TextUtils.isEmpty(CommonUtils.getLoginToken())){
            paramsData["token"] = CommonUtils.getLoginToken()
        }
        if(!TextUtils.isEmpty(keyWd)){
            paramsData["keyword"] = keyWd
        }

        // Subtracting "token" builds a new map for logging only, so the token stays in the request
        // map but is kept out of the log.
        LogUtil.printParams(TAG, paramsData - "token")
        presenter?.loadDoctors(paramsData)
    }

    /**
     * pageNo is raised before the request, so the reply handler sees a page above 1 and appends.
     * For example, page 1 becomes 2 and the query asks for pageNo 2. In department mode with no
     * keyword, the next page of the selected department is fetched instead.
     */
    override fun onLoadMore() {
        pageNo++
        if(type == "2"){
            if(!TextUtils.isEmpty(searchKeyword)){
                searchDoctorsByKeyword(searchKeyword)
            }else{
                searchByDepartment(uniteId!!, uniteName!!)
            }

        }else{
            searchDoctorsByKeyword(searchKeyword)
        }
    }

    /**
     * Runs each time a category list arrives. It splits the items into type "1" nodes and all
     * others, builds the tree only if none is cached, and then recreates the popup from the cached
     * roots.
     */
    override fun showCategoryTree(list: List<CategroyTreeBean>?) {
        if(list!=null && !list.isEmpty()){
            Log.d("dev", "UnitsListsize == "+list.size)
            val floorlist = ArrayList<TreeNode<String, CategroyTreeBean>>()
            val roomlist = ArrayList<TreeNode<String, CategroyTreeBean>>()
            list?.forEach { it ->
                if(it.type == "1"){
                    floorlist.add(TreeNode(it.id!!, it.parentId!!, it.name, it, it.levelIndex))
                }else{
                    roomlist.add(TreeNode(it.id!!, it.parentId!!, it.name, it, it.levelIndex))
                }
            }
            // 整理成树形列表
            if(unitsList.isEmpty()){
                // TreeBuilder returns nodes grouped by level, and the "levelIndex0" entry holds
                // the top level that the popup lists.
                val resultMap =
                        TreeBuilder.buildTree(mActivity, floorlist, roomlist)
                var rootList = resultMap?.get("levelIndex0")
                LogUtil.print("DEV", "rootList.SIZE="+rootList?.size)

                unitsList = rootList as MutableList<TreeNode<String, CategroyTreeBean>>

                LogUtil.print("DEV", "mUnitsList.SIZE="+unitsList.size)
            }

            unitsPopup = DialogHelper.showCategoryPopup(mActivity, CommonUtils.getMaxScreenSize(mActivity),
                    0, "0", unitsList, 1, R.mipmap.arrow_down, R.mipmap.arrow_up,
                    object : OnItemClicks<CategroyTreeBean> {
                        // Picking a department either opens a separate clinic page or makes that
                        // department the current search filter.
                        override fun invoke(item: CategroyTreeBean, i: Int) {
                            // In register mode, a department whose name contains the fixed clinic
                            // label opens SimpleActivity in the "ConvenClinic" style, with the
                            // department id passed as offlinePositionIds. It returns early, so the
                            // popup stays open and no search runs.
                            if(TextUtils.equals(nextType, "register") && !TextUtils.isEmpty(item.name)){
                                if(item.name!!.contains("便民门诊")){
                                    val intent = Intent(mActivity, SimpleActivity::class.java)
                                    intent.putExtra("style", "ConvenClinic")
                                    val bundle = Bundle()
                                    bundle.putString("aboutType", "24")
                                    bundle.putString("hospitalId", "74499fb094a341ca92e6afb8777fa65d")
                                    bundle.putString("style", "ConvenClinic")
                                    bundle.putString("offlinePositionIds", item.id)
                                    intent.putExtras(bundle)
                                    mActivity.startActivity(intent)
                                    return
                                }
                            }
                            // Otherwise the pick becomes the current department, paging restarts
                            // at 1, and the label shows the name before the department query is
                            // sent.
                            uniteId = item.id
                            uniteName = item.name
                            pageNo = 1
                            unitsPopup?.dismiss()
                            view!!.findViewById<TextView>(R.id.unitsName).text = item.name
                            searchByDepartment(uniteId!!, uniteName!!)
                        }
                    })

            // However the popup closes, through a pick or an outside tap, the label goes back to
            // the closed-state arrow.
            unitsPopup?.setOnDismissListener(object : PopupWindow.OnDismissListener {
                override fun onDismiss() {
                    setUnitsArrowDrawable(false, view?.findViewById(R.id.unitsName))
                }
            })
        }
    }

    /**
     * Same request shape as the keyword search, but it adds "scheduling" = "1" and filters by
     * departmentId instead of keyword. With an empty id, no department filter is sent.
     */
    private fun searchByDepartment(id:String, name: String){
        var paramsData = mutableMapOf<String, Any>(
                "hospitalId" to "74499fb094a341ca92e6afb8777fa65d",
                "sort" to "sort",
                "isHave" to "0",
                "scheduling" to "1",
                "pageSize" to 15,
                "pageNo" to pageNo,
                "hospitalName" to "示例诊所"

        )
        if(!TextUtils.isEmpty(CommonUtils.getLoginToken())){
            paramsData["token"] = CommonUtils.getLoginToken()
        }
        if(!TextUtils.isEmpty(id)){
            paramsData["departmentId"] = id
        }

        LogUtil.printParams(TAG, paramsData - "token")
        presenter?.loadDoctors(paramsData)
    }

    private fun initSearchView(){
        val et_search = view?.findViewById<EditText>(R.id.edit_search)
        // Handles the keyboard action of the search field. Only the search action starts a query,
        // but focus is cleared and the keyboard is hidden for any action.
        et_search?.setOnEditorActionListener { v, actionId, event ->
            if(actionId == EditorInfo.IME_ACTION_SEARCH){
                // Trimmed text decides validity, so input made only of spaces counts as empty. A
                // valid term resets paging and is saved to history before the query goes out.
                if(!TextUtils.isEmpty(v.text.trim().toString())){
                        searchKeyword = v.text.trim().toString()
                        pageNo = 1
                        saveSearchHistory(searchKeyword)
                    searchDoctorsByKeyword(searchKeyword)
                }else{
                    // The empty-input prompt differs by mode, because department mode searches
                    // doctor names only.
                    if(type == "2"){
                        ToastUtil.showBottomShort("请输入医生姓名")
                    }else{
                        ToastUtil.showBottomShort("请输入医生姓名或者科室")

                    }
                }
            }
            this@DoctorSearchFragment.view?.findViewById<EditText>(R.id.edit_search)?.clearFocus()
            hideKeyboard()

            // Returning false leaves the action unconsumed, so the platform's default handling
            // still runs.
            false
        }

        // Clearing the field returns the screen to its idle state. The history tags come back, the
        // result list is emptied, the empty page is hidden, and the stored keyword is reset, so
        // later refreshes query without a keyword.
        view?.findViewById<EditText>(R.id.edit_search)?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if(s?.length == 0){
                    searchKeyword = ""
                }
            }

            override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
            ) {
            }

            override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
            ) {
                if(s?.length == 0){
                    // 重新显示历史搜索记录
                    showSearchHistory()
                    adapter.setmData(mutableListOf<docInfoBean>())
                    view?.findViewById<ConstraintLayout>(R.id.emptyLayout)?.visibility = View.GONE

                }
            }
        })
    }

    /**
     * Receives the presenter and starts the first work. A preset department is searched at once.
     * Otherwise the keyboard opens for typing. In both cases the department tree is then requested
     * for the popup.
     */
    override fun setPresenter(presenter: DoctorPresenterApi?) {
        presenter?.let {
            // The cast means only a DoctorPresenter2 is accepted here.
            this@DoctorSearchFragment.presenter = it as DoctorPresenter2
            if(!TextUtils.isEmpty(uniteId)){
                searchByDepartment(uniteId!!, uniteName!!)
            }else{
                // 显示软键盘
                val et_search = view!!.findViewById<EditText>(R.id.edit_search)
                showSystemKeyboard(et_search)

            }

            // The department request carries only the hospital id and, when logged in, the token.
            var paramsData = mutableMapOf<String, Any>(
                    "hospitalId" to "74499fb094a341ca92e6afb8777fa65d",

            )
            if(!TextUtils.isEmpty(CommonUtils.getLoginToken())){
                paramsData["token"] = CommonUtils.getLoginToken()
            }
            this@DoctorSearchFragment.presenter?.loadDepartments(paramsData)
        }
    }

    override fun initViews(view: View?) {

    }

    /**
     * Hides the result block and rebuilds the history tags from the stored JSON list. A missing,
     * empty or null list hides the history block instead.
     */
    private fun showSearchHistory(){
        val sResult = this@DoctorSearchFragment.view?.findViewById<ConstraintLayout>(R.id.sResult)
        sResult?.visibility = View.GONE

        val searchHisList = PrefsStore.getString2("search_his_list")
        if(!TextUtils.isEmpty(searchHisList)){
            val hisList: List<String>? = MyApplication.instance.gson.fromJson(searchHisList, object : TypeToken<List<String>>() {}.type)
            if(hisList != null && !hisList.isEmpty()){
                val hisLayout = this@DoctorSearchFragment.view?.findViewById<ConstraintLayout>(R.id.hisLayout)
                hisLayout?.visibility = View.VISIBLE
                val hisTitle = this@DoctorSearchFragment.view?.findViewById<TextView>(R.id.hisTitle)
                hisTitle?.text = "搜索历史"
                val hisListContainer = this@DoctorSearchFragment.view?.findViewById<WarpLinearLayout>(R.id.hisList)
                // Old tags are removed first, so repeated calls do not stack duplicate tags.
                hisListContainer?.removeAllViews()
                //循环添加搜索历史标签到流式布局中
                hisList.forEach { it ->
                    val tv = TextView(mActivity)
                    tv.text = it
                    val clColor = ContextCompat.getColor(mActivity, R.color.text_color_black)
                    tv.setTextColor(clColor)
                    tv.textSize = 14F
                    tv.gravity = Gravity.CENTER
                    tv.gravity = Gravity.CENTER_VERTICAL // 设置文本内容的上下的对齐方式
                    tv.compoundDrawablePadding=10
                    tv.setBackgroundResource(R.drawable.shape_orange_to_black)
                    tv.setPadding(16, 10, 16, 10)
                    // Tapping a tag behaves like a typed search, but it does not re-save the term
                    // to history. Its non-empty text also keeps the text watcher's clearing branch
                    // from running.
                    tv.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            this@DoctorSearchFragment.view?.findViewById<EditText>(R.id.edit_search)?.setText(it)
                            searchKeyword = it
                            pageNo = 1
                            searchDoctorsByKeyword(it)
                        }
                    })
                    this@DoctorSearchFragment.view?.findViewById<WarpLinearLayout>(R.id.hisList)?.addView(tv)
                }
            }else{
                val hisLayout = this@DoctorSearchFragment.view?.findViewById<ConstraintLayout>(R.id.hisLayout)
                hisLayout?.visibility = View.GONE
            }
        }else{
            val hisLayout = this@DoctorSearchFragment.view?.findViewById<ConstraintLayout>(R.id.hisLayout)
            hisLayout?.visibility = View.GONE
        }
    }

    /**
     * Reads the stored list, appends the term only if it is not already present, and writes the
     * whole list back as JSON. For example, ["a"] plus "b" becomes ["a","b"], and adding "a" again
     * leaves it unchanged.
     */
    private fun saveSearchHistory(text: String){
        var searchHis = PrefsStore.getString2("search_his_list")
        var hisList  = mutableListOf<String>()
        if(!TextUtils.isEmpty(searchHis)){
            val cacheList = MyApplication.instance.gson.fromJson<List<String>>(searchHis, object : TypeToken<List<String>>() {}.type)
            if(cacheList != null && !cacheList.isEmpty()){
                hisList = cacheList.toMutableList()
            }
        }
        if(!hisList.contains(text)){
            hisList.add(text)
        }
        searchHis = MyApplication.instance.gson.toJson(hisList)
        PrefsStore.putString("search_his_list", searchHis)
    }

    /**
     * A true value means the popup is open and the close icon is shown. A false value restores the
     * down arrow.
     */
    private fun setUnitsArrowDrawable(isopen: Boolean, view: TextView?) {
        if(isopen){
            view?.setCompoundDrawables(null, null, closeDrawable, null)
        }else{
            view?.setCompoundDrawables(null, null, openDrawable, null)
        }
    }


    /**
     * 隐藏键盘
     */
    private fun hideKeyboard() {
        // peekDecorView returns null before the window's decor view exists, and then no keyboard
        // call is made.
        val v = mActivity.window.peekDecorView()
        if (v != null) {
            val imm = mActivity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(v.windowToken,0)
        }
    }

    /**
     * Order matters here. Arguments are read before the hint and history depend on them, drawables
     * are bounded before the first arrow update, and the adapter exists before the presenter is
     * created, because its replies call setmData and addDatas.
     */
    override fun initWeight(view: View) {
        StatusBarUtils.initStatusBar(mActivity)
        setStatusBarHeight(StatusBarUtils.getStatusBarHeight(mActivity))
        initSearchView()
        this@DoctorSearchFragment.view?.findViewById<ImageView>(R.id.back_img)?.visibility = View.VISIBLE
        this@DoctorSearchFragment.view?.findViewById<ImageView>(R.id.back_img)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v:View?){
                if(fragmentChangeListener != null){
                    fragmentChangeListener?.backLastPage()
                }else{
                    mActivity.finish()
                }
            }
        })

        // getString falls back to the given default only when a key is missing, so a bundle
        // without "type" still yields "1".
        if(arguments != null){
            type = arguments?.getString("type", "1")
            uniteId = arguments?.getString("uniteId", "")
            uniteName = arguments?.getString("uniteName", "")
            nextType = arguments?.getString("nextType", "Schedule")
        }
        if(type == "2"){
            this@DoctorSearchFragment.view?.findViewById<EditText>(R.id.edit_search)?.hint = resources.getString(R.string.dept_search_hit)
        }else{
            this@DoctorSearchFragment.view?.findViewById<EditText>(R.id.edit_search)?.hint = resources.getString(R.string.search_hit)
        }

        this@DoctorSearchFragment.view?.findViewById<TextView>(R.id.listTitle)?.text = "搜索结果"
        // A preset department skips both the history and the result blocks, because setPresenter
        // will search it directly.
        if(!TextUtils.isEmpty(uniteId)){
            // 隐藏搜索记录界面
            this@DoctorSearchFragment.view?.findViewById<ConstraintLayout>(R.id.hisLayout)?.visibility = View.GONE
            this@DoctorSearchFragment.view?.findViewById<ConstraintLayout>(R.id.sResult)?.visibility = View.GONE
        }else{
            showSearchHistory()
        }
        if(!TextUtils.isEmpty(uniteId)){
            // 隐藏线下定位选择
            this@DoctorSearchFragment.view?.findViewById<RecyclerView>(R.id.offlinePositions)?.visibility = View.GONE
            this@DoctorSearchFragment.view?.findViewById<TextView>(R.id.unitsName)?.text = uniteName
        }

        // setCompoundDrawables draws with each drawable's own bounds, so both icons are given a
        // fixed 30 by 20 pixel box first. Without it they would not show.
        openDrawable = ContextCompat.getDrawable(mActivity, R.mipmap.arrow_down)!!
        closeDrawable = ContextCompat.getDrawable(mActivity, R.mipmap.ic_search_close)!!
        openDrawable.setBounds(0,0,30,20)
        closeDrawable.setBounds(0,0,30,20)
        setUnitsArrowDrawable(false, this@DoctorSearchFragment.view?.findViewById(R.id.unitsName))

        docList = mutableListOf<docInfoBean>()
        // A tap on a doctor opens the detail page with the current department in register mode.
        // Otherwise it opens the schedule page, inside the host when a change listener exists, or
        // as a new SimpleActivity when none does.
        adapter = DocInfoSourceAdapter(mActivity, false, "1", docList, object : OnItemClicks<docInfoBean> {
            override fun invoke(item: docInfoBean, i: Int) {
                if(TextUtils.equals(nextType, "register")){
                    mActivity.startActivity<SimpleActivity>("style" to "docDetail", "docId" to item.doctorId, "uniteName" to uniteName!!, "uniteId" to uniteId!!)
                }else{
                    if(fragmentChangeListener != null){
                        val bundle = Bundle()
                        bundle.putString("style", "DocSchedule")
                        bundle.putString("docId", item.doctorId)
                        fragmentChangeListener?.startNewPage(DoctorInfoFragment.newInstance(bundle), bundle)
                    }else{
                        mActivity.startActivity<SimpleActivity>("style" to "DocSchedule", "docId" to item.doctorId)
                    }

                }
            }
        })
        // The units label toggles the popup, which exists only after a category or error reply.
        // Until then a tap does nothing.
        this@DoctorSearchFragment.view?.findViewById<TextView>(R.id.unitsName)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if(unitsPopup != null){
                    if(!unitsPopup?.isShowing!!){
                        unitsPopup?.showAsDropDown(this@DoctorSearchFragment.view?.findViewById(R.id.unitsName))
                        setUnitsArrowDrawable(true, this@DoctorSearchFragment.view?.findViewById(R.id.unitsName))
                    }else{
                        unitsPopup?.dismiss()
                    }

                }
            }
        })


        // Load-more stays off until showDoctorList receives a full page.
        this@DoctorSearchFragment.view?.findViewById<SwipeToLoadLayout>(R.id.mRefresh)?.isLoadMoreEnabled = false
        this@DoctorSearchFragment.view?.findViewById<SwipeToLoadLayout>(R.id.mRefresh)?.setOnRefreshListener(this)
        this@DoctorSearchFragment.view?.findViewById<SwipeToLoadLayout>(R.id.mRefresh)?.setOnLoadMoreListener(this)

        // 给recycleview添加自定义分隔符
        val dividerColor = ContextCompat.getColor(mActivity, R.color.light_gray_1)
        val divideBroder = DividerItemDecoration(
            dividerColor,
            2, 40, 40
        )
        this@DoctorSearchFragment.view?.findViewById<RecyclerView>(R.id.swipe_target)?.addItemDecoration(divideBroder)
        this@DoctorSearchFragment.view?.findViewById<RecyclerView>(R.id.swipe_target)?.layoutManager = LinearLayoutManager(mActivity)
        this@DoctorSearchFragment.view?.findViewById<RecyclerView>(R.id.swipe_target)?.adapter = adapter

        // The instance is not stored here. The fragment gets its presenter only through
        // setPresenter.
        DoctorPresenter2(mActivity, this)

    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_doctor_search
    }

    /**
     * Restarts at page 1 with the same mode rules as onLoadMore, so in department mode with no
     * keyword the selected department is reloaded.
     */
    override fun onRefresh() {
        pageNo = 1
        this@DoctorSearchFragment.view?.findViewById<EditText>(R.id.edit_search)?.clearFocus()

        if(type == "2"){
            if(!TextUtils.isEmpty(searchKeyword)){
                searchDoctorsByKeyword(searchKeyword)
            }else{
                searchByDepartment(uniteId!!, uniteName!!)
            }
        }
        else{
            searchDoctorsByKeyword(searchKeyword)
        }
    }
    /**
     * On an error, the popup is still built, but from an empty tree, so the units label keeps
     * toggling a popup. Its click handler matches the one in showCategoryTree.
     */
    override fun showErrorMessage(msg: String) {
        var uls = ArrayList<TreeNode<String, CategroyTreeBean>>()
        unitsPopup = DialogHelper.showCategoryPopup(mActivity, CommonUtils.getMaxScreenSize(mActivity),
                0, "0", uls, 1, R.mipmap.arrow_down, R.mipmap.arrow_up,
                object : OnItemClicks<CategroyTreeBean> {
                    override fun invoke(item: CategroyTreeBean, i: Int) {
                        if(TextUtils.equals(nextType, "register") && !TextUtils.isEmpty(item.name)){
                            if(item.name!!.contains("便民门诊")){
                                val intent = Intent(mActivity, SimpleActivity::class.java)
                                intent.putExtra("style", "ConvenClinic")
                                val bundle = Bundle()
                                bundle.putString("aboutType", "24")
                                bundle.putString("hospitalId", "74499fb094a341ca92e6afb8777fa65d")
                                bundle.putString("style", "ConvenClinic")
                                bundle.putString("offlinePositionIds", item.id)
                                intent.putExtras(bundle)
                                startActivity(intent)
                                return
                            }
                        }
                        uniteId = item.id
                        uniteName = item.name
                        pageNo = 1
                        unitsPopup?.dismiss()
                        this@DoctorSearchFragment.view?.findViewById<TextView>(R.id.unitsName)?.text = item.name
                        searchByDepartment(uniteId!!, uniteName!!)
                    }
                })
        unitsPopup?.setOnDismissListener(object : PopupWindow.OnDismissListener {
            override fun onDismiss() {
                setUnitsArrowDrawable(false, this@DoctorSearchFragment.view?.findViewById(R.id.unitsName))
            }
        })
    }

    /**
     * Handled as a reply with no list. It stops whichever indicator the current page started,
     * shows the empty page with mode-specific text when on page 1, and turns load-more off.
     */
    override fun showToast(msg: String) {
        this@DoctorSearchFragment.view?.findViewById<ConstraintLayout>(R.id.hisLayout)?.visibility = View.GONE

        if(pageNo == 1){
            this@DoctorSearchFragment.view?.findViewById<SwipeToLoadLayout>(R.id.mRefresh)?.isRefreshing = false
        }else{
            this@DoctorSearchFragment.view?.findViewById<SwipeToLoadLayout>(R.id.mRefresh)?.isLoadingMore = false
        }

        if (pageNo == 1) {
            this@DoctorSearchFragment.view?.findViewById<ConstraintLayout>(R.id.sResult)?.visibility = View.GONE
            adapter.setmData(mutableListOf<docInfoBean>())
            // 显示空白页面
            this@DoctorSearchFragment.view?.findViewById<ConstraintLayout>(R.id.emptyLayout)?.visibility = View.VISIBLE
            if(TextUtils.equals(type, "1")){
                view?.findViewById<TextView>(R.id.empty_tv)?.text = "该医生/科室信息不存在"
            }else{
                view?.findViewById<TextView>(R.id.empty_tv)?.text = "没有符合的医生"
            }
        }
        this@DoctorSearchFragment.view?.findViewById<SwipeToLoadLayout>(R.id.mRefresh)?.isLoadMoreEnabled = false
    }

    /**
     * Stops the refresh or load-more indicator that matches pageNo. An empty reply on page 1 shows
     * the empty page, while an empty later page just keeps the rows already shown.
     */
    override fun showDoctorList(list: List<docInfoBean>?) {
        this@DoctorSearchFragment.view?.findViewById<ConstraintLayout>(R.id.hisLayout)?.visibility = View.GONE

        if(pageNo == 1){
            this@DoctorSearchFragment.view?.findViewById<SwipeToLoadLayout>(R.id.mRefresh)?.isRefreshing = false
        }else{
            this@DoctorSearchFragment.view?.findViewById<SwipeToLoadLayout>(R.id.mRefresh)?.isLoadingMore = false
        }
        if(list == null || list.isEmpty()){
            if (pageNo == 1) {
                this@DoctorSearchFragment.view?.findViewById<ConstraintLayout>(R.id.sResult)?.visibility = View.GONE
                adapter.setmData(mutableListOf<docInfoBean>())

                // 显示空白页面
                this@DoctorSearchFragment.view?.findViewById<ConstraintLayout>(R.id.emptyLayout)?.visibility = View.VISIBLE
                if(TextUtils.equals(type, "1")){
                    view?.findViewById<TextView>(R.id.empty_tv)?.text = "该医生/科室信息不存在"
                }else{
                    view?.findViewById<TextView>(R.id.empty_tv)?.text = "没有符合的医生"
                }


            }
            this@DoctorSearchFragment.view?.findViewById<SwipeToLoadLayout>(R.id.mRefresh)?.isLoadMoreEnabled = false
            return
        }
        this@DoctorSearchFragment.view?.findViewById<ConstraintLayout>(R.id.emptyLayout)?.visibility = View.GONE
        this@DoctorSearchFragment.view?.findViewById<ConstraintLayout>(R.id.sResult)?.visibility = View.VISIBLE
        // Page 1 replaces the adapter data, and any later page is appended to it.
        if (pageNo == 1) {
            adapter.setmData(list.toMutableList())
        } else {
            adapter.addDatas(list.toMutableList())
        }
        // Load-more stays on only for a full page. A reply of 15 items enables it, and a reply of
        // 9 disables it, which matches the requested page size of 15.
        this@DoctorSearchFragment.view?.findViewById<SwipeToLoadLayout>(R.id.mRefresh)?.isLoadMoreEnabled = list.size >= 15
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host must implement FragmentChangeLisener, since the cast here runs on every attach.
        fragmentChangeListener = context as FragmentChangeLisener
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        // This overload assigns the listener only below API level M, and onAttach(Context) covers
        // other cases.
        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.M){
            fragmentChangeListener = activity as FragmentChangeLisener
        }

    }

}
