/*
 * Resets a password by phone number and verification code, leaving the network work to
 * ForgotPasswordPresenterImpl behind the CountdownView callbacks. Each onResume builds a new
 * presenter, which hands itself back through setPresenter; onStop and onDestroy stop it. Clicks
 * validate the fields, then call sendVerifyCode or resetPassword. The presenter answers through
 * showCodeSent/showSendCodeError, the countdown ticks, and showPasswordReset/showResetError, which
 * re-enable the buttons. The intent extras "phone" and "isChange" prefill the number and decide
 * whether goLogin is shown and whether it opens LoginActivity.
 */
package com.dalveren.hxhapp.activitys.splash

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import app.presenter.CountdownPresenter
import app.presenter.CountdownView
import app.presenter.ForgotPasswordPresenterImpl
import app.util.DialogHelper
import app.util.LayoutFixHelper
import app.util.LogUtil
import app.util.StatusBarUtils
import app.util.TextFormatUtils
import app.util.ToastUtil
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.base.BaseActivity
import com.dalveren.hxhapp.interf.CommonDialogListener
import kotlinx.android.synthetic.main.activity_forgot_pass_word.*
import org.jetbrains.anko.startActivity

/**
 * 修改密码
 */
class ForgotPassWordActivity : BaseActivity(), View.OnClickListener, CountdownView{

    /**
     * Only set by setPresenter; until then the safe calls in onClick and onStop do nothing.
     */
    private var presenter: ForgotPasswordPresenterImpl? = null
    /**
     * False while the password field masks its text, true while it shows plain text.
     */
    private var passwordVisible: Boolean = false
    /**
     * Read from the "isChange" extra in initWeight; when true, goLogin is hidden, and a goLogin
     * click would open LoginActivity before finishing.
     */
    private var isChange: Boolean = false

    @SuppressLint("SetTextI18n")
    override fun onCountdownTick(time: Int) {
        // Keeps the button's label current while it stays disabled between showCodeSent and
        // onCountdownFinished.
        tv_getverify.text = time.toString() + " 秒后重试"
    }

    override fun onCountdownFinished() {
        tv_getverify.isEnabled = true
        // Restores the original label and lets the user request a new code.
        tv_getverify.text = "获取验证码"
    }

    override fun showCodeSent() {
        // Blocks repeat requests while a code is being sent. showSendCodeError or onCountdownFinished
        // enables the button again.
        tv_getverify.isEnabled = false
    }

    override fun showSendCodeError(msg: String) {
        ToastUtil.showBottomShort(msg)
        tv_getverify.isEnabled = true
    }

    override fun showPasswordReset() {
        // Only a callback with which equal to 2 leaves for LoginActivity, passing the entered
        // number as the "phone" extra; other values keep this screen open.
        DialogHelper.showTwoButtonDialog(this, "密码设置成功，请返回登录", "确认", true, object :
                CommonDialogListener {
            override fun onCommonComplete(which: Int) {
                if (which == 2){
                    startActivity<LoginActivity>("phone" to edit_phone.text.toString())
                    finish()
                }
            }

        }).showFragment()
        // Re-enabled right after the dialog is shown, so the form can be submitted again if the
        // user stays.
        btnCommit.isEnabled = true
    }

    override fun showResetError(msg: String) {
        ToastUtil.showBottomShort(msg)

        // Re-enables submission so the user can correct the input and retry.
        btnCommit.isEnabled = true
    }

    /**
     * A null argument is ignored and keeps any earlier presenter; a non-null one must be a
     * ForgotPasswordPresenterImpl or the cast throws.
     */
    override fun setPresenter(presenter: CountdownPresenter?) {
        LogUtil.debug(TAG, "setPresenter")
        if (presenter != null) {
            LogUtil.debug(TAG, "presenter != NULL")
            this.presenter = presenter as ForgotPasswordPresenterImpl
        }
    }

    override fun initViews(view: View?) {
    }

