/*
 * Shows a list of examination items, with patient card details, and submits them as one order. It
 * has two modes set by the "next" argument: "scan" lists the order's items from the server and
 * hides submit, while "commit" lists the items held in the shared ApplyExamineViewModel and lets
 * the user submit them. The presenter reaches the fragment only through setPresenter, which starts
 * the detail and item loads. Results come back through the ConvenienceOrderView callbacks, which
 * fill the card rows, the list, the notice text and the dialogs. Order fields such as orderId,
 * apptId and cardNo come from the fragment arguments.
 */
package app.apply.examine

import android.app.Activity
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.View

import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager

import app.clinic.mvp.AppointmentPresenter
import app.clinic.mvp.ConvenienceOrderPresenter
import app.clinic.mvp.ConvenienceOrderView
import app.ui.adapter.ApplyExamineItemAdapter
import app.ui.adapter.ConvenienceOrderAdapter
import app.util.CommonUtils
import app.util.DialogHelper
import app.util.StatusBarUtils
import app.util.TextFormatUtils
import app.util.ToastUtil
import app.widget.decoration.DividerItemDecoration

import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.activitys.convenclinic.ApplyChecksActivity
import com.dalveren.hxhapp.activitys.home.SimpleActivity
import com.dalveren.hxhapp.activitys.splash.LoginActivity
import com.dalveren.hxhapp.base.BaseFragment
import com.dalveren.hxhapp.bean.ApplyExamineItemBean
import com.dalveren.hxhapp.bean.ConvenienceItemOrderBean
import com.dalveren.hxhapp.bean.GuaHaoDetailBean
import com.dalveren.hxhapp.interf.CommonDialogListener
import com.dalveren.hxhapp.interf.FragmentChangeLisener
import com.dalveren.hxhapp.interf.OnItemClicks

import kotlinx.android.synthetic.main.activity_apply_checks.*

import org.jetbrains.anko.startActivity

class ApplyChecksFragment : BaseFragment(), ConvenienceOrderView {

