/*
 * Confirms and pays for a clinic registration order, starting either from a schedule slot passed
 * in as JSON or from an existing order id. Constructing the presenter hands it back through
 * setPresenter, which loads any existing order; that leads to showOrderInfo and an immediate lock.
 * The confirm button first validates the chosen card and, where the slot requires it, runs SDK
 * face verification before createOrder. A created order arrives in showOrderStatusInfo and is
 * locked two seconds later, and showResult sets lockSucceeded so the next tap starts payment. The
 * payment outcome comes back through the EventBus subscriber payCallback.
 */
package app.clinic.register.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Html
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.CompoundButton

import androidx.core.content.ContextCompat

import app.AppConfig

import app.presenter.AppointmentPresenterImpl
import app.presenter.FaceVerifyPresenter
import app.presenter.FaceVerifyView
import app.util.CommonUtils
import app.util.DialogHelper
import app.util.IdentifyCardValidate
import app.util.LogUtil
import app.util.PayTool
import app.util.PrefsStore
import app.util.StatusBarUtils
import app.util.ToastUtil
import app.dialog.MessageDialog
import app.card.bind.HomeCardFragment
import app.comment.rating.OrderListFragment

import com.dalveren.hxhapp.MyApplication
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.activitys.home.SimpleActivity
import com.dalveren.hxhapp.activitys.medicalcards.SelectCardsActivity
import com.dalveren.hxhapp.activitys.splash.LoginActivity
import com.dalveren.hxhapp.base.BaseFragment
import com.dalveren.hxhapp.bean.DocSourceBean
import com.dalveren.hxhapp.bean.MediaCardBean
import com.dalveren.hxhapp.bean.MessageEvent
import com.dalveren.hxhapp.bean.OrderDetailBean
import com.dalveren.hxhapp.bean.RegisterOrderExtBean
import com.dalveren.hxhapp.bean.TencentFaceIdBean
import com.dalveren.hxhapp.bean.TencentNonceTicketBean
import com.dalveren.hxhapp.interf.CommonDialogListener
import com.dalveren.hxhapp.interf.ForbidClickListener
import com.dalveren.hxhapp.interf.FragmentChangeLisener

import kotlinx.android.synthetic.main.activity_order_verify.*

import java.math.BigDecimal
import java.math.RoundingMode
import java.util.Calendar
import java.util.Date

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult
import com.webank.facelight.api.FaceVerifyConfig
import com.webank.facelight.api.WbCloudFaceVerifySdk
import com.webank.facelight.api.listeners.WbCloudFaceVerifyLoginListener
import com.webank.facelight.api.listeners.WbCloudFaceVerifyResultListener
import com.webank.facelight.api.result.WbFaceError
import com.webank.facelight.api.result.WbFaceVerifyResult
import com.webank.facelight.process.FaceVerifyStatus

/**
 * 挂号订单页
 */
class RegisterOrderFragment : BaseFragment(), FaceVerifyView, CompoundButton.OnCheckedChangeListener {

    /**
     * Built once, in showLockingDialog, and reused for every lock attempt. showResult and the
     * failure paths of showFaceVerifyResult cancel it.
     */
    private var loadingDialog: MessageDialog? = null

    /**
     * Parsed from the "docSource" argument. initWeight overwrites its sourceTime according to
     * which leave-count field is filled.
     */
    private var docSource: DocSourceBean? = null
    /**
     * Comes from the arguments, is replaced by the created order's id in showOrderStatusInfo, and
     * is set to "" on the expired path of showFaceVerifyResult.
     */
    private var orderId: String? = null
    private var price: String? = null
    /**
     * The price rounded to two decimals. createOrder sends it both as the order total and as the
     * single item's price.
     */
    private var amount: Double = 0.0
    /**
     * When non-empty, uniteName and uniteId take precedence over the department name and id
     * carried by docSource.
     */
    private var uniteName: String? = ""
    private var uniteId: String? = ""
    private var hospitalName: String? = ""

    private var presenter: AppointmentPresenterImpl? = null
    private var pageListener: FragmentChangeLisener? = null

    /**
     * Decides what the confirm button does: false means validate and create or lock, true means
     * pay. Only showResult sets it.
     */
    private var lockSucceeded = false
    /**
     * Holds "weChat", "alipay" or "icbcpay", or "" when no box is checked. The default matches the
     * WeChat box that initWeight checks.
     */
    private var payType = "weChat"
    private var selectedCard: MediaCardBean? = null
    /**
     * Set only when an existing order is loaded. showResult uses null here to decide that it must
     * start the countdown itself.
     */
    private var orderDetail: OrderDetailBean? = null

    /**
     * The presenter's constructor calls this, so the cast assumes the concrete
     * AppointmentPresenterImpl. An existing order's detail is fetched only when orderId is
     * non-empty, and the token fetch runs on every call.
     */
    override fun setPresenter(presenter: FaceVerifyPresenter?) {
        presenter?.let {
            this.presenter = it as AppointmentPresenterImpl
            if (!TextUtils.isEmpty(orderId))
                this.presenter?.getOrderDetail(orderId!!)
            this.presenter?.fetchTencentToken("12")

        }
    }

    override fun initViews(view: View?) {}

    override fun getLayoutId(): Int {
        return R.layout.activity_order_verify
    }

