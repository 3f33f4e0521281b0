/*
 * Handles the phone step of the admission flow, using admissionData from the activity-scoped
 * AdmissionViewModel. When its state is "0" the code fields are shown and the phone must be
 * verified. The get-code button asks the presenter to send a code, and the presenter drives that
 * button through showStep, showLoading and hideLoading. Commit asks the presenter to check the
 * code, and success arrives in showInfo, which saves the phone to the host. For any other state
 * the code fields are hidden and commit hands the phone to the host at once.
 */
package app.inpatient.admission

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.admission.contract.RegistrationPresenter2
import app.admission.contract.RegistrationPresenter
import app.admission.contract.RegistrationView
import app.sms.PhoneValidator
import app.util.ToastUtil
import app.viewmodel.treatment.AppRepository
import com.dalveren.hxhapp.MyApplication
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.activitys.inpatient.AdmissionApplyFragment
import com.dalveren.hxhapp.base.BaseFragment
import com.dalveren.hxhapp.base.RegionBean
import com.dalveren.hxhapp.bean.ApplyItemsBean
import java.util.LinkedHashMap

class PhoneVerifyFragment :BaseFragment(), RegistrationView {
    companion object{
        fun newInstance(bundle: Bundle):PhoneVerifyFragment{
            val fragment=PhoneVerifyFragment()
            fragment.arguments=bundle
            return fragment
        }
    }
    private var viewModel:AdmissionViewModel?=null
    /**
     * Set only through setPresenter and cleared in onDestroyView; every use is null-safe, so calls
     * outside that window do nothing.
     */
    private var presenter: RegistrationPresenter? = null
    fun getPresenter():RegistrationPresenter?{
        return presenter
    }
    override fun showWarning(msg: String) {
       ToastUtil.showBottomShort(msg)
    }

    @SuppressLint("SetTextI18n")
    fun observeCarItem(){
        viewModel = ViewModelProvider(
            mActivity!!, AppRepository.create(
                MyApplication.instance)
        )[AdmissionViewModel::class.java]
        // Tied to the view lifecycle, so it stops with the view. Each new value reapplies the code
        // fields' visibility and overwrites the phone field with the stored phone.
        viewModel?.admissionData?.observe(viewLifecycleOwner, Observer {
            // A null value or any state other than "0" hides all three verification controls.
            if(TextUtils.equals(it?.state,"0")){
                getView()?. findViewById<TextView>(R.id.tvGetVerify)?.apply {
                    visibility=View.VISIBLE
                }
                getView()?. findViewById<TextView>(R.id.itemVerify)?.apply {
                    visibility=View.VISIBLE
                }
                getView()?. findViewById<EditText>(R.id.itemVerifyEdit)?.apply {
                    visibility=View.VISIBLE
                }
            }else{
                getView()?. findViewById<TextView>(R.id.tvGetVerify)?.apply {
                    visibility=View.GONE
                }
                getView()?. findViewById<TextView>(R.id.itemVerify)?.apply {
                    visibility=View.GONE
                }
                getView()?. findViewById<EditText>(R.id.itemVerifyEdit)?.apply {
                    visibility=View.GONE
                }
            }
            requireView().findViewById<EditText>(R.id.itemPatientPhone).setText(it?.phone)
        })
    }
    override fun hideLoading() {
        // Disables the get-code button; showLoading and the commit handler turn it back on.
        requireView().findViewById<TextView>(R.id.tvGetVerify).apply {
            isEnabled=false
        }
    }

    override fun showError(str: String) {
    }

    /**
     * Verification succeeded: the countdown is ended, isVertify is set on the shared data object
     * in place, and the phone from the field is saved to the host as step-4 parameters.
     */
    override fun showInfo(msg: String) {
        ToastUtil.showBottomShort(msg)
        presenter?.finishCountDown()
        viewModel?.admissionData?.value?.apply {
            isVertify = true
        }
        var params = LinkedHashMap<String, String>()
        params.putAll(mapOf(Pair("phone", getView()?.findViewById<EditText>(R.id.itemPatientPhone)?.getText().toString())))
        (mActivity as AdmissionApplyFragment).saveStep4Params(params)
    }

    override fun showTip(msg: String) {
        ToastUtil.showBottomLong(msg)
    }

    override fun showMessage(msg: String) {

    }

    override fun setPresenter(presenter: RegistrationPresenter2?) {
        if (presenter != null) {
            this@PhoneVerifyFragment.presenter=presenter as RegistrationPresenter
        }
    }

    override fun showEthnicities(list: List<ApplyItemsBean>?) {
    }

