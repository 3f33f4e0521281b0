package app.inpatient.admission

import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.ScrollView
import android.widget.TextView

import androidx.core.content.ContextCompat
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

import java.util.Calendar

/**
 * Seventh step of the admission form, shown only with history taking "1": menstruation, sexual and
 * fertility history, contrast exam, chronic disease, drug allergy and surgeries. The answers go
 * into the shared AdmissionViewModel, then the host asks for confirmation and submits. Codes are
 * the ones AdmissionFormFragment reads back: "1" yes / "0" no; menstruation "1" 已绝经, "2" 未来潮,
 * "3" 淋漓不尽. chronicDesc is a JSON list of names and opName a JSON list of SurgeryBean.
 */
class ApplyFormFragment : BaseFragment() {

    private var viewModel: AdmissionViewModel? = null

    private val menstruationNames = listOf("已绝经", "未来潮", "淋漓不尽")
    private var menstruationGroup: RadioGroup? = null
    private var menstruationStart: TextView? = null
    private var menstruationEnd: TextView? = null
    private var endlessLayout: LinearLayout? = null
    private var endlessStart: TextView? = null
    private var endlessEnd: TextView? = null
    private var sexualGroup: RadioGroup? = null
    private var fertilityGroup: RadioGroup? = null
    private var contrastGroup: RadioGroup? = null
    private var examDate: TextView? = null
    private var chronicGroup: RadioGroup? = null
    private var chronicDesc: EditText? = null
    private var drugGroup: RadioGroup? = null
    private var drugName: EditText? = null
    private var operationGroup: RadioGroup? = null
    private var operationLayout: LinearLayout? = null
    private var opNameInput: EditText? = null
    private var opDate: TextView? = null
    private var opListText: TextView? = null
    private val surgeries: MutableList<SurgeryBean> = ArrayList()

