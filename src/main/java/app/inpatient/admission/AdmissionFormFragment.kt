/*
 * Shows one patient's admission registration as a scrolling list of label and value rows under a
 * translucent title bar. The record arrives either as a JSON argument or from the presenter's
 * fetchAdmissionCar result. Both paths push it into the activity-scoped AdmissionViewModel, whose
 * observer rebuilds the shared formItems list in populateForm. When the record has no kvJson, the
 * display names for country, nation, id type, occupation, relationship and area are missing, so a
 * chain of presenter lookups runs. Each lookup callback, on success or error, starts the next one
 * and patches the matching row by its label. The presenter is created only after initWeight has
 * checked the patient id, and every presenter call is skipped while it is null.
 */
package app.inpatient.admission

import android.app.Activity
import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.admission.contract.PatientInfoPresenter
import app.admission.contract.PatientInfoPresenterImpl
import app.admission.contract.PatientInfoView
import app.ui.adapter.SimpleKeyValueAdapter
import app.util.CommonUtils
import app.util.StatusBarUtils
import app.util.ToastUtil
import app.viewmodel.treatment.AppRepository
import app.widget.decoration.DividerItemDecoration
import com.dalveren.hxhapp.interf.PageLifecycle
import com.dalveren.hxhapp.MyApplication
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.base.BaseFragment
import com.dalveren.hxhapp.base.RegionBean
import com.dalveren.hxhapp.bean.AdmissionCarItem
import com.dalveren.hxhapp.bean.ApplyItemsBean
import com.dalveren.hxhapp.bean.ApplykvBean
import com.dalveren.hxhapp.bean.SimpleKeyValue
import com.dalveren.hxhapp.bean.SurgeryBean
import com.dalveren.hxhapp.interf.FragmentChangeLisener
import com.dalveren.hxhapp.widget.translucent.TranslucentScrollView
import com.dalveren.hxhapp.widget.translucent.TranslucentTitleNormal

/**
 * Implements the translucent scroll callback, the page lifecycle hooks and the PatientInfoView
 * callbacks that the presenter reports into. View setup happens in initWeight, not in initViews.
 */
