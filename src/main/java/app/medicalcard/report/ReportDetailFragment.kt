/*
 * Shows one check report: it reads a barcode, hospital id and analyze report id from its
 * arguments, and creates a ReportDetailsPresenter with itself as the view when either a barcode or
 * an analyze report id is present. The request is only sent from setPresenter. That method uses a
 * token-based load for an analyze report id and a parameter map otherwise. Results come back
 * through the ReportDetailView callbacks: a detail fills the header table and a RecyclerView of
 * items, while messages and errors reveal the empty layout.
 */
package app.medicalcard.report

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TableLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.report.ReportDetailPresenter
import app.report.ReportDetailView
import app.report.ReportDetailsPresenter
import app.ui.adapter.CheckReportDetailAdapter
import app.util.CommonUtils
import app.util.StatusBarUtils
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.base.BaseFragment
import com.dalveren.hxhapp.bean.CheckReportDetails2
import com.dalveren.hxhapp.bean.ReportDetails
import com.dalveren.hxhapp.interf.FragmentChangeLisener

class ReportDetailFragment : BaseFragment(),ReportDetailView {

    override fun showReportMessage(msg: String) {
        (requireView().findViewById(R.id.emptyLayout) as androidx.constraintlayout.widget.ConstraintLayout).visibility = View.VISIBLE;
        (requireView().findViewById(R.id.empty_tv) as TextView).text=msg
    }

    /**
     * Nothing is loaded until a presenter arrives here, and any other ReportDetailPresenter type
     * makes the cast throw. An analyze report id wins over a barcode, so with both set only
     * loadReportDetailsByToken runs.
     */
    override fun setPresenter(presenter: ReportDetailPresenter?) {
        presenter?.let {
            this.presenter=it as ReportDetailsPresenter
            if (!TextUtils.isEmpty(analyzeReportId)){
                this.presenter?.loadReportDetailsByToken(CommonUtils.getLoginToken(),analyzeReportId!!)
            }else{
                // Reached only with an empty analyze report id, so barcode must be non-null for
                // the !!. Example: barcode "A1", empty hospitalId and token "t" give
                // {checkReportDetailId=A1, token=t}.
                val params: MutableMap<String, String> =mutableMapOf("checkReportDetailId" to barcode!!)
                if (!TextUtils.isEmpty(CommonUtils.getLoginToken())){
                    params.put("token", CommonUtils.getLoginToken())
                }
                if (!TextUtils.isEmpty(hospitalId)){
                    params.put("hospitalId", hospitalId!!)
                }
                this.presenter?.loadReportDetails(params)
            }

        }
    }

    internal var presenter: ReportDetailsPresenter?=null
    var listener: FragmentChangeLisener?=null
    var adapter: CheckReportDetailAdapter?=null
    var barcode: String?=""
    var hospitalId: String?=""
    var analyzeReportId: String?=""

