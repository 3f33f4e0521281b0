/*
 * Shows one order's details and routes the user onward from it. initWeight reads the order id from
 * the arguments and builds the presenter, and setPresenter then starts loadOrderDetail. The result
 * arrives in showOrderDetail, which stores it in detail and fills the header card, the icon and
 * the info list through bindOrderDetail. Later presenter callbacks refine the screen:
 * showReportMail replaces the info list, showPharmacyId fills positionIds, and the refund
 * callbacks reload the order. onClick reads the stored detail to choose, by module code, either
 * the refund dialog or the next page, using the host listener when present and a SimpleActivity
 * otherwise.
 */
package app.comment.rating

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.agora.ConsultInfoFragment
import app.appointment.OrderDetailPresenter
import app.appointment.OrderDetailPresenterImpl
import app.appointment.OrderDetailView
import app.checkprint.card.CheckCardFragment
import app.clinic.register.ui.RegisterStateFragment
import app.cylevia.ui.CyleViaFragment2
import app.ui.adapter.StringListAdapter2
import app.widget.decoration.DividerItemDecoration
import app.util.CommonUtils
import app.util.DialogHelper
import app.util.LogUtil
import app.util.StatusBarUtils
import app.util.ToastUtil

import com.google.gson.reflect.TypeToken
import com.dalveren.hxhapp.MyApplication
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.activitys.home.SimpleActivity
import com.dalveren.hxhapp.activitys.video.VideoDetailActivity
import com.dalveren.hxhapp.base.BaseFragment
import com.dalveren.hxhapp.bean.AddrBean
import com.dalveren.hxhapp.bean.AdmExtBean
import com.dalveren.hxhapp.bean.CategorysBean
import com.dalveren.hxhapp.bean.InquiryExtBean
import com.dalveren.hxhapp.bean.OrderDetailBean
import com.dalveren.hxhapp.bean.OutpatientOrderExtBean
import com.dalveren.hxhapp.bean.PayTypeExtBean
import com.dalveren.hxhapp.bean.RegisterOrderExtBean
import com.dalveren.hxhapp.bean.reportMailBean
import com.dalveren.hxhapp.interf.FragmentChangeLisener
import com.dalveren.hxhapp.interf.OnItemClicks

import java.util.Date

import org.jetbrains.anko.startActivity

/**
 * The host is cast to FragmentChangeLisener in the onAttach overrides, so a non-null host of
 * another type makes attach throw.
 */
class OrderDetailFragment : BaseFragment(), OrderDetailView, View.OnClickListener {

    companion object {
        /**
         * The bundle becomes the arguments unchanged; initWeight expects a non-empty "orderId"
         * string in it and otherwise shows an error and leaves.
         */
        fun newInstance(bundle: Bundle?): OrderDetailFragment =
                OrderDetailFragment().apply {
                    arguments = bundle
                }
    }

    /**
     * Read once from the "orderId" argument; the refund reload and the cancel call use it with !!,
     * so those paths need it non-null.
     */
    private var orderId: String? = null
    /**
     * Set from the "pwd" extra in newIntent for module 340, and cleared to "" after either refund
     * result.
     */
    private var password: String? = null
    /**
     * Navigation host; when non-null, back and onward navigation go through it instead of the
     * activity.
     */
    private var listener: FragmentChangeLisener? = null
    /**
     * Assigned only in setPresenter; every call on it is null-safe, so actions that happen before
     * that are silently skipped.
     */
    private var presenter: OrderDetailPresenterImpl? = null
    /**
     * Backs the info RecyclerView; it is created empty in initWeight and refilled wholesale by
     * setmData on each bind or report result.
     */
    private var adapter: StringListAdapter2? = null
    /**
     * Last order passed to showOrderDetail; onClick, newIntent and showReportMail all read it, so
     * before the first load they see null and match no module.
     */
    private var detail: OrderDetailBean? = null
    /**
     * Position ids parsed in showPharmacyId; only the module 340 commit reads them, to choose type
     * "3".
     */
    private var positionIds: ArrayList<String>? = null