class AdmissionFormFragment : BaseFragment(), TranslucentScrollView.OnTranslucentChangedListener,
    PageLifecycle, PatientInfoView {
    /**
     * Last alpha percent seen by onTranslucentChanged. It starts at 0, which puts the first
     * comparison on the transparent side, so the first style change can only come from a rise
     * above 60.
     */
    private var scrollAlpha = 0
    /**
     * Set in onAttach by casting the host. When it is present, back navigation goes through it
     * instead of finishing the activity.
     */
    private var listener: FragmentChangeLisener? = null
    /**
     * Patient id from the "id" argument. requestAdmissionDetail sends it with !!, which holds
     * because initWeight returns before creating the presenter when the id is empty.
     */
    private var patientId: String? = null
    /**
     * Last record shown. A non-empty kvJson here means the display names are already present, so
     * requestAdmissionDetail skips the network request.
     */
    private var admissionItem: AdmissionCarItem? = null
    /**
     * Activity-scoped, so this instance and its admissionData are shared with other fragments of
     * the host activity and outlive this fragment's view.
     */
    private var viewModel: AdmissionViewModel? = null
    /**
     * Assigned only through setPresenter.
     */
    private var presenter: PatientInfoPresenterImpl? = null
    private var itemDecoration: DividerItemDecoration? = null
    private lateinit var adapter: SimpleKeyValueAdapter
    /**
     * This exact list object is handed to the adapter in initWeight. It must be changed in place
     * (clear, add, Value edits) and never reassigned, or the adapter would keep showing the old
     * list.
     */
    private var formItems = mutableListOf<SimpleKeyValue>()
    /**
     * Department ids that add the menstruation rows. populateForm checks both deptId and
     * hisDeptId, and a null id never matches.
     */
    private val specialDeptIds = arrayOf("1560", "1550", "1358", "986")

    /**
     * Asks the presenter for the full record only when none is held or the held one lacks kvJson;
     * the result returns through showAdmissionCar. It runs from setPresenter, after initWeight has
     * made sure patientId is not empty.
     */
    private fun requestAdmissionDetail() {
        if (admissionItem == null || TextUtils.isEmpty(admissionItem!!.kvJson)) {
            val params: MutableMap<String, String> = LinkedHashMap()
            params["id"] = patientId!!
            // The login token is sent alongside the id; LinkedHashMap keeps id before token in
            // iteration order.
            params["token"] = CommonUtils.getLoginToken()
            presenter?.let { it.fetchAdmissionCar(params) }
        }
    }

    /**
     * Lookup lists kept from the latest successful lookup callbacks; each is a copy of the list
     * the presenter delivered.
     */
    private var nationItems: List<ApplyItemsBean>? = null
    private var countryItems: List<ApplyItemsBean>? = null
    private var idTypeItems: List<ApplyItemsBean>? = null
    private var relationItems: List<ApplyItemsBean>? = null
    private var occupationItems: List<ApplyItemsBean>? = null
    /**
     * Kept by showRegions, where a parameter of the same name shadows it, hence this.regionList
     * there.
     */
    private var regionList: List<RegionBean>? = null

    /**
     * Passed as the ViewModelProvider factory in initWeight and recreated on every initWeight
     * call.
     */
    private lateinit var viewModelFactory: AppRepository

    /**
     * LiveData observer target registered in initWeight; each new admissionData value rebuilds the
     * whole form.
     */
    private fun onAdmissionChanged(data: AdmissionCarItem) {
        populateForm(data)
    }

    /**
     * Fills formItems afresh, one row per field; it is the list given to the adapter. Row keys are
     * the label strings that the lookup callbacks later search for to replace raw ids with names.
     */
    private fun populateForm(data: AdmissionCarItem) {
        Log.e(TAG, "viewModel Observer")
        // Clearing first stops a repeated call from duplicating rows; the adapter is notified only
        // once, at the end.
        formItems.clear()
            // 后续逻辑根据 data 填充表单
        val itemTips: TextView? = view?.findViewById<TextView>(R.id.item_tips)
        // item_tips shows the department name, and a null deptName clears it.
        itemTips?.setText(data?.deptName)
            // 根据真实字段结构填充键值对
            // 0:待填写申请 1:预约中 2:取消预约 3:等待床位 4:取消入院 5:确认入院 6:入院成功 7:延迟入院
            if (data != null && data!!.state != null) {
                // Example: state "3" gives the row 入院状态 = 等待床位. An unlisted code such as "9" still
                // adds the row, with an empty value.
                val state: String = when (data!!.state) {
                    "-1" -> "登记信息作废"
                    "0" -> "待填写申请"
                    "1" -> "预约中"
                    "2" -> "取消预约"
                    "3" -> "等待床位"
                    "4" -> "取消入院"
                    "5" -> "确认入院"
                    "6" -> "入院成功"
                    "7" -> "延迟入院"
                    else -> ""
                }
                formItems.add(SimpleKeyValue("入院状态", state))
            }

            // Without kvJson, the id-type, country, nation, area, occupation and relationship rows
            // below start empty. This call starts the lookup chain (country, then ethnicity, cert
            // type, job, relation, region) that fills those rows by id.
            if (TextUtils.isEmpty(data?.kvJson) ) {
                // Uses the hospital id of the viewModel's current value, falling back to a fixed
                // id when there is none.
                val hospitalId = viewModel?.admissionData?.value?.hospitalId ?: "74499fb094a341ca92e6afb8777fa65d"

                presenter?.let {
                    it.fetchNationality("country",hospitalId)
                }
            }
            var applykvBean: ApplykvBean? =null
            // kvJson carries display text for the lookup fields. Gson throws on malformed JSON,
            // and nothing here catches it.
            if (!TextUtils.isEmpty(data?.kvJson)) { // 解析kvJson
                applykvBean = MyApplication.instance.gson.fromJson(data?.kvJson, ApplykvBean::class.java)
            }
            // Rows for nullable fields are skipped entirely when the field is null, while rows
            // built with ?: "" are always present with an empty value. The lookup callbacks depend
            // on those always-present rows existing.
            if (data != null && data!!.name != null) formItems.add(SimpleKeyValue(resources.getString(R.string.patient_name), data!!.name))
            if (data != null && data!!.age != null) formItems.add(SimpleKeyValue(resources.getString(R.string.patient_age), data!!.age))
            if (data != null && data!!.sex != null) {
                // Example: sex "1" maps to the male string and "2" to the female string. Any other
                // non-null code, such as "0", maps to the unknown string.
                var sex:String = when (data!!.sex) {
                    "1" -> resources.getString(R.string.patient_male)
                    "2" -> resources.getString(R.string.patient_female)
                    else -> resources.getString(R.string.unknow)
                }
                formItems.add(SimpleKeyValue(resources.getString(R.string.patient_sex), sex))
            }
            // With kvJson this is its idType text. Without kvJson the value stays empty until
            // showCertTypes writes the name that matches the record's raw idType id.
            formItems.add(SimpleKeyValue(resources.getString(R.string.paper_type), applykvBean?.idType ?: ""))
            formItems.add(SimpleKeyValue(resources.getString(R.string.paper_number), data?.idNo ?: ""))
            formItems.add(SimpleKeyValue("患者出生日期", data?.birthday ?: ""))
            if (data != null && data!!.married != null) {
                // Unlisted marital codes still add the row, with an empty value.
                var married:String = when (data!!.married) {
                    "1" -> "未婚"
                    "2" -> "已婚"
                    "3" -> "丧偶"
                    "4" -> "离婚"
                    "5" -> "其它"
                    else -> ""
                }
                formItems.add(SimpleKeyValue(resources.getString(R.string.patient_marriage), married))
            }
            // The row built from country; showNationalities finds it by this same label when
            // kvJson is absent.
            formItems.add(SimpleKeyValue(resources.getString(R.string.patient_body), applykvBean?.country ?: ""))
            formItems.add(SimpleKeyValue(resources.getString(R.string.patient_nation), applykvBean?.nation ?: ""))
            formItems.add(SimpleKeyValue(resources.getString(R.string.patient_phone), data?.phone ?: ""))
            // Area name from kvJson. Without it, showRegions fills this row by matching the
            // record's nowAreaName against regionId.
            formItems.add(SimpleKeyValue(resources.getString(R.string.patient_address1), applykvBean?.nowAreaName ?: "" ))
            formItems.add(SimpleKeyValue(resources.getString(R.string.patient_address), data?.nowAddress ?: ""))
            formItems.add(SimpleKeyValue(resources.getString(R.string.patient_profession), applykvBean?.occuption ?: "")
                    )
                    formItems.add(SimpleKeyValue(resources.getString(R.string.patient_company), data?.workPlace ?: ""))
            formItems.add(SimpleKeyValue(resources.getString(R.string.patient_company_phone), data?.workPhone ?: ""))
            formItems.add(SimpleKeyValue(resources.getString(R.string.contract_name), data?.contactsName ?: ""))
            formItems.add(SimpleKeyValue(resources.getString(R.string.contract_phone), data?.contactsPhone ?: ""))
            formItems.add(SimpleKeyValue(resources.getString(R.string.contract_relationship), applykvBean?.relationship ?: "")
                    )
                    // createTs is shown as stored, with no date formatting.
                    if (data != null && data!!.createTs != null) formItems.add(SimpleKeyValue("入院日期", data!!.createTs))
            if (data != null && data!!.inhospitalAdress != null) formItems.add(SimpleKeyValue("入院地点", data!!.inhospitalAdress))
            if (data != null && data!!.appointmentId != null) formItems.add(SimpleKeyValue("住院证号", data!!.appointmentId))
            if (data != null && data!!.insurance != null) {
                // Codes other than "0" and "1" keep the row but give it an empty value.
                val insurance: String = when (data!!.insurance) {
                    "0" -> "不使用"
                    "1" -> "使用"
                    else -> ""
                }
                formItems.add(SimpleKeyValue("是否使用社保", insurance))
            }
            // Campus code: "1" or "2" names a campus, and anything else gives an empty value.
            if (data != null && data!!.hospitalCode != null) {
                val hospital: String = when (data!!.hospitalCode) {
                    "1" -> "东院区"
                    "2" -> "南院区"
                    else -> ""
                }
                formItems.add(SimpleKeyValue("院区", hospital))
            }
            if (data != null && data!!.deptName != null) formItems.add(SimpleKeyValue("科室", data!!.deptName))
            if (data != null && data!!.docName != null) formItems.add(SimpleKeyValue("医生", data!!.docName))


            // If either department id matches one of specialDeptIds, the menstruation status and
            // dates are added. For example, deptId "1550" qualifies even when hisDeptId is null.
            if (specialDeptIds.contains(data?.deptId) || specialDeptIds.contains(data?.hisDeptId)) {

                // The status row appears only when menstruationStatus is non-null. "1" and "2"
                // name a status, and any other value gives an empty one.
                if (data != null && data!!.menstruationStatus != null) {
                    when (data!!.menstruationStatus) {
                        "1" -> formItems.add(
                            SimpleKeyValue(
                                resources.getString(R.string.patient_menopause_situation),
                                "已绝经"
                            )
                        )

                        "2" -> formItems.add(
                            SimpleKeyValue(
                                resources.getString(R.string.patient_menopause_situation),
                                "未来潮"
                            )
                        )

                        else -> formItems.add(
                            SimpleKeyValue(
                                resources.getString(R.string.patient_menopause_situation),
                                ""
                            )
                        )
                    }
                }
                // Both date rows are added for every special department, even when
                // menstruationStatus is null.
                formItems.add(
                    SimpleKeyValue(
                        resources.getString(R.string.patient_mensturation_last),
                        data?.menstruationStart ?: ""
                    )
                )
                formItems.add(
                    SimpleKeyValue(
                        resources.getString(R.string.patient_mensturation_end),
                        data?.menstruationEnd ?: ""
                    )
                )

            }

            // 病史采集（子项）
            if (admissionItem?.gethHistoryTaking() == "1") {

                // This history block is gated on admissionItem rather than on data; initWeight and
                // showAdmissionCar both assign admissionItem before passing the same item on.
                // Every menstruationStatus case adds the status row and both dates.
                if (data != null && data!!.menstruationStatus != null) {
                    when (data!!.menstruationStatus) {
                        "1" -> {
                            formItems.add(
                                SimpleKeyValue(
                                    resources.getString(R.string.patient_delivery_situation),
                                    "已绝经"
                                )
                            )
                            formItems.add(
                                SimpleKeyValue(
                                    resources.getString(R.string.patient_mensturation_last),
                                    data?.menstruationStart ?: ""
                                )
                            )
                            formItems.add(
                                SimpleKeyValue(
                                    resources.getString(R.string.patient_mensturation_end),
                                    data?.menstruationEnd ?: ""
                                )
                            )
                        }

                        "2" -> {
                            formItems.add(
                                SimpleKeyValue(
                                    resources.getString(R.string.patient_delivery_situation),
                                    "未来潮"
                                )
                            )
                            formItems.add(
                                SimpleKeyValue(
                                    resources.getString(R.string.patient_mensturation_last),
                                    data?.menstruationStart ?: ""
                                )
                            )
                            formItems.add(
                                SimpleKeyValue(
                                    resources.getString(R.string.patient_mensturation_end),
                                    data?.menstruationEnd ?: ""
                                )
                            )
                        }

                        "3" -> {
                            formItems.add(
                                SimpleKeyValue(
                                    resources.getString(R.string.patient_delivery_situation),
                                    "淋漓不尽"
                                )
                            )
                            formItems.add(
                                SimpleKeyValue(
                                    resources.getString(R.string.patient_mensturation_last),
                                    data?.menstruationStart ?: ""
                                )
                            )
                            formItems.add(
                                SimpleKeyValue(
                                    resources.getString(R.string.patient_mensturation_end),
                                    data?.menstruationEnd ?: ""
                                )
                            )
                            // Only status "3" adds these two extra rows, from endlessStartDate and
                            // endlessEndDate.
                            formItems.add(
                                SimpleKeyValue(
                                    resources.getString(R.string.patient_mensturaion_last2),
                                    data?.endlessStartDate ?: ""
                                )
                            )
                            formItems.add(
                                SimpleKeyValue(
                                    resources.getString(R.string.patient_mensturaion_end2),
                                    data?.endlessEndDate ?: ""
                                )
                            )
                        }

                        else -> {
                            // Unmatched statuses keep the row, with an empty status.
                            formItems.add(
                                SimpleKeyValue(
                                    resources.getString(R.string.patient_delivery_situation),
                                    ""
                                )
                            )
                            formItems.add(
                                SimpleKeyValue(
                                    resources.getString(R.string.patient_mensturation_last),
                                    data.menstruationStart ?: ""
                                )
                            )
                            formItems.add(
                                SimpleKeyValue(
                                    resources.getString(R.string.patient_mensturation_end),
                                    data.menstruationEnd ?: ""
                                )
                            )
                        }
                    }
                }
                // isSexual "1" shows the yes string and "0" the no string; null or any other value
                // gives an empty value.
                val isSexual: String = when (data?.isSexual) {
                    "0" -> resources.getString(R.string.UI_NO)
                    "1" -> resources.getString(R.string.UI_YES)
                    else -> ""
                }
                formItems.add(
                    SimpleKeyValue(
                        resources.getString(R.string.patient_sexual),
                        isSexual
                    )
                )



                // Same mapping as isSexual, used for the fertility-need row.
                val isFertility: String = when (data?.isFertilityNeed) {
                    "0" -> resources.getString(R.string.UI_NO)
                    "1" -> resources.getString(R.string.UI_YES)
                    else -> ""
                }
                formItems.add(
                    SimpleKeyValue(
                        resources.getString(R.string.patient_fertility),
                        isFertility
                    )
                )



                // Only "1" adds the exam date row after the yes row, and data.examDate is passed
                // as it is, even when null.
                when (data?.isContrastExam) {
                    "1" -> {
                        formItems.add(
                            SimpleKeyValue(
                                resources.getString(R.string.patient_contrast),
                                resources.getString(R.string.UI_YES)
                            )
                        )
                        formItems.add(
                            SimpleKeyValue(
                                resources.getString(R.string.patient_contrast_date),
                                data.examDate
                            )
                        )
                    }

                    "0" -> {
                        formItems.add(
                            SimpleKeyValue(
                                resources.getString(R.string.patient_contrast),
                                resources.getString(R.string.UI_NO)
                            )
                        )
                    }

                    else -> formItems.add(
                        SimpleKeyValue(
                            resources.getString(R.string.patient_contrast),
                            ""
                        )
                    )
                }



                // isChronic "1" adds the yes row plus a detail row, "0" adds only the no row, and
                // other values add the row with an empty value.
                when (data?.isChronic) {
                    "1" -> {
                        formItems.add(
                            SimpleKeyValue(
                                resources.getString(R.string.patient_suffer_chronic),
                                resources.getString(R.string.UI_YES)
                            )
                        )

                        // A chronicDesc containing "[" is treated as a JSON string array and
                        // joined with commas. For ["a","b"] the builder holds "a,b,", and trimming
                        // the last character gives "a,b". An array that parses to empty adds no
                        // detail row, and text without "[" is shown raw.
                        if (!data.chronicDesc.isNullOrEmpty() && data.chronicDesc!!.contains("[")) {
                            val items: List<String>? =
                                MyApplication.instance.gson.fromJson(data.chronicDesc, ChronicDescTypeToken().type)
                            if (!items.isNullOrEmpty()) {
                                val b = StringBuilder()
                                for (i in items) {
                                    b.append(i).append(",")
                                }
                                if (b.isNotEmpty()) b.setLength(b.length - 1) // 去掉结尾多余逗号
                                formItems.add(
                                    SimpleKeyValue(
                                        resources.getString(R.string.patient_chronic_detail),
                                        b.toString()
                                    )
                                )
                            }
                        } else {
                            formItems.add(
                                SimpleKeyValue(
                                    resources.getString(R.string.patient_chronic_detail),
                                    data.chronicDesc
                                )
                            )
                        }
                    }

                    "0" -> {
                        formItems.add(
                            SimpleKeyValue(
                                resources.getString(R.string.patient_suffer_chronic),
                                resources.getString(R.string.UI_NO)
                            )
                        )
                    }

                    else -> formItems.add(
                        SimpleKeyValue(
                            resources.getString(R.string.patient_suffer_chronic),
                            ""
                        )
                    )
                }


                // isDrug "1" also adds a drugName row, whose value may be null.
                when (data?.isDrug) {
                    "1" -> {
                        formItems.add(
                            SimpleKeyValue(
                                resources.getString(R.string.patient_ishypersensitive),
                                resources.getString(R.string.UI_YES)
                            )
                        )
                        formItems.add(
                            SimpleKeyValue(
                                resources.getString(R.string.patient_hypersensitive_name),
                                data.drugName
                            )
                        )
                    }

                    "0" -> formItems.add(
                        SimpleKeyValue(
                            resources.getString(R.string.patient_ishypersensitive),
                            resources.getString(R.string.UI_NO)
                        )
                    )

                    else -> formItems.add(
                        SimpleKeyValue(
                            resources.getString(R.string.patient_ishypersensitive),
                            ""
                        )
                    )
                }


                when (data?.isOperation) {
                    "1" -> {
                        formItems.add(
                            SimpleKeyValue(
                                resources.getString(R.string.patient_isOperating),
                                resources.getString(R.string.UI_YES)
                            )
                        )
                        // An opName containing "[" is parsed as a list of SurgeryBean. Each entry
                        // becomes one line that ends with a space and a newline.
                        if (!data.opName.isNullOrEmpty() && data.opName!!.contains("[")) {
                            val items: List<SurgeryBean>? =
                                MyApplication.instance.gson.fromJson(
                                    data.opName, SurgeryListTypeToken().type)
                            if(!items.isNullOrEmpty()){
                                val b= StringBuilder()
                                for (bean in items) {

                                    b.append("名称：${bean.opName} - 时间：${bean.opDate} ").append("\n")
                                }
                                // Dropping the last two characters removes the final space and
                                // newline. So for a single entry with opName A and opDate B, the
                                // text ends right after B.
                                if (b.isNotEmpty()) b.setLength(b.length - 2)

                                formItems.add(
                                    SimpleKeyValue(
                                        resources.getString(R.string.patient_isOperation_detail),
                                        b.toString()
                                    )
                                )
                            }
                        }
                        else {
                            // An opName that is not an array, including null or empty, is shown
                            // unchanged.
                            formItems.add(
                                SimpleKeyValue(
                                    resources.getString(R.string.patient_isOperation_detail),
                                    data.opName
                                )
                            )
                        }
                    }

                    "0" -> formItems.add(
                        SimpleKeyValue(
                            resources.getString(R.string.patient_isOperating),
                            resources.getString(R.string.UI_NO)
                        )
                    )

                    else -> formItems.add(
                        SimpleKeyValue(
                            resources.getString(R.string.patient_isOperating),
                            ""
                        )
                    )
                }

            }
            // 状态特定项（取消/延迟时）
            data?.state?.also { st ->
                when (st) {
                    "4" -> {
                        // State "4" adds the cancel time, then a heading row with an empty value,
                        // then the reason text placed in the key column with an empty value. State
                        // "7" does the same with the delay time and delay reason.
                        formItems.add(SimpleKeyValue("取消时间", data.clearTime ?: ""))
                        formItems.add(SimpleKeyValue("取消预约原因", ""))
                        formItems.add(SimpleKeyValue(data.reason ?: "", ""))
                    }
                    "7" -> {
                        formItems.add(SimpleKeyValue("推迟入院提交时间", data.delayTime ?: ""))
                        formItems.add(SimpleKeyValue("推迟入院原因", ""))
                        formItems.add(SimpleKeyValue(data.delay ?: "", ""))
                    }
                }
            }
            // The note row appears only when notice is non-null.
            data?.notice?.let { formItems.add(SimpleKeyValue("备注", it)) }


        // One full refresh after the rebuild, since the set and order of rows can differ between
        // records.
        adapter.notifyDataSetChanged()
    }

    /**
     * View setup lives in initWeight.
     */
    override fun initViews(view: View?) {
        // do nothing
    }

    /**
     * Sets up the title bar and scroll effects, reads the arguments, binds the viewModel and the
     * list, and checks patientId before creating the presenter. This order matters because the
     * presenter callbacks use the adapter and patientId.
     */
    override fun initWeight(view: View) {
        StatusBarUtils.setTransparentStatusBar(mActivity)
        val translucentView = view.findViewById<TranslucentTitleNormal>(R.id.actionbar)
        translucentView.setClickListeners(true, this)
        val topImageView = view.findViewById<ImageView>(R.id.vtop_img)
        val disMetrics = CommonUtils.getDisplayMetrics2(this.mActivity)
        // The header image spans the screen width and is 130 dp tall; it is also the pull-zoom
        // view below.
        val layoutParams: LinearLayout.LayoutParams =
            LinearLayout.LayoutParams(disMetrics.widthPixels, CommonUtils.dpToPx(130, mActivity))
        topImageView.setLayoutParams(layoutParams)
        translucentView.resetBackground()
        translucentView.setStatusBarHeight(StatusBarUtils.getStatusBarHeight(this.mActivity))
        translucentView.hideRightViews()
        translucentView.setTitle("入院登记表")
        translucentView.showLeftView()
        val scrollView = view.findViewById<TranslucentScrollView>(R.id.mScrollView)
        // The scroll view reports alpha to onTranslucentChanged and fades translucentView toward
        // white.
        scrollView.setTranslucentChangedListener(this)
        scrollView.setTransView(translucentView)

        scrollView.setTransColor(ContextCompat.getColor(mActivity, R.color.white))


        scrollView.setPullZoomView(topImageView)
        // Both arguments default to "". A missing "json" skips parsing, and a missing "id" fails
        // the check further down.
        var jsonData: String? = ""
        if (arguments != null) {
            patientId = arguments?.getString("id", "")
            jsonData = arguments?.getString("json", "")
        }
        //MVVM传递
        // 初始化 Factory
        viewModelFactory = AppRepository.create(MyApplication.instance)
        // 2. 获取 viewModel (如果为空，使用 Factory 创建)
        if (viewModel == null) {
            // Scoped to the activity's store. The observer is tied to viewLifecycleOwner, so it is
            // removed when the view is destroyed. LiveData delivers only once that owner has
            // started, which is after the adapter below is assigned.
            viewModel = ViewModelProvider(mActivity.viewModelStore, viewModelFactory)[AdmissionViewModel::class.java]
            viewModel?.admissionData?.observe(viewLifecycleOwner,this::onAdmissionChanged)
        }


        // 3. 处理数据逻辑
        if (!TextUtils.isEmpty(jsonData)) {
            // A. 有数据传入：解析数据 -> 存入 viewModel (这会触发 Observer -> 调用 populateForm)
            val item =
                MyApplication.instance.gson.fromJson(jsonData, AdmissionCarItem::class.java)
            // Stored before setAdmissionData, so that populateForm's history check and
            // requestAdmissionDetail see this item.
            admissionItem = item
            if (item != null) {
                viewModel?.setAdmissionData(item)
            }
        }

        val itemTips: TextView? = view.findViewById<TextView>(R.id.item_tips)
        // Bold black 14sp styling for the department line filled in by populateForm.
        itemTips?.setTextColor(ContextCompat.getColor(mActivity, R.color.black))
        itemTips?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        itemTips?.setTypeface(itemTips.typeface, Typeface.BOLD)

        val checksList = view.findViewById<RecyclerView>(R.id.checksList)
        checksList?.layoutManager = LinearLayoutManager(mActivity)
        // Divider settings for the list. The first and last dividers are hidden, so lines appear
        // only between rows.
        val fenGeXianHeight = 10
        val leftAndRightMargin = 10
        val dividerColor = ContextCompat.getColor(mActivity, R.color.item_divider_bg)
        itemDecoration = DividerItemDecoration(
            dividerColor,
            1,
            leftAndRightMargin,
            fenGeXianHeight
        )
        itemDecoration!!.setShowFirstDivider(false)
        itemDecoration!!.setShowLastDivider(false)
        // Binds the shared formItems list. Row clicks go to ItemClickHandler, which ignores them.
        adapter = SimpleKeyValueAdapter(
            mActivity,
            formItems,
            ItemClickHandler()
        )
        checksList?.addItemDecoration(itemDecoration!!)
        checksList?.adapter = adapter


        // Without an id nothing can be fetched. After a toast, the page goes back through the
        // listener, or finishes the activity when there is none, and no presenter is created.
        if (TextUtils.isEmpty(patientId)) {
            ToastUtil.showBottomShort("参数错误")
            listener?.run {
                listener!!.backLastPage()
                return
            }
            mActivity.finish()
            return
        }
        // 构造时由 presenter 回调 setPresenter 完成绑定
        PatientInfoPresenterImpl(mActivity, this)

    }

    /**
     * Forwards the alpha to the title bar and switches the status bar style when the value crosses
     * the threshold.
     */
    override fun onTranslucentChanged(alphaPercent: Int) {
        val titleBar =
            view?.findViewById<TranslucentTitleNormal>(R.id.actionbar)
        titleBar?.setDotNewMessageVisiable(alphaPercent)
        // The style changes only when alpha crosses 60 relative to the previous value. Example: 70
        // → 50 switches once, and 50 → 40 does nothing. 60 counts as the lower side.
        if (alphaPercent <= 60 && scrollAlpha > 60) {
            // 从不透明切到透明的过程中
            StatusBarUtils.setStatusBarStyle(mActivity, false, true)
        } else if (alphaPercent > 60 && scrollAlpha <= 60) {
            // 从透明切到不透明的过程中
            StatusBarUtils.setStatusBarStyle(mActivity, false, false)
        }
        // Remembered so that the next call can detect a crossing.
        scrollAlpha = alphaPercent
    }

    /**
     * Same back rule as the missing-id path in initWeight.
     */
    override fun onLeftClick() {
        if (listener != null) listener!!.backLastPage() else mActivity.finish()
    }

    override fun getLayoutId(): Int {
        return R.layout.fgt_admission_form
    }



    /**
     * Page lifecycle hooks that do no work here.
     */
    fun onDataReady() {
    }

    fun onResumeUi() {
    }

    fun onPageHidden() {
    }

    /**
     * 显示入院表
     */
    override fun showAdmissionCar(result: AdmissionCarItem?) {
        // A null result is ignored, leaving the previous rows and cards unchanged.
        if (result != null) {
            admissionItem = result
            // 数据设置后，ViewModel 的 LiveData 会自动通知 Observer 更新 UI
            if (viewModel != null) {
                // The observer then calls populateForm; without a viewModel, the form is filled
                // directly.
                viewModel!!.setAdmissionData(result)
            } else {
                populateForm(result)
            }
            // Shows the form and reminder views and hides CardV2, the reverse of
            // showAdmissionError.
            view?.findViewById<CardView>(R.id.CardV1)?.setVisibility(View.VISIBLE)
            view?.findViewById<TextView>(R.id.reminder)?.setVisibility(View.VISIBLE)
            view?.findViewById<TextView>(R.id.reminderDetail)?.setVisibility(View.VISIBLE)
            view?.findViewById<CardView>(R.id.CardV2)?.setVisibility(View.GONE)
            //缺省值
            if (TextUtils.isEmpty(admissionItem!!.kvJson)) {
                // As in populateForm, a result without kvJson starts the lookup chain.
                // admissionItem is non-null here because result was just assigned to it.
                val hospitalId = viewModel?.admissionData?.value?.hospitalId?: "74499fb094a341ca92e6afb8777fa65d"

                presenter?.let {
                    it.fetchNationality("country",hospitalId)
                }
            }

        }
    }

    /**
     * Receives the presenter. It is used first for the detail request and then for the reminder
     * text request.
     */
    override fun setPresenter(presenter: PatientInfoPresenter?) {
        if (presenter != null) {
            // The cast requires the concrete PatientInfoPresenterImpl; any other implementation
            // throws ClassCastException.
            this.presenter = presenter as PatientInfoPresenterImpl
            requestAdmissionDetail()
            // Requests text of type "28". reminderDetail is written by showText with HTML from the
            // presenter, and by showTextError with tipsHtml.
            this.presenter?.fetchStringByType("28")
        }
    }

    companion object {
        /**
         * Expects arguments with "id" and, optionally, "json" holding a serialized
         * AdmissionCarItem, as read in initWeight.
         */
        fun newInstance(args: Bundle?): AdmissionFormFragment {
            val fragment = AdmissionFormFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host must implement FragmentChangeLisener, or this cast throws.
        listener = context as FragmentChangeLisener
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        // Both onAttach overloads assign the same listener from the host.
        listener = activity as FragmentChangeLisener
    }

    override fun onDestroyView() {
        // The presenter is stopped before super tears down the view.
        presenter?.stop()
        super.onDestroyView()
    }

    /// 加载入院表失败
    override fun showAdmissionError(errMsg: String) {
        // An empty message leaves empty_tv unchanged and shows no toast, but the views below still
        // switch.
        if (!TextUtils.isEmpty(errMsg)) {
            view?.findViewById<TextView>(R.id.empty_tv)?.text = errMsg
            ToastUtil.showBottomShort(errMsg)
        }
        // Hides the form, the reminders and the bottom bar, and shows CardV2.
        view?.findViewById<CardView>(R.id.CardV1)?.setVisibility(View.GONE)
        view?.findViewById<TextView>(R.id.reminder)?.setVisibility(View.GONE)
        view?.findViewById<TextView>(R.id.reminderDetail)?.setVisibility(View.GONE)
        view?.findViewById<ConstraintLayout>(R.id.bottomLay)?.setVisibility(View.GONE)
        view?.findViewById<CardView>(R.id.CardV2)?.setVisibility(View.VISIBLE)

        //显示默认值
        val isEmpty = TextUtils.isEmpty(admissionItem?.kvJson)
        // TextUtils.isEmpty(null) is true, so a failure before any record was loaded still starts
        // the lookup chain.
        if (isEmpty) {
            val hospitalId = viewModel?.admissionData?.value?.hospitalId?: "74499fb094a341ca92e6afb8777fa65d"
            //缺省值
            presenter?.let {
                it.fetchNationality("country",hospitalId)
            }
        }
    }

    fun clearPendingState() {
    }

    /**
     * Ignores msg_code and shows the built-in tipsHtml instead.
     */
    override fun showTextError(msg_code: String) {
        view?.findViewById<TextView>(R.id.reminderDetail)?.text = Html.fromHtml(tipsHtml)
    }

    override fun showText(msg_text: String) {
        // msg_text is rendered as HTML.
        view?.findViewById<TextView>(R.id.reminderDetail)?.text = Html.fromHtml(msg_text)
    }

    /**
     * First link of the lookup chain. On a non-empty list, the bean whose id equals the record's
     * raw country id supplies the name for the country row. Ethnicity is then requested whatever
     * the outcome. Example: country "c1" matching a bean with id "c1" and name X sets that row to
     * X.
     */
    override fun showNationalities(nationList: List<ApplyItemsBean>?) {
        val hospitalId = viewModel?.admissionData?.value?.hospitalId ?: "74499fb094a341ca92e6afb8777fa65d"
        if (nationList != null && nationList.isNotEmpty()) {
            countryItems = nationList.toMutableList()
            for (bean in nationList) {
                if (viewModel != null && viewModel?.admissionData != null && !TextUtils.isEmpty(viewModel?.admissionData?.value?.country) && TextUtils.equals(
                        viewModel?.admissionData?.value?.country,
                        bean.id
                    )
                ) {
                    formItems.firstOrNull { TextUtils.equals(it.Key, resources.getString(R.string.patient_body)) }
                        ?.let {
                            it.Value = bean.name
                            adapter.notifyDataSetChanged()
                        }
                    // Stops after the first matching bean. If no row has that label, nothing
                    // changes.
                    break
                }
            }
        }
        // 获取民族
        presenter?.let { it.fetchEthnicity("nation",hospitalId) }
    }

    /**
     * A failed country lookup still continues the chain to ethnicity.
     */
    override fun showNationalityError(errMsg: String) {
        val hospitalId = viewModel?.admissionData?.value?.hospitalId ?: "74499fb094a341ca92e6afb8777fa65d"
        presenter?.fetchEthnicity("nation",hospitalId)
    }

    /**
     * Same pattern for the nation row, then requests certificate types.
     */
    override fun showEthnicities(nationList: List<ApplyItemsBean>?) {
        val hospitalId = viewModel?.admissionData?.value?.hospitalId ?: "74499fb094a341ca92e6afb8777fa65d"
        if (nationList != null && nationList.isNotEmpty()) {
            nationItems = nationList.toMutableList()
            for (bean in nationList) {
                if (viewModel != null && viewModel?.admissionData != null && !TextUtils.isEmpty(viewModel?.admissionData?.value?.nation) && TextUtils.equals(
                        viewModel?.admissionData?.value?.nation,
                        bean.id
                    )
                ) {
                    // Walks the rows by label. The inner break stops at the first nation row,
                    // while the outer loop keeps checking the remaining beans.
                    for (value in formItems) {
                        if (TextUtils.equals(value.Key, resources.getString(R.string.patient_nation))) {
                            value.Value = bean.name
                            adapter.notifyDataSetChanged()
                            break
                        }
                    }
                }
            }
        }
        // 获取证件类型
        presenter?.let { it.fetchCertType("idType",hospitalId) }
    }

    /**
     * Continues to certificate types despite the failure.
     */
    override fun showEthnicityError(errMsg: String) {
        val hospitalId = viewModel?.admissionData?.value?.hospitalId ?: "74499fb094a341ca92e6afb8777fa65d"
        presenter?.fetchCertType("idType",hospitalId)
    }

    /**
     * Fills the id-type row from the record's raw idType, then requests occupations.
     */
    override fun showCertTypes(permitList: List<ApplyItemsBean>?) {
        val hospitalId = viewModel?.admissionData?.value?.hospitalId ?: "74499fb094a341ca92e6afb8777fa65d"
        if (permitList != null && permitList.isNotEmpty()) {

            idTypeItems = permitList.toMutableList()
            for (bean in permitList) {
                if (viewModel != null && viewModel?.admissionData != null && !TextUtils.isEmpty(viewModel?.admissionData?.value?.idType) && TextUtils.equals(
                        viewModel?.admissionData?.value?.idType,
                        bean.id
                    )
                ) {
                    formItems.firstOrNull { TextUtils.equals(it.Key, resources.getString(R.string.paper_type)) }
                        ?.let {
                            it.Value = bean.name
                            adapter.notifyDataSetChanged()
                        }
                    break;
                }
            }
        }
        // 获取职业
        presenter?.let { it.fetchJob("occuption",hospitalId) }
    }

    /**
     * Continues to occupations despite the failure.
     */
    override fun showCertTypeError(errMsg: String) {
        val hospitalId = viewModel?.admissionData?.value?.hospitalId ?: "74499fb094a341ca92e6afb8777fa65d"
        presenter?.fetchJob("occuption",hospitalId)
    }

    /**
     * Last link of the chain. It matches the record's nowAreaName against regionId and writes
     * regionName into the area row. Nothing is requested afterwards, and a null or empty list
     * returns at once.
     */
    override fun showRegions(regionList: List<RegionBean>?) {
        if (regionList == null || regionList.isEmpty()) return
        this.regionList = regionList
        for (bean in regionList) {
            if (viewModel != null && viewModel?.admissionData != null && !TextUtils.isEmpty(viewModel?.admissionData?.value?.nowAreaName) && TextUtils.equals(
                    viewModel?.admissionData?.value?.nowAreaName,
                    bean.regionId
                )
            ) {
                formItems.firstOrNull { TextUtils.equals(it.Key, resources.getString(R.string.patient_address1)) }
                    ?.let {
                        it.Value = bean.regionName
                        adapter.notifyDataSetChanged()
                    }
                return
            }
        }
    }

    /**
     * A failed region lookup ends the chain with no change.
     */
    override fun showRegionError(errMsg: String) {
    }

    /**
     * Fills the relationship row, then requests regions with only the login token and no hospital
     * id.
     */
    override fun showRelations(relationList: List<ApplyItemsBean>?) {
        if (relationList != null && relationList.isNotEmpty()) {
            relationItems = relationList.toMutableList()
            for (bean in relationList) {
                if (viewModel != null && viewModel?.admissionData != null && !TextUtils.isEmpty(viewModel?.admissionData?.value?.relationship) && TextUtils.equals(
                        viewModel?.admissionData?.value?.relationship,
                        bean.id
                    )
                ) {
                    formItems.firstOrNull { TextUtils.equals(it.Key, resources.getString(R.string.contract_relationship)) }
                        ?.let {
                            it.Value = bean.name
                            adapter.notifyDataSetChanged()
                        }
                     break

                }
            }
        }
        // 获取地址
        presenter?.let { it.fetchRegions(mutableMapOf("token" to CommonUtils.getLoginToken())) }
    }

    /**
     * Continues to regions despite the failure.
     */
    override fun showRelationError(errMsg: String) {
        presenter?.fetchRegions(mutableMapOf("token" to CommonUtils.getLoginToken()))
    }

    /**
     * Fills the occupation row from the record's occuption id, then requests relationships.
     */
    override fun showJobs(permitList: List<ApplyItemsBean>?) {
        val hospitalId = viewModel?.admissionData?.value?.hospitalId ?: "74499fb094a341ca92e6afb8777fa65d"
        if (permitList != null && permitList.isNotEmpty()) {
            occupationItems = permitList.toMutableList()
            for (bean in permitList) {
                if (viewModel != null && viewModel?.admissionData != null && !TextUtils.isEmpty(viewModel?.admissionData?.value?.occuption) && TextUtils.equals(
                        viewModel?.admissionData?.value?.occuption,
                        bean.id
                    )
                ) {

                    formItems.firstOrNull { TextUtils.equals(it.Key, resources.getString(R.string.patient_profession)) }
                        ?.let {
                            it.Value = bean.name
                            adapter.notifyDataSetChanged()
                        }
                   break
                }
            }
        }
        // 获取关系
        presenter?.let { it.fetchRelation("relationship",hospitalId) }
    }

    /**
     * Continues to relationships despite the failure.
     */
    override fun showJobError(errMsg: String) {
        val hospitalId = viewModel?.admissionData?.value?.hospitalId ?: "74499fb094a341ca92e6afb8777fa65d"
        presenter?.fetchRelation("relationship",hospitalId)
    }

    /**
     * Fallback reminder HTML used by showTextError. As a property initializer, it is set during
     * construction, before any presenter callback.
     */
    private val tipsHtml = "<html><body><p><b>温馨提示</b></p><p>患者与陪护须提前完成新冠肺炎核酸监测阴性后才能办理入院。</p><p>1.入院中心已收到您的入院申请,请一定保持手机信息通畅,等候入院通知(通知方式可能是电话,也可能是短信)。</p><p>2.请入院当天带上入院证、医保卡、身份证、电子健康卡,并在一位家属陪同下,在示例医疗中心入院中心办理入院手续(东院区入院中心地址为：南楼和北楼交界的一楼。南院区入院中心地址为：第一住院大楼一楼大厅)。</p><p>3.医保患者入院时还需要带齐一下资料：<br>(1).医保卡。<br>(2).身份证及复印件，未办理身份证儿童需携带户口本原件及复印件。<br>(3).分娩人员需带身份证原件及复印件。<br>(4).宫外孕患者带结婚证<br>(5).成都市外参保患者需到属地医保经办机构办理异地就医手续。</p><p>4.部分科室病人的入院，需要您与病房医生联系，如有疑问，请咨询入院中心，咨询电话-东院区：000-00000001；南院区：000-00000002.</p><p><b>特别说明：</b><br>需要就餐的住院病人，请到出入院结算5号窗口办理就餐卡或于床旁使用微信、支付宝支付就餐费用</p><p>我院是无烟医院，禁止院内吸烟。</p></body></html>"
}