    /**
     * The host must implement FragmentChangeLisener, or this cast throws ClassCastException.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = context as FragmentChangeLisener
    }

    override fun initViews(view: View?) {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Below API level M the listener is also assigned from this overload; from M on only the
     * Context overload sets it.
     */
    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        if (Build.VERSION.SDK_INT< Build.VERSION_CODES.M)
            listener = activity as FragmentChangeLisener
    }

    override fun initWeight(view: View) {
        StatusBarUtils.setTranslucent(mActivity)
        setStatusBarHeight(StatusBarUtils.getStatusBarHeight(mActivity))
        (requireView().findViewById(R.id.tv_title) as TextView).setText(resources.getString(R.string.report_detail))
        (requireView().findViewById(R.id.back_img) as ImageView).visibility = View.VISIBLE
        (requireView().findViewById(R.id.back_img) as ImageView).setOnClickListener { v ->
            if (null!= listener) {
                // With a listener the host handles going back; without one the activity finishes
                // with its exit transition.
                listener?.backLastPage()
            } else {
                mActivity.finishAfterTransition()
            }
        }
        // getString with a default returns "" for a missing key, and a null bundle, as from
        // newInstance(null), leaves the fields empty and ends in the not-logged-in state below.
        if (arguments!=null){
            barcode  = arguments?.getString("barcode","");
            hospitalId  = arguments?.getString("hospitalId","");
            arguments?.getString("ic","");
            arguments?.getString("brid","");
            analyzeReportId  = arguments?.getString("analyzeReportId","");
        }
        // A presenter is created when a barcode exists or, failing that, an analyze report id;
        // with neither, the list is hidden and the not-logged-in text fills the empty layout.
        if (barcode.isNullOrEmpty()){
            if (!TextUtils.isEmpty(analyzeReportId)){
                ReportDetailsPresenter(mActivity, this)
            }else{
                (requireView().findViewById(R.id.mRecycle) as RecyclerView).visibility = View.GONE;
                (requireView().findViewById(R.id.emptyLayout) as androidx.constraintlayout.widget.ConstraintLayout).visibility = View.VISIBLE;
                (requireView().findViewById(R.id.empty_tv) as TextView).text=resources.getString(R.string.no_login)
            }

        }else{
            ReportDetailsPresenter(mActivity, this)
        }
    }

    companion object {
        fun newInstance(bundle: Bundle?): ReportDetailFragment {
            val fragment = ReportDetailFragment()
            fragment.arguments=bundle
            return fragment
        }
    }


    /**
     * First load and update bind the same way; a response whose reportDetail is null leaves the
     * screen unchanged.
     */
    override fun showReportDetail(detail: ReportDetails) {
        detail.reportDetail?.let {
            bindDetails(it)
        }
    }
    override fun showReportDetailUpdate(detail: ReportDetails) {
        detail.reportDetail?.let {
            bindDetails(it)
        }
    }

    /**
     * Only the empty layout is shown; the recycler's visibility and any rows from an earlier bind
     * are left as they are.
     */
    override fun showReportDetailError(msg: String) {
        (requireView().findViewById(R.id.emptyLayout) as androidx.constraintlayout.widget.ConstraintLayout).visibility = View.VISIBLE;
        (requireView().findViewById(R.id.empty_tv) as TextView).text=msg
    }

    /**
     * Each call fills the header table with labelled values and installs a fresh
     * LinearLayoutManager and CheckReportDetailAdapter over reportDetailItems, replacing whatever
     * a previous call set.
     */
    @SuppressLint("SetTextI18n")
    fun bindDetails(details: CheckReportDetails2) {
        (requireView().findViewById(R.id.otherInfo) as TableLayout).visibility = View.VISIBLE;
        (requireView().findViewById(R.id.reportName)as TextView).text=details.orderName
        (requireView().findViewById(R.id.tab1_a)as TextView).text="姓名："+details.name
        (requireView().findViewById(R.id.tab1_b)as TextView).text="性别："+details.sex
        (requireView().findViewById(R.id.tab1_c)as TextView).text="年龄："+details.age
        (requireView().findViewById(R.id.tab2_a)as TextView).text="病员号："+details.patientId
        (requireView().findViewById(R.id.tab2_b)as TextView).text="卡号："+details.cardNo
        (requireView().findViewById(R.id.tab2_c)as TextView).text="科室："+details.department
        (requireView().findViewById(R.id.tab3_a)as TextView).text="诊断："+details.diagnoses
        (requireView().findViewById(R.id.tab3_b)as TextView).text="标本类型："+details.specimen
        (requireView().findViewById(R.id.tab3_c)as TextView).text="送检医生："+details.doctor

        val layoutManager =
            androidx.recyclerview.widget.LinearLayoutManager(mActivity);
        (requireView().findViewById(R.id.mRecycle) as RecyclerView).layoutManager = layoutManager;
        adapter=CheckReportDetailAdapter(mActivity,details.reportDetailItems);
        (requireView().findViewById(R.id.mRecycle) as RecyclerView).adapter = adapter

    }


    /**
     * The presenter is null if setPresenter never received one, and then nothing is stopped.
     */
    override fun onDestroy() {
        presenter?.stop()
        super.onDestroy()
    }

    override fun getLayoutId(): Int =R.layout.fragment_checkreportdetail

}
