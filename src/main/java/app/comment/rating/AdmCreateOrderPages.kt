/*
 * A fragment where the user enters an inpatient prepayment amount, creates an order through the
 * presenter, picks a payment method in a popup and starts payment through PayTool. orderId is the
 * shared state that steers the flow. While it is empty, a button tap validates the amount and
 * calls submitRecharge. Once it is set, from the arguments or from showOrderSummary, a tap goes
 * straight to the payment popup. Payment results arrive as EventBus events in PayCallback, which
 * either clears orderId or opens the order detail page.
 */
package app.comment.rating

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.text.InputFilter
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.admission.contract.OrderDetailPresenter
import app.admission.contract.OrderDetailPresenterImpl
import app.admission.contract.OrderDetailView
import com.dalveren.hxhapp.interf.PageLifecycle
import app.util.CommonUtils
import app.util.DecimalInputFilter
import app.util.DialogHelper
import app.util.PayTool
import app.util.StatusBarUtils
import app.util.ToastUtil
import com.dalveren.hxhapp.MyApplication
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.activitys.home.SimpleActivity
import com.dalveren.hxhapp.base.BaseFragment
import com.dalveren.hxhapp.bean.AdmExtBean
import com.dalveren.hxhapp.bean.MessageEvent
import com.dalveren.hxhapp.bean.OrderDetailBean
import com.dalveren.hxhapp.interf.ForbidClickListener
import com.dalveren.hxhapp.interf.FragmentChangeLisener
import com.dalveren.hxhapp.interf.OnItemClicks
import com.dalveren.hxhapp.widget.translucent.TranslucentScrollView
import com.dalveren.hxhapp.widget.translucent.TranslucentTitleNormal
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.internals.AnkoInternals

/**
 * 创建缴纳订单页面
 */
class AdmCreateOrderPages : BaseFragment(), PageLifecycle,TranslucentScrollView.OnTranslucentChangedListener,OrderDetailView{


    /**
     * Stores the bundle unchanged as arguments. initWeight reads the keys orderId, id, gender,
     * hospitalId, cardNo, admId, bedNo, patientName and curentDept from it. A null bundle sends
     * the page down the error path in initWeight.
     */
    companion object {
        fun newInstance(bundle: Bundle?): AdmCreateOrderPages {
            val myOrderFragment = AdmCreateOrderPages()
            myOrderFragment.arguments=bundle
            return myOrderFragment
        }
    }

    /**
     * Set in onAttach. Wherever it is null, navigation falls back to finishing the activity or
     * starting SimpleActivity.
     */
    private var listener: FragmentChangeLisener? = null
    /**
     * Cleared in onStop, so presenter calls made after the page stops do nothing through the safe
     * calls.
     */
    private var presenter: OrderDetailPresenterImpl? = null

    /**
     * Keeps the presenter. When the page was opened with an existing orderId, it loads that
     * order's detail with the login token so that showOrderInfo can fill in and lock the amount.
     */
    override fun setPresenter(presenter: OrderDetailPresenter?) {
        presenter?.let {
            this.presenter = presenter as OrderDetailPresenterImpl
            if (!TextUtils.isEmpty(orderId)){
                this.presenter?.loadOrderDetail(orderId!!, CommonUtils.getLoginToken())
            }
        }
    }

    /**
     * Adopts the returned order's id, so payment and later navigation in PayCallback use it. It
     * then opens the same payment popup as the existing-order branch of the button listener.
     */
    override fun showOrderSummary(detail: OrderDetailBean) {
        orderId = detail.orderId
        //选择支付
        popupWindow = DialogHelper.showPaymentPopup(mActivity, CommonUtils.getMaxScreenSize(mActivity),0, OnItemClicks<String> { item, payType ->
            popupWindow?.dismiss()
            // A positive payType starts payment and disables the button so payment cannot start
            // twice; zero or less re-enables it. PayCallback or onResume enables the button again
            // later.
            if (payType>0){
                view?.findViewById<TextView>(R.id.id_recharge)?.isEnabled=false
                //调用支付
                PayTool.getInstance().startPay(mActivity,item,orderId,
                    resources.getString(R.string.app_name)+"-住院预缴金","","")
            }else{
                view?.findViewById<TextView>(R.id.id_recharge)?.isEnabled=true
            }
        })
        // The popup is anchored to the bottom. backgroundAlpha gets 0.7 while it shows and 1.0 on
        // any dismissal, including the dismiss at the start of the item callback.
        popupWindow?.showAtLocation(requireView().findViewById<TextView>(R.id.id_recharge), Gravity.BOTTOM, 0, 0)
        backgroundAlpha(0.7f)
        popupWindow?.setOnDismissListener {
            backgroundAlpha(1.0f)
        }
    }

