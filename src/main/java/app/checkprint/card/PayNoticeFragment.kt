/*
 * Shows a paged list of outpatient payment notices for one card at one hospital, with one tab per
 * payment status and pull-to-refresh or load-more paging of 15 items. initWeight reads the card
 * and hospital from the arguments and registers for EventBus, while onStart builds a presenter
 * whose setPresenter callback starts the first load. The presenter reports back through
 * showNotices or showNoticeError. Tapping an item's action creates an order, showOrderDetail opens
 * a payment popup and hands off to PayTool, and the outcome returns as a MessageEvent to
 * PayCallback. The fields pageNo, payStatus, paying and orderId carry state between these
 * callbacks.
 */
package app.checkprint.card

import android.app.Activity
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.PopupWindow
import androidx.recyclerview.widget.LinearLayoutManager
import app.clinic.checkout.OrderNoticePresenter
import app.clinic.checkout.OrderNoticePresenterImpl
import app.clinic.checkout.OrderNoticeView
import app.clinic.register.ui.RegisterStateFragment
import app.ui.adapter.PationtNoticeAdapter
import app.util.CommonUtils
import app.util.DialogHelper
import app.util.LogUtil
import app.util.PayTool
import app.util.StatusBarUtils
import app.util.ToastUtil
import app.widget.decoration.DividerItemDecoration
import com.google.android.material.tabs.TabLayout
import com.dalveren.hxhapp.MyApplication
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.activitys.home.SimpleActivity
import com.dalveren.hxhapp.base.BaseFragment
import com.dalveren.hxhapp.bean.CategorysBean
import com.dalveren.hxhapp.bean.MessageEvent
import com.dalveren.hxhapp.bean.OrderDetailBean
import com.dalveren.hxhapp.bean.OutpatientOrderExtBean
import com.dalveren.hxhapp.bean.PationtNoticeItem
import com.dalveren.hxhapp.interf.FragmentChangeLisener
import com.dalveren.hxhapp.interf.OnItemClicks
import com.dalveren.hxhapp.interf.OnItemClicks2
import androidx.core.content.ContextCompat
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import kotlinx.android.synthetic.main.fragment_pay_list.*
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity

class PayNoticeFragment : BaseFragment(), com.aspsine.swipetoloadlayout.OnLoadMoreListener, com.aspsine.swipetoloadlayout.OnRefreshListener, OrderNoticeView {
    /**
     * When the host supplies a listener, navigation goes through it; when it is null, the code
     * falls back to finishing or starting activities directly.
     */
    private var listener : FragmentChangeLisener? = null
    private var cardNo : String? = null
    private var hospitalId : String? = null
    private var adapter : PationtNoticeAdapter? = null
    private var presenter : OrderNoticePresenterImpl? = null
    private var orderId : String? = null
    private var popupWindow : PopupWindow? = null
    /**
     * Guards against opening a second payment popup while a payment is in progress. It is cleared
     * by onResume, by PayCallback and by cancelling the popup.
     */
    private var paying = false
    private var payStatus = "0" //交费状态（0 待交费，1 已交费，2 已退费 3失效），默认查询待交费的record记录
    /**
     * The page number is 1-based: onRefresh resets it and onLoadMore increments it. showNotices
     * and showNoticeError compare it with 1 to choose between replacing and appending the list.
     */
    private var pageNo = 1

    override fun onResume() {
        super.onResume()
        // Returning to the screen, for example from a payment page, clears the guard so another
        // payment popup can open.
        paying = false
    }

    override fun getLayoutId(): Int = R.layout.fragment_pay_list

    override fun initViews(view: View?) {}

    companion object {
        fun newInstance(b : Bundle?) : PayNoticeFragment{
            val f = PayNoticeFragment()
            f.arguments = b
            return f
        }
    }

