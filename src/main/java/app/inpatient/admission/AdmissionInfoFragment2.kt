/*
 * Collects a patient's identity document, sex, birthday, current and registered addresses and, for
 * some departments, menstrual details, and writes them into the admission record held by an
 * activity-scoped AdmissionViewModel. initWeight wires the click handlers, calls observeViewModel
 * so every record change is mirrored into the views, and then builds a RegistrationPresenter,
 * which passes itself back through setPresenter. Loading is chained: setPresenter requests the
 * id-type list, showNationalities builds the certificate-type popup and then requests regions, and
 * showRegions stores the region list that the three-level address popups read. On commit the
 * fields are validated, copied into the record and also sent to the hosting activity as a string
 * map.
 */
package app.inpatient.admission

import android.annotation.SuppressLint
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import com.dalveren.hxhapp.widget.addressselector.AddressItemClickListener
import com.dalveren.hxhapp.widget.addressselector.CityItem
import app.admission.contract.RegistrationPresenter2
import app.admission.contract.RegistrationPresenter
import app.admission.contract.RegistrationView
import app.dialog.PopupHelper
import app.util.DialogHelper as DialogUtils
import app.util.LogUtil
import app.util.CommonUtils
import app.util.ToastUtil
import app.viewmodel.treatment.AppRepository
import com.wcs.scu.multileveltreelibrary.TreeBuilder
import com.wcs.scu.multileveltreelibrary.TreeNode
import com.dalveren.hxhapp.MyApplication
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.activitys.inpatient.AdmissionApplyFragment
import com.dalveren.hxhapp.base.BaseFragment
import com.dalveren.hxhapp.base.RegionBean
import com.dalveren.hxhapp.bean.ApplyItemsBean
import com.dalveren.hxhapp.interf.OnItemClicks
import com.dalveren.hxhapp.view.PickerScrollView
import com.dalveren.hxhapp.widget.addressselector.AddressSelector
import kotlinx.android.synthetic.main.fragment_admission_info.*
import java.util.ArrayList
import java.util.Calendar
import kotlin.math.roundToInt

/**
 * Serves as the RegistrationView for the presenter. Most view callbacks are empty; only the
 * id-type, region, region-error and tip callbacks act.
 */
class AdmissionInfoFragment2 : BaseFragment(), RegistrationView {

    /**
     * Set in observeViewModel. It stays null until then, so every access goes through a safe call.
     */
    private var viewModel: AdmissionViewModel? = null
    /**
     * Assigned only in setPresenter, and cleared in onDestroyView so that late callbacks reach no
     * presenter.
     */
    private var presenter: RegistrationPresenter? = null
    private var selectedCertificateType: ApplyItemsBean? = null
    /**
     * Built in showNationalities; while it is null, tapping the certificate-type row re-requests
     * the id types instead of opening a popup.
     */
    private var certificateWindow: PopupWindow? = null
    /**
     * Flat region list from showRegions; parent/child links come from parentId and regionId. The
     * address popups open only when this is non-null.
     */
    private var regions: List<RegionBean>? = null
    /**
     * Becomes true on the first showRegionError. It silences that first toast and enables the
     * retry on the address rows.
     */
    private var errorShown = false
    /**
     * Certificate-type tree passed to the popup. It is computed only while empty, so later id-type
     * loads reuse the first tree.
     */
    private var treeNodes: MutableList<TreeNode<String, ApplyItemsBean>> = mutableListOf()
    /**
     * Raw id-type list, used by the observer to turn the stored idType code back into its display
     * name.
     */
    private var applyItems: MutableList<ApplyItemsBean> = mutableListOf()


    // 地址数据
    val patientRegions = arrayOfNulls<RegionBean>(3)
    /**
     * The patient* and account* arrays hold the current-address and registered-address picks by
     * level: index 0 is the top level, 1 the second and 2 the third. Each level keeps a name, an
     * id and a bean.
     */
    val patientRegionNames = arrayOfNulls<String>(3)
    val patientRegionIds = arrayOfNulls<String>(3)
    val accountRegions = arrayOfNulls<RegionBean>(3)
    val accountRegionNames = arrayOfNulls<String>(3)
    val accountRegionIds = arrayOfNulls<String>(3)
    /**
     * Department ids that show and require the menstruation section. Both the observer and the
     * commit check test the record's deptId and hisDeptId against this list.
     */
    val menstruationDeptIds = arrayOf("1560", "1550", "1358", "986")

    /**
     * Returns the first region whose parentId is "0", or null for a null list or one with no such
     * entry; setupAddressSelector lists that root's children as the first tab.
     */
    private fun findRootRegion(regions: List<RegionBean>?): RegionBean? {
        regions?.forEach {
            if (it.parentId == "0") {
                return it
            }
        }
        return null
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_admission_info
    }

