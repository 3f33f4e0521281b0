package app.home

import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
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
import org.jetbrains.anko.startActivity

/**
 * "我的" tab of MainActivity: entries to the account screens (settings, cards, orders, addresses,
 * reservations, doctors, health records, collections). Every entry but settings needs a login.
 * No layout of its own: the list is built in code. Tapping the signed-in user edits the nickname
 * (EditDetailActivity), which UserInfoPresenter saves.
 */
class MineFragment : BaseFragment(), ConsultView {

    private val entries = listOf(
        "我的就诊卡" to "medialCard",
        "我的订单" to "orderList",
        "地址管理" to "addrManage",
        "报告邮寄" to "ReportPost",
        "我的预约" to "YuyueList",
        "我的医生" to "myDoctors",
        "健康档案" to "HealthRecords",
        "我的收藏" to "collection",
        "设置" to "setting"
    )

    companion object {
        private const val PICK_CARD = 31
        private const val EDIT_NICKNAME = 32

        fun newInstance(bundle: Bundle?): MineFragment {
            val fragment = MineFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayoutId(): Int = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val context = inflater.context
        val list = LinearLayout(context)
        list.orientation = LinearLayout.VERTICAL
        val padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, resources.displayMetrics).toInt()
        // The signed-in user (the login kept at sign-in) heads the list.
        val user = TextView(context)
        user.id = R.id.tv_name
        user.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
        user.setPadding(padding, padding, padding, padding)
        val info = loginInfo()
        showUser(user)
        user.setOnClickListener {
            if (info == null) mActivity.startActivity<LoginActivity>()
            else startActivityForResult(Intent(mActivity, EditDetailActivity::class.java).putExtra("title", "修改昵称")
                .putExtra("content", nickname(info)), EDIT_NICKNAME)
        }
        list.addView(user, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        entries.forEach { (label, style) ->
            val item = TextView(context)
            item.text = label
            item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            item.setPadding(padding, padding, padding, padding)
            item.setOnClickListener { openEntry(style) }
            list.addView(item, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        }
        val scroll = ScrollView(context)
        scroll.addView(list)
        return scroll
    }

    override fun initWeight(view: View) {
    }

    /** The login kept at sign-in, or null when signed out. */
    private fun loginInfo() = if (TextUtils.isEmpty(CommonUtils.getLoginToken())) null else PrefsStore.getObject("wcs_nh_LoginInfo", LoginResultInfo::class.java)

    /** The nickname of the profile kept by UserInfoPresenter, else the login's. */
    private fun nickname(info: LoginResultInfo) = PrefsStore.getObject("wcs_nh_userInfo", UserInfo::class.java)?.nickName ?: info.nickname

    /** The user's nickname and mobile. */
    private fun showUser(user: TextView) {
        val info = loginInfo()
        user.text = if (info == null) getString(R.string.all_no_login) else "${nickname(info) ?: ""}  ${info.mobile ?: ""}"
    }

    private fun openEntry(style: String) {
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
        if (requestCode == EDIT_NICKNAME && resultCode == Activity.RESULT_OK) {
            UserInfoPresenter(mActivity, this).updateProfile("username", data?.getStringExtra("result") ?: "")
        }
        val card = data?.getStringExtra("card") ?: return
        if (requestCode == PICK_CARD && resultCode == Activity.RESULT_OK) {
            val cardNo = MyApplication.getInstance().gson.fromJson(card, MediaCardBean::class.java).cardNo
            mActivity.startActivity<SimpleActivity>("style" to "YuyueList", "icno" to cardNo)
        }
    }

    override fun setPresenter(presenter: OrderPresenter?) {}

    override fun initViews(view: View) {}

    /** The profile was saved again after an update. */
    override fun hideLoading() {
        view?.findViewById<TextView>(R.id.tv_name)?.let { showUser(it) }
    }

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
