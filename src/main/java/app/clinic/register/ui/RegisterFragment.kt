/*
 * Runs a timed waiting screen while a queue number is being taken, and sends the user to a result
 * page once the number is settled. The arguments give a start time, a duration and a polling
 * spacing, and initWeight reads them before starting a CountDownTimer. Every spacing seconds the
 * timer asks the presenter for the order's detail, and showGuaHaoDetail passes each reply to
 * handleDetail. handleDetail cancels the timer and navigates when the status is final. Navigation
 * uses the host's FragmentChangeLisener when one is attached; otherwise it starts SimpleActivity
 * directly.
 */
package app.clinic.register.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import android.util.Log
import android.view.View
import app.appointment.GuaHaoDetailPresenter
import app.appointment.GuaHaoDetailPresenter2
import app.appointment.GuaHaoDetailView
import app.util.DialogHelper
import app.util.StatusBarUtils
import app.util.ToastUtil
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.activitys.home.SimpleActivity
import com.dalveren.hxhapp.base.BaseFragment
import com.dalveren.hxhapp.bean.ConvenienceItemOrderBean
import com.dalveren.hxhapp.bean.GuaHaoDetailBean
import com.dalveren.hxhapp.bean.OrderDetailBean
import com.dalveren.hxhapp.bean.OrderStateBean
import com.dalveren.hxhapp.interf.CommonDialogListener
import com.dalveren.hxhapp.interf.FragmentChangeLisener
import kotlinx.android.synthetic.main.activity_loading.*
import org.jetbrains.anko.startActivity

class RegisterFragment : BaseFragment(), GuaHaoDetailView {

    override fun showOrderStates(data: List<OrderStateBean>) {

    }

    override fun showDetailError(msg: String) {
    }

    override fun showStatesError(msg: String) {
    }

    override fun showMessage(msg: String) {

    }

    override fun showDataString(data: String) {

    }
    /**
     * Epoch milliseconds taken from the "startTime" argument; the countdown deadline is measured
     * from it, not from when the view opens.
     */
    private var startTime :Long = 0   //开始时间
    /**
     * Seconds between polls, defaulting to 10; onTick polls whenever the remaining whole seconds
     * divide evenly by it.
     */
    private var spacing  :Int = 0  //间隔时间
    /**
     * Total wait in seconds, read from the "during" argument and defaulting to 30.
     */
    private var duration = 0  //持续时间
    private  var type = "register" //类型  register 医院号
                                   //clinic 便民门诊
    private  var orderId = ""
    var timer     : CountDownTimer ? =   null    //-计数器\
    private var docUserName  = ""

    private fun startCountdown() {
        // Time left until startTime plus duration, in milliseconds. For example, a screen opened
        // 5000 ms after startTime with duration 30 gets 30000 - 5000 = 25000 ms, so the timer
        // ticks about once a second from 25 down.
        val remainingTime = startTime + duration * 1000 - System.currentTimeMillis()
        // With one second or less left, no timer is started and the else branch opens the result
        // page at once.
        if (remainingTime > 1000) {
            timer = object: CountDownTimer(remainingTime, 1000) {
                @SuppressLint("SetTextI18n")
                override  fun onFinish() {
                    Log.d(TAG, "CountDownTimer onFinish()")
                    counting = false
                    // At the deadline the user gets a dialog; leaving happens only when the dialog
                    // reports select == 2.
                    DialogHelper.showSingleButtonDialog(mActivity,resources.getString(R.string.string_register_desc_single_no_optional),resources.getString(R.string.please_wait_later),resources.getString(R.string.string_back),true,object : CommonDialogListener{
                        override fun onCommonComplete(select: Int) {
                            if (select == 2){
                                timer?.cancel()
                                if (listener !=null){
                                    listener?.backLastPage()
                                }else {
                                    mActivity.finishAfterTransition()
                                }

                            }                    }
                    }).showFragment()
                }
                @SuppressLint("SetTextI18n")
                override  fun onTick(millisUntilFinished: Long) {
                    // Whole seconds left, truncated. Single digits are zero-padded, so 7 shows as
                    // "07 秒".
                    val seconds = (millisUntilFinished / 1000).toInt()
                    var showSeconds = seconds.toString()
                    if (seconds < 10){
                        showSeconds = "0$seconds"
                    }
                    mLoadingTime?.text = "$showSeconds 秒"
                    Log.d(TAG, "CountDownTimer onTick($seconds) spacing = $spacing")
                    // 每隔 spacing 秒查询一次取号结果
                    if (seconds % spacing == 0) {
                        Log.d(TAG, "CountDownTimer getDataInfo ($seconds)")
                        getDataInfo()
                    }
                }
            }
            // counting stays true until onFinish, and while it is true the back button asks for
            // confirmation instead of leaving.
            counting = true
            timer?.start()
        } else {
            if (listener != null) {
                val bundle = Bundle()
                bundle.putString("type", getRegisterType())
                bundle.putString("orderId", orderId)
                // The page is opened with the same "type" code and orderId that handleDetail would
                // pass for a settled order.
                listener?.startNewPageAndCloseOther(RegisterStateFragment.newInstance(bundle))
            } else {
                mActivity.startActivity<SimpleActivity>("style" to "registerSucc", "type" to getRegisterType(),"orderId" to orderId)
            }
        }
    }

