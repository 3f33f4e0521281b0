/*
 * initWeight constructs the presenter without keeping it, and the field is filled only through
 * setPresenter, which also requests the nationality list. commit turns the trimmed form fields and
 * the optional picked country into a parameter map for bindMediaCard. Outcomes come back through
 * the CardBindView callbacks as toasts; showBindResult and showBindError also leave the page.
 * Going back uses the host's FragmentChangeLisener when the activity implements it and otherwise
 * finishes the activity.
 */
package app.card.bind

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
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
import kotlinx.android.synthetic.main.fragment_bind_card.*

/**
 * Binds a card the patient already holds: card number, name, nationality, identity number and
 * phone go to CardBindPresenter.bindMediaCard. Opened from HomeCardFragment and by SimpleActivity
 * (style "addCard").
 */
class BindCardFragment : BaseFragment(), CardBindView {
    // Set in onAttach only when the host implements the interface; when it is null, goBack
    // finishes the activity.
    private var listener: FragmentChangeLisener? = null
    private var presenter: CardBindPresenter? = null
    // Stays empty until showApplyItems arrives. While it is empty, chooseCountry reloads the list
    // instead of opening a dialog.
    private var countries: List<ApplyItemsBean> = ArrayList()
    // When nothing has been picked, commit sends no country keys.
    private var country: ApplyItemsBean? = null

    companion object {
        fun newInstance(bundle: Bundle?): BindCardFragment {
            val fragment = BindCardFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_bind_card

    override fun initWeight(view: View) {
        tv_title.setOnClickListener { goBack() }
        countryText.setOnClickListener { chooseCountry() }
        btnCommit.setOnClickListener { commit() }
        CardBindPresenter(mActivity, this)
    }

    override fun initViews(view: View?) {
    }

    override fun setPresenter(presenter: ConsultPresenter?) {
        if (presenter != null) {
            // The cast assumes a CardBindPresenter; any other ConsultPresenter would throw
            // ClassCastException.
            this.presenter = presenter as CardBindPresenter
            this.presenter?.loadApplyItems("nationality")
        }
    }

    private fun chooseCountry() {
        // A tap before the list has loaded only triggers the load, so the user has to tap again.
        if (countries.isEmpty()) {
            presenter?.loadApplyItems("nationality")
            return
        }
        // Null names show as blank so that dialog positions stay aligned with countries, letting
        // which index the list directly.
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
        // After trimming, input of only spaces counts as empty. The country is not required.
        if (TextUtils.isEmpty(cardNo) || TextUtils.isEmpty(name) || TextUtils.isEmpty(identity) || TextUtils.isEmpty(phone)) {
            ToastUtil.showBottomShort("请填写完整信息")
            return
        }
        val params = mutableMapOf<String, Any>()
        params["token"] = CommonUtils.getLoginToken()
        // Fixed hospital id, the same constant RegisterCardFragment and MedicalCardBindFragment
        // send.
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
        // A null list becomes empty, which keeps chooseCountry on its reload path.
        countries = items ?: ArrayList()
    }

    override fun showBindResult(result: MeidaCardBundResultBean) {
        // A null card number leaves the toast ending in a blank.
        ToastUtil.showBottomShort(resources.getString(R.string.bind_hospital_card) + " " + (result.cardNo ?: ""))
        goBack()
    }

    /**
     * The presenter reports a successful bind through this callback with a fixed message.
     */
    override fun showBindError(message: String) {
        ToastUtil.showBottomShort(message)
        // Leaves the page after the toast, as showBindResult does.
        goBack()
    }

    override fun showUnbindError(message: String) {
        // Long toast, and the page stays open.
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
        // Stops the presenter before the views are torn down.
        presenter?.stop()
        super.onDestroyView()
    }
}
