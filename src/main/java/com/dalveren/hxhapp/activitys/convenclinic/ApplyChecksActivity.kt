/*
 * Lets the user search the lab tests and exams that can be applied for, pick items, and open a
 * result overlay that lists the picked items. The shared view model holds three lists: the current
 * selection, which drives the running price total and the "已选项目" popup, and the two source lists
 * that `filterResults` searches. `filterResults` rebuilds each adapter's tree with
 * `buildTreeNodes`, and rows already in the selection come back checked. `initWeight` must run
 * first, because it reads the intent extras and creates the view model before the lists, the popup
 * and the tabs are built. The `next` extra decides whether the overlay opens at once and how Back
 * behaves.
 */
package com.dalveren.hxhapp.activitys.convenclinic

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.PopupWindow
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.apply.examine.ApplyCheckFragment
import app.apply.examine.ApplyChecksFragment
import app.apply.examine.ApplyExamineViewModel as ApplyChecksVModel
import app.clinic.mvp.AppointmentPresenter
import app.clinic.mvp.ConvenienceOrderPresenter
import app.clinic.mvp.ConvenienceOrderView
import app.ui.adapter.ApplyExamineGroupAdapter
import app.ui.adapter.ApplyExamineSimpleAdapter
import app.ui.adapter.MutablePagerAdapter
import app.util.CommonUtils
import app.util.DialogHelper
import app.util.LayoutFixHelper
import app.util.PrefsStore
import app.util.StatusBarUtils
import app.util.TextFormatUtils
import app.util.ToastUtil
import app.widget.decoration.DividerItemDecoration as LineDividerDecoration

import com.wcs.scu.multileveltreelibrary.Node
import com.wcs.scu.multileveltreelibrary.TreeBuilder

import com.google.android.material.tabs.TabLayout
import com.google.gson.reflect.TypeToken
import com.dalveren.hxhapp.MyApplication
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.activitys.home.SimpleActivity
import com.dalveren.hxhapp.activitys.splash.LoginActivity
import com.dalveren.hxhapp.base.BaseActivity
import com.dalveren.hxhapp.base.BaseFragment
import com.dalveren.hxhapp.bean.ApplyExamineItemBean
import com.dalveren.hxhapp.bean.ConvenienceItemOrderBean
import com.dalveren.hxhapp.bean.GuaHaoDetailBean
import com.dalveren.hxhapp.interf.CommonDialogListener
import com.dalveren.hxhapp.interf.FragmentChangeLisener
import com.dalveren.hxhapp.interf.OnItemClicks2
import com.dalveren.hxhapp.interf.OnItemClicks3

import java.math.BigDecimal

import kotlinx.android.synthetic.main.activity_applyexamine.*

import org.jetbrains.anko.startActivity