    /**
     * Order matters here. The arguments are read before the emptiness check, and mhandler is
     * created before the presenter, whose callbacks post to it.
     */
    @SuppressLint("SetTextI18n")
    override fun initWeight(view: View) {
        StatusBarUtils.setTranslucentStatus(mActivity)
        setStatusBarHeight(StatusBarUtils.getStatusBarHeight(mActivity))
        back_img.visibility = View.VISIBLE
        // Back goes through the hosting page container when there is one; otherwise it finishes
        // the activity.
        back_img.setOnClickListener {
            if (pageListener != null) {
                pageListener?.backLastPage()
            } else {
                mActivity!!.finishAfterTransition()
            }
        }
        if (arguments != null) {
            arguments?.let {
                // orderId and price default to "" when absent, while the three department and
                // hospital fields stay null when absent.
                orderId = it.getString("orderId", "")
                price = it.getString("price", "")
                uniteName = it.getString("uniteName")
                uniteId = it.getString("uniteId")
                hospitalName = it.getString("hospitalName")
                val strDoc = it.getString("docSource", "")
                if (!strDoc.isNullOrEmpty()) {
                    docSource = MyApplication.getInstance().gson.fromJson(strDoc, DocSourceBean::class.java)
                }
            }
        }

        // mhandler is lateinit. Every postDelayed in the lock and verification callbacks depends
        // on this assignment having run first.
        mhandler = Handler(Looper.getMainLooper())

        tv_title.text = getString(R.string.register_confirm_order)
        // Without an order id or a slot there is nothing to confirm, so a lock-failure toast is
        // shown and the page closes.
        if (TextUtils.isEmpty(orderId) && docSource == null) {
            ToastUtil.showBottomShort(getString(R.string.market_status_lock_fail))
            if (pageListener != null) {
                pageListener?.backLastPage()
            } else {
                mActivity!!.finishAfterTransition()
            }
        } else {
            // 构造时经 setPresenter 回传给本页
            AppointmentPresenterImpl(mActivity, this)
            docSource?.let {
                // The first non-empty field that is not the text "null" wins, in the order
                // morning, afternoon, evening, whole day. For example, morning "null" with
                // afternoon "3" gives sourceTime "2". If none qualifies, the parsed sourceTime is
                // left unchanged.
                if (!TextUtils.isEmpty(it.morningleavenum) && !TextUtils.equals("null", it.morningleavenum)) {
                    it.sourceTime = "1"
                } else if (!TextUtils.isEmpty(it.afternoonleavenum) && !TextUtils.equals("null", it.afternoonleavenum)) {
                    it.sourceTime = "2"
                } else if (!TextUtils.isEmpty(it.eveningleavenum) && !TextUtils.equals("null", it.eveningleavenum)) {
                    it.sourceTime = "3"
                } else if (!TextUtils.isEmpty(it.dayleavenum) && !TextUtils.equals("null", it.dayleavenum)) {
                    it.sourceTime = "4"
                }


                info_doc_name.text = docSource?.doctorname
                info_departmen.text = uniteName
                // Any sourceTime outside 1 to 4 leaves info_time empty, and the confirm checks
                // then refuse with a reselect-slot toast.
                when (docSource?.sourceTime) {
                    "1" -> info_time.text = "${docSource?.sourcedate} 上午"
                    "2" -> info_time.text = "${docSource?.sourcedate} 下午"
                    "3" -> info_time.text = "${docSource?.sourcedate} 夜诊"
                    "4" -> info_time.text = "${docSource?.sourcedate} 全天"
                }
                // With the value "12.345", BigDecimal.valueOf gives 12.345, HALF_UP rounds it to
                // 12.35, and the label shows "¥12.35". With "10" the label shows "¥10.0". This
                // runs only for a slot; for an order id, fillOrderDetail sets the amount text
                // instead.
                price?.takeIf { it.isNotEmpty() }?.let {
                    amount = BigDecimal.valueOf(it.toDouble()).setScale(2, RoundingMode.HALF_UP).toDouble()
                    money.text = "¥$amount"
                }
            }

        }

        // The checkbox listener is attached only further down, so this initial check does not pass
        // through onCheckedChanged. payType's initial value covers it.
        orderVerifyWechatChtv1?.isChecked = true

        info_patient_name.setOnClickListener(object : ForbidClickListener() {
            override fun forbidClick(view: View?) {
                if (TextUtils.isEmpty(CommonUtils.getLoginToken())) {
                    mActivity!!.startActivity<LoginActivity>()
                    return
                } else {
                    // Opens card selection for result with request code 102, passing the
                    // department as "keshi": uniteName, else the slot's department name, else "".
                    // The answer is handled in onActivityResult.
                    mActivity!!.startActivityForResult<SelectCardsActivity>(selectCardRequestCode,
                            "keshi"
                            to (if (!TextUtils.isEmpty(uniteName)) {
                                uniteName!!
                            } else {
                                if (TextUtils.isEmpty(docSource?.departmentname)) {
                                    ""
                                } else {
                                    docSource?.departmentname!!
                                }
                            }))
                }
            }
        })
        // The ICBC payment row is shown only when AppConfig.isObtainPayTypeForQueryNumberOrder is
        // set.
        if (AppConfig.isObtainPayTypeForQueryNumberOrder) {
            orderVerifyICBCPayLay?.visibility = View.VISIBLE
        } else {
            orderVerifyICBCPayLay?.visibility = View.GONE
        }

        confirm.setOnClickListener(object : ForbidClickListener() {
            override fun forbidClick(view: View?) {
                if (TextUtils.isEmpty(CommonUtils.getLoginToken())) {
                    mActivity!!.startActivity<LoginActivity>()
                    return
                }
                if (TextUtils.isEmpty(payType)) {
                    ToastUtil.showBottomShort("请选择支付方式")
                    return
                }

                // Once the lock has succeeded, the button only pays. It stays disabled until
                // payCallback or onResume re-enables it. The description reads app name, doctor
                // name (or empty), then the registration label.
                if (lockSucceeded) {
                    confirm?.isEnabled = false
                    PayTool.getInstance().startPay(mActivity, payType, orderId, resources.getString(R.string.app_name) + "-" + (if (TextUtils.isEmpty(docSource?.doctorname)) "" else docSource?.doctorname) + "-预约挂号", null, "")
                } else {
                    if (TextUtils.isEmpty(CommonUtils.getLoginToken())) {
                        mActivity!!.startActivity<LoginActivity>()
                        return
                    }
                    // An empty patient name means no card has been chosen yet. fillOrderDetail
                    // fills it for loaded orders.
                    if (TextUtils.isEmpty(info_patient_name.text.toString())) {
                        ToastUtil.showBottomShort(resources.getString(R.string.market_please_choose_card))
                        return
                    }
                    if (TextUtils.isEmpty(info_doc_name.text.toString())) {
                        ToastUtil.showBottomShort("请重新选择号源")
                        return
                    }
                    if (TextUtils.isEmpty(info_time.text.toString())) {
                        ToastUtil.showBottomShort("请重新选择号源")
                        return
                    }
                    // An empty slot id, or one containing '#', is rejected. createOrder repeats
                    // both checks because the face-verification callback reaches it without
                    // passing through here.
                    val sourceid = docSource?.sourceid
                    if (sourceid.isNullOrEmpty()) {
                        ToastUtil.showBottomShort("号源有误，请重新选择医生的其他号源")
                        return
                    }
                    if (sourceid.contains("#")) {
                        ToastUtil.showBottomShort("号源有误，请重新选择")
                        return
                    }
                    // face == 1 marks a slot that requires real-name verification. Without an
                    // identity number on the chosen card, a dialog offers to register a health
                    // card; button 2 opens that page.
                    if (docSource != null && docSource!!.face == 1) {
                        if (TextUtils.isEmpty(selectedCard?.identity)) {
                            DialogHelper.showHtmlContentDialog(mActivity, "温馨提示"
                                    , "根据医院要求，此科室挂号必须先进行实名认证。您可以使用身份证注册电子健康卡，或者绑定已经实名认证的就诊卡"
                                    , "取消", "去注册", false, object : CommonDialogListener {
                                override fun onCommonComplete(i: Int) {
                                    if (i == 2) {
                                        if (pageListener != null) {
                                            pageListener?.startNewPage(HomeCardFragment.newInstance(Bundle())
                                                    , Bundle())
                                        } else {
                                            mActivity!!.startActivity<SimpleActivity>("style" to "addCardHome")
                                        }

                                    }
                                }
                            }).showFragment()
                            confirm?.isEnabled = true
                            return
                        }

                        // The button stays disabled while verification runs. Each failed check
                        // below re-enables it before returning.
                        confirm?.isEnabled = false
                        val name = selectedCard?.patientName
                        var idCard = selectedCard?.identity
                        if (name.isNullOrEmpty()) {
                            ToastUtil.showBottomLong("用户姓名不能为空")
                            confirm?.isEnabled = true
                            return
                        }
                        if (idCard.isNullOrEmpty()) {
                            ToastUtil.showBottomLong("用户证件号不能为空")
                            confirm?.isEnabled = true
                            return
                        }
                        // A lowercase x is turned into X first. The check passes only when
                        // validate_effective returns exactly the id string it was given; any other
                        // return counts as an error.
                        if (idCard!!.contains("x")) {
                            idCard = idCard.replace('x', 'X')
                        }
                        val error = IdentifyCardValidate.validate_effective(idCard, false)
                        if (error != idCard) {
                            ToastUtil.showBottomLong("用户证件号错误")
                            confirm?.isEnabled = true
                            return
                        }
                        Log.i(TAG, "Param right!")
                        Log.i(TAG, "Called Face Verify Sdk ")
                        // A face check for the same identity within the last 30,000 ms is reused.
                        // If verification succeeded at time t, a tap at t+20 s goes straight to
                        // createOrder, while a tap at t+31 s starts the chain again:
                        // getTencentNonceTicket, showNonceTicket, getFaceId, showFaceId, then
                        // startFaceVerify.
                        if (TextUtils.equals(verifiedIdentity, selectedCard?.identity)
                                && System.currentTimeMillis() - faceVerifyTime < 30000) {
                            createOrder()
                        } else {
                            presenter?.getTencentNonceTicket(docSource)
                        }
                    } else if (TextUtils.isEmpty(selectedCard?.identity)
                            && !TextUtils.equals(docSource?.sourcedate, CommonUtils.getCurrentTime("yyyy-MM-dd"))) {
                        DialogHelper.showHtmlContentDialog(mActivity, "温馨提示"
                                , "根据医院要求，预约挂号非当日号源必须包含身份信息。您可以使用身份证注册电子健康卡，或者绑定已经实名认证的就诊卡"
                                , "取消", "去注册", false, object : CommonDialogListener {
                            override fun onCommonComplete(i: Int) {
                                if (i == 2) {
                                    if (pageListener != null) {
                                        pageListener?.startNewPage(HomeCardFragment.newInstance(Bundle())
                                                , Bundle())
                                    } else {
                                        mActivity!!.startActivity<SimpleActivity>("style" to "addCardHome")
                                    }
                                }
                            }
                        }).showFragment()
                        confirm?.isEnabled = true
                    } else {
                        createOrder()
                    }

                }
            }
        })
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        orderVerifyWechatPayLlay1?.setOnClickListener {
            orderVerifyWechatChtv1?.isChecked = true
            orderVerifyAlipayChtv2?.isChecked = false
            orderVerifyEPayChtv3?.isChecked = false
        }
        orderVerifyAlipayPayLlay2?.setOnClickListener {
            orderVerifyWechatChtv1?.isChecked = false
            orderVerifyAlipayChtv2?.isChecked = true
            orderVerifyEPayChtv3?.isChecked = false
        }
        orderVerifyICBCPayLay?.setOnClickListener {
            orderVerifyWechatChtv1?.isChecked = false
            orderVerifyAlipayChtv2?.isChecked = false
            orderVerifyEPayChtv3?.isChecked = true
        }
        orderVerifyWechatChtv1?.setOnCheckedChangeListener(this)
        orderVerifyAlipayChtv2?.setOnCheckedChangeListener(this)
        orderVerifyEPayChtv3?.setOnCheckedChangeListener(this)
    }

