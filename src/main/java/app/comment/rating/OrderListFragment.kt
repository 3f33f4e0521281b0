/*
 * Shows a paged list of orders, optionally filtered by the module string from the fragment
 * arguments, and sends each row's actions to detail, order-creation or payment screens. initWeight
 * reads the arguments, registers for EventBus payment results, wires the swipe layout and adapter,
 * and builds an OrderListPresenterImpl; the presenter is used only once setPresenter receives it,
 * and that call also requests the first page. Results come back through showOrderList or
 * showOrderListError, which replace the rows on page 1 and append on later pages. The page
 * counter, the paying flag and the popup are shared by the row callbacks, the payment event
 * handler and the refresh methods. When a host listener is attached, screens open as fragments
 * through it; otherwise SimpleActivity is started with a style extra.
 */
package app.comment.rating

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.PopupWindow

import androidx.recyclerview.widget.LinearLayoutManager

import app.ui.adapter.OrderListAdapter
import app.appointment.OrderListPresenter
import app.appointment.OrderListPresenterImpl
import app.appointment.OrderListView
import app.checkprint.card.DrugPickupFragment
import app.agora.InquiryFragment
import app.medicalcard.report.ReportMailFragment
import app.clinic.register.ui.RegisterOrderFragment
import app.util.DialogHelper
import app.util.PayTool
import app.util.CommonUtils
import app.util.StatusBarUtils
import app.util.ToastUtil

import com.aspsine.swipetoloadlayout.OnLoadMoreListener
import com.aspsine.swipetoloadlayout.OnRefreshListener
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.activitys.home.SimpleActivity
import com.dalveren.hxhapp.base.BaseFragment
import com.dalveren.hxhapp.bean.MessageEvent
import com.dalveren.hxhapp.bean.OrderCommonItem
import com.dalveren.hxhapp.bean.OrderListBean
import com.dalveren.hxhapp.interf.CommonDialogListener
import com.dalveren.hxhapp.interf.FragmentChangeLisener
import com.dalveren.hxhapp.interf.OnItemClicks
import com.dalveren.hxhapp.interf.OnItemClicks3


import kotlinx.android.synthetic.main.order_list_fragment.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity

/**
 * 订单用户
 * */
