/*
 * Shows the state of one clinic registration order and serves as the view that a
 * GuaHaoDetailPresenter2 calls back. It reads "type" and "orderId" from the fragment arguments,
 * and initWeight draws the title and cards for that type. setPresenter then starts loading. Type
 * "-1" fetches the order first, and showDataString compares a scanned value with that order to
 * switch to "1" or "3" before the registration detail is fetched. showGuaHaoDetail sends the
 * detail to showOnlineDetail for "1" or to showGuaHaoDetail2 for "3". The refresh button, the
 * countdown and the checklist callbacks all work on waiteRefresh and the cached guaHaoDetail, and
 * both load-error callbacks fall back to type "1".
 */
package app.clinic.register.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.core.content.ContextCompat
import app.appointment.GuaHaoDetailPresenter
import app.appointment.GuaHaoDetailPresenter2
import app.appointment.GuaHaoDetailView
import app.util.CommonUtils
import app.util.DialogHelper
import app.util.StatusBarUtils
import app.util.ToastUtil
import com.dalveren.hxhapp.MyApplication
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.activitys.convenclinic.ApplyChecksActivity
import com.dalveren.hxhapp.activitys.home.SimpleActivity
import com.dalveren.hxhapp.base.BaseFragment
import com.dalveren.hxhapp.bean.ConvenienceItemOrderBean
import com.dalveren.hxhapp.bean.GuaHaoDetailBean
import com.dalveren.hxhapp.bean.OrderDetailBean
import com.dalveren.hxhapp.bean.OrderStateBean
import com.dalveren.hxhapp.bean.RegisterOrderExtBean
import com.dalveren.hxhapp.interf.CommonDialogListener
import com.dalveren.hxhapp.interf.ForbidClickListener
import com.dalveren.hxhapp.interf.FragmentChangeLisener
import kotlinx.android.synthetic.main.fragment_register_state.*
import org.jetbrains.anko.startActivity

class RegisterStateFragment : BaseFragment(), GuaHaoDetailView {

