/*
 * Shows two tickable trees of orderable items, one headed "可申请检查" and one "可申请检验", and submits the
 * ticked leaves against an order when an orderId argument is present. onStart creates an
 * ExamApplyPresenter, and setPresenter stores it and sends one request with code "check" and one
 * with code "inspection". The view callbacks drop beans whose parentId is empty, "0" or "null",
 * turn the rest into TreeNode lists and hand the top level to the two ApplyItemsGridAdapter
 * instances. Ticks flow from the adapter callbacks into selectedExamineItems and
 * selectedTestItems, which the confirm button turns into indexed convenienceOrders parameters for
 * submitApply.
 */
package app.apply.examine

import android.app.Activity
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.ui.adapter.ApplyItemsGridAdapter
import app.clinic.mvp.ApplyItemsPresenter
import app.clinic.mvp.ApplyItemsView
import app.clinic.mvp.ExamApplyPresenter
import app.util.CommonUtils
import app.util.DialogHelper
import app.util.StatusBarUtils
import app.util.ToastUtil
import app.widget.decoration.DividerItemDecoration
import com.wcs.scu.multileveltreelibrary.TreeBuilder
import com.wcs.scu.multileveltreelibrary.TreeNode

import com.aspsine.swipetoloadlayout.OnRefreshListener
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.base.BaseFragment
import com.dalveren.hxhapp.bean.ApplyItemsBean
import com.dalveren.hxhapp.bean.ConvenienceItemOrderBean
import com.dalveren.hxhapp.interf.CommonDialogListener
import com.dalveren.hxhapp.interf.FragmentChangeLisener
import com.dalveren.hxhapp.interf.OnItemClicks

import kotlinx.android.synthetic.main.fragment_apply_inspection.*

class ApplyInspectionFragment : BaseFragment(), ApplyItemsView, OnRefreshListener {



    // Set only in setPresenter; until then every presenter?. call in this class does nothing.
    private var presenter: ExamApplyPresenter? = null

    // Host callback for leaving this screen, assigned in onAttach; every exit path falls back to
    // finishAfterTransition when it is null.
    var listener: FragmentChangeLisener? = null
        private set

