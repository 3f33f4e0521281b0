/*
 * Builds a convenience-clinic registration page in code, with a medical-card row, a message line
 * and a list of today's number sources, and turns a tapped source into a paid order. initWeight
 * reads the hospitalId and offlinePositionIds arguments, registers for EventBus, creates
 * OrderPresenterImpl, and loads the first card and the sources. A tap checks login and card, shows
 * the notice dialog, and on confirm sends the order parameters to presenter.createOrder. The
 * created order returns through showCreatedOrder or showOrderWithStatus, which open the payment
 * popup. PayTool's result arrives as a MessageEvent in payCallback. medicalCard, numSource and
 * orderId are the state carried along this path.
 */
package app.apply.examine

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.clinic.net.ApiClient
import app.clinic.net.ResultObserver
import app.report.OrderPresenter
import app.report.OrderPresenterImpl
import app.report.OrderView
import app.ui.adapter.NumSourceAdapter
import app.util.CommonUtils
import app.util.DialogHelper
import app.util.PayTool
import app.util.PrefsStore
import app.util.ToastUtil
import com.dalveren.hxhapp.MyApplication
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.activitys.home.SimpleActivity
import com.dalveren.hxhapp.activitys.medicalcards.SelectCardsActivity
import com.dalveren.hxhapp.activitys.splash.LoginActivity
import com.dalveren.hxhapp.base.BaseFragment
import com.dalveren.hxhapp.base.BaseListResult
import com.dalveren.hxhapp.base.BaseResult
import com.dalveren.hxhapp.bean.MediaCardBean
import com.dalveren.hxhapp.bean.MessageEvent
import com.dalveren.hxhapp.bean.NumSourceBean
import com.dalveren.hxhapp.bean.OrderDetailBean
import com.dalveren.hxhapp.bean.RegisterOrderExtBean
import com.dalveren.hxhapp.bean.docInfoBean
import com.dalveren.hxhapp.http.ResponeThrowable
import com.dalveren.hxhapp.http.interf.ObserverResultResponseListener
import com.dalveren.hxhapp.interf.CommonDialogListener
import com.dalveren.hxhapp.interf.OnItemClicks
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity
import java.math.BigDecimal
import java.math.RoundingMode

class ClinicRegisterFragment : BaseFragment(), OrderView {

