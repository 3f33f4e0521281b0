/*
 * Shows one registration's application record: the patient, department and date, a three-step
 * review timeline, and optional check and verify item sections. initWeight reads orderId and
 * medicareNo from the arguments and builds both adapters. onStart builds a fresh
 * RegistrationPresenter, whose setPresenter call stores it and requests the detail for orderId.
 * The detail arrives in showGuaHaoDetail, which fills the timeline and, when the record has
 * orders, asks the presenter to load them; items reaching showConvenienceItems are split by type
 * into the two sections. The stored detail also feeds the modify dialog, and the presenter is
 * stopped on each restart and on destroy.
 */
package app.apply.examine

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.clinic.mvp.GuaHaoOrderPresenter
import app.clinic.mvp.GuaHaoOrderView
import app.clinic.mvp.RegistrationPresenter
import app.ui.adapter.ConvenienceOrderAdapter2
import app.util.CommonUtils
import app.util.DialogHelper as DialogUtils
import app.util.StatusBarUtils
import app.widget.decoration.DividerItemDecoration

import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.activitys.home.SimpleActivity
import com.dalveren.hxhapp.base.BaseFragment
import com.dalveren.hxhapp.bean.ConvenienceItemOrderBean
import com.dalveren.hxhapp.bean.GuaHaoDetailBean
import com.dalveren.hxhapp.interf.CommonDialogListener
import com.dalveren.hxhapp.interf.FragmentChangeLisener
import com.dalveren.hxhapp.interf.OnItemClicks

import kotlinx.android.synthetic.main.fragment_apply_detail.*

import org.jetbrains.anko.startActivity

/**
 * The host activity must implement FragmentChangeLisener, since the onAttach overloads cast to it
 * without a check.
 */
class ApplyDetailFragment : BaseFragment(), GuaHaoOrderView {

    /**
     * Both adapters are created once in initWeight and reused each time a section is rebuilt;
     * until then they are null and a section shows no rows.
     */
    private var checkAdapter: ConvenienceOrderAdapter2? = null
    private var verifyAdapter: ConvenienceOrderAdapter2? = null

    private var listener: FragmentChangeLisener? = null
    /**
     * Set only through setPresenter, and replaced with a new instance on every onStart.
     */
    private var presenter: RegistrationPresenter? = null

    /**
     * Kept so the modify dialog can pass its orderId and apptId; null until the first detail
     * arrives.
     */
    private var detail: GuaHaoDetailBean? = null
    /**
     * Empty when no bundle or no "orderId" key is given, and is still sent to loadDetail and
     * loadOrders as it stands.
     */
    private var orderId = ""
    private var medicareNo = ""

    override fun getLayoutId(): Int {
        return R.layout.fragment_apply_detail
    }

    override fun initViews(view: View?) {
    }

    override fun showOrderNotice(msg: String) {
    }

    override fun showOrderError(msg: String) {
    }

    override fun showGuaHaoDetail(detail: GuaHaoDetailBean) {
        this.detail = detail
        bindDetail(detail)
    }

