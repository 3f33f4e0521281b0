/*
 * Wires visibility rules and date pickers on the radio groups, then takes the admission record
 * from an activity-scoped AdmissionViewModel and refills the form whenever it changes. Radio
 * answers are read by position: the first button means yes (or status 1) and the second means no,
 * with choice, check, yesNo and checkYesNo converting between positions and codes. Surgeries are
 * collected in a local list through the add button and shown as text. On commit the answers are
 * validated in order and written into the same record object in place. The yes/no codes then go to
 * the host's confirm dialog.
 */
package app.inpatient.admission

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.RadioGroup

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import app.util.CommonUtils
import app.util.DialogHelper
import app.util.ToastUtil
import app.viewmodel.treatment.AppRepository

import com.dalveren.hxhapp.MyApplication
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.activitys.inpatient.AdmissionApplyFragment
import com.dalveren.hxhapp.base.BaseFragment
import com.dalveren.hxhapp.bean.AdmissionCarItem
import com.dalveren.hxhapp.bean.SurgeryBean
import com.dalveren.hxhapp.interf.OnItemClicks

import kotlinx.android.synthetic.main.fragment_apply_form.*

import java.util.Calendar

/**
 * Seventh step of the admission form, shown only with history taking "1": menstruation, sexual and
 * fertility history, contrast exam, chronic disease, drug allergy and surgeries. The answers go
 * into the shared AdmissionViewModel, then the host asks for confirmation and submits. Codes are
 * the ones AdmissionFormFragment reads back: "1" yes / "0" no; menstruation "1" 已绝经, "2" 未来潮,
 * "3" 淋漓不尽. chronicDesc is a JSON list of names and opName a JSON list of SurgeryBean.
 */
class ApplyFormFragment : BaseFragment() {

    /**
     * Scoped to the activity, so every step fragment in the same host sees one AdmissionViewModel
     * and one record.
     */
    private var viewModel: AdmissionViewModel? = null

    /**
     * Filled by the add button and replaced by fillForm; it is the source of opName on commit.
     */
    private val surgeries: MutableList<SurgeryBean> = ArrayList()