    /**
     * Re-enables the button that was disabled before submitRecharge, so the user can retry. An
     * empty message shows no toast.
     */
    override fun showOrderMessage(msg: String) {
        view?.findViewById<TextView>(R.id.id_recharge)?.isEnabled=true
        if (!TextUtils.isEmpty(msg))
            ToastUtil.showBottomShort(msg)
    }

    /**
     * Shows the existing order's amount and locks the field, so an existing order cannot be paid
     * with an edited amount.
     */
    override fun showOrderInfo(detail: OrderDetailBean) {
        view?.findViewById<EditText>(R.id.recharge_amount)?.setText(detail.amount)
        view?.findViewById<EditText>(R.id.recharge_amount)?.isEnabled=false
    }

    /**
     * Shows the error, then leaves the page the same way as the back button.
     */
    override fun showOrderError(msg: String) {
        ToastUtil.showBottomShort(msg)
        onLeftClick()
    }


    override fun getLayoutId(): Int {
        return R.layout.fragment_create_recharge_order
    }

    /**
     * Starts at 0, so the first scroll past 60 switches the status bar mode.
     */
    private var lastAlpha=0
    private var popupWindow:PopupWindow?=null
    /**
     * Empty means no order exists yet. PayCallback resets it to "" after a failed or cancelled
     * payment, so the next tap creates a new order.
     */
    private var orderId:String?=""
    private var recordId:String?=""
    private var hospitalId:String?=""
    private var cardNo:String?=""
    private var admId:String?=""
    private var bedNo:String?=""
    private var patientName:String?=""
    private var deptName:String?=""
    private var gender:String?=""
    override fun initViews(view: View?) {

    }

    fun initListeners() {

    }

    fun initData() {

    }

    fun onPageShown() {
    }

    fun onPageHidden() {
    }

