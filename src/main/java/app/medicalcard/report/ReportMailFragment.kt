/*
 * Fragment screen for mailing medical reports: it shows a recipient address, the reports to be
 * sent and a fee breakdown, then creates an order and starts WeChat payment. The mode depends on
 * whether the arguments carry an orderId. Without one, it reads the selected reports and address
 * from JSON arguments, asks the presenter for the "reportMail" config, and builds the order when
 * confirm is tapped. With one, it loads that order's details and pays it directly. The presenter
 * reports back through the OrderView methods, which fill the addContent container and the bottom
 * bar. Payment results arrive as EventBus MessageEvents on the main thread, and navigation goes
 * through the host FragmentChangeLisener when there is one, otherwise through activities.
 */
package app.medicalcard.report

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.adapter.KeyValueAdapter
import app.ui.adapter.ReportTmpAdapter
import app.comment.rating.OrderListFragment
import app.clinic.register.ui.RegisterStateFragment
import app.report.OrderPresenter
import app.report.OrderPresenterImpl
import app.report.OrderView
import app.util.CommonUtils
import app.util.DialogHelper
import app.util.PayTool
import app.util.StatusBarUtils
import app.util.ToastUtil
import app.widget.decoration.DividerItemDecoration
import com.google.gson.reflect.TypeToken
import com.dalveren.hxhapp.MyApplication
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.activitys.addrs.AddrSelectActivity
import com.dalveren.hxhapp.activitys.home.SimpleActivity
import com.dalveren.hxhapp.activitys.splash.LoginActivity
import com.dalveren.hxhapp.base.BaseFragment
import com.dalveren.hxhapp.bean.AddrBean
import com.dalveren.hxhapp.bean.MessageEvent
import com.dalveren.hxhapp.bean.OrderDetailBean
import com.dalveren.hxhapp.bean.PostPriceBean
import com.dalveren.hxhapp.bean.ReportOrderExtBean
import com.dalveren.hxhapp.bean.ReportTmpBean
import com.dalveren.hxhapp.bean.SimpleKeyValue
import com.dalveren.hxhapp.interf.CommonDialogListener
import com.dalveren.hxhapp.interf.ForbidClickListener
import com.dalveren.hxhapp.interf.FragmentChangeLisener
import com.dalveren.hxhapp.interf.OnItemClicks
import java.math.BigDecimal
import java.math.RoundingMode
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult

/**
 * 报告邮寄：选择收件地址、计算费用并下单支付
 */
class ReportMailFragment : BaseFragment(), OrderView {

    /**
     * Arguments read in initWeight are "orderId", "hospitalId", "reportTmp" (a JSON array of
     * ReportTmpBean) and "addr" (a JSON AddrBean). A null bundle leaves all of them unset.
     */
    companion object Factory {
        fun newInstance(bundle: Bundle?): ReportMailFragment =
            ReportMailFragment().apply { arguments = bundle }
    }

    /**
     * Null or empty means a new order is being prepared; a non-empty value switches onStart,
     * setPresenter and the confirm button to the existing-order path. showCreatedOrder fills it in
     * once an order has been created.
     */
    private var orderId: String? = null
    private var hospitalId: String? = null
    /**
     * Assigned only in setPresenter. It is stopped before each replacement in onStart and stopped
     * again in onDestroyView.
     */
    private var presenter: OrderPresenterImpl? = null
    /**
     * Host callbacks for page changes. When this is null, back and success navigation fall back to
     * finishing or starting activities.
     */
    private var listener: FragmentChangeLisener? = null

    /**
     * Reports to mail. They are parsed from the arguments for a new order or rebuilt from the
     * order items in showOrderDetail, and their count multiplies the print price in showPrice.
     */
    private var selectList: MutableList<ReportTmpBean>? = null
    private var reportAdapter: ReportTmpAdapter? = null
    private var priceAdapter: KeyValueAdapter? = null //价格详情