    companion object {
        fun newInstance(bundle: Bundle): ApplyFormFragment {
            val fragment = ApplyFormFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_apply_form
    }

    override fun initWeight(view: View) {
        // These listeners are registered before the observer below, so answers restored by
        // fillForm also show or hide the dependent layouts.
        menstruationGroup.setOnCheckedChangeListener { group, _ ->
            endlessLayout.visibility = if (choice(group) == 3) View.VISIBLE else View.GONE
        }
        showWhenYes(contrastGroup, examDate)
        showWhenYes(chronicGroup, chronicDesc)
        showWhenYes(drugGroup, drugName)
        showWhenYes(operationGroup, operationLayout)
        // Each date opens a date picker (yyyy-MM-dd).
        for (tv in listOf(menstruationStart, menstruationEnd, endlessStart, endlessEnd, examDate, opDate)) {
            tv.setOnClickListener {
                hideSystemKeyboard(tv)
                // The picker opens on the date already in the field, or on today when the field is
                // empty, and writes the pick back in the same pattern.
                DialogHelper.showDatePickerWithCalendar(mActivity, 2, object : OnItemClicks<String> {
                    override fun invoke(item: String, position: Int) {
                        tv.text = item
                    }
                }, "yyyy-MM-dd",
                        if (TextUtils.isEmpty(tv.text)) Calendar.getInstance()
                        else CommonUtils.parseCalendar(tv.text.toString(), "yyyy-MM-dd"))
            }
        }
        addOp.setOnClickListener {
            val name = opNameInput?.text.toString().trim()
            val date = opDate?.text.toString()
            // A surgery needs both a name and a date; otherwise nothing is added.
            if (TextUtils.isEmpty(name) || TextUtils.isEmpty(date)) {
                ToastUtil.showBottomShort(resources.getString(R.string.please_input) + " " + resources.getString(R.string.patient_isOperation_detail))
                return@setOnClickListener
            }
            surgeries.add(SurgeryBean(name, date))
            // After each add the inputs are cleared; duplicate surgeries are not checked.
            opNameInput?.setText("")
            opDate?.text = ""
            showSurgeries()
        }
        commit.setOnClickListener { commitForm() }
        val factory = AppRepository.create(MyApplication.instance)
        viewModel = ViewModelProvider(mActivity, factory).get(AdmissionViewModel::class.java)
        // Every non-null record refills the whole form and overwrites what the user typed;
        // commitForm edits the record in place and does not post a new value.
        viewModel?.admissionData?.observe(viewLifecycleOwner, object : Observer<AdmissionCarItem> {
            override fun onChanged(item: AdmissionCarItem?) {
                if (item != null) fillForm(item)
            }
        })
    }

    /**
     * Shows saved answers, e.g. when an application is reopened.
     */
    private fun fillForm(item: AdmissionCarItem) {
        // A status that is not a number from 1 to 3 leaves the group unchanged; checkYesNo
        // likewise only checks on "1" or "0" and never clears a group.
        item.menstruationStatus?.toIntOrNull()?.let { if (it in 1..3) check(menstruationGroup, it) }
        menstruationStart?.text = item.menstruationStart ?: ""
        menstruationEnd?.text = item.menstruationEnd ?: ""
        endlessStart?.text = item.endlessStartDate ?: ""
        endlessEnd?.text = item.endlessEndDate ?: ""
        checkYesNo(sexualGroup, item.isSexual)
        checkYesNo(fertilityGroup, item.isFertilityNeed)
        checkYesNo(contrastGroup, item.isContrastExam)
        examDate?.text = item.examDate ?: ""
        checkYesNo(chronicGroup, item.isChronic)
        val chronic = item.chronicDesc
        // Only text containing "[" is read as a JSON list, so ["高血压","糖尿病"] shows as 高血压,糖尿病; any
        // other text is shown unchanged.
        if (!chronic.isNullOrEmpty() && chronic.contains("[")) {
            val names: List<String>? = MyApplication.instance.gson.fromJson(chronic, ChronicDescTypeToken().type)
            chronicDesc?.setText(names?.joinToString(",") ?: "")
        } else {
            chronicDesc?.setText(chronic ?: "")
        }
        checkYesNo(drugGroup, item.isDrug)
        drugName?.setText(item.drugName ?: "")
        checkYesNo(operationGroup, item.isOperation)
        // The list is rebuilt from the record; surgeries saved in any form other than a JSON list
        // are dropped.
        surgeries.clear()
        val ops = item.opName
        if (!ops.isNullOrEmpty() && ops.contains("[")) {
            val list: List<SurgeryBean>? = MyApplication.instance.gson.fromJson(ops, SurgeryListTypeToken().type)
            if (list != null) surgeries.addAll(list)
        }
        showSurgeries()
    }

    /**
     * Checks that every question is answered, writes the answers into the shared admission data
     * and hands over to the host's confirmation.
     */
    private fun commitForm() {
        // The checks stop at the first gap with a toast. The order is: status, then the two dates
        // for status 3, then the six yes/no answers in label order, then the detail each yes
        // requires.
        val status = choice(menstruationGroup)
        if (status !in 1..3) {
            ToastUtil.showBottomShort("请选择 " + resources.getString(R.string.patient_delivery_situation))
            return
        }
        if (status == 3 && (TextUtils.isEmpty(endlessStart?.text) || TextUtils.isEmpty(endlessEnd?.text))) {
            ToastUtil.showBottomShort("请选择 " + resources.getString(R.string.patient_mensturaion_last2))
            return
        }
        // answers and labels are paired by index, so both lists must keep the same order and
        // length.
        val answers = listOf(sexualGroup, fertilityGroup, contrastGroup, chronicGroup, drugGroup, operationGroup)
        val labels = listOf(R.string.patient_sexual, R.string.patient_fertility, R.string.patient_contrast,
                R.string.patient_suffer_chronic, R.string.patient_ishypersensitive, R.string.patient_isOperating)
        for (i in answers.indices) {
            if (yesNo(answers[i]).isEmpty()) {
                ToastUtil.showBottomShort("请选择 " + resources.getString(labels[i]))
                return
            }
        }
        if (yesNo(contrastGroup) == "1" && TextUtils.isEmpty(examDate?.text)) {
            ToastUtil.showBottomShort("请选择 " + resources.getString(R.string.patient_contrast_date))
            return
        }
        if (yesNo(chronicGroup) == "1" && TextUtils.isEmpty(chronicDesc?.text.toString().trim())) {
            ToastUtil.showBottomShort(resources.getString(R.string.please_input) + " " + resources.getString(R.string.patient_chronic_detail))
            return
        }
        if (yesNo(drugGroup) == "1" && TextUtils.isEmpty(drugName?.text.toString().trim())) {
            ToastUtil.showBottomShort(resources.getString(R.string.please_input) + " " + resources.getString(R.string.patient_hypersensitive_name))
            return
        }
        if (yesNo(operationGroup) == "1" && surgeries.isEmpty()) {
            ToastUtil.showBottomShort(resources.getString(R.string.please_input) + " " + resources.getString(R.string.patient_isOperation_detail))
            return
        }

        // The record comes from the view model; until it has loaded, nothing is written.
        val item = viewModel?.admissionData?.value
        if (item == null) {
            ToastUtil.showBottomShort("入院信息加载中，请稍侯")
            return
        }
        item.menstruationStatus = status.toString()
        item.menstruationStart = menstruationStart?.text.toString()
        item.menstruationEnd = menstruationEnd?.text.toString()
        // Details of a no answer are cleared: dates become empty strings, and the lists become an
        // empty JSON array.
        item.endlessStartDate = if (status == 3) endlessStart?.text.toString() else ""
        item.endlessEndDate = if (status == 3) endlessEnd?.text.toString() else ""
        item.isSexual = yesNo(sexualGroup)
        item.isFertilityNeed = yesNo(fertilityGroup)
        item.isContrastExam = yesNo(contrastGroup)
        item.examDate = if (yesNo(contrastGroup) == "1") examDate?.text.toString() else ""
        item.isChronic = yesNo(chronicGroup)
        // Splits on the ASCII comma, the full-width comma and 、, then trims and drops blanks:
        // "高血压， 糖尿病,," becomes ["高血压","糖尿病"].
        val chronicNames = if (yesNo(chronicGroup) == "1") chronicDesc?.text.toString().split(",", "，", "、").map { it.trim() }.filter { it.isNotEmpty() } else emptyList<String>()
        item.chronicDesc = MyApplication.instance.gson.toJson(chronicNames)
        item.isDrug = yesNo(drugGroup)
        item.drugName = if (yesNo(drugGroup) == "1") drugName?.text.toString().trim() else ""
        item.isOperation = yesNo(operationGroup)
        item.opName = MyApplication.instance.gson.toJson(if (yesNo(operationGroup) == "1") surgeries else emptyList<SurgeryBean>())

        // Only the status and the yes/no codes go to the confirm dialog; the dates and lists stay
        // in the shared record.
        val params: MutableMap<String, String> = mutableMapOf()
        params["menstruationStatus"] = item.menstruationStatus
        params["isSexual"] = item.isSexual
        params["isFertilityNeed"] = item.isFertilityNeed
        params["isContrastExam"] = item.isContrastExam
        params["isChronic"] = item.isChronic
        params["isDrug"] = item.isDrug
        params["isOperation"] = item.isOperation
        (mActivity as AdmissionApplyFragment).showConfirmDialog(params)
    }

    /**
     * Writes one line per surgery and trims the trailing newline; an empty list clears the text.
     */
    private fun showSurgeries() {
        val b = StringBuilder()
        for (bean in surgeries) {
            b.append("名称：${bean.opName} - 时间：${bean.opDate}").append("\n")
        }
        opListText?.text = b.toString().trim()
    }

    /** The position (1..n) of the group's checked button, 0 when none is. */
    private fun choice(group: RadioGroup) = group.indexOfChild(group.findViewById(group.checkedRadioButtonId)) + 1

    /**
     * position is 1-based and indexes the group's direct children, so the group must have at least
     * that many.
     */
    private fun check(group: RadioGroup, position: Int) = group.check(group.getChildAt(position - 1).id)

    /**
     * Maps the first button to "1" and the second to "0"; no choice, or any later button, gives
     * the empty string that commitForm treats as unanswered.
     */
    private fun yesNo(group: RadioGroup): String {
        return when (choice(group)) {
            1 -> "1"
            2 -> "0"
            else -> ""
        }
    }

    private fun checkYesNo(group: RadioGroup, value: String?) {
        when (value) {
            "1" -> check(group, 1)
            "0" -> check(group, 2)
        }
    }

    /**
     * Sets the group's only checked-change listener and replaces any earlier one; the target is
     * shown only while the first button is checked.
     */
    private fun showWhenYes(group: RadioGroup, target: View) {
        group.setOnCheckedChangeListener { _, _ ->
            target.visibility = if (choice(group) == 1) View.VISIBLE else View.GONE
        }
    }
}
