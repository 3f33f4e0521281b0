/*
 * Shows the patient's treatment process for one admission as a refreshable list, with tabs that
 * filter it by drug, lab and exam status and a bottom popup listing a process's drugs. Once the
 * presenter is set, the flow runs in order: the per-category counts are requested, the filter
 * labels are updated, and then the process list is loaded using the shared `type` and `done`
 * filter strings. Clicking a row expands it and loads its nodes. The row's operate action either
 * opens another page or loads drugs for the popup. The `admissionId` and `hospitalId` read from
 * the arguments are sent with every request.
 */
package app.treatment.guide

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.widget.decoration.DividerItemDecoration

import com.aspsine.swipetoloadlayout.OnRefreshListener
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.activitys.home.SimpleActivity
import com.dalveren.hxhapp.base.BaseFragment
import com.dalveren.hxhapp.bean.ProcessCountBean
import com.dalveren.hxhapp.bean.ProcessDrugBean
import com.dalveren.hxhapp.bean.ProcessNodeBean
import com.dalveren.hxhapp.bean.TreatmentProcessBean
import com.dalveren.hxhapp.bean.UnitsBaseBean
import com.dalveren.hxhapp.interf.FragmentChangeLisener
import com.dalveren.hxhapp.interf.OnItemClicks
import com.dalveren.hxhapp.interf.OnItemClicks2

import app.checkprint.card.OutpatientFragment
import app.clinic.mvp.ProcessPresenter
import app.clinic.mvp.TreatmentProcessPresenter
import app.clinic.mvp.TreatmentProcessView
import app.medicalcard.report.ReportFragment
import app.ui.adapter.ProcessDrugAdapter
import app.ui.adapter.TreatmentProcessAdapter
import app.ui.adapter.UnitsCompactAdapter
import app.util.CommonUtils
import app.util.DialogHelper
import app.util.StatusBarUtils
import app.util.ToastUtil

import kotlinx.android.synthetic.main.fragment_cl_process.*

import org.jetbrains.anko.startActivity

/**
 * 我的就医
 */

class MyClinicFragment : BaseFragment(), TreatmentProcessView, OnRefreshListener, View.OnClickListener {
    /**
     * Set from the host in `onAttach`. When non-null, navigation swaps fragments through it;
     * otherwise the code starts `SimpleActivity` or finishes the activity.
     */
    var listener: FragmentChangeLisener? = null//切换fragment，不进行activity跳转

    override fun getLayoutId(): Int {
        return R.layout.fragment_cl_process
    }

    override fun initViews(view: View?) {
    }

    /**
     * Asks for the per-category counts that label the filter popups. `admissionId` is non-null
     * here because `initWeight` only creates the presenter after checking that it is not empty.
     * This request sends the id under `admId`, while the process-list request sends it under
     * `adm`.
     */
    private fun requestAdmission() {
        val mParams = LinkedHashMap<String, Any>()
        mParams["token"] = CommonUtils.getLoginToken()
        mParams["admId"] = admissionId!!
        mParams["hospitalId"] = hospitalId
        presenter?.loadProcessCount(mParams)
    }

    override fun showProcessNotice(msg: String) {
        ToastUtil.showBottomLong(msg)
    }

    /**
     * Also stops the refresh spinner, because a warning ends a pull-to-refresh cycle that would
     * otherwise keep spinning.
     */
    override fun showProcessWarning(msg: String) {
        mRefresh?.setRefreshing(false)
        ToastUtil.showBottomLong(msg)
    }

    private var presenter: ProcessPresenter? = null
    private lateinit var openDrawable: Drawable
    private lateinit var closeDrawable: Drawable
    private var admissionId: String? = null
    /**
     * Fallback hospital id, used until `initWeight` reads the arguments and again there when the
     * arguments carry no `hospitalId`.
     */
    private var hospitalId: String = "74499fb094a341ca92e6afb8777fa65d"
    private var drugListPopup: PopupWindow? = null//药品列表显示
    private var drugFilterPopup: PopupWindow? = null//药品过滤选择
    private var labFilterPopup: PopupWindow? = null
    private var examFilterPopup: PopupWindow? = null
    private var processAdapter: TreatmentProcessAdapter? = null//就医流程 流程信息
    private var drugFilterAdapter: UnitsCompactAdapter<UnitsBaseBean>? = null
    private var labFilterAdapter: UnitsCompactAdapter<UnitsBaseBean>? = null
    private var examFilterAdapter: UnitsCompactAdapter<UnitsBaseBean>? = null
    private var drugAdapter: ProcessDrugAdapter? = null

