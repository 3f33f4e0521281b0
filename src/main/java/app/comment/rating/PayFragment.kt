/*
 * Shows an order's payment screen and reacts to the payment result. Order data arrives as a Bundle
 * through newInstance, is copied into the fields in initWeight and rendered by bindOrderViews.
 * bindOrderViews also links three check boxes through onCheckedChanged so that at most one is
 * checked, with the choice kept in payType. The pay button passes orderId and body to PayTool, and
 * the result comes back as a MessageEvent on the EventBus, so the fragment stays registered from
 * initWeight until onDestroyView. On success, onPaySuccess opens the inquiry detail page, either
 * through the host's FragmentChangeLisener or as a SimpleActivity.
 */
package app.comment.rating

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.agora.ConsultInfoFragment
import app.util.BarcodeUtils
import app.util.PayTool
import app.util.CommonUtils
import app.util.StatusBarUtils
import app.util.ToastUtil
import com.dalveren.hxhapp.interf.PageLifecycle
import com.umeng.analytics.MobclickAgent
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.activitys.home.SimpleActivity
import com.dalveren.hxhapp.base.BaseFragment
import com.dalveren.hxhapp.bean.MessageEvent
import com.dalveren.hxhapp.interf.FragmentChangeLisener
import com.dalveren.hxhapp.widget.translucent.TranslucentScrollView
import com.dalveren.hxhapp.widget.translucent.TranslucentTitleNormal
import androidx.core.content.ContextCompat
import java.util.LinkedHashMap
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity

/**
 * The fragment is its own listener for the scroll view's translucency changes and for the three
 * payment check boxes.
 */
