/*
 * Shows a form for adding a patient under a scroll view whose title bar fades as it scrolls,
 * checks the required fields and hands the values to AddPatientPresenter as a map. The presenter
 * field is filled only through setPresenter, and results come back through showPatientCar or
 * showCarError. On success, and on the title bar's left button, the fragment returns to the
 * previous page through the host's FragmentChangeLisener, or finishes the activity when there is
 * none.
 */
package app.agora

import android.app.Activity
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout

import androidx.core.content.ContextCompat

import app.consult2.AddPatientPresenter
import app.consult2.PatientCarPresenter
import app.consult2.PatientCarView

import app.util.CommonUtils
import app.util.DialogHelper
import app.util.LogUtil
import app.util.StatusBarUtils
import app.util.ToastUtil

import com.dalveren.hxhapp.interf.PageLifecycle

import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.base.BaseFragment
import com.dalveren.hxhapp.bean.PatientInfoCarBean
import com.dalveren.hxhapp.interf.FragmentChangeLisener
import com.dalveren.hxhapp.interf.OnItemClicks
import com.dalveren.hxhapp.widget.translucent.TranslucentScrollView

import kotlinx.android.synthetic.main.activity_add_patient.*

import java.util.Calendar

class AddPatientFragment : BaseFragment(), PageLifecycle, TranslucentScrollView.OnTranslucentChangedListener
                           ,View.OnClickListener, PatientCarView {
    // Last alpha seen by onTranslucentChanged, starting at 0, so the status bar mode changes only
    // when a new alpha lands on the other side of the threshold.
    private var scrollAlpha: Int = 0
    // Null until setPresenter receives a non-null presenter; the addPatient and stop calls are
    // skipped while it is null.
    private var presenter: AddPatientPresenter? = null
    // Set in onAttach; when null, navigation falls back to finishing the activity.
    private var listener:FragmentChangeLisener? = null

    companion object Factory {
        fun newInstance(bundle: Bundle?): AddPatientFragment {
            val fragment = AddPatientFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    // A null argument leaves the stored presenter unchanged; a non-null one must be an
    // AddPatientPresenter or the cast throws.
    override fun setPresenter(presenter: PatientCarPresenter?) {
        presenter?.let {
            this.presenter = it as AddPatientPresenter
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_add_patient
    }

    override fun initViews(view: View?) {

    }

    // The bean is not read; success only shows the toast and then takes the same back path as
    // onLeftClick.
    override fun showPatientCar(bean: PatientInfoCarBean) {
        ToastUtil.showBottomLong("添加成功")
        if (listener!=null){
            listener?.backLastPage()
        }else{
            mActivity.finish()
        }
    }

    override fun onLeftClick() {
        if (listener!=null){
            listener?.backLastPage()
        }else{
            mActivity.finish()
        }
    }


    override fun showCarError(msg: String) {
        ToastUtil.showBottomLong(msg)
    }

    fun showProgress() {
    }

    fun hideProgress() {
    }


    override fun initWeight(view: View) {
        StatusBarUtils.setTranslucentStatus(mActivity)
        val titleBar = actionbar
        titleBar.setClickListeners(true, this)
        // Sizes the header image to the full screen width and a height of 130 dp converted to
        // pixels.
        vtop_img.layoutParams = LinearLayout.LayoutParams(CommonUtils.getDisplayMetrics2(mActivity).widthPixels, CommonUtils.dpToPx(130, mActivity))
        titleBar.resetBackground()
        titleBar.setStatusBarHeight(StatusBarUtils.getStatusBarHeight(mActivity))
        titleBar.hideRightViews()
        titleBar.setTitle(R.string.addpatient_bar_title)
        titleBar.showLeftView()

        // Lets the scroll view fade the title bar toward the title_bar_back colour and registers
        // the header image as its pull-zoom view.
        mScrollView.setTranslucentChangedListener(this)
        mScrollView.setTransView(titleBar)
        mScrollView.setTransColor(ContextCompat.getColor(mActivity, R.color.title_bar_back))
        mScrollView.setPullZoomView(vtop_img)

        bindClickListeners()

        // The new presenter is not stored here; the field is filled only if setPresenter is called
        // with it.
        AddPatientPresenter(mActivity, this)

    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast requires the host to implement FragmentChangeLisener and throws otherwise.
        listener = context as FragmentChangeLisener
    }

    private fun bindClickListeners() {
        brithDay?.setOnClickListener(this)
        commit?.setOnClickListener(this)
    }

    fun onLoadFinished() {
    }

    fun onLoadFailed() {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        // This overload assigns the listener only below API 23; the Context overload assigns it as
        // well.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            listener = activity as FragmentChangeLisener
        }

    }

    override fun onTranslucentChanged(alpha: Int) {
        actionbar.setDotNewMessageVisiable(alpha)
        // The status bar mode only switches when alpha crosses 60, e.g. 40→80 switches once and
        // 80→90 does nothing. Exactly 60 counts as being on the upper side.
        if (alpha < 60 && scrollAlpha >= 60) {
            StatusBarUtils.setStatusBarMode(mActivity, false, true)
        } else if (alpha >= 60 && scrollAlpha < 60) {
            StatusBarUtils.setStatusBarMode(mActivity, false, false)
        }
        scrollAlpha = alpha
    }

    override fun onClick(v: View?) {
        when(v){
            brithDay->{
                // The picker opens on today when the field is empty, otherwise on the date parsed
                // from the field as yyyy-MM-dd; the chosen string is written back into the field.
                DialogHelper.showDatePickerWithCalendar(mActivity, 2, object : OnItemClicks<String> {
                    override fun invoke(item: String, i: Int) {
                        LogUtil.debug("dbg", item)
                        brithDay.text = item
                    }

                }, "yyyy-MM-dd", if (TextUtils.isEmpty(brithDay.text.toString())) Calendar.getInstance() else CommonUtils.parseCalendar(brithDay.text.toString(), "yyyy-MM-dd"))
            }
            commit->{
                // Required fields are checked in the order name, phone, birthday; the first one
                // that is blank after trimming shows its own hint as the toast and stops the
                // submit, so a name of only spaces is rejected.
                if (TextUtils.isEmpty(Inquirer.text.trim().toString())) {
                    ToastUtil.showBottomShort(Inquirer?.hint?.toString())
                    return
                }
                if (TextUtils.isEmpty(phoneEdit.text.trim().toString())) {
                    ToastUtil.showBottomShort(phoneEdit?.hint?.toString())
                    return
                }
                if (TextUtils.isEmpty(brithDay.text.trim().toString())) {
                    ToastUtil.showBottomShort(brithDay?.hint?.toString())
                    return
                }

                val map = mutableMapOf<String,Any>()
                map["token"] = CommonUtils.getLoginToken()
                map["patientName"] = Inquirer.text.trim().toString()
                // Any state other than the female button being checked, including no selection, is
                // sent as male.
                map["patientGender"] = if (genderFemale?.isChecked!!) "female" else "male"
                map["patientMobile"] = phoneEdit.text.trim().toString()
                map["patientBirthday"] = brithDay.text.trim().toString()
                // ID number and address are optional: their keys are left out of the map when
                // blank after trimming, rather than sent empty.
                if (!TextUtils.isEmpty(IdNum.text.trim().toString())) {
                    map["patientIdNumber"] = IdNum.text.trim().toString()
                }
                if (!TextUtils.isEmpty(Addr.text.trim().toString())) {
                    map["patientLiveAdress"] = Addr.text.trim().toString()
                }
                presenter?.addPatient(map)
            }

        }
    }

    override fun onDestroy() {
        presenter?.let { it.stop() }
        super.onDestroy()

    }

}