    override fun showEmpty() {

    }

    override fun showPageState(state: Int) {
    }
    private fun getDataInfo(){
        // Without an orderId nothing is requested and the timer just keeps counting.
        if (!TextUtils.isEmpty(orderId)){
            // The mapped type code decides the request: "1" and "3" ask for the queue-number
            // detail, and "-1" asks for the order detail.
            when(getRegisterType()){
                "1"->{
                    presenter?.requestGuaHaoDetail(orderId)
                }
                "3"->{
                    presenter?.requestGuaHaoDetail(orderId)
                }
                "-1"->{
                    presenter?.requestOrderDetail(orderId)
                }
            }
        }

    }
    override fun showOrderDetailInfo(data: OrderDetailBean) {
    }

    override fun showLoadError(msg: String) {

    }
    /**
     * Assigned only in setPresenter, so the safe calls in getDataInfo do nothing until it arrives.
     */
    private var presenter : GuaHaoDetailPresenter2?=null

    override fun setPresenter(presenter: GuaHaoDetailPresenter?) {
        if (presenter != null) {
            // Any presenter passed here must be a GuaHaoDetailPresenter2; the cast fails for other
            // subclasses. The first poll runs right away rather than waiting for a tick.
            this.presenter = presenter as GuaHaoDetailPresenter2
            getDataInfo()
        }
    }

    override fun initViews(view: View?) {
    }

