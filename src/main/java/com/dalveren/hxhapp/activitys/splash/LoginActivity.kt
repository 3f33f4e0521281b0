/*
 * Runs a login screen with two modes, password and SMS code, and moves the user on to the ad page
 * or the main screen. initWeight wires the views, fills the phone fields from the launch intent
 * and the stored user name, and starts the messaging SDKs. onResume builds a LoginPresenter with
 * this activity as its view, and setPresenter keeps it in mPresenter. The login and code buttons
 * check their fields, then call the presenter, and its answers come back through the HomeView
 * callbacks. Shared state is the stored user name in PrefsStore, the logoutRequested flag and the
 * static SmsCodeManager.sequence counter.
 */
package com.dalveren.hxhapp.activitys.splash

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.View

import app.presenter.HomeView
import app.presenter.LoginPresenter
import app.presenter.MediaCardPresenterContract
import app.util.PrefsStore
import app.util.StatusBarUtils
import app.util.ToastUtil

import app.clinic.net.ApiClient
import app.sms.SmsCodeManager

import app.AppConfig

import cn.jpush.android.api.JPushInterface
import cn.jpush.im.android.api.JMessageClient

import com.umeng.commonsdk.UMConfigure
import com.dalveren.hxhapp.MyApplication
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.activitys.home.MainActivity
import com.dalveren.hxhapp.activitys.jim.event.NotificationClickEventReceiver
import com.dalveren.hxhapp.activitys.web.MWebActivity
import com.dalveren.hxhapp.base.BaseActivity
import com.dalveren.hxhapp.bean.ADbean

import kotlinx.android.synthetic.main.activity_online_login.*

import org.jetbrains.anko.startActivity

class LoginActivity : BaseActivity(), HomeView {
    /**
     * Assigned only in setPresenter, yet onStop and every login action read it, so reaching any of
     * them before assignment throws UninitializedPropertyAccessException.
     */
    lateinit var mPresenter: LoginPresenter
    /**
     * Set from the launch intent's "logout" extra, false by default, and checked in showBanners
     * and showEmpty.
     */
    private var logoutRequested = false
    override fun initState(savedInstanceState: Bundle?) {
    }

    /**
     * The HomeView callbacks drive the code button: hideLoading disables it, showPage shows the
     * countdown, and showMessage and dismissDialog re-enable it. This one sets the stored user
     * name as the push alias and asks for ads with "run".
     */
    override fun showLoading() {
        val userName = PrefsStore.getString2("wcs_nh_userName")
        setPushAlias(userName)
        mPresenter.loadAds("run")

    }

    override fun hideLoading() {
        tv_getverify.isEnabled =false
    }

    override fun showError(msg: String) {
        ToastUtil.showBottomShort(msg)
    }

    override fun showMessage(msg: String) {
        tv_getverify.isEnabled =true
        ToastUtil.showBottomShort(msg)
    }

    override fun setPresenter(presenter: MediaCardPresenterContract?) {
        if (presenter != null) {
            // A non-null presenter of another type throws ClassCastException here, and a null one
            // leaves the current value in place.
            this.mPresenter = presenter as LoginPresenter
        }
    }

    override fun dismissDialog() {
        tv_getverify.isEnabled = true
        tv_getverify.text = "获取验证码"

    }

    override fun showToast(msg: String) {
        ToastUtil.showBottomShort(msg)
    }

    @SuppressLint("SetTextI18n")
    override fun showPage(time: Int) {
        tv_getverify.text = "$time 秒后重试"
    }

    override fun initViews(view: View?) {

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_online_login
    }

    override fun initWeight() {
        setupViews()
        // The intent's phone is written first and the stored user name afterwards, so the stored
        // name wins. For example, an extra of 13800000000 and a stored name of 13900000000 leave
        // 13900000000 in both fields.
        intent?.let { launchIntent ->
            val phone = launchIntent.getStringExtra("phone")
            logoutRequested = launchIntent.getBooleanExtra("logout", false)
            if (!TextUtils.isEmpty(phone)) {
                EditUserName.setText(phone)
                edit_phone.setText(phone)
            }
        }
        // Runs on every initWeight call, before the stored name is read.
        initMessaging()
        val userName = PrefsStore.getString2("wcs_nh_userName")
        if (!TextUtils.isEmpty(userName)) {
            EditUserName.setText(userName)
            edit_phone.setText(userName)
        }
    }