    /**
     * The Bundle is attached unchanged; with a null Bundle, initWeight skips reading it and all
     * order fields keep their empty-string defaults.
     */
    companion object Factory {
        /**
         * 设置参数并创建实例
         */
        fun newInstance(arguments: Bundle?): ApplyChecksFragment {
            val args = arguments
            val fragment = ApplyChecksFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Stays null until setPresenter receives a non-null presenter; until then every presenter?.
     * call here does nothing.
     */
    private var presenter: AppointmentPresenter? = null
    /**
     * Set from the host in onAttach; when non-null, the back button pops back through it instead
     * of finishing the activity.
     */
    private var listener: FragmentChangeLisener? = null
    private var mApplyExamineItemAdapter: ApplyExamineItemAdapter? = null
    private var convenienceItemAdapter: ConvenienceOrderAdapter? = null

    private var orderId: String? = ""
    private var apptId: String? = ""
    private var hospitalId: String? = ""
    private var cardNo: String? = ""
    private var patName: String? = ""
    private var unitsName: String? = ""
    /**
     * Mode switch: "scan" shows server-side order items and hides submit, "commit" enables
     * submission; any other value uses the examine adapter and changes no visibility in
     * setPresenter.
     */
    private var nextStep: String? = ""

    override fun getLayoutId(): Int {
        return R.layout.activity_apply_checks
    }
    override fun initViews(view: View?) {
    }
    /**
     * Runs the setup in a fixed order: read arguments, bind the shared view model, wire buttons,
     * then initRecyclerView before refreshExamineList, because refresh pushes data through an
     * adapter that initRecyclerView creates.
     */
    override fun initWeight(view: View) {
        StatusBarUtils.setTransparent(mActivity)
        if (arguments!=null){
            orderId = arguments?.getString("orderId")
            apptId = arguments?.getString("apptId")
            hospitalId = arguments?.getString("hospitalId")
            cardNo = arguments?.getString("cardNo")
            patName = arguments?.getString("patName")
            unitsName = arguments?.getString("unitsName")
            val applyTime = arguments?.getString("applyTime")
            nextStep = arguments?.getString("next")
        }
        // Scoped to the host ApplyChecksActivity, so the chosen items and flags are shared with
        // other fragments of that activity; the cast throws if the host is any other activity.
        viewModel = ViewModelProvider(mActivity as ApplyChecksActivity).get(ApplyExamineViewModel::class.java)

        setStatusBarHeight(StatusBarUtils.getStatusBarHeight(mActivity))

        tv_title.text = "开单信息"
        commitBtn.text = "确认提交"
        listTitle.text = "项目清单"

        if (TextUtils.equals("commit", nextStep)) {
            tv_title.text = "确认开单信息"
            cardTv1?.text = "就诊卡号：${cardNo}"
            cardTv2?.text = "姓   名：${patName}"
            cardTv3?.text="就诊科室：$unitsName"
        }
        back_img.visibility = View.VISIBLE
        back_img?.setOnClickListener {
            if (listener != null) {
                listener?.backLastPage()  //用于回退Fragment上一个
            } else {
                mActivity.finish()
            }
        }
        commitBtn?.setOnClickListener {
            // Only a non-null, non-empty selection is submitted; otherwise a toast asks the user
            // to pick items first.
            if (viewModel.examineItems.value!=null && viewModel.examineItems.value!!.isNotEmpty()){
                // A missing hospitalId falls back to a fixed id; cardNo, apptId and orderId must
                // be non-null here or the !! throws.
                val map = mutableMapOf(
                        "hospitalId" to (hospitalId ?: "74499fb094a341ca92e6afb8777fa65d"),
                        "cardNo" to cardNo!!,
                        "apptId" to apptId!!,
                        "orderId" to orderId!!,
                        "token" to CommonUtils.getLoginToken())

                // Order-level flags are sent only when non-empty, so the server gets no blank
                // keys.
                if (!TextUtils.isEmpty(viewModel.pregnant.value)) {
                    map["pregnant"] = viewModel.pregnant.value.toString()
                }
                if (!TextUtils.isEmpty(viewModel.applyScreening.value)) {
                    map["applyScreening"] = viewModel.applyScreening.value.toString()
                }
                if (!TextUtils.isEmpty(viewModel.screening.value)) {
                    map["screeningInfectiousDisease"] = viewModel.screening.value.toString()
                }
                if (!TextUtils.isEmpty(viewModel.relType.value)) {
                    map["relType"] = viewModel.relType.value.toString()
                }
                // Flattens the list into indexed form keys; with two items the map holds
                // convenienceOrders[0].itemId and convenienceOrders[1].itemId, and so on for each
                // field.
                for (i in viewModel.examineItems.value!!.indices){
                     map["convenienceOrders[$i].hierarchicalId"]=viewModel.examineItems.value!![i].id
                    map["convenienceOrders[$i].type"]=viewModel.examineItems.value!![i].type
                    map["convenienceOrders[$i].itemId"]=viewModel.examineItems.value!![i].itemId
                    map["convenienceOrders[$i].specCode"]=viewModel.examineItems.value!![i].specCode
                    if (!TextUtils.isEmpty(viewModel.examineItems.value!![i].pregnant)) {
                        map["convenienceOrders[$i].pregnant"] = viewModel.examineItems.value!![i].pregnant
                    }
                    if (!TextUtils.isEmpty(viewModel.examineItems.value!![i].relType)) {
                        map["convenienceOrders[$i].relType"] = viewModel.examineItems.value!![i].relType
                    }
                    if (!TextUtils.isEmpty(viewModel.examineItems.value!![i].screeningInfectiousDisease)) {
                        map["convenienceOrders[$i].screeningInfectiousDisease"] = viewModel.examineItems.value!![i].screeningInfectiousDisease
                    }
                    if (!TextUtils.isEmpty(viewModel.examineItems.value!![i].applyScreening)) {
                        map["convenienceOrders[$i].applyScreening"] = viewModel.examineItems.value!![i].applyScreening
                    }
                }

                // Disabled to block a double submit; showOrderFailure enables it again, and
                // clearPendingOrder hides it after success.
                commitBtn?.isEnabled=false
                presenter?.submitAppointment(map)
            }else{
                ToastUtil.showBottomLong("请先选择项目")
            }

        }
        initRecyclerView()
        refreshExamineList()
        // The instance is not stored here; presenter is assigned only when setPresenter is called
        // with a presenter.
        AppointmentPresenter(mActivity,this)
    }

    /**
     * 公告说明
     */
    private fun showNoticeDialog(introduce: String) {
        // Turns the two-character text sequence backslash-n into an HTML line break and removes
        // literal backslash-r, so escaped server text renders as lines in the dialog.
        val text = introduce.replace("\\n", "<br>")
                .replace("\\r", "")

        DialogHelper.showGravityDialog(mActivity, text,
                8, "", resources.getString(R.string.i_see),
                true, EmptyDialogListener()).showFragment()
    }

    /**
     * A no-op listener for dialogs that only need dismissing.
     */
    private class EmptyDialogListener : CommonDialogListener {
        override fun onCommonComplete(result: Int) {

        }
    }

    /**
     * The Activity overload stores the listener only below API 23; the Context overload below
     * stores it for every call it gets.
     */
    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            listener = activity as FragmentChangeLisener
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast is unchecked, so a host that does not implement FragmentChangeLisener throws
        // ClassCastException on attach.
        listener = context as FragmentChangeLisener
    }


    /**
     * 加载就诊单信息
     */
    private fun loadOrderInfo() {
        val map = LinkedHashMap<String, String>()
        if (TextUtils.isEmpty(CommonUtils.getLoginToken())) {
            //未登录
            mActivity.startActivity<LoginActivity>()
            return
        }
        map["token"] = CommonUtils.getLoginToken()
        if (!TextUtils.isEmpty(orderId)){
            map["orderId"]=orderId!!
        }
        if (!TextUtils.isEmpty(apptId)){
            map["apptId"]=apptId!!
        }
        presenter?.loadCheckItems(map)
    }

    private lateinit var viewModel: ApplyExamineViewModel

    private var examineItems: MutableList<ApplyExamineItemBean> = ArrayList()

    /**
     * Public so the item list can be reloaded from the view model; a null view-model value becomes
     * a new empty list, and before initRecyclerView the adapter call does nothing.
     */
    fun refreshExamineList() {
        mApplyExamineItemAdapter?.setmData(viewModel.examineItems.value)
        examineItems = viewModel.examineItems.value?: arrayListOf()
    }

    /**
     * Stores the presenter and starts the appointment detail load, which arrives in
     * showGuaHaoDetail. In "scan" mode it also loads the order items; both "scan" and "commit"
     * load hospital data with the same fallback id as submit.
     */
    override fun setPresenter(p: ConvenienceOrderPresenter?) {
        if (p!=null){
            this.presenter=p as AppointmentPresenter
            presenter?.loadAppointmentDetail(orderId!!)
            if (TextUtils.equals("scan", nextStep)) {
                commitBtn?.visibility = View.GONE
                cardTv4?.visibility = View.VISIBLE
                loadOrderInfo()
                presenter?.loadHospitalData("31",hospitalId?:"74499fb094a341ca92e6afb8777fa65d")
            } else if (TextUtils.equals("commit", nextStep)) {
                presenter?.loadHospitalData("31",hospitalId?:"74499fb094a341ca92e6afb8777fa65d")
                commitBtn?.visibility = View.VISIBLE
                cardTv4?.visibility = View.GONE
                tv_title?.text = "确认开单信息"
            }
        }
    }

    private fun initRecyclerView() {
        //检验单
        mApplyExamineItemAdapter = ApplyExamineItemAdapter(mActivity, examineItems,
                object : OnItemClicks<ApplyExamineItemBean> {
                    // Builds the item's info text as HTML: type "0" reads as 检验 and any other
                    // value as 检查. A price formatted as "12.00" becomes "¥12.00元/次", while the
                    // text 暂未开通 leaves the price blank.
                    override fun invoke(data: ApplyExamineItemBean, pos: Int) {
                        var price = TextFormatUtils.formatTwoDecimals(data.price)
                        price = if (TextUtils.equals("暂未开通", price)) "" else "¥${price}元/次"
                        val text = "类型：" + (if (data.type == "0") "检验" else "检查") + "<br>" + data.name +
                                "：" + price + "<br>" + data.remark
                        showNoticeDialog(text)
                    }

                })
        convenienceItemAdapter = ConvenienceOrderAdapter(mActivity, ArrayList(),
                object : OnItemClicks<ConvenienceItemOrderBean> {
                    override fun invoke(data: ConvenienceItemOrderBean, pos: Int) {
                        // Items without an examineItem open no dialog.
                        data.examineItem?.let { it ->
                            var price = TextFormatUtils.formatTwoDecimals(it.price)
                            price = if (TextUtils.equals("暂未开通", price)) "" else "¥${price}元/次"
                            val text = "类型：" + (if (data.type == "0") "检验" else "检查") + "<br>" + it.name +
                                    "：" + price + "<br>" + it.remark
                            showNoticeDialog(text)
                        }
                    }

                })
        val dividerItemDecoration = DividerItemDecoration(ContextCompat.getColor(mActivity, R.color.grey), 2, 10, 20)
        // Dividers are drawn only between rows, not above the first or below the last.
        dividerItemDecoration.setShowFirstDivider(false)
        dividerItemDecoration.setShowLastDivider(false)
        itemList.addItemDecoration(dividerItemDecoration)//添加分隔线
        itemList.layoutManager = LinearLayoutManager(mActivity)
        // Picks the adapter once at setup from nextStep; the mode is not re-read later.
        if (TextUtils.equals("scan", nextStep)) {
            itemList.adapter = convenienceItemAdapter
        } else {
            itemList.adapter = mApplyExamineItemAdapter
        }
    }

    /**
     * 便民挂号就诊单成功通知
     */
    override fun showConvenienceItems(list: List<ConvenienceItemOrderBean>) {
        convenienceItemAdapter?.setmData(list)
    }

    override fun showSubmitResult(notice: String?) {
        // Posted to the UI thread so the callback may arrive from another thread. The notice is
        // shown as HTML, using the flagged fromHtml from API 24 and the older single-argument form
        // below that.
        mActivity.runOnUiThread(Runnable {
            val text = "注意事项：<br>" + notice
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                noticeTv?.text = Html.fromHtml(text, Html.FROM_HTML_MODE_COMPACT)
            } else {
                noticeTv?.text = Html.fromHtml(text)
            }
        })
    }

