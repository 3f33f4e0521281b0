package app.card.bind

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.text.InputType
import android.text.TextUtils
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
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

/**
 * Shows and saves the guardian of the card "medicalCardId" (from CardDetailFragment): name,
 * identity type, identity number and phone, through GuardianPresenterImpl. The form is built in
 * code.
 */
class GuardianInfoFragment : BaseFragment(), GuardianView {
    private var listener: FragmentChangeLisener? = null
    private var presenter: GuardianPresenter? = null
    private var cardId: String = ""
    private var guardianId: String = ""
    private var identityTypes: List<ApplyItemsBean> = ArrayList()
    private var identityType: String? = null

    private lateinit var nameEdit: EditText
    private lateinit var identityEdit: EditText
    private lateinit var phoneEdit: EditText
    private lateinit var identityTypeText: TextView

    companion object {
        fun newInstance(bundle: Bundle?): GuardianInfoFragment {
            val fragment = GuardianInfoFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayoutId(): Int = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val context = inflater.context
        val padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, resources.displayMetrics).toInt()
        val form = LinearLayout(context)
        form.orientation = LinearLayout.VERTICAL
        form.setPadding(padding, padding, padding, padding)
        val title = TextView(context)
        title.text = "监护人信息"
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
        title.setPadding(0, 0, 0, padding)
        title.setOnClickListener { goBack() }
        form.addView(title)
        nameEdit = addEdit(form, "监护人姓名", InputType.TYPE_CLASS_TEXT)
        identityTypeText = TextView(context)
        identityTypeText.hint = "证件类型"
        identityTypeText.setPadding(0, padding, 0, padding)
        identityTypeText.setOnClickListener { chooseIdentityType() }
        form.addView(identityTypeText)
        identityEdit = addEdit(form, "证件号码", InputType.TYPE_CLASS_TEXT)
        phoneEdit = addEdit(form, "手机号", InputType.TYPE_CLASS_PHONE)
        val commit = Button(context)
        commit.text = resources.getString(R.string.confirmBtn)
        commit.setOnClickListener { commit() }
        form.addView(commit)
        val scroll = ScrollView(context)
        scroll.addView(form)
        return scroll
    }

    private fun addEdit(form: LinearLayout, hint: String, type: Int): EditText {
        val edit = EditText(form.context)
        edit.hint = hint
        edit.inputType = type
        form.addView(edit, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        return edit
    }

    override fun initWeight(view: View) {
        cardId = arguments?.getString("medicalCardId", "") ?: ""
        GuardianPresenterImpl(mActivity, this)
    }

    override fun initViews(view: View?) {
    }

    override fun setPresenter(presenter: GuardianPresenter?) {
        if (presenter != null) {
            this.presenter = presenter
            presenter.loadApplyItems("identityType")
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
        if (guardianId.isNotEmpty()) {
            params["id"] = guardianId
        }
        params["name"] = name
        params["identity"] = identity
        params["phone"] = phone
        identityType?.let { params["identityType"] = it }
        presenter?.saveGuardian(params)
    }

    override fun showGuardianDetail(detail: GuardianDetailBean) {
        guardianId = detail.id ?: ""
        nameEdit.setText(detail.name)
        identityEdit.setText(detail.identity)
        phoneEdit.setText(detail.phone)
        identityType = detail.identityType
        identityTypes.firstOrNull { it.id == detail.identityType }?.let { identityTypeText.text = it.name }
    }

    override fun showGuardianApplyItems(items: List<ApplyItemsBean>?) {
        identityTypes = items ?: ArrayList()
        identityTypes.firstOrNull { it.id == identityType }?.let { identityTypeText.text = it.name }
    }

    /** Called once the guardian was saved. */
    override fun showEmpty() {
        ToastUtil.showBottomShort("保存成功")
        goBack()
    }

    override fun showLoadError(message: String) {
        ToastUtil.showBottomShort(message)
    }

    /** A failed detail load; a card without a guardian yet lands here too. */
    override fun showSaveError(message: String) {
    }

    /** A failed save. */
    override fun showDeleteError(message: String) {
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