    /**
     * 药品、检验、检查过滤条件
     */
    private val drugFilterItems = listOf(
            UnitsBaseBean("ALL", "全部", "0"),
            UnitsBaseBean("TODO", "未取药", "1"),
            UnitsBaseBean("DONE", "已取药", "0")
    )
    private val labFilterItems = listOf(
            UnitsBaseBean("ALL", "全部", "0"),
            UnitsBaseBean("TODO", "未检验", "1"),
            UnitsBaseBean("DONE", "已检验", "0")
    )
    private val examFilterItems = listOf(
            UnitsBaseBean("ALL", "全部", "0"),
            UnitsBaseBean("TODO", "未检查", "1"),
            UnitsBaseBean("DONE", "已检查", "0")
    )
    /**
     * Current filter sent by `requestProcesses`: `type` picks the category (`ALL`, `DRUG`, `LAB`,
     * `EXAM`) and `done` picks the status key from the filter lists.
     */
    var type = "ALL"
    var done = "ALL"


    /**
     * A failed count request still falls through to loading the process list, so the list appears
     * without counts in the labels.
     */
    override fun showProcessError(msg: String) {
        requestProcesses()
    }

    /**
     * Every list load reads the current `type` and `done`, so callers set those two fields first
     * and then call this.
     */
    private fun requestProcesses() {
        val mParams = LinkedHashMap<String, Any>()
        mParams["token"] = CommonUtils.getLoginToken()
        mParams["adm"] = admissionId!!
        mParams["hospitalId"] = hospitalId
        mParams["type"] = type
        mParams["done"] = done
        presenter?.loadTreatmentProcess(mParams)
    }

    override fun showProcessFailure(msg: String) {
        ToastUtil.showBottomLong(msg)
    }

    /**
     * Replaces the whole adapter list and ends any running refresh.
     */
    override fun showTreatmentProcesses(result: List<TreatmentProcessBean>) {
        mRefresh?.setRefreshing(false)
        processAdapter?.setmData(result)
    }

    /**
     * Attaches the loaded nodes to the one row marked expanded. The row click handler in
     * `initProcessList` sets `isExpand` to "1" on exactly one row before requesting nodes, so the
     * first match is the row that was clicked.
     */
    override fun showProcessNodes(result: List<ProcessNodeBean>) {
        val datas = processAdapter?.datas!!
        for (data in datas) {
            if (TextUtils.equals(data.isExpand, "1")) {//如果点击的流程，是哪一条
                data.isExpand = "1"
                data.nodes = result
                break
            }
        }
        processAdapter?.setmData(datas)
    }

    private fun requestProcessNodes(processId: String) {
        val mParams = LinkedHashMap<String, Any>()
        mParams["token"] = CommonUtils.getLoginToken()
        mParams["processId"] = processId
        mParams["hospitalId"] = hospitalId
        presenter?.loadProcessNodes(mParams)
    }

    /**
     * Stores the presenter and starts the load chain with the count request. The cast means only a
     * `ProcessPresenter` is accepted, and a null presenter is ignored.
     */
    override fun setPresenter(presenter: TreatmentProcessPresenter?) {
        presenter?.let {
            this.presenter = presenter as ProcessPresenter
            requestAdmission()
        }
    }