    /**
     * Last value passed to showDataString, compared there against the offline position id parsed
     * from the order's extJson.
     */
    private var scanResult: String? = null
    /**
     * Order loaded on the type "-1" path; while it is null, showDataString leaves type unchanged.
     */
    private var orderDetail: OrderDetailBean? = null
    companion object {


        /**
         * Attaches the bundle unchanged. initWeight later reads "type" (default "-1") and
         * "orderId" from it; a null bundle gives a toast there and leaves type at "-1" with no
         * order id.
         */
        fun newInstance(bundle: Bundle?): RegisterStateFragment {
            val fragment = RegisterStateFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Id of the order shown; every request and page jump that uses it throws NullPointerException
     * when it is null, so the arguments must carry it.
     */
    private var orderId: String? = null
    // page type from the arguments; "-1" loads the order first, "1" and "3" load the registration detail
    private var type: String? = "-1"
    /**
     * Host callback set in onAttach; when present, notice pages are pushed through it instead of
     * starting SimpleActivity, and the back button goes through it instead of finishing the
     * activity.
     */
    private var listener: FragmentChangeLisener? = null
    /**
     * Assigned only in setPresenter by casting, so a presenter of any other GuaHaoDetailPresenter
     * type throws ClassCastException there.
     */
    private var presenter: GuaHaoDetailPresenter2? = null
    /**
     * Latest detail from showGuaHaoDetail; showNotice, the refresh click and the scan block of
     * showGuaHaoDetail2 read its haveOrder, id and takeNoStatus.
     */
    private var guaHaoDetail: GuaHaoDetailBean? = null
    /**
     * Caches the detail before dispatching, so the guaHaoDetail checks inside showGuaHaoDetail2
     * see this same bean. Any other type keeps the detail without drawing it, for example "-1"
     * left in place when the order module is not "340".
     */
    override fun showGuaHaoDetail(detailBean: GuaHaoDetailBean) {

        guaHaoDetail = detailBean
        when (type) {
            "1" -> {
                showOnlineDetail(detailBean)
            }
            "3" -> {
                showGuaHaoDetail2(detailBean)
            }
            else -> {

            }
        }
    }

    override fun showOrderStates(orderStates: List<OrderStateBean>) {
        // Shows only the first state in the list, so the presenter must pass at least one.
        showWaitCount(orderStates[0])
    }

    override fun showDetailError(msg: String) {
        // Switching to "1" before the request makes showGuaHaoDetail route the result to
        // showOnlineDetail.
        type = "1"
        presenter?.requestGuaHaoDetail(orderId ?: throw NullPointerException())
        ToastUtil.showBottomLong(msg)
    }

    override fun getLayoutId() = R.layout.fragment_register_state

    override fun initViews(view: View?) {
    }

    override fun showStatesError(msg: String) {
        // Hides the waiting card and turns the refresh button back on with its enabled background,
        // undoing what the refresh click set.
        CardV4?.visibility = View.GONE
        waiteRefresh?.run {
            text = "刷新"
            isEnabled = true
            setBackgroundResource(R.drawable.day)
        }
    }

    override fun showMessage(msg: String) {
        ToastUtil.showBottomShort(msg)
    }


    override fun showDataString(dataStr: String) {
        // With module "340", a parsed ext record whose offlinePositionId equals the scanned string
        // switches to the confirm view "3", and a mismatch or null record switches to "1". For any
        // other module, or before the order is loaded, type stays as it was. The detail is
        // requested in every case.
        scanResult = dataStr
        // a scanned code that matches the order's offline position confirms the visit on site
        if (null != orderDetail && orderDetail?.module == "340") {
            // Gson returns null for a null extJson, and the check below then sends that case to
            // type "1".
            val bean = MyApplication.getInstance().gson.fromJson(orderDetail?.extJson, RegisterOrderExtBean::class.java)
            if (bean != null && TextUtils.equals(scanResult, bean.offlinePositionId)) {
                type = "3"
                tv_title.text = resources.getString(R.string.RegisterConfirmActi)
            } else {
                type = "1"
            }
        }
        presenter?.requestGuaHaoDetail(orderId ?: throw NullPointerException())
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun showOrderDetailInfo(orderDetailBean: OrderDetailBean) {
        // Stores the order for showDataString and asks only for the patient id; the registration
        // detail is not requested here.
        orderDetail = orderDetailBean

        presenter?.requestPatientId("convenienceUnitsId", CommonUtils.getLoginToken())
    }


    override fun showLoadError(msg: String) {
        // Same fallback to the online view as showDetailError, without a toast.
        type = "1"
        presenter?.requestGuaHaoDetail(orderId ?: throw NullPointerException())

    }

    /**
     * Maps a clinic range code to its label: "1" morning (上午), "2" afternoon (下午), "3" night
     * clinic (夜诊), "4" whole day (全天). Any other value, e.g. "5", is returned unchanged, so a date
     * with range "2" is shown as the date followed by " (下午)".
     */
    fun formatClinicRange(rang: String): String {
        return when (rang) {
            "1" -> {
                "上午"
            }
            "2" -> {
                "下午"
            }
            "3" -> {
                "夜诊"
            }
            "4" -> {
                "全天"
            }
            else -> {
                rang
            }
        }
    }

    override fun showEmpty() {
        // Turns the refresh button back on with its "刷新" (refresh) label and enabled background,
        // like showStatesError, but leaves the waiting card as it is.
        waiteRefresh?.run {
            this.text = "刷新"
            isEnabled = true
            setBackgroundResource(R.drawable.day)
        }

    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws ClassCastException when the host does not implement
        // FragmentChangeLisener, so listener stays null only before attach.
        listener = context as FragmentChangeLisener
    }

    override fun showPageState(time: Int) {
        // Writes the countdown value as the button text, e.g. 30 shows "30". In this class, only
        // showEmpty and showStatesError enable the button again.
        waiteRefresh?.run {
            this.text = time.toString()
        }
    }

    override fun onDestroy() {
        // Stops the presenter before the base class tears the fragment down.
        presenter?.stop()
        super.onDestroy()
    }

    override fun onStart() {
        // Each start hides the confirm button, stops the current presenter and builds a new
        // GuaHaoDetailPresenter2 for this view. The new instance is not kept here; the field
        // changes only when setPresenter receives a presenter.
        super.onStart()
        confirmBtn?.visibility = View.GONE
        presenter?.stop()
        GuaHaoDetailPresenter2(mActivity, this)
        // A refresh countdown cut off by stop() runs again on the new presenter.
        if (waiteRefresh?.isEnabled == false) presenter?.startCountDownTimer()
    }

    fun showWaitCount(orderStateBean: OrderStateBean?) {
        // A null state changes nothing. Otherwise it shows the waiting card with "N人", e.g.
        // waitCount 3 gives "3人", and hides the convenience items section.
        orderStateBean?.let {
            CardV4?.run {
                visibility = View.VISIBLE
            }
            waiteTip?.run {
                this.text = "前面等待人数"
            }
            waiteNum?.run {
                this.text = "${it.waitCount}人"
            }
            register_convenience_line?.visibility = View.GONE
            register_convenience_tip?.visibility = View.GONE
            register_convenience?.visibility = View.GONE
        }
    }

    /**
     * Fills CardV2 for the on-site confirm view (type "3"). Date and range go into
     * register_doc_name and the doctor name into register_time, under the tip labels set here.
     * takeNoStatus "2" wires the confirm and checklist buttons, while "1" and "3" each show a
     * one-button dialog. The scan block at the end then decides which buttons stay visible.
     */
    @SuppressLint("SetTextI18n")
    fun showGuaHaoDetail2(guaHaoDetailBean: GuaHaoDetailBean) {
        CardV2?.run {
            visibility = View.VISIBLE
        }
        CardV3?.visibility = View.GONE

        register_patient_name_tip?.text = resources.getString(R.string.RegisterPName)
        register_patient_name?.text = guaHaoDetailBean.patName
        register_doct_name_tip?.text = resources.getString(R.string.RepaymentAcDocName)

        // A non-empty clinicTime is shown as the note row; both branches hide the second time row.
        if (!TextUtils.isEmpty(guaHaoDetailBean.clinicTime)) {
            register_beizu_line?.visibility = View.VISIBLE
            register_beizu_tip?.visibility = View.VISIBLE
            register_beizu?.visibility = View.VISIBLE
            register_beizu_tip?.text = "备注"
            register_beizu?.text = guaHaoDetailBean.clinicTime
            register_time_2_tip?.visibility = View.GONE
            register_time_2?.visibility = View.GONE
            register_time_2_line?.visibility = View.GONE
        } else {
            register_time_2_tip?.visibility = View.GONE
            register_time_2?.visibility = View.GONE
            register_time_2_line?.visibility = View.GONE
        }

        register_doc_name?.run {
            val clinicDate = guaHaoDetailBean.clinicDate
            val clinicRange = guaHaoDetailBean.clinicRange
            text = clinicDate + " (" + formatClinicRange(clinicRange) + ")"
        }


        register_department_tip?.text = resources.getString(R.string.registerDoc)

        register_department?.text = guaHaoDetailBean.clinicDep

        register_time_tip?.text = resources.getString(R.string.RegisterTime)
        register_time?.text = guaHaoDetailBean.doctorName
        register_addr_tip?.text = resources.getString(R.string.RegisterAddr)
        // An empty address falls back to a fixed display name.
        register_addr?.text = if (TextUtils.isEmpty(guaHaoDetailBean.clinucAddr)) "示例院区-便民门诊" else guaHaoDetailBean.clinucAddr
        register_queue_num_lin?.visibility = View.VISIBLE
        register_queue_num_tip?.visibility = View.VISIBLE
        register_queue_num?.visibility = View.VISIBLE
        // Hidden here; only the scan block at the end can show it again.
        confirmBtn?.run {
            visibility = View.GONE
        }
        confirmBtn?.run {
            text = resources.getString(R.string.Invoice_SuccessBack)
        }
        // Both click handlers read orderId and apptId when clicked and throw NullPointerException
        // then if either is null.
        if (TextUtils.equals(guaHaoDetailBean.takeNoStatus, "2")) {
            confirmBtn?.setOnClickListener {
                val bundle = Bundle()
                bundle.putString("style", "registerNotice")
                bundle.putString("aboutType", "30")
                bundle.putString("orderId", orderId ?: throw NullPointerException())
                bundle.putString("apptId", guaHaoDetailBean.apptId ?: throw NullPointerException())

                // Both routes carry the same four values: the pushed NoticeFragment gets the
                // bundle, and SimpleActivity gets them as extras.
                if (null != listener) {
                    listener?.startNewPage(NoticeFragment.newInstance(bundle), bundle)
                } else {

                    mActivity.startActivity<SimpleActivity>("style" to "registerNotice", "aboutType" to "30"
                            , "orderId" to (orderId ?: throw NullPointerException()), "apptId" to (guaHaoDetailBean.apptId ?: throw NullPointerException()))
                }
            }
            clinicDetailBtn?.run {
                setOnClickListener {
                    // Opens the checklist screen with "next" set to "scan", unlike the confirm
                    // dialog below, which passes "commit".
                    mActivity.startActivity<ApplyChecksActivity>("orderId" to (orderId ?: throw NullPointerException()), "apptId" to (guaHaoDetailBean.apptId ?: throw NullPointerException()), "next" to "scan")
                }
            }
            state_img?.run {
                setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.banner))
            }
            state_tv?.text = resources.getString(R.string.RegisterCheckNo) + " "
            register_queue_num?.text = guaHaoDetailBean.queueNo
            state_tv?.text = resources.getString(R.string.RegisterCheckNo) + " "

        } else if (TextUtils.equals(guaHaoDetailBean.takeNoStatus, "1")) {
            state_img?.run {
                setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.message))
            }
            DialogHelper.showTwoButtonDialog(mActivity, "取号中，请稍候再选择项目，您也可以从订单页进入此页面查看详情！", resources.getString(R.string.OKK), true, null)
        } else if (TextUtils.equals(guaHaoDetailBean.takeNoStatus, "3")) {
            state_img?.run {
                setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.worry))
            }
            DialogHelper.showTwoButtonDialog(mActivity, "取号失败，请重新挂号", resources.getString(R.string.OKK), true, null)
            state_tv?.text = "取号失败,请稍后再试 "
        }
        /*region 扫码逻辑*/
        if ("3" == type && null != guaHaoDetail && TextUtils.equals(guaHaoDetail?.takeNoStatus, "2") && TextUtils.equals(guaHaoDetail?.haveOrder, "0")) {
            // Reached only for type "3" with takeNoStatus "2" and haveOrder "0". The confirm
            // button is shown, the checklist button is hidden, and the submit question is asked at
            // once instead of waiting for a click.
            confirmBtn?.run {
                visibility = View.VISIBLE
            }
            clinicDetailBtn?.run {
                visibility = View.GONE
            }
            DialogHelper.showConfirmDialog(mActivity, "是否立即提交检验检查开单申请？", resources.getString(R.string.OKK), resources.getString(R.string.Cancel), object : CommonDialogListener {
                override fun onCommonComplete(type: Int) {
                    // Only a callback value of 1 opens the page; this parameter shadows the
                    // fragment's own type field.
                    if (type == 1) {
                        val bundle = Bundle()
                        bundle.putString("style", "registerNotice")
                        bundle.putString("aboutType", "30")
                        bundle.putString("orderId", orderId ?: throw NullPointerException())
                        bundle.putString("apptId", guaHaoDetailBean.apptId ?: throw NullPointerException())
                        // Optional fields fall back to empty strings, unlike orderId and apptId,
                        // which throw when null.
                        bundle.putString("hospitalId", guaHaoDetailBean.hospitalId ?: "")
                        bundle.putString("cardNo", guaHaoDetailBean.cardNo ?: "")
                        bundle.putString("pName", guaHaoDetailBean.patName ?: "")
                        bundle.putString("unitsName", guaHaoDetailBean.clinicDep ?: "")
                        bundle.putString("next", "commit")
                        if (null != listener) {
                            listener?.startNewPage(NoticeFragment.newInstance(bundle), bundle)
                        } else {

                            mActivity.startActivity<SimpleActivity>("style" to "registerNotice", "aboutType" to "30"
                                    , "orderId" to (orderId ?: throw NullPointerException()), "apptId" to (guaHaoDetailBean.apptId ?: throw NullPointerException()), "hospitalId" to (guaHaoDetailBean.hospitalId ?: ""), "cardNo" to (guaHaoDetailBean.cardNo ?: ""), "pName" to (guaHaoDetailBean.patName ?: ""), "unitsName" to (guaHaoDetailBean.clinicDep ?: ""), "next" to "commit")
                        }
                    }


                }
            })
        } else if ("3" == type && null != guaHaoDetail && TextUtils.equals(guaHaoDetail?.haveOrder, "1")) {
            // haveOrder "1" on the confirm view hides both buttons, as does every remaining case
            // below.
            clinicDetailBtn?.run {
                visibility = View.GONE
            }
            confirmBtn?.run {
                visibility = View.GONE
            }
        } else {
            clinicDetailBtn?.run {
                visibility = View.GONE
            }
            confirmBtn?.run {
                visibility = View.GONE
            }
        }
        /*endregion*/

    }

    /**
     * Fills CardV2 for the online view (type "1"), with the doctor name in register_doc_name and
     * date plus range label in register_time. Only takeNoStatus "2" shows the queue number and
     * requests the checklist; "3" and "1" set only a status image and text.
     */
    @SuppressLint("SetTextI18n")
    fun showOnlineDetail(guaHaoDetailBean: GuaHaoDetailBean) {

        CardV2?.run {
            visibility = View.VISIBLE
        }
        register_patient_name?.text = guaHaoDetailBean.patName

        register_doc_name?.text = guaHaoDetailBean.doctorName

        register_department?.text = guaHaoDetailBean.clinicDep

        if (!TextUtils.isEmpty(guaHaoDetailBean.clinicTime)) {
            register_beizu_line?.visibility = View.VISIBLE
            register_beizu_tip?.visibility = View.VISIBLE
            register_beizu?.visibility = View.VISIBLE
            register_beizu_tip?.text = "备注"
            register_beizu?.text = guaHaoDetailBean.clinicTime
            register_time_2_tip?.visibility = View.GONE
            register_time_2?.visibility = View.GONE
            register_time_2_line?.visibility = View.GONE
        } else {
            register_time_2_tip?.visibility = View.GONE
            register_time_2?.visibility = View.GONE
            register_time_2_line?.visibility = View.GONE
        }
        register_time?.run {
            val clinicDate = guaHaoDetailBean.clinicDate
            val clinicRange = guaHaoDetailBean.clinicRange
            text = clinicDate + " (" + formatClinicRange(clinicRange) + ")"
        }

        register_addr?.text = guaHaoDetailBean.clinucAddr

        if (TextUtils.equals(guaHaoDetailBean.takeNoStatus, "2")) {
            state_tv?.text = resources.getString(R.string.RegisterCheck) + " "
            state_img?.run {
                setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.banner))
            }
            register_queue_num_lin?.visibility = View.VISIBLE
            register_queue_num_tip?.visibility = View.VISIBLE
            register_queue_num?.visibility = View.VISIBLE
            register_queue_num?.text = guaHaoDetailBean.queueNo
            // Keys the request by login token and this detail's id; the refresh button sends the
            // same request with the cached detail's id.
            presenter?.requestChecklist(mutableMapOf("token" to CommonUtils.getLoginToken(), "id" to guaHaoDetailBean.id))
        } else if (TextUtils.equals(guaHaoDetailBean.takeNoStatus, "3")) {
            state_img?.run {
                setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.worry))
            }
            state_tv?.text = "取号失败"
        } else if (TextUtils.equals(guaHaoDetailBean.takeNoStatus, "1")) {
            state_img?.run {
                setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.message))
            }
            state_tv?.text = "取号中,请稍后再试"
        }
    }

    /**
     * A non-empty list hides the confirm button and lists hierarchical names one per line,
     * skipping items whose hierarchical is null. For example, names A and B become "A\nB" once the
     * last newline is cut. An empty list shows the confirm button instead.
     */
    override fun showConvenienceItems(items: List<ConvenienceItemOrderBean>) {
        if (items.isNotEmpty()) {
            confirmBtn?.visibility = View.GONE
            val stringBuffer = StringBuffer()
            for (item in items) {
                if (null != item.hierarchical) {
                    stringBuffer.append(item.hierarchical?.name)
                    stringBuffer.append("\n")
                }
            }
            if (stringBuffer.isNotEmpty()) {
                // Cuts the trailing newline. The guard covers a list where every item is skipped,
                // since setLength would otherwise get -1.
                stringBuffer.setLength(stringBuffer.length - "\n".length)
            }
            register_convenience?.text = stringBuffer.toString()
            register_convenience_tip?.text = "便民门诊申请项目"
            register_convenience_line?.visibility = View.VISIBLE
            register_convenience_tip?.visibility = View.VISIBLE
            register_convenience?.visibility = View.VISIBLE
        } else {
            confirmBtn?.visibility = View.VISIBLE
        }
    }

    override fun showNotice(msg: String) {
        // Ignores msg. The confirm button is shown only when the cached detail has haveOrder "0"
        // and stays hidden while no detail is loaded.
        if (null != guaHaoDetail && TextUtils.equals(guaHaoDetail?.haveOrder, "0")) {
            confirmBtn?.visibility = View.VISIBLE
        } else {
            confirmBtn?.visibility = View.GONE
        }

    }

    override fun setPresenter(presenter: GuaHaoDetailPresenter?) {
        // A null presenter is ignored. Only types "1", "3" and "-1" start a request; "2", "4", "5"
        // and "6" keep the page as initWeight drew it.
        if (null != presenter) {
            this.presenter = presenter as GuaHaoDetailPresenter2
            when (type) {
                "1", "3" -> {
                    this.presenter?.requestGuaHaoDetail(orderId ?: throw NullPointerException())
                }
                "-1" -> {
                    this.presenter?.requestOrderDetail(orderId ?: throw NullPointerException())
                }
            }
        }
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        // Below API 23 this overload also sets the listener, with the same cast and the same
        // ClassCastException when the host lacks the interface.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            listener = activity as FragmentChangeLisener
        }
    }

    override fun initWeight(view: View) {
        // The status bar is set up before any view or argument is touched.
        StatusBarUtils.initStatusBar(mActivity)
        setStatusBarHeight(StatusBarUtils.getStatusBarHeight(mActivity))
        back_img?.run {
            visibility = View.VISIBLE
        }
        back_img?.run {
            setOnClickListener {
                // With a host listener, back is delegated with an empty bundle; otherwise the
                // activity finishes with its exit transition.
                if (null != listener) {
                    listener?.backLastPageWithBund(Bundle())
                } else {
                    mActivity.finishAfterTransition()
                }
            }
        }
        // Arguments are read before the type switch below, so the layout matches the passed type.
        if (null != arguments) {
            type = arguments?.getString("type", "-1")
            orderId = arguments?.getString("orderId")
        } else {
            ToastUtil.showBottomShort(resources.getString(R.string.argument_error))
        }

        waiteRefresh?.run {
            text = "刷新"
        }
        waiteRefresh?.run {
            setOnClickListener(object : ForbidClickListener() {
                // Needs a loaded detail, since a null guaHaoDetail throws NullPointerException.
                // The button is disabled and the countdown started, and showPageState then shows
                // the count.
                override fun forbidClick(view: View?) {
                    presenter?.run {
                        requestChecklist(mutableMapOf("token" to CommonUtils.getLoginToken(), "id" to (guaHaoDetail?.id ?: throw NullPointerException())))
                    }
                    waiteRefresh?.isEnabled = false
                    waiteRefresh?.setBackgroundResource(R.drawable.qianse)
                    presenter?.startCountDownTimer()
                }

            })
        }
        // "-1" shares the online layout with "1"; showDataString changes the title only when it
        // switches to "3".
        when (type) {
            "-1", "1" -> {
                tv_title?.run {
                    text = resources.getString(R.string.RegisterOnLineTitle)
                }
                CardV3?.run {
                    visibility = View.VISIBLE
                }
                confirmBtn?.run {
                    visibility = View.GONE
                }

                tips?.text = resources.getString(R.string.RegisterOnLineTip)
                tip1?.text = resources.getString(R.string.RegisterOnLineTip1)
            }
            "2" -> {
                // Type "2" only sets the title and keeps the other views as the layout defines
                // them.
                tv_title?.run {
                    text = resources.getString(R.string.AppointmentTab1)

                }
            }
            "3" -> {
                // The confirm view starts with the button hidden; showGuaHaoDetail2 relabels it
                // and its scan block may show it.
                tv_title?.text = resources.getString(R.string.RegisterDetailTitle)
                CardV3?.run {
                    visibility = View.GONE
                }
                confirmBtn?.run {
                    visibility = View.GONE
                }

                confirmBtn?.run {
                    text = resources.getString(R.string.Invoice_SuccessBack)

                }

            }
            "4" -> {
                // Types "4", "5" and "6" hide both cards and the confirm button and show the same
                // status image. "5" and "6" also set the status text, and none of them starts a
                // request in setPresenter.
                tv_title?.run {
                    text = resources.getString(R.string.RegisterConfirmActi)
                }
                state_img?.run {
                    setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.jiuzhenzhong))
                }
                CardV3?.run {
                    visibility = View.GONE
                }
                CardV2?.run {
                    visibility = View.GONE
                }
                confirmBtn?.run {
                    visibility = View.GONE
                }
            }
            "5" -> {
                tv_title?.run {
                    text = resources.getString(R.string.MedicalPreFaeList)
                }
                state_img?.run {
                    setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.jiuzhenzhong))
                }
                CardV3?.run {
                    visibility = View.GONE
                }
                CardV2?.run {
                    visibility = View.GONE
                }

                confirmBtn?.run {
                    visibility = View.GONE
                }

                state_tv?.text = resources.getString(R.string.RegisterCheckNo)
            }
            "6" -> {
                tv_title?.run {
                    text = resources.getString(R.string.ClinicStateTitle)
                }
                state_img?.run {
                    setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.jiuzhenzhong))
                }
                CardV3?.run {
                    visibility = View.GONE
                }
                CardV2?.run {
                    visibility = View.GONE
                }

                confirmBtn?.run {
                    visibility = View.GONE
                }

                state_tv?.text = resources.getString(R.string.RegisterCheckNo)
            }
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