    override fun showLoading() {
        // Re-enables the get-code button with its normal label, replacing the seconds text written
        // by showStep.
        getView()?.findViewById<TextView>(R.id.tvGetVerify)?.apply {
            isEnabled=true
            text=this@PhoneVerifyFragment.resources.getString(R.string.get_verify_code)
        }
    }

    @SuppressLint("SetTextI18n")
    override fun showStep(time: Int) {
        getView()?.findViewById<TextView>(R.id.tvGetVerify)?.apply {
            // For example, time 42 shows "42 s".
            text=time.toString()+" s"
        }
    }

    override fun showNationalities(list: List<ApplyItemsBean>?) {
    }

    override fun getLayoutId(): Int {
         return R.layout.fragment_phone_verify
    }

    override fun initViews(view: View?) {
    }

    override fun showRegions(list: List<RegionBean>?) {
    }

    override fun showRegionError(msg: String) {
    }

    override fun initWeight(view: View) {
        getView()?. findViewById<TextView>(R.id.itemCommit3)?.setOnClickListener(object:View.OnClickListener{
        override fun onClick(v: View?) {
            // Hides the keyboard first, whatever the checks below decide.
            this@PhoneVerifyFragment.hideSystemKeyboard(requireView().findViewById<TextView>(R.id.itemCommit3))
            (viewModel?.admissionData?.value)?.apply {
                if(TextUtils.equals(state,"0")){
                    if (TextUtils.isEmpty(getView()?.findViewById<EditText>(R.id.itemPatientPhone)?.getText().toString())) {
                        ToastUtil.showBottomShort("请输入电话号码")
                        // Because apply is inline, this return leaves onClick itself, so the
                        // get-code button reset at the end is skipped when a field is empty.
                        return
                    } else {
                        if(TextUtils.isEmpty(getView()?.findViewById<EditText>(R.id.itemVerifyEdit)?.getText().toString())){
                            ToastUtil.showBottomShort("请输入验证码")
                            return
                        }else{
                            presenter?.verifyCode(getView()?.findViewById<EditText>(R.id.itemPatientPhone)?.getText().toString(),getView()?.findViewById<EditText>(R.id.itemVerifyEdit)?.getText().toString())
                        }
                    }
                    // Phone and Code are written to the shared data object right after the verify
                    // request, before its result reaches showInfo.
                    phone=getView()?.findViewById<EditText>(R.id.itemPatientPhone)?.getText().toString()
                    Code=getView()?.findViewById<EditText>(R.id.itemVerifyEdit)?.getText().toString()
                } else {
                    // No code is asked for: the phone shown is handed on as it is.
                    (mActivity as AdmissionApplyFragment).saveStep4Params(mapOf("phone" to getView()?.findViewById<EditText>(R.id.itemPatientPhone)?.getText().toString()))
                }
            }
            // Runs after a verify request or a direct save. It re-enables the get-code button and
            // restores its label, even if a countdown was showing.
            requireView().findViewById<TextView>(R.id.tvGetVerify).apply {
                isEnabled=true
                text=this@PhoneVerifyFragment.resources.getString(R.string.get_verify_code)
            }
        }
        })
        getView()?. findViewById<TextView>(R.id.tvGetVerify)?.apply {
            setOnClickListener(object:View.OnClickListener{
                override fun onClick(v: View?) {
                    // Empty and malformed numbers get separate messages; only a number
                    // PhoneValidator accepts is sent to the presenter.
                    if (TextUtils.isEmpty(getView()?.findViewById<EditText>(R.id.itemPatientPhone)?.getText().toString())) {
                        ToastUtil.showBottomShort(this@PhoneVerifyFragment.resources.getString(R.string.please_input_Patient_phone_no))
                    } else {
                        if(!PhoneValidator.isValidPhone(getView()?.findViewById<EditText>(R.id.itemPatientPhone)?.getText().toString())){
                            ToastUtil.showBottomShort(this@PhoneVerifyFragment.resources.getString(R.string.please_input_Patient_phone))
                        }else{
                            presenter?.sendVerifyCode(getView()?.findViewById<EditText>(R.id.itemPatientPhone)?.getText().toString())
                        }
                    }
                }
            })
        }
        // The viewModel is created here, before the presenter, so callbacks such as showInfo can
        // reach it.
        observeCarItem()
        // Not kept here; the field is set when this instance comes back through setPresenter.
        RegistrationPresenter(mActivity, this)
    }

    override fun onDestroyView() {
        // Stops and drops the presenter, so the next view works only with the instance its own
        // initWeight creates.
        presenter?.stop()
       this@PhoneVerifyFragment.presenter=null
        super.onDestroyView()
    }
}