    /**
     * 申请挂号订单支付
     */
    private fun createOrder() {
        // Sends the order to the presenter. Success arrives in showOrderStatusInfo and failure in
        // showRetryMessage, which re-enables the button.
        confirm?.isEnabled = false
        var bean = RegisterOrderExtBean(selectedCard?.brid, selectedCard?.cardNo,
                docSource?.sourceTime, docSource?.sourcedate,
                selectedCard?.patientName, selectedCard?.identity,
                selectedCard?.gender, selectedCard?.phone
                , docSource?.doctorname,
                if (TextUtils.isEmpty(uniteName)) {
                    docSource?.departmentname ?: ""
                } else {
                    uniteName!!
                }, if (TextUtils.isEmpty(uniteId)) {
            docSource?.departmentId!!
        } else {
            uniteId!!
        },
                docSource?.hospitalId, hospitalName, docSource?.doctorId)
        val sourceid = docSource?.sourceid
        if (sourceid.isNullOrEmpty()) {
            ToastUtil.showBottomShort("号源有误，请重新选择医生的其他号源")
            return
        }
        if (sourceid.contains("#")) {
            ToastUtil.showBottomShort("号源有误，请重新选择")
            return
        }
        // recordId joins sourceTime, slot id, the user id stored under wcs_nh_userId, and the card
        // number with colons. For example, "2", "S1", "U7" and "C9" give "2:S1:U7:C9".
        val orderItemMessage = "${docSource?.sourceTime}:$sourceid:${PrefsStore.getString2("wcs_nh_userId")}:${selectedCard?.cardNo}"
        val extData = MyApplication.getInstance().gson.toJson(bean)
        // The keys follow an indexed form style for a single item with quantity 1. doctorId and
        // doctorname are asserted non-null, and extJson carries the serialized
        // RegisterOrderExtBean.
        val map = mutableMapOf("amount" to amount,
                "currency" to "RMB",
                "orderItems[0].price" to amount,
                "orderItems[0].quantity" to 1,
                "orderItems[0].recordId" to orderItemMessage,
                "orderItems[0].recordName" to "预约挂号",
                "doctorId" to docSource?.doctorId!!,
                "module" to "340",
                "doctorName" to docSource?.doctorname!!,
                "extJson" to extData,
                "token" to CommonUtils.getLoginToken())
        presenter?.createOrder(map)
    }

