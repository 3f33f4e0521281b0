/*
 * Moves the launch screen to the next screen once it knows about ads, login state and the user's
 * profile. The presenter is passed in through setPresenter. With a stored token and user id, ads
 * load first, then user info, and showUserInfoSaved, showError or showLoginExpired picks the next
 * screen. Without them, a privacy dialog opens after one second and accepting it leads on through
 * navigateAfterSplash. Third-party SDKs start only on the two exit paths that do not go to login.
 * onStop cancels the presenter and any pending delayed dialog.
 */
package com.dalveren.hxhapp.activitys.splash

import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.TextView

import app.AppConfig

import app.presenter.AdPresenter
import app.presenter.AdView
import app.presenter.DoctorDetailPresenter
import app.util.CommonUtils
import app.util.DialogHelper
import app.util.PrefsStore
import app.util.StatusBarUtils
import app.util.ToastUtil

import cn.jpush.android.api.JPushInterface
import cn.jpush.im.android.api.JMessageClient

import com.dalveren.hxhapp.MyApplication
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.activitys.home.MainActivity
import com.dalveren.hxhapp.activitys.jim.event.NotificationClickEventReceiver
import com.dalveren.hxhapp.base.BaseActivity
import com.dalveren.hxhapp.bean.ADbean
import com.dalveren.hxhapp.interf.CommonDialogListener

import org.jetbrains.anko.startActivity

/**
 * 启动画面
 */

class SplashActivity : BaseActivity(), AdView {
    /**
     * SDKs start before leaving. The first ad, if there is one, is shown before the main screen,
     * and finish drops the splash from the back stack.
     */
    override fun showUserInfoSaved() {
        initSdks()
        if (!adList.isEmpty()) {
            startActivity<AdPageActivity>("ad" to adList[0])
        }else{
            startActivity<MainActivity>()

        }
        finish()
    }

    /**
     * Clearing the stored token means the next launch fails the login check and shows the privacy
     * dialog instead of loading ads.
     */
    override fun showError(msg: String) {
        PrefsStore.putString("wcs_univ_hospital_login_token", "")
        ToastUtil.showBottomShort(msg)
        startActivity<LoginActivity>()
        finish()
    }

    override fun showLoginExpired() {
        startActivity<LoginActivity>()
        finish()
    }
    /**
     * Filled by showBanners. It stays empty when no ads arrive, which sends both exit paths to
     * MainActivity.
     */
    private var adList: List<ADbean> = mutableListOf()

    /**
     * Assigned only in setPresenter, so the null-safe calls below do nothing until then.
     */
    private var presenter: DoctorDetailPresenter? = null

    private val handler = Handler()

    private var isFirstLaunch = true
    /**
     * Even with no ads the user info still loads, so the user-info callbacks still decide the next
     * screen.
     */
    override fun showNoAds() {
        presenter?.loadUserInfo(PrefsStore.getString2("wcs_nh_userId"), CommonUtils.getLoginToken())
    }

    /**
     * Used when the privacy dialog is accepted. The first-launch flag defaults to true when it was
     * never stored, and it is checked only when ads exist. With one ad and no stored flag the user
     * goes to IntroduceActivity. With one ad and the flag false, AdPageActivity gets that ad.
     */
    fun navigateAfterSplash() {

        initSdks()

        isFirstLaunch = PrefsStore.getBoolean2(resources.getString(R.string.isFirstLaunch), true)
        if (!adList.isEmpty()) {
            if(isFirstLaunch){
                startActivity<IntroduceActivity>()
            }else{
                startActivity<AdPageActivity>("ad" to adList[0])
            }

        }else{
            startActivity<MainActivity>()

        }
        finish()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_splash
    }


