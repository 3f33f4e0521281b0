/*
 * Shows a pre-screening registration form for one hospital patient, checks that each required
 * yes/no question is answered, and sends the answers to a ScreenPresenter. initWeight reads the
 * patient arguments and wires the views. onClick checks the answers, builds the request map and
 * passes it to presenter.loadScreen. The presenter then calls back showScreenDetail or
 * showScreenError. The listener taken from the host activity in onAttach decides how each exit
 * leaves the page: backLastPage when the listener is set, otherwise finishAfterTransition on
 * mActivity.
 */
package app.apply.examine

import android.app.Activity
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.RadioGroup

import androidx.core.content.ContextCompat

import app.clinic.mvp.ScreenPresenter
import app.clinic.mvp.ScreenResultPresenter
import app.clinic.mvp.ScreenResultView
import app.util.CommonUtils
import app.util.DialogHelper as DialogUtils
import app.util.StatusBarUtils
import app.util.ToastUtil

import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.base.BaseFragment
import com.dalveren.hxhapp.bean.ScreenResultBean
import com.dalveren.hxhapp.interf.CommonDialogListener
import com.dalveren.hxhapp.interf.FragmentChangeLisener

import kotlinx.android.synthetic.main.fragment_prescreen.*

/**
 *  说明：初筛登记表
 */
class PreScreenFragment: BaseFragment() ,View.OnClickListener,ScreenResultView,RadioGroup.OnCheckedChangeListener {

    // Assigned only through setPresenter. While it is null, loadScreen in onClick is skipped by
    // the safe call and the form sends nothing.
    var presenter: ScreenPresenter?= null  //初筛

    // hospitalId and patientNo come from the "hospitalId" and "brid" arguments. initWeight treats
    // an empty value in either one as a parameter error.
    var hospitalId: String?=null
    var patientNo: String?=null
    var patientName: String?=null

    //身份证号非必填，这里带此参数
    var identityArg: String? = null

    // Default to "" and are overwritten in initWeight with the name and identity arguments, or ""
    // when those are absent. This way the "name" and "idcardNo" request entries are never null.
    var name: String = ""  //姓名 非必填，初筛登记表没有需要提交
    var idcardNo:String=""  //身份证号非必填，初筛登记表没有需要提交

    // Set in onAttach by casting the host. Every exit path checks it before falling back to
    // finishing the activity.
    private var listener : FragmentChangeLisener? = null

    fun getListener(): FragmentChangeLisener? {
        return listener
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_prescreen

    }

    override fun initViews(view: View?) {

    }

    // A non-null presenter that is not a ScreenPresenter fails the cast with a ClassCastException.
    // A null presenter leaves the current field unchanged.
    override fun setPresenter(presenter: ScreenResultPresenter?) {
       if(presenter != null){
           this.presenter = presenter as ScreenPresenter
       }
    }

    //展示错误信息
    override fun showScreenError(msg: String) {
        ToastUtil.showBottomLong(msg)
    }