    /**
     * An empty message falls back to the generic create-failed text. The button is re-enabled so
     * that the user can try again.
     */
    override fun showRetryMessage(msg: String) {
        val content = if (TextUtils.isEmpty(msg)) {
            "创建订单失败"
        } else {
            msg
        }
        DialogHelper.showTwoButtonDialog(mActivity, content, resources.getString(R.string.know), true, null).showFragment()

        confirm?.isEnabled = true
    }

    /**
     * A business error is shown and the page closes, by the same two routes as the back button.
     */
    override fun showBizError(msg: String) {
        ToastUtil.showBottomShort(msg)
        if (pageListener != null) {
            pageListener?.backLastPage()
        } else {
            mActivity!!.finishAfterTransition()
        }
    }

    /**
     * Button 2 opens the order list. With a container it replaces the other pages; without one it
     * starts SimpleActivity and finishes this activity.
     */
    override fun showOrderDetailWithCode(detail: OrderDetailBean, msg: String) {
        DialogHelper.showTwoButtonDialog(mActivity, msg, resources.getString(R.string.view_order_btn), true, object : CommonDialogListener {
            override fun onCommonComplete(i: Int) {
                if (i == 2) {
                    if (pageListener != null) {
                        val bundle = Bundle()
                        bundle.putString("style", "orderList")
                        pageListener?.startNewPageAndCloseOther(OrderListFragment.newInstance(bundle))
                    } else {
                        mActivity!!.startActivity<SimpleActivity>("style" to "orderList")
                        mActivity!!.finishAfterTransition()
                    }
                }
            }
        }).showFragment()
    }