    @SuppressLint("SetTextI18n")
    private fun bindDetail(detail: GuaHaoDetailBean) {
        // The card number comes from the arguments, not from the detail.
        cardNo.text = medicareNo
        // Only the exact string "1" loads orders; any other value, including null, hides both the
        // item area and the second card.
        if (detail.haveOrder == "1"){
            presenter?.loadOrders(orderId)
        } else {
            itemDetail?.visibility = View.GONE
            CardV2?.visibility = View.GONE
        }

        paName?.text = detail.patName
        office?.text = detail.clinicDep
        date?.text = detail.createDate

        // The first two steps are always drawn dark; only the third step changes with the review
        // state below.
        img1?.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.icon_home_black))
        img2?.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.icon_home_black))
        linev1?.setBackgroundColor(
            ContextCompat.getColor(mActivity, R.color.app_color_hight_grade_txt))
        linev21?.setBackgroundColor(
            ContextCompat.getColor(mActivity, R.color.app_color_hight_grade_txt))
        linev2?.setBackgroundColor(
            ContextCompat.getColor(mActivity, R.color.app_color_hight_grade_txt))
        tv1?.text = "申请成功"
        tv2?.text = "审核中"
        // Hidden first so a reason from an earlier detail does not stay on screen when the state
        // is not "2".
        reviewReason?.visibility = View.GONE
        // The review state drives step three: "0" and unknown values give it the white icon and
        // page-background line, while "1" and "2" draw it dark like the earlier steps. For
        // example, review "2" with a non-empty reason shows the failure text, reveals reviewReason
        // and offers modify only on the clinic day.
        when (detail.review) {
            "0" -> {
                img3?.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.icon_home_white))
                linev3?.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.color_page_bg))
                tv3?.text = "审核通过"
                // the modify button is only offered on the clinic day
                if (TextUtils.equals(detail.clinicDate, CommonUtils.getCurrentTime("yyyy-MM-dd"))) {
                    modifyBtn?.visibility = View.VISIBLE
                } else {
                    modifyBtn?.visibility = View.GONE
                }
            }
            "1" -> {
                //审核通过
                img3?.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.icon_home_black))
                linev3?.setBackgroundColor(
                    ContextCompat.getColor(mActivity, R.color.app_color_hight_grade_txt))
                tv3?.text = "审核通过"
                modifyBtn?.visibility = View.GONE
            }
            "2" -> {
                //审核失败
                img3?.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.icon_home_black))
                linev3?.setBackgroundColor(
                    ContextCompat.getColor(mActivity, R.color.app_color_hight_grade_txt))
                tv3?.text = "审核失败"
                // Plain string equality, so clinicDate must be formatted exactly as yyyy-MM-dd; a
                // value that also carries a time part never matches and the button stays hidden.
                if (TextUtils.equals(detail.clinicDate, CommonUtils.getCurrentTime("yyyy-MM-dd"))) {
                    modifyBtn?.visibility = View.VISIBLE
                } else {
                    modifyBtn?.visibility = View.GONE
                }
                // A null or empty reason leaves reviewReason hidden from the reset above.
                if (!TextUtils.isEmpty(detail.reason)) {
                    reviewReason?.visibility = View.VISIBLE
                    reviewReason?.text = detail.reason
                }
            }
            else -> {
                img3?.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.icon_home_white))
                linev3?.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.color_page_bg))
                tv3?.text = "审核通过"
                modifyBtn?.visibility = View.GONE
            }
        }
    }

    private fun addCheckItems(find: List<ConvenienceItemOrderBean>) {
        // The check section clears the container. showConvenienceItems adds it before the
        // verify section so that the verify section is appended below it rather than wiped.
        itemContent.removeAllViews()
        // Inflated with a null parent, so the row gets its layout params when added to
        // itemContent.
        val view = LayoutInflater.from(mActivity).inflate(R.layout.item_appoint_hospital_order, null, false)
        val liveTitle = view.findViewById<TextView>(R.id.offTitle)
        val itemMore = view.findViewById<TextView>(R.id.countTv)
        val line = view.findViewById<View>(R.id.line2)
        val liveRecycle = view.findViewById<RecyclerView>(R.id.recycleView)

        liveTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
        // The padding values are pixels, not dp.
        liveTitle.setPadding(5, 0, 0, 0)

        itemMore.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
        // The counter shows the section's item count, for example 3 for three type "1" items; its
        // compound drawables are removed first.
        itemMore.text = find.size.toString()
        itemMore.visibility = View.VISIBLE
        line.visibility = View.VISIBLE

        liveTitle.text = "检查"
        liveRecycle.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.color_bg_gradient_3))
        val divider =
            DividerItemDecoration(ContextCompat.getColor(mActivity, R.color.color_item_divider), 5, 0, 0)
        divider.setShowFirstDivider(false)
        divider.setShowLastDivider(false)

        liveRecycle.addItemDecoration(divider)
        liveRecycle.layoutManager = LinearLayoutManager(mActivity)

        liveRecycle.adapter = checkAdapter
        // A new list copied from the argument is handed over, so later changes to the caller's
        // list do not reach the adapter.
        checkAdapter?.setmData(find.toMutableList())
        itemContent.addView(view)
    }

    /**
     * Uses the same row layout as the check section but never clears itemContent, so it appends
     * below whatever is already there.
     */
    private fun addVerifyItems(test: List<ConvenienceItemOrderBean>) {
        val view = LayoutInflater.from(mActivity).inflate(R.layout.item_appoint_hospital_order, null, false)
        val liveTitle = view.findViewById<TextView>(R.id.offTitle)
        val liveRecycle = view.findViewById<RecyclerView>(R.id.recycleView)
        val itemMore = view.findViewById<TextView>(R.id.countTv)
        val line = view.findViewById<View>(R.id.line2)

        liveTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
        liveTitle.setPadding(5, 0, 0, 0)

        itemMore.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
        itemMore.text = test.size.toString()
        liveTitle.text = "检验"
        itemMore.visibility = View.VISIBLE
        line.visibility = View.VISIBLE

        liveRecycle.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.color_bg_gradient_3))
        val divider =
            DividerItemDecoration(ContextCompat.getColor(mActivity, R.color.color_item_divider), 5, 0, 0)
        divider.setShowFirstDivider(false)
        divider.setShowLastDivider(false)
        liveRecycle.addItemDecoration(divider)
        liveRecycle.layoutManager = LinearLayoutManager(mActivity)
        liveRecycle.adapter = verifyAdapter
        verifyAdapter?.setmData(test.toMutableList())

        itemContent.addView(view)
    }

    /**
     * Items with type "1" go to the check section and type "0" to the verify section; other types
     * are dropped. Example: types "1", "0", "2", "1" give a check section counting 2 followed by a
     * verify section counting 1. An empty list changes nothing, leaving earlier sections on
     * screen.
     */
    override fun showConvenienceItems(list: List<ConvenienceItemOrderBean>) {
        val tempCheckItems = mutableListOf<ConvenienceItemOrderBean>()
        val tempVerifyItems = mutableListOf<ConvenienceItemOrderBean>()
        if (list.isNotEmpty()) {
            list.forEach {
                if (it.type == "1") {
                    tempCheckItems.add(it)
                } else if (it.type == "0") {
                    tempVerifyItems.add(it)
                }
            }
            // When the list holds only other types, neither branch runs and the old sections stay.
            if (tempCheckItems.isNotEmpty()) {
               addCheckItems(tempCheckItems)
            } else if (tempVerifyItems.isNotEmpty()) {
                // With no check items the container still has to be cleared here, since
                // addVerifyItems only appends.
                itemContent.removeAllViews()
            }
            if (tempVerifyItems.isNotEmpty()) {
                addVerifyItems(tempVerifyItems)
            }
        }
    }


    /**
     * Must run before the presenter delivers items, because the sections use the adapters built
     * here.
     */
    override fun initWeight(view: View) {
        StatusBarUtils.setTranslucentStatus(mActivity)
        setStatusBarHeight(StatusBarUtils.getStatusBarHeight(mActivity))
        tv_title?.text = "申请记录详情"
        back_img?.visibility = View.VISIBLE
        back_img?.setOnClickListener {
            // Without a listener the back button finishes the activity instead of asking the host
            // to go back.
            if (listener != null) {
                listener?.backLastPage()
            } else {
                mActivity.finishAfterTransition()
            }
        }
        // A null bundle leaves orderId and medicareNo empty.
        if (arguments != null) {
            orderId = arguments?.getString("orderId", "") ?: ""
            arguments?.getString("appId", "")
            arguments?.let {
                medicareNo = it.getString("medicareNo", "") ?: ""
            }
        }
        // The item click handlers do nothing; the last argument is true only when an orderId was
        // supplied.
        checkAdapter = ConvenienceOrderAdapter2(mActivity, mutableListOf(), object :
            OnItemClicks<ConvenienceItemOrderBean> {
            override fun invoke(item: ConvenienceItemOrderBean, i: Int) {

            }
        }, !TextUtils.isEmpty(orderId))
        verifyAdapter = ConvenienceOrderAdapter2(mActivity, mutableListOf(), object :
            OnItemClicks<ConvenienceItemOrderBean> {
            override fun invoke(item: ConvenienceItemOrderBean, i: Int) {

            }
        }, !TextUtils.isEmpty(orderId))
        // The dialog asks for confirmation before starting a new application that replaces the
        // existing one.
        modifyBtn?.setOnClickListener {
            DialogUtils.showHtmlTwoButtonDialog(mActivity, "您已提交开单申请，是否覆盖之前申请？",
                resources.getString(R.string.cancel), resources.getString(R.string.txt_right_confirm), true,
                object : CommonDialogListener {
                    override fun onCommonComplete(i: Int) {
                        // Only callback value 2 opens SimpleActivity with style "ApplyItems" and
                        // the stored detail's orderId and apptId; any other value does nothing
                        // here.
                        if (i == 2) {
                            mActivity.startActivity<SimpleActivity>(
                                "style" to "ApplyItems",
                                "orderId" to detail?.orderId!!,
                                "apptId" to detail?.apptId!!
                            )
                        }
                    }
                }).showFragment()
        }
    }

    /**
     * Receives the new presenter; null is ignored, and any presenter that is not a
     * RegistrationPresenter fails the cast.
     */
    override fun setPresenter(presenter: GuaHaoOrderPresenter?) {
        if (presenter != null) {
            this.presenter = presenter as RegistrationPresenter
            // orderId must already be read from the arguments by this point, or the detail is
            // requested for an empty id.
            this.presenter!!.loadDetail(orderId)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Runs on every API level; the cast throws if the host does not implement the interface.
        listener = context as FragmentChangeLisener
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        // Below API 23 the listener is also taken from this overload.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            listener = activity as FragmentChangeLisener
        }
    }

    /**
     * The old presenter is stopped before its replacement is built, each time the fragment starts
     * again.
     */
    override fun onStart() {
        super.onStart()
        // the presenter hands itself back through setPresenter
        presenter?.stop()
        RegistrationPresenter(mActivity, this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        // The presenter is stopped before the base class tears the fragment down.
        presenter?.stop()
        super.onDestroy()
    }

    companion object {
        /**
         * The bundle becomes the arguments as given; null is allowed and leaves orderId and
         * medicareNo at their empty defaults.
         */
        fun newInstance(bundle: Bundle?): ApplyDetailFragment {
            return ApplyDetailFragment().apply {
                arguments = bundle
            }
        }
    }
}
