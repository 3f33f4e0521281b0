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
import app.card.presenter.CardApplyPresenter
import app.presenter.ApplyPresenter
import app.presenter.ApplyView
import app.util.CommonUtils
import app.util.ToastUtil
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.base.BaseFragment
import com.dalveren.hxhapp.base.RegionBean
import com.dalveren.hxhapp.bean.ApplyItemsBean
import com.dalveren.hxhapp.bean.MeidaCardBundResultBean
import com.dalveren.hxhapp.bean.TencentFaceIdBean
import com.dalveren.hxhapp.bean.TencentNonceTicketBean
import com.dalveren.hxhapp.interf.FragmentChangeLisener

/**
 * Applies for a new card: name, nationality, identity number, phone, region and street address
 * go to CardApplyPresenter.bindMediaCard. Opened from HomeCardFragment and by SimpleActivity
 * (style "registerCard"). The form is built in code.
 */
class RegisterCardFragment : BaseFragment(), ApplyView {
    private var listener: FragmentChangeLisener? = null
    private var presenter: CardApplyPresenter? = null
    private var countries: List<ApplyItemsBean> = ArrayList()
    private var country: ApplyItemsBean? = null
    /** Regions picked so far, from province down; the next level is loaded under the last one. */
    private val regions: MutableList<RegionBean> = ArrayList()

    private lateinit var nameEdit: EditText
    private lateinit var identityEdit: EditText
    private lateinit var phoneEdit: EditText
    private lateinit var addressEdit: EditText
    private lateinit var countryText: TextView
    private lateinit var regionText: TextView

    companion object factory {
        fun newInstance(bundle: Bundle?): RegisterCardFragment {
            val fragment = RegisterCardFragment()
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
        title.text = resources.getString(R.string.bind_hospital_card)
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
        title.setPadding(0, 0, 0, padding)
        title.setOnClickListener { goBack() }
        form.addView(title)
        nameEdit = addEdit(form, "姓名", InputType.TYPE_CLASS_TEXT)
        countryText = addPicker(form, "国籍", padding) { chooseCountry() }
        identityEdit = addEdit(form, "证件号码", InputType.TYPE_CLASS_TEXT)
        phoneEdit = addEdit(form, "手机号", InputType.TYPE_CLASS_PHONE)
        regionText = addPicker(form, "所在地区", padding) {
            regions.clear()
            regionText.text = ""
            loadRegions()
        }
        addressEdit = addEdit(form, "详细地址", InputType.TYPE_CLASS_TEXT)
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

    private fun addPicker(form: LinearLayout, hint: String, padding: Int, onClick: () -> Unit): TextView {
        val text = TextView(form.context)
        text.hint = hint
        text.setPadding(0, padding, 0, padding)
        text.setOnClickListener { onClick() }
        form.addView(text)
        return text
    }

    override fun initWeight(view: View) {
        CardApplyPresenter(mActivity, this)
    }

    override fun initViews(view: View?) {
    }

    override fun setPresenter(presenter: ApplyPresenter?) {
        if (presenter != null) {
            this.presenter = presenter as CardApplyPresenter
            this.presenter?.loadApplyItems("nationality")
        }
    }

    private fun loadRegions() {
        val params = mutableMapOf<String, Any>()
        params["token"] = CommonUtils.getLoginToken()
        params["parentId"] = if (regions.isNotEmpty()) regions.last().regionId else "0"
        presenter?.loadRegions(params)
    }

    private fun chooseCountry() {
        if (countries.isEmpty()) {
            presenter?.loadApplyItems("nationality")
            return
        }
        val names = countries.map { it.name ?: "" }.toTypedArray()
        AlertDialog.Builder(mActivity).setItems(names) { _, which ->
            country = countries[which]
            countryText.text = names[which]
        }.show()
    }

    private fun commit() {
        val name = nameEdit.text.toString().trim()
        val identity = identityEdit.text.toString().trim()
        val phone = phoneEdit.text.toString().trim()
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(identity) || TextUtils.isEmpty(phone) || regions.isEmpty()) {
            ToastUtil.showBottomShort("请填写完整信息")
            return
        }
        val params = mutableMapOf<String, Any>()
        params["token"] = CommonUtils.getLoginToken()
        params["hospitalId"] = "74499fb094a341ca92e6afb8777fa65d"
        params["patientName"] = name
        params["identity"] = identity
        params["phone"] = phone
        params["addressId"] = regions.last().regionId
        params["address"] = regions.joinToString("") { it.regionName ?: "" } + addressEdit.text.toString().trim()
        country?.let {
            params["countryId"] = it.id
            params["country"] = it.name
        }
        presenter?.bindMediaCard(params)
    }

    override fun showApplyList(data: List<ApplyItemsBean>?) {
        countries = data ?: ArrayList()
    }

    override fun showApplyItems(data: List<ApplyItemsBean>?) {
        countries = data ?: ArrayList()
    }

    override fun showRegions(data: List<RegionBean>?) {
        if (data.isNullOrEmpty()) {
            return
        }
        val names = data.map { it.regionName ?: "" }.toTypedArray()
        AlertDialog.Builder(mActivity).setItems(names) { _, which ->
            regions.add(data[which])
            regionText.text = regions.joinToString(" ") { it.regionName ?: "" }
            if (data[which].isHasChild) {
                loadRegions()
            }
        }.show()
    }

    override fun showFaceUrl(msg: String) {
    }

    override fun showSubmitResult(msg: Any) {
        ToastUtil.showBottomShort("申请成功")
        goBack()
    }

    override fun showCardBindResult(bean: MeidaCardBundResultBean) {
        ToastUtil.showBottomShort("申请成功 " + (bean.cardNo ?: ""))
        goBack()
    }

    override fun showIdCard(idCard: String) {
        ToastUtil.showBottomShort(idCard)
        goBack()
    }

    override fun showNonceTicket(bean: TencentNonceTicketBean) {
    }

    override fun showFaceId(bean: TencentFaceIdBean) {
    }

    override fun showCode(msg: String) {
        ToastUtil.showBottomShort(msg)
    }

    override fun showMessage(msg: String) {
        ToastUtil.showBottomLong(msg)
    }

    override fun showStatus(msg: String) {
        ToastUtil.showBottomShort(msg)
    }

    override fun showRealName(realName: String) {
        ToastUtil.showBottomShort(realName)
    }

    override fun showMobile(mobile: String) {
    }

    override fun showBankCard(bankCard: String) {
        ToastUtil.showBottomShort(bankCard)
    }

    override fun showAddress(address: String) {
        ToastUtil.showBottomShort(address)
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