    /**
     * Set by showFaceLoading when the countdown card is hidden, and reset by showLockingDialog at
     * the start of each lock. showFaceVerifyResult branches on it.
     */
    private var expired = false

    /**
     * Splits the remaining seconds into zero-padded minutes and seconds, so 150 shows "02":"30".
     * The labels change only while the countdown card is visible.
     */
    override fun showCode(remainTime: Int) {
        LogUtil.debug(TAG, "timerTickNext = $remainTime")
        if (CardV0.visibility == View.VISIBLE) {
            time_min.text = String.format("%02d", remainTime / 60)
            time_sec.text = String.format("%02d", remainTime % 60)
        }
    }

    @SuppressLint("SetTextI18n")
    override fun showFaceLoading() {
        if (CardV0.visibility == View.VISIBLE) {
            time_min.text = "00"
            time_sec.text = "00"
            time_min.setTextColor(ContextCompat.getColor(mActivity!!, R.color.color_countdown_red))
            time_sec.setTextColor(ContextCompat.getColor(mActivity!!, R.color.color_countdown_red))
            time_colon.setTextColor(ContextCompat.getColor(mActivity!!, R.color.color_countdown_red))
            time_tips2.setTextColor(ContextCompat.getColor(mActivity!!, R.color.color_countdown_red))

            time_min.background = ContextCompat.getDrawable(mActivity!!, R.drawable.bg_countdown_red)
            time_sec.background = ContextCompat.getDrawable(mActivity!!, R.drawable.bg_countdown_red)

            time_tips2.text = getString(R.string.order_auto_cancel_tip)
            confirm?.background = ContextCompat.getDrawable(mActivity!!, R.color.color_btn_disabled)
            confirm?.isEnabled = false
        } else {
            confirm?.isEnabled = true
            expired = true
            if (loadingDialog?.isShowing!!) {
                loadingDialog?.cancel()
            }
        }

    }