    override fun initWeight(view: View) {
        StatusBarUtils.setStatusBarStyle(mActivity);
        setStatusBarHeight(StatusBarUtils.getStatusBarHeight(mActivity));
        // Missing arguments are treated as an error. The fragment leaves and returns before the
        // countdown or the presenter is set up.
        if (arguments  != null) {
            startTime = arguments?.getLong("startTime", System.currentTimeMillis())  ?: System.currentTimeMillis()
            spacing =  arguments?.getInt("spacing", 10)   ?: 10
            duration =  arguments?.getInt("during", 30)   ?: 30
            type =  arguments?.getString("type","register")   ?: "register"
            orderId = arguments?.getString("orderId") ?:""
            docUserName = arguments?.getString("docUserName") ?:""

        }else{
            ToastUtil.showBottomLong("参数错误")
            if (listener !=null){
                listener?.backLastPage()
            }else {
                mActivity.finishAfterTransition()
            }
            return
        }
        mProgressBar?.show()
        rightLin?.visibility = View.GONE
        back_img?.visibility = View.VISIBLE

        // Only "register" and "clinic" change the titles; any other type keeps the layout's text
        // but still counts down.
        when(type){
            "register"->
            {
                mLoadingText?.text = "正在取号，请稍候"
                tv_title?.text = "取号"
            }
            "clinic"->{
                mLoadingText?.text = "正在取号，请稍候"
                tv_title?.text = "便民门诊取号"
            }
        }
        startCountdown()
        back_img?.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // Leaving while the timer runs needs the same confirmation as the timeout dialog,
                // and the timer is cancelled on confirm so it cannot navigate afterward.
                if(counting==true){
                    DialogHelper.showSingleButtonDialog(mActivity,resources.getString(R.string.string_register_desc_single_no_optional),resources.getString(R.string.please_wait_later),resources.getString(R.string.string_back),true,object : CommonDialogListener{
                        override fun onCommonComplete(select: Int) {
                            if (select == 2){
                                timer?.cancel()
                                if (listener !=null){
                                    listener?.backLastPage()
                                }else {
                                    mActivity.finishAfterTransition()
                                }

                            }                    }
                    }).showFragment()
                }else{
                    if (listener !=null){
                        listener?.backLastPage()
                    }else {
                        mActivity.finishAfterTransition()
                    }
                }
            }
        })
        // The instance is not stored here; the field is filled only when this view's setPresenter
        // is called.
        GuaHaoDetailPresenter2(mActivity,this)     //挂号详情的 presenter
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_loading
    }

    private var counting :Boolean = false

    override fun onDestroyView() {
        // Cancelling before the view is torn down stops later ticks from polling or writing to
        // views that no longer exist.
        timer?.cancel()
        super.onDestroyView()
    }

    /**
     * 将该 Fragment 附加到 context 上
     * @param context
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host must implement FragmentChangeLisener, or the cast throws when the fragment is
        // attached.
        listener = context as FragmentChangeLisener
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        //Android 6.0 以进的处理
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Below Android 6.0 the listener is also taken from the Activity in this attach
            // callback.
            listener = activity as FragmentChangeLisener
        }
    }

    override fun onStart() {
        super.onStart()

    }

    override fun showNotice(msg: String) {
    }

    override fun showConvenienceItems(list: List<ConvenienceItemOrderBean>) {
    }
    private fun getRegisterType():String{
        // Maps the screen type to the code used in requests and result pages: "register" gives
        // "1", "clinic" gives "3", and anything else gives "-1".
        when(type){
            "register"->{
                return "1"
            }
            "clinic"->{
                return "3"
            }
            else ->{
                return "-1"
            }
        }
    }

    /**
     * 根据取号状态跳转到结果页
     */
    private fun handleDetail(data: GuaHaoDetailBean) {
        // Only types "1" and "3" are acted on here; any other status leaves the timer running so
        // the next poll can try again.
        when(getRegisterType()){
            "1"->{
                // For type "1", takeNoStatus "2" or "3" both end the wait.
                if (TextUtils.equals(data.takeNoStatus,"2")||TextUtils.equals(data.takeNoStatus,"3")){
                    timer?.cancel()
                    if (listener != null) {
                        val bundle = Bundle()
                        bundle.putString("type", "1")
                        bundle.putString("orderId", orderId)
                        listener?.startNewPageAndCloseOther(RegisterStateFragment.newInstance(bundle))
                    } else {
                        mActivity.startActivity<SimpleActivity>("style" to "registerSucc", "type" to "1","orderId" to orderId)
                    }
                }
            }
            "3"->{
                if (TextUtils.equals(data.takeNoStatus,"2")){
                    timer?.cancel()
                    if (listener != null) {
                        val bundle = Bundle()
                        bundle.putString("type", "3")
                        bundle.putString("orderId", orderId)
                        // docUserName is forwarded only for a type "3" order with status "2", and
                        // only when it is non-empty.
                        if (!TextUtils.isEmpty(docUserName)) {
                            bundle.putString("docUserName", docUserName)
                        }
                        listener?.startNewPageAndCloseOther(RegisterStateFragment.newInstance(bundle))
                    } else {
                        mActivity.startActivity<SimpleActivity>("style" to "registerSucc", "type" to "3","orderId" to orderId)
                    }
                }else if (TextUtils.equals(data.takeNoStatus,"3")){
                    timer?.cancel()
                    if (listener != null) {
                        val bundle = Bundle()
                        bundle.putString("type", "3")
                        bundle.putString("orderId", orderId)
                        listener?.startNewPageAndCloseOther(RegisterStateFragment.newInstance(bundle))
                    } else {
                        mActivity.startActivity<SimpleActivity>("style" to "registerSucc", "type" to "3","orderId" to orderId)
                    }
                }
            }
        }
    }
    override fun showGuaHaoDetail(data: GuaHaoDetailBean) {
        handleDetail(data)
    }
    /**
     * 事件接链口
     */
    private var listener: FragmentChangeLisener? = null

    companion object Factory {

        /**
         * A null bundle is accepted here but makes initWeight show the parameter error and leave.
         */
        fun newInstance(bundle: Bundle?): RegisterFragment {
            val fragment = RegisterFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