class OrderListFragment : BaseFragment(), OrderListView,
                            OnRefreshListener, OnLoadMoreListener {

    /**
     * Null until setPresenter runs and again after onDestroy; the view callbacks return early
     * while it is null, so results that arrive after destruction change nothing.
     */
    private var presenter: OrderListPresenterImpl? = null
    /**
     * Host navigation callback taken in onAttach; when it is null, each navigation branch starts
     * SimpleActivity with a style and an orderId extra instead.
     */
    private var listener: FragmentChangeLisener? = null
    /**
     * Assigned only in initAdapter, so showOrderList and showOrderListError rely on initAdapter
     * having run before any result arrives.
     */
    private lateinit var mAdapter: OrderListAdapter
    /**
     * Payment popup from the latest popup-based buy action on a module 618 row, kept so its own
     * choice callback can dismiss it.
     */
    private var popupWindow: PopupWindow? = null
    /**
     * Set when a payment starts from the popup and cleared by any payment event, by onResume or by
     * a choice with index 0 or below; while true, a new popup is refused with a toast.
     */
    private var paying = false
    /**
     * Filter passed to every loadOrderList call and used to pick the title; empty means no filter
     * and the default title.
     */
    private var module: String? = ""
    /**
     * 1-based page index: refresh resets it to 1, load-more increments it before requesting, and
     * the result callbacks use it to choose between replacing and appending.
     */
    private var page = 1

    override fun getLayoutId():Int {
        return R.layout.order_list_fragment
    }

    companion object {
        /**
         * Stores the bundle as arguments; initWeight later reads its "module" string, so a null
         * bundle leaves the module empty.
         */
        fun newInstance(bundle: Bundle?): OrderListFragment {
            val classify = OrderListFragment()
            classify.arguments = bundle
            return classify
        }
    }

    override fun initViews(view: View?) {
    }

    override fun onLoadMore() {
        // Pre-increment, so after page 1 the first load-more asks for page 2. A failed request
        // leaves the counter advanced, but the error callback disables load-more, so the next
        // request comes from onRefresh, which resets it.
        val nextPage = ++page
        presenter?.loadOrderList(nextPage, module)
    }

    override fun showOrderList(list: List<OrderListBean>?) {
        if (presenter == null) return
        // Any successful result hides the empty view that an earlier page-1 error may have shown.
        emptyLayout?.visibility = View.GONE
        if (page == 1) {
            mRefresh?.isRefreshing = false
            mAdapter.setmData(list)
        } else {
            mRefresh?.isLoadingMore = false
            mAdapter.addDatas(list)
        }
        // A page shorter than 15 rows is taken as the last: 10 rows disables load-more, while 15
        // rows keeps it on until a later page comes back short. Only onRefresh turns it back on.
        if (list!!.count() < 15) {
            mRefresh?.isLoadMoreEnabled = false
        }
    }


    /**
     * Receives payment results on the main thread while registered. Every non-null event clears
     * paying; states 0 and 9000 reload from page 1, 7000, 8000 and 9000 toast the event's own
     * message, -2 and -1 toast fixed texts, and any other state only clears the flag.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun PayCallback(messageEvent: MessageEvent?) {
        if (messageEvent != null) {
            paying = false
            when (messageEvent.state) {
                -2 -> {
                    ToastUtil.showCenterLong("已取消支付")
                }
                -1 -> {
                    ToastUtil.showCenterLong("支付发生错误")
                }
                0 -> {
                    onRefresh()
                }
                7000 -> {
                    ToastUtil.showCenterLong(messageEvent.message)
                }
                8000 -> {
                    ToastUtil.showCenterLong(messageEvent.message)
                }
                9000 -> {
                    ToastUtil.showCenterLong(messageEvent.message)
                    onRefresh()
                }
            }
        }
    }

    override fun showCancelSuccess() {
        if (presenter == null)return
        // A successful cancel reloads from page 1 so the changed order shows its new status.
        onRefresh()
    }

    override fun showOrderListError(msg: String) {
        if (presenter == null) return
        // On page 1 the old rows are cleared and the message goes into the empty view; on a later
        // page the rows already loaded stay and the message is only toasted.
        if (page == 1) {
            mAdapter.setmData(arrayListOf())
            mRefresh?.isRefreshing = false
            emptyLayout?.visibility = View.VISIBLE
            empty_tv?.text = msg
        } else {
            mRefresh?.isLoadingMore = false
            ToastUtil.showBottomShort(msg)
        }
        // Load-more is disabled after any error, so no further page is requested until onRefresh
        // re-enables it.
        mRefresh?.isLoadMoreEnabled = false
    }

    override fun initWeight(view: View) {
        StatusBarUtils.setTranslucent(mActivity)
        setStatusBarHeight(StatusBarUtils.getStatusBarHeight(mActivity))
        back_img?.visibility = View.VISIBLE
        // With a host listener the back button pops to its previous page; without one the activity
        // itself is finished.
        back_img?.setOnClickListener {
            if (listener != null) {
                listener?.backLastPage()
            } else {
                mActivity.finishAfterTransition()
            }
        }
        if (arguments != null) {
            // A missing key yields an empty module, which means no filter.
            module = arguments?.getString("module", "")
        }

        // 注册订阅者
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this)

        // Only modules "340" and "618" get titles of their own; any other non-empty value leaves
        // tv_title unchanged.
        if (TextUtils.isEmpty(module)) {
            tv_title?.text = resources.getString(R.string.order_title)
        } else {
            when (module) {
                "340" -> {
                    tv_title?.text = resources.getString(R.string.order_title_1)
                }
                "618" -> {
                    tv_title?.text = resources.getString(R.string.order_title_2)
                }
            }
        }

        mRefresh?.setOnRefreshListener(this)
        mRefresh?.setOnLoadMoreListener(this)
        // The constructed instance is not kept here; this.presenter is assigned only in
        // setPresenter, which also starts the first load.
        OrderListPresenterImpl(mActivity, this)
        initAdapter()

    }

    /**
     * Below API 23 the listener is also taken in this Activity overload; both overloads cast the
     * host to FragmentChangeLisener.
     */
    @SuppressLint("ObsoleteSdkInt")
    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        // 系统版本是6.0以下
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            listener = activity as FragmentChangeLisener
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = context as FragmentChangeLisener
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters from EventBus, then stops and clears the presenter; the presenter == null
        // guards then ignore any result that still arrives.
        EventBus.getDefault().unregister(this)
        presenter?.stop()
        presenter = null
    }

    override fun onRefresh() {
        // Re-enables load-more, which a short page or an error disabled, before asking for page 1
        // again.
        page = 1
        mRefresh?.isLoadMoreEnabled = true
        presenter?.loadOrderList(page, module)
    }

    override fun onResume() {
        super.onResume()
        // Returning to the screen clears paying even when no payment event arrived, so the popup
        // can be opened again.
        paying = false
    }

    override fun setPresenter(presenter: OrderListPresenter?) {
        if (presenter != null) {
            // Keeps the presenter and requests the current page for the current module, which is
            // page 1 unless load-more has already run.
            this.presenter = presenter as OrderListPresenterImpl
            this.presenter?.loadOrderList(page, module)
        }
    }

    override fun showCancelError(msg: String) {
        if (presenter == null) return
        // A failed cancel only toasts; the rows are left as they are.
        ToastUtil.showBottomShort(msg)
    }

    fun initAdapter() {
        swipe_target?.layoutManager = LinearLayoutManager(mActivity)
        mAdapter = OrderListAdapter(mActivity, arrayListOf(), object : OnItemClicks3<OrderListBean> {
            override fun invoke(item: OrderListBean, i: Int) {
                // Module 618 rows with status "1" whose first item's recordName equals the literal
                // open the drug pickup screen; every other row opens the order detail screen. A
                // null items list fails the check before any indexing.
                if (item.module == "618" && item.status == "1"
                    && item.items != null
                    && item.items!![0] != null
                    && TextUtils.equals(item.items!![0]!!.recordName, "院外取药")
                ) {
                    if (listener != null) {
                        // This bundle carries only orderId, while the other routes also put a
                        // style.
                        val bundle = Bundle()
                        bundle.putString("orderId", item.orderId)
                        listener?.startNewPage(DrugPickupFragment.create(bundle), bundle)
                    } else {
                        mActivity.startActivity<SimpleActivity>(
                            "style" to "DrugTake",
                            "orderId" to item.orderId!!
                        )
                    }
                } else {
                    if (listener != null) {
                        val bundle = Bundle()
                        bundle.putString("orderId", item.orderId)
                        bundle.putString("style", "orderDetail")
                        listener?.startNewPage(OrderDetailFragment.newInstance(bundle), bundle)
                    } else {
                        mActivity.startActivity<SimpleActivity>(
                            "style" to "orderDetail",
                            "orderId" to item.orderId
                        )
                    }
                }
            }

            // The row's cancel button calls operate2 and its buy button operate.
            override fun operate2(item: OrderListBean, i: Int) {
                // Confirmation dialog: the order is cancelled only when the listener reports 2,
                // and the outcome returns through showCancelSuccess or showCancelError.
                DialogHelper.showSingleButtonDialog(mActivity,
                    resources.getString(R.string.app_prompt),
                    resources.getString(R.string.cancel_order_tip),
                    resources.getString(R.string.app_action_310),
                    true,
                    object : CommonDialogListener {
                        override fun onCommonComplete(i: Int) {
                            if (i == 2) {
                                presenter?.cancelOrderById(item.orderId)
                            }
                        }
                    }).showFragment()
            }

            override fun operate(item: OrderListBean, i: Int) {
                // Routes by module; 300, 310 and 320 share the inquiry screen, and a module with
                // no branch here does nothing.
                when (item.module) {
                    "320",
                    "310",
                    "300" -> {
                        if (listener != null) {
                            val bundle = Bundle()
                            bundle.putString("orderId", item.orderId)
                            bundle.putString("style", "NetInquiryCreateOrder")
                            listener?.startNewPage(InquiryFragment.newInstance(bundle), bundle)
                        } else {

                            mActivity.startActivity<SimpleActivity>(
                                "style" to "NetInquiryCreateOrder",
                                "orderId" to item.orderId
                            )
                        }
                    }
                    "340" -> {
                        if (listener != null) {
                            val bundle = Bundle()
                            bundle.putString("orderId", item.orderId)
                            bundle.putString("style", "createRegisterOrder")
                            listener?.startNewPage(RegisterOrderFragment.newInstance(bundle), bundle)
                        } else {
                            mActivity.startActivity<SimpleActivity>(
                                "style" to "createRegisterOrder",
                                "orderId" to item.orderId
                            )
                        }
                    }
                    "618" -> {
                        // A first item with the literal recordName pays straight through PayTool
                        // with no popup, neither checking nor setting paying; the title is the app
                        // name, a dash and that literal.
                        if (item.items != null
                            && item.items!![0] != null
                            && TextUtils.equals(item.items!![0]!!.recordName, "院外取药")
                        ) {
                            PayTool.getInstance().startWeChatPay(
                                mActivity, item.orderId,
                                resources.getString(R.string.app_name) + "-" + "院外取药", ""
                            )
                        } else {
                            // Blocks a second popup while a popup-started payment has not yet
                            // reported back.
                            if (paying) {
                                ToastUtil.showCenterLong("您点击太快了，请等待支付完成")
                            } else {
                                // The popup reports the chosen pay type with an index: above 0
                                // starts payment, 0 or below only clears paying. The title is the
                                // app name, a dash and the first item's recordName, or nothing
                                // after the dash when there is no first item or it is not an
                                // OrderCommonItem, so an app named App gives "App-".
                                popupWindow = DialogHelper.showPaymentPopup(mActivity, CommonUtils.getMaxScreenSize(mActivity),
                                    0, object : OnItemClicks<String> {
                                        override fun invoke(paytype: String, i: Int) {
                                            popupWindow?.dismiss()
                                            if (i > 0) {
                                                paying = true
                                                PayTool.getInstance().startPay(mActivity, paytype,
                                                    item.orderId, "${resources.getString(R.string.app_name)}" + "-" +
                                                            "${(item.items?.getOrNull(0) as? OrderCommonItem)?.recordName ?: ""}",
                                                    "", ""
                                                )
                                            } else {
                                                paying = false
                                            }
                                        }
                                    }
                                )

                                if (popupWindow != null)
                                    popupWindow?.showAtLocation(
                                        mRefresh, Gravity.BOTTOM
                                        , 0, 0
                                    )
                                // Dims the page while the popup is open; the dismiss listener
                                // restores full opacity, also when the choice callback dismisses
                                // it.
                                backgroundAlpha(0.7f)
                                popupWindow?.setOnDismissListener {
                                    backgroundAlpha(1.0f)
                                }
                            }
                        }
                    }
                    "619" -> {
                        // Each navigation branch puts the same style string in the bundle as in
                        // the SimpleActivity extra, so both routes open the same screen kind.
                        if (listener != null) {
                            val bundle = Bundle()
                            bundle.putString("orderId", item.orderId)
                            bundle.putString("style", "PostOrder")
                            listener?.startNewPage(ReportMailFragment.newInstance(bundle), bundle)
                        } else {
                            mActivity.startActivity<SimpleActivity>(
                                "style" to "PostOrder",
                                "orderId" to item.orderId!!
                            )
                        }
                    }
                    "620" -> {
                        if (listener != null) {
                            val bundle = Bundle()
                            bundle.putString("orderId", item.orderId)
                            bundle.putString("style", "AdmCreateOrder")
                            listener?.startNewPage(AdmCreateOrderPages.newInstance(bundle), bundle)
                        } else {
                            mActivity.startActivity<SimpleActivity>(
                                "style" to "AdmCreateOrder",
                                "orderId" to item.orderId!!
                            )
                        }
                    }
                }
            }
        })
        // The adapter starts with an empty list; the first result fills it through setmData.
        swipe_target?.adapter = mAdapter
        mRefresh?.setOnRefreshListener(this)
        mRefresh?.setOnLoadMoreListener(this)
    }
}
