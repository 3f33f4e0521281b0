/*
 * Builds the account tab from a table of view ids and style keys. initWeight shows the signed-in
 * user and wires each entry to openEntry, which sends signed-out users to LoginActivity first.
 * Login state comes from the stored token and PrefsStore on every read, so the name line shows
 * whatever was last saved. Two screens report back to onActivityResult: the nickname editor, whose
 * text goes to a new UserInfoPresenter, and the card picker, whose card number opens the
 * reservation list. The presenter answers through hideLoading and the show callbacks.
 */
package app.home

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import app.util.CommonUtils
import app.util.PrefsStore
import android.app.Activity
import android.content.Intent
import com.dalveren.hxhapp.MyApplication
import com.dalveren.hxhapp.bean.MediaCardBean
import com.dalveren.hxhapp.activitys.medicalcards.SelectCardsActivity
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.bean.LoginResultInfo
import com.dalveren.hxhapp.activitys.collection.CollectionListFragment
import com.dalveren.hxhapp.activitys.home.SimpleActivity
import com.dalveren.hxhapp.activitys.splash.LoginActivity
import com.dalveren.hxhapp.activitys.web.EditDetailActivity
import com.dalveren.hxhapp.bean.UserInfo
import app.presenter.ConsultView
import app.presenter.OrderPresenter
import app.presenter.UserInfoPresenter
import app.util.ToastUtil
import com.dalveren.hxhapp.base.BaseFragment
import kotlinx.android.synthetic.main.fragment_mine.*
import org.jetbrains.anko.startActivity

/**
 * "我的" tab of MainActivity: entries to the account screens (settings, cards, orders, addresses,
 * reservations, doctors, health records, collections). Every entry but settings needs a login.
 * Tapping the signed-in user edits the nickname (EditDetailActivity), which UserInfoPresenter saves.
 */
class MineFragment : BaseFragment(), ConsultView {

    /**
     * Each pair is a clickable view id and the style key openEntry acts on; SimpleActivity
     * receives the key as "style" for every entry except collection and YuyueList.
     */
    private val entries = listOf(
        R.id.mineCards to "medialCard",
        R.id.mineOrders to "orderList",
        R.id.mineAddresses to "addrManage",
        R.id.mineReportPost to "ReportPost",
        R.id.mineReservations to "YuyueList",
        R.id.mineDoctors to "myDoctors",
        R.id.mineHealthRecords to "HealthRecords",
        R.id.mineCollection to "collection",
        R.id.mineSettings to "setting"
    )

    companion object {
        // The two request codes differ so that onActivityResult can tell the card picker's result
        // from the nickname editor's.
        private const val PICK_CARD = 31
        private const val EDIT_NICKNAME = 32

        fun newInstance(bundle: Bundle?): MineFragment {
            val fragment = MineFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_mine

    override fun initWeight(view: View) {
        // The signed-in user (the login kept at sign-in) heads the list.
        showUser(tv_name)
        tv_name.setOnClickListener {
            val info = loginInfo()
            if (info == null) mActivity.startActivity<LoginActivity>()
            else startActivityForResult(Intent(mActivity, EditDetailActivity::class.java).putExtra("title", "修改昵称")
                .putExtra("content", nickname(info)), EDIT_NICKNAME)
        }
        entries.forEach { (id, style) -> view.findViewById<View>(id).setOnClickListener { openEntry(style) } }
    }

    /** The login kept at sign-in, or null when signed out. */
    private fun loginInfo() = if (TextUtils.isEmpty(CommonUtils.getLoginToken())) null else PrefsStore.getObject("wcs_nh_LoginInfo", LoginResultInfo::class.java)

    /** The nickname of the profile kept by UserInfoPresenter, else the login's. */
    private fun nickname(info: LoginResultInfo) = PrefsStore.getObject("wcs_nh_userInfo", UserInfo::class.java)?.nickName ?: info.nickname

    /** The user's nickname and mobile. */
    private fun showUser(user: TextView) {
        // With an empty token the line shows the not-logged-in text even if an old login object is
        // still stored. Otherwise null fields print as empty: nickname Ann with no mobile gives
        // "Ann" followed by two spaces.
        val info = loginInfo()
        user.text = if (info == null) getString(R.string.all_no_login) else "${nickname(info) ?: ""}  ${info.mobile ?: ""}"
    }

    private fun openEntry(style: String) {
        // Only the settings entry is reachable while signed out; every other key first needs a
        // non-empty login token.
        if (style != "setting" && TextUtils.isEmpty(CommonUtils.getLoginToken())) {
            mActivity.startActivity<LoginActivity>()
            return
        }
        when (style) {
            "collection" -> mActivity.startActivity<CollectionListFragment>()
            // The appointments are a card's: the card is chosen first.
            "YuyueList" -> startActivityForResult(Intent(mActivity, SelectCardsActivity::class.java), PICK_CARD)
            else -> mActivity.startActivity<SimpleActivity>("style" to style)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A confirmed nickname is saved under the key "username"; a missing result sends an empty
        // string.
        if (requestCode == EDIT_NICKNAME && resultCode == Activity.RESULT_OK) {
            UserInfoPresenter(mActivity, this).updateProfile("username", data?.getStringExtra("result") ?: "")
        }
        // Without a "card" extra nothing more happens. This line sits after the nickname branch,
        // so that branch still runs for results that carry no card.
        val card = data?.getStringExtra("card") ?: return
        if (requestCode == PICK_CARD && resultCode == Activity.RESULT_OK) {
            // The card arrives as JSON and is parsed with the application's Gson; only its cardNo
            // is passed on, as "icno".
            val cardNo = MyApplication.getInstance().gson.fromJson(card, MediaCardBean::class.java).cardNo
            mActivity.startActivity<SimpleActivity>("style" to "YuyueList", "icno" to cardNo)
        }
    }

    override fun setPresenter(presenter: OrderPresenter?) {}

    override fun initViews(view: View) {}

    /** The profile was saved again after an update. */
    override fun hideLoading() {
        // Looks the name view up through the fragment's view, so a callback that arrives after the
        // view is gone does nothing; showUser re-reads the stored profile and picks up the new
        // nickname.
        view?.findViewById<TextView>(R.id.tv_name)?.let { showUser(it) }
    }

    /**
     * All six message callbacks show the same short bottom toast; the empty and retry states have
     * no UI on this tab.
     */
    override fun showError(message: String) = ToastUtil.showBottomShort(message)
    override fun showMessage(message: String) = ToastUtil.showBottomShort(message)
    override fun showToast(message: String) = ToastUtil.showBottomShort(message)
    override fun showWarning(message: String) = ToastUtil.showBottomShort(message)
    override fun showNotice(message: String) = ToastUtil.showBottomShort(message)
    override fun showFailure(message: String) = ToastUtil.showBottomShort(message)
    override fun showEmpty() {}
    override fun showRetry() {}
    override fun hideEmpty() {}
}