    companion object {
        fun newInstance(bundle: Bundle?): ClinicRegisterFragment {
            val fragment = ClinicRegisterFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    private var presenter: OrderPresenterImpl? = null
    private var hospitalId: String? = null
    private var offlinePositionIds: String? = null
    private var medicalCard: MediaCardBean? = null
    private var numSource: NumSourceBean? = null
    private var orderId: String? = null
    /**
     * Handed to NumSourceAdapter by reference; loadSources clears and refills it in place, so it
     * must never be replaced by a new list.
     */
    private val sources: MutableList<NumSourceBean> = ArrayList()
    private var adapter: NumSourceAdapter? = null
    private var cardText: TextView? = null
    private var emptyText: TextView? = null
    /**
     * Sent with the SelectCardsActivity request and checked again in onActivityResult.
     */
    private val selectCardRequestCode = 102

    /**
     * onCreateView is overridden to build the views in code, so no layout id is supplied.
     */
    override fun getLayoutId(): Int {
        return 0
    }

    /**
     * The page is built in code: the patient card row, a hint line and today's number sources of
     * the convenience clinic.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val ctx = inflater.context
        val column = LinearLayout(ctx)
        column.orientation = LinearLayout.VERTICAL
        // A padding of 15 dp, converted to pixels and used on all four sides of both text rows.
        val pad = CommonUtils.dpToPx(15, ctx)
        cardText = TextView(ctx)
        cardText!!.textSize = 16f
        cardText!!.setPadding(pad, pad, pad, pad)
        cardText!!.hint = resources.getString(R.string.market_please_choose_card)
        column.addView(cardText)
        emptyText = TextView(ctx)
        emptyText!!.gravity = Gravity.CENTER
        emptyText!!.setPadding(pad, pad, pad, pad)
        emptyText!!.visibility = View.GONE
        column.addView(emptyText)
        val list = RecyclerView(ctx)
        list.layoutManager = LinearLayoutManager(ctx)
        adapter = NumSourceAdapter(ctx, sources, object : OnItemClicks<NumSourceBean> {
            override fun invoke(item: NumSourceBean, position: Int) {
                onSourceClick(item)
            }
        })
        list.adapter = adapter
        column.addView(list, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        return column
    }

    override fun initViews(view: View?) {}

    override fun initWeight(view: View) {
        hospitalId = arguments?.getString("hospitalId")
        offlinePositionIds = arguments?.getString("offlinePositionIds")
        // Without a token the row opens login; otherwise it starts card selection, and the chosen
        // card comes back in onActivityResult.
        cardText?.setOnClickListener {
            if (TextUtils.isEmpty(CommonUtils.getLoginToken())) {
                mActivity.startActivity<LoginActivity>()
            } else {
                startActivityForResult(Intent(mActivity, SelectCardsActivity::class.java).putExtra("keshi", "便民门诊"), selectCardRequestCode)
            }
        }
        // Guarded so that running initWeight again does not register twice; the matching
        // unregister is in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // Builds the presenter, which is stored when setPresenter receives it; createOrder is not
        // possible until then.
        OrderPresenterImpl(mActivity, this)
        loadCards()
        loadSources()
    }

    override fun setPresenter(presenter: OrderPresenter?) {
        if (presenter != null) {
            this.presenter = presenter as OrderPresenterImpl
        }
    }

    /**
     * Takes the first of the user's medical cards until another is chosen.
     */
    private fun loadCards() {
        // When logged out no request is made and the row keeps its hint.
        if (TextUtils.isEmpty(CommonUtils.getLoginToken())) return
        ApiClient.getInstance().subscribeSimple(ApiClient.getInstance().apiService.findMedicalCards(CommonUtils.getLoginToken()),
                ResultObserver(mActivity, object : ObserverResultResponseListener<BaseResult<List<MediaCardBean>>> {
                    override fun onNext(result: BaseResult<List<MediaCardBean>>?) {
                        // Fills in only while no card is set, so a card picked in
                        // SelectCardsActivity before this response arrives is not overwritten.
                        if (medicalCard == null && result != null && result.isResponseOk && !result.data.isNullOrEmpty()) {
                            showCard(result.data!![0])
                        }
                    }

                    // Errors are ignored and the card row keeps whatever it shows.
                    override fun onError(e: ResponeThrowable?) {}
                }, false, true))
    }

    /**
     * Today's doctors of the clinic; every number source of theirs becomes a row.
     */
    private fun loadSources() {
        // The start and end dates are both today, which limits the result to today's doctors.
        val today = CommonUtils.getCurrentTime("yyyy-MM-dd")
        val map = mutableMapOf<String, Any>(
                "appointmentEnabled" to "1",
                "appointmentStartDate" to today,
                "appointmentEndDate" to today,
                "sort" to "sort")
        if (!TextUtils.isEmpty(CommonUtils.getLoginToken())) map["token"] = CommonUtils.getLoginToken()
        if (!TextUtils.isEmpty(hospitalId)) map["hospitalId"] = hospitalId!!
        if (!TextUtils.isEmpty(offlinePositionIds)) map["offlinePositionIds"] = offlinePositionIds!!
        ApiClient.getInstance().subscribeSimple(ApiClient.getInstance().apiService.findDoctors(map),
                ResultObserver(mActivity, object : ObserverResultResponseListener<BaseResult<BaseListResult<docInfoBean>>> {
                    override fun onNext(result: BaseResult<BaseListResult<docInfoBean>>?) {
                        // Flattens doctors into rows, copying each doctor's hospitalName into
                        // their sources. Example: two doctors with 3 and 0 sources give 3 rows.
                        sources.clear()
                        result?.data?.list?.forEach { doc ->
                            doc.numSource?.forEach {
                                it.hospitalname = doc.hospitalName
                                sources.add(it)
                            }
                        }
                        adapter?.notifyDataSetChanged()
                        if (sources.isEmpty()) {
                            // The server message is shown only when the response is not OK and has
                            // a message; otherwise the fixed fallback text is shown.
                            showEmpty(if (result != null && !TextUtils.isEmpty(result.msg) && !result.isResponseOk) result.msg else "暂无号源")
                        } else {
                            emptyText?.visibility = View.GONE
                        }
                    }

                    override fun onError(e: ResponeThrowable?) {
                        // On error the old rows are not cleared; only the message line appears,
                        // using the error's msg or the fallback.
                        showEmpty(if (!TextUtils.isEmpty(e?.msg)) e!!.msg else "暂无号源")
                    }
                }, true, true))
    }

    private fun showEmpty(msg: String) {
        emptyText?.text = msg
        emptyText?.visibility = View.VISIBLE
    }

    private fun showCard(card: MediaCardBean) {
        medicalCard = card
        // A null card number shows as nothing after the two spaces.
        cardText?.text = card.patientName + "  " + (card.cardNo ?: "")
    }

    private fun onSourceClick(bean: NumSourceBean) {
        if (TextUtils.isEmpty(CommonUtils.getLoginToken())) {
            mActivity.startActivity<LoginActivity>()
            return
        }
        if (medicalCard == null) {
            ToastUtil.showBottomShort(resources.getString(R.string.market_please_choose_card))
            return
        }
        // An empty fee becomes "0" before it is parsed as a double in PayConfirmListener. A
        // missing source date falls back to today.
        val price = if (TextUtils.isEmpty(bean.getConsultationfee())) "0" else bean.getConsultationfee()
        // The runnable is run directly on the calling thread; it only shows the notice dialog.
        PayNoticeRunnable(bean, bean.sourcedate ?: CommonUtils.getCurrentTime("yyyy-MM-dd"), price).run()
    }

    private fun selectNumSource(bean: NumSourceBean) {
        // Remembered so that payOrder can put the doctor's name in the payment subject.
        numSource = bean
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only OK results for this request code are handled. The card comes back as JSON in the
        // "card" extra and is parsed with the application's Gson.
        if (requestCode == selectCardRequestCode && resultCode == Activity.RESULT_OK) {
            val cardData = data?.getStringExtra("card")
            if (!cardData.isNullOrEmpty()) {
                MyApplication.getInstance().gson.fromJson(cardData, MediaCardBean::class.java)?.let { showCard(it) }
            }
        }
    }

    /**
     * Pays the created order with the channel picked in the payment popup.
     */
    private fun payOrder(order: OrderDetailBean) {
        // Stored for openLoadingPage, which needs it when the payment event arrives later.
        orderId = order.orderId
        // Declared before the call so the click listener can dismiss the popup that
        // showPaymentPopup returns.
        var payPopup: PopupWindow? = null
        payPopup = DialogHelper.showPaymentPopup(mActivity, CommonUtils.getMaxScreenSize(mActivity), 0, object : OnItemClicks<String> {
            override fun invoke(item: String, position: Int) {
                payPopup?.dismiss()
                // item is the channel chosen in the popup. The subject joins the app name, the
                // doctor name (empty if none was selected) and a fixed clinic label.
                PayTool.getInstance().startPay(mActivity, item, orderId, resources.getString(R.string.app_name) + "-" + (numSource?.doctorname ?: "") + "-便民门诊", null, "")
            }
        })
        // Anchored to this fragment's root view, at the bottom and centred horizontally.
        payPopup?.showAtLocation(view, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0)
    }

    override fun showCreatedOrder(order: OrderDetailBean) {
        payOrder(order)
    }

    override fun showOrderWithStatus(order: OrderDetailBean, status: String) {
        // onCommonComplete ignores which, so any completion of this dialog goes on to payment.
        DialogHelper.showTwoButtonDialog(mActivity, status, resources.getString(R.string.btn_know), true, object : CommonDialogListener {
            override fun onCommonComplete(which: Int) {
                payOrder(order)
            }
        }).showFragment()
    }

    override fun showCreateOrderError(msg: String) {
        ToastUtil.showBottomShort(msg)
    }

    override fun showPriceError(msg: String) {}

    override fun showPrice(price: String) {}

    override fun showOrderDetailError(msg: String) {}

    override fun showOrderDetail(order: OrderDetailBean) {}

    /**
     * Payment results from PayTool: 0 and 9000 open the number-taking page, -2 cancelled, -1 error,
     * 7000 / 8000 carry the returned message.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun payCallback(messageEvent: MessageEvent) {
        // Any state not listed is ignored. ThreadMode.MAIN delivers the event on the UI thread,
        // where the toasts and activity start need to run.
        when (messageEvent.state) {
            0 -> openLoadingPage()
            -2 -> ToastUtil.showCenterLong("已取消支付")
            -1 -> ToastUtil.showCenterLong("支付发生错误")
            7000, 8000 -> ToastUtil.showCenterLong(messageEvent.message)
            9000 -> {
                ToastUtil.showCenterLong(messageEvent.message)
                openLoadingPage()
            }
        }
    }

    private fun openLoadingPage() {
        // Without an order from payOrder there is nothing to show, so payment events lead nowhere.
        if (TextUtils.isEmpty(orderId)) return
        mActivity.startActivity<SimpleActivity>("style" to "loading",
                "startTime" to System.currentTimeMillis(),
                "during" to 100,
                "spacing" to 10,
                "type" to "register",
                "orderId" to orderId!!)
        // Finishing the host means back does not return to the registration page after payment.
        mActivity.finish()
    }

    override fun onDestroy() {
        // Pairs with the register call in initWeight and stops the presenter before the fragment
        // goes away.
        EventBus.getDefault().unregister(this)
        presenter?.stop()
        super.onDestroy()
    }

    /**
     * A cancel listener that does nothing.
     */
    object NoopCancelListener : DialogInterface.OnCancelListener {
        override fun onCancel(dialog: DialogInterface?) {}
    }

    class NoopDialogListener : CommonDialogListener {
        override fun onCommonComplete(which: Int) {}
    }

    /**
     * Dismisses the given popup on click; a null window is ignored.
     */
    class PopupDismissListener(private val window: PopupWindow?) : View.OnClickListener {
        override fun onClick(v: View?) {
            window?.dismiss()
        }
    }

    /**
     * Behaves the same as PopupDismissListener.
     */
    class PopupCloseListener(private val window: PopupWindow?) : View.OnClickListener {
        override fun onClick(v: View?) {
            window?.dismiss()
        }
    }

    /**
     * 挂号信息提示框
     */
    inner class PayNoticeRunnable(val bean: NumSourceBean, val time: String, val price: String) : Runnable {

        override fun run() {
            // The confirm result is handled by PayConfirmListener; the remaining arguments are
            // passed to DialogHelper as given.
            DialogHelper.showCheckDialog(mActivity, "挂号须知", resources.getString(R.string.guahao_notice), resources.getString(R.string.guahao_notice_nomore), resources.getString(R.string.confirm), resources.getString(R.string.cancel), false, PayConfirmListener(), 0.8f, 0.7f).showFragment()
        }

        inner class PayConfirmListener : CommonDialogListener {
            override fun onCommonComplete(which: Int) {
                // Only which == 2 is treated as confirmation; any other value closes without
                // ordering.
                if (which == 2) {
                    // Stored before validation, so a source rejected below still stays selected.
                    selectNumSource(bean)

                    // Snapshot of card and source sent as extJson. When the source has no hospital
                    // id or name, fixed values are used instead.
                    val order = RegisterOrderExtBean(medicalCard?.brid,
                            medicalCard?.cardNo,
                            time,
                            CommonUtils.getCurrentTime("yyyy-MM-dd"),
                            medicalCard?.patientName,
                            medicalCard?.identity,
                            medicalCard?.gender,
                            medicalCard?.phone,
                            bean.doctorname,
                            bean.departmentname,
                            bean.departmentId,
                            if (TextUtils.isEmpty(bean.hospitalId)) "74499fb094a341ca92e6afb8777fa65d" else bean.hospitalId,
                            if (TextUtils.isEmpty(bean.hospitalname)) "示例诊所" else bean.hospitalname,
                            bean.doctorId)

                    val sourceId = bean.sourceid
                    // A null or empty source id stops with a toast before any request is sent.
                    if (sourceId == null || sourceId.isEmpty()) {
                        ToastUtil.showBottomShort("号源有误，请重新选择医生的其他号源")
                        return
                    }

                    // A source id containing '#' is rejected in the same way.
                    if (sourceId.contains("#")) {
                        ToastUtil.showBottomShort("号源有误，请重新选择")
                        return
                    }

                    // Rounds the fee to two decimals, half up. Example: "25" gives 25.0 and
                    // "12.345" gives 12.35.
                    val resultCost = BigDecimal.valueOf(price.toDouble()).setScale(2, RoundingMode.HALF_UP).toDouble()
                    // Joins the source time, source id, the user id read from PrefsStore and the
                    // card number with ':'. A null part becomes the text "null" in the joined
                    // string.
                    val signId = bean.sourceTime + ":" + sourceId + ":" + PrefsStore.getString2("wcs_nh_userId") + ":" + medicalCard?.cardNo


                    // The total equals the single item's price at quantity 1. The doctor fields
                    // use string templates, so a null name or id is sent as "null".
                    val params = mutableMapOf<String, Any>(
                            "amount" to resultCost,
                    "currency" to "RMB",
                    "orderItems[0].price" to resultCost,
                    "orderItems[0].quantity" to 1,
                    "orderItems[0].recordId" to signId,
                    "orderItems[0].recordName" to "${bean.doctorname}",
                    "doctorId" to "${bean.doctorId}",
                    "module" to "340",
                    "doctorName" to "${bean.doctorname}",
                    "extJson" to MyApplication.getInstance().gson.toJson(order),
                    "token" to CommonUtils.getLoginToken())
                    // The answer comes back through showCreatedOrder, showOrderWithStatus or
                    // showCreateOrderError.
                    presenter?.createOrder(params)
                }
            }

        }

    }

}
