/*
 * Shows a visit history screen built from three stacked sections (inquiry records, inpatient
 * records and test reports), each inflated from the same layout and added to contentLay. Loading
 * is chained: once a presenter arrives through setPresenter and a login token exists, the consult
 * list is requested. Each show or error callback then renders its section and requests the next
 * list, so the sections always appear in that order. Only the inquiry step clears contentLay. Item
 * clicks open detail pages through the host's FragmentChangeLisener or, when none is set, by
 * starting SimpleActivity with a style extra naming the page.
 */
package app.agora

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.consult2.RecordPresenter
import app.consult2.RecordPresenterImpl
import app.consult2.RecordView
import app.inpatient.admission.InpatientRecordFragment
import app.medicalcard.report.ReportDetailFragment
import app.ui.adapter.AdmissionCarAdapter2
import app.ui.adapter.ReportAdapter2
import app.ui.adapter.ZxInfoAdapter
import app.util.CommonUtils
import app.util.StatusBarUtils
import app.util.ToastUtil
import app.widget.decoration.DividerItemDecoration
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.activitys.home.SimpleActivity
import com.dalveren.hxhapp.activitys.splash.LoginActivity
import com.dalveren.hxhapp.base.BaseFragment
import com.dalveren.hxhapp.bean.AdmissionCarItem
import com.dalveren.hxhapp.bean.ReportBean
import com.dalveren.hxhapp.bean.ZxInfoFromPatientBean
import com.dalveren.hxhapp.interf.FragmentChangeLisener
import com.dalveren.hxhapp.interf.OnItemClicks
import kotlinx.android.synthetic.main.fragment_record_list.*
import org.jetbrains.anko.startActivity

class RecordListFragment : BaseFragment(), RecordView {