    /**
     * Replaced by the arguments, showOrderDetail and parseAddress; shown on screen only by
     * refreshAddressInfo.
     */
    var address: AddrBean? = null
    /**
     * Request code passed to AddrSelectActivity and matched in onActivityResult.
     */
    private var addrRequestCode = 106

    override fun getLayoutId(): Int {
        return R.layout.report_mail_fragment
    }

    /**
     * Stays empty until showPrice computes it; it is sent as "amount" when an order is created.
     */
    private var totalPrice = "" //总价
    /**
     * Per-report print price as a plain string. showPrice writes it and the confirm handler sends
     * it as every orderItems[i].price.
     */
    private var printPrice = "0" //打印价格

    override fun initViews(view: View?) {
    }

    /**
     * The cards and the bottom bar are hidden at the start; the bottom bar becomes visible only
     * once showPrice or showOrderDetail has data.
     */
    override fun initWeight(view: View) {
        StatusBarUtils.setTranslucent(mActivity)
        StatusBarUtils.getStatusBarHeight(mActivity).let {
            setStatusBarHeight(it)
        }

        requireView().findViewById<ImageView>(R.id.back_img).visibility = View.VISIBLE
        // With a host listener the back arrow returns to the previous fragment; otherwise it
        // finishes the activity.
        requireView().findViewById<ImageView>(R.id.back_img).setOnClickListener {
            if (listener != null) {
                listener?.backLastPage()
            } else {
                mActivity.finishAfterTransition()
            }
        }

        requireView().findViewById<CardView>(R.id.CardV0).visibility = View.GONE
        requireView().findViewById<CardView>(R.id.CardV3).visibility = View.GONE
        requireView().findViewById<ConstraintLayout>(R.id.LinBottom).visibility = View.GONE
        val cardV2 = requireView().findViewById<CardView>(R.id.CardV2)
        cardV2?.visibility = View.GONE

        // getString is given a "" default, so a missing key gives an empty string here rather than
        // null.
        arguments?.let {
            orderId = it.getString("orderId", "")
            hospitalId = it.getString("hospitalId", "")
            val reportTmp = it.getString("reportTmp", "")
            val addr = it.getString("addr", "")

            // The TypeToken keeps the ReportTmpBean element type for Gson. A blank value leaves
            // selectList null, and onStart treats that as a parameter error when there is no
            // orderId.
            if (!reportTmp.isNullOrEmpty()) {
                selectList = MyApplication.instance.getGson().fromJson(
                    reportTmp,
                    object : TypeToken<List<ReportTmpBean>>() {}.type
                )
            }

            if (!addr.isNullOrEmpty()) {
                address = MyApplication.instance.getGson().fromJson(addr, AddrBean::class.java)
            }
        }

        requireView().findViewById<TextView>(R.id.tv_title).text =
            resources.getString(R.string.title_report_fix)

        requireView().findViewById<TextView>(R.id.confirm).setOnClickListener(object :
            ForbidClickListener() {
            override fun forbidClick(view: View?) {

                // New-order branch. hospitalId and an address with a non-null id are required,
                // because the !! operators throw otherwise. The amount is whatever showPrice last
                // computed.
                if (TextUtils.isEmpty(orderId)) {
                    val map = mutableMapOf<String, Any>(
                        "amount" to totalPrice,
                        "currency" to "RMB",
                        "module" to "619",
                        "hospitalId" to hospitalId!!,
                        "reportMail.receiptConfigId" to address?.id!!,
                        "reportMail.item" to "619",
                        "extJson" to MyApplication.instance.getGson().toJson(address),
                        "token" to CommonUtils.getLoginToken()
                    )

                    // Each report becomes indexed form fields orderItems[i].price, quantity,
                    // recordId and recordName, all with the same unit print price and quantity 1.
                    // For two reports the keys run orderItems[0].* and orderItems[1].*.
                    val items: MutableList<ReportOrderExtBean> = arrayListOf()
                    for (i in 0 until selectList!!.size) {
                        map["orderItems[$i].price"] = printPrice
                        map["orderItems[$i].quantity"] = 1
                        map["orderItems[$i].recordId"] = selectList!![i].checkReportDetailId
                        map["orderItems[$i].recordName"] = selectList!![i].digest

                        items.add(
                            ReportOrderExtBean(
                                selectList!![i].checkReportDetailId,
                                selectList!![i].digest
                            )
                        )
                    }
                    // The initial "reportMail.item" value is overwritten with the JSON array of
                    // recordId and digest pairs built in the loop.
                    val extJson = MyApplication.instance.getGson().toJson(items)
                    map["reportMail.item"] = extJson

                    // Nothing is sent while presenter is still null.
                    presenter?.createOrder(map)
                } else {
                    //调起支付
                    PayTool.getInstance()
                        .startWeChatPay(mActivity, orderId, "报告邮寄", null)
                }
            }
        })

        // The guard prevents a second registration, and onDestroyView unregisters to pair with
        // this call.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only an OK result from the address picker with a non-empty "addr" extra replaces the
        // address; a cancelled pick keeps the previous one. The visible text changes only when
        // refreshAddressInfo runs.
        if (requestCode == addrRequestCode && resultCode == Activity.RESULT_OK) {
            val addr: String? = data?.getStringExtra("addr")
            if (!addr.isNullOrEmpty()) {
                parseAddress(addr)
            }
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onStart() {
        super.onStart()

        // showMailReportList and showFeeDetails append sections to addContent. Clearing it here
        // keeps repeated onStart calls from stacking duplicate sections.
        requireView().findViewById<LinearLayout>(R.id.addContent)?.removeAllViews()

        // There are three cases. A new order with at least one report shows the labels and the
        // report list. An existing order shows the labels and removes the compound drawables from
        // the name field. Anything else shows an error toast and leaves the page.
        if (selectList != null && selectList!!.size > 0 && TextUtils.isEmpty(orderId)) {
            initInfoLabels()

            showMailReportList()
        } else if (!TextUtils.isEmpty(orderId)) {
            initInfoLabels()

            requireView().findViewById<TextView>(R.id.info_patient_name)
                .setCompoundDrawables(null, null, null, null)
        } else {
            ToastUtil.showBottomLong("参数错误")
            if (listener != null) {
                listener?.backLastPage()
            } else {
                mActivity.finishAfterTransition()
            }
        }

        // The previous presenter is stopped before a new one is built. The new instance is not
        // kept here; this.presenter is assigned only when setPresenter receives it, and that call
        // also starts the config or detail fetch.
        presenter?.stop()
        OrderPresenterImpl(mActivity, this)
        refreshAddressInfo()
    }

    /**
     * The cast throws for any OrderPresenter that is not an OrderPresenterImpl. Without an orderId
     * it fetches the "reportMail" config; with one it fetches that order's details. Both calls
     * pass the login token.
     */
    override fun setPresenter(presenter: OrderPresenter?) {

        if (null != presenter) {
            this.presenter = presenter as OrderPresenterImpl

            if (TextUtils.isEmpty(orderId)) { //取默认信息
                this.presenter?.fetchConfig("reportMail", CommonUtils.getLoginToken())
            } else { //根据orderId取订单详情
                this.presenter?.fetchOrderDetail(orderId!!, CommonUtils.getLoginToken())
            }
        }
    }

    /**
     * Below API 23 this Activity overload sets the listener; on newer versions only the Context
     * overload does. Both overloads cast the host, so a host that does not implement
     * FragmentChangeLisener throws ClassCastException.
     */
    override fun onAttach(activity: Activity) {
        super.onAttach(activity)

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            listener = (activity) as FragmentChangeLisener
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = context as FragmentChangeLisener
    }

    /**
     * Stops the presenter and unregisters from EventBus before the view is torn down.
     */
    override fun onDestroyView() {
        presenter?.stop()

        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }


    //初始化列表项目标签/ 取消时间
    fun initInfoLabels() {
        // Reuses generic info rows from the layout. The patient-name row becomes the recipient
        // name, the doctor-name row the phone, the department row the mail address, and the time
        // row and line3 are hidden.
        requireView().findViewById<TextView>(R.id.info_title)?.text =
            resources.getString(R.string.title_report_receipt_info)
        requireView().findViewById<TextView>(R.id.info_patient_name_t)?.text =
            resources.getString(R.string.title_name)
        requireView().findViewById<TextView>(R.id.info_patient_name)?.hint =
            resources.getString(R.string.hint_select_patient)

        requireView().findViewById<TextView>(R.id.info_doc_name_t)?.text =
            resources.getString(R.string.title_mobile)
        requireView().findViewById<TextView>(R.id.info_doc_name)?.text = ""

        requireView().findViewById<TextView>(R.id.info_departmen_t)?.text =
            resources.getString(R.string.title_mail_address)
        requireView().findViewById<TextView>(R.id.info_departmen)?.text = ""

        requireView().findViewById<View>(R.id.line3)?.visibility = View.GONE
        requireView().findViewById<TextView>(R.id.info_time_t)?.visibility =
            View.GONE
        requireView().findViewById<TextView>(R.id.info_time)?.visibility =
            View.GONE

        //点击地址响应动作
        requireView().findViewById<TextView>(R.id.info_patient_name)?.setOnClickListener {
            // With no login token, tapping opens the login screen; otherwise it opens the address
            // picker for a result under addrRequestCode.
            if (TextUtils.isEmpty(CommonUtils.getLoginToken())) {
                mActivity.startActivity<LoginActivity>()
            } else {
                mActivity.startActivityForResult<AddrSelectActivity>(addrRequestCode)
            }
        }
    }

    @SuppressLint("SetTextI18n")
    fun refreshAddressInfo() {
        // Does nothing while address is null. The address line joins province, city, district and
        // street address with no separators.
        address?.let {
            requireView().findViewById<TextView>(R.id.info_patient_name)?.text = address?.userName
            requireView().findViewById<TextView>(R.id.info_doc_name)?.text = address?.phone
            requireView().findViewById<TextView>(R.id.info_departmen)?.text =
                address?.province + address?.city + address?.district + address?.address
        }
    }

    //显示费用详情
    fun showFeeDetails(mailePrice: String, printPrice: String) {
        // Builds a two-row key/value list (print fee, then mail fee) in a freshly inflated
        // layout_more section with the shared divider style, and appends it to addContent.
        // showPrice passes both values already scaled to two decimals.
        val moreList = mutableListOf<SimpleKeyValue>()
        moreList.add(SimpleKeyValue("报告打印费", printPrice))
        moreList.add(SimpleKeyValue("报告邮寄费", mailePrice))

        val moreContainer = LayoutInflater.from(mActivity).inflate(R.layout.layout_more, null, false)
        val moreDivider = DividerItemDecoration(
            ContextCompat.getColor(mActivity, R.color.color_dddddd),
            2, 0, 0
        ).apply {
            setShowFirstDivider(false)
            setShowLastDivider(false)
        }

        priceAdapter = KeyValueAdapter(
            mActivity,
            moreList,
            KeyValueItemClickListener()
        )

        //菜单列表
        val moreListContainer =
            moreContainer.findViewById<RecyclerView>(R.id.recyclerview)
        val title = moreContainer.findViewById<TextView>(R.id.title)
        val issue = moreContainer.findViewById<TextView>(R.id.issue)

        moreListContainer?.addItemDecoration(moreDivider)
        moreListContainer?.layoutManager = LinearLayoutManager(mActivity)
        moreListContainer?.adapter = priceAdapter

        title?.text = "费用明细"
        issue?.visibility = View.GONE

        requireView().findViewById<LinearLayout>(R.id.addContent)?.addView(moreContainer)
    }

    //显示订单详情
    @SuppressLint("SetTextI18n")
    override fun showOrderDetail(detail: OrderDetailBean) {
        // The order's extJson is parsed as the recipient AddrBean, which refreshAddressInfo then
        // displays.
        address = MyApplication.instance.getGson().fromJson(detail.extJson, AddrBean::class.java)
        //报告列表
        if (detail.items != null) {
            // The report list is rebuilt from the order items and keeps only recordId and
            // recordName; the other ReportTmpBean fields are left empty. An empty item list adds
            // no report section.
            if (selectList == null) {
                selectList = mutableListOf()
            }
            selectList?.clear()

            for (item in detail.items) {
                selectList?.add(
                    ReportTmpBean(
                        item.recordId, "", "", "",
                        item.recordName, ""
                    )
                )
            }

            if (selectList?.isNotEmpty() == true) {
                showMailReportList()
            }
        }

        // For an existing order, the bottom bar shows the amount stored on the order rather than a
        // computed total.
        requireView().findViewById<ConstraintLayout>(R.id.LinBottom).visibility = View.VISIBLE

        //显示地址
        refreshAddressInfo()
        //显示支付费用
        requireView().findViewById<TextView>(R.id.money).text = "¥${detail.amount}"
    }

    /**
     * Shows a two-button dialog with the status message. Only which == 2 opens the order list,
     * either through the host listener or as a SimpleActivity with style "orderList", which also
     * finishes this activity.
     */
    override fun showOrderWithStatus(detail: OrderDetailBean, msg: String) {
        //提示订单状态，确认后打开订单列表
        DialogHelper.showTwoButtonDialog(
            mActivity,
            msg,
            resources.getString(R.string.btn_know),
            true,
            object : CommonDialogListener {
                override fun onCommonComplete(which: Int) {
                    if (which == 2) {
                        if (listener != null) {
                            val bundle = Bundle()
                            bundle.putString("style", "orderList")

                            listener?.startNewPage(OrderListFragment.newInstance(bundle), bundle)
                        } else {
                            mActivity.startActivity<SimpleActivity>("style" to "orderList")
                            mActivity.finishAfterTransition()
                        }
                    }
                }
            }).showFragment()
    }

    /**
     * Same section structure as showFeeDetails, but bound to selectList through ReportTmpAdapter.
     */
    fun showMailReportList() {
        val moreContainer = LayoutInflater.from(mActivity).inflate(R.layout.layout_more, null, false)
        val moreDivider = DividerItemDecoration(
            ContextCompat.getColor(mActivity, R.color.color_dddddd),
            2, 0, 0
        ).apply {
            setShowFirstDivider(false)
            setShowLastDivider(false)
        }

        reportAdapter = ReportTmpAdapter(
            mActivity,
            selectList,
            ReportTmpItemClickListener()
        )

        //菜单列表
        val moreListContainer =
            moreContainer.findViewById<RecyclerView>(R.id.recyclerview)
        val title = moreContainer.findViewById<TextView>(R.id.title)
        val issue = moreContainer.findViewById<TextView>(R.id.issue)

        moreListContainer?.addItemDecoration(moreDivider)
        moreListContainer?.layoutManager = LinearLayoutManager(mActivity)
        moreListContainer?.adapter = reportAdapter

        title?.text = "邮寄报告"
        // The header count is selectList's size formatted into the total_count string.
        issue?.text = resources.getString(R.string.total_count, selectList?.size)

        requireView().findViewById<LinearLayout>(R.id.addContent)?.addView(moreContainer)
    }

    override fun showOrderDetailError(msg: String) {
        ToastUtil.showBottomLong(msg)
    }

    override fun showCreateOrderError(msg: String) {
        ToastUtil.showBottomLong(msg)
    }

    override fun showPriceError(msg: String) {
        ToastUtil.showBottomLong(msg)
    }

    /**
     * Storing the new orderId makes later confirm taps take the payment branch instead of creating
     * another order. Payment then starts immediately.
     */
    override fun showCreatedOrder(detail: OrderDetailBean) {
        orderId = detail.orderId
        //调起支付
        PayTool.getInstance().startWeChatPay(mActivity, orderId, "报告邮寄", null)

    }

    @SuppressLint("SetTextI18n")
    override fun showPrice(detail: String) {
        // A missing mail or print price in the parsed bean counts as "0". BigDecimal(String)
        // throws NumberFormatException for any non-numeric value, and selectList must be non-null
        // here.
        val bean = MyApplication.instance.getGson().fromJson<PostPriceBean>(
            detail,
            object : TypeToken<PostPriceBean>() {}.type
        )

        requireView().findViewById<ConstraintLayout>(R.id.LinBottom).visibility = View.VISIBLE

        //计算价格
        val mailePrice = bean.reportMailPrice ?: "0"
        val printPrice = bean.reportMailPrintPrice ?: "0"

        val inPrice = BigDecimal(mailePrice)
        val outPrice = BigDecimal(printPrice)
        // Worked example: a mail price of "10", a print price of "2.5" and three reports give
        // prices 7.5. totalPrice becomes "17.50", the printPrice field becomes "2.5", and the fee
        // rows show "10.00" and "7.50".
        val prices = outPrice.multiply(BigDecimal(selectList!!.size))

        this.printPrice = outPrice.toPlainString()
        // Only the total and the displayed parts are rounded half-up to two decimals; the
        // per-report printPrice keeps its original scale.
        totalPrice = inPrice.add(prices).setScale(2, RoundingMode.HALF_UP).toString()
        requireView().findViewById<TextView>(R.id.money).text = "¥$totalPrice"

        //显示更多内容
        showFeeDetails(
            inPrice.setScale(2, RoundingMode.HALF_UP).toString(),
            prices.setScale(2, RoundingMode.HALF_UP).toString()
        )
    }

    /**
     * Opens the result page with type "6" and the current orderId. With a host listener it is
     * pushed as a RegisterStateFragment; otherwise it starts a SimpleActivity with style
     * "registerSucc", which requires orderId to be non-null.
     */
    fun openPaySuccess() {
        if (listener != null) {
            val bundle = Bundle()
            bundle.putString("type", "6")
            bundle.putString("orderId", orderId)

            listener?.startNewPage(
                RegisterStateFragment.newInstance(bundle), bundle
            )
        } else {
            mActivity.startActivity<SimpleActivity>(
                "style" to "registerSucc",
                "type" to "6",
                "orderId" to orderId!!
            )
        }
    }

    /**
     * Runs on the main thread for every MessageEvent posted while this fragment is registered.
     * States 0 and 9000 open the success page, and 9000 also toasts the event message. States -2
     * and -1 show fixed toasts, 8000 and 7000 only toast the message, and any other state is
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun PayCallback(messageEvent: MessageEvent) {
        //处理支付结果
        when (messageEvent.state) {
            -2 -> {
                ToastUtil.showCenterLong("已取消支付")
            }
            0 -> {
                openPaySuccess()
            }
            -1 -> {
                ToastUtil.showCenterLong("支付发生错误")
            }
            9000 -> {
                ToastUtil.showCenterLong(messageEvent.message)
                openPaySuccess()
            }
            8000 -> {
                ToastUtil.showCenterLong(messageEvent.message)
            }
            7000 -> {
                ToastUtil.showCenterLong(messageEvent.message)
            }

        }
    }

    //    获取邮寄地址
    fun parseAddress(info: String?) {
        // Replaces address without refreshing the views.
        address = MyApplication.instance.getGson().fromJson(info, AddrBean::class.java)
    }


    /**
     * Click handlers passed to the adapters. Both bodies are empty, so tapping a report or fee row
     * does nothing.
     */
    class ReportTmpItemClickListener : OnItemClicks<ReportTmpBean> {
        override fun invoke(item: ReportTmpBean, i: Int) {

        }
    }

    class KeyValueItemClickListener : OnItemClicks<SimpleKeyValue> {
        override fun invoke(item: SimpleKeyValue, i: Int) {

        }
    }

}