    companion object {
        fun newInstance(bundle: Bundle): ApplyFormFragment {
            val fragment = ApplyFormFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayoutId(): Int {
        return 0
    }

    /**
     * The form is built in code: one scrolling column of labelled rows and a commit button.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val ctx = inflater.context
        val column = LinearLayout(ctx)
        column.orientation = LinearLayout.VERTICAL
        val pad = CommonUtils.dpToPx(15, ctx)
        column.setPadding(pad, pad, pad, pad)

        menstruationGroup = addChoices(column, resources.getString(R.string.patient_delivery_situation), menstruationNames)
        menstruationStart = addDate(column, resources.getString(R.string.patient_mensturation_last))
        menstruationEnd = addDate(column, resources.getString(R.string.patient_mensturation_end))
        endlessLayout = LinearLayout(ctx)
        endlessLayout!!.orientation = LinearLayout.VERTICAL
        endlessLayout!!.visibility = View.GONE
        column.addView(endlessLayout)
        endlessStart = addDate(endlessLayout!!, resources.getString(R.string.patient_mensturaion_last2))
        endlessEnd = addDate(endlessLayout!!, resources.getString(R.string.patient_mensturaion_end2))
        menstruationGroup?.setOnCheckedChangeListener { _, checkedId ->
            endlessLayout?.visibility = if (checkedId == 3) View.VISIBLE else View.GONE
        }

        sexualGroup = addYesNo(column, resources.getString(R.string.patient_sexual))
        fertilityGroup = addYesNo(column, resources.getString(R.string.patient_fertility))

        contrastGroup = addYesNo(column, resources.getString(R.string.patient_contrast))
        examDate = addDate(column, resources.getString(R.string.patient_contrast_date))
        showWhenYes(contrastGroup!!, examDate!!)

        chronicGroup = addYesNo(column, resources.getString(R.string.patient_suffer_chronic))
        chronicDesc = addInput(column, resources.getString(R.string.patient_chronic_detail))
        showWhenYes(chronicGroup!!, chronicDesc!!)

        drugGroup = addYesNo(column, resources.getString(R.string.patient_ishypersensitive))
        drugName = addInput(column, resources.getString(R.string.patient_hypersensitive_name))
        showWhenYes(drugGroup!!, drugName!!)

        operationGroup = addYesNo(column, resources.getString(R.string.patient_isOperating))
        operationLayout = LinearLayout(ctx)
        operationLayout!!.orientation = LinearLayout.VERTICAL
        column.addView(operationLayout)
        opListText = addLabel(operationLayout!!, "")
        opNameInput = addInput(operationLayout!!, resources.getString(R.string.patient_isOperation_detail))
        opDate = addDate(operationLayout!!, "手术时间")
        val addOp = addButton(operationLayout!!, "添加手术")
        addOp.setOnClickListener {
            val name = opNameInput?.text.toString().trim()
            val date = opDate?.text.toString()
            if (TextUtils.isEmpty(name) || TextUtils.isEmpty(date)) {
                ToastUtil.showBottomShort(resources.getString(R.string.please_input) + " " + resources.getString(R.string.patient_isOperation_detail))
                return@setOnClickListener
            }
            surgeries.add(SurgeryBean(name, date))
            opNameInput?.setText("")
            opDate?.text = ""
            showSurgeries()
        }
        showWhenYes(operationGroup!!, operationLayout!!)

        val commit = addButton(column, "提交")
        commit.setOnClickListener { commitForm() }

        val scroll = ScrollView(ctx)
        scroll.addView(column)
        return scroll
    }

    override fun initWeight(view: View) {
        val factory = AppRepository.create(MyApplication.instance)
        viewModel = ViewModelProvider(mActivity, factory).get(AdmissionViewModel::class.java)
        viewModel?.admissionData?.observe(this, object : Observer<AdmissionCarItem> {
            override fun onChanged(item: AdmissionCarItem?) {
                if (item != null) fillForm(item)
            }
        })
    }

    /**
     * Shows saved answers, e.g. when an application is reopened.
     */
    private fun fillForm(item: AdmissionCarItem) {
        item.menstruationStatus?.toIntOrNull()?.let { if (it in 1..3) menstruationGroup?.check(it) }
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
        if (!chronic.isNullOrEmpty() && chronic.contains("[")) {
            val names: List<String>? = MyApplication.instance.gson.fromJson(chronic, ChronicDescTypeToken().type)
            chronicDesc?.setText(names?.joinToString(",") ?: "")
        } else {
            chronicDesc?.setText(chronic ?: "")
        }
        checkYesNo(drugGroup, item.isDrug)
        drugName?.setText(item.drugName ?: "")
        checkYesNo(operationGroup, item.isOperation)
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
        val status = menstruationGroup?.checkedRadioButtonId ?: -1
        if (status !in 1..3) {
            ToastUtil.showBottomShort("请选择 " + resources.getString(R.string.patient_delivery_situation))
            return
        }
        if (status == 3 && (TextUtils.isEmpty(endlessStart?.text) || TextUtils.isEmpty(endlessEnd?.text))) {
            ToastUtil.showBottomShort("请选择 " + resources.getString(R.string.patient_mensturaion_last2))
            return
        }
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

        val item = viewModel?.admissionData?.value
        if (item == null) {
            ToastUtil.showBottomShort("入院信息加载中，请稍侯")
            return
        }
        item.menstruationStatus = status.toString()
        item.menstruationStart = menstruationStart?.text.toString()
        item.menstruationEnd = menstruationEnd?.text.toString()
        item.endlessStartDate = if (status == 3) endlessStart?.text.toString() else ""
        item.endlessEndDate = if (status == 3) endlessEnd?.text.toString() else ""
        item.isSexual = yesNo(sexualGroup)
        item.isFertilityNeed = yesNo(fertilityGroup)
        item.isContrastExam = yesNo(contrastGroup)
        item.examDate = examDate?.text.toString()
        item.isChronic = yesNo(chronicGroup)
        val chronicNames = chronicDesc?.text.toString().split(",", "，", "、").map { it.trim() }.filter { it.isNotEmpty() }
        item.chronicDesc = MyApplication.instance.gson.toJson(chronicNames)
        item.isDrug = yesNo(drugGroup)
        item.drugName = drugName?.text.toString().trim()
        item.isOperation = yesNo(operationGroup)
        item.opName = MyApplication.instance.gson.toJson(surgeries)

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

    private fun showSurgeries() {
        val b = StringBuilder()
        for (bean in surgeries) {
            b.append("名称：${bean.opName} - 时间：${bean.opDate}").append("\n")
        }
        opListText?.text = b.toString().trim()
    }

    private fun yesNo(group: RadioGroup?): String {
        return when (group?.checkedRadioButtonId) {
            1 -> "1"
            2 -> "0"
            else -> ""
        }
    }

    private fun checkYesNo(group: RadioGroup?, value: String?) {
        when (value) {
            "1" -> group?.check(1)
            "0" -> group?.check(2)
        }
    }

    private fun showWhenYes(group: RadioGroup, target: View) {
        target.visibility = View.GONE
        group.setOnCheckedChangeListener { _, checkedId ->
            target.visibility = if (checkedId == 1) View.VISIBLE else View.GONE
        }
    }

    private fun addLabel(parent: LinearLayout, text: String): TextView {
        val tv = TextView(parent.context)
        tv.text = text
        tv.textSize = 15f
        tv.setTextColor(ContextCompat.getColor(parent.context, R.color.text_default))
        tv.setPadding(0, CommonUtils.dpToPx(10, parent.context), 0, CommonUtils.dpToPx(5, parent.context))
        parent.addView(tv)
        return tv
    }

    /**
     * A label and a row of radio buttons whose ids are 1..n in the order of names.
     */
    private fun addChoices(parent: LinearLayout, label: String, names: List<String>): RadioGroup {
        addLabel(parent, label)
        val group = RadioGroup(parent.context)
        group.orientation = RadioGroup.HORIZONTAL
        for (i in names.indices) {
            val rb = RadioButton(parent.context)
            rb.id = i + 1
            rb.text = names[i]
            group.addView(rb)
        }
        parent.addView(group)
        return group
    }

    private fun addYesNo(parent: LinearLayout, label: String): RadioGroup {
        return addChoices(parent, label, listOf(resources.getString(R.string.UI_YES), resources.getString(R.string.UI_NO)))
    }

    private fun addInput(parent: LinearLayout, hint: String): EditText {
        val et = EditText(parent.context)
        et.hint = resources.getString(R.string.please_input) + " " + hint
        et.textSize = 15f
        parent.addView(et)
        return et
    }

    /**
     * A label with a tappable text below it that opens a date picker (yyyy-MM-dd).
     */
    private fun addDate(parent: LinearLayout, label: String): TextView {
        addLabel(parent, label)
        val tv = TextView(parent.context)
        tv.hint = "请选择"
        tv.textSize = 15f
        tv.setPadding(0, CommonUtils.dpToPx(5, parent.context), 0, CommonUtils.dpToPx(5, parent.context))
        tv.setOnClickListener {
            hideSystemKeyboard(tv)
            DialogHelper.showDatePickerWithCalendar(mActivity, 2, object : OnItemClicks<String> {
                override fun invoke(forecast: String, position: Int) {
                    tv.text = forecast
                }
            }, "yyyy-MM-dd",
                    if (TextUtils.isEmpty(tv.text)) Calendar.getInstance()
                    else CommonUtils.parseCalendar(tv.text.toString(), "yyyy-MM-dd"))
        }
        parent.addView(tv)
        return tv
    }

    private fun addButton(parent: LinearLayout, text: String): TextView {
        val tv = TextView(parent.context)
        tv.text = text
        tv.gravity = Gravity.CENTER
        tv.textSize = 16f
        tv.setTextColor(ContextCompat.getColor(parent.context, R.color.white))
        tv.background = ContextCompat.getDrawable(parent.context, R.drawable.shape_bg_blue_r5)
        val pad = CommonUtils.dpToPx(10, parent.context)
        tv.setPadding(pad, pad, pad, pad)
        val lp = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        lp.topMargin = pad
        parent.addView(tv, lp)
        return tv
    }
}
