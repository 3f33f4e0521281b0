package app.presenter

import com.dalveren.hxhapp.ui.base.BasePresenter

/**
 * Declares the verify code and password reset requests.
 */
interface CountdownPresenter : BasePresenter {
    fun sendVerifyCode(phoneNum: String)
    fun resetPassword(phoneNum: String, verifyCode: String, newPwd: String)
}
