/*
 * Lets the patient pick normal or special admission and keeps the choice in the activity-scoped
 * AdmissionViewModel as vipSignData: "N" for normal, "Y" for special, empty while undecided. The
 * presenter, once handed in through setPresenter, loads a notice text that arrives in
 * showPatientWarning. Picking special shows that notice in a dialog, and only agreeing sets "Y".
 * When special is picked before the notice has arrived, showSpecialWarning sets confirmPending and
 * the next showPatientWarning or showPatientError consumes it. On commit the choice read from the
 * checkboxes goes to the host through saveVipSign.
 */
package app.inpatient.admission

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import app.admission.contract.AdmissionCarPresenter2
import app.admission.contract.AdmissionCarPresenterImpl
import app.admission.contract.AdmissionListView
import app.util.DialogHelper
import app.util.ToastUtil
import app.viewmodel.treatment.AppRepository
import com.dalveren.hxhapp.MyApplication
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.activitys.inpatient.AdmissionApplyFragment
import com.dalveren.hxhapp.base.BaseFragment
import com.dalveren.hxhapp.bean.AdmissionCarItem
import com.dalveren.hxhapp.interf.CommonDialogListener

class AdmissionTypeFragment: BaseFragment(), AdmissionListView, View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    companion object{
        fun newInstance(bundle:Bundle):AdmissionTypeFragment{
            val fragment=AdmissionTypeFragment()
            fragment.arguments=bundle
            return fragment
        }
    }
    private var presenter: AdmissionCarPresenterImpl? = null
    /**
     * Notice text from the presenter; null or empty means it has not arrived, which
     * showSpecialWarning uses to choose between showing the dialog and requesting the notice.
     */
    var warningMessage: String? = null
    /**
     * True while a notice request made by showSpecialWarning is outstanding, so the arriving
     * notice or an error completes the special pick.
     */
    var confirmPending = false
    private var viewModel: AdmissionViewModel? = null

    /**
     * Requests the notice at once, so it is usually stored before the user picks special. A null
     * presenter is ignored, and the cast admits only AdmissionCarPresenterImpl.
     */
    override fun setPresenter(presenter: AdmissionCarPresenter2?) {
        if (presenter != null) {
            this@AdmissionTypeFragment.presenter = presenter as AdmissionCarPresenterImpl
            this@AdmissionTypeFragment.presenter?.loadCarType("25")
        }
    }

    /**
     * If the notice request that showSpecialWarning waits on fails, special is set to "Y" without
     * any dialog; errors with nothing pending are ignored.
     */
    override fun showPatientError(msg: String) {
      if(confirmPending) {
          confirmPending = false
          viewModel?.setVipSignData("Y")
      }
    }

    fun showSpecialWarning(){
        // The dialog opens when a notice is stored or when a request is already pending. Clearing
        // the flag first keeps a later showPatientWarning from opening a second dialog.
        if(confirmPending||(!TextUtils.isEmpty(warningMessage))){
            confirmPending = false
            DialogHelper.showWebContentDialog(
                mActivity,
                "特需住院服务温馨提示",
                this.resources.getString(R.string.cancel_button_label),
                this.resources.getString(R.string.admission_agree_btn),
                warningMessage,
                object : CommonDialogListener {
                    override fun onCommonComplete(result: Int) {
                        // 2 is the agree result. Any other result clears the choice and unchecks
                        // special, and onCheckedChanged ignores that uncheck.
                        if (result == 2) {
                            viewModel?.setVipSignData("Y")
                        }else{
                            viewModel?.setVipSignData("")
                            getView()?.findViewById<CheckBox>(R.id.itemSpecialCb)?.apply {
                                isChecked=false
                            }
                        }
                    }
                },
                0.8f,
                0.7f
            ).showFragment()
            return
        }
        // no notice loaded yet: request it, the dialog opens once it arrives
        if(!confirmPending&&TextUtils.isEmpty(warningMessage)){
            this@AdmissionTypeFragment.presenter?.loadCarType("25")
            confirmPending=true
        }
    }

    /**
     * Keeps the notice for later picks and opens the dialog only if special was picked while it
     * was still loading.
     */
    override fun showPatientWarning(msg: String) {
        this@AdmissionTypeFragment.warningMessage=msg
        if(confirmPending)showSpecialWarning()
    }

    override fun showPatientMessage(msg: String) {
    }

    override fun getLayoutId(): Int {
        return  R.layout.fragment_admission_type
    }

    override fun initWeight(view: View) {
        getView()?.findViewById<TextView>(R.id.itemNormal)?.apply {
            text="普通入院"
        }
        getView()?.findViewById<TextView>(R.id.itemSpecial)?.apply {
            text="特需入院"
        }
        getView()?.findViewById<TextView>(R.id.itemCommit)?.setOnClickListener(this)
        restoreSelection()
        // create the presenter
        AdmissionCarPresenterImpl(mActivity, this)
    }

    override fun initViews(view: View?) {
    }

    fun restoreSelection(){
        // The activity is the owner, so fragments of the same activity share this
        // AdmissionViewModel and the choice outlives this view.
        viewModel = ViewModelProvider(
            mActivity!!, AppRepository.create(
                MyApplication.instance)
        )[AdmissionViewModel::class.java]
        // Boxes are set before the listeners below are attached, so restoring "Y" neither clears
        // the value nor reopens the dialog. A null value leaves the layout's defaults, and any
        // value other than "Y" or "N" unchecks both.
        viewModel?.vipSignData?.value?.let { vipSign ->
            if (TextUtils.equals(vipSign , "Y")) {
                getView()?.findViewById<CheckBox>(R.id.itemNormalCb)?.apply {
                    isChecked = false
                }
                getView()?.findViewById<CheckBox>(R.id.itemSpecialCb)?.apply {
                    isChecked = true
                }
            } else if (TextUtils.equals(vipSign, "N")) {
                getView()?.findViewById<CheckBox>(R.id.itemNormalCb)?.apply {
                    isChecked = true
                }
                getView()?.findViewById<CheckBox>(R.id.itemSpecialCb)?.apply {
                    isChecked = false
                }
            }else{
                getView()?.findViewById<CheckBox>(R.id.itemNormalCb)?.apply {
                    isChecked = false
                }
                getView()?.findViewById<CheckBox>(R.id.itemSpecialCb)?.apply {
                    isChecked = false
                }
            }
        }
        getView()?.findViewById<CheckBox>(R.id.itemNormalCb)?.apply {
            setOnCheckedChangeListener(this@AdmissionTypeFragment)
        }
        getView()?.findViewById<CheckBox>(R.id.itemSpecialCb)?.apply {
            setOnCheckedChangeListener(this@AdmissionTypeFragment)
        }
        // Tapping a label checks its box and unchecks the other; the saving is done by
        // onCheckedChanged.
        getView()?.findViewById<TextView>(R.id.itemNormal)?.setOnClickListener(object:
            View.OnClickListener {
            override fun onClick(v: View?) {
                getView()?.findViewById<CheckBox>(R.id.itemSpecialCb)?.run {
                    isChecked=false
                }
                getView()?.findViewById<CheckBox>(R.id.itemNormalCb)?.run {
                    isChecked=true
                }
            }
        })
        getView()?.findViewById<TextView>(R.id.itemSpecial)?.setOnClickListener(object:
            View.OnClickListener {
            override fun onClick(v: View?) {
                getView()?.findViewById<CheckBox>(R.id.itemSpecialCb)?.run {
                    isChecked=true
                }
                getView()?.findViewById<CheckBox>(R.id.itemNormalCb)?.run {
                    isChecked=false
                }
            }
        })
    }

    override fun showAdmissionList(list: List<AdmissionCarItem>) {
    }

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
          // Unchecks are ignored because each check unchecks the other box in code, and that must
          // not change vipSignData.
          if(isChecked){
              when(buttonView?.id){
                  R.id.itemNormalCb->{
                      viewModel?.setVipSignData("N")
                      getView()?.findViewById<CheckBox>(R.id.itemSpecialCb)?.apply {
                          this.isChecked=false
                      }
                  }
                  R.id.itemSpecialCb -> {
                          // Cleared first so commit is refused until the dialog's agree sets "Y".
                          // For example, picking special then cancelling leaves "" with both boxes
                          // unchecked.
                          viewModel?.setVipSignData("")
                          showSpecialWarning()
                      getView()?.findViewById<CheckBox>(R.id.itemNormalCb)?.apply {
                          this.isChecked=false
                      }
                  }
              }
          }
    }

    override fun onClick(v: View?) {
        if(v==getView()?.findViewById<TextView>(R.id.itemCommit)){
            // The value only gates the commit. What is sent comes from the normal box: "N" if it
            // is checked, otherwise "Y".
            val vipSignData = viewModel?.vipSignData?.value
            if (TextUtils.isEmpty(vipSignData)) {
                ToastUtil.showBottomResLong(R.string.choose_way_book_register)
                return
            }else {
                (mActivity  as AdmissionApplyFragment).saveVipSign(
                    if (getView()?.findViewById<CheckBox>(R.id.itemNormalCb)?.isChecked == true) {
                        "N"
                    } else {
                        "Y"
                    }
                )
            }
        }
    }
    override fun onDestroyView() {
        this@AdmissionTypeFragment.presenter?.stop()
        super.onDestroyView()
    }
}