    override fun showBanners(list: List<ADbean>) {
        if (logoutRequested) {
            // Expects a non-empty list, since an empty one throws IndexOutOfBoundsException, and
            // passes only the first ad under the key "ad".
            startActivity<AdPageActivity>("ad" to list[0])
            finish()
        } else {
            startActivity<AdPageActivity>("ad" to list[0])
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // With no extras the method returns at once, and logoutRequested keeps the value
        // initWeight read.
        val extras = intent?.extras ?: return
        val phone = extras.getString("phone")
        if (!TextUtils.isEmpty(phone)) {
            EditUserName.setText(phone)
            edit_phone.setText(phone)
        }
    }

    override fun onPause() {
        super.onPause()

    }

    override fun onResume() {
        super.onResume()
        // A new presenter is built on each resume with this activity as both context and view, and
        // the reference is dropped here, so mPresenter changes only through setPresenter.
        LoginPresenter(this, this)
    }

    override fun showEmpty() {
        if (logoutRequested) {
            startActivity<MainActivity>()
            finish()
        } else {
            startActivity<MainActivity>()
            finish()
        }
    }

    override fun onStop() {
        // The presenter is stopped before the superclass call, and this is a lateinit read.
        mPresenter.stop()
        super.onStop()
    }

    fun initMessaging() {
        MyApplication.getInstance().initBugly()
        MyApplication.getInstance().initUmeng()
        // Each SDK sits in its own try block, so an exception from JPush is printed and the
        // JMessage setup still runs.
        try {
            JPushInterface.setDebugMode(AppConfig.debugMode)
            JPushInterface.init(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        Log.d("JMessage", " JMessageClient.init ")
        try {
            JMessageClient.init(MyApplication.getInstance(), true)
            JMessageClient.setDebugMode(false)
            // The two flags are joined with a bitwise or, which passes 0x7.
            JMessageClient.setNotificationFlag(0x3 or 0x4)
            // The receiver is built with the application context and no reference to it is kept
            // here.
            NotificationClickEventReceiver(applicationContext)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun setupViews() {
        StatusBarUtils.setStatusBar(this)
        tvAppName?.text = "示例诊所"
        // Switching modes copies the number between the two fields, so a number typed in one mode
        // shows in the other.
        TvSwitch2pwd.setOnClickListener {
            RelMsg.visibility = View.GONE
            EditUserName.text = edit_phone.text
            RelPwd.visibility = View.VISIBLE
        }
        TvSwitch2msg.setOnClickListener {
            RelMsg.visibility = View.VISIBLE
            edit_phone.text = EditUserName.text
            RelPwd.visibility = View.GONE
        }
        // Both visit buttons skip login and finish this screen, so going back from MainActivity
        // does not return here.
        justVisit1?.setOnClickListener {
            startActivity<MainActivity>()
            finish()
        }
        justVisit?.setOnClickListener {
            startActivity<MainActivity>()
            finish()
        }
        // The policy grant is sent before any field check runs, so it is submitted on every tap,
        // even when validation then stops the login.
        LoginByVerify.setOnClickListener {
            hidInputPan(LoginByVerify)
            UMConfigure.submitPolicyGrantResult(this, true)
            loginWithVerifyCode()
        }
        LoginBypPwd.setOnClickListener {
            hidInputPan(LoginBypPwd)
            UMConfigure.submitPolicyGrantResult(this, true)
            loginWithPassword()
        }
        tv_getverify.setOnClickListener {
            requestVerifyCode()
        }

        // tv_protocol and tv_protocol1 open about/2, and the private_protocol views open about/3.
        // The extra's key is the resolved string resource and the URL is its value.
        tv_protocol.setOnClickListener {
            startActivity<MWebActivity>(
                resources.getString(R.string.softwarLicensingAgreemen) to ("${ApiClient.momApiUrl}api/about/2"),
                "type" to 3
            )
        }
        tv_protocol1.setOnClickListener {
            startActivity<MWebActivity>(
                resources.getString(R.string.softwarLicensingAgreemen) to ("${ApiClient.momApiUrl}api/about/2"),
                "type" to 3
            )
        }
        private_protocol.setOnClickListener {
            startActivity<MWebActivity>(
                resources.getString(R.string.softwarLicensingAgreemen) to ("${ApiClient.momApiUrl}api/about/3"),
                "type" to 3
            )
        }
        private_protocol1.setOnClickListener {
            startActivity<MWebActivity>(
                resources.getString(R.string.softwarLicensingAgreemen) to ("${ApiClient.momApiUrl}api/about/3"),
                "type" to 3
            )
        }
        TvForgetPwd.setOnClickListener {
            Log.e(TAG, "TvForgetPwd Click")
            startActivity<ForgotPassWordActivity>("phone" to EditUserName.text.toString())
        }
        // The user name and password watchers both hide tv_ptip once their field holds any text.
        EditUserName.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s?.length!! > 0) {
                    tv_ptip.visibility = View.GONE
                }
            }

        })
        EditpPwd.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s?.length!! > 0) {
                    tv_ptip.visibility = View.GONE
                }
            }

        })
        edit_phone.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Only the length is tested. The keyboard hides when the phone field reaches
                // exactly 11 characters, and no digit check is made.
                if (s?.length!! == 11) {
                    hidInputPan(edit_phone)
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s?.length!! > 0) {
                    tv_vtip.visibility = View.GONE
                }
            }

        })
        // The raw input type brings up a numeric keyboard and leaves the display transformation
        // unchanged.
        EditVerify?.setRawInputType(InputType.TYPE_CLASS_NUMBER)
        EditVerify.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // A six-character code hides the keyboard, and a null s simply skips it.
                if (s?.length == 6) {
                    hidInputPan(EditVerify)
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s!!.length > 0) {
                    tv_vtip.visibility = View.GONE
                }
            }

        })

    }

    fun loginWithPassword() {
        // The checks run in order: user name, password, then the cb1 checkbox, and the first
        // failure returns. Field errors go to tv_ptip, and the agreement error is shown as a
        // toast.
        if (TextUtils.isEmpty(EditUserName.text.toString())) {
            tv_ptip.visibility = View.VISIBLE
            tv_ptip.setText(R.string.verify_textip)
            return
        }
        if (TextUtils.isEmpty(EditpPwd.text.toString())) {
            tv_ptip.visibility = View.VISIBLE
            tv_ptip.setText(R.string.verify_textip_pwd)
            return
        }
        if (!cb1.isChecked) {
            ToastUtil.showBottomLong("请确认您已阅读并同意《用户协议》和《隐私协议》")
            return
        }
        val userName = PrefsStore.getString2("wcs_nh_userName")
        // The stored name's push alias is deleted only when one exists and differs from the
        // entered name. The login itself goes ahead either way.
        if (!TextUtils.isEmpty(userName) && !TextUtils.equals(userName, EditUserName.text.toString())) {
            deletePushAlias(userName)
        }
        mPresenter.login(EditUserName.text.toString(), EditpPwd.text.toString())
    }

    fun loginWithVerifyCode() {
        // Same order as the password path: phone, code, then the cb checkbox. Field errors go to
        // tv_vtip.
        if (TextUtils.isEmpty(edit_phone.text.toString())) {
            tv_vtip.visibility = View.VISIBLE
            tv_vtip.setText(R.string.verify_textip_phone)
            return
        }
        if (TextUtils.isEmpty(EditVerify.text.toString())) {
            tv_vtip.visibility = View.VISIBLE
            tv_vtip.setText(R.string.verify_textip_verify_code)
            return
        }
        if (!cb.isChecked) {
            ToastUtil.showBottomLong("请确认您已阅读并同意《用户协议》和《隐私协议》")
            return
        }
        val userName = PrefsStore.getString2("wcs_nh_userName")
        // The stored name's push alias is deleted only when one exists and differs from the
        // entered phone number, before the SMS login is sent.
        if (!TextUtils.isEmpty(userName) && !TextUtils.equals(userName, edit_phone.text.toString())) {
            deletePushAlias(userName)
        }
        mPresenter.loginWithSms(edit_phone.text.toString(), EditVerify.text.toString())
    }

    fun requestVerifyCode() {
        if (TextUtils.isEmpty(edit_phone.text.toString())) {
            tv_vtip.visibility = View.VISIBLE
            tv_vtip.setText(R.string.verify_textip_phone)
            return
        }
        tv_vtip.visibility = View.GONE
        // The button is disabled before the request is sent. Only the showMessage or dismissDialog
        // callbacks enable it again.
        tv_getverify.isEnabled = false
        mPresenter.sendSmsCode(edit_phone.text.toString())
    }

    fun setPushAlias(alias: String) {
        // The shared sequence is bumped before each alias action, so each one carries a number
        // one higher than the one before.
        SmsCodeManager.sequence++
        val smsRequest = SmsCodeManager.SmsRequest().apply {
            action = SmsCodeManager.ACTION_SET
            isAliasAction = true
            this.alias = alias
        }
        // The value passed is the one just incremented, read back from the shared static field.
        SmsCodeManager.getInstance().handleAliasAction(applicationContext, SmsCodeManager.sequence, smsRequest)
    }

    fun deletePushAlias(alias: String) {
        // This uses the same sequence as setPushAlias, so both alias actions draw numbers from
        // one counter.
        SmsCodeManager.sequence++
        val smsRequest = SmsCodeManager.SmsRequest().apply {
            action = SmsCodeManager.ACTION_DELETE
            isAliasAction = true
            this.alias = alias
        }
        SmsCodeManager.getInstance().handleAliasAction(applicationContext, SmsCodeManager.sequence, smsRequest)
    }

}
