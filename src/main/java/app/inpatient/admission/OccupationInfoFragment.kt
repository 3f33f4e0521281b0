/*
 * Collects a patient's occupation, work place and work phone for an admission application, and
 * keeps them in an AdmissionViewModel shared with the host activity. initWeight wires the commit
 * and occupation-field clicks, starts observing the view model, then creates a
 * RegistrationPresenter; the presenter field is assigned only in setPresenter, which also requests
 * the occupation list. showNationalities stores that list, builds treeNodes once, and recreates
 * the selection popup, whose picks write the chosen id into the view model. Commit copies the form
 * into the admission record and passes the displayed occupation to the host through
 * saveStep5Params.
 */
package app.inpatient.admission

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.PopupWindow
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.admission.contract.RegistrationPresenter2
import app.admission.contract.RegistrationPresenter
import app.admission.contract.RegistrationView
import app.util.DialogHelper as DialogUtils
import app.util.LogUtil
import app.util.CommonUtils
import app.util.ToastUtil
import app.viewmodel.treatment.AppRepository
import com.wcs.scu.multileveltreelibrary.Node
import com.wcs.scu.multileveltreelibrary.TreeBuilder
import com.dalveren.hxhapp.MyApplication
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.activitys.inpatient.AdmissionApplyFragment
import com.dalveren.hxhapp.base.BaseFragment
import com.dalveren.hxhapp.base.RegionBean
import com.dalveren.hxhapp.bean.AdmissionCarItem
import com.dalveren.hxhapp.bean.ApplyItemsBean
import com.dalveren.hxhapp.interf.OnItemClicks
import kotlinx.android.synthetic.main._inpatient_fragment_occupation.*

class OccupationInfoFragment : BaseFragment(), RegistrationView {

    // Holds the last non-empty list from showNationalities, used to turn a stored occupation id
    // back into its display name.
    private var allItems: MutableList<ApplyItemsBean> = ArrayList()
    // Set only by a popup pick; while null, commit keeps the occupation id already on the record.
    private var selectedBean: ApplyItemsBean? = null
    // Stays null until the first non-empty list arrives, so a click before then shows no popup.
    private var mPopPatientOccupation: PopupWindow? = null
    var presenter: RegistrationPresenter? = null

    override fun getLayoutId() = R.layout._inpatient_fragment_occupation

    override fun initViews(view: View?) {

    }

    override fun initWeight(view: View) {
        // Validation and copying into the record run only when a record exists and its state
        // equals "0"; otherwise nothing is checked, but the map is still sent to the host.
        itemCommit4?.setOnClickListener(View.OnClickListener {
            hideSystemKeyboard(itemCommit4)
            val infoEntity = viewModel?.admissionData?.value
            if (infoEntity != null && TextUtils.equals(infoEntity.state, "0")) {
                if(TextUtils.isEmpty(itemPatientOccupation?.text.toString())){
                    ToastUtil.showBottomShort("请选择职业");
                    return@OnClickListener
                }
                if(TextUtils.isEmpty(itemWorkPlace?.text.toString())){
                    ToastUtil.showBottomShort("请填写工作单位");
                    return@OnClickListener
                }
                if(TextUtils.isEmpty(itemWorkPhone?.text.toString())){
                    ToastUtil.showBottomShort("请填写工作电话");
                    return@OnClickListener
                }
                // The record's existing occupation survives when nothing was picked in this view.
                infoEntity.occuption = selectedBean?.id ?: infoEntity.occuption;
                infoEntity.workPlace = itemWorkPlace?.text?.toString();
                infoEntity.workPhone = itemWorkPhone?.text?.toString();
            }
            // The map carries the displayed name, not the id stored on the record.
            val map = mutableMapOf<String,String>()
            map["occuption"] = itemPatientOccupation.text.toString()
            (mActivity as AdmissionApplyFragment).saveStep5Params(map)
        })

        itemPatientOccupation.setOnClickListener(View.OnClickListener {
            // An empty treeNodes means no usable list has arrived yet, so the click shows a toast
            // and requests the list again instead of opening the popup.
            if(treeNodes.isNotEmpty()){
                if (mPopPatientOccupation != null) {
                    hideSystemKeyboard(itemPatientOccupation);
                    backgroundAlpha(0.7f)
                    mPopPatientOccupation?.showAtLocation( itemPatientOccupation,
                        Gravity.BOTTOM, 0, 0)
                }
            } else {
                ToastUtil.showBottomShort("获取职业信息，请稍侯")
                presenter?.loadNationalities("occuption",viewModel?.admissionData?.value?.hospitalId?:"74499fb094a341ca92e6afb8777fa65d")
            }
        })
        initViewModel()
        RegistrationPresenter(mActivity, this)
    }

    @SuppressLint("SetTextI18n")
    fun initViewModel(){
        val appRepository = AppRepository.create(MyApplication.getInstance())
        // Using the activity as owner gives every fragment of that activity the same
        // AdmissionViewModel instance.
        viewModel = ViewModelProvider(mActivity, appRepository).get(AdmissionViewModel::class.java)
        // Name lookup runs only once allItems is loaded; the two work fields are rewritten on
        // every change, with null text when the record is null.
        viewModel?.admissionData?.observe(viewLifecycleOwner, Observer<AdmissionCarItem?> { infoEntity ->
            if (allItems.isNotEmpty() && !TextUtils.isEmpty(infoEntity?.occuption)) {
                for (bean in allItems) {
                    if (TextUtils.equals(bean.id, infoEntity?.occuption)) {
                        itemPatientOccupation?.text = bean.name
                        LogUtil.log(TAG, "viewModel 发生变化 职业" + bean.name)
                    }
                }
            }
            itemWorkPlace?.setText(infoEntity?.workPlace)
            itemWorkPhone?.setText(infoEntity?.workPhone)
        })
        // Fills the occupation name right away for a record and list that already exist, without
        // waiting for the observer.
        viewModel?.admissionData?.value?.let { it ->
            allItems.find { bean -> !TextUtils.isEmpty(it.occuption) && TextUtils.equals(bean.id, it.occuption) }?.let { bean ->
                itemPatientOccupation?.text = bean.name
            }
        }
    }