    /**
     * Host navigation callback set in onAttach; while it is null, item clicks fall back to
     * starting SimpleActivity.
     */
    private var listener: FragmentChangeLisener? = null
    /**
     * The adapters are built once in initAdapters with empty lists and reused each time their
     * section is rendered.
     */
    private var inquiryAdapter: ZxInfoAdapter? = null
    private var admissionAdapter: AdmissionCarAdapter2? = null
    private var reportAdapter: ReportAdapter2? = null
    /**
     * Filled only by setPresenter; until then the safe calls that chain the next request in the
     * show callbacks do nothing.
     */
    private var presenter: RecordPresenterImpl? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_record_list
    }

    override fun initViews(parentView: View?) {

    }

    /**
     * Setup runs in order: the adapters must exist before any presenter callback renders a
     * section, so the presenter is created last.
     */
    override fun initWeight(mContentView: View) {
        StatusBarUtils.setTranslucentStatus(mActivity)
        setStatusBarHeight(StatusBarUtils.getStatusBarHeight(mActivity))
        initTitleBar()
        initAdapters()
        // The new presenter is not stored here; the presenter field is set only when setPresenter
        // is called with it.
        RecordPresenterImpl(mActivity, this)
    }

    private fun initTitleBar() {
        tv_title?.setText(resources.getString(R.string.visit_record))
        back_img?.visibility = View.VISIBLE
        // Back goes to the previous page through the host if there is one, otherwise it ends the
        // activity with its exit transition.
        back_img?.setOnClickListener {
            if (listener != null) {
                listener?.backLastPage()
            } else {
                mActivity.finishAfterTransition()
            }
        }
    }

    private fun initAdapters() {
        // Both branches build the same extras; the host path opens ConsultInfoFragment, and the
        // fallback opens SimpleActivity styled inquiryInfoDetail with those extras.
        inquiryAdapter = ZxInfoAdapter(mActivity, mutableListOf(), object : OnItemClicks<ZxInfoFromPatientBean> {
            override fun invoke(item: ZxInfoFromPatientBean, position: Int) {
                if (listener != null) {
                    val bundle = Bundle()
                    // The order id goes under id, with idType naming it as an order id, isCreate
                    // false, module taken from zxType and nextType Chat.
                    bundle.putString("id", item.orderId)
                    bundle.putString("idType", "orderId")
                    bundle.putBoolean("isCreate", false)
                    bundle.putString("module", item.zxType)
                    bundle.putString("nextType", "Chat")
                    listener?.startNewPage(ConsultInfoFragment.newInstance(bundle), bundle)
                } else {
                    val bundle = Bundle()
                    bundle.putString("id", item.orderId)
                    bundle.putString("idType", "orderId")
                    bundle.putBoolean("isCreate", false)
                    bundle.putString("module", item.zxType)
                    bundle.putString("nextType", "Chat")
                    var intent = Intent(mActivity, SimpleActivity::class.java)
                    intent.putExtra("style", "inquiryInfoDetail")
                    intent.putExtras(bundle)
                    mActivity.startActivity(intent)
                }

            }
        })
        // Admission clicks pass the whole item as a Parcelable plus inpatientType hospital, either
        // to InpatientRecordFragment or to SimpleActivity styled InpatientDetailInfo.
        admissionAdapter = AdmissionCarAdapter2(mActivity, mutableListOf(), object : OnItemClicks<AdmissionCarItem> {
            override fun invoke(item: AdmissionCarItem, position: Int) {
                val bundle = Bundle()
                bundle.putString("inpatientType", "hospital")
                bundle.putParcelable("AdmissionCarItem",item)
                if(listener!=null){
                    listener?.startNewPage(InpatientRecordFragment.newInstance(bundle), bundle)
                }else{
                    // Anko's startActivity turns each pair into an Intent extra on the
                    // SimpleActivity intent.
                    mActivity.startActivity<SimpleActivity>( "style" to "InpatientDetailInfo",
                        "inpatientType" to "hospital",  "AdmissionCarItem" to item)
                }
            }
        });
        // Report clicks map checkReportDetailId to the barcode key and also pass hospitalId, ic
        // and analyzeReportId.
        reportAdapter = ReportAdapter2(mActivity, mutableListOf(), object : OnItemClicks<ReportBean> {
            override fun invoke(report: ReportBean, position: Int) {
                val bundle = Bundle()
                bundle.putString("barcode",report.checkReportDetailId)
                bundle.putString("hospitalId",report.hospitalId)
                bundle.putString("ic",report.ic)
                bundle.putString("analyzeReportId",report.analyzeReportId)
                if(listener!=null){
                    listener?.startNewPage(ReportDetailFragment.newInstance(bundle),bundle)
                }else{
                    // The activity path also passes brid as an empty string, which the fragment
                    // bundle does not include.
                    mActivity.startActivity<SimpleActivity>( "style" to "reportDetail",
                        "barcode" to report.checkReportDetailId,
                        "hospitalId" to report.hospitalId,
                        "ic" to report.ic, "brid" to "",
                        "analyzeReportId" to report.analyzeReportId)
                }
            }
        })
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host context must implement FragmentChangeLisener; otherwise this cast throws
        // ClassCastException.
        listener = context as FragmentChangeLisener
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        // This Activity overload assigns the listener only below API 23 (M), with the same cast
        // requirement.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            listener = activity as FragmentChangeLisener
        }

    }
    override fun setPresenter(presenter: RecordPresenter?) {
        if (presenter != null) {
            // The presenter is cast to the concrete class, so any other RecordPresenter
            // implementation throws here.
            this.presenter = presenter as RecordPresenterImpl
            // Without a token nothing is requested and no section callbacks follow; a toast and a
            // tappable login prompt asking the user to log in first are shown instead.
            if (!TextUtils.isEmpty(CommonUtils.getLoginToken())) {
                this.presenter?.getConsultList(CommonUtils.getLoginToken(), 1)
            } else {
                ToastUtil.showBottomShort("请先登录")
                showLoginPrompt("请先登录")
            }
        }

    }

    /**
     * Adds a prompt view whose image opens LoginActivity when tapped; contentLay is not cleared
     * first.
     */
    private fun showLoginPrompt(msg: String) {
        val inflater = LayoutInflater.from(mActivity)
        val mView = inflater.inflate(R.layout.layout_record_empty_info, null)
        val mTipTV = mView?.findViewById<TextView>(R.id.tv_empty_view)
        val mTipImg = mView?.findViewById<ImageView>(R.id.img_empty_view)
        mTipTV?.setText(msg)
        mTipImg?.setOnClickListener {
            mActivity.startActivity<LoginActivity>()
        }
        contentLay?.addView(mView)
    }

    /**
     * Success and failure both render the inquiry section and then request page 1 of visit
     * records, so a consult error does not stop the chain.
     */
    override fun showConsultList(list: List<ZxInfoFromPatientBean>) {
        showInquiries(list)
        presenter?.getVisitRecords(CommonUtils.getLoginToken(), 1)
    }

    override fun showConsultError(msg: String) {
        // The error message is dropped, and the null list renders the empty state.
        showInquiries(null)
        presenter?.getVisitRecords(CommonUtils.getLoginToken(), 1)
    }

    /**
     * Renders the first section after clearing contentLay: a horizontal list with 30-unit white
     * dividers, or the empty-state block with its no-records and go-consult texts.
     */
    private fun showInquiries(list: List<ZxInfoFromPatientBean>?) {
        contentLay?.removeAllViews()
        val inflater = LayoutInflater.from(mActivity)
        val mView = inflater.inflate(R.layout.record_empty_info, null)
        val mTitleTV = mView?.findViewById<TextView>(R.id.title_tv)
        val mTipTV = mView?.findViewById<TextView>(R.id.empty_info_titleTV)
        val mList = mView?.findViewById<RecyclerView>(R.id.public_recyclerView)
        val mTipLay = mView?.findViewById<ConstraintLayout>(R.id.noDataLay)
        val mDetailTV = mView?.findViewById<TextView>(R.id.descriptv)
        mTitleTV?.setText("问诊记录")
        // A null list and an empty list both take the empty-state branch.
        if (list != null && !list.isEmpty()) {
            mList?.visibility = View.VISIBLE
            mTipLay?.visibility = View.GONE
            val itemDecoration = DividerItemDecoration(ContextCompat.getColor(mActivity, R.color.colorWhite), 30, 0, 0)
            itemDecoration.setShowFirstDivider(false)
            itemDecoration.setShowLastDivider(false)
            mList?.addItemDecoration(itemDecoration)
            mList?.visibility = View.VISIBLE
            mList?.layoutManager = LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false)
            mList?.adapter = inquiryAdapter
            // toMutableList copies the list into a new mutable list for the adapter; the !! cannot
            // fail because list was checked non-null above.
            inquiryAdapter?.setmData(list?.toMutableList()!!)
        } else {
            mList?.visibility = View.GONE
            mTipLay?.visibility = View.VISIBLE
            mTipTV?.setText("暂无问诊记录")
            mDetailTV?.setText("前去问诊")
        }
        contentLay?.addView(mView)

    }


    /**
     * Renders the inpatient section, then requests page 1 of reports with three empty strings;
     * this is the last request in the chain.
     */
    override fun showVisitRecords(list: List<AdmissionCarItem>?) {
        showAdmissions(list, "")
        presenter?.getReportList("", "", "", 1)
    }

    override fun showVisitError(msg: String) {
        // The error text replaces the default message in the inpatient empty state.
        showAdmissions(null, msg)
        presenter?.getReportList("", "", "", 1)
    }

    /**
     * Appends the inpatient section below the inquiry one: a vertical list with 15-unit dividers,
     * or an empty state that shows msg when it is non-empty (else the default text) and hides the
     * detail line.
     */
    private fun showAdmissions(list: List<AdmissionCarItem>?, msg: String?) {
        val inflater = LayoutInflater.from(mActivity)
        val mView = inflater.inflate(R.layout.record_empty_info, null)
        val mTitleTV = mView?.findViewById<TextView>(R.id.title_tv)
        val mTipTV = mView?.findViewById<TextView>(R.id.empty_info_titleTV)
        val mList = mView?.findViewById<RecyclerView>(R.id.public_recyclerView)
        val mTipLay = mView?.findViewById<ConstraintLayout>(R.id.noDataLay)
        val mDetailTV = mView?.findViewById<TextView>(R.id.descriptv)
        mTitleTV?.setText("住院记录")
        if (list != null && !list.isEmpty()) {
            mList?.visibility = View.VISIBLE
            mTipLay?.visibility = View.GONE
            val itemDecoration = DividerItemDecoration(ContextCompat.getColor(mActivity, R.color.colorWhite), 15, 0, 0)
            itemDecoration.setShowFirstDivider(false)
            itemDecoration.setShowLastDivider(false)
            mList?.addItemDecoration(itemDecoration)
            mList?.visibility = View.VISIBLE
            mList?.layoutManager = LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false)
            mList?.adapter = admissionAdapter
            admissionAdapter?.setmData(list!!)
        } else {
            mList?.visibility = View.GONE
            mTipLay?.visibility = View.VISIBLE
            if (!TextUtils.isEmpty(msg)) {
                mTipTV?.setText(msg)
            } else {
                mTipTV?.setText("暂无住院记录")
            }
            mDetailTV?.visibility = View.GONE
        }
        contentLay?.addView(mView)
    }

    /**
     * The report error message is discarded, and the empty state shows its fixed default text.
     */
    override fun showReportError(msg: String) {
        showReports(null)
    }

    override fun showReportList(list: List<ReportBean>?) {
        showReports(list)
    }

    /**
     * Appends the last section; with no data it hides the detail line and shows the fixed
     * no-report text.
     */
    private fun showReports(list: List<ReportBean>?) {
        val inflater = LayoutInflater.from(mActivity)
        val mView = inflater.inflate(R.layout.record_empty_info, null)
        val mTitleTV = mView?.findViewById<TextView>(R.id.title_tv)
        val mTipTV = mView?.findViewById<TextView>(R.id.empty_info_titleTV)
        val mList = mView?.findViewById<RecyclerView>(R.id.public_recyclerView)
        val mTipLay = mView?.findViewById<ConstraintLayout>(R.id.noDataLay)
        val mDetailTV = mView?.findViewById<TextView>(R.id.descriptv)
        mTitleTV?.setText("检验/检查报告")
        if (list != null && !list.isEmpty()) {
            mList?.visibility = View.VISIBLE
            mTipLay?.visibility = View.GONE
            val itemDecoration = DividerItemDecoration(ContextCompat.getColor(mActivity, R.color.colorWhite), 15, 0, 0)
            itemDecoration.setShowFirstDivider(false)
            itemDecoration.setShowLastDivider(false)
            mList?.addItemDecoration(itemDecoration)
            mList?.visibility = View.VISIBLE
            mList?.layoutManager = LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false)
            mList?.adapter = reportAdapter
            reportAdapter?.setmData(list)
        } else {
            mList?.visibility = View.GONE
            mDetailTV?.visibility = View.GONE
            mTipLay?.visibility = View.VISIBLE
            mTipTV?.setText("暂无检验报告")
        }
        contentLay?.addView(mView)

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * Attaches the given bundle, which may be null, as the fragment's arguments.
         */
        fun newInstance(bundle: Bundle?): RecordListFragment {
            val fragment = RecordListFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