    override fun showVerifyFail(notice: String) {
        // Posted through mhandler so the TextView update runs on the main looper. An empty notice
        // leaves tip1 unchanged, and the HTML is parsed with compact mode from API 24 on.
        mhandler.post {
            if (!TextUtils.isEmpty(notice)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    tip1?.text = Html.fromHtml(notice, Html.FROM_HTML_MODE_COMPACT)
                } else {
                    tip1?.text = Html.fromHtml(notice)
                }
            }
        }
    }


    /**
     * With no result or an empty faceId, verification cannot start, so a toast is shown and
     * confirm is re-enabled.
     */
    override fun showFaceId(faseinfo: TencentFaceIdBean) {
        if (faseinfo.result != null && !TextUtils.isEmpty(faseinfo.result.faceId)) {
            startFaceVerify(faseinfo.result.faceId)
        } else {
            ToastUtil.showBottomLong("获取faceId失败")
            confirm?.isEnabled = true
        }
    }


    /**
     * Before expiry, status "100" schedules lockOrder five seconds later when orderId is non-null;
     * any other status shows the message, or a lock-failed text, and cancels the locking dialog.
     * After expiry, orderId is cleared and a lock-failed dialog is shown.
     */
    override fun showFaceVerifyResult(status: String, msg: String) {
        if (!expired) {
            if (status == "100") {
                orderId?.let {
                    mhandler.postDelayed({
                        presenter?.lockOrder(orderId!!)
                    }, 5000)
                }
                ToastUtil.showBottomLong(msg)
            } else {
                confirm.background = ContextCompat.getDrawable(mActivity!!, R.color.color_btn_disabled)
                confirm?.isEnabled = true
                DialogHelper.showTwoButtonDialog(mActivity, if (TextUtils.isEmpty(msg)) "锁号失败" else msg, resources.getString(R.string.know), true, null).showFragment()
                loadingDialog?.cancel()
            }
        } else {
            //已过期
            orderId = ""
            confirm?.background = ContextCompat.getDrawable(mActivity!!, R.color.color_btn_disabled)
            confirm?.isEnabled = true
            DialogHelper.showTwoButtonDialog(mActivity, "锁号失败", resources.getString(R.string.know), true, null).showFragment()
            loadingDialog?.cancel()
        }
    }

    /**
     * The ticket is stored for startFaceVerify. Name and identity are asserted non-null; the
     * confirm handler has already checked both as non-empty before requesting the ticket.
     * getFaceId answers in showFaceId.
     */
    override fun showNonceTicket(detail: TencentNonceTicketBean) {
        this.nonceTicket = detail
        val requestMap = mutableMapOf<String, String>()
        requestMap["webankAppId"] = detail.wbappid
        requestMap["orderNo"] = detail.orderNo
        requestMap["name"] = selectedCard?.patientName!!
        requestMap["idNo"] = selectedCard?.identity!!
        requestMap["userId"] = detail.userId
        requestMap["sign"] = detail.sign
        presenter?.getFaceId(requestMap)
    }

    /**
     * Must be set before startFaceVerify runs. The chain through showNonceTicket and getFaceId
     * puts it in place first.
     */
    private var nonceTicket: TencentNonceTicketBean? = null
    private var faceLoadingDialog: MessageDialog? = null
    /**
     * Initialises the face verification SDK with the stored ticket and the given faceId. Login
     * success starts the verification screen, and a successful result records the identity and
     * time, then calls createOrder. Login failures dismiss the loading dialog and re-enable
     * confirm.
     */
    private fun startFaceVerify(faceId: String?) {
        faceLoadingDialog = DialogHelper.createLoadingDialog(mActivity, true)
        Log.d(TAG, "openCloudFaceService")

        val bundle = Bundle()
        val inputData = WbCloudFaceVerifySdk.InputData(faceId,
                nonceTicket?.orderNo,
                nonceTicket?.wbappid,
                nonceTicket?.version,
                nonceTicket?.nonceStr,
                nonceTicket?.userId,
                nonceTicket?.sign,
                FaceVerifyStatus.Mode.GRADE, nonceTicket?.sdkLicense)
        // These bundle keys are the SDK's options: hide the success page, show the fail page,
        // upload video, use IPv6, allow closed eyes, play voice, enable logging, and compare
        // against the identity card.
        bundle.putSerializable("inputData", inputData)
        bundle.putBoolean("showSuccessPage", false)
        bundle.putBoolean("showFailPage", true)
        bundle.putBoolean("videoUpload", true)
        bundle.putBoolean("isIpv6", true)
        bundle.putBoolean("enableCloseEyes", true)
        bundle.putBoolean("playVoice", true)
        bundle.putBoolean("isEnableLog", true)
        bundle.putString("compareType", "idCard")
        FaceVerifyConfig.getInstance().enableLog(true)
        Log.d(TAG, "WbCloudFaceVerifySdk initSdk")
        WbCloudFaceVerifySdk.getInstance().initSdk(mActivity, bundle, object : WbCloudFaceVerifyLoginListener {
            override fun onLoginFailed(errCode: WbFaceError?) {
                // 登录刷脸sdk结果回调

                Log.i(TAG, "onLoginFailed!")
                faceLoadingDialog?.dismiss()
                confirm?.isEnabled = true
                if (errCode != null) {
                    Log.d(TAG, "登录失败！domain=" + errCode.domain.toString() + " ;code= " + errCode.code.toString() + " ;desc=" + errCode.desc.toString() + ";reason=" + errCode.reason)
                    // Parameter errors are reported separately from other SDK login errors, and
                    // both append the SDK's description.
                    if (errCode.domain == "WBFaceErrorDomainParams") {
                        ToastUtil.showBottomLong("传入参数有误！" + errCode.desc)
                    } else {
                        ToastUtil.showBottomLong("登录刷脸sdk失败！" + errCode.desc)
                    }
                } else {
                    Log.e(TAG, "sdk返回error为空！")
                }

            }

            override fun onLoginSuccess() {
                Log.i(TAG, "onLoginSuccess")
                faceLoadingDialog?.dismiss()
                WbCloudFaceVerifySdk.getInstance().startWbFaceVerifySdk(mActivity, object : WbCloudFaceVerifyResultListener {
                    override fun onFinish(verifyResult: WbFaceVerifyResult?) {
                        if (verifyResult != null) {
                            if (verifyResult.isSuccess) {
                                Log.d(TAG, "刷脸成功! liveRate=" + verifyResult.liveRate.toString() + "; similarity=" + verifyResult.similarity.toString())
                                // Recorded so that another confirm tap for the same identity
                                // within 30 s skips a second verification.
                                verifiedIdentity = selectedCard?.identity
                                faceVerifyTime = System.currentTimeMillis()
                                ToastUtil.showBottomLong("刷脸成功")
                                createOrder()
                            } else {
                                val errInfo = verifyResult.error
                                if (errInfo != null) {
                                    Log.d(TAG, "刷脸失败！domain=" + errInfo.domain.toString() + " ;code= " + errInfo.code.toString() + " ;desc=" + errInfo.desc.toString() + ";reason=" + errInfo.reason)
                                    if (errInfo.domain == "WBFaceErrorDomainCompareServer") {
                                        Log.d(TAG, "对比失败，liveRate=" + verifyResult.liveRate.toString()
                                                + "; similarity=" + verifyResult.similarity)
                                    }
                                    ToastUtil.showBottomLong("刷脸失败!" + errInfo.desc)
                                } else {
                                    Log.e(TAG, "sdk返回error为空！")
                                }
                            }
                        } else {
                            Log.e(TAG, "sdk返回结果为空！")
                        }
                    }
                })
            }
        })
    }

    /**
     * Starts at 0, so the 30-second reuse check can only pass after a successful verification has
     * set both fields.
     */
    private var faceVerifyTime: Long = 0L
    private var verifiedIdentity: String? = null
    /**
     * The existing-order path. getOrderDetail is requested only when orderId is non-empty, so the
     * order is filled in and locked right away.
     */
    override fun showOrderInfo(detail: OrderDetailBean) {
        orderDetail = detail
        fillOrderDetail(detail)
        presenter?.lockOrder(orderId!!)
    }


    @SuppressLint("SetTextI18n")
    private fun fillOrderDetail(detail: OrderDetailBean) {
        // The order's extJson holds the RegisterOrderExtBean that createOrder serialized. Clearing
        // the click listener stops a different card from being chosen for an existing order.
        val orderInfo = MyApplication.getInstance().gson.fromJson(detail.extJson, RegisterOrderExtBean::class.java)
        info_patient_name.text = orderInfo.patientname
        info_patient_name.setOnClickListener(null)
        if (!TextUtils.isEmpty(orderInfo.doctorName)) {
            info_doc_name.text = orderInfo.doctorName
        }
        if (!TextUtils.isEmpty(orderInfo.offlinePositionName)) {
            info_departmen.text = orderInfo.offlinePositionName
        }

        // Time codes 1 to 4 get the morning, afternoon, evening or whole-day label; any other
        // value shows only the date.
        when (orderInfo.numSourceTimeStr) {
            "1" -> info_time.text = "${orderInfo.numSourceDate} 上午"
            "2" -> info_time.text = "${orderInfo.numSourceDate} 下午"
            "3" -> info_time.text = "${orderInfo.numSourceDate} 夜诊"
            "4" -> info_time.text = "${orderInfo.numSourceDate} 全天"
            else -> {
                info_time.text = orderInfo.numSourceDate
            }
        }
        money.text = "¥${detail.amount}"

        // Only orders whose ext data has no appointmentType get the payment countdown.
        if (orderInfo.appointmentType != null) {
            CardV0.visibility = View.GONE
        } else {
            CardV0.visibility = View.VISIBLE
            // The deadline is createDate plus 150 s, so an order created at 10:00:00 expires at
            // 10:02:30. def is treated as the seconds left: a negative value shows the expired
            // state, otherwise def is handed to the presenter's timer.
            val datEnd = CommonUtils.shiftDate(detail.createDate, "yyyy-MM-dd HH:mm:ss", Calendar.SECOND, 2 * 60 + 30)
            val def = CommonUtils.getSecondsBetween(datEnd, Date())
            LogUtil.debug(TAG, "def = $def")
            if (def < 0) {
                time_min.text = "00"
                time_sec.text = "00"
                time_min.setTextColor(ContextCompat.getColor(mActivity!!, R.color.color_countdown_red))
                time_sec.setTextColor(ContextCompat.getColor(mActivity!!, R.color.color_countdown_red))
                time_colon.setTextColor(ContextCompat.getColor(mActivity!!, R.color.color_countdown_red))
                time_tips2.setTextColor(ContextCompat.getColor(mActivity!!, R.color.color_countdown_red))

                time_min.background = ContextCompat.getDrawable(mActivity!!, R.drawable.bg_countdown_red)
                time_sec.background = ContextCompat.getDrawable(mActivity!!, R.drawable.bg_countdown_red)

                time_tips2.text = getString(R.string.order_auto_cancel_tip)

                confirm?.background = ContextCompat.getDrawable(mActivity!!, R.color.color_btn_disabled)
                confirm?.isEnabled = false
            } else {
                presenter?.startResendTimer(def)
            }

        }


    }

    /**
     * Must match the code used when SelectCardsActivity is started from the patient row.
     */
    private var selectCardRequestCode = 102
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only an OK result carrying a non-empty "card" extra replaces the selected card.
        if (requestCode == selectCardRequestCode && resultCode == Activity.RESULT_OK) {
            data?.let {
                val cardData = it.getStringExtra("card")
                if (!cardData.isNullOrEmpty()) {
                    applyCardInfo(cardData)
                }
            }
        }
    }

    /**
     * The card is kept for the confirm checks, createOrder and showNonceTicket. Only the patient
     * name is shown.
     */
    private fun applyCardInfo(mediaCardData: String?) {
        val mediaCard = MyApplication.getInstance().gson.fromJson(mediaCardData, MediaCardBean::class.java)
        selectedCard = mediaCard
        mediaCard?.let { info_patient_name.text = it.patientName }
    }

    /**
     * Empty messages produce no toast. The same holds for showFaceError below.
     */
    override fun showStatusMessage(msg: String) {
        if (!TextUtils.isEmpty(msg))
            ToastUtil.showBottomLong(msg)
    }

    override fun showFaceError(msg: String) {
        if (!TextUtils.isEmpty(msg))
            ToastUtil.showBottomLong(msg)
    }

    override fun showPrompt(msg: String) {}

    /**
     * Called once the order exists. The new id replaces orderId, and the lock runs two seconds
     * later while the locking dialog is shown. A successful lock arrives in showResult.
     */
    override fun showOrderStatusInfo(detail: OrderDetailBean) {
        showLockingDialog()
        //订单已创建 提供锁号
        this.orderId = detail.orderId
        mhandler.postDelayed({
            presenter?.lockOrder(orderId!!)
        }, 2000)
    }

    /**
     * 显示锁号中的加载框
     */
    private fun showLockingDialog() {
        expired = false
        if (null == loadingDialog) {
            val builder = MessageDialog.Builder(mActivity)
            builder.setMessage("正在锁号中，请稍候...")
            builder.setCancelable(true)
            builder.setCanceledOnTouchOutside(false)
            loadingDialog = builder.create()
            loadingDialog?.setOnCancelListener { }
        }
        if (!loadingDialog?.isShowing!!) {
            loadingDialog?.show()
        }
    }

    private lateinit var mhandler: Handler

    /**
     * A newly created order has no orderDetail, so its 150-second (30 × 5) countdown starts here;
     * a loaded order started it in fillOrderDetail. After this, the confirm button pays instead of
     * locking.
     */
    override fun showResult(msg: Any) {

        if (orderDetail == null)
            presenter?.startResendTimer(30 * 5L)

        lockSucceeded = true
        confirm?.isEnabled = true
        loadingDialog?.cancel()

        CardV0.visibility = View.VISIBLE

        DialogHelper.showHtmlContentDialog(mActivity, resources.getString(R.string.order_status)
                , "锁号成功，请在3分钟内完成支付操作"
                , resources.getString(R.string.dialog_btn_know), resources.getString(R.string.register_confirm_order)
                , true, ThreeMinuteTipListener()).showFragment()

    }

    /**
     * A nested class with no reference to the fragment. Any button other than 2 repeats the
     * three-minute reminder as a toast.
     */
    class ThreeMinuteTipListener : CommonDialogListener {
        override fun onCommonComplete(type: Int) {
            if (type != 2)
                ToastUtil.showBottomLong("请在3分钟内完成支付操作")
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun payCallback(messageEvent: MessageEvent) {
        confirm?.isEnabled = true
        when (messageEvent.state) {
            0 -> openLoadingPage()
            -2 -> ToastUtil.showCenterLong("已取消支付")
            -1 -> ToastUtil.showCenterLong("支付发生错误")
            7000 -> ToastUtil.showCenterLong(messageEvent.message)
            8000 -> ToastUtil.showCenterLong(messageEvent.message)
            9000 -> {
                ToastUtil.showCenterLong(messageEvent.message)
                openLoadingPage()
            }
        }


    }

    /**
     * Both routes pass the same values: style "loading", during 100, spacing 10, the current time,
     * type "register" and orderId. The activity route asserts orderId non-null.
     */
    private fun openLoadingPage() {
        if (pageListener != null) {
            var bundle = Bundle()
            bundle.putString("style", "loading")
            bundle.putInt("during", 100)
            bundle.putInt("spacing", 10)
            bundle.putLong("startTime", System.currentTimeMillis())
            bundle.putString("type", "register")
            bundle.putString("orderId", orderId)
            pageListener?.startNewPage(RegisterFragment.newInstance(bundle), bundle)
        } else {
            mActivity!!.startActivity<SimpleActivity>("style" to "loading"
                    , "startTime" to System.currentTimeMillis()
                    , "during" to 100
                    , "spacing" to 10
                    , "type" to "register"
                    , "orderId" to orderId!!)
        }
    }


    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host must implement FragmentChangeLisener; the `as` cast throws ClassCastException
        // otherwise.
        pageListener = context as FragmentChangeLisener
    }


    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        // Below API 23 the deprecated Activity overload performs the same cast.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            pageListener = activity as FragmentChangeLisener
        }
    }

    /**
     * The three checkboxes act as a single choice. Unchecking the others calls back here with
     * isChecked false, which only empties payType when no box is left checked. payType follows the
     * box checked last.
     */
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        if (isChecked) {
            when (buttonView) {
                orderVerifyWechatChtv1 -> {
                    orderVerifyAlipayChtv2?.isChecked = false
                    orderVerifyEPayChtv3?.isChecked = false
                }
                orderVerifyAlipayChtv2 -> {
                    orderVerifyWechatChtv1?.isChecked = false
                    orderVerifyEPayChtv3?.isChecked = false
                }
                orderVerifyEPayChtv3 -> {
                    orderVerifyWechatChtv1?.isChecked = false
                    orderVerifyAlipayChtv2?.isChecked = false
                }
            }
            // payType is set only after the other boxes have been cleared. Their false callbacks
            // still see this box checked, so they leave payType alone.
            when (buttonView) {
                orderVerifyWechatChtv1 -> payType = "weChat"
                orderVerifyAlipayChtv2 -> payType = "alipay"
                orderVerifyEPayChtv3 -> payType = "icbcpay"
            }
        } else if (orderVerifyWechatChtv1?.isChecked != true && orderVerifyAlipayChtv2?.isChecked != true &&
            orderVerifyEPayChtv3?.isChecked != true) {
            payType = ""
        }
    }

    override fun onResume() {
        super.onResume()
        // Re-enables confirm on every return to the page, for example after the payment or card
        // screen closes.
        confirm?.isEnabled = true
    }

    override fun onDestroyView() {
        // Stops the presenter and removes the EventBus registration made in initWeight, whose
        // isRegistered guard prevents registering twice.
        presenter?.stop()
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    companion object {
        @JvmStatic
        fun newInstance(args: Bundle?): RegisterOrderFragment {
            val fragment = RegisterOrderFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
