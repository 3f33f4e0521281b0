/*
 * Drives the guardian step of the admission form: the guardian's name, their relationship to the
 * patient and their phone number. initWeight wires the commit button, binds the activity-scoped
 * AdmissionViewModel, creates a RegistrationPresenter and hooks up the relationship field. The
 * relationship list is requested through the presenter with a hospital id or a fixed fallback id.
 * It arrives in showNationalities, which turns it into a tree-shaped popup, and picking an entry
 * writes its id into the shared admission data. Commit validates the fields, copies name and phone
 * into that shared data and hands the relationship name to the host activity.
 */
package app.inpatient.admission

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import app.admission.contract.RegistrationPresenter
import app.admission.contract.RegistrationPresenter2
import app.admission.contract.RegistrationView
import app.sms.PhoneValidator
import app.util.CommonUtils
import app.util.DialogHelper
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

class GuardianInfoFragment : BaseFragment(), RegistrationView {

    /**
     * Set only through setPresenter and cleared in onDestroyView; while it is null, a click on the
     * relationship field cannot request the list.
     */
    var presenter: RegistrationPresenter? = null
        private set
    /**
     * Comes from the activity's ViewModelStore in bindViewModel, so it is shared with the other
     * admission steps; it is null until that method runs.
     */
    private var viewModel: AdmissionViewModel? = null
    /**
     * Rebuilt by each showNationalities call but shown only by bindRelationshipClick, so a click
     * while it is null fetches data instead of opening anything.
     */
    private var popupWindow: PopupWindow? = null
    private var selectedItem: ApplyItemsBean? = null
    /**
     * The last relationship list received, kept so the admissionData observer can turn a stored
     * relationship id into its display name.
     */
    private var items: MutableList<ApplyItemsBean> = ArrayList()
    /**
     * Filled from the first non-empty list only; later lists still replace items, but the popup
     * keeps this first tree.
     */
    private var treeNodes: MutableList<TreeNode<String, ApplyItemsBean>> = ArrayList()

    override fun getLayoutId(): Int {
        return R.layout.fragment_guardian_info
    }