class PayFragment : BaseFragment(), PageLifecycle, TranslucentScrollView.OnTranslucentChangedListener,
    CompoundButton.OnCheckedChangeListener {
    /**
     * Assigned in onAttach. When it is null, going back finishes the activity and success starts a
     * SimpleActivity instead of pushing a page.
     */
    @JvmField
    var listener: FragmentChangeLisener? = null
    //标题
    @JvmField
    var title: String? = ""
    @JvmField
    var introduce: String? = ""
    @JvmField
    var amount: String? = ""
    @JvmField
    var orderId: String? = ""
    @JvmField
    var body: String? = ""
    /**
     * Used when the "module" argument is absent. It selects the header image in bindOrderViews and
     * the analytics event and "nextType" in onPaySuccess.
     */
    @JvmField
    var module = "300"
    /**
     * Starts as "weChat" to match the box checked at the end of bindOrderViews. An empty value
     * makes the pay button show a prompt instead of paying.
     */
    @JvmField
    var payType = "weChat"

    override fun getLayoutId(): Int = R.layout.fragment_pay

    @SuppressLint("SetTextI18n")
    override fun initWeight(view: View) {
        StatusBarUtils.setTransparent(mActivity)
        val actionbar = getView()!!.findViewById<TranslucentTitleNormal>(R.id.actionbar)
        actionbar.setClickListeners(true, this)
        val vtopImg = getView()!!.findViewById<ImageView>(R.id.vtop_img)
        // The header image is set to the full screen width and 130 dp high, converted to pixels
        // for the current display.
        val vTopHeight = 130
        var layParams = LinearLayout.LayoutParams(
            CommonUtils.getDisplayMetrics2(
                mActivity
            ).widthPixels, CommonUtils.dpToPx(vTopHeight, mActivity)
        )
        vtopImg.layoutParams = layParams
        actionbar.resetBackground()
        actionbar.setStatusBarHeight(StatusBarUtils.getStatusBarHeight(mActivity))
        actionbar.hideRightViews()
        actionbar.showLeftView()
        val mScrollView = getView()!!.findViewById<TranslucentScrollView>(R.id.mScrollView)
        mScrollView.setTranslucentChangedListener(this)
        mScrollView.setTransView(actionbar)
        mScrollView.setTransColor(ContextCompat.getColor(mActivity, R.color.dsf_loading_background_color))
        mScrollView.setPullZoomView(vtopImg)
        actionbar.setTitle("支付")
        // A key missing from the Bundle leaves its field null, except module, which falls back to
        // "300".
        if (null != arguments) {
            title = arguments?.getString("title")
            introduce = arguments?.getString("introduce")
            amount = arguments?.getString("amount")
            orderId = arguments?.getString("orderId")
            body = arguments?.getString("body")
            module = arguments?.getString("module") ?: "300"
        } else {
            ToastUtil.showCenterLong("参数错误")
            // The elvis operator runs finish when listener is null, or when backLastPage yields
            // null.
            listener?.backLastPage() ?: mActivity.finish()
        }
        //注册消息订阅者
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        // This has to run after the fields are read from arguments, because it renders them.
        bindOrderViews()
    }

    companion object {
        /**
         * The arguments are attached before the fragment is, so initWeight can read them when the
         * view is built.
         */
        fun newInstance(args: Bundle?): PayFragment {
            val fragment = PayFragment()
            fragment.arguments = args
            return fragment
        }
    }


    /**
     * Delivered on the main thread so the toasts and navigation touch the UI safely. States 0 and
     * 9000 both reach onPaySuccess, and 9000 also shows the event's message. States 7000 and 8000
     * only show the message, and any unlisted state is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun PayCallback(messageEvent: MessageEvent) {
        when (messageEvent.state) {
            0 -> onPaySuccess()
            7000 -> ToastUtil.showCenterLong(messageEvent.message)
            8000 -> ToastUtil.showCenterLong(messageEvent.message)
            -1 -> ToastUtil.showCenterLong("支付发生错误")
            -2 -> ToastUtil.showCenterLong("已取消支付")
            9000 -> {
                ToastUtil.showCenterLong(messageEvent.message)
                onPaySuccess()
            }
        }
    }

    fun onFirstVisible() {
    }

    fun onRetry() {
    }

    fun onLoadFailed() {
    }

    fun onDataReady() {

    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host context must implement FragmentChangeLisener; otherwise this cast throws
        // ClassCastException during attach.
        listener = context as FragmentChangeLisener
    }

    override fun onTranslucentChanged(transAlpha: Int) {
    }

    fun bindOrderViews() {
        view?.findViewById<TextView>(R.id.olderPriceBtn)?.text = "订单金额：" + amount + "元"
        view?.findViewById<TextView>(R.id.payBtn)?.text = "支付订单"
        // A null introduce leaves orderSubject at its layout visibility, while an empty string
        // still makes it visible.
        if (null != introduce) {
            view?.findViewById<TextView>(R.id.orderSubject)?.visibility = View.VISIBLE
            view?.findViewById<TextView>(R.id.orderSubject)?.text = introduce
        }
        // Modules "300", "310" and "320" share one image and "330" uses another. Any other value
        // leaves moduleImg as the layout defines it.
        when (module) {
            "300" -> BarcodeUtils.loadResImageWithPlaceholder(
                mActivity, R.drawable.ic_module_metal, view?.findViewById(
                    R.id.moduleImg
                )
            )
            "310" -> BarcodeUtils.loadResImageWithPlaceholder(
                mActivity, R.drawable.ic_module_metal, view?.findViewById(
                    R.id.moduleImg
                )
            )
            "320" -> BarcodeUtils.loadResImageWithPlaceholder(
                mActivity, R.drawable.ic_module_metal, view?.findViewById(
                    R.id.moduleImg
                )
            )
            "330" -> BarcodeUtils.loadResImageWithPlaceholder(
                mActivity, R.drawable.dxz_main_yhbg, view?.findViewById(
                    R.id.moduleImg
                )
            )
        }
        view?.findViewById<TextView>(R.id.orderTitle)?.text = title
        // Only payType being non-empty is checked here; the order id and body are then handed to
        // PayTool.startWeChatPay.
        view?.findViewById<TextView>(R.id.payBtn)?.setOnClickListener {
            if (TextUtils.isEmpty(payType)) {
                ToastUtil.showBottomShort("请选择支付方式")
            } else {
                PayTool.getInstance().startWeChatPay(mActivity, getOrderId(), getBody(), null)
            }
        }
        // Each row click only changes check states, and payType is updated by onCheckedChanged.
        // For example, tapping the Alipay row while WeChat is checked clears WeChat first. That
        // leaves all three boxes unchecked and payType briefly "". Checking Alipay then sets
        // payType to "alipay".
        view?.findViewById<LinearLayout>(R.id.orderVerifyWechatPayLlay1)?.setOnClickListener {
            view?.findViewById<CheckBox>(R.id.orderVerifyWechatChtv1)?.isChecked = true
            view?.findViewById<CheckBox>(R.id.orderVerifyAlipayChtv2)?.isChecked = false
            view?.findViewById<CheckBox>(R.id.orderVerifyEPayChtv3)?.isChecked = false
        }
        view?.findViewById<LinearLayout>(R.id.orderVerifyAlipayPayLlay2)?.setOnClickListener {
            view?.findViewById<CheckBox>(R.id.orderVerifyWechatChtv1)?.isChecked = false
            view?.findViewById<CheckBox>(R.id.orderVerifyAlipayChtv2)?.isChecked = true
            view?.findViewById<CheckBox>(R.id.orderVerifyEPayChtv3)?.isChecked = false
        }
        view?.findViewById<LinearLayout>(R.id.orderVerifyICBCPayLay)?.setOnClickListener {
            view?.findViewById<CheckBox>(R.id.orderVerifyWechatChtv1)?.isChecked = false
            view?.findViewById<CheckBox>(R.id.orderVerifyAlipayChtv2)?.isChecked = false
            view?.findViewById<CheckBox>(R.id.orderVerifyEPayChtv3)?.isChecked = true
        }
        // The listeners are attached before the final setChecked below, so that call also reaches
        // onCheckedChanged.
        view?.findViewById<CheckBox>(R.id.orderVerifyWechatChtv1)?.setOnCheckedChangeListener(this)
        view?.findViewById<CheckBox>(R.id.orderVerifyAlipayChtv2)?.setOnCheckedChangeListener(this)
        view?.findViewById<CheckBox>(R.id.orderVerifyEPayChtv3)?.setOnCheckedChangeListener(this)
        view?.findViewById<TextView>(R.id.noticeTv)?.text =
            "服务承诺:医生在24小时内进行回复，如未回复自动取消订单并全额退款，退款时间在7日内到账"
        // If the layout already checks this box, no change event fires, and payType keeps its
        // initial "weChat".
        view?.findViewById<CheckBox>(R.id.orderVerifyWechatChtv1)?.isChecked = true
    }

    /**
     * A box becoming checked clears the other two. Clearing fires this again with isChecked false,
     * which only empties payType when no box is left checked, so there is no loop. payType keeps
     * the last checked method, or is empty when none is checked.
     */
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        // Checking one box clears the other two. Their unchecked callbacks fall to the else-if
        // branch, which finds this box checked and leaves payType alone.
        if (isChecked) {
            if (buttonView == view?.findViewById<CheckBox>(R.id.orderVerifyWechatChtv1)) {
                view?.findViewById<CheckBox>(R.id.orderVerifyAlipayChtv2)?.isChecked = false
                view?.findViewById<CheckBox>(R.id.orderVerifyEPayChtv3)?.isChecked = false
            } else if (buttonView == view?.findViewById<CheckBox>(R.id.orderVerifyAlipayChtv2)) {
                view?.findViewById<CheckBox>(R.id.orderVerifyWechatChtv1)?.isChecked = false
                view?.findViewById<CheckBox>(R.id.orderVerifyEPayChtv3)?.isChecked = false
            } else if (buttonView == view?.findViewById<CheckBox>(R.id.orderVerifyEPayChtv3)) {
                view?.findViewById<CheckBox>(R.id.orderVerifyWechatChtv1)?.isChecked = false
                view?.findViewById<CheckBox>(R.id.orderVerifyAlipayChtv2)?.isChecked = false
            }
            if (buttonView == view?.findViewById<CheckBox>(R.id.orderVerifyWechatChtv1)) {
                payType = "weChat"
            } else if (buttonView == view?.findViewById<CheckBox>(R.id.orderVerifyAlipayChtv2)) {
                payType = "alipay"
            } else if (buttonView == view?.findViewById<CheckBox>(R.id.orderVerifyEPayChtv3)) {
                payType = "icbcpay"
            }
        } else if (view?.findViewById<CheckBox>(R.id.orderVerifyWechatChtv1)?.isChecked != true &&
            view?.findViewById<CheckBox>(R.id.orderVerifyAlipayChtv2)?.isChecked != true &&
            view?.findViewById<CheckBox>(R.id.orderVerifyEPayChtv3)?.isChecked != true
        ) {
            payType = ""
        }
    }

    override fun onLeftClick() {
        listener?.backLastPage() ?: mActivity.finish()
    }

    fun onPaySuccess() {
        // Only module "330" logs the analytics event, keyed in a LinkedHashMap that keeps
        // insertion order.
        if (TextUtils.equals("330", module)) {
            //友盟统计支付成功
            val mapData = LinkedHashMap<String, Any>()
            mapData.put("style", "paySuccessCyleVia")
            mapData.put("name", "发起快速咨询支付成功")
            MobclickAgent.onEventObject(this.mActivity, "CyleViaPaySuc", mapData)
        }
        //支付成功，跳转到详情
        if (null != listener) {
            val args = Bundle()
            args.putString("id", orderId)
            args.putString("style", "inquiryInfoDetail")
            args.putString("idType", "orderId")
            args.putBoolean("isCreate", true)
            args.putString("module", module)
            args.putString("nextType", if (TextUtils.equals(module, "330")) "show" else "Chat")
            listener?.startNewPage(ConsultInfoFragment.newInstance(args), args)
        } else {
            // orderId!! throws NullPointerException if no order id was supplied. This route passes
            // isCreate as false.
            mActivity.startActivity<SimpleActivity>(
                "style" to "inquiryInfoDetail", "id" to orderId!!, "idType" to "orderId", "isCreate" to false,
                "module" to module, "nextType" to if (TextUtils.equals(module, "330")) "show" else "Chat"
            )
        }

    }

    fun getOrderId(): String? {
        return orderId
    }


    fun getBody(): String? {
        return body
    }

    override fun onDestroyView() {
        // Paired with the registration in initWeight, so payment events stop arriving once the
        // view is gone.
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }


}