class ApplyChecksActivity : BaseActivity(), ConvenienceOrderView, FragmentChangeLisener,
    View.OnClickListener {

    private lateinit var fragments: MutableList<Fragment>
    private lateinit var titleList: MutableList<String>
    private var pagerAdapter: MutablePagerAdapter?= null
    private var popupAdapter: ApplyExamineSimpleAdapter? = null
    private var checkAdapter: ApplyExamineGroupAdapter? = null
    private var inspectAdapter: ApplyExamineGroupAdapter? = null

    private lateinit var viewModel: ApplyChecksVModel


    private var popupWindow: PopupWindow? = null
    /**
     * The one overlay fragment in `home_framelayout`. Whichever path creates it first,
     * `setPresenter` in scan mode or the commit button, builds it with its own bundle, and the
     * other path then only shows it again and calls `refreshExamineList`.
     */
    var resultFragment: ApplyChecksFragment? = null
    /**
     * The last keyword submitted from the search box or picked from history. Pull-to-refresh runs
     * the filter again with it, and clearing the box resets it to "".
     */
    private var searchKeyword: String? = null
    val fm = supportFragmentManager
    var orderId:String? = ""
    var apptId:String? = ""
    var cardNo:String? = ""
    var hospitalId:String? = ""
    var patName:String? = ""
    var unitsName:String? = "";
    /**
     * When this is "scan", Back and `backLastPage` close the whole activity, and `setPresenter`
     * opens the overlay straight away. The commit button always gives the overlay "commit"
     * instead.
     */
    var next:String? = ""

    //////---------------本地数据处理---------------///////
    private fun saveSearchHistory(keyword: String) {
        // The history is one JSON array of strings stored under "search_his_list". It is read
        // here, changed in memory and written back whole.
        val jsonArrayStr = PrefsStore.getString2("search_his_list")
        val searchHisList = mutableListOf<String>()
        if (!TextUtils.isEmpty(jsonArrayStr)) {
            val hisList =
                MyApplication.getInstance().gson.fromJson<List<String>>(
                    jsonArrayStr,
                    object : TypeToken<List<String>>() {

                    }.type
                )
            if (hisList != null && !hisList.isEmpty()) {
                searchHisList.addAll(hisList)
            }
        }
        // A keyword already present is not added again and keeps its old position, so the list
        // holds unique entries in first-use order with no size cap. For example, ["血常规"] plus "肝功"
        // gives ["血常规","肝功"], and searching "血常规" again leaves it unchanged.
        if (!searchHisList.contains(keyword)) {
            searchHisList.add(keyword)
        }
        PrefsStore.putString(
            "search_his_list",
            MyApplication.getInstance().gson.toJson(searchHisList)
        )
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_applyexamine
    }

    /**
     * In scan mode the overlay is the whole flow, so going back closes the activity. Otherwise
     * going back only hides the overlay and shows the search lists again.
     */
    override fun backLastPage() {
        if(TextUtils.equals(next,"scan")){
            finish()
        }else{
            home_framelayout?.visibility=View.GONE
        }

    }

    override fun initState(savedInstanceState: Bundle?) {
    }

    override fun initViews(view: View?) {
    }


    private fun buildTreeNodes(
        examineItemBeans: List<ApplyExamineItemBean>?
    ): MutableList<Node<String, ApplyExamineItemBean>> {
        val nodes: MutableList<Node<String, ApplyExamineItemBean>> = mutableListOf()

        // A null or empty input returns an empty list, so the caller clears the adapter without
        // calling the tree builder.
        if (examineItemBeans == null || examineItemBeans.isEmpty()) {
            return nodes
        }
        Log.d("chen", "UnitsListsize == ${examineItemBeans.size}")
        // A snapshot of the current selection, read once. Each node's checked flag is set by
        // matching ids against it, so rebuilding after a filter keeps earlier picks ticked.
        val selectedItems = viewModel.examineItems.value


        val nodeList: MutableList<Node<String, ApplyExamineItemBean>> = mutableListOf()
        val secondNodeList: MutableList<Node<String, ApplyExamineItemBean>> = mutableListOf()

        //第二级
        nodeList.clear()
        secondNodeList.clear()
        // Every filtered bean becomes a second-level node. The first-level list passed to the tree
        // builder stays empty, so the builder has to derive the top level from the parent ids.
        for (oneBeanI in examineItemBeans) {
            var checkFlag = false
            if (selectedItems != null && !selectedItems.isEmpty()) {
                for (selectedBean in selectedItems) {
                    if (TextUtils.equals(oneBeanI.id, selectedBean.id)) {
                        checkFlag = true
                    }
                }
            }
            // A bean with a null id or parentId throws NullPointerException here. A non-numeric
            // `levelIndex` makes `parseInt` throw NumberFormatException.
            secondNodeList.add(
                Node(
                    oneBeanI.id ?: throw NullPointerException(),
                    oneBeanI.parentId ?: throw NullPointerException(),
                    oneBeanI.name,
                    oneBeanI,
                    Integer.parseInt(oneBeanI.levelIndex),
                    checkFlag

                )
            )
        }

        //第一级
        val itemTreeMap =
            TreeBuilder.buildLevelNodeMap(this, nodeList, secondNodeList)
        // Only the "levelIndex0" entry of the built map is returned. If the map is null or has no
        // such key, the cast of null to a non-null list throws.
        return itemTreeMap?.get("levelIndex0") as MutableList<Node<String, ApplyExamineItemBean>>
    }


    ///******************************Popup********************************************************************************////
    private fun setWindowAlpha(bgAlpha: Float) {
        //获取当前Activity的属性，
        val lp = window.attributes
        //背景 透明度  1f 不透明 0.f全透明
        lp.alpha = bgAlpha
        //使设置的属性生效, 更新属性
        window.attributes = lp
    }

    private fun hideSoftInput() {
        // The decor view may not exist yet, and without it there is no window token to hide the
        // keyboard with, so the method returns quietly.
        val view = window.peekDecorView() ?: return
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * Keeps the beans from both source lists whose name contains the keyword. The match is
     * case-sensitive and on a substring. An empty keyword matches every item, which is how
     * pull-to-refresh with no search shows everything.
     */
    private fun filterResults(keyword: String) {
        val itemBeanList = viewModel.checkItems.value
        val inspectBeanList = viewModel.screeningItems.value

        val filteredItemBeanList = mutableListOf<ApplyExamineItemBean>()
        val filteredInspectBeanList = mutableListOf<ApplyExamineItemBean>()
        itemBeanList?.let {
            for (itemBeanI in itemBeanList) {
                val name = itemBeanI.name
                if (name.contains(keyword)) {
                    filteredItemBeanList.add(itemBeanI)
                }
            }
        }
        inspectBeanList?.let {
            for (inspectBeanI in inspectBeanList) {
                val name = inspectBeanI.name
                if (name.contains(keyword)) {
                    filteredInspectBeanList.add(inspectBeanI)
                }
            }
        }

        // The trees are rebuilt from the filtered beans rather than filtered in place, so the
        // checked state reflects the selection as it is now.
        checkAdapter?.setmData(buildTreeNodes(filteredItemBeanList))
        inspectAdapter?.setmData(buildTreeNodes(filteredInspectBeanList))

        // Only when both lists come back empty is the result area swapped for `Card1` with a
        // toast. Each card is then shown or hidden on its own, depending on whether its list has
        // matches.
        if (filteredItemBeanList.isEmpty() && filteredInspectBeanList.isEmpty()) {
            mRefresh?.visibility = View.GONE
            hisLayout?.visibility = View.GONE
            Card1?.visibility = View.VISIBLE
            ToastUtil.showBottomLong("暂无" + keyword + "相关检验检查")
        } else {
            mRefresh?.visibility = View.VISIBLE
            hisLayout?.visibility = View.GONE
            Card1?.visibility = View.GONE
        }
        if (filteredItemBeanList.isNotEmpty()) {
            CardV1?.visibility = View.VISIBLE
        } else {
            CardV1?.visibility = View.GONE
        }
        if (filteredInspectBeanList.isNotEmpty()) {
            CardV2?.visibility = View.VISIBLE
        } else {
            CardV2?.visibility = View.GONE
        }
        // The refresh spinner is stopped in every case, since the refresh listener calls straight
        // into this method.
        mRefresh?.isRefreshing = false

    }

    /**
     * Adds in BigDecimal so decimal prices sum exactly. For example "0.1" and "0.2" give 0.3, not
     * 0.30000000000000004. A null price counts as "0", and a price that is not numeric throws
     * NumberFormatException. With prices "12.5" and "30" the sum is 42.5, and the result is
     * formatTwoDecimals's text plus "元". If formatTwoDecimals returns "暂未开通", the result is
     * "0".
     */
    private fun sumPriceText(examineItemBeans: List<ApplyExamineItemBean>): String {
        var sumPrice = BigDecimal.valueOf(0)
        for (examineItemBeanI in examineItemBeans) {
            val price = examineItemBeanI.price ?: "0"
            val priceNum = BigDecimal.valueOf(price.toDouble())
            sumPrice = sumPrice.add(priceNum)
        }
        val priceText = TextFormatUtils.formatTwoDecimals(sumPrice.toString())
        var priceTxt = "0"
        if (!TextUtils.equals("暂未开通", priceText)) {
            priceTxt = priceText + "元"
        }
        return priceTxt
    }

    override fun initWeight() {
        StatusBarUtils.setTranslucent(this)
        setStatusBarHeight(StatusBarUtils.getStatusBarHeight(this))

        // These extras are copied into fields because `initTabs`, `initSearchLists`,
        // `setPresenter` and the commit button all pass them on later.
        orderId = intent?.getStringExtra("orderId") //订单ID
        apptId = intent?.getStringExtra("apptId") //挂号ID
        hospitalId = intent?.getStringExtra("hospitalId")
        cardNo = intent?.getStringExtra("cardNo")
        patName =   intent?.getStringExtra("pName")
        unitsName = intent?.getStringExtra("unitsName")
        val applyTime = intent?.getStringExtra("applyTime")
        next = intent?.getStringExtra("next")
        AppointmentPresenter(this, this)
        viewModel =
            ViewModelProvider(this).get(ApplyChecksVModel::class.java)
        // Every change to the selection recomputes the total. An empty selection hides the bottom
        // bar and shows ¥0.00. When `sumPriceText` returns "0" because the formatter answered
        // "暂未开通", the label reads "¥0".
        viewModel.examineItems.observe(this, Observer {
            if (it.isEmpty()) {
                bottomLay?.visibility = View.GONE
                tips4Price?.text = "合计："
                priceTv?.text = "¥0.00"
            } else {
                val priceTxt = sumPriceText(it)
                bottomLay?.visibility = View.VISIBLE
                tips4Price?.text = "合计："
                priceTv?.text = "¥$priceTxt"
            }
        })
        // Without an order id or an appointment id the bottom bar starts hidden. The observer
        // above still sets it visible again on any later non-empty selection.
        if (TextUtils.isEmpty(orderId) && TextUtils.isEmpty(apptId)) {
            bottomLay?.visibility = View.GONE
        }
        right_btn?.visibility = View.VISIBLE
        right_btn?.text = "开单记录"

        selectListImg?.setOnClickListener(this)
        back_img?.setOnClickListener(this)
        cancelBtn?.setOnClickListener(this)
        right_btn?.setOnClickListener(this)
        commitBtn?.setOnClickListener(this)

        // The search lists and the popup build adapters whose callbacks use `viewModel`, so these
        // calls stay after the view model is assigned.
        initSearchLists()
        initSelectedPopup()
        initTabs()

    }

    /**
     * On devices with a soft navigation bar, the content view is adjusted first so the bottom
     * controls are not covered.
     */
    fun initTabs(){
        if(LayoutFixHelper.getNavBarHeight(this)>0){
            // 存在底部虚拟导航栏时，修正界面避免被遮挡
            val content = findViewById<View>(android.R.id.content)
            LayoutFixHelper.assistView(content)
        }
        mTablea.setTabMode(TabLayout.MODE_FIXED)
        mTablea.setSelectedTabIndicatorColor(ContextCompat.getColor(this, R.color.scu_50))
        mTablea.removeAllTabs()

        fragments = mutableListOf()
        titleList = mutableListOf()
        titleList.add("检验")
        titleList.add("检查")

        // Both pages get the same order, appointment and hospital ids. Only "type" differs: "0"
        // for the 检验 tab and "1" for the 检查 tab, matching the order of `titleList`.
        var bundle = Bundle()
        bundle.putString("type", "0")
        bundle.putString("orderId",orderId)
        bundle.putString("apptId",apptId)
        bundle.putString("hospitalId",hospitalId)
        fragments.add(ApplyCheckFragment.newInstance(bundle))

        bundle = Bundle()
        bundle.putString("type", "1")
        bundle.putString("orderId",orderId)
        bundle.putString("apptId",apptId)
        bundle.putString("hospitalId",hospitalId)
        fragments.add(ApplyCheckFragment.newInstance(bundle))

        //初始化ViewPager适配器
        pagerAdapter =
            MutablePagerAdapter(supportFragmentManager, fragments, titleList)
        pagerAdapter?.let {
            mViewPager.offscreenPageLimit = 0
            mViewPager.adapter = it
            mTablea.setupWithViewPager(mViewPager)
            mViewPager.currentItem = 0
        }
    }

    override fun setPresenter(presenter: ConvenienceOrderPresenter?) {
        // Only scan mode reacts here. It sends the user to login when no token is stored, and
        // otherwise opens the overlay straight away.
        presenter?.let {
            val presenter1 = presenter as AppointmentPresenter
            if(TextUtils.equals(next,"scan")){
                if (TextUtils.isEmpty(CommonUtils.getLoginToken())) {
                    startActivity<LoginActivity>()
                    return
                }
                // A freshly begun transaction holds no operations, so `isEmpty` is true here and
                // the branch turns on `resultFragment` being null. The actual add uses a second
                // transaction, `addFt`.
                val ft = fm.beginTransaction()
                if(ft.isEmpty() && resultFragment == null){
                    val bundle = Bundle()
                    bundle.putString("orderId", orderId)
                    bundle.putString("apptId", apptId)
                    bundle.putString("hospitalId", hospitalId)
                    bundle.putString("next", next)
                    resultFragment = ApplyChecksFragment.newInstance(bundle)
                    val addFt = fm.beginTransaction()
                    addFt.add(
                        R.id.home_framelayout,
                        resultFragment ?: throw NullPointerException()
                    )
                    addFt.commit()
                    home_framelayout?.visibility = View.VISIBLE
                }else{
                    home_framelayout?.visibility = View.VISIBLE
                    resultFragment?.refreshExamineList()
                }
            }
            }
    }

    override fun startNewPage(fragment: BaseFragment?, bundle: Bundle?) {
    }

    override fun startNewPageAndCloseOther(fragment: BaseFragment?) {
    }

    override fun backLastPageWithBund(bundle: Bundle?) {
    }

    override fun showConvenienceItems(convenienceItemBeanList: List<ConvenienceItemOrderBean>) {
    }

    /**
     * Once a submission succeeds the commit button stays disabled for the rest of this activity.
     */
    override fun clearPendingOrder() {
        ToastUtil.showBottomLong("提交成功")
        commitBtn?.isEnabled = false
    }

    override fun showSubmitResult(result: String?) {
    }

    override fun showOrderNotice(notice: String) {
    }

    override fun showPaymentResult(code: String) {
    }

    override fun showOrderError(errorMsg: String) {
    }

    /**
     * Failure text is shown as given. The other view callbacks above are left empty on purpose and
     * do nothing on this screen.
     */
    override fun showOrderFailure(failureMsg: String) {
        ToastUtil.showBottomLong(failureMsg)
    }

    override fun showGuaHaoDetail(guaHaoDetailBean: GuaHaoDetailBean) {
    }

    private fun initSelectedPopup() {
        popupAdapter = ApplyExamineSimpleAdapter(
            this, mutableListOf(),
            object : OnItemClicks2<ApplyExamineItemBean> {
                // Deleting a row in the popup first removes it by id from the popup's own list. It
                // then tells the view model, and the selection observer updates the total and the
                // bottom bar.
                override fun invoke(item: ApplyExamineItemBean?, position: Int) {
                    popupAdapter?.getmDatas()?.let {
                        var reqPosition = -1
                        for (i in it.indices) {
                            if (TextUtils.equals(it[i].id, item?.id)) {
                                reqPosition = i
                                break
                            }
                        }
                        it.removeAt(reqPosition)
                        popupAdapter?.notifyItemRemoved(reqPosition)
                        // The range refresh after the removal rebinds the rows that shifted up, so
                        // their positions match the list again. If this was the last row, the
                        // popup is dismissed.
                        popupAdapter?.notifyItemRangeChanged(reqPosition, it.size - reqPosition)
                        if (it.size == 0) {
                            popupWindow?.dismiss()
                        }
                    }
                    viewModel.setState(item?.id ?: "")
                    viewModel.removeItem(item ?: throw NullPointerException())
                }

                override fun operate(item: ApplyExamineItemBean?, position: Int) {

                }
            })
        // The popup is created once and reused. Its width comes from `getMaxScreenSize`, and
        // dismissing it always undims the window.
        popupWindow = DialogHelper.showTitledListPopup(
            this,
            CommonUtils.getMaxScreenSize(this),
            0,
            "已选项目",
            popupAdapter
        )
        popupWindow?.setOnDismissListener { setWindowAlpha(1f) }

    }


    /**
     * Rebuilds the history chips from prefs each time the empty search box gains focus. When
     * nothing is stored, or the stored list is empty, the history area is hidden.
     */
    private fun showSearchHistoryList() {
        val jsonArrayStr = PrefsStore.getString2("search_his_list")
        if (!TextUtils.isEmpty(jsonArrayStr)) {
            val historyList =
                MyApplication.getInstance().gson.fromJson<List<String>>(
                    jsonArrayStr,
                    object : TypeToken<List<String>>() {

                    }.type
                )
            if (historyList != null && !historyList.isEmpty()) {
                hisLayout?.visibility = View.VISIBLE
                hisTitle?.text = "搜索历史"
                historyList?.let {
                    hisList?.removeAllViews()
                    for (i in it.indices) {
                        val keyword = it[i]
                        // Each chip is a plain TextView made in code. Tapping it fills the search
                        // box and filters directly, without calling `saveSearchHistory` again.
                        val historyItemBtn = TextView(this)

                        historyItemBtn.text = keyword
                        historyItemBtn.setTextColor(ContextCompat.getColor(this, R.color.tabcolor))
                        historyItemBtn.textSize = 14f
                        historyItemBtn.gravity = Gravity.CENTER
                        historyItemBtn.gravity = Gravity.CENTER_VERTICAL
                        historyItemBtn.compoundDrawablePadding = 10
                        historyItemBtn.setBackgroundResource(R.drawable.img_search_history)
                        historyItemBtn.setPadding(16, 10, 16, 10)
                        historyItemBtn.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                edit_search?.setText(keyword)
                                searchKeyword = keyword
                                this@ApplyChecksActivity.filterResults(keyword)
                            }
                        })
                        hisList?.addView(historyItemBtn)

                    }
                }
            } else {
                hisLayout?.visibility = View.GONE
            }
        } else {
            hisLayout?.visibility = View.GONE
        }
    }

    /**
     * Shows the given text in a dialog with one "i_know" button. The button listener does nothing,
     * so it only closes the dialog.
     */
    private fun showIntroDialog(intro: String) {
        DialogHelper.showGravityDialog(
            this, intro,
            8,
            "",
            resources.getString(R.string.i_know),
            true,
            object : CommonDialogListener {
                override fun onCommonComplete(buttonFlag: Int) {

                }

            }
        ).showFragment()

    }


    private fun initSearchLists() {
        // True when an order or an appointment is present. The value is passed to both group
        // adapters, and its effect lives inside the adapter.
        val typeEnable =
            !TextUtils.isEmpty(orderId) || !TextUtils.isEmpty(apptId)
        // Both adapters share the same callbacks: `invoke` adds the node's bean to the selection,
        // `operate2` clears its state and removes it, and `operate` shows the node's name in a
        // dialog.
        checkAdapter = ApplyExamineGroupAdapter(this, typeEnable,
            mutableListOf(),
            object : OnItemClicks3<Node<String, ApplyExamineItemBean>> {
                override fun operate(item: Node<String, ApplyExamineItemBean>, position: Int) {
                    showIntroDialog(item.name)
                }

                override fun operate2(item: Node<String, ApplyExamineItemBean>, position: Int) {
                    viewModel.setState(item.id ?: "")
                    viewModel.removeItem(item.bean)
                }

                override fun invoke(item: Node<String, ApplyExamineItemBean>, position: Int) {
                    viewModel.addItem(item.bean)
                }
            })
        inspectAdapter = ApplyExamineGroupAdapter(this, typeEnable,
            mutableListOf(),
            object : OnItemClicks3<Node<String, ApplyExamineItemBean>> {
                override fun operate(item: Node<String, ApplyExamineItemBean>, position: Int) {
                    showIntroDialog(item.name)
                }

                override fun operate2(item: Node<String, ApplyExamineItemBean>, position: Int) {
                    viewModel.setState(item.id ?: "")
                    viewModel.removeItem(item.bean)
                }

                override fun invoke(item: Node<String, ApplyExamineItemBean>, position: Int) {
                    viewModel.addItem(item.bean)
                }
            })

        mRefresh?.setLoadMoreEnabled(false) //禁止加载更多

        // Pull-to-refresh repeats the last search. With no keyword it passes "", which lists every
        // item.
        mRefresh?.setOnRefreshListener {
            filterResults(searchKeyword ?: "")
        }

        // Each block is inflated fresh into its container after `removeAllViews`, so calling this
        // again does not stack duplicate blocks. `checkAdapter` goes into `ExamineLin` and
        // `inspectAdapter` into `TestLin`.
        ExamineLin?.removeAllViews()
        var blockView =
            LayoutInflater.from(this).inflate(R.layout.layout_block, null, false)
        var blockTitle = blockView.findViewById<TextView>(R.id.titleTv)
        var rvView = blockView.findViewById<RecyclerView>(R.id.mRecyclerViewMain)
        blockTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        blockTitle.setText("可申请检查")
        rvView.setBackgroundColor(ContextCompat.getColor(this, R.color.global_bg))
        //分割线
        val examineDivider =
            LineDividerDecoration(ContextCompat.getColor(this, R.color.line), 5, 0, 0)
        examineDivider.setShowFirstDivider(false)
        examineDivider.setShowLastDivider(false)
        rvView.addItemDecoration(examineDivider)
        rvView.setLayoutManager(LinearLayoutManager(this))
        rvView.adapter = checkAdapter
        ExamineLin?.addView(blockView)


        TestLin?.removeAllViews()
        blockView =
            LayoutInflater.from(this).inflate(R.layout.layout_block, null, false)
        blockTitle = blockView.findViewById<TextView>(R.id.titleTv)
        rvView = blockView.findViewById<RecyclerView>(R.id.mRecyclerViewMain)
        blockTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        blockTitle.setText("可申请检验")
        rvView.setBackgroundColor(ContextCompat.getColor(this, R.color.global_bg))
        //分割线

        val inspectDivider =
            LineDividerDecoration(ContextCompat.getColor(this, R.color.line), 5, 0, 0)
        inspectDivider.setShowFirstDivider(false)
        inspectDivider.setShowLastDivider(false)
        rvView.addItemDecoration(inspectDivider)
        rvView.setLayoutManager(LinearLayoutManager(this))
        rvView.adapter = inspectAdapter
        TestLin?.addView(blockView)

        edit_search?.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
                when (actionId) {
                    // Only the keyboard's search action triggers a search. A blank or
                    // whitespace-only entry shows a toast instead, and a real keyword is trimmed,
                    // saved to history and then used to filter.
                    EditorInfo.IME_ACTION_SEARCH -> {
                        val keyword = v.text
                        if (!TextUtils.isEmpty(keyword.trim().toString())) {
                            searchKeyword = v.text.trim().toString()
                            this@ApplyChecksActivity.saveSearchHistory(
                                searchKeyword ?: throw NullPointerException()
                            )
                            this@ApplyChecksActivity.filterResults(
                                searchKeyword ?: throw NullPointerException()
                            )
                        } else {
                            ToastUtil.showBottomShort("请输入检验或检查名称")
                        }
                    }
                }
                // Focus is cleared and the keyboard hidden for every editor action. Returning
                // false leaves the event to the default handling.
                edit_search.clearFocus()

                //隐藏软键盘
                this@ApplyChecksActivity.hideSoftInput()
                return false
            }

        })

        edit_search?.addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int,
                                           count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int,
                                       before: Int, count: Int) {
            }

            // Emptying the box puts the screen back to its idle state: no keyword, results and
            // history hidden, `Card1` shown. Any text brings back the clear button.
            override fun afterTextChanged(editable: Editable?) {
                if (editable != null && editable.length == 0) {
                    searchKeyword = ""
                    cancelBtn?.visibility = View.GONE
                    hisLayout?.visibility = View.GONE
                    mRefresh?.visibility = View.GONE
                    Card1?.visibility = View.VISIBLE
                    cancelBtn?.visibility = View.GONE
                }else{
                    cancelBtn?.visibility = View.VISIBLE
                }
            }
        })





        edit_search?.onFocusChangeListener = object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                if (hasFocus) {
                    val keyword = edit_search.text?.toString()
                    // Focusing an empty box shows the history and clears both result trees, so
                    // stale results are not shown under the history chips.
                    if (keyword != null && keyword.isEmpty()) {
                        showSearchHistoryList()
                        checkAdapter?.setmData(mutableListOf())
                        inspectAdapter?.setmData(mutableListOf())
                    }
                }
            }
        }




    }

    override fun onClick(v: View?) {
        when (v) {
            selectListImg -> {
                // The popup always shows the current selection from the view model. If the popup
                // was never created, this click only creates it, and a later click shows it.
                popupAdapter?.setmData(viewModel.examineItems.value)
                if(popupWindow != null){
                    setWindowAlpha(0.7f)
                    popupWindow?.showAtLocation(applyRootView, Gravity.BOTTOM, 0, 0)
                }else{
                    initSelectedPopup()
                }
            }
            back_img -> {
                finish()
            }

            // Clearing the box here also triggers the text watcher's empty-state branch. Clearing
            // focus keeps the focus listener from reopening history.
            cancelBtn -> {
                mRefresh?.visibility = View.GONE
                hisLayout?.visibility = View.GONE
                Card1?.visibility = View.VISIBLE
                cancelBtn?.visibility = View.GONE
                edit_search?.setText("")
                edit_search?.clearFocus()
            }

            right_btn -> {
                startActivity<SimpleActivity>("style" to "ConventApply")
            }

            commitBtn->{
                // Submitting needs a login token. Without one the user is sent to login and
                // nothing else happens.
                if (TextUtils.isEmpty(CommonUtils.getLoginToken())) {
                    startActivity<LoginActivity>()
                    return
                }
                val ft = fm.beginTransaction()
                // The overlay fragment is added only once. Later clicks show the frame again and
                // ask the existing fragment to reload its list, so it picks up any new selection.
                if(ft.isEmpty() && resultFragment == null){
                    val bundle = Bundle()
                    bundle.putString("orderId", orderId)
                    bundle.putString("apptId", apptId)
                    bundle.putString("hospitalId", hospitalId)
                    bundle.putString("cardNo", cardNo)
                    bundle.putString("patName", patName)
                    bundle.putString("unitsName", unitsName)
                    bundle.putString("next", "commit")
                    resultFragment = ApplyChecksFragment.newInstance(bundle)

                    val addFt = fm.beginTransaction()
                    addFt.add(
                        R.id.home_framelayout,
                        resultFragment ?: throw NullPointerException()
                    )
                    addFt.commit()
                    home_framelayout?.visibility = View.VISIBLE
                }else{
                    home_framelayout?.visibility = View.VISIBLE
                    resultFragment?.refreshExamineList()
                }
            }




            else -> {
            }
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Back is always consumed here. Scan mode closes the activity. Otherwise the first press
        // hides a visible overlay, and a press with no overlay showing closes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(TextUtils.equals(next,"scan")){
                finish()
            }else{
                if(home_framelayout?.visibility== View.VISIBLE){
                    home_framelayout?.visibility = View.GONE
                    return true
                }
                else{
                    finish()
                }
            }
            return true
        }
        return super.onKeyDown(keyCode, event)
    }




}

/**
 * File-private property views over the view model's getters, so code in this file can read
 * `viewModel.examineItems` and the like as properties.
 */
private val ApplyChecksVModel.examineItems get() = getExamineItems()
private val ApplyChecksVModel.checkItems get() = getCheckItems()
private val ApplyChecksVModel.screeningItems get() = getScreeningItems()