    // Reads the order arguments, creates both adapters and wires the back, refresh and confirm
    // buttons. showExamineList and showTestList bind the adapters as they stand, so a list shown
    // while an adapter is still null would leave its RecyclerView without an adapter.
    override fun initWeight(view: View) {

        StatusBarUtils.setImmersiveStatusBar(mActivity)
        setStatusBarHeight(StatusBarUtils.getStatusBarHeight(mActivity))

        // An empty or missing orderId means browse-only: the confirm button stays hidden and back
        // leaves without asking.
        orderId = arguments?.getString("orderId")
        apptId = arguments?.getString("apptId")

        // The second argument is true exactly when an orderId was passed. Tapping a row reports
        // its node here, and the tick state read from the node decides whether its bean joins or
        // leaves selectedExamineItems.
        examineAdapter = ApplyItemsGridAdapter(mActivity, TextUtils.isEmpty(orderId).not(), ArrayList(), object : OnItemClicks<TreeNode<String,ApplyItemsBean>>{
            operator override fun invoke(t: TreeNode<String, ApplyItemsBean>, position: Int) {

                // Only leaf nodes with a non-empty name are mirrored into the selection list,
                // following the row's tick (the expand flag ApplyItemsHolder toggles on a leaf).
                if (t.isLeaf()){
                    val item = t.getName()
                    // Rows whose name is null or empty are ignored, so they never reach the
                    // submitted parameters.
                    if (!TextUtils.isEmpty(item?.toString())){
                        if (t.isExpand()){
                            //选中
                            selectedExamineItems.add(t.bean)
                        }else{
                            //取消选中
                            selectedExamineItems.remove(t.bean)
                        }
                    }
                }



            }
        })

        // Same handling as examineAdapter, but it feeds selectedTestItems, which are submitted
        // with type 0.
        testAdapter = ApplyItemsGridAdapter(mActivity, TextUtils.isEmpty(orderId).not(), ArrayList(), object : OnItemClicks<TreeNode<String,ApplyItemsBean>>{
            operator override fun invoke(t: TreeNode<String, ApplyItemsBean>, position: Int) {

                if (t.isLeaf()){
                    val item = t.getName()

                    if (!TextUtils.isEmpty(item?.toString())){

                        if (t.isExpand()){
                            //选中
                            selectedTestItems.add(t.bean)
                        }else{
                            //取消选中
                            selectedTestItems.remove(t.bean)
                        }
                    }

                }


            }
        })

        // The submit button only shows when there is an order to attach items to, which is what
        // lets the confirm handler assume orderId is non-null.
        if (!TextUtils.isEmpty(orderId)){
            confirmBtn.visibility = View.VISIBLE
        }else{
            confirmBtn.visibility = View.GONE
        }

        tv_title?.text = resources.getString(R.string.examine_inspection)
        back_img?.visibility = View.VISIBLE
        back_img?.setOnClickListener {
            // Without an order, back leaves at once; with an order, the user is first warned that
            // items can still be chosen later from their orders.
            if (TextUtils.isEmpty(orderId)){
                if (listener!=null){
                    listener?.backLastPage()
                }else{
                    mActivity.finishAfterTransition()
                }
            }else{

                DialogHelper.showHtmlContentDialog(mActivity,"温馨提示","请选择检验检查项目，若该处不选择，可在我-我的订单中完成选择", resources.getString(R.string.cancel), resources.getString(R.string.determine), true, object : CommonDialogListener {
                    override fun onCommonComplete(flag: Int) {

                        // Flag 2 is the only value that leaves the screen; any other flag keeps
                        // the user here.
                        if (flag == 2) {
                            if (listener!=null){
                                listener?.backLastPage()
                            }else{
                                mActivity.finishAfterTransition()
                            }
                        }

                    }
                }).showFragment()
            }


        }


        // Only pull-to-refresh is used; onRefresh handles it.
        mRefresh?.setLoadMoreEnabled(false)
        mRefresh?.setOnRefreshListener(this)

        confirmBtn?.setOnClickListener {

            // With nothing ticked, the same leave-or-stay dialog as the back button is shown
            // instead of submitting.
            if (selectedExamineItems.isEmpty() && selectedTestItems.isEmpty()){
                DialogHelper.showHtmlContentDialog(mActivity,"温馨提示","请选择检验检查项目，若该处不选择，可在我-我的订单中完成选择", resources.getString(R.string.cancel), resources.getString(R.string.determine), true, object : CommonDialogListener {
                    override fun onCommonComplete(flag: Int) {

                        if (flag == 2) {
                            if (listener!=null){
                                listener?.backLastPage()
                            }else{
                                mActivity.finishAfterTransition()
                            }
                        }

                    }
                }).showFragment()
            }else{
                // Flat form-style parameters: fixed keys first, then three indexed
                // convenienceOrders keys per selected item.
                val params = mutableMapOf<String,Any>()

                params.put("hospitalId", "74499fb094a341ca92e6afb8777fa65d")
                params.put("orderId",orderId!!)

                params.put("apptId",apptId!!)

                params.put("token", CommonUtils.getLoginToken())

                // Each examine item adds its id, type 1 and name under its own index.
                for ((index,value) in selectedExamineItems.withIndex()){
                    params.put("convenienceOrders[$index].hierarchicalId",value.id!!)
                    params.put("convenienceOrders[$index].type",1)
                    params.put("convenienceOrders[$index].hierarchicalName",value.name)

                }



                // test items are numbered after the examine items
                for ((index,value) in selectedTestItems.withIndex()){
                    // With 2 examine and 3 test items selected, examine items use indices 0 and 1,
                    // and test items use 2, 3 and 4 with type 0, so the indexed list has no gaps
                    // or collisions.
                    params.put("convenienceOrders[${selectedExamineItems.size + index}].hierarchicalId",value.id!!)
                    params.put("convenienceOrders[${selectedExamineItems.size + index}].type",0)
                    params.put("convenienceOrders[${selectedExamineItems.size + index}].hierarchicalName",value.name)
                }

                // No local state is cleared here; the selection lists stay as they are until a
                // list is reloaded.
                presenter?.submitApply(params)

            }

        }
    }

    // The constructed object is not stored here; presenter is only assigned when setPresenter
    // receives one.
    override fun onStart() {
        super.onStart()
        ExamApplyPresenter(mActivity,this)
    }