    companion object {
        /**
         * Standard factory; the bundle becomes the fragment arguments.
         */
        fun newInstance(bundle: Bundle): AdmissionInfoFragment2 {
            val fragment = AdmissionInfoFragment2()
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Left empty; all wiring is done in initWeight.
     */
    override fun initViews(view: View?) {

    }

    /**
     * The order at the end matters: observeViewModel must run before the presenter is constructed,
     * because setPresenter reads hospitalId from the view model during that construction.
     */
    override fun initWeight(view: View) {
        // Commit handler. Each failed check returns from the whole click listener, so neither the
        // record nor the activity's parameter map is updated.
        itemCommit2?.setOnClickListener {
            hideSystemKeyboard(itemCommit2)
            // Validation and the copy into the record happen only when the current record has
            // state "0". For any other state both are skipped, but the map below is still sent.
            viewModel?.getAdmissionData()?.let { vm ->
                vm.value?.let {
                    if (it.state == "0") {
                        // The checks run in on-screen order and stop at the first empty field,
                        // showing a toast built from two string resources.
                        if (TextUtils.isEmpty(itemCertificateType?.text.toString())) {
                            ToastUtil.showBottomShort(resources.getString(R.string.required) + " " + resources.getString(R.string.pis_idt))
                            return@setOnClickListener
                        }
                        if (TextUtils.isEmpty(itemCertificateNum?.text.toString())) {
                            ToastUtil.showBottomShort(resources.getString(R.string.please_input) + " " + resources.getString(R.string.pis_ido))
                            return@setOnClickListener
                        }
                        // The ID-number format check applies only when the chosen type's label is
                        // exactly "身份证"; other document types need only a non-empty number.
                        if ("身份证" == itemCertificateType?.text.toString()) {
                            if (!CommonUtils.isIdCardNumber(itemCertificateNum?.text.toString())) {
                                ToastUtil.showBottomShort(resources.getString(R.string.pis_idFormatError))
                                return@setOnClickListener
                            }
                        }
                        if (TextUtils.isEmpty(itePatientGender?.text.toString())) {
                            ToastUtil.showBottomShort(resources.getString(R.string.required) + " " + resources.getString(R.string.str_sex))
                            return@setOnClickListener
                        }

                        if (TextUtils.isEmpty(itePatientBirthday?.text.toString())) {
                            ToastUtil.showBottomShort(resources.getString(R.string.required) + " " + resources.getString(R.string.pis_birthday))
                            return@setOnClickListener
                        }

                        if (TextUtils.isEmpty(itePatientAddress?.text.toString())) {
                            ToastUtil.showBottomShort(resources.getString(R.string.required) + " " + resources.getString(R.string.pis_addr_an))
                            return@setOnClickListener
                        }

                        if (TextUtils.isEmpty(itePatientAddressDetail?.text.toString())) {
                            ToastUtil.showBottomShort(resources.getString(R.string.please_input) + " " + resources.getString(R.string.pis_addr_now))
                            return@setOnClickListener
                        }

                        // The registered-address rows are required only while visible; the
                        // observer shows them only when countryName is "中国".
                        if (itePatientAccountAddress != null) {
                            if (itePatientAccountAddress.visibility == View.VISIBLE) {
                                if (TextUtils.isEmpty(itePatientAccountAddress?.text.toString())) {
                                    ToastUtil.showBottomShort(resources.getString(R.string.required) + " " + resources.getString(R.string.pis_addr_home))
                                    return@setOnClickListener
                                }

                                if (TextUtils.isEmpty(iteDetailAccountAddress?.text.toString())) {
                                    ToastUtil.showBottomShort(resources.getString(R.string.please_input) + " " + resources.getString(R.string.pis_addr_home2))
                                    return@setOnClickListener
                                }
                            }
                        }

                        // This check accepts deptId or hisDeptId, matching the observer's
                        // visibility rule.
                        if (menstruationDeptIds.contains(it.deptId) || menstruationDeptIds.contains(it.hisDeptId)) {
                            if (TextUtils.isEmpty(itemMenstruationStates?.text.toString())) {
                                ToastUtil.showBottomShort(resources.getString(R.string.please_input) + " " + resources.getString(R.string.str_menstruation_states))
                                return@setOnClickListener
                            }
                            if (TextUtils.isEmpty(itemMenstrualStart?.text.toString())) {
                                ToastUtil.showBottomShort(resources.getString(R.string.please_input) + " " + resources.getString(R.string.pis_menstrualStart))
                                return@setOnClickListener
                            }

                            if (TextUtils.isEmpty(itemMenstrualEnd?.text.toString())) {
                                ToastUtil.showBottomShort(resources.getString(R.string.please_input) + " " + resources.getString(R.string.pis_menstrualEnd))
                                return@setOnClickListener
                            }
                        }
                        // Copies the text fields into the record; idType and the area ids were
                        // already written when the user picked them in the popups.
                        it.idNo = itemCertificateNum?.text.toString()
                        it.birthday = itePatientBirthday?.text.toString()
                        it.nowAddress = itePatientAddressDetail?.text.toString()
                        it.address = iteDetailAccountAddress?.text.toString()

                        val sex = itePatientGender?.text.toString()
                        // Maps the shown label back to a code through the same resource strings
                        // the gender picker offers. For example, the male label gives "1"; text
                        // matching no label gives "4".
                        it.sex = when (sex) {
                            resources.getString(R.string.str_male) -> "1"
                            resources.getString(R.string.str_female) -> "2"
                            resources.getString(R.string.str_other) -> "3"
                            else -> "4"
                        }
                        // AddrHome is written only while the account address row is visible.
                        // Otherwise it keeps its previous value.
                        it.AddrNow = itePatientAddress?.text.toString()
                        if (itePatientAccountAddress != null) {
                            if (itePatientAccountAddress.visibility == View.VISIBLE) {
                                it.AddrHome = itePatientAccountAddress?.text.toString()
                            }
                        }
                        // Re-publishing the record makes the observer run again and rewrite the
                        // views from it.
                        viewModel?.setAdmissionData(it)
                    }
                }
            }
            // Display texts are sent raw to the activity, including the certificate-type label,
            // not its id. The cast requires the host activity to be an AdmissionApplyFragment.
            val map = mutableMapOf<String, String>()
            map["idType"] = itemCertificateType?.text.toString()
            map["idNo"] = itemCertificateNum?.text.toString()
            map["nowAreaName"] = itePatientAddress?.text.toString()
            map["nowAddress"] = itePatientAddressDetail?.text.toString()
            map["areaName"] = itePatientAccountAddress?.text.toString()
            map["sex"] = itePatientGender?.text.toString()

            (mActivity as AdmissionApplyFragment).saveStep3Params(map)
        }
        // The popup exists only after showNationalities ran. Otherwise this shows a wait toast and
        // asks for the id types again, using the record's hospitalId or a fixed fallback id.
        itemCertificateType?.setOnClickListener {
            if (certificateWindow != null) {
                hideSystemKeyboard(itemCertificateType)
                // Dims the activity window; the dismiss listener set in showNationalities restores
                // it to 1.0.
                backgroundAlpha(0.7f)
                certificateWindow?.showAtLocation(itemCertificateType, Gravity.BOTTOM, 0, 0)
            } else {
                ToastUtil.showBottomShort("获取证件类型，请稍侯")
                getPresenter()?.loadNationalities(
                    "idType",
                    viewModel?.getAdmissionData()?.value?.hospitalId ?: "74499fb094a341ca92e6afb8777fa65d"
                )
            }
        }
        // Offers three resource labels; showPicker writes the chosen sex code into the record as
        // the selection changes.
        itePatientGender?.setOnClickListener {
            hideSystemKeyboard(itePatientGender)
            showPicker(
                "gender",
                itePatientGender, resources.getString(R.string.str_sex),
                mutableListOf(
                    resources.getString(R.string.str_male),
                    resources.getString(R.string.str_female),
                    resources.getString(R.string.str_other)
                ),
            )
        }
        // The two literal options map to menstruationStatus codes "1" and "2" inside showPicker.
        itemMenstruationStates?.setOnClickListener {
            hideSystemKeyboard(itemMenstruationStates)
            showPicker(
                "menstruation",
                itemMenstruationStates, resources.getString(R.string.str_menstruation_states),
                mutableListOf("已绝经", "未来潮"),
            )
        }

        // The picker opens on the current date when the field is empty, otherwise on the date
        // already shown, parsed as yyyy-MM-dd.
        itemMenstrualStart?.setOnClickListener {
            hideSystemKeyboard(itemMenstrualStart)
            DialogUtils.showDatePickerWithCalendar(
                mActivity,
                2,
                object : OnItemClicks<String> {
                    override fun invoke(item: String, position: Int) {
                        LogUtil.d("dbg", item)
                        itemMenstrualStart?.text = item
                        // The date is written straight into the record's value without
                        // setAdmissionData, so observers are not notified.
                        viewModel?.getAdmissionData()?.value?.menstruationStart = item
                    }
                },
                "yyyy-MM-dd",
                if (TextUtils.isEmpty(itemMenstrualStart?.text.toString())) {
                    Calendar.getInstance()
                } else {
                    CommonUtils.parseCalendar(
                        itemMenstrualStart?.text.toString(),
                        "yyyy-MM-dd"
                    )
                }
            )
        }

        // Same flow as the start date, storing menstruationEnd.
        itemMenstrualEnd?.setOnClickListener {
            hideSystemKeyboard(itemMenstrualEnd)
            DialogUtils.showDatePickerWithCalendar(
                mActivity,
                2,
                object : OnItemClicks<String> {
                    override fun invoke(item: String, position: Int) {
                        LogUtil.d("dbg", item)
                        itemMenstrualEnd?.text = item
                        viewModel?.getAdmissionData()?.value?.menstruationEnd = item
                    }
                },
                "yyyy-MM-dd",
                if (TextUtils.isEmpty(itemMenstrualEnd?.text.toString())) {
                    Calendar.getInstance()
                } else {
                    CommonUtils.parseCalendar(
                        itemMenstrualEnd?.text.toString(),
                        "yyyy-MM-dd"
                    )
                }
            )
        }

        // Birthday goes only to the text view here; it reaches the record at commit.
        itePatientBirthday?.setOnClickListener {
            hideSystemKeyboard(itePatientBirthday)
            DialogUtils.showDatePickerWithCalendar(
                mActivity,
                2,
                object : OnItemClicks<String> {
                    override fun invoke(item: String, position: Int) {
                        LogUtil.d("dbg", item)
                        // When CommonUtils.isDateBefore(today, picked) holds, the pick is rejected
                        // with a toast and the previous text stays.
                        if (CommonUtils.isDateBefore(
                                CommonUtils.getCurrentTime("yyyy-MM-dd"),
                                item,
                                "yyyy-MM-dd"
                            )
                        ) {
                            ToastUtil.showBottomLong("出生时间选择错误")
                        } else {
                            itePatientBirthday?.text = item
                        }
                    }
                },
                "yyyy-MM-dd",
                if (TextUtils.isEmpty(itePatientBirthday?.text.toString())) {
                    Calendar.getInstance()
                } else {
                    CommonUtils.parseCalendar(
                        itePatientBirthday?.text.toString(), "yyyy-MM-dd"
                    )
                }
            )
        }

        // 显示地址选择器
        itePatientAddress?.setOnClickListener {
            // Regions that have not arrived give a retry only after a region error was reported;
            // before that the tap does nothing, because the first load is still pending.
            if (regions != null) {
                hideSystemKeyboard(itePatientAddress)
                showAddressPopup(itePatientAddress)
            } else if (errorShown) {
                ToastUtil.showBottomShort("获取地址信息，请稍侯")
                getPresenter()?.loadRegions(mutableMapOf("token" to CommonUtils.getLoginToken()))
            }

        }

        // Same rules as the current-address row, but picks go to the account* arrays and the
        // record's areaName.
        itePatientAccountAddress?.setOnClickListener {
            if (regions != null) {
                hideSystemKeyboard(itePatientAccountAddress)
                showAddressPopup(itePatientAccountAddress)
            } else if (errorShown) {
                ToastUtil.showBottomShort("获取地址信息，请稍侯")
                getPresenter()?.loadRegions(mutableMapOf("token" to CommonUtils.getLoginToken()))
            }
        }

        // 构造时由 Presenter 通过 setPresenter 回传自身
        observeViewModel()
        // The new presenter is not kept here; setPresenter stores it and starts the id-type load.
        RegistrationPresenter(mActivity, this)
    }

    @SuppressLint("SetTextI18n")
    fun observeViewModel() {
        // Scoped to the activity, so other fragments of the same activity get the same
        // AdmissionViewModel and admission record.
        viewModel = ViewModelProvider(
            mActivity, AppRepository.create(MyApplication.getInstance())
        )[AdmissionViewModel::class.java]
        viewModel?.let {
            // Runs on each record change while the view is alive, and refills every field from the
            // record, overwriting unsaved edits.
            it.getAdmissionData()?.observe(viewLifecycleOwner) { st ->
                if (applyItems.isNotEmpty() && !TextUtils.isEmpty(st?.idType)) {
                    for (ite in applyItems) {
                        if (TextUtils.equals(ite.id, st?.idType)) {
                            itemCertificateType?.text = ite.name
                            LogUtil.d(TAG, "viewModel 发生变化 证件类型" + ite.name)
                        }
                    }
                }
                itemCertificateNum?.setText(st?.idNo)

                // Only "1" and "2" get their own label; any other code, null included, shows "其他".
                itePatientGender?.text = when (st?.sex) {
                    "1" -> "男"
                    "2" -> "女"
                    else -> {
                        "其他"
                    }
                }

                itePatientBirthday?.text = st?.birthday
                itePatientAddressDetail?.setText(st?.nowAddress)
                iteDetailAccountAddress?.setText(st?.address)

                // A match on either department id shows the section; with no match it is GONE, and
                // the commit check skips it by the same rule.
                if (menstruationDeptIds.contains(st?.deptId) || menstruationDeptIds.contains(st?.hisDeptId)) {
                    itemMenstruationLayout?.visibility = View.VISIBLE
                } else {
                    itemMenstruationLayout?.visibility = View.GONE
                }
                // The display names AddrNow and AddrHome are shown only once the matching region
                // id (nowAreaName or areaName) is set; otherwise the text view keeps its content.
                if (!TextUtils.isEmpty(st?.nowAreaName)) {
                    itePatientAddress?.text = st?.AddrNow ?: ""
                }
                if (!TextUtils.isEmpty(st?.areaName)) {
                    itePatientAccountAddress?.text = st?.AddrHome ?: ""
                }
                // Only countryName "中国" shows the four registered-address views; any other value,
                // null included, hides them, which also drops their commit checks.
                if (TextUtils.equals(st?.countryName ?: "", "中国")) {
                    itemPAccountAddr?.visibility = View.VISIBLE
                    itePatientAccountAddress?.visibility = View.VISIBLE
                    itemDAccountAddr?.visibility = View.VISIBLE
                    iteDetailAccountAddress?.visibility = View.VISIBLE
                } else {
                    itemPAccountAddr?.visibility = View.GONE
                    itePatientAccountAddress?.visibility = View.GONE
                    itemDAccountAddr?.visibility = View.GONE
                    iteDetailAccountAddress?.visibility = View.GONE
                }
                // A non-null status maps "1" and "2" to the picker's labels; any other value
                // clears the text. A null status leaves the text as it is.
                if (st?.menstruationStatus != null) {
                    itemMenstruationStates?.text = when (st.menstruationStatus) {
                        "1" -> "已绝经"
                        "2" -> "未来潮"
                        else -> {
                            ""
                        }
                    }
                }
                // The date texts are replaced each time, becoming empty when the record has no
                // date.
                itemMenstrualStart?.text = st?.menstruationStart ?: ""
                itemMenstrualEnd?.text = st?.menstruationEnd ?: ""
            }
        }
    }


    /**
     * 显示地址选择器
     */
    private fun showAddressPopup(addrTextView: View) {
        // The popup spans the full width and 60% of screen height; for example, a 2000 px tall
        // screen gives 1200 px.
        val heightPixels = resources.displayMetrics.heightPixels
        PopupHelper.getBuilder().apply {
            setLayoutResId(R.layout.dialog_address_selector)
            setAnimationStyle(R.style.AnimBottom)
            setBackground(
                ContextCompat.getDrawable(
                    mActivity, R.drawable.bg_gray_frame_corner_bg_large_4c4c4c
                )
            )
            setSize(ViewGroup.LayoutParams.MATCH_PARENT, (heightPixels * 0.6f).roundToInt())
            // Runs when the popup's layout is inflated. It wires the selector and close button
            // only for the address layout.
            setChildCallback { window, childView, layoutResId ->
                if (layoutResId == R.layout.dialog_address_selector) {
                    val ivClose = childView?.findViewById<ImageView>(R.id.iv_close)
                    val addressSelector = childView?.findViewById<AddressSelector>(R.id.selector)
                    // Relies on regions being non-null; both address rows open this popup only
                    // after that check.
                    setupAddressSelector(
                        addrTextView,
                        addressSelector,
                        regions!!,
                        window
                    )
                    // 关闭按钮
                    ivClose?.setOnClickListener {
                        window?.dismiss()
                    }
                }
            }
            setDimBackground(true)
            setDimAmount(0.7f)
            setBackground(ColorDrawable(999999))
        }.show(mActivity).showAtBottom(addrTextView)

    }

    private fun setupAddressSelector(
        addrTextView: View, addressSelector: AddressSelector?,
        regions: List<RegionBean>, window: PopupWindow?
    ) {
        // The first tab lists the root region's children; deeper tabs are filled on demand from
        // the same flat list.
        val rootRegion = findRootRegion(regions)
        val cities = getChildRegions(rootRegion, regions)
        addressSelector?.apply {
            setTabAmount(3)
            setCities(cities)
            setLineColor(
                ContextCompat.getColor(
                    mActivity, R.color.color_3a6eff
                )
            )
            setTextEmptyColor(
                ContextCompat.getColor(
                    mActivity, R.color.color_777777
                )
            )
            setListTextSelectedColor(
                ContextCompat.getColor(
                    mActivity, R.color.color_3a6eff
                )
            )
            setTextSelectedColor(
                ContextCompat.getColor(
                    mActivity, R.color.white
                )
            )
            // The text view passed in decides which address is being edited. selectedType is the
            // tab level, and the pick either moves one level down or ends the selection.
            setOnItemClickListener(object : AddressItemClickListener {
                override fun onItemClick(
                    selector: AddressSelector, city: CityItem, selectedType: Int, position: Int
                ) {
                    // A region with children loads them into the next tab. A leaf stores its
                    // regionId as nowAreaName, shows the names picked so far and closes the popup.
                    // For example, a leaf at level 1 shows level-0 name plus level-1 name.
                    if (addrTextView == itePatientAddress) {
                        when (selectedType) {
                            0 -> {
                                patientRegionNames[0] = city.cityName
                                // Level 0 indexes the fixed first-tab list; levels 1 and 2 index
                                // the selector's current list, because setCities replaced it.
                                patientRegionIds[0] = cities[position].regionId
                                patientRegions[0] = cities[position]
                                if (patientRegions[0]?.isHasChild!!) {
                                    selector.setCities(getChildRegions(cities[position], regions))
                                } else {
                                    viewModel?.getAdmissionData()?.value?.nowAreaName =
                                        patientRegions[0]?.regionId
                                    itePatientAddress?.text =
                                        patientRegions[0]?.regionName
                                    window?.dismiss()
                                }
                            }

                            1 -> {
                                patientRegionNames[1] = city.cityName
                                patientRegionIds[1] = selector.getCities()[position]?.regionId
                                patientRegions[1] = selector.getCities()[position]
                                if (patientRegions[1]?.isHasChild!!) {
                                    selector.setCities(getChildRegions(patientRegions[1], regions))
                                } else {
                                    viewModel?.getAdmissionData()?.value?.nowAreaName =
                                        patientRegions[1]?.regionId
                                    itePatientAddress?.text =
                                        (patientRegions[0]?.regionName ?: "null") + (patientRegions[1]?.regionName
                                            ?: "null")
                                    window?.dismiss()
                                }
                            }

                            // Level 2 always ends the selection. The shown text joins all three
                            // stored names.
                            2 -> {
                                patientRegionNames[2] = city.cityName
                                patientRegionIds[2] = selector.getCities()[position]?.regionId
                                patientRegions[2] = selector.getCities()[position]
                                viewModel?.getAdmissionData()?.value?.nowAreaName =
                                    patientRegions[2]?.regionId
                                itePatientAddress?.text =
                                    "${patientRegions[0]?.regionName}${patientRegions[1]?.regionName}${patientRegions[2]?.regionName}"

                                window?.dismiss()
                            }
                        }
                    } else if (addrTextView == itePatientAccountAddress) {
                        when (selectedType) {
                            0 -> {
                                accountRegionNames[0] = city.cityName
                                accountRegionIds[0] = cities[position].regionId
                                accountRegions[0] = cities[position]
                                if (accountRegions[0]?.isHasChild!!) {
                                    selector.setCities(getChildRegions(cities[position], regions))
                                } else {
                                    viewModel?.getAdmissionData()?.value?.areaName =
                                        accountRegions[0]?.regionId
                                    itePatientAccountAddress?.text =
                                        accountRegions[0]?.regionName
                                    window?.dismiss()
                                }
                            }

                            1 -> {
                                accountRegionNames[1] = city.cityName
                                accountRegionIds[1] = selector.getCities()[position]?.regionId
                                accountRegions[1] = selector.getCities()[position]
                                if (accountRegions[1]?.isHasChild!!) {
                                    selector.setCities(getChildRegions(accountRegions[1], regions))
                                } else {
                                    viewModel?.getAdmissionData()?.value?.areaName =
                                        accountRegions[1]?.regionId
                                    itePatientAccountAddress?.text =
                                        (accountRegions[0]?.regionName ?: "null") + (accountRegions[1]?.regionName
                                            ?: "null")
                                    window?.dismiss()
                                }
                            }

                            2 -> {
                                accountRegionNames[2] = city.cityName
                                accountRegionIds[2] = selector.getCities()[position]?.regionId
                                accountRegions[2] = selector.getCities()[position]
                                viewModel?.getAdmissionData()?.value?.areaName =
                                    accountRegions[2]?.regionId
                                itePatientAccountAddress?.text =
                                    "${accountRegions[0]?.regionName}${accountRegions[1]?.regionName}${accountRegions[2]?.regionName}"

                                window?.dismiss()
                            }
                        }
                    }
                }
            })
            // Switching back to a tab rebuilds its list from the level above: tab 0 gets the
            // root's children, tab 1 the children of the stored level-0 id and tab 2 the children
            // of the stored level-1 id.
            setOnTabSelectedListener(object : AddressSelector.OnTabSelectedListener {
                override fun onTabSelected(
                    selector: AddressSelector?, tab: AddressSelector.Tab?
                ) {
                    // 切换标签时按已选的上一级重新加载列表
                    val allRegions = this@AdmissionInfoFragment2.regions
                    when {
                        addrTextView == itePatientAddress -> {
                            when (tab?.index) {
                                0 -> {
                                    selector?.setCities(cities)
                                }

                                // Looks the parent up again by its stored id instead of reusing
                                // the stored bean, and then lists that parent's children.
                                1 -> {
                                    selector?.setCities(
                                        getChildRegions(
                                            findRegionById(patientRegionIds[0]!!, allRegions),
                                            allRegions
                                        )
                                    )
                                }

                                2 -> {
                                    selector?.setCities(
                                        getChildRegions(
                                            findRegionById(patientRegionIds[1]!!, allRegions),
                                            allRegions
                                        )
                                    )
                                }
                            }
                        }

                        addrTextView == itePatientAccountAddress -> {
                            when (tab?.index) {
                                0 -> {
                                    selector?.setCities(cities)
                                }

                                1 -> {
                                    selector?.setCities(
                                        getChildRegions(
                                            findRegionById(accountRegionIds[0]!!, allRegions), allRegions
                                        )
                                    )
                                }

                                2 -> {
                                    selector?.setCities(
                                        getChildRegions(
                                            findRegionById(accountRegionIds[1]!!, allRegions), allRegions
                                        )
                                    )
                                }
                            }
                        }
                    }
                }

                override fun onTabUnselected(
                    selector: AddressSelector?, tab: AddressSelector.Tab?
                ) {
                }
            })
        }
    }

    /**
     * Nullable accessor; callers skip the request when no presenter is set or it was cleared in
     * onDestroyView.
     */
    private fun getPresenter(): RegistrationPresenter? {
        return presenter
    }

    /**
     * Called back from the presenter's constructor. A non-null presenter is cast to
     * RegistrationPresenter, kept, and asked for the id types right away; a null one is ignored.
     */
    override fun setPresenter(presenter: RegistrationPresenter2?) {
        if (presenter != null) {
            this.presenter = presenter as RegistrationPresenter
            this.presenter?.loadNationalities(
                "idType", viewModel?.getAdmissionData()?.value?.hospitalId ?: "74499fb094a341ca92e6afb8777fa65d"
            )
        }
    }

    /**
     * Loading state is not shown on this screen.
     */
    override fun showLoading() {

    }

    override fun hideLoading() {

    }

    /**
     * Stores the list, which may be null; the address rows then open their popups on the next tap.
     */
    override fun showRegions(regions: List<RegionBean>?) {
        this.regions = regions

    }

    /**
     * The first failure only sets errorShown; later failures show their message. Either way the
     * address rows can then retry.
     */
    override fun showRegionError(message: String) {
        if (errorShown) {
            ToastUtil.showBottomShort(message)
        }
        errorShown = true
    }

    /**
     * After the tip, regions are requested again.
     */
    override fun showTip(tip: String) {
        ToastUtil.showBottomLong(tip)
        presenter?.loadRegions(mutableMapOf("token" to CommonUtils.getLoginToken()))
    }

    override fun showMessage(message: String) {

    }

    override fun showWarning(message: String) {

    }

    override fun showInfo(message: String) {

    }

    override fun showError(message: String) {

    }

    override fun showStep(time: Int) {

    }

    override fun showEthnicities(ethnicities: List<ApplyItemsBean>?) {

    }

    /**
     * A null or empty list leaves the existing popup and tree as they are, but regions are still
     * requested afterwards.
     */
    override fun showNationalities(nationalities: List<ApplyItemsBean>?) {
        nationalities?.let { nationality ->
            if (nationality.isNotEmpty()) {
                // Kept so the observer can later turn an idType code into its name.
                applyItems = nationality.toMutableList()
                val mUnitsList: MutableList<TreeNode<String, ApplyItemsBean>> = ArrayList()
                val mDataList: MutableList<TreeNode<String, ApplyItemsBean>> = ArrayList()
                nationality.forEach {
                    // While walking the list, any item whose id equals the record's idType sets
                    // the certificate label. This covers records loaded before the list arrived.
                    if (viewModel != null && viewModel?.getAdmissionData() != null) {
                        if (!TextUtils.isEmpty(viewModel?.getAdmissionData()?.value?.idType)) {
                            if (TextUtils.equals(
                                    viewModel?.getAdmissionData()?.value?.idType, it.id
                                )
                            ) {
                                itemCertificateType?.text = it.name
                            }
                        }
                    }
                    // Items with levelIndex "1" are group nodes and all others are leaves. Both
                    // need non-null id and parentId and a numeric levelIndex.
                    if (it.levelIndex == "1") {
                        mUnitsList.add(
                            TreeNode(
                                it.id!!,
                                it.parentId!!,
                                it.name,
                                it,
                                it.levelIndex.toInt()
                            )
                        )
                    } else
                        mDataList.add(
                            TreeNode(
                                it.id!!,
                                it.parentId!!,
                                it.name,
                                it,
                                it.levelIndex.toInt()
                            )
                        )
                }
                // The tree is derived only once; later calls keep the existing treeNodes even if
                // the list changed.
                if (treeNodes.isEmpty()) {
                    // More than one level-1 group builds a tree, and a single group, or none,
                    // gives a flat list of the leaves. For example, two groups give a tree, while
                    // one group gives mDataList as is.
                    if (mUnitsList.size > 1) {
                        val treeNodeMap = TreeBuilder.buildTree(mActivity, mUnitsList, mDataList)
                        val rootList = treeNodeMap?.get("levelIndex" + 0)
                        LogUtil.d("DBG", "rootList.SIZE=" + rootList?.size)
                        // The root list is read under the key "levelIndex0". When it holds exactly
                        // one node, that node's children become the top of the popup, skipping one
                        // level.
                        if (rootList != null && rootList.size == 1) {
                            treeNodes = rootList[0].children as MutableList<TreeNode<String, ApplyItemsBean>>
                        } else {
                            treeNodes = rootList as MutableList<TreeNode<String, ApplyItemsBean>>
                        }
                        LogUtil.d("DBG", "mUnitsList.SIZE=" + mUnitsList.size)
                    } else {
                        treeNodes = mDataList
                    }
                }

                // A new popup is built on each call and replaces the stored one. A pick sets the
                // label, writes the item's id into the record's idType and closes the popup.
                certificateWindow = DialogUtils.showApplyItemsPopup(
                    mActivity,
                    CommonUtils.getMaxScreenSize(mActivity),
                    0,
                    treeNodes,
                    object : OnItemClicks<ApplyItemsBean> {
                        override fun invoke(item: ApplyItemsBean, position: Int) {
                            selectedCertificateType = item
                            itemCertificateType?.text = item.name
                            viewModel?.getAdmissionData()?.value?.idType = item.id
                            certificateWindow?.dismiss()
                        }
                    }
                )
                // Undoes the dimming applied when the certificate popup was opened.
                certificateWindow?.setOnDismissListener {
                    backgroundAlpha(1.0f)
                }
            }
        }
        // Region loading follows the id-type load, so regions arrive after the certificate data.
        presenter?.loadRegions(mutableMapOf("token" to CommonUtils.getLoginToken()))
    }

    /**
     * 显示选项选择器
     */
    private fun showPicker(
        key: String, textView: TextView, pickerTitle: String, dataS: List<String>
    ) {
        // Builds a bottom popup that is 10 px narrower than the short screen side and half the
        // long side tall. For example, a 1080x2340 screen gives 1070x1170.
        val maxScreenSize = CommonUtils.getMaxScreenSize(mActivity)
        PopupHelper.getBuilder().apply {
            setLayoutResId(R.layout.dialog_account_birthday_picker)
            setAnimationStyle(R.style.AnimBottom)
            setBackground(
                ContextCompat.getDrawable(
                    mActivity, R.drawable.bg_gray_frame_corner_bg_large_4c4c4c
                )
            )
            setSize(
                CommonUtils.getMinScreenSize(mActivity) - 10,
                (maxScreenSize * 0.5f).roundToInt()
            )
            setChildCallback { window, childView, layoutResId ->
                if (layoutResId == R.layout.dialog_account_birthday_picker) {
                    val ivLeft = childView?.findViewById<TextView>(R.id.ivLeft)
                    val ivRight = childView?.findViewById<TextView>(R.id.ivRight)
                    val title = childView?.findViewById<TextView>(R.id.title)
                    val pickerScrollView =
                        childView?.findViewById<PickerScrollView>(R.id.pickerScrollView)
                    title?.text = pickerTitle
                    // The picker starts on the first option, and that option is written to the
                    // field at once, so just opening the popup fills the field.
                    pickerScrollView?.setData(dataS)
                    // Opening the picker puts the first option into the text view. For the
                    // menstruation picker its status code is stored as well.
                    pickerScrollView?.setSelected(0)
                    textView.text = dataS[0]
                    // Only the menstruation picker stores a code on opening. The gender picker
                    // leaves the record's sex unchanged until the selection moves.
                    if (TextUtils.equals(key, "menstruation")) {
                        viewModel?.getAdmissionData()?.value?.menstruationStatus = when (dataS[0]) {
                            "已绝经" -> "1"
                            "未来潮" -> "2"
                            else -> ""
                        }
                    }
                    // Each selection updates the text and the record at once. For gender, "女"
                    // gives "2", "男" gives "1" and anything else "3"; for menstruation, the two
                    // labels give "1" and "2" and anything else "".
                    pickerScrollView?.setOnSelectListener(object :
                        PickerScrollView.OnItemSelectListener {
                        override fun onItemSelected(item: String) {
                            textView.text = item
                            if (TextUtils.equals(key, "gender")) {
                                if (TextUtils.equals("女", item)) {
                                    viewModel?.getAdmissionData()?.value?.sex = "2"
                                } else if (TextUtils.equals("男", item)) {
                                    viewModel?.getAdmissionData()?.value?.sex = "1"
                                } else
                                    viewModel?.getAdmissionData()?.value?.sex = "3"
                            } else if (TextUtils.equals(key, "menstruation")) {
                                if (TextUtils.equals("已绝经", item)) {
                                    viewModel?.getAdmissionData()?.value?.menstruationStatus = "1"
                                } else if (TextUtils.equals("未来潮", item)) {
                                    viewModel?.getAdmissionData()?.value?.menstruationStatus = "2"
                                } else viewModel?.getAdmissionData()?.value?.menstruationStatus = ""
                            }
                        }
                    })

                    // 关闭按钮
                    ivLeft?.setOnClickListener {
                        window?.dismiss()
                    }
                    ivRight?.setOnClickListener {
                        window?.dismiss()
                    }
                }
            }
            setDimBackground(true)
            setDimAmount(0.7f)
            setBackground(ColorDrawable(999999))
        }.show(mActivity).showAtBottom(view) // 底部弹出

    }

    /**
     * Linear search that returns the first region with this id, or null when none matches or the
     * list is null.
     */
    private fun findRegionById(regionId: String, regions: List<RegionBean>?): RegionBean? {
        regions?.forEach {
            if (it.regionId == regionId) {
                return it
            }
        }
        return null
    }

    /**
     * Returns the direct children of parent, in list order. The result is empty for a null parent,
     * a null list or a leaf.
     */
    private fun getChildRegions(parent: RegionBean?, regions: List<RegionBean>?): ArrayList<RegionBean> {
        val children = ArrayList<RegionBean>()
        if (parent != null && regions != null) {
            for (region in regions) {
                if (region.parentId == parent.regionId) {
                    children.add(region)
                }
            }
        }
        return children
    }

    /**
     * Stops and drops the presenter before the view is torn down, so its callbacks do not reach a
     * destroyed view.
     */
    override fun onDestroyView() {
        // 停止Presenter的操作
        presenter?.stop()
        presenter = null
        super.onDestroyView()
    }
}