    /**
     * The host must implement `FragmentChangeLisener`, otherwise this cast throws
     * `ClassCastException`.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = context as FragmentChangeLisener
    }

    companion object Factory {
        /**
         * Callers pass a bundle with `admId` (required) and optionally `hospitalId`, both read in
         * `initWeight`.
         */
        fun newInstance(bundle: Bundle?): MyClinicFragment {
            val transactionFragment = MyClinicFragment()
            transactionFragment.arguments = bundle
            return transactionFragment
        }
    }

    /**
     * Older attach path. It applies the same cast as the `Context` overload, so either path leaves
     * `listener` set.
     */
    @Suppress("DEPRECATION")
    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        //设置回调监听对象
        listener = activity as FragmentChangeLisener
    }

    /**
     * The "all" tab clears both filters, restores all three category labels and reloads at once.
     * Each category tab sets its `type` and resets `done`, restores the other two labels and
     * toggles its filter popup. The list is reloaded only after an entry is picked in the popup.
     */
    override fun onClick(view: View?) {
        if (view == tabTv1) {
            type = "ALL"
            done = "ALL"
            tabTv2?.text = "未取药"
            tabTv3?.text = "未检验"
            tabTv4?.text = "未检查"
            requestProcesses()
        } else if (view == tabCons2) {
            type = "DRUG"
            done = "ALL"
            tabTv3?.text = "未检验"
            tabTv4?.text = "未检查"

            if (drugFilterPopup?.isShowing!!) {
                drugFilterPopup?.dismiss()
            } else {
                drugFilterPopup?.showAsDropDown(tabCons2)
                updateTabStyle(true, tabTv2!!)
            }
        } else if (view == tabCons3) {
            type = "LAB"
            done = "ALL"
            tabTv2?.text = "未取药"
            tabTv4?.text = "未检查"

            if (labFilterPopup?.isShowing!!) {
                labFilterPopup?.dismiss()
            } else {
                labFilterPopup?.showAsDropDown(tabCons3)
                updateTabStyle(true, tabTv3!!)
            }
        } else if (view == tabCons4) {
            type = "EXAM"
            done = "ALL"
            tabTv2?.text = "未取药"
            tabTv3?.text = "未检验"

            if (examFilterPopup?.isShowing!!) {
                examFilterPopup?.dismiss()
            } else {
                examFilterPopup?.showAsDropDown(tabCons4)
                updateTabStyle(true, tabTv4!!)
            }
        }
    }


    /**
     * Pull-to-refresh reloads the list with whatever filter is currently set.
     */
    override fun onRefresh() {
        requestProcesses()
    }

    /**
     * 药品处方、检验列表、检查列表 过滤
     */
    private fun initPopups() {
        // Each filter adapter gets a new list holding the same item objects, so the `isSelect`
        // changes made through `drugFilterItems` are seen by the adapter. Picking an entry sets
        // `done` to that entry's key, closes the popup, puts the entry's label on the tab,
        // reloads, and marks only the entry whose label matches as selected.
        drugAdapter = ProcessDrugAdapter(mActivity, mutableListOf(), DrugItemClickListener())
        drugFilterAdapter = UnitsCompactAdapter<UnitsBaseBean>(
                mActivity,
                drugFilterItems.toMutableList(),
                object : OnItemClicks<UnitsBaseBean> {
                    override fun invoke(bean: UnitsBaseBean, i: Int) {
                        type = "DRUG"
                        done = bean.unitsId
                        drugFilterPopup?.dismiss()
                        updateTabStyle(false, tabTv2!!)
                        tabTv2.text = bean.unitsName
                        requestProcesses()
                        drugFilterItems.forEach {
                            if (it.unitsName == bean.unitsName) {
                                it.let { it.isSelect = "1" }
                            } else {
                                it.let { it.isSelect = "0" }
                            }
                        }
                        drugFilterAdapter?.notifyDataSetChanged()
                    }
                }
        )
        labFilterAdapter = UnitsCompactAdapter<UnitsBaseBean>(
                mActivity,
                labFilterItems.toMutableList(),
                object : OnItemClicks<UnitsBaseBean> {
                    override fun invoke(bean: UnitsBaseBean, i: Int) {
                        type = "LAB"
                        done = bean.unitsId
                        labFilterPopup?.dismiss()
                        updateTabStyle(false, tabTv3!!)
                        tabTv3.text = bean.unitsName
                        requestProcesses()
                        labFilterItems.forEach {
                            if (it.unitsName == bean.unitsName) {
                                it.let { it.isSelect = "1" }
                            } else {
                                it.let { it.isSelect = "0" }
                            }
                        }
                        labFilterAdapter?.notifyDataSetChanged()
                    }
                }
        )
        examFilterAdapter = UnitsCompactAdapter<UnitsBaseBean>(
                mActivity,
                examFilterItems.toMutableList(),
                object : OnItemClicks<UnitsBaseBean> {
                    override fun invoke(bean: UnitsBaseBean, i: Int) {
                        type = "EXAM"
                        done = bean.unitsId
                        examFilterPopup?.dismiss()
                        updateTabStyle(false, tabTv4!!)
                        tabTv4.text = bean.unitsName
                        requestProcesses()
                        examFilterItems.forEach {
                            if (it.unitsName == bean.unitsName) {
                                it.let { it.isSelect = "1" }
                            } else {
                                it.let { it.isSelect = "0" }
                            }
                        }
                        examFilterAdapter?.notifyDataSetChanged()
                    }
                }
        )
        val divider = DividerItemDecoration(Color.rgb(242, 242, 242), 5, 10, 10)
        divider.setShowFirstDivider(false)
        divider.setShowLastDivider(false)

        //药品处方列表显示
        val view = mActivity.layoutInflater.inflate(R.layout.layout_health_free_clinic, null)
        val recyclerView = view.findViewById<RecyclerView>(R.id.docListv)
        val tv = view.findViewById<TextView>(R.id.popup_title)
        tv?.let { tv.text = "药品清单" }

        view.findViewById<View>(R.id.line).visibility = View.GONE
        view.findViewById<TextView>(R.id.docMore).visibility = View.GONE
        view.findViewById<ImageView>(R.id.closeImg).visibility = View.VISIBLE
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = drugAdapter
        recyclerView.addItemDecoration(divider)
        drugListPopup = PopupWindow(view)
        //背景设置
        drugListPopup?.setBackgroundDrawable(ContextCompat.getDrawable(context!!, R.drawable.shape_bg))
        //关闭
        view.findViewById<ImageView>(R.id.closeImg)?.setOnClickListener {
            drugListPopup?.dismiss()
        }
        //设置popup宽度和高度
        drugListPopup?.width = (CommonUtils.getWidthPixels(mActivity) - 30)//设置popup宽度
        drugListPopup?.height = (CommonUtils.getScreenHeight(mActivity) / 2)
        //点击frameLayout外可以关闭popup
        drugListPopup?.isOutsideTouchable = true
        drugListPopup?.isFocusable = true
        // A view can have only one parent, so any existing parent is detached before the view
        // becomes the popup content.
        if (view.parent != null) {
            val vp = view.parent as ViewGroup
            vp.removeView(view)
        }
        // Restores full window opacity, undoing the 0.7 dimming applied in `showProcessDrugs`.
        drugListPopup?.setOnDismissListener {
            setWindowAlpha(1f)
        }
        drugListPopup?.setContentView(view)

        //药品处方过滤列表显示
        drugFilterPopup = DialogHelper.showListPopup(
                mActivity,
                (CommonUtils.getWidthPixels(mActivity) - 30) / 3,
                0,
                drugFilterAdapter
        )
        labFilterPopup = DialogHelper.showListPopup(
                mActivity,
                (CommonUtils.getWidthPixels(mActivity) - 30) / 3,
                0,
                labFilterAdapter
        )
        examFilterPopup = DialogHelper.showListPopup(
                mActivity,
                (CommonUtils.getWidthPixels(mActivity) - 30) / 3,
                0,
                examFilterAdapter
        )

        // Closing a filter popup by any route, including an outside touch, returns its tab to the
        // closed arrow and the normal text color.
        drugFilterPopup?.setOnDismissListener {
            updateTabStyle(false, tabTv2!!)
        }
        labFilterPopup?.setOnDismissListener {
            updateTabStyle(false, tabTv3!!)
        }
        examFilterPopup?.setOnDismissListener {
            updateTabStyle(false, tabTv4!!)
        }
    }

    /**
     * `true` shows the upward arrow in the primary color, and `false` shows the downward arrow in
     * the normal text color. `setCompoundDrawables` depends on the bounds set in `initWeight`, so
     * those must be set before this runs.
     */
    private fun updateTabStyle(isopen: Boolean, view: TextView) {
        if (isopen) {
            view.setCompoundDrawables(null, null, closeDrawable, null)
            view.setTextColor(ContextCompat.getColor(mActivity, R.color.colorPrimary))
        } else {
            view.setCompoundDrawables(null, null, openDrawable, null)
            view.setTextColor(ContextCompat.getColor(mActivity, R.color.text_color1))
        }
    }

    /**
     * Changes the alpha of the whole activity window, which dims everything behind the drug popup.
     */
    private fun setWindowAlpha(alfa: Float) {
        val lp = mActivity.window.attributes
        lp.alpha = alfa
        mActivity.window.attributes = lp
    }

    override fun showProcessCounts(result: List<ProcessCountBean>) {
        for (i in 0 until result.size) {
            if (TextUtils.equals(result[i].name, "DRUG")) {//药品
                for (j in 0 until drugFilterItems.size) {
                    if (TextUtils.equals("TODO", drugFilterItems[j].unitsId)) {//未取药
                        drugFilterItems[j].unitsName += CommonUtils.emptyIfZero(result[i].countActive)
                    } else if (TextUtils.equals("DONE", drugFilterItems[j].unitsId)) {//已取药
                        drugFilterItems[j].unitsName += CommonUtils.emptyIfZero(result[i].countInactive)
                    }
                }
                drugFilterAdapter?.setmData(drugFilterItems)
            } else if (TextUtils.equals(result[i].name, "LAB")) {//检验
                for (j in 0 until labFilterItems.size) {
                    if (TextUtils.equals("TODO", labFilterItems[j].unitsId)) {//未检验
                        labFilterItems[j].unitsName += CommonUtils.emptyIfZero(result[i].countActive)
                    } else if (TextUtils.equals("DONE", labFilterItems[j].unitsId)) {//已检验
                        labFilterItems[j].unitsName += CommonUtils.emptyIfZero(result[i].countInactive)
                    }
                }
                labFilterAdapter?.setmData(labFilterItems)
            } else if (TextUtils.equals(result[i].name, "EXAM")) {//检查
                for (j in 0 until examFilterItems.size) {
                    if (TextUtils.equals("TODO", examFilterItems[j].unitsId)) {//未检查
                        examFilterItems[j].unitsName += CommonUtils.emptyIfZero(result[i].countActive)
                    } else if (TextUtils.equals("DONE", examFilterItems[j].unitsId)) {//已检查
                        examFilterItems[j].unitsName += CommonUtils.emptyIfZero(result[i].countInactive)
                    }
                }
                examFilterAdapter?.setmData(examFilterItems)
            }
        }

        requestProcesses()
    }


    /**
     * 整合过程列表展示
     */
    private fun initProcessList() {
        val dividerItemDecoration =
                DividerItemDecoration(
                        ContextCompat.getColor(mActivity, R.color.items_divider),
                        15,
                        0, 0
                )
        dividerItemDecoration.setShowLastDivider(false)
        dividerItemDecoration.setShowFirstDivider(false)
        swipe_target?.addItemDecoration(dividerItemDecoration)
        swipe_target?.layoutManager = LinearLayoutManager(mActivity)


        processAdapter = TreatmentProcessAdapter(mActivity, mutableListOf(),
                object : OnItemClicks2<TreatmentProcessBean> {
                    // Acts only on a row that is neither expanded nor already holding nodes. It
                    // marks that row "1" and all others "0", then requests its nodes, so at most
                    // one row is expanded.
                    override fun invoke(bean: TreatmentProcessBean?, i: Int) {
                        // 展开未加载节点的流程，并收起其他流程
                        if (!TextUtils.equals(bean?.isExpand, "1") && bean?.nodes == null) {
                            val datas = processAdapter?.datas!!
                            for (item in datas) {
                                if (TextUtils.equals(item.processId, bean?.processId)) {
                                    item.isExpand = "1"
                                } else {
                                    item.isExpand = "0"
                                }
                            }
                            processAdapter?.setmData(datas)
                            requestProcessNodes(bean!!.processId)
                        }
                    }

                    // What the row's action does depends on `processType`. A `VISIT` acts only
                    // when `actionType` is `PAY` and `done` is the string "false", and then opens
                    // the outpatient payment page. `DRUG` loads the drug popup, and both `LAB` and
                    // `EXAM` open the report page. Any other type does nothing.
                    override fun operate(bean: TreatmentProcessBean?, i: Int) {
                        when (bean?.processType) {
                            "VISIT" -> {
                                if (TextUtils.equals(bean?.actionType, "PAY")
                                        && TextUtils.equals(bean?.done, "false")
                                ) {//缴费
                                    if (listener != null) {
                                        listener?.startNewPage(OutpatientFragment.newInstance(Bundle()), Bundle())
                                    } else {//如果进入该界面时没有设置listener则需要进行activity跳转
                                        mActivity.startActivity<SimpleActivity>("style" to "OutpatientHome")
                                    }
                                }
                            }

                            "DRUG" -> {
                                fetchDrugs(bean?.processId)
                            }

                            "LAB" -> {
                                if (listener != null) {
                                    listener?.startNewPage(ReportFragment.newInstance(Bundle()), Bundle())
                                } else {
                                    mActivity.startActivity<SimpleActivity>("style" to "reportsHome")
                                }
                            }
                            "EXAM" -> {
                                if (listener != null) {
                                    listener?.startNewPage(ReportFragment.newInstance(Bundle()), Bundle())
                                } else {
                                    mActivity.startActivity<SimpleActivity>("style" to "reportsHome")
                                }
                            }
                        }
                    }
                })
        swipe_target.adapter = processAdapter

        //刷新监听
        mRefresh.setOnRefreshListener(this)
        mRefresh.isLoadMoreEnabled = false
    }


    /**
     * Sets the default label for each tab. Tab 1 listens on its text view, while the category tabs
     * listen on their containers so the whole area opens the popup.
     */
    private fun initTabs() {
        tabTv1?.text = "全部"
        tabTv2?.text = "未取药"
        tabTv3?.text = "未检验"
        tabTv4?.text = "未检查"

        tabTv1?.setOnClickListener(this)
        tabCons2?.setOnClickListener(this)
        tabCons3?.setOnClickListener(this)
        tabCons4?.setOnClickListener(this)
    }


    /**
     * Asks for all drugs of one process as a single page of up to 10000 items. The result arrives
     * in `showProcessDrugs`.
     */
    private fun fetchDrugs(processId: String?) {
        val mParams = LinkedHashMap<String, Any>()
        mParams["token"] = CommonUtils.getLoginToken()
        mParams["processId"] = processId!!
        mParams["hospitalId"] = hospitalId
        mParams["pageNo"] = 1
        mParams["pageSize"] = 10000
        presenter?.loadProcessDrugs(mParams)
    }

    /**
     * Fills the popup before showing it, dims the window to 0.7, and anchors the popup to the
     * bottom of the screen using the refresh layout.
     */
    override fun showProcessDrugs(result: List<ProcessDrugBean>) {
        drugAdapter?.setmData(result)
        setWindowAlpha(0.7f)
        drugListPopup?.showAtLocation(mRefresh, Gravity.BOTTOM, 0, 0)
    }

    /**
     * Sizes the status bar spacer, wires the back button and prepares the arrow drawables. It then
     * validates the arguments: an empty `admId` shows a toast and leaves the page. Otherwise the
     * tabs, list and popups are built before the presenter is created, so the adapters and popups
     * exist before any result callback needs them.
     */
    override fun initWeight(view: View) {
        val params = v_statusbar.layoutParams
        params?.height = (StatusBarUtils.getStatusBarHeight(mActivity))
        v_statusbar?.layoutParams = params

        tv_title?.text = "我的就医"
        view_root?.setBackgroundResource(R.color.colorPrimary)
        tv_title?.visibility = View.VISIBLE
        back_img?.visibility = View.VISIBLE
        back_img?.setOnClickListener {
            if (listener != null) {
                listener?.backLastPage()
            } else {//如果进入该界面时没有设置listener则需要进行activity跳转
                mActivity.finishAfterTransition()
            }
        }
        openDrawable = ContextCompat.getDrawable(mActivity, R.mipmap.down_line)!!
        closeDrawable = ContextCompat.getDrawable(mActivity, R.mipmap.upward_line)!!
        openDrawable.setBounds(0, 0, 30, 20) // 必须设置图片大小，否则不显示
        closeDrawable.setBounds(0, 0, 30, 20) // 必须设置图片大小，否则不显示
        arguments?.let {
            admissionId = it.getString("admId")
            hospitalId = it.getString("hospitalId") ?: "74499fb094a341ca92e6afb8777fa65d"
        }
        if (TextUtils.isEmpty(admissionId)) {
            ToastUtil.showBottomLong("参数错误")
            if (listener != null) {
                listener?.backLastPage()
            } else {//如果进入该界面时没有设置listener则需要进行activity跳转
                mActivity.finishAfterTransition()
            }
        } else {
            initTabs()
            initProcessList()
            initPopups()

            ProcessPresenter(mActivity, this)

        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Stops the presenter before the fragment is torn down.
     */
    override fun onDestroy() {
        presenter?.stop()
        super.onDestroy()
    }

    /**
     * 药品列表点击，不做处理
     */
    class DrugItemClickListener : OnItemClicks<ProcessDrugBean> {
        override fun invoke(bean: ProcessDrugBean, i: Int) {
        }
    }
}