    companion object {
        fun newInstance(bundle: Bundle): GuardianInfoFragment {
            val fragment = GuardianInfoFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun initViews(paramView: View?) {

    }


    override fun showRegions(regions: List<RegionBean>?) {
        // 不需要

    }


    override fun showRegionError(msg: String) {

    }

    override fun showEthnicities(ethnicities: List<ApplyItemsBean>?) {
        // 不需要
    }

    /**
     * Receives the relationship list, despite the method name from the shared view contract. A
     * null or empty list changes nothing, including the existing popup.
     */
    override fun showNationalities(items1: List<ApplyItemsBean>?) {
        if (!items1.isNullOrEmpty()) {
            items = items1.toMutableList() // 存储数据

            val parentTree: MutableList<TreeNode<String, ApplyItemsBean>> = ArrayList()
            val childTree: MutableList<TreeNode<String, ApplyItemsBean>> = ArrayList()
            var strToBeanMap: Map<String, List<TreeNode<String, ApplyItemsBean>>>? = null



            // Each item whose id equals the saved relationship id puts its name into the
            // relationship field, which covers data saved before the list arrived. When no id can
            // be read, the matching reason is logged once per item.
            items1.forEach { item ->

                // 回显已保存的患者关系，取不到时打印原因
                if (viewModel != null && viewModel?.admissionData != null
                    && !TextUtils.isEmpty(viewModel?.admissionData?.value?.relationship)) {
                    val selectedTreesStr: String? = viewModel?.admissionData?.value?.relationship
                    if (TextUtils.equals(selectedTreesStr, item.id)) {
                        view?.findViewById<TextView>(R.id.itemRelationshipForPatient)?.text = item.name
                    }
                } else if (viewModel == null) {
                    Log.e(TAG, "viewModel == null")
                } else if (viewModel?.admissionData == null) {
                    Log.e(TAG, "viewModel?.getAdmission() == null")
                } else if (TextUtils.isEmpty(viewModel?.admissionData?.value?.relationship)) {
                    Log.e(TAG, "viewModel?.getAdmission()?.value?.relationship  == null")
                }


                // A levelIndex of "1" marks a top-level entry and every other value a child. id
                // and parentId must be non-null and levelIndex numeric, otherwise the !! or the
                // toInt() call throws.
                if (item.levelIndex == "1") {
                    val node = TreeNode(
                        item.id!!, item.parentId!!, item.name,
                        item, item.levelIndex.toInt()
                    )
                    parentTree.add(node)
                } else {
                    val node = TreeNode(
                        item.id!!, item.parentId!!, item.name,
                        item, item.levelIndex.toInt()
                    )
                    childTree.add(node)
                }
            }

            if (treeNodes.isEmpty()) {
                // With two or more top-level entries, TreeBuilder links children to parents and
                // the roots are read from key levelIndex0. With zero or one, the popup gets the
                // flat child list and any top-level entry is left out.
                if (parentTree.size > 1) {
                    strToBeanMap = TreeBuilder.build(mActivity, parentTree, childTree)
                    val specialNodeList = strToBeanMap?.get("levelIndex0")
                    // 只有一个根节点时直接展示它的子节点
                    treeNodes = if (specialNodeList != null && specialNodeList.size == 1) {
                        // Example: if levelIndex0 holds a single root, the popup opens directly on
                        // that root's children rather than on a one-entry list.
                        specialNodeList[0].children as MutableList<TreeNode<String, ApplyItemsBean>>
                    } else {
                        specialNodeList as MutableList<TreeNode<String, ApplyItemsBean>>
                    }
                } else {
                    treeNodes = childTree
                }
            }

            // A click records the item, shows its name, stores its id as the shared relationship
            // and closes the popup; the id is not written if admissionData has no value yet.
            popupWindow = DialogHelper.showApplyItemsPopup(
                mActivity,
                CommonUtils.getMaxScreenSize(mActivity),
                R.drawable.bg_popup_item, treeNodes, object : OnItemClicks<ApplyItemsBean> {
                    override fun invoke(item: ApplyItemsBean, position: Int) {
                        selectedItem = item // 存储当前选中的项
                        view?.findViewById<TextView>(R.id.itemRelationshipForPatient)?.text = item.name
                        viewModel?.admissionData?.value?.relationship = item.id
                        popupWindow?.dismiss()
                    }
                })


            // Undoes the 0.7 dimming set in bindRelationshipClick, whichever way the popup closes.
            popupWindow?.setOnDismissListener(object : PopupWindow.OnDismissListener {
                override fun onDismiss() {
                    backgroundAlpha(1f)
                }
            })
        }
    }

    /**
     * Gets the AdmissionViewModel scoped to the activity, so every fragment of that activity sees
     * the same admissionData. It mirrors that data into the form fields for as long as this
     * fragment's view lives.
     */
    @SuppressLint("SetTextI18n")
    fun bindViewModel() {
        val factory = AppRepository.create(MyApplication.instance)
        viewModel = ViewModelProvider(mActivity, factory).get(AdmissionViewModel::class.java)

        viewModel?.admissionData?.observe(viewLifecycleOwner, object : Observer<AdmissionCarItem> {
            override fun onChanged(admissionCarItem: AdmissionCarItem?) {

                view?.findViewById<EditText>(R.id.itemGuardianName)?.setText(admissionCarItem?.contactsName)

                // The relationship name can only be resolved once a list has arrived; until then,
                // showNationalities fills the label itself.
                if (items.isNotEmpty() && !TextUtils.isEmpty(admissionCarItem?.relationship)) {

                    items.forEach { bean ->
                        if (TextUtils.equals(bean.id, admissionCarItem?.relationship)) {
                            view?.findViewById<TextView>(R.id.itemRelationshipForPatient)?.text = bean.name
                        }
                    }
                }

                view?.findViewById<EditText>(R.id.itemContactRelationshipPhone)?.setText(admissionCarItem?.contactsPhone)



                if (TextUtils.equals(admissionCarItem?.state, "0")) {
                    requireView().findViewById<TextView>(R.id.itemCommit5).visibility=View.VISIBLE
                } else {
                    requireView().findViewById<TextView>(R.id.itemCommit5).visibility=View.VISIBLE
                }

            }
        })

        // Read once at bind time rather than observed. When hHistoryTaking is "1", the notice is
        // hidden and the commit button relabelled; later changes to the flag do not update the
        // screen.
        val hHistoryTaking = viewModel?.admissionData?.value?.gethHistoryTaking()
        if (TextUtils.equals(hHistoryTaking, "1")) {
            view?.findViewById<ImageView>(R.id.item5NoticeImg)?.visibility=View.GONE
            view?.findViewById<TextView>(R.id.item5Notice)?.visibility=View.GONE
            view?.findViewById<TextView>(R.id.itemCommit5)?.text = "下一步"
        }
    }

    override fun initWeight(paramView: View) {
        // Checks run in order: name, relationship label, phone present, phone valid per
        // PhoneValidator. The first failing check shows a toast and ends the click without saving
        // anything.
        view?.findViewById<TextView>(R.id.itemCommit5)?.setOnClickListener { paramView1 ->
            // 验证姓名
            if (TextUtils.isEmpty(view?.findViewById<EditText>(R.id.itemGuardianName)?.text.toString())) {
                ToastUtil.showBottomShort("${resources.getString(R.string.please_enter)} ${resources.getString(R.string.guardian_name)}")
                return@setOnClickListener
            }

            if (TextUtils.isEmpty(view?.findViewById<TextView>(R.id.itemRelationshipForPatient)?.text.toString())) {
                ToastUtil.showBottomShort("${resources.getString(R.string.please_enter)} ${resources.getString(R.string.relation_with_patient)}")
                return@setOnClickListener
            }
            // 验证电话号码
            if (TextUtils.isEmpty(view?.findViewById<EditText>(R.id.itemContactRelationshipPhone)?.text.toString())) {
                ToastUtil.showBottomShort("${resources.getString(R.string.please_enter)} ${resources.getString(R.string.guardian_phone)}")
                return@setOnClickListener
            }

            if (!PhoneValidator.isValidPhone(view?.findViewById<EditText>(R.id.itemContactRelationshipPhone)?.text.toString())) {
                ToastUtil.showBottomShort("${resources.getString(R.string.please_enter)}正确的${resources.getString(R.string.guardian_phone)}")
                return@setOnClickListener
            }

            // Name and phone go into the shared admission data. The relationship's id went in when
            // it was picked; its name is passed through params.
            viewModel?.admissionData?.value?.let {
                it.contactsName = view?.findViewById<EditText>(R.id.itemGuardianName)?.text.toString()
                it.contactsPhone = view?.findViewById<EditText>(R.id.itemContactRelationshipPhone)?.text.toString()
            }

            // Only the relationship's display name goes to the host, which must be an
            // AdmissionApplyFragment or the cast throws ClassCastException.
            val params: MutableMap<String, String> = mutableMapOf()
            params["relationship"] = view?.findViewById<TextView>(R.id.itemRelationshipForPatient)?.text.toString()

            (mActivity as AdmissionApplyFragment).saveStep6Params(params);

        }

        // bindViewModel runs before the presenter is created, so viewModel and its hospitalId are
        // already available if setPresenter is called during construction.
        bindViewModel()
        RegistrationPresenter(mActivity, this)
        bindRelationshipClick()
    }


    fun bindRelationshipClick() {
        view?.findViewById<TextView>(R.id.itemRelationshipForPatient)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Once the list is loaded, the click hides the keyboard, dims the screen and shows
                // the popup at bottom centre. Before that, it only requests the list, and the user
                // must tap again after it arrives.
                if (popupWindow != null) {
                    hideSystemKeyboard(requireView().findViewById<TextView>(R.id.itemRelationshipForPatient))
                    backgroundAlpha(0.7f) // 变暗
                    popupWindow?.showAtLocation(view?.findViewById<TextView>(R.id.itemRelationshipForPatient), Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0)
                } else {
                    // Fixed id used when the admission data carries no hospitalId; setPresenter
                    // uses the same fallback.
                    var flagId:String="74499fb094a341ca92e6afb8777fa65d"
                    ToastUtil.showBottomShort("获取患者关系信息，请稍侯")
                    viewModel?.admissionData?.value?.hospitalId?.let {
                        flagId=it
                    }
                    presenter?.let {
                        // 加载关系
                        it.loadNationalities("relationship", flagId)
                    }
                }
            }
        })
    }


    /**
     * Stops and drops the presenter together with the view, so this fragment requests no list
     * until setPresenter supplies a new one.
     */
    override fun onDestroyView() {
        Log.d(TAG, "onDestroy")
        presenter?.stop()
        presenter = null
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        Log.d(TAG, "onResume")
    }

    /**
     * A null argument is ignored and keeps any existing presenter. A non-null one must be a
     * RegistrationPresenter or the cast throws; it is stored, and the relationship list is
     * requested at once with the shared hospitalId or the fixed fallback id.
     */
    override fun setPresenter(presenter: RegistrationPresenter2?) {
        if (presenter != null) {
            this.presenter = presenter as RegistrationPresenter
            presenter?.let {
                viewModel?.admissionData?.value?.hospitalId?.let {
                    presenter?.loadNationalities("relationship", it)
                } ?: presenter?.loadNationalities("relationship", "74499fb094a341ca92e6afb8777fa65d")

            }

        }
    }


    override fun showMessage(msg: String) {

    }


    override fun showLoading() {

    }


    override fun hideLoading() {

    }

    override fun showInfo(msg: String) {

    }

    override fun showWarning(msg: String) {

    }

    override fun showTip(msg: String) {

    }

    override fun showError(msg: String) {

    }




    override fun showStep(time: Int) {

    }


}