    override fun showOrderError(msg: String) {
        ToastUtil.showBottomLong(msg)
    }

    /**
     * Re-enables submit so the user can retry, and shows the failure text in the notice dialog.
     */
    override fun showOrderFailure(msg: String) {
        commitBtn?.isEnabled=true
        showNoticeDialog(msg)
    }

    override fun showGuaHaoDetail(detail: GuaHaoDetailBean) {
        fillCardDetail(detail)
    }

    /**
     * 填充就诊卡
     */
    private fun fillCardDetail(detail: GuaHaoDetailBean) {
        cardTv1?.text = "就诊卡号：${detail.cardNo}"
        cardTv2?.text = "姓\t名：${detail.patName}"
        cardTv3?.text = "就诊科室：${detail.clinicDep ?: ""}"
        cardTv4?.text = "申请时间：${detail.createDate ?: ""}"
        cardTv4?.visibility=View.VISIBLE
    }

    /**
     * 清除挂号就诊单
     */
    override fun clearPendingOrder() {
        commitBtn?.visibility = View.GONE
        showSuccessDialog("")
    }

    override fun showPaymentResult(result: String) {

    }

    private fun showSuccessDialog(notice: String) {
        DialogHelper.showHtmlContentDialog(mActivity,
                "申请成功", notice, "返回", "去缴费",
                true, object : CommonDialogListener {
            override fun onCommonComplete(result: Int) {
                // Result 1 just closes the screen; any other result first opens the outpatient
                // home in SimpleActivity, then closes this screen.
                if (result == 1) {
                    mActivity.finish()
                } else {
                    mActivity.startActivity<SimpleActivity>("style" to "OutpatientHome")
                    mActivity.finish()
                }
            }
        }).showFragment()

    }

    override fun showOrderNotice(msg: String) {

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