    //展示初筛结果
    override fun showScreenDetail(result: ScreenResultBean) {
        // Picks the dialog by resultCode. In the "0" dialog, any button leaves the page. For "1",
        // "2" and "3", only button index 2 leaves, so any other index keeps the form open for
        // edits. An unknown code shows a dialog only when resultContent is non-empty.
        when(result.resultCode){
            "0" -> {
                // resultContent overrides the default success text when present. The listener
                // ignores which button was pressed and always leaves the page.
                DialogUtils.showTwoButtonDialog(mActivity,result.resultContent?:"提交成功，快去挂号吧！", "确定", true, object : CommonDialogListener {
                    override fun onCommonComplete(i: Int) {
                        when {
                            listener != null -> listener?.backLastPage()
                            else -> {
                                mActivity.finishAfterTransition()
                            }
                        }
                    }

                }).showFragment()
            }
            "1" -> {
                // Leaves the page only when onCommonComplete gets 2. Any other index closes the
                // dialog and keeps the current answers for resubmission.
                DialogUtils.showHtmlTwoButtonDialog(mActivity,result.resultContent?:"您的初筛有阳性项目，请前往发热门诊就诊，若填报有误请修改后提交。", "修改","确定",true, object : CommonDialogListener{
                    override fun onCommonComplete(i: Int) {
                        when(i){
                            2 -> {
                                when {
                                    listener != null -> listener?.backLastPage()
                                    else -> {
                                        mActivity.finishAfterTransition()
                                    }
                                }
                            }
                        }
                    }
                }).showFragment()
            }
            "2","3" -> {
                // Codes "2" and "3" share one branch whose dialog and button handling match the
                // "1" case.
                DialogUtils.showHtmlTwoButtonDialog(mActivity,result.resultContent?:"您的初筛有阳性项目，请前往发热门诊就诊，若填报有误请修改后提交。", "修改","确定",true, object : CommonDialogListener{
                    override fun onCommonComplete(i: Int) {
                        when(i){
                            2 -> {
                                when {
                                    listener != null -> listener?.backLastPage()
                                    else -> {
                                        mActivity.finishAfterTransition()
                                    }
                                }
                            }
                        }
                    }

                }).showFragment()
            }
            else -> if(!TextUtils.isEmpty(result.resultContent)){
                // Uses EmptyDialogListener, so closing this dialog never navigates away.
                DialogUtils.showTwoButtonDialog(mActivity,result.resultContent?:"", "确定", true,EmptyDialogListener()).showFragment()
            }
        }
    }

    // Sets the status bar first, then loads arguments, then wires listeners. ScreenPresenter is
    // created last, after every view it might use is set up.
    override fun initWeight(view: View) {

        StatusBarUtils.setTransparentStatus(mActivity)
        setStatusBarHeight(StatusBarUtils.getStatusBarHeight(mActivity))

        // Reads fields straight from the Bundle. With a null Bundle the block is skipped and all
        // three fields stay null.
        arguments?.run {
            hospitalId = getString("hospitalId")
            arguments?.getString("hospitalName")
            patientNo = getString("brid")
            patientName = getString("PName")
            identityArg = getString("PIdentity")
        }
        // For example, newInstance(null) leaves hospitalId null. That shows the "参数错误" toast and
        // starts leaving through the listener or finishAfterTransition.
        if(TextUtils.isEmpty(hospitalId) || TextUtils.isEmpty(patientNo)){
            ToastUtil.showBottomLong("参数错误")
            listener?.run {
                this.backLastPage()
            } ?: run {
                mActivity.finishAfterTransition()
            }
        }

        // Missing name or identity arguments become "". These two fields are optional for the
        // request.
        name = patientName ?: ""

        idcardNo = identityArg ?: ""

        back_img?.visibility = View.VISIBLE
        tv_title?.visibility = View.VISIBLE
        tv_title?.text = "来院初筛登记表"

        commitBtn?.setOnClickListener(this)
        back_img?.setOnClickListener(this)

        // All nine radio groups report to onCheckedChanged, which resets the question title color
        // once an answer is picked.
        item_role_patient_rdg?.setOnCheckedChangeListener(this)
        item_fever_rdg?.setOnCheckedChangeListener(this)
        item_cough_rdg?.setOnCheckedChangeListener(this)
        item_pneumonia_rdg?.setOnCheckedChangeListener(this)
        item_travel_rdg?.setOnCheckedChangeListener(this)
        item_contact_rdg?.setOnCheckedChangeListener(this)
        item_patient_rdg?.setOnCheckedChangeListener(this)
        item_high_risk_rdg?.setOnCheckedChangeListener(this)
        item_gather_rdg?.setOnCheckedChangeListener(this)

        // The instance is not kept here; the presenter field is set only when setPresenter
        // receives it.
        ScreenPresenter(mActivity,this)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host activity must implement FragmentChangeLisener, or this cast throws a
        // ClassCastException during attach.
        listener = context as FragmentChangeLisener // 这里的context必须是activity
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    // Turns the matching title (item_title1 to item_title9) to colorPrimary on any selection. This
    // clears the btn_red color that onClick sets on an unanswered question.
    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        if(group == item_role_patient_rdg){
            item_title1?.setTextColor(ContextCompat.getColor(mActivity,R.color.colorPrimary))
        }else if(group == item_fever_rdg){
            item_title2?.setTextColor(ContextCompat.getColor(mActivity,R.color.colorPrimary))
        }else if(group == item_cough_rdg){
            item_title3?.setTextColor(ContextCompat.getColor(mActivity,R.color.colorPrimary))
        }else if(group == item_pneumonia_rdg){
            item_title4?.setTextColor(ContextCompat.getColor(mActivity,R.color.colorPrimary))
        }else if(group == item_travel_rdg){
            item_title5?.setTextColor(ContextCompat.getColor(mActivity,R.color.colorPrimary))
        }else if(group == item_contact_rdg){
            item_title6?.setTextColor(ContextCompat.getColor(mActivity,R.color.colorPrimary))
        }else if(group == item_patient_rdg){
            item_title7?.setTextColor(ContextCompat.getColor(mActivity,R.color.colorPrimary))
        }else if(group == item_high_risk_rdg){
            item_title8?.setTextColor(ContextCompat.getColor(mActivity,R.color.colorPrimary))
        }else if(group == item_gather_rdg){
            item_title9?.setTextColor(ContextCompat.getColor(mActivity,R.color.colorPrimary))
        }
    }

