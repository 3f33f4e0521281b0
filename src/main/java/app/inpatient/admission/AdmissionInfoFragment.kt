/*
 * Collects a patient's nationality, ethnicity and marital status for one step of an admission
 * application. Selections are written straight into the admission record held by an
 * activity-scoped AdmissionViewModel, and an observer on that record puts the matching names back
 * into the three labels. Once setPresenter receives a presenter, it requests the country list.
 * showNationalities then builds the country popup and requests the ethnic list, which
 * showEthnicities turns into the nation popup. The commit button checks the labels and hands their
 * texts to the host activity's saveStep2Params.
 */
package app.inpatient.admission

import android.annotation.SuppressLint
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.admission.contract.RegistrationPresenter
import app.admission.contract.RegistrationPresenter2
import app.admission.contract.RegistrationView
import app.dialog.PopupHelper
import app.util.CommonUtils
import app.util.DialogHelper
import app.util.LogUtil
import app.util.ToastUtil
import app.viewmodel.treatment.AppRepository
import com.wcs.scu.multileveltreelibrary.TreeBuilder
import com.wcs.scu.multileveltreelibrary.TreeNode
import com.dalveren.hxhapp.MyApplication
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.activitys.inpatient.AdmissionApplyFragment
import com.dalveren.hxhapp.base.BaseFragment
import com.dalveren.hxhapp.base.RegionBean
import com.dalveren.hxhapp.bean.AdmissionCarItem
import com.dalveren.hxhapp.bean.ApplyItemsBean
import com.dalveren.hxhapp.interf.OnItemClicks
import com.dalveren.hxhapp.view.PickerScrollView
import kotlinx.android.synthetic.main.fragment_admissionapply_info.*
import kotlin.math.roundToInt

/**
 * Acts as the RegistrationView for RegistrationPresenter. Of that interface, only the message,
 * error, nationality and ethnicity callbacks do anything here.
 */
class AdmissionInfoFragment : BaseFragment(), RegistrationView {
    /**
     * Assigned through setPresenter and cleared in onDestroyView, so later presenter?.load calls
     * do nothing.
     */
    var presenter: RegistrationPresenter? = null
    /**
     * Stays null until showNationalities runs. While it is null, a tap on the nationality label
     * requests data instead of showing a popup.
     */
    private var countryPopup: PopupWindow? = null
    private var nationPopup: PopupWindow? = null
    private var selectedCountry: ApplyItemsBean? = null
    private var selectedNation: ApplyItemsBean? = null
    private var viewModel: AdmissionViewModel? = null
    /**
     * Starts at "1" (unmarried) and is updated only by MarriageSelectListener. A label it does not
     * recognise leaves the previous code in place.
     */
    private var marriageCode: String = "1"
    /**
     * Replaced by a copy of each non-empty list the presenter delivers. The view model observer
     * uses these lists to turn stored ids back into display names.
     */
    var countryItems: MutableList<ApplyItemsBean> = mutableListOf()
    var nationItems: MutableList<ApplyItemsBean> = mutableListOf()

    /**
     * Filled only while empty, so the first country tree that is built is reused by every later
     * popup, even if a later list differs.
     */
    private var mUnitsList: MutableList<TreeNode<String, ApplyItemsBean>> = ArrayList()
    private var nationsList: MutableList<TreeNode<String, ApplyItemsBean>> = ArrayList()

