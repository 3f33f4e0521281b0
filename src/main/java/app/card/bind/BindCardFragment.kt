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
import app.card.presenter.CardBindPresenter
import app.presenter.CardBindView
import app.presenter.ConsultPresenter
import app.util.CommonUtils
import app.util.ToastUtil
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.base.BaseFragment
import com.dalveren.hxhapp.bean.ApplyItemsBean
import com.dalveren.hxhapp.bean.MeidaCardBundResultBean
import com.dalveren.hxhapp.interf.FragmentChangeLisener

/**
 * Binds a card the patient already holds: card number, name, nationality, identity number and
 * phone go to CardBindPresenter.bindMediaCard. Opened from HomeCardFragment and by SimpleActivity
 * (style "addCard"). The form is built in code.
 */
class BindCardFragment : BaseFragment(), CardBindView {
    private var listener: FragmentChangeLisener? = null
    private var presenter: CardBindPresenter? = null
    private var countries: List<ApplyItemsBean> = ArrayList()
    private var country: ApplyItemsBean? = null

    private lateinit var cardNoEdit: EditText
    private lateinit var nameEdit: EditText
    private lateinit var identityEdit: EditText
    private lateinit var phoneEdit: EditText
    private lateinit var countryText: TextView

    companion object {
        fun newInstance(bundle: Bundle?): BindCardFragment {
            val fragment = BindCardFragment()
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
        cardNoEdit = addEdit(form, "就诊卡号", InputType.TYPE_CLASS_TEXT)
        nameEdit = addEdit(form, "姓名", InputType.TYPE_CLASS_TEXT)
        countryText = TextView(context)
        countryText.hint = "国籍"
        countryText.setPadding(0, padding, 0, padding)
        countryText.setOnClickListener { chooseCountry() }
        form.addView(countryText)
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
        CardBindPresenter(mActivity, this)
    }

    override fun initViews(view: View?) {
    }

    override fun setPresenter(presenter: ConsultPresenter?) {
        if (presenter != null) {
            this.presenter = presenter as CardBindPresenter
            this.presenter?.loadApplyItems("nationality")
        }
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
        val cardNo = cardNoEdit.text.toString().trim()
        val name = nameEdit.text.toString().trim()
        val identity = identityEdit.text.toString().trim()
        val phone = phoneEdit.text.toString().trim()
        if (TextUtils.isEmpty(cardNo) || TextUtils.isEmpty(name) || TextUtils.isEmpty(identity) || TextUtils.isEmpty(phone)) {
            ToastUtil.showBottomShort("请填写完整信息")
            return
        }
        val params = mutableMapOf<String, Any>()
        params["token"] = CommonUtils.getLoginToken()
        params["hospitalId"] = "74499fb094a341ca92e6afb8777fa65d"
        params["cardNo"] = cardNo
        params["patientName"] = name
        params["identity"] = identity
        params["phone"] = phone
        country?.let {
            params["countryId"] = it.id
            params["country"] = it.name
        }
        presenter?.bindMediaCard(params)
    }

    override fun showApplyItems(items: List<ApplyItemsBean>?) {
        countries = items ?: ArrayList()
    }

    override fun showBindResult(result: MeidaCardBundResultBean) {
        ToastUtil.showBottomShort(resources.getString(R.string.bind_hospital_card) + " " + (result.cardNo ?: ""))
        goBack()
    }

    /**
     * The presenter reports a successful bind through this callback with a fixed message.
     */
    override fun showBindError(message: String) {
        ToastUtil.showBottomShort(message)
        goBack()
    }

    override fun showUnbindError(message: String) {
        ToastUtil.showBottomLong(message)
    }

    override fun showLoadError(message: String) {
        ToastUtil.showBottomShort(message)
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