    /**
     * Sets up the translucent title bar, which follows the scroll view and its pull-zoom header
     * image. It then reads the arguments, registers for EventBus and installs the amount filter
     * and the button handler.
     */
    override fun initWeight(view: View) {
        StatusBarUtils.setStatusBarTranslucent(mActivity)
        requireView().findViewById<TranslucentTitleNormal>(R.id.actionbar).setClickListeners(true, this)
        // The header image spans the full screen width and is 130 dp high.
        requireView().findViewById<ImageView>(R.id.vtop_img).layoutParams = LinearLayout.LayoutParams(CommonUtils.getDisplayMetrics2(mActivity).widthPixels, CommonUtils.dpToPx(130, mActivity))
        requireView().findViewById<TranslucentTitleNormal>(R.id.actionbar).resetBackground()
        requireView().findViewById<TranslucentTitleNormal>(R.id.actionbar).setStatusBarHeight(StatusBarUtils.getStatusBarHeight(mActivity))
        requireView().findViewById<TranslucentTitleNormal>(R.id.actionbar).hideRightViews()
        requireView().findViewById<TranslucentTitleNormal>(R.id.actionbar).setTitle(R.string.admission_prepaid_payment)
        requireView().findViewById<TranslucentTitleNormal>(R.id.actionbar).showLeftView()
        requireView().findViewById<TranslucentScrollView>(R.id.mScrollView).setTranslucentChangedListener(this)
        requireView().findViewById<TranslucentScrollView>(R.id.mScrollView).setTransView(requireView().findViewById<TranslucentTitleNormal>(R.id.actionbar))
        requireView().findViewById<TranslucentScrollView>(R.id.mScrollView).setTransColor(ContextCompat.getColor(mActivity, R.color.stv_transparent))
        requireView().findViewById<TranslucentScrollView>(R.id.mScrollView).setPullZoomView(requireView().findViewById<ImageView>(R.id.vtop_img))
        requireView().findViewById<TextView>(R.id.notice_detail).text="1.单次充值上限为2万元"
        // Execution continues past this block, so the rest of the method still runs with the
        // fields at their initial empty values.
        if (arguments == null) {
            ToastUtil.showBottomShort("参数错误")
            if (listener != null) {
                listener?.let { it.backLastPage() }
            } else {
                mActivity.finish()
            }
        } else {
            // getString with a default yields "" for a missing key or a null value, so these
            // fields stay non-null for the !! in submitRecharge. The department comes from the key
            // spelled curentDept.
            orderId = arguments?.getString("orderId", "")
            recordId = arguments?.getString("id", "")
            gender = arguments?.getString("gender", "")
            hospitalId = arguments?.getString("hospitalId", "")
            cardNo = arguments?.getString("cardNo", "")
            admId = arguments?.getString("admId", "")
            bedNo = arguments?.getString("bedNo", "")
            patientName = arguments?.getString("patientName", "")
            deptName = arguments?.getString("curentDept", "")

        }
        // Guarded because EventBus throws when the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
        if (!TextUtils.isEmpty(orderId)){
            requireView().findViewById<EditText>(R.id.recharge_amount)?.isEnabled=false
        }
        // The filter is given 20000 and a matching message, which caps the typed amount at the
        // limit stated in the notice text.
        val filter = DecimalInputFilter(20000f,"单次充值上限为2万元")
        val filters = arrayOf<InputFilter>(filter)
        requireView().findViewById<EditText>(R.id.recharge_amount)?.filters = filters
        requireView().findViewById<TextView>(R.id.id_recharge).setOnClickListener(object : ForbidClickListener() {
            override fun forbidClick(v: View?) {
                // An empty field or exactly "0" asks for an amount. Input such as "0.00" passes
                // that check, converts to 0.0, fails the > 0 test and shows the invalid-amount
                // toast instead.
                if (TextUtils.isEmpty(orderId)){
                    val amountStr=this@AdmCreateOrderPages.view?.findViewById<EditText>(R.id.recharge_amount)?.text.toString()
                    if (TextUtils.isEmpty(amountStr)||(TextUtils.equals("0",amountStr))){
                        ToastUtil.showBottomLong("请填写充值金额")
                    }else{
                        if (amountStr.toFloat()>0){
                            // Disabled before submitting to avoid duplicate orders.
                            // showOrderMessage or onResume enables it again.
                            this@AdmCreateOrderPages.view?.findViewById<TextView>(R.id.id_recharge)?.isEnabled=false
                            submitRecharge(amountStr)
                        }else{
                            ToastUtil.showBottomLong("请填写正确的充值金额")
                        }
                    }
                }else{
                    //选择支付
                    popupWindow = DialogHelper.showPaymentPopup(mActivity, CommonUtils.getMaxScreenSize(mActivity),0, OnItemClicks<String> { item, payType ->
                        popupWindow?.dismiss()
                        if (payType>0){
                            this@AdmCreateOrderPages.view?.findViewById<TextView>(R.id.id_recharge)?.isEnabled=false
                            //调用支付
                            PayTool.getInstance().startPay(mActivity,item,orderId,
                                resources.getString(R.string.app_name)+"-住院预缴金","","")
                        }else{
                            this@AdmCreateOrderPages.view?.findViewById<TextView>(R.id.id_recharge)?.isEnabled=true
                        }
                    })
                    popupWindow?.showAtLocation(requireView().findViewById<TextView>(R.id.id_recharge), Gravity.BOTTOM, 0, 0)
                    backgroundAlpha(0.7f)
                    popupWindow?.setOnDismissListener {
                        backgroundAlpha(1.0f)
                    }
                }
            }
        })

    }