    override fun onDestroyView() {
        // The presenter is stopped and dropped before the view goes, so later results don't reach
        // a destroyed view.
        presenter?.stop()
        presenter = null
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        Log.d(TAG, "onStart")
    }

    override fun showError(msg: String) {
        ToastUtil.showBottomShort(msg)
    }

    override fun showWarning(msg: String) {
        ToastUtil.showBottomShort(msg)
    }

    override fun showInfo(msg: String) {
        ToastUtil.showBottomShort(msg)
    }


    override fun showTip(msg: String) {
        ToastUtil.showBottomShort(msg)
    }

    // Casts to the concrete presenter and requests the occupation list for the record's hospital
    // id, using the fixed id when the record or its hospital id is null.
    override fun setPresenter(presenter2: RegistrationPresenter2?) {
        if (presenter2 != null) {
            this.presenter = presenter2 as RegistrationPresenter
            presenter?.loadNationalities("occuption",viewModel?.admissionData?.value?.hospitalId?:"74499fb094a341ca92e6afb8777fa65d")
        }
    }


    override fun showRegions(data: List<RegionBean>?) {
    }

    override fun showMessage(msg: String) {
    }

    override fun showRegionError(msg: String) {
    }

    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    override fun showStep(time: Int) {
    }

    override fun showNationalities(data: List<ApplyItemsBean>?) {
        // A null or empty result changes nothing, so an existing tree and popup stay in place.
        if( data == null || data.isEmpty()){
            return
        }
        allItems = data.toMutableList()
        var mUnitsList = ArrayList<Node<String, ApplyItemsBean>>()
        var mAllList = ArrayList<Node<String, ApplyItemsBean>>()
        for (bean in data) {
            // Shows the name of the occupation already stored on the record once its entry appears
            // in the list.
            if (viewModel?.admissionData?.value?.occuption != null && !TextUtils.isEmpty(viewModel?.admissionData?.value?.occuption) && TextUtils.equals(viewModel?.admissionData?.value?.occuption, bean.id)) {
                itemPatientOccupation?.text = bean.name
            }
            // Level "1" entries go to mUnitsList and all others to mAllList; each bean needs a
            // non-null id and parentId and an integer levelIndex.
            if ("1" == bean.levelIndex) {
                val t = Node(bean.id!!, bean.parentId!!, bean.name, bean, bean.levelIndex.toInt())
                mUnitsList.add(t)
            } else {
                var t = Node(bean.id!!, bean.parentId!!, bean.name, bean, bean.levelIndex.toInt())
                mAllList.add(t)
            }
        }
        // The tree is built only on the first non-empty list; later lists refresh allItems and the
        // popup but reuse these nodes.
        if (treeNodes.isEmpty()) {
            // With zero or one level-one entry, the flat list of other levels is used as is.
            if (mUnitsList.size > 1) {
                val mapper =
                    TreeBuilder.buildLevelMap(mActivity, mUnitsList, mAllList)
                val rootList = mapper?.get("levelIndex0")
                LogUtil.log("DEV", "rootList.SIZE=" + if (rootList == null) "null" else rootList!!.size)
                // A single root is skipped and its children become the top level
                if (rootList != null && rootList!!.size == 1) {
                    // For example, if "levelIndex0" holds one node with five children, the popup
                    // starts with those five.
                    treeNodes = rootList[0].children as MutableList<Node<String, ApplyItemsBean>>
                } else {
                    treeNodes = rootList as MutableList<Node<String, ApplyItemsBean>>
                }
                LogUtil.log("DEV", "mUnitsList.SIZE=" + mUnitsList.size)
            } else {
                treeNodes = mAllList
            }
        }
        // A new popup is built on each call, replacing the earlier one.
        mPopPatientOccupation = DialogUtils.showApplyItemsPopup(
            mActivity, CommonUtils.getMaxScreenSize(mActivity), 0, treeNodes,
            object : OnItemClicks<ApplyItemsBean> {
                override fun invoke(item: ApplyItemsBean, position: Int) {
                    selectedBean = item
                    // This changes the current record in place; setting a field of the held value
                    // doesn't notify LiveData observers.
                    viewModel?.admissionData?.value?.occuption = item.id
                    itemPatientOccupation.text = item.name
                    mPopPatientOccupation?.dismiss()
                }
            }
        )
        mPopPatientOccupation?.setOnDismissListener {
            // Undoes the 0.7 dimming applied when the popup was shown.
            backgroundAlpha(1.0f)
         }
    }

    // Starts empty; it is filled only in showNationalities and gates whether the occupation field
    // opens the popup.
    private var treeNodes = mutableListOf<Node<String, ApplyItemsBean>>()

    override fun showEthnicities(data: List<ApplyItemsBean>?) {
    }

    private var viewModel: AdmissionViewModel? = null

    companion object {

        /**
         * Attaches the bundle as arguments.
         */
        fun newInstance(bundle: Bundle): OccupationInfoFragment {
            val fragment = OccupationInfoFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