    override fun initWeight(view: View) {
        StatusBarUtils.setTransparent(mActivity)
        setStatusBarHeight(StatusBarUtils.getStatusBarHeight(mActivity))
        // Without arguments there is no card or hospital to query, so the page reports a parameter
        // error and leaves instead of building the list.
        if(arguments != null){
            cardNo = arguments?.getString("ic")
            hospitalId = arguments?.getString("hospitalId")
            initToolbar()
            initList()
        }else{
            ToastUtil.showBottomShort(resources.getString(R.string.params_error))
            if(listener != null){
                listener?.backLastPage()
            }else{
                mActivity.finishAfterTransition()
            }
        }
        // Paired with the unregister in onDestroy. PayCallback only receives payment results while
        // this registration is active.
        EventBus.getDefault().register(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun PayCallback(message: MessageEvent){
        // Any payment result ends the in-progress state first, so a failed or cancelled payment
        // can be retried. States 0 and 9000 open the success page, 8000 and 7000 only show the
        // message, -1 and -2 show fixed texts, and other states are ignored.
        paying = false
        when(message.getState()){
            0 ->//成功
            {
                showRegisterSuccess()
            }
            9000 -> {//订单支付成功
                ToastUtil.showCenterLong(message.getMessage())
                showRegisterSuccess()
            }
            8000 -> {
                ToastUtil.showCenterLong(message.getMessage())
            }
            7000 -> {
                ToastUtil.showCenterLong(message.getMessage())
            }
            -1 -> ToastUtil.showCenterLong("支付发生错误")
            -2 -> ToastUtil.showCenterLong("已取消支付")
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = context as FragmentChangeLisener
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
            listener = activity as FragmentChangeLisener
        }
    }

    /**
     * 加载当前交费状态的列表项
     */
    fun loadNotices(){
        // The request depends on cardNo and hospitalId already having been read in initWeight. The
        // page size of 15 matches the threshold showNotices uses to decide whether more pages
        // exist.
        val params = mutableMapOf<String, Any>()
        params["payStatus"] = payStatus  //交费状态（0 待交费，1 已交费，2 已退费 3失效），默认查询待交费的record记录
        params["hospitalId"] = hospitalId!!
        params["cardNo"] = cardNo!!
        params["token"] = CommonUtils.getLoginToken()
        params["pageSize"] = 15
        params["pageNo"] = pageNo

        presenter?.loadNotices(params)

    }

    override fun onStart() {
        super.onStart()
        // The instance is not stored here; the presenter field is filled only in setPresenter.
        OrderNoticePresenterImpl(mActivity, this)
    }

    override fun onStop() {
        super.onStop()
        presenter?.stop()
    }

    override fun onRefresh() {
        // Going back to page 1 makes the next showNotices replace the list rather than append to
        // it.
        pageNo = 1
        mRefresh.setLoadMoreEnabled(true)//结束刷新的时候会让这个属性为false，在这里修改回来。
        loadNotices()
    }

    fun initToolbar(){
        tv_title.text = resources.getString(R.string.notice_list_title)
        swipe_target.layoutManager = LinearLayoutManager(mActivity)

        back_img.visibility = View.VISIBLE
        back_img.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                if (listener != null) {
                    listener?.backLastPage()
                }else{
                    mActivity.finishAfterTransition()
                }
            }

        })

