/*
 * The card id is read from the arguments before the presenter is created, and setPresenter then
 * starts two loads: identity types and the guardian detail. These can return in either order, so
 * showGuardianDetail and showGuardianApplyItems each try to label the identity type, and whichever
 * runs second succeeds. guardianId stays empty until a detail arrives, and commit includes an id
 * only when one is known. A failed detail load shows nothing, so the form stays empty for a new
 * entry.
 */
package app.card.bind

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import app.presenter.GuardianPresenter
import app.presenter.GuardianPresenterImpl
import app.presenter.GuardianView
import app.util.CommonUtils
import app.util.ToastUtil
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.base.BaseFragment
import com.dalveren.hxhapp.bean.ApplyItemsBean
import com.dalveren.hxhapp.bean.GuardianDetailBean
import com.dalveren.hxhapp.interf.FragmentChangeLisener
import kotlinx.android.synthetic.main.fragment_card_guardian.*

/**
 * Shows and saves the guardian of the card "medicalCardId" (from CardDetailFragment): name,
 * identity type, identity number and phone, through GuardianPresenterImpl.
 */
class GuardianInfoFragment : BaseFragment(), GuardianView {
    private var listener: FragmentChangeLisener? = null
    private var presenter: GuardianPresenter? = null
    // Empty when the "medicalCardId" argument is missing.
    private var cardId: String = ""
    private var guardianId: String = ""
    private var identityTypes: List<ApplyItemsBean> = ArrayList()
    // Holds the type's id, not its display name. It is set either by the picker or by a loaded
    // detail.
    private var identityType: String? = null

    companion object {
        fun newInstance(bundle: Bundle?): GuardianInfoFragment {
            val fragment = GuardianInfoFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_card_guardian

    override fun initWeight(view: View) {
        tv_title.setOnClickListener { goBack() }
        identityTypeText.setOnClickListener { chooseIdentityType() }
        btnCommit.setOnClickListener { commit() }
        cardId = arguments?.getString("medicalCardId", "") ?: ""
        GuardianPresenterImpl(mActivity, this)
    }

    override fun initViews(view: View?) {
    }

    override fun setPresenter(presenter: GuardianPresenter?) {
        if (presenter != null) {
            this.presenter = presenter
            presenter.loadApplyItems("identityType")
            // On the first call guardianId is still empty, so this detail request carries only a
            // real cardId.
            presenter.loadGuardianDetail(guardianId, cardId)
        }
    }

    private fun chooseIdentityType() {
        if (identityTypes.isEmpty()) {
            presenter?.loadApplyItems("identityType")
            return
        }
        val names = identityTypes.map { it.name ?: "" }.toTypedArray()
        AlertDialog.Builder(mActivity).setItems(names) { _, which ->
            identityType = identityTypes[which].id
            identityTypeText.text = names[which]
        }.show()
    }

    private fun commit() {
        val name = nameEdit.text.toString().trim()
        val identity = identityEdit.text.toString().trim()
        val phone = phoneEdit.text.toString().trim()
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(identity) || TextUtils.isEmpty(phone)) {
            ToastUtil.showBottomShort("请填写完整信息")
            return
        }
        val params = mutableMapOf<String, Any>()
        params["token"] = CommonUtils.getLoginToken()
        params["medicalCardId"] = cardId
        // With no known guardian, no "id" key is sent at all.
        if (guardianId.isNotEmpty()) {
            params["id"] = guardianId
        }
        params["name"] = name
        params["identity"] = identity
        params["phone"] = phone
        // Left out when no type was picked or loaded.
        identityType?.let { params["identityType"] = it }
        presenter?.saveGuardian(params)
    }

    override fun showGuardianDetail(detail: GuardianDetailBean) {
        // A null id becomes empty, so a later commit sends no "id".
        guardianId = detail.id ?: ""
        nameEdit.setText(detail.name)
        identityEdit.setText(detail.identity)
        phoneEdit.setText(detail.phone)
        identityType = detail.identityType
        // Finds a label only if the type list has already loaded; otherwise showGuardianApplyItems
        // sets it later.
        identityTypes.firstOrNull { it.id == detail.identityType }?.let { identityTypeText.text = it.name }
    }

    override fun showGuardianApplyItems(items: List<ApplyItemsBean>?) {
        identityTypes = items ?: ArrayList()
        // Labels a type that a detail set earlier, for when the detail arrived first.
        identityTypes.firstOrNull { it.id == identityType }?.let { identityTypeText.text = it.name }
    }

    /** Called once the guardian was saved. */
    override fun showSaved() {
        ToastUtil.showBottomShort("保存成功")
        goBack()
    }

    override fun showLoadError(message: String) {
        ToastUtil.showBottomShort(message)
    }

    /** A failed detail load; a card without a guardian yet lands here too. */
    override fun showDetailError(message: String) {
    }

    /** A failed save. */
    override fun showSaveError(message: String) {
        // Long toast, and the page stays open so the user can retry.
        ToastUtil.showBottomLong(message)
    }

    private fun goBack() {
        if (listener != null) {
            listener?.backLastPage()
        } else {
            mActivity.finishAfterTransition()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = context as? FragmentChangeLisener
    }

    override fun onDestroyView() {
        presenter?.stop()
        super.onDestroyView()
    }
}