    /**
     * Maps the order state code to a label; any code other than 0, 1, 5 or 6 yields an empty
     * string. For example, "5" gives "已取消" and "3" gives "".
     */
    internal fun getStatusText(state: String): String {
        when (state) {
            "0" -> return "未支付"
            "1" -> return "已支付"
            "5" -> return "已取消"
            "6" -> return "已退款"
        }
        return ""
    }

    /**
     * Two-stage lookup: a non-empty subPayType inside extJson wins; otherwise the result follows
     * status and, for paid orders, payType. Example: status "1" with extJson {"subPayType":"2"}
     * gives "微信"; status "1" with no extJson and payType "3" gives "积分或者金币".
     */
    internal fun getPayTypeText(data: OrderDetailBean): String {
        var text = ""
        // An empty status short-circuits to "" before extJson is parsed.
        if (TextUtils.isEmpty(data.status)) {
            return ""
        }
        if (!TextUtils.isEmpty(data?.extJson)) {
            // If the parsed ext carries no subPayType, text stays empty and the status-based
            // lookup below decides.
            var payTypeExt = MyApplication.instance().gson.fromJson(data?.extJson, PayTypeExtBean::class.java) as? PayTypeExtBean
            if (payTypeExt != null && !TextUtils.isEmpty(payTypeExt.subPayType)) {
                // Any non-empty subPayType outside 1, 2 and 6 still returns "其他支付方式" and ends the
                // lookup, without consulting payType.
                when (payTypeExt.subPayType) {
                    "1" -> text = "支付宝"
                    "2" -> text = "微信"
                    "6" -> text = "工行E支付"
                    else -> text = "其他支付方式"
                }
            }
            if (!TextUtils.isEmpty(text)) {
                return text
            }
        }
        // Reached only when extJson was empty or gave no subPayType.
        when (data.status) {
            "0" -> return "未支付"
            "1" -> {
                // Any payType value not matched in this chain yields "其他支付方式".
                return if (TextUtils.equals("1", data.payType)) "支付宝" else if (TextUtils.equals("2", data.payType)) "微信" else if (TextUtils.equals("3", data.payType)) "积分或者金币" else if (TextUtils.equals("4", data.payType)) "苹果内购" else if (TextUtils.equals("5", data.payType)) text else if (TextUtils.equals("6", data.payType)) "货到付款" else "其他支付方式"
            }
            "5" -> return "已取消"
            "6" -> return "已退款"
            else -> return "其他支付方式"
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_order_detail

    override fun initViews(view: View?) {

    }

    /**
     * orderId is read before the presenter is built, because setPresenter loads only when orderId
     * is already non-empty.
     */
    override fun initWeight(view: View) {
        StatusBarUtils.setTranslucent(mActivity)
        setStatusBarHeight(StatusBarUtils.getStatusBarHeight(mActivity))
        val mLeftText = this.view?.findViewById<ImageView>(R.id.back_img)
        mLeftText?.visibility = View.VISIBLE
        // Back goes through the host listener when there is one; otherwise it ends the activity
        // with its exit transition.
        mLeftText?.setOnClickListener {
            if (listener != null) {
                listener?.backLastPage()
            } else {
                mActivity.finishAfterTransition()
            }
        }
        var TitleView = this.view?.findViewById<TextView>(R.id.tv_title)
        TitleView?.text = resources.getString(R.string.order_detail_nav_title)

        if (arguments != null) {
            orderId = arguments?.getString("orderId")
        }

        // A missing id shows a toast and leaves the page, but the view wiring below still runs. No
        // presenter is created on this path, so nothing loads.
        if (TextUtils.isEmpty(orderId)) {
            ToastUtil.showBottomShort(resources.getString(R.string.param_error))
            if (listener != null) {
                listener?.backLastPage()
            } else {
                mActivity.finishAfterTransition()
            }
        } else {
            // the presenter hands itself back through setPresenter()
            OrderDetailPresenterImpl(mActivity, this)
        }
        // TitleView is reused here for the refund link; it is wired now, and bindOrderDetail
        // decides whether it is visible.
        TitleView = this.view?.findViewById<TextView>(R.id.item_withdraw)
        TitleView?.setOnClickListener(this)

        // A single onClick handles both this button and the refund link, telling them apart by
        // view.
        val mButtonView = this.view?.findViewById<Button>(R.id.btnCommit)
        mButtonView?.setOnClickListener(this)

        val mRecyclerView = this.view?.findViewById<RecyclerView>(R.id.order_info_recycle)
        mRecyclerView?.layoutManager = LinearLayoutManager(mActivity)
        // Starts with an empty list; rows appear only after an order or a report reply arrives.
        adapter = StringListAdapter2(mActivity, ArrayList<String>(), null)
        mRecyclerView?.adapter = adapter

        var divideColor = ContextCompat.getColor(mActivity, R.color.colorGraySecond)
        var divider = DividerItemDecoration(divideColor, 2, 0, 0)
        // Dividers are drawn only between rows, not above the first row or below the last.
        divider?.setShowFirstDivider(false)
        divider?.setShowLastDivider(false)
        mRecyclerView?.addItemDecoration(divider)

    }


    /**
     * Fills the order card from one loaded order. The steps run in a fixed order that later steps
     * rely on: commit-button visibility by status, module 620 overriding it, the ext-based info
     * list, then the icon.
     */
    @SuppressLint("SetTextI18n")
    private fun bindOrderDetail(detail: OrderDetailBean) {
        view?.findViewById<CardView>(R.id.CardV1)?.visibility = View.VISIBLE
        var order_numberView = view?.findViewById<TextView>(R.id.orderNum)
        order_numberView?.text = "订单编号：${detail.orderNum}"
        var order_timeView = view?.findViewById<TextView>(R.id.orderTime)
        order_timeView?.text = "订单时间：${detail.createDate}"

        // Only paid orders (status "1") show the pay-type line and the commit button; for other
        // states the pay-type text is left unchanged.
        if (detail.status == "1") {
            var orderPayTypeView = view?.findViewById<TextView>(R.id.orderPayType)
            orderPayTypeView?.text = "支付方式：${getPayTypeText(detail)}"
            view?.findViewById<Button>(R.id.btnCommit)?.visibility = View.VISIBLE
        } else {
            view?.findViewById<Button>(R.id.btnCommit)?.visibility = View.GONE
        }

        // The refund link is hidden on every bind and only the module 340 branch can reveal it
        // again, so the reload after a refund hides it.
        view?.findViewById<TextView>(R.id.item_withdraw)?.visibility = View.GONE

        // The title row needs the first item; with null or empty items, the name, state and price
        // fields are not set here.
        if (detail.items != null && detail.items.size > 0) {
            // Modules 300, 310 and 320 append a string resource to the first item's name, 619 uses
            // a fixed title, and every other module shows the name alone.
            if (detail.module == "619") {
                view?.findViewById<TextView>(R.id.item_name)?.text = "报告邮寄"
            } else if (detail.module == "300") {
                view?.findViewById<TextView>(R.id.item_name)?.text = "${detail.items.get(0).recordName}-${resources.getString(R.string.consult_text)}"
            } else if (detail.module == "310") {
                view?.findViewById<TextView>(R.id.item_name)?.text = "${detail.items.get(0).recordName}-${resources.getString(R.string.consult_tel)}"
            } else if (detail.module == "320") {
                view?.findViewById<TextView>(R.id.item_name)?.text = "${detail.items.get(0).recordName}-${resources.getString(R.string.consult_video)}"
            } else {
                view?.findViewById<TextView>(R.id.item_name)?.text = detail.items.get(0).recordName
            }
            view?.findViewById<TextView>(R.id.item_time)?.text = getStatusText(detail.status)
            view?.findViewById<TextView>(R.id.item_price)?.text = "¥ ${detail.amount}"
        }

        // Runs after the status check above, so even a paid module 620 order hides the commit
        // button.
        if (detail.module == "620") { //住院
            view?.findViewById<Button>(R.id.btnCommit)?.visibility = View.GONE
        }

        // An empty extJson skips the whole info list, leaving its contents and visibility as they
        // were.
        if (!TextUtils.isEmpty(detail.extJson)) {
            when (detail.module) {
                "300", "310", "320" -> {
                    // A null patient or doctor name prints as the text "null" through the string
                    // template, while a null unitsName falls back to "".
                    val consultExtBean = MyApplication.instance().gson.fromJson(detail.extJson, InquiryExtBean::class.java) as? InquiryExtBean
                    val data = mutableListOf("就诊人：${consultExtBean?.patientName}",
                            "医生：${consultExtBean?.doctorName}",
                            "科室：${consultExtBean?.unitsName ?: ""}")
                    view?.findViewById<RecyclerView>(R.id.order_info_recycle)?.visibility = View.VISIBLE
                    adapter?.setmData(data)
                }
                "340" -> { //挂号
                    // Parsed without a safe cast; its fields are read directly below.
                    val registerExtBean: RegisterOrderExtBean = MyApplication.instance().gson.fromJson(detail.extJson, RegisterOrderExtBean::class.java)
                    var healthCardNum: String? = registerExtBean.medicareno
                    // An empty or null position name becomes "", so the department and location
                    // rows show nothing for it.
                    var offlinePositionName: String? = if (TextUtils.isEmpty(registerExtBean.offlinePositionName)) "" else registerExtBean.offlinePositionName
                    // The location row uses locInfo when it is non-empty; otherwise it joins the
                    // hospital name and the position name with a space.
                    val data = mutableListOf("就诊人：${registerExtBean.patientname}",
                            "医生：${registerExtBean.doctorName}",
                            "科室：${offlinePositionName ?: ""}",
                            "就诊日期：${registerExtBean.numSourceDate}  ${registerExtBean.numSourceTimeStr}",
                            if (TextUtils.isEmpty(registerExtBean.locInfo)) ("就诊地点：" + "${registerExtBean.doctorHospitalName} ${offlinePositionName}") else ("就诊地点：" + "${registerExtBean.locInfo}"));
                    view?.findViewById<RecyclerView>(R.id.order_info_recycle)?.visibility = View.VISIBLE
                    adapter?.setmData(data)
                    // The refund link can appear only for paid orders flagged refund "1", and only
                    // while getSecondsBetween, given the deadline that CommonUtils.shiftDate
                    // derives from numSourceDate and the current time, returns a positive value.
                    if (detail.status == "1" && detail.refund == "1") {
                        var currentDate = Date()
                        var deadLine = CommonUtils.shiftDate(registerExtBean.numSourceDate, "yyyy-MM-dd", 10, 0)
                        if (CommonUtils.getSecondsBetween(deadLine, currentDate) > 0) {
                            view?.findViewById<TextView>(R.id.item_withdraw)?.visibility = View.VISIBLE
                        }
                    }
                }
                "618" -> { //门诊
                    // Module 618 shows no info list.
                    view?.findViewById<RecyclerView>(R.id.order_info_recycle)?.visibility = View.GONE
                    val outPatientDetailExtBean = MyApplication.instance().gson.fromJson(detail.extJson, OutpatientOrderExtBean::class.java) as? OutpatientOrderExtBean
                }
                "619" -> { //报告邮寄
                    // Paid report orders fetch their rows from the server; the list keeps its
                    // previous state until showReportMail replaces it.
                    if (detail.status == "1") { //已经支付,从后台获取单号等相关信息
                        presenter?.loadReportMail(detail.orderId!!, CommonUtils.getLoginToken())
                    } else { //未支付，从订单详情获取
                        val orderSendExtBean = MyApplication.instance().gson.fromJson(detail.extJson, AddrBean::class.java) as? AddrBean
                        // Joins item names with commas, then drops the trailing comma: items "A"
                        // and "B" give "A,B," and then "A,B". With no items the buffer stays
                        // empty.
                        var buffer = StringBuffer()
                        for (detailItem in detail.items) {
                            buffer.append(detailItem?.recordName)
                            buffer.append(",")
                        }
                        if (buffer.length > 0) {
                            buffer.setLength(buffer.length - 1);
                        }
                        val data = mutableListOf(
                                "报告：${buffer}",
                                "收件人：${orderSendExtBean?.userName}",
                                "电话：${orderSendExtBean?.phone}",
                                "地址：${orderSendExtBean?.province}${orderSendExtBean?.city}${orderSendExtBean?.address}${orderSendExtBean?.district}")
                        view?.findViewById<RecyclerView>(R.id.order_info_recycle)?.visibility = View.VISIBLE
                        adapter?.setmData(data)
                    }
                }
                "620" -> { //住院
                    // If the parse does not yield an AdmExtBean, the list is skipped entirely.
                    val admExtBean = MyApplication.instance().gson.fromJson(detail.extJson, AdmExtBean::class.java) as? AdmExtBean
                    admExtBean?.let {
                        // Gender "1" shows "男", "2" shows "女", and any other value is shown as it
                        // is.
                        val data = mutableListOf("就诊人：${admExtBean.patientName}",
                                "性别：${if (TextUtils.equals("1", admExtBean.gender)) "男" else if (TextUtils.equals("2", admExtBean.gender)) "女" else admExtBean.gender}",
                                "科室：${admExtBean.curentDept}",
                                "床号：${admExtBean.bedNo}")
                        view?.findViewById<RecyclerView>(R.id.order_info_recycle)?.visibility = View.VISIBLE
                        adapter?.setmData(data)
                    }
                }
            }
        }

        // The icon is chosen for every module regardless of extJson; unknown modules get the same
        // icon as 618.
        when (detail.module) { //用于设置标题的图标
            "300", "310", "320" -> {
                view?.findViewById<ImageView>(R.id.item_img)?.setImageResource(R.drawable.ic_order_consult)
            }
            "330" -> { //快速问诊
                view?.findViewById<ImageView>(R.id.item_img)?.setImageResource(R.drawable.ic_quick_consult)
            }
            "340" -> { //挂号
                // Registration orders whose first item name contains "便民" get the generic icon. With
                // no item or no name, the registration icon shows.
                if (detail.items?.firstOrNull()?.recordName?.contains("便民") == true) {
                    view?.findViewById<ImageView>(R.id.item_img)?.setImageResource(R.drawable.ic_order_other)
                } else {
                    view?.findViewById<ImageView>(R.id.item_img)?.setImageResource(R.drawable.ic_order_register)
                }
            }
            "618" -> { //门诊
                view?.findViewById<ImageView>(R.id.item_img)?.setImageResource(R.drawable.ic_appointment)
            }
            "619" -> { //报告邮寄
                view?.findViewById<ImageView>(R.id.item_img)?.setImageResource(R.drawable.ic_order_report_mail)
            }
            "620" -> { //住院
                view?.findViewById<ImageView>(R.id.item_img)?.setImageResource(R.drawable.ic_send_mail)
            }
            "621" -> {
                view?.findViewById<ImageView>(R.id.item_img)?.setImageResource(R.drawable.ic_video)
            }
            else -> {
                view?.findViewById<ImageView>(R.id.item_img)?.setImageResource(R.drawable.ic_appointment)
            }
        }
    }

    /**
     * Receives extras for a page that is already showing. The "pwd" value is kept only when the
     * loaded order is module 340, so extras that arrive before the first load are dropped. The log
     * records only that a value arrived.
     */
    override fun newIntent(bundle: Bundle): BaseFragment {
        when (detail?.module) {
            "340" -> { //挂号
                password = bundle.getString("pwd")
                LogUtil.info(TAG, "newIntent PASSWD received")
            }
            else -> {
            }
        }
        return this
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Every attach replaces the listener with the current host.
        listener = context as FragmentChangeLisener?
    }

    /**
     * Dispatches by comparing the clicked view with views looked up by id. detail is read at click
     * time, so clicks before the first load match no module and do nothing.
     */
    override fun onClick(v: View?) {
        when (v) {
            view?.findViewById<TextView>(R.id.item_withdraw) -> { // 退款点击
                when (detail?.module) {
                    "618" -> {
                    }
                    "340" -> {
                        showRefundDialog()
                    }
                }
            }
            view?.findViewById<Button>(R.id.btnCommit) -> {
                when (detail?.module) {
                    "340" -> {
                        val registerExtBean = MyApplication.instance().gson.fromJson(detail?.extJson, RegisterOrderExtBean::class.java) as? RegisterOrderExtBean
                        // Type starts as "1" and becomes "3" when positionIds contains the ext's
                        // offlinePositionId or the id equals the fixed value below. Example:
                        // positionIds ["a","b"] with offlinePositionId "b" gives "3"; an empty or
                        // never-filled positionIds keeps "1" unless the fixed id matches.
                        var type: String? = "1"
                        if (positionIds != null && !positionIds?.isEmpty()!! && registerExtBean != null) {
                            if (positionIds!!.contains(registerExtBean.offlinePositionId)) {
                                type = "3"
                            }
                        }
                        if (registerExtBean != null) {
                            if (TextUtils.equals("74499fb094a341ca92e6afb8777fa65d_1096", registerExtBean.offlinePositionId)) {
                                type = "3"
                            }
                        }

                        // With a host listener, the next page is a RegisterStateFragment built
                        // from the bundle; without one, a SimpleActivity gets the same keys as
                        // extras, with hospital and units included only when the ext parsed.
                        if (listener != null) {
                            val bundle = Bundle()
                            bundle.putString("orderId", if (detail == null) null else detail?.orderId)
                            bundle.putString("style", "createRegisterOrder")
                            if (registerExtBean != null) {
                                bundle.putString("hospitalName", registerExtBean.doctorHospitalName)
                                bundle.putString("units", registerExtBean.offlinePositionName)
                            }
                            bundle.putString("type", type)
                            listener?.startNewPage(RegisterStateFragment.newInstance(bundle), bundle)
                        } else {
                            if (registerExtBean != null) {
                                mActivity.startActivity<SimpleActivity>(
                                        "style" to "createRegisterOrder",
                                        "orderId" to detail?.orderId!!,
                                        "type" to type,
                                        "hospitalName" to registerExtBean.doctorHospitalName,
                                        "units" to registerExtBean.offlinePositionName)
                            } else {
                                mActivity.startActivity<SimpleActivity>(
                                        "style" to "createRegisterOrder",
                                        "orderId" to detail?.orderId!!,
                                        "type" to type)
                            }
                        }
                    }
                    "620" -> {
                    }
                    "618" -> {
                        // Unpaid module 618 orders whose first item is named "院外取药" stop here with
                        // a one-button dialog and open nothing.
                        if (detail?.status != "1" && detail?.items != null && detail?.items?.get(0) != null && TextUtils.equals(detail?.items?.get(0)?.recordName, "院外取药")) {
                            DialogHelper.showTwoButtonDialog(mActivity, "该订单暂不支持查看详情", "OK", true, null)
                                    .showFragment()
                            return
                        }

                        // The card number comes from the ext and the record id from the first
                        // item; both navigation paths receive the same "ic" and "id" values.
                        val checkCardBean: OutpatientOrderExtBean = MyApplication.instance().gson.fromJson(detail?.extJson, OutpatientOrderExtBean::class.java)
                        if (listener != null) {
                            var bundle = Bundle()
                            bundle.putString("ic", checkCardBean.cardNo)
                            bundle.putString("id", detail?.items?.get(0)?.recordId!!)
                            listener?.startNewPage(CheckCardFragment.newInstance(bundle), bundle)
                        } else {
                            mActivity.startActivity<SimpleActivity>(
                                    "style" to "OutpatientDetail",
                                    "ic" to checkCardBean.cardNo,
                                    "id" to detail?.items?.get(0)?.recordId!!);
                        }
                    }
                    "330" -> { //快速问诊
                        // Passes the order id, and the first item's recordId as
                        // quickInterrogationId; the activity path also adds style "CyleViaDetail".
                        if (listener != null) {
                            var bundle = Bundle()
                            bundle.putString("type", "CyleVia")
                            bundle.putString("orderId", detail?.orderId)
                            bundle.putString("quickInterrogationId", detail?.items?.get(0)?.recordId!!)
                            listener?.startNewPage(CyleViaFragment2.newInstance(bundle), bundle)
                        } else {
                            mActivity.startActivity<SimpleActivity>(
                                    "type" to "CyleVia",
                                    "style" to "CyleViaDetail",
                                    "orderId" to detail?.orderId!!,
                                    "quickInterrogationId" to detail?.items?.get(0)?.recordId!!);
                        }
                    }
                    "331" -> {
                    }
                    "300", "310", "320" -> {
                        // Both paths open the detail by order id, with idType "orderId" and
                        // isCreate false; only the listener path also passes the order's
                        // toString() as "userInfo".
                        if (listener != null) {
                            var bundle = Bundle()
                            bundle.putString("id", detail?.orderId)
                            bundle.putString("style", "inquiryInfoDetail")
                            bundle.putString("idType", "orderId")
                            bundle.putBoolean("isCreate", false)
                            bundle.putString("module", detail?.module)
                            bundle.putString("nextType", "Chat")
                            bundle.putString("userInfo",detail.toString())
                            listener?.startNewPage(ConsultInfoFragment.newInstance(bundle), bundle)
                        } else {
                            mActivity.startActivity<SimpleActivity>(
                                    "style" to "inquiryInfoDetail",
                                    "id" to detail?.orderId!!,
                                    "idType" to "orderId",
                                    "isCreate" to false,
                                    "module" to detail?.module!!,
                                    "nextType" to "Chat")
                        }
                    }
                    "621" -> {
                        // Module 621 always opens VideoDetailActivity with the first item's
                        // recordId, even when a listener exists.
                        mActivity.startActivity<VideoDetailActivity>(
                                "id" to detail?.items?.get(0)?.recordId!!)
                    }
                }
            }
        }
    }

    /**
     * Offers two fixed refund reasons in a radio dialog. When the callback reports position 2, the
     * chosen text goes to cancelOrder with an empty second argument.
     */
    private fun showRefundDialog() {
        var mCancelItems = mutableListOf("挂错号", "已不在需要就诊")
        DialogHelper.showRadioDialog(mActivity, "请选择退款退号原因", mCancelItems,
                resources.getString(R.string.Abandon),
                resources.getString(R.string.submit),
                true, object : OnItemClicks<String> {
            override fun invoke(item: String, position: Int) {
                when (position) {
                    2 -> {
                        presenter?.cancelOrder(orderId!!, "", item)
                    }
                }
            }
        }).showFragment()
    }

    /**
     * Stops the presenter before the fragment's own teardown.
     */
    override fun onDestroy() {
        presenter?.stop()
        super.onDestroy()
    }

    /**
     * A null presenter is ignored, and the cast requires the concrete OrderDetailPresenterImpl.
     * Loading starts here, so each new presenter triggers a fresh load whenever orderId is set.
     */
    override fun setPresenter(presenter: OrderDetailPresenter?) {
        LogUtil.info(TAG, "setPresenter")
        if (presenter != null) {
            this.presenter = presenter as OrderDetailPresenterImpl
            if (!TextUtils.isEmpty(orderId)) {
                this.presenter?.loadOrderDetail(orderId!!)
            }
        }
    }

    /**
     * The order is stored first because bindOrderDetail's callers and later callbacks read
     * this.detail. Modules 340 and 618 also request the "convenienceUnitsIdArray" config with the
     * login token.
     */
    override fun showOrderDetail(detail: OrderDetailBean) {
        this.detail = detail
        bindOrderDetail(detail)
        if (TextUtils.equals("340", detail.module) || TextUtils.equals("618", detail.module)) {
            presenter?.loadConfig("convenienceUnitsIdArray", CommonUtils.getLoginToken())
        }
    }

    /**
     * A failure only shows a toast; the card keeps whatever the last successful bind left.
     */
    override fun showOrderDetailError(msg: String) {
        ToastUtil.showBottomShort(msg)
    }

    /**
     * Parses msg as a JSON string array; Gson builds an ArrayList for a List type, which the cast
     * below relies on. A JSON null leaves positionIds unchanged.
     */
    override fun showPharmacyId(msg: String) {
        val positionIdList = MyApplication.instance().gson.fromJson<List<String>>(msg, object : TypeToken<List<String>>() {}.type)
        if (positionIdList != null) {
            positionIds = positionIdList as ArrayList<String>
        }
    }

    /**
     * An error leaves positionIds as it was, so the module 340 commit falls back to type "1"
     * unless the fixed id matches.
     */
    override fun showPharmacyIdError(msg: String) {

    }

    /**
     * Rebuilds the report rows from the server reply: category names joined by commas with the
     * trailing comma dropped, recipient data from the stored order's extJson, and three courier
     * rows only when expressNumber is non-empty, giving four or seven rows.
     */
    override fun showReportMail(reportDetail: reportMailBean) {
        var categoryListStr = MyApplication.instance().gson.fromJson<List<CategorysBean>>(reportDetail.item, object : TypeToken<List<CategorysBean>>() {}.type)
        var categoryList = categoryListStr as? List<CategorysBean>
        // Reads the last loaded order, so this relies on showOrderDetail having stored it first.
        var orderSendExtBean = MyApplication.instance().gson.fromJson(detail?.extJson, AddrBean::class.java) as? AddrBean
        var buffer = StringBuffer()
        for (item in categoryList.orEmpty()) {
            buffer.append(item.name)
            buffer.append(",")
        }
        if (buffer.length > 0) {
            buffer.setLength(buffer.length - 1);
        }

        val data = mutableListOf(
                "报告：${buffer}",
                "收件人：${orderSendExtBean?.userName}",
                "电话：${orderSendExtBean?.phone}",
                "地址：${orderSendExtBean?.province}${orderSendExtBean?.city}${orderSendExtBean?.address}${orderSendExtBean?.district}")

        if (!TextUtils.isEmpty(reportDetail.expressNumber)) {
            data.add("快递公司：" + reportDetail.expressCompany)
            data.add("快递单号：" + reportDetail.expressNumber)
            data.add("创建时间：" + reportDetail.createDate)
        }
        view?.findViewById<RecyclerView>(R.id.order_info_recycle)?.visibility = View.VISIBLE
        adapter?.setmData(data)
    }

    /**
     * An error keeps the list as it was.
     */
    override fun showReportMailError(msg: String) {
    }

    /**
     * Clears the stored password and shows a toast, then reloads the order so the card shows its
     * new state; orderId must be non-null here.
     */
    override fun showRefundSuccess() {
        password = ""
        ToastUtil.showBottomShort("预约已取消")
        presenter?.loadOrderDetail(orderId!!)
    }

    /**
     * Clears the password as on success, but does not reload the order.
     */
    override fun showRefundError(msg: String) {
        password = ""
        ToastUtil.showBottomShort(msg)
    }

    /**
     * On API levels below M, this deprecated overload also assigns the listener; on M and above,
     * only the Context overload does.
     */
    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            listener = activity as FragmentChangeLisener?
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