        // The tab order follows the payStatus codes 0 to 3, and each id becomes the tag that the
        // tab listeners copy into payStatus.
        val list = mutableListOf(CategorysBean("0", "待付款"),
                CategorysBean("1", "已付款"),
                CategorysBean("2", "已退款"),
                CategorysBean("3", "已失效"))
        initTabs(list)
    }

    fun initList(){
        // A plain tap opens the detail page for the item's card and id, and the operate action
        // starts a payment for that item.
        adapter = PationtNoticeAdapter(mActivity,  ArrayList(), object: OnItemClicks2<PationtNoticeItem> {
            override fun invoke(item: PationtNoticeItem?, type: Int) {
               if(item != null){
                   if (listener != null) {
                       val b = Bundle()
                       b.putString("ic", item.cardNo)
                       b.putString("id", item.id)
                       listener?.startNewPage(CheckCardFragment.newInstance(b), b)
                   }else{
                       mActivity.startActivity<SimpleActivity>("style" to "OutpatientDetail", "ic" to item.cardNo, "id" to item.id)
                   }
               }
            }

            override fun operate(item: PationtNoticeItem?, type: Int) {
                if(item!= null){
                    requestPayment(item)
                }
            }

        })

        swipe_target.adapter = adapter
        val itemDecoration = DividerItemDecoration(ContextCompat.getColor(mActivity, R.color.main_bg), 2, 40, 40)
        itemDecoration.setShowLastDivider(false)
        swipe_target.addItemDecoration(itemDecoration)
        mRefresh.setOnLoadMoreListener(this)
        mRefresh.setOnRefreshListener(this)
    }

    /**
     * Page 1 replaces the data and hides the empty view, while later pages are appended. A page
     * shorter than 15 means no more pages. For example, 15 items on page 1 keep load-more on; 7
     * items on page 2 are appended and turn it off until the next refresh re-enables it.
     */
    override fun showNotices(list: List<PationtNoticeItem>) {
        if(pageNo == 1){
            mRefresh?.isRefreshing = false
            emptyLayout?.visibility  = View.GONE
            adapter?.setmData(list)
        }else{
            mRefresh?.isLoadingMore = false
            adapter?.addDatas(list)
        }
        if(list.size < 15){
            mRefresh?.isLoadMoreEnabled = false
        }
    }

    override fun showNoticeError(msg: String) {
        // A failure on the first page clears the list and shows the message in the empty view. On
        // later pages it only stops the spinner and keeps the loaded items. In both cases
        // load-more is turned off.
        if(pageNo == 1){
            mRefresh?.isRefreshing = false
            adapter?.setmData(ArrayList())
            emptyLayout?.visibility = View.VISIBLE
            empty_tv?.text = msg
        }else{
            mRefresh?.isLoadingMore = false
        }
            mRefresh?.isLoadMoreEnabled = false
    }

    override fun showOrderDetail(obj: OrderDetailBean) {
        // The order id is kept so that showRegisterSuccess can pass it to the success page after
        // the payment callback.
        orderId = obj.orderId
        if(!paying){
            this.popupWindow = DialogHelper.showPaymentPopup(mActivity, CommonUtils.getMaxScreenSize(mActivity)
                    ,0, object : OnItemClicks<String> {
                override fun invoke(parameter: String, type: Int) {
                    popupWindow?.dismiss()
                    // A positive type means the user chose to pay, so the popup's string value and
                    // the stored orderId go to PayTool. Zero or below means the user cancelled.
                    if (type > 0) {
                        paying = true
                        PayTool.getInstance().startPay(mActivity, parameter,orderId,
                                "${resources.getString(R.string.app_name)}-门诊缴费",
                                "",
                                "")
                    } else {
                        paying = false //取消重置状态
                    }
                }
            })
            popupWindow?.showAtLocation(mRefresh, Gravity.BOTTOM, 0 , 0)
            // The window is dimmed while the popup is open, and the dismiss listener restores full
            // opacity.
            backgroundAlpha(0.7f)
            popupWindow?.setOnDismissListener(object : PopupWindow.OnDismissListener{
                override fun onDismiss() {
                    backgroundAlpha(1.0f)
                }
            })
        }else{
            ToastUtil.showBottomLong("你点击太快了，")
        }
    }

    override fun showOrderError(msg: String) {
        ToastUtil.showBottomLong(msg)
    }

    /**
     * 向服务器请求一个门诊缴费的订单
     */
    fun requestPayment(item : PationtNoticeItem){
        // Only unpaid records (status "0") can be paid. Other statuses are ignored silently.
        if(item.payStatus == "0") {
            val map = mutableMapOf<String, Any>()
            map["amount"] = item.amtSum
            map["currency"] = "RMB"
            // The order has a single line with quantity 1, so the unit price equals the total
            // amount.
            map["orderItems[0].price"] = item.amtSum  //商品的单价
            map["orderItems[0].quantity"] = 1 //商品的数量
            map["orderItems[0].recordId"] = item.id
            map["orderItems[0].recordName"] = "门诊缴费"
            map["module"] = "618"
            val beanJson = OutpatientOrderExtBean(item.hospitalId, item.cardNo)
            // The hospital and card numbers travel as a JSON string built with the application's
            // Gson instance.
            map["extJson"] = MyApplication.getInstance().gson.toJson(beanJson)
            map["token"] = CommonUtils.getLoginToken()
            presenter?.createOrder(map)
        }
    }

    /**
     * 展示缴费成功的页面
     */
    fun showRegisterSuccess(){
        if (listener != null) {
            val b = Bundle()
            // On the activity path, orderId must already be set by showOrderDetail, because that
            // call unwraps it with !!.
            b.putString("type","5") //5 门诊缴费
            b.putString("orderId", orderId)
            b.putString("style", "registerSucc")
            listener?.startNewPage(RegisterStateFragment.newInstance(b), b)
        } else {
            mActivity.startActivity<SimpleActivity>("style" to "registerSucc" , "type" to "5", "orderId" to orderId!!)
        }
    }

    override fun onDestroy() {
        // Unregistering before super.onDestroy stops EventBus from delivering to a destroyed
        // fragment.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun setPresenter(presenter: OrderNoticePresenter?) {
        if(presenter != null){
            // The first load starts here, once the presenter exists, and only if both the card and
            // hospital are non-empty.
            this.presenter = presenter as OrderNoticePresenterImpl
            if(!TextUtils.isEmpty(cardNo) && !TextUtils.isEmpty(hospitalId)){
                onRefresh()
            }
        }
    }

    override fun onLoadMore() {
        // Because pageNo is now above 1, showNotices will append the results to the current list.
        pageNo++
        loadNotices()
    }

    fun initTabs(list : List<CategorysBean>){
        LogUtil.log(TAG, "initTable")
        // Up to four tabs share the width at fixed size, and more become scrollable; the four
        // status tabs here stay fixed.
        if(list.size > 4){
            mTable.tabMode = TabLayout.MODE_SCROLLABLE
        }else{
            mTable.tabMode = TabLayout.MODE_FIXED
        }
        list.forEach {
            val t = mTable.newTab()
            t.tag = it.id
            t.text = it.name
            mTable.addTab(t)
        }
        mTable.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener{
            //未选择--》被选择
            override fun onTabSelected(tab: TabLayout.Tab?) {
                LogUtil.log(TAG,"onTabSelected")
                // Switching to another status restarts paging from page 1 with the new payStatus.
                payStatus = tab?.tag as String
                onRefresh()
            }

            //被选择一次--》被选择多次
            override fun onTabReselected(tab: TabLayout.Tab?) {
                LogUtil.log(TAG,"onTabReselected")
                // Reselecting a tab reloads only if its tag differs from the current status. In
                // that case the list is cleared first so that old items do not stay on screen
                // during the refresh.
                if(payStatus != tab?.tag as String){
                    payStatus = tab?.tag as String
                    adapter?.setmData(ArrayList())
                    onRefresh()
                }
            }

            //被选择--》未选择
            override fun onTabUnselected(tab: TabLayout.Tab?) {
                LogUtil.log(TAG,"onTabUnselected")
            }
        })
       // If tab 0 is already selected, this call reaches onTabReselected, whose guard skips a
       // reload because payStatus is already "0".
       val t = mTable.getTabAt(0) //初始化状态（0 待交费，1 已交费，2 已退费 3失效），默认查询待交费的record记录
        t?.select()
    }
}