    /**
     * 显示首页广告
     * */
    override fun showBanners(list: List<ADbean>) {
        // Kept for the exit paths, which show only element 0.
        adList = list.toMutableList()
        // Counts as logged in only when both the token and the user id are non-empty.
        if (!TextUtils.isEmpty(CommonUtils.getLoginToken()) && !TextUtils.isEmpty(PrefsStore.getString2("wcs_nh_userId"))) {
            presenter?.loadUserInfo(PrefsStore.getString2("wcs_nh_userId"), CommonUtils.getLoginToken())
        } else {
            handler.postDelayed({
                showPrivacyDialog()
            }, 1000)
        }
    }

    fun showPrivacyDialog() {
        val dialog = DialogHelper.showWebContentDialog(this,
                "隐私协议",
                resources.getString(R.string.tips),
                resources.getString(R.string.exit),
                "<html><style type=\"text/css\">\np {text-indent: 2em}\n</style><body><p>请你务必认真阅读，充分理解“用户协议”和“隐私协议”的详细信息。示例医院郑重提醒用户注意本协议中的各项条款，请用户仔细阅读，自主考虑风险。未成年人应在法定监护人的陪同下阅读本协议。\u00a0你可阅读<font onClick=window.AndroidWebView.userPro() color=#53d987>《用户协议》</font>和<font onClick=window.AndroidWebView.privatePro() color=#53d987>《隐私协议》</font>了解信息，如你同意，请点击同意开始接受我们的服务。</p></body></html>",
                object : CommonDialogListener {
                    override fun onCommonComplete(cmd: Int) {
                        // Command 1 closes the splash. Every other command is treated as
                        // acceptance.
                        when (cmd) {
                            1 -> {
                                finish()
                            }
                            2 -> {
                                navigateAfterSplash()
                            }
                            else -> {
                                navigateAfterSplash()
                            }
                        }
                    }
                }, 0.8f, 0.5F)
        dialog.showFragment()
    }

    override fun initState(savedInstanceState: Bundle?) {

    }

    override fun onStart() {
        super.onStart()
        Log.d(TAG, "onStart")
        // 绑定 presenter
        DoctorDetailPresenter(this, this)
    }

    override fun onStop() {
        presenter?.stop()
        // Dropping pending posts stops a delayed privacy dialog from opening after the activity
        // has stopped.
        handler.removeCallbacksAndMessages(null)
        super.onStop()
    }

    override fun initViews(view: View?) {

    }

    override fun initWeight() {
        StatusBarUtils.setStatusBar(this)
        setTheme(R.style.Theme_AppCompat_Light_Dialog)
        val tvVersionName = findViewById<TextView>(R.id.tv_version_name)
        tvVersionName.text = "1.0.6"

    }

    override fun setPresenter(adPresenter: AdPresenter?) {
        adPresenter?.let {
            // Throws ClassCastException if any other AdPresenter type is passed.
            presenter = it as DoctorDetailPresenter
            if (!TextUtils.isEmpty(CommonUtils.getLoginToken()) && !TextUtils.isEmpty(PrefsStore.getString2("wcs_nh_userId"))) {
                presenter?.loadAds("run")
            } else {
                handler.postDelayed({
                    showPrivacyDialog()

                }, 1000)

            }
        }
    }

    /**
     * The push and IM blocks each catch their own exceptions, so a push failure does not skip IM
     * setup. The Bugly and Umeng calls sit outside both blocks.
     */
    fun initSdks() {
        MyApplication.getInstance().initBugly()
        MyApplication.getInstance().initUmeng()
        try {
            JPushInterface.setDebugMode(AppConfig.debugMode)    // 设置开启日志,发布时请关闭日志
            JPushInterface.init(this)     // 初始化 JPush
        }catch (e:Exception){
            e.printStackTrace()
        }

        Log.d("JMessage"," JMessageClient.init ")
        try {
            JMessageClient.init(MyApplication.getInstance(), true)  /// 初始化 极光im
            JMessageClient.setDebugMode(false)  // 关闭 极光logger的日志
            JMessageClient.setNotificationFlag(7)
            NotificationClickEventReceiver(applicationContext) // 注册事件
        }catch (e:java.lang.Exception){
            e.printStackTrace()
        }

    }
}