    /**
     * EventBus delivers this on the main thread. The button is re-enabled first for every event,
     * including null ones.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun PayCallback(messageEvent: MessageEvent?) {
        view?.findViewById<TextView>(R.id.id_recharge)?.isEnabled=true
        messageEvent?.let {

            // States -1, -2, 7000 and 8000 clear orderId, so the next tap creates a fresh order.
            // States 0 and 9000 keep it and open the order detail page, and 9000 also shows the
            // event's message.
            when(it.state){
                -1 -> {
                    ToastUtil.showCenterLong("支付发生错误")
                    orderId=""
                }
                -2->{
                    ToastUtil.showCenterLong("已取消支付")
                    orderId=""
                }
                // With a listener, it pushes OrderDetailFragment with orderId and style
                // "orderDetail". Otherwise it starts SimpleActivity with the same two extras,
                // using "" when orderId is null or empty.
                0->{
                    if (listener != null) {
                        val bundle = Bundle()
                        bundle.putString("orderId", orderId)
                        bundle.putString("style", "orderDetail")
                        listener!!.startNewPage(OrderDetailFragment.newInstance(bundle),bundle)
                    } else {
                        AnkoInternals.internalStartActivity(mActivity, SimpleActivity::class.java, arrayOf(Pair("style", "orderDetail"),Pair("orderId",if (orderId.isNullOrEmpty()) "" else orderId)))
                    }
                }
               7000->{
                   ToastUtil.showCenterLong(it.message)
                   orderId=""
               }
               8000->{
                   ToastUtil.showCenterLong(it.message)
                   orderId=""
               }
                9000->{
                   ToastUtil.showCenterLong(it.message)
                   if (listener != null) {
                       val bundle = Bundle()
                       bundle.putString("orderId", orderId)
                       bundle.putString("style", "orderDetail")
                       listener!!.startNewPage(OrderDetailFragment.newInstance(bundle),bundle)
                   } else {
                       AnkoInternals.internalStartActivity(mActivity, SimpleActivity::class.java, arrayOf(Pair("style", "orderDetail"),Pair("orderId",if (orderId.isNullOrEmpty()) "" else orderId)))
                   }
                }

            }
        }
    }


    override fun onTranslucentChanged(alpha: Int) {
        requireView().findViewById<TranslucentTitleNormal>(R.id.actionbar).setDotNewMessageVisiable(alpha)
        // Alpha changes often, so the status bar mode switches only when alpha crosses 60. For
        // example, 70 to 60 takes the first branch, and 60 to 70 takes the second. 60 to 60 takes
        // neither.
        if (alpha <= 60 && lastAlpha > 60) {//此方法会被大量调用，使用alpha值作为判断可以减少setStatusBarMode的次数
            StatusBarUtils.setStatusBarMode(mActivity, false, true)
        } else if (alpha > 60 && lastAlpha <= 60) {//此处是反向操作
            StatusBarUtils.setStatusBarMode(mActivity, false, false)
        }
        lastAlpha = alpha
    }

    /**
     * 开始提交缴费
     */
    private fun submitRecharge(rechargeAmount: String) {
        // The amount is sent both as the order total and as the price of a single item with
        // quantity 1. recordId comes from the "id" argument, and the patient fields are serialized
        // to JSON with the app's Gson under extJson. If presenter is null after onStop, nothing is
        // sent and the button stays disabled until onResume.
        var params= mutableMapOf<String,Any>()
        var adm =AdmExtBean(hospitalId!!,gender!!,cardNo!!,admId!!,bedNo!!,
            patientName!!,deptName!!)
        params.put("amount",rechargeAmount)
        params.put("currency","RMB")
        params.put("orderItems[0].price",rechargeAmount)
        params.put("orderItems[0].quantity",1)
        params.put("orderItems[0].recordId",recordId!!)
        params.put("orderItems[0].recordName","住院预缴金")
        params.put("module","620")
        params.put("extJson",MyApplication.getInstance().getGson().toJson(adm))
        params.put("token", CommonUtils.getLoginToken())
        presenter?.createOrder(params)
    }


    /**
     * Casts the host to obtain the navigation listener.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = context as FragmentChangeLisener
    }

    /**
     * Pairs with the registration in initWeight.
     */
    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * Re-enables the button when returning to the page, for example from a payment app, even if no
     * payment event arrived.
     */
    override fun onResume() {
        super.onResume()
        view?.findViewById<TextView>(R.id.id_recharge)?.isEnabled=true
    }

    override fun onLeftClick() {
        if (listener != null) {
            listener?.let { it.backLastPage() }
        } else {
            mActivity.finish()
        }
    }

    /**
     * The new presenter is not stored here; the field is set only through setPresenter. Because
     * onStop clears it, each start creates a fresh presenter.
     */
    override fun onStart() {
        super.onStart()
        if (presenter == null) {
            OrderDetailPresenterImpl(mActivity, this)
        }
    }
    override fun onStop() {
        presenter?.let {
            it.stop()
            presenter = null
        }
        super.onStop()
    }

    /**
     * The SDK check limits this assignment to devices below M; on newer ones the Context overload
     * sets the listener.
     */
    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M)
            listener = activity as FragmentChangeLisener
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