    companion object {
        // Attaches the given bundle unchanged as the fragment's arguments.
        fun createInstance(bundle: Bundle): AdmissionInfoFragment {
            val fragment = AdmissionInfoFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_admissionapply_info
    }

    override fun initWeight(rootView: View) {
        // Validation runs only when the record exists and its state is "0". It checks country,
        // then nation, then marriage, and stops at the first empty label with a toast. With no
        // record, or in any other state, the map is sent without checks.
        itemCommit?.setOnClickListener {
            // 在这里可以处理提交按钮的点击逻辑
            val mCarItem: AdmissionCarItem? = viewModel?.admissionData?.value
            if (mCarItem != null) {
                if (TextUtils.equals(mCarItem.state, "0")) {
                    if (TextUtils.isEmpty(itemNationalitySelect?.text)) {
                        ToastUtil.showBottomShort(getResources().getString(R.string.m45))
                        return@setOnClickListener
                    } else if (TextUtils.isEmpty(itemNationSelect?.text)) {
                        ToastUtil.showBottomShort(getResources().getString(R.string.m61))
                        return@setOnClickListener
                    } else if (TextUtils.isEmpty(itemMarriageSelect?.text)) {
                        ToastUtil.showBottomShort(getResources().getString(R.string.str_marriage_select))
                        return@setOnClickListener
                    }
                }
            }
            if (mCarItem != null) {
                mCarItem.countryName = itemNationalitySelect?.text.toString()
            }
            // A LinkedHashMap keeps country, nation and married in insertion order. The values are
            // the visible label texts, not ids or codes. The cast below requires the host activity
            // to be an AdmissionApplyFragment.
            val map: MutableMap<String, String> = LinkedHashMap()
            map["country"] = itemNationalitySelect?.text.toString()
            map["nation"] = itemNationSelect?.text.toString()
            map["married"] = itemMarriageSelect?.text.toString()
            (mActivity as AdmissionApplyFragment).saveStep2Params(map)
        }

        // Once the popup exists, a tap dims the background to 0.7 and shows the popup at the
        // bottom. Otherwise the tap requests the country list, using the record's hospitalId or,
        // if that is null, the fixed id written here.
        itemNationalitySelect?.setOnClickListener {
            if (countryPopup != null) {
                backgroundAlpha(0.7f)
                countryPopup?.showAtLocation(itemNationalitySelect, Gravity.BOTTOM, 0, 0)
            } else {
                if (presenter != null) {
                    presenter?.loadNationalities(
                        "country",
                        viewModel?.admissionData?.value?.hospitalId
                            ?: "74499fb094a341ca92e6afb8777fa65d"
                    ) // 加载国籍数据
                }
            }
        }
        // Works like the nationality tap, but for the nation popup and the ethnic list request.
        itemNationSelect?.setOnClickListener {
            if (nationPopup != null) {
                backgroundAlpha(0.7f)
                nationPopup?.showAtLocation(itemNationSelect, Gravity.BOTTOM, 0, 0)
            } else {
                if (presenter != null) {
                    presenter?.loadEthnics(
                        "nation",
                        viewModel?.admissionData?.value?.hospitalId
                            ?: "74499fb094a341ca92e6afb8777fa65d"
                    ) // 加载民族数据
                }
            }
        }

        // The labels are offered in the list order below. The code for each one is later found by
        // comparing label text in MarriageSelectListener, not by its position in the list.
        itemMarriageSelect?.setOnClickListener {
            val titleArray = resources.getString(R.string.str_marriage_select)
            // 婚姻状态  1未婚 2已婚 3丧偶 4离婚 5其他
            val itemA = resources.getString(R.string.str_marriaged)
            val itemB = resources.getString(R.string.str_unmarriage)
            val itemC = resources.getString(R.string.str_marriaged1)
            val itemD = resources.getString(R.string.str_marriaged2)
            val itemE = resources.getString(R.string.str_marriaged3)
            val marriageStrList: MutableList<String> =
                mutableListOf(itemA, itemB, itemC, itemD, itemE)
            showPicker(itemMarriageSelect, titleArray, marriageStrList)
        }

        // This runs after initViewModel, so a setPresenter callback during construction already
        // sees viewModel.
        initViewModel()
        RegistrationPresenter(mActivity, this)
    }

    /**
     * 选择器弹窗
     * view       回显选中项的控件
     * titleStr   标题
     * contentList  数据
     */
    private fun showPicker(
        view: TextView, titleStr: String,
        contentList: MutableList<String>
    ) {
        // The popup width is the smaller screen dimension minus 10. Its height is half the larger
        // dimension, rounded: a 2000 px maximum gives 1000 px. The popup opens at the bottom,
        // anchored to this fragment's root view.
        val maxSize = CommonUtils.getMaxScreenSize(mActivity)

        val builder = PopupHelper.getBuilder()
        builder.setLayoutResId(R.layout.administrative_region_view)
            .setAnimationStyle(R.style.mypopwindow_anim_style)
            .setBackground(ContextCompat.getDrawable(mActivity, R.drawable.base_dialog_white2))
            .setSize(CommonUtils.getMinScreenSize(mActivity) - 10, (maxSize * 0.5f).roundToInt())
            .setChildCallback(MarriagePickerInit(this, titleStr, contentList, view))
            .setDimBackground(true)
            .setDimAmount(0.7f)
            .setBackground(ColorDrawable(999999))
            .show(mActivity).showAtBottom(this.view)
    }

    /**
     * Fills the picker layout each time the popup's child view is delivered. It holds the label
     * that shows the result, which the select listener and the confirm button also write to.
     */
    inner class MarriagePickerInit(
        private val fragment: AdmissionInfoFragment,
        private val title: String,
        private val options: MutableList<String>, // 选择器的数据内容
        val targetView: TextView, // 回显数据的控件
    ) : PopupHelper.ChildViewCallback {
        @SuppressLint("SetTextI18n")
        override fun getChildView(window: PopupWindow?, child: View?, layoutResId: Int) {
            // Only the region-picker layout is handled; any other layout id is left untouched.
            when (layoutResId) {
                R.layout.administrative_region_view -> {
                    val cancel = child?.findViewById<TextView>(R.id.cancel)
                    val select = child?.findViewById<TextView>(R.id.select)
                    val title = child?.findViewById<TextView>(R.id.title)
                    val selectorAssay = child?.findViewById<PickerScrollView>(R.id.selectorAssay)

                    title?.text = this.title
                    selectorAssay?.setData(this.options)

                    // A non-empty label is preselected in the picker. An empty label is set to
                    // unmarried at once, and the record's married field is set to "1" before the
                    // user picks anything.
                    if (!TextUtils.isEmpty(targetView.text.toString())) {
                        selectorAssay?.setSelected(targetView.text.toString())
                    } else {
                        selectorAssay?.setSelected(fragment.getResources().getString(R.string.str_unmarriage))
                        targetView.text = fragment.getResources().getString(R.string.str_unmarriage)
                        fragment.viewModel?.admissionData?.value?.married = "1"
                    }
                    selectorAssay?.setOnSelectListener(MarriageSelectListener(this))
                    select?.setOnClickListener(DefaultSelectClickListener(this, window))
                    cancel?.setOnClickListener(DismissClickListener(window))
                }
            }
        }
    }

    /**
     * Turns the chosen label into a code by comparing it with the resource strings. For example,
     * the str_marriaged1 label gives "3". The code is written into the record in place, and the
     * label shows the chosen text.
     */
    inner class MarriageSelectListener(private val pickerInit: MarriagePickerInit) :
        PickerScrollView.OnItemSelectListener {
        override fun onItemSelected(item: String?) {
            if (item == resources.getString(R.string.str_unmarriage)) {  //未婚
                marriageCode = "1"
            } else if (item == resources.getString(R.string.str_marriaged)) {
                marriageCode = "2"
            } else if (item == resources.getString(R.string.str_marriaged1)) {
                marriageCode = "3"
            } else if (item == resources.getString(R.string.str_marriaged2)) {
                marriageCode = "4"
            } else if (item == resources.getString(R.string.str_marriaged3)) {
                marriageCode = "5"
            }
            viewModel?.admissionData?.value?.married = marriageCode
            pickerInit.targetView.text = item
        }
    }

    /**
     * The confirm button puts the unmarried label in only if the target is still empty. It does
     * not change the married code, which the preselection or the select listener has already set.
     */
    inner class DefaultSelectClickListener(
        private val pickerInit: MarriagePickerInit,
        private val window: PopupWindow?
    ) : View.OnClickListener {
        override fun onClick(v: View?) {
            if (TextUtils.isEmpty(pickerInit.targetView.text)) {
                pickerInit.targetView.text = resources.getString(R.string.str_unmarriage)
            }
            window?.dismiss()
        }
    }

    /**
     * Cancel only closes the popup. Whatever the select listener has already written to the label
     * and record stays.
     */
    inner class DismissClickListener(
        private val window: PopupWindow?
    ) : View.OnClickListener {
        override fun onClick(v: View?) {
            window?.dismiss()
        }
    }

    override fun initViews(rootView: View?) {

    }

    @SuppressLint("SetTextI18n")
    private fun initViewModel() {
        // The provider is scoped to the activity, so every fragment of that activity that asks for
        // AdmissionViewModel gets the same record.
        viewModel = ViewModelProvider(
            mActivity,
            AppRepository.create(MyApplication.getInstance())
        ).get(AdmissionViewModel::class.java)

        viewModel?.let {
            // Bound to viewLifecycleOwner, so the observer stops when the view is destroyed. Being
            // a LiveData observer, it runs when a new value is set, not when fields of the current
            // value are changed in place as the popups do.
            it.admissionData?.observe(viewLifecycleOwner, Observer { carItem ->
                LogUtil.log(TAG, "viewModel 发生变化")
                // 在这里处理数据更新
                if (countryItems.isNotEmpty() && !TextUtils.isEmpty(carItem?.country)) {
                    for (bean in countryItems) {
                        if (TextUtils.equals(bean.id, carItem?.country)) {
                            itemNationalitySelect?.text = bean.name
                            // Country also writes the resolved name back into the record, so
                            // countryName follows the id. Nation only updates its label.
                            carItem?.countryName = bean.name
                            LogUtil.log(TAG, "viewModel 发生变化 国籍" + bean.name)
                        }
                    }
                }
                if (nationItems.isNotEmpty() && !TextUtils.isEmpty(carItem?.nation)) {
                    for (bean in nationItems) {
                        if (TextUtils.equals(bean.id, carItem?.nation)) {
                            itemNationSelect?.text = bean.name
                            LogUtil.log(TAG, "viewModel 发生变化 名族" + bean.name)
                        }
                    }
                }
                LogUtil.log(
                    TAG, "viewModel 发生变化 婚姻" +
                            when (carItem?.married) {
                                "1" -> "未婚"
                                "2" -> "已婚"
                                "3" -> "丧偶"
                                "4" -> "离婚"
                                "5" -> "其它"
                                else -> ""
                            }
                )
                // Turns the stored code into a fixed label. Any unknown or null code clears the
                // label, and an empty label is what the commit check and the picker's default
                // handling react to.
                itemMarriageSelect?.text = when (carItem?.married) {
                    "1" -> "未婚"
                    "2" -> "已婚"
                    "3" -> "丧偶"
                    "4" -> "离婚"
                    "5" -> "其它"
                    else -> ""
                }
            })

        }
    }

    /**
     * The presenter is stopped and released before super.onDestroyView, so it is cleared before
     * the view itself is torn down.
     */
    override fun onDestroyView() {
        presenter?.stop()
        presenter = null
        super.onDestroyView()
    }

    override fun showMessage(msg: String) {
        ToastUtil.showBottomLong(msg)
    }


    /**
     * After showing the error, it still requests the ethnic list, so a failed request does not
     * block the nation popup from loading.
     */
    override fun showError(msg: String) {
        ToastUtil.showBottomLong(msg)
        presenter?.loadEthnics(
            "nation",
            viewModel?.admissionData?.value?.hospitalId ?: "74499fb094a341ca92e6afb8777fa65d"
        ) // 加载民族数据
    }

    /**
     * A null presenter is ignored. Any other presenter must be a RegistrationPresenter, or the
     * cast throws. The country request here is the first step of the country-then-ethnic loading
     * chain.
     */
    override fun setPresenter(presenter: RegistrationPresenter2?) {
        if (presenter != null) {
            this.presenter = presenter as RegistrationPresenter
            this.presenter?.loadNationalities(
                "country",
                viewModel?.admissionData?.value?.hospitalId ?: "74499fb094a341ca92e6afb8777fa65d"
            ) // 加载国籍数据
        }
    }

    /**
     * These view callbacks do nothing on this screen.
     */
    override fun showTip(msg: String) {

    }

    override fun showInfo(msg: String) {

    }

    override fun showWarning(msg: String) {

    }

    override fun showStep(step: Int) {

    }

    override fun showLoading() {

    }

    override fun hideLoading() {

    }


    /**
     * Items with levelIndex "1" become top-level nodes and all others go to a second list. id and
     * parentId must be non-null, and levelIndex must parse as an Int, or building the node throws.
     * A matching country id also sets the label here.
     */
    override fun showNationalities(nationalities: List<ApplyItemsBean>?) {
        if (nationalities != null && nationalities?.isNotEmpty() == true) {
            countryItems = nationalities.toMutableList()

            val mList1 = ArrayList<TreeNode<String, ApplyItemsBean>>()
            val mList2 = ArrayList<TreeNode<String, ApplyItemsBean>>()
            for (nationality in nationalities) {
                if (!TextUtils.isEmpty(viewModel?.admissionData?.value?.country) && TextUtils.equals(
                        viewModel?.admissionData?.value?.country, nationality.id
                    )
                ) {
                    itemNationalitySelect?.text = nationality.name
                }
                if (nationality.levelIndex == "1") {
                    mList1.add(
                        TreeNode(
                            nationality.id!!,
                            nationality.parentId!!,
                            nationality.name,
                            nationality,
                            nationality.levelIndex.toInt()
                        )
                    )
                } else {
                    mList2.add(
                        TreeNode(
                            nationality.id!!,
                            nationality.parentId!!,
                            nationality.name,
                            nationality,
                            nationality.levelIndex.toInt()
                        )
                    )
                }
            }
            // A tree is built only when there is more than one top-level entry. If the builder's
            // "levelIndex0" root holds exactly one node, that node's children are used; otherwise
            // the whole root list is used. With zero or one top-level entry, the flat list of
            // lower-level items is used instead.
            if (mUnitsList.isEmpty()) {
                if (mList1.size > 1) {
                    val treeModel =
                        TreeBuilder.buildTree(mActivity, mList1, mList2)
                    val rootList = treeModel?.get("levelIndex0")
                    if (null != rootList && rootList.size == 1) {
                        mUnitsList = rootList[0].children as MutableList<TreeNode<String, ApplyItemsBean>>
                    } else {
                        mUnitsList = rootList as MutableList<TreeNode<String, ApplyItemsBean>>
                    }
                } else {
                    mUnitsList = mList2
                }
            }
            // The popup is rebuilt from mUnitsList on every call, replacing the earlier instance
            // that the nationality tap would show.
            countryPopup = DialogHelper.showApplyItemsPopup(
                mActivity,
                CommonUtils.getMaxScreenSize(mActivity),
                0,
                mUnitsList, /// 传入国籍数据
                object : OnItemClicks<ApplyItemsBean> {
                    // Stores the chosen id in the record in place, shows its name and closes the
                    // popup. The dismiss listener then restores full background alpha.
                    override fun invoke(data: ApplyItemsBean, position: Int) {
                        selectedCountry = data
                        itemNationalitySelect?.text = data.name
                        viewModel?.admissionData?.value?.country = data.id
                        countryPopup?.dismiss() // 关闭弹窗
                    }
                }
            )
            countryPopup?.setOnDismissListener {
                backgroundAlpha(1f) // 恢复背景透明度
            }
        }

        // Runs even when the country list was null or empty, so the ethnic list is always
        // requested after a country response.
        presenter?.loadEthnics(
            "nation",
            viewModel?.admissionData?.value?.hospitalId ?: "74499fb094a341ca92e6afb8777fa65d"
        ) // 加载民族数据
    }

    /**
     * Builds the nation popup the same way showNationalities builds the country popup. It requests
     * nothing more, so this is the end of the loading chain.
     */
    override fun showEthnicities(items: List<ApplyItemsBean>?) {
        if (items != null && items?.isNotEmpty() == true) {
            nationItems = items.toMutableList()

            val mList1 = ArrayList<TreeNode<String, ApplyItemsBean>>()
            val mList2 = ArrayList<TreeNode<String, ApplyItemsBean>>()
            for (item in items) {
                // 只在非一级节点中回显已选民族
                if (!TextUtils.equals(item.levelIndex, "1")) {
                    if (!TextUtils.isEmpty(viewModel?.admissionData?.value?.nation) && TextUtils.equals(
                            viewModel?.admissionData?.value?.nation, item.id
                        )
                    ) {
                        itemNationSelect?.text = item.name
                    }
                }
                if (item.levelIndex == "1") {
                    mList1.add(
                        TreeNode(
                            item.id!!,
                            item.parentId!!,
                            item.name,
                            item,
                            item.levelIndex.toInt()
                        )
                    )
                } else {
                    mList2.add(
                        TreeNode(
                            item.id!!,
                            item.parentId!!,
                            item.name,
                            item,
                            item.levelIndex.toInt()
                        )
                    )
                }
            }
            // Built only once, like mUnitsList. The same rules apply: a tree only with more than
            // one top-level entry, and a single root is replaced by its children.
            if (nationsList.isEmpty()) {
                if (mList1.size > 1) {
                    val treeModel =
                        TreeBuilder.buildTree(mActivity, mList1, mList2)
                    val rootList = treeModel?.get("levelIndex0")
                    LogUtil.log("CXY", "rootList.SIZE=" + rootList?.size)
                    if (null != rootList && rootList.size == 1) {
                        nationsList = rootList[0].children as MutableList<TreeNode<String, ApplyItemsBean>>
                    } else {
                        nationsList = rootList as MutableList<TreeNode<String, ApplyItemsBean>>
                    }

                    LogUtil.log("CXY", "mUnitsList.SIZE=" + mUnitsList.size)
                } else {
                    nationsList = mList2
                }
            }
            nationPopup = DialogHelper.showApplyItemsPopup(
                mActivity,
                CommonUtils.getMaxScreenSize(mActivity),
                0,
                nationsList, /// 传入民族数据
                object : OnItemClicks<ApplyItemsBean> {
                    // Stores the chosen ethnic id in the record and closes the popup. The observer
                    // does not run for this in-place change.
                    override fun invoke(data: ApplyItemsBean, position: Int) {
                        selectedNation = data
                        itemNationSelect?.text = data.name
                        viewModel?.admissionData?.value?.nation = data.id
                        nationPopup?.dismiss() // 关闭弹窗
                    }
                }
            )

            nationPopup?.setOnDismissListener {
                backgroundAlpha(1f) // 恢复背景透明度
            }
        }
    }

    /**
     * Region data and region errors are not used on this screen.
     */
    override fun showRegionError(msg: String) {
    }

    override fun showRegions(regions: List<RegionBean>?) {
    }
}