    // The host must implement FragmentChangeLisener, otherwise this cast throws ClassCastException
    // during attach.
    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = context as FragmentChangeLisener
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        // before API 23 only onAttach(Activity) is called
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            listener = activity as FragmentChangeLisener
        }

    }

    // Null is ignored. Otherwise both lists are requested at once, each asking for up to 1000
    // entries in one page, and the token is added only when it is non-empty.
    override fun setPresenter(t: ApplyItemsPresenter?) {

        t?.let {
            presenter = t as ExamApplyPresenter
            val check_params = mutableMapOf<String,Any>()
            check_params.put("hospitalId", "74499fb094a341ca92e6afb8777fa65d")
            check_params.put("code","check")
            check_params.put("pageNo",1)
            check_params.put("pageSize",1000)
            if (!TextUtils.isEmpty(CommonUtils.getLoginToken())){
                check_params.put("token", CommonUtils.getLoginToken())
            }

            val inspection_params = mutableMapOf<String,Any>()
            inspection_params.put("hospitalId", "74499fb094a341ca92e6afb8777fa65d")
            inspection_params.put("code","inspection")
            inspection_params.put("pageNo",1)
            inspection_params.put("pageSize",1000)
            if (!TextUtils.isEmpty(CommonUtils.getLoginToken())){
                inspection_params.put("token", CommonUtils.getLoginToken())
            }

            presenter?.loadApplyList(check_params)
            presenter?.loadCheckList(inspection_params)

        }

    }

    // Clears the examine selection first because the adapter is rebound to new rows. A null or
    // empty list leaves only the heading label in ExamineLin. Otherwise each bean becomes a
    // TreeNode at its levelIndex, the tree is built, and the top level is bound to examineAdapter
    // inside a freshly inflated RecyclerView. ExamineLin is emptied each time so repeated loads do
    // not stack views.
    fun showExamineList(list: MutableList<ApplyItemsBean>?){
        selectedExamineItems.clear()

        var map: MutableList<TreeNode<String,ApplyItemsBean>> = ArrayList()
        when (list) {
            null -> {
                CardV1.visibility = View.VISIBLE
                ExamineLin.removeAllViews()
                val que = TextView(mActivity)
                que.setTextColor(ContextCompat.getColor(mActivity,R.color.colorPrimary))
                que.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                que.text = "可申请检查"
                ExamineLin?.addView(que)
            }
            else -> if (list.isEmpty()){
                CardV1.visibility = View.VISIBLE
                ExamineLin.removeAllViews()
                val que = TextView(mActivity)
                que.setTextColor(ContextCompat.getColor(mActivity,R.color.colorPrimary))
                que.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                que.text = "可申请检查"
                ExamineLin?.addView(que)
            }else{
                Log.d("chen", "UnitsListsize == " + list.size)

                val nodeList = ArrayList<TreeNode<String,ApplyItemsBean>>()
                val listNodes = ArrayList<TreeNode<String,ApplyItemsBean>>()
                nodeList.clear()
                listNodes.clear()
                for (subCat in list){
                    // id and parentId must be non-null or the !! throws; beans arriving through
                    // showApplyHistory already have a non-empty parentId.
                    listNodes.add(TreeNode(subCat.id!!,subCat.parentId!!,subCat.name,subCat,subCat.levelIndex.toInt()))
                }

                // nodeList starts empty and is passed alongside the filled listNodes to build the
                // level map.
                val build = TreeBuilder.buildLevelMap(mActivity,nodeList,listNodes)

                // root-level nodes
                map = build?.get("levelIndex0") as MutableList<TreeNode<String,ApplyItemsBean>>
                CardV1.visibility = View.VISIBLE
                ExamineLin.removeAllViews()
                val view =  LayoutInflater.from(mActivity).inflate(R.layout.item_type_recyclerview, null, false)

                val text = view.findViewById<TextView>(R.id.text)
                val work_rec = view.findViewById<RecyclerView>(R.id.rv)

                text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                text.text = "可申请检查"
                work_rec.setBackgroundColor(ContextCompat.getColor(mActivity,R.color.bg_f7))
                val dividerItemDecoration =  DividerItemDecoration(
                    ContextCompat.getColor(mActivity,R.color.transparent),
                    5,0,0
                )
                dividerItemDecoration.setShowFirstDivider(false)
                dividerItemDecoration.setShowLastDivider(false)
                work_rec.addItemDecoration(dividerItemDecoration)
                work_rec.layoutManager = LinearLayoutManager(mActivity)
                work_rec.adapter = examineAdapter
                examineAdapter?.setData(map)
                ExamineLin.addView(view)
            }
        }



    }

    // Unlike showExamineList, an empty list still inflates the RecyclerView and binds testAdapter
    // to an empty tree; only null shows the bare heading.
    fun showTestList(list: MutableList<ApplyItemsBean>?){
        selectedTestItems.clear()

        when (list) {
            null -> {
                CardV2?.visibility = View.VISIBLE
                TestLin?.removeAllViews()
                val que = TextView(mActivity)
                que.setTextColor(ContextCompat.getColor(mActivity,R.color.colorPrimary))
                que.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                que.text = "可申请检验"
                TestLin?.addView(que)
            }
            else -> {
                var map: MutableList<TreeNode<String,ApplyItemsBean>> = ArrayList()
                if (list.isNotEmpty()){
                    Log.d("chen", "UnitsListsize == " + list.size)

                    val nodeList = ArrayList<TreeNode<String,ApplyItemsBean>>()
                    val listNodes = ArrayList<TreeNode<String,ApplyItemsBean>>()
                    nodeList.clear()
                    listNodes.clear()

                    for (subCat in list){
                        listNodes.add(
                            TreeNode(
                                subCat.id!!,
                                subCat.parentId!!,
                                subCat.name,
                                subCat,
                                subCat.levelIndex.toInt()))
                    }

                    val build = TreeBuilder.buildLevelMap(mActivity,nodeList,listNodes)
                    // root-level nodes
                    map = build?.get("levelIndex0") as MutableList<TreeNode<String,ApplyItemsBean>>
                }
                CardV2?.visibility = View.VISIBLE
                TestLin?.removeAllViews()
                val view =  LayoutInflater.from(mActivity).inflate(R.layout.item_type_recyclerview, null, false)

                val text = view.findViewById<TextView>(R.id.text)
                val work_rec = view.findViewById<RecyclerView>(R.id.rv)

                text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                text.text = "可申请检验"
                work_rec.setBackgroundColor(ContextCompat.getColor(mActivity,R.color.bg_f7))
                val dividerItemDecoration =  DividerItemDecoration(
                    ContextCompat.getColor(mActivity,R.color.transparent),
                    5,0,0
                )
                dividerItemDecoration.setShowFirstDivider(false)
                dividerItemDecoration.setShowLastDivider(false)
                work_rec.addItemDecoration(dividerItemDecoration)
                work_rec.layoutManager = LinearLayoutManager(mActivity)
                work_rec.adapter = testAdapter
                testAdapter?.setData(map)
                TestLin?.addView(view)
            }
        }


    }

    // Keeps beans whose parentId is not empty, "0" or "null" in testItems, so a bean with parentId
    // "0" is dropped. It then rebuilds the test tree and ends the refresh spinner.
    override fun showApplyItems(list: List<ApplyItemsBean>) {

        emptyLayout?.visibility = View.GONE

        testItems?.clear()
        for (subCat in list){
            if (!TextUtils.equals("0", subCat.parentId) && !TextUtils.equals("null",subCat.parentId) && !TextUtils.isEmpty(subCat.parentId)){
                testItems?.add(subCat)
            }
        }

        showTestList(testItems!!)

        mRefresh?.isRefreshing = false
    }

    // Shows the examine heading alone and still asks for the inspection list, so the test card is
    // filled independently.
    override fun showApplyNotice(msg: String) {
        CardV1?.visibility = View.GONE
        showExamineList(null)
        requestInspectionList()
    }

    // Only a toast; lists and the refresh state are left untouched.
    override fun showApplyFailure(msg: String) {
        ToastUtil.showBottomLong(msg)
    }

    override fun showApplyError(msg: String) {
    }

    // Hides the test card and, when no examine items are loaded either, shows the empty layout;
    // the specific no-test message is swapped for one covering both kinds.
    override fun showApplyWarning(msg: String) {
        CardV2?.visibility = View.GONE
        if (examineItems == null || examineItems?.isEmpty()!!){
            emptyLayout?.visibility = View.VISIBLE

            if (TextUtils.equals(msg,"没有可申请的检验")){
                empty_tv?.text = "没有可申请的检验检查"
            }
        }
        showTestList(null)
        mRefresh?.isRefreshing = false
    }

    // Clearing orderId makes a later back press skip the warning dialog, and hiding confirmBtn
    // prevents a second submit.
    override fun clearApplyItems() {

        ToastUtil.showBottomLong("提交成功")

        confirmBtn?.visibility = View.GONE
        orderId = ""
        if (listener!=null){
            listener?.backLastPage()
        }else{
            mActivity.finishAfterTransition()
        }


    }

    // Filtered beans from the last loads; showApplyWarning also reads examineItems to decide
    // whether the whole screen is empty.
    private var examineItems: MutableList<ApplyItemsBean>? = ArrayList()
    private var testItems: MutableList<ApplyItemsBean>? = ArrayList()



    // Applies the same parentId filter as showApplyItems, shows the examine tree, then requests
    // the inspection list again.
    override fun showApplyHistory(list: List<ApplyItemsBean>) {
        Log.d("chen", "UnitsListsize == " + list.size)

        examineItems?.clear()
        for (subCat in list){
            if (!TextUtils.equals("0", subCat.parentId) && !TextUtils.equals("null",subCat.parentId) && !TextUtils.isEmpty(subCat.parentId)){
                examineItems?.add(subCat)
            }
        }

        emptyLayout?.visibility = View.GONE

        showExamineList(examineItems!!)

        requestInspectionList()

    }

    // Builds the same inspection request as setPresenter and does nothing until a presenter is
    // set.
    fun requestInspectionList(){
        val inspection_params = mutableMapOf<String,Any>()
        inspection_params.put("hospitalId", "74499fb094a341ca92e6afb8777fa65d")
        inspection_params.put("code","inspection")
        inspection_params.put("pageNo",1)
        inspection_params.put("pageSize",1000)
        if (!TextUtils.isEmpty(CommonUtils.getLoginToken())){
            inspection_params.put("token", CommonUtils.getLoginToken())
        }

        presenter?.loadCheckList(inspection_params)

    }

    // A non-empty list means items were already submitted for this order: the button text changes
    // and its click listener is removed, though the button keeps its visibility.
    override fun showConvenienceItems(list: List<ConvenienceItemOrderBean>) {

        if (list.isNotEmpty()){

            confirmBtn.text = "你已经提交了检验检查项目"
            confirmBtn.setOnClickListener(null)
        }

    }

    // Read from arguments in initWeight; orderId is reset to empty after a successful submit.
    private var orderId: String? = ""
    private var apptId: String? = ""


    // Beans of the currently ticked leaves in tick order, which becomes the index order in the
    // submitted parameters.
    private var selectedExamineItems: MutableList<ApplyItemsBean> = ArrayList()
    private var selectedTestItems: MutableList<ApplyItemsBean> = ArrayList()

    override fun getLayoutId(): Int = R.layout.fragment_apply_inspection

    override fun initViews(view: View?) {

    }

    // Re-requests only the "check" list; showApplyItems or showApplyWarning stops the spinner.
    override fun onRefresh() {
        val check_params = mutableMapOf<String,Any>()
        check_params.put("hospitalId", "74499fb094a341ca92e6afb8777fa65d")
        check_params.put("code","check")
        check_params.put("pageNo",1)
        check_params.put("pageSize",1000)
        if (!TextUtils.isEmpty(CommonUtils.getLoginToken())){
            check_params.put("token", CommonUtils.getLoginToken())
        }
        presenter?.loadApplyList(check_params)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private var examineAdapter: ApplyItemsGridAdapter? = null
    private var testAdapter: ApplyItemsGridAdapter? = null

    companion object {

        /**
         * Passes the bundle through as arguments; initWeight reads orderId and apptId from it.
         */
        fun newInstance(bundle: Bundle?): ApplyInspectionFragment{
            val fm = ApplyInspectionFragment()
            fm.arguments = bundle
            return fm
        }


    }

}