    // Back and submit are told apart by comparing the clicked view with the synthetic view
    // references.
    override fun onClick(v: View?) {
        if(v == back_img){
            listener?.run {
                backLastPage()
            } ?: run {
                mActivity.finishAfterTransition()
            }
        }else if(v ==  commitBtn){
            // 校验选项是否都有选择

            //发热
            if((item_fever_rdg?.checkedRadioButtonId == R.id.item_fever_yes_rbtn)
                || (item_fever_rdg?.checkedRadioButtonId == R.id.item_fever_no_rbtn)){
                
            }else{
                // Questions are checked in order 2 to 9, and the first unanswered one stops the
                // submit. For example, if fever is answered but cough is not, only the cough toast
                // appears, item_title3 turns red, and no request is sent. item_role_patient_rdg is
                // not checked here.
                ToastUtil.showBottomLong("请确认近3天是否有发热")
                item_title2?.setTextColor(ContextCompat.getColor(mActivity,R.color.btn_red))
                return
            }
            //咳嗽
            if((item_cough_rdg?.checkedRadioButtonId == R.id.item_cough_yes_rbtn)
                || (item_cough_rdg?.checkedRadioButtonId == R.id.item_cough_no_rbtn)){

            }else{
                ToastUtil.showBottomLong("请确认近2周是否有咳嗽")
                item_title3?.setTextColor(ContextCompat.getColor(mActivity,R.color.btn_red))
                return
            }

            //诊断为肺炎
            if((item_pneumonia_rdg?.checkedRadioButtonId == R.id.item_pneumonia_yes_rbtn)
                || (item_pneumonia_rdg?.checkedRadioButtonId == R.id.item_pneumonia_no_rbtn)){

            }else{
                ToastUtil.showBottomLong("请确认近2周是否被诊断为肺炎")
                item_title4?.setTextColor(ContextCompat.getColor(mActivity,R.color.btn_red))
                return
            }

            //境外旅游
            if((item_travel_rdg?.checkedRadioButtonId == R.id.item_travel_yes_rbtn)
                || (item_travel_rdg?.checkedRadioButtonId == R.id.item_travel_no_rbtn)){

            }else{
                ToastUtil.showBottomLong("请确认发病前2周内是否有境外旅游史或居住史")
                item_title5?.setTextColor(ContextCompat.getColor(mActivity,R.color.btn_red))
                return
            }

            //接触史
            if((item_contact_rdg?.checkedRadioButtonId == R.id.item_contact_yes_rbtn)
                || (item_contact_rdg?.checkedRadioButtonId == R.id.item_contact_no_rbtn)){

            }else{
                ToastUtil.showBottomLong("请完成选项6的问题选择")
                item_title6?.setTextColor(ContextCompat.getColor(mActivity,R.color.btn_red))
                return
            }

            //病例
            if((item_patient_rdg?.checkedRadioButtonId == R.id.item_patient_yes_rbtn)
                || (item_patient_rdg?.checkedRadioButtonId == R.id.item_patient_no_rbtn)){

            }else{
                ToastUtil.showBottomLong("请完成选项7的问题选择")
                item_title7?.setTextColor(ContextCompat.getColor(mActivity,R.color.btn_red))
                return
            }

            //高风险
            if((item_high_risk_rdg?.checkedRadioButtonId == R.id.item_high_risk_yes_rbtn)
                || (item_high_risk_rdg?.checkedRadioButtonId == R.id.item_high_risk_no_rbtn)){

            }else{
                ToastUtil.showBottomLong("请完成选项8的问题选择")
                item_title8?.setTextColor(ContextCompat.getColor(mActivity,R.color.btn_red))
                return
            }

            //聚集
            if((item_gather_rdg?.checkedRadioButtonId == R.id.item_gather_yes_rbtn)
                || (item_gather_rdg?.checkedRadioButtonId == R.id.item_gather_no_rbtn)){

            }else{
                ToastUtil.showBottomLong("请完成选项9的问题选择")
                item_title9?.setTextColor(ContextCompat.getColor(mActivity,R.color.btn_red))
                return
            }

            // LinkedHashMap keeps entries in insertion order: token, ids, identity, then the eight
            // answers.
            var param = LinkedHashMap<String,Any>()
            var token: String = CommonUtils.getLoginToken()
            param["token"] = token

            // Relies on initWeight having found both values non-empty. A null here throws a
            // NullPointerException.
            param["hospitalId"] = hospitalId!!  //哪里null？？？？
            param["patNo"] = patientNo!!
            // identity is always sent as 0, whatever the form shows.
            param["identity"] = 0
            param["name"] = name
            param["idcardNo"] = idcardNo
            // Each answer maps yes to 1 and anything else to 0. Because the checks above passed, 0
            // here always means the "no" button is checked.
            param["isFaver"] = if(item_fever_rdg?.checkedRadioButtonId == R.id.item_fever_yes_rbtn) 1 else 0
            param["isCough"] = if(item_cough_rdg?.checkedRadioButtonId == R.id.item_cough_yes_rbtn) 1 else 0
            param["isPneumonia"] = if(item_pneumonia_rdg?.checkedRadioButtonId == R.id.item_pneumonia_yes_rbtn) 1 else 0
            param["isOverseas"] = if(item_travel_rdg?.checkedRadioButtonId == R.id.item_travel_yes_rbtn) 1 else 0
            param["isFaverCH"] = if(item_contact_rdg?.checkedRadioButtonId == R.id.item_contact_yes_rbtn) 1 else 0
            param["isCovidCH"] = if(item_patient_rdg?.checkedRadioButtonId == R.id.item_patient_yes_rbtn) 1 else 0
            param["isHighRA"] = if(item_high_risk_rdg?.checkedRadioButtonId == R.id.item_high_risk_yes_rbtn) 1 else 0
            param["isClustering"] = if(item_gather_rdg?.checkedRadioButtonId == R.id.item_gather_yes_rbtn) 1 else 0

            // The result comes back asynchronously through showScreenDetail or showScreenError.
            presenter?.loadScreen(param)
        }
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)

        // Below API 23 (M), this overload also sets listener from the activity, with the same cast
        // requirement as the Context overload.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            listener = activity as FragmentChangeLisener // 这里的context必须是activity
        }
    }


    companion object Factory{
        /**
         * A null bundle is allowed here, but initWeight then reports a parameter error and leaves
         * the page.
         */
        fun newInstance(bundle: Bundle?): PreScreenFragment {
            val fragment = PreScreenFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    // Used for dialogs where no button press should trigger any action.
    class EmptyDialogListener : CommonDialogListener {
        override fun onCommonComplete(which: Int) {

        }
    }

}
