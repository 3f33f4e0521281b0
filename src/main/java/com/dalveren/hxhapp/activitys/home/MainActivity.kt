/*
 * Hosts three bottom tabs in a radio group and switches HomeFragment, HomeHealthFragment and
 * MineFragment inside fl_content by hiding one and showing or adding the other. currentFragment
 * always points at the visible fragment. replaceFragment updates it, and activity and permission
 * results are forwarded to it. The fragments must exist before the tab listener and the default
 * fragment are set up. A logged-in user also gets a delayed IM login, and two back presses within
 * one second leave the app.
 */
package com.dalveren.hxhapp.activitys.home

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import androidx.appcompat.app.AppCompatDelegate
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.home.HomeFragment
import app.home.HomeHealthFragment
import app.home.MineFragment
import app.im.consult.ImManager
import app.util.CommonUtils
import app.util.LayoutFixHelper
import app.util.LogUtil
import app.util.PrefsStore
import app.util.StatusBarUtils
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.activitys.splash.LoginActivity
import com.dalveren.hxhapp.base.AppManager
import com.dalveren.hxhapp.base.BaseActivity
import com.dalveren.hxhapp.bean.UserInfo
import com.dalveren.hxhapp.interf.ChangeHomeSelect
import kotlinx.android.synthetic.main.activity_main.*
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

class MainActivity : BaseActivity(), ChangeHomeSelect {
    private lateinit var fragmentManager: FragmentManager
    lateinit var currentFragment: Fragment

    private lateinit var homeFragment: HomeFragment
    private lateinit var healthFragment: HomeHealthFragment
    private lateinit var mineFragment: MineFragment
    private var lastBackTime: Long = 0

    private val permissionRequestCode = 3

    /**
     * Logs into IM with the stored user's motherId, and does nothing when no user info is stored.
     * As a singleton it can be posted to the handler without a new instance each time.
     */
    object AutoLoginRunnable : Runnable {
        override fun run() {
            val userInfo = PrefsStore.getObject(
                "wcs_nh_userInfo",
                UserInfo::class.java
            )
            if (userInfo != null) ImManager.getInstance().loginJim(
                userInfo.motherId,
                "YOUR_IM_PASSWORD"
            )
        }
    }

    private val requestPermisList: MutableList<String> = ArrayList()

    override fun initState(savedInstanceState: Bundle?) {
        LogUtil.d(TAG, "delegate.localNightMode = MODE_NIGHT_YES")
        delegate.localNightMode = AppCompatDelegate.MODE_NIGHT_YES
        recreate()
    }

    /**
     * The fragment manager is cached once here, and every later transaction goes through it.
     */
    init {
        fragmentManager = supportFragmentManager
    }

    override fun getLayoutId() = R.layout.activity_main

    override fun initWeight() {
        StatusBarUtils.initStatusBar(this)
        if (LayoutFixHelper.hasSoftNavigationBar(this)) {
            LayoutFixHelper.assistView(this.findViewById(android.R.id.content))
        }
        StatusBarUtils.setStatusBarMode(this, false, true)
        homeFragment = HomeFragment()
        healthFragment = HomeHealthFragment()
        mineFragment = MineFragment()
        // The home tab is shown first, so the first tab switch moves away from homeFragment.
        currentFragment = homeFragment

        // The listener is registered before initDefaultFragment checks home_1. The listener then
        // calls replaceFragment(homeFragment, homeFragment), which is a no-op because
        // currentFragment is already homeFragment.
        initTabListener()
        initDefaultFragment()
        LogUtil.d(TAG, "initWeight")
        if (!TextUtils.isEmpty(CommonUtils.getLoginToken())) {
            // The IM login is delayed by 1000 ms through the base handler and runs only when a
            // login token is present.
            baseHandler?.postDelayed(AutoLoginRunnable, 1000L)
            ImManager.getInstance().fetchCyleViaPrice()
        }
    }

    private fun initTabListener() {
        homeRg.setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                home_1.id -> {
                    home_1.isChecked = true
                    replaceFragment(
                        currentFragment,
                        homeFragment
                    )
                }
                home_2.id -> {

                    replaceFragment(
                        currentFragment,
                        healthFragment
                    )
                    home_2.isChecked = true

                    StatusBarUtils.setStatusBarMode(this, false, true)
                }
                home_3.id -> {
                    // Without a token the mine tab is refused. Checking home_1 fires the listener
                    // again and switches back to homeFragment, for example away from
                    // healthFragment, before LoginActivity opens.
                    if (TextUtils.isEmpty(CommonUtils.getLoginToken())) {
                        home_1.isChecked = true
                        startActivity<LoginActivity>()
                    } else {
                        replaceFragment(
                            currentFragment,
                            mineFragment
                        )
                        home_3.isChecked = true
                        StatusBarUtils.setStatusBarMode(this, false, true)
                    }
                }
                else -> {
                }
            }
        }
    }

    private fun initDefaultFragment() {
        val transaction = fragmentManager.beginTransaction()
        // Fragments already attached to fl_content, such as those the system restores after
        // recreation, are removed first so they are not stacked under the new one.
        fragmentManager.fragments.filter { it.id == R.id.fl_content }
            .forEach { transaction.remove(it) }
        transaction.add(R.id.fl_content, currentFragment).commit()
        home_1.isChecked = true
    }

    private fun replaceFragment(from: Fragment, to: Fragment) {
        // The identity check makes a repeated selection of the same tab do nothing.
        if (currentFragment !== to) {
            currentFragment = to
            val transaction = fragmentManager.beginTransaction()
            // A fragment is added on its first visit and only shown afterwards. Visited fragments
            // stay in the manager and keep their state while hidden.
            if (!to.isAdded) { // 先判断是否被add过
                transaction.hide(from).add(R.id.fl_content, to).commit()
            } else {
                transaction.hide(from).show(to).commit()
            }
        }
    }

    /**
     * Positions 0, 1 and 2 map to the three buttons, and other values are ignored. Checking a
     * button fires the tab listener, which performs the switch and the login check.
     */
    override fun changgeHomeTable(position: Int) {
        when (position) {
            0 -> {
                home_1?.isChecked = true
            }
            1 -> {
                home_2?.isChecked = true
            }
            2 -> {
                home_3?.isChecked = true
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the visible fragment receives the result, so a hidden fragment that started a
        // request will not get it.
        currentFragment.onActivityResult(requestCode, resultCode, data)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            val currentTime = System.currentTimeMillis()
            // With lastBackTime at 5000, a press at 5600 (600 ms later) exits, while a press at
            // 6200 (1200 ms) shows the toast again and resets the timer.
            if (currentTime - lastBackTime > 1000) {
                toast(R.string.exit_message)
                lastBackTime = currentTime
                return true
            } else {
                moveTaskToBack(false)
                AppManager.getAppManager()
                    .exitApp()
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // Results for permissionRequestCode are not forwarded. All other request codes go to the
        // visible fragment before the base handling runs.
        if (requestCode != permissionRequestCode) {
            currentFragment.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onStart() {
        super.onStart()
        LogUtil.d(TAG, "onStart")
    }
}