    override fun onClick(v: View?) {
        if (null != v) {
            when (v) {
                backImg -> finish()
                // The flag flips after every click. While it is false, a click reveals the text;
                // while it is true, a click masks it.
                showOrHidPW -> {
                    if (!passwordVisible) {
                        showOrHidPW.setImageResource(R.drawable.icon_change_off)
                        EditPassWd.setTransformationMethod(HideReturnsTransformationMethod.getInstance())
                    } else {
                        showOrHidPW.setImageResource(R.drawable.icon_change_on)
                        EditPassWd.setTransformationMethod(PasswordTransformationMethod.getInstance())
                    }
                    // Keeps the cursor at the end so typing continues after the existing
                    // characters.
                    EditPassWd.setSelection(EditPassWd.text.length)
                    passwordVisible = !passwordVisible
                }
                tv_getverify -> {
                    // Only emptiness is checked before sending a code; the phone-format check
                    // happens only on submit.
                    if (TextUtils.isEmpty(edit_phone.text.toString())) {
                        ToastUtil.showBottomShort(resources.getString(R.string.mobile_wrong_format))
                    } else
                        presenter?.sendVerifyCode(edit_phone.text.toString())

                }
                btnCommit -> {
                    // Empty and badly formatted numbers show the same message; checks run in order
                    // and stop at the first failure.
                    if (TextUtils.isEmpty(edit_phone.text.toString())) {
                        ToastUtil.showBottomShort(resources.getString(R.string.mobile_wrong_format))
                    } else if (!TextFormatUtils.isPhoneNumber(edit_phone.text.toString())) {
                        ToastUtil.showBottomShort(resources.getString(R.string.mobile_wrong_format))
                    } else if (TextUtils.isEmpty(EditVerify.text.toString())) {
                        ToastUtil.showBottomShort(resources.getString(R.string.verify_wrong_format))
                    } else if (TextUtils.isEmpty(EditPassWd.text.toString())) {
                        ToastUtil.showBottomShort(resources.getString(R.string.password_wrong_format))
                    } else {
                        // Stays disabled until showPasswordReset or showResetError, which prevents
                        // duplicate submissions.
                        btnCommit.isEnabled = false
                        presenter?.resetPassword(edit_phone.text.toString(),EditVerify.text.toString(),EditPassWd.text.toString())
                    }

                }
                goLogin -> {
                    if (isChange){
                        // Only opens LoginActivity when the screen was started with "isChange"
                        // true; otherwise it just closes and returns to the previous screen.
                        startActivity<LoginActivity>()
                    }
                    finish()
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        LogUtil.debug(TAG, "onResume")
        // The presenter registers itself through setPresenter
        ForgotPasswordPresenterImpl(this, this)
    }

    override fun onStop() {
        super.onStop()
        LogUtil.debug(TAG, "onStop")
        presenter?.stop()
    }

    override fun onDestroy() {
        // Also stopped here, so the presenter may receive stop more than once during one teardown.
        presenter?.stop()
        super.onDestroy()
    }

    override fun initState(savedInstanceState: Bundle?) {
    }

    override fun getLayoutId(): Int = R.layout.activity_forgot_pass_word

    override fun initWeight() {
        StatusBarUtils.setTransparent(this)
        // Adjusts the content view only on devices with an on-screen navigation bar.
        if (LayoutFixHelper.hasSoftNavigationBar(this)) {
            LayoutFixHelper.assistView(findViewById<View>(android.R.id.content))
        }
        if (intent != null){
            val phone = intent.getStringExtra("phone")
            isChange = intent.getBooleanExtra("isChange", false)
            // An empty or missing "phone" extra leaves the field as it is.
            if (!TextUtils.isEmpty(phone)) {
                edit_phone.setText(phone)
            }
        }
        backImg.setOnClickListener(this)
        showOrHidPW.setOnClickListener(this)
        tv_getverify.setOnClickListener(this)
        btnCommit.setOnClickListener(this)
        goLogin.setOnClickListener (this)
        // A hidden goLogin cannot be tapped.
        if (isChange){
            goLogin.visibility = View.GONE
        }

    }

}
