/*
 * The presenter is created in initWeight and stored by setPresenter, which requests nationalities.
 * Picking a region is a chain: a tap clears the path and loads the top level with parentId "0".
 * Each pick in showRegions appends the region and loads its children while isHasChild is true,
 * opening a new dialog for every level. commit needs at least one region and builds the address
 * from the picked names plus the street text. Of the ApplyView callbacks, those reporting a result
 * go back, some only toast and some do nothing.
 */
package app.card.bind

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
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
import kotlinx.android.synthetic.main.fragment_register_card.*

/**
 * Applies for a new card: name, nationality, identity number, phone, region and street address
 * go to CardApplyPresenter.bindMediaCard. Opened from HomeCardFragment and by SimpleActivity
 * (style "registerCard").
 */
class RegisterCardFragment : BaseFragment(), ApplyView {
    private var listener: FragmentChangeLisener? = null
    private var presenter: CardApplyPresenter? = null
    private var countries: List<ApplyItemsBean> = ArrayList()
    private var country: ApplyItemsBean? = null
    /** Regions picked so far, from province down; the next level is loaded under the last one. */
    private val regions: MutableList<RegionBean> = ArrayList()

    // The companion is named factory, so RegisterCardFragment.newInstance and
    // RegisterCardFragment.factory.newInstance both work.
    companion object factory {
        fun newInstance(bundle: Bundle?): RegisterCardFragment {
            val fragment = RegisterCardFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_register_card

    override fun initWeight(view: View) {
        tv_title.setOnClickListener { goBack() }
        countryText.setOnClickListener { chooseCountry() }
        regionText.setOnClickListener {
            // Clearing first means a new chain does not append to the old path.
            regions.clear()
            regionText.text = ""
            loadRegions()
        }
        btnCommit.setOnClickListener { commit() }
        CardApplyPresenter(mActivity, this)
    }

    override fun initViews(view: View?) {
    }

    override fun setPresenter(presenter: ApplyPresenter?) {
        if (presenter != null) {
            // The cast throws ClassCastException for any ApplyPresenter that is not a
            // CardApplyPresenter.
            this.presenter = presenter as CardApplyPresenter
            this.presenter?.loadApplyItems("nationality")
        }
    }

    private fun loadRegions() {
        val params = mutableMapOf<String, Any>()
        params["token"] = CommonUtils.getLoginToken()
        // "0" asks for the top level; after a province is picked, its regionId is the parent.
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
        // Only a non-empty path is required, so a chain abandoned before its last level still
        // passes.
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
        // The deepest region picked.
        params["addressId"] = regions.last().regionId
        // Names are joined with no separator and the street is appended; regions "A" and "B" with
        // street "1 Road" give "AB1 Road". The label shows the same names separated by spaces.
        params["address"] = regions.joinToString("") { it.regionName ?: "" } + addressEdit.text.toString().trim()
        country?.let {
            params["countryId"] = it.id
            params["country"] = it.name
        }
        presenter?.bindMediaCard(params)
    }

    // Both list callbacks replace countries.
    override fun showApplyList(data: List<ApplyItemsBean>?) {
        countries = data ?: ArrayList()
    }

    override fun showApplyItems(data: List<ApplyItemsBean>?) {
        countries = data ?: ArrayList()
    }

    override fun showRegions(data: List<RegionBean>?) {
        // A null or empty list opens no dialog and ends the chain.
        if (data.isNullOrEmpty()) {
            return
        }
        val names = data.map { it.regionName ?: "" }.toTypedArray()
        AlertDialog.Builder(mActivity).setItems(names) { _, which ->
            regions.add(data[which])
            regionText.text = regions.joinToString(" ") { it.regionName ?: "" }
            // A region without children ends the chain.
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
        // Shows the text, then leaves the page like the success callbacks.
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
        // Stops the presenter before the views are torn down.
        presenter?.stop()
        super.onDestroyView()
    }
}
