/*
 * An activity screen that shows the user's collection as tabs, one CollectionPageFragment page per
 * category, built from two parallel string arrays. initWeight sets up the status bar, back button,
 * title and tabs. If no login token exists but a stored user id does, it offers a dialog that
 * opens LoginActivity.
 */
package com.dalveren.hxhapp.activitys.collection

import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import app.ui.adapter.TitledPagerAdapter
import app.util.CommonUtils
import app.util.DialogHelper
import app.util.LayoutFixHelper
import app.util.PrefsStore
import app.util.StatusBarUtils
import com.google.android.material.tabs.TabLayout
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.activitys.splash.LoginActivity
import com.dalveren.hxhapp.base.BaseActivity
import com.dalveren.hxhapp.interf.CommonDialogListener
import kotlinx.android.synthetic.main.activity_collection_list.*
import org.jetbrains.anko.startActivity

class CollectionListFragment : BaseActivity() {
    private var fragments: MutableList<Fragment>? = null

    private var titles: MutableList<String>? = null

    private var pagerAdapter: TitledPagerAdapter? = null

    override fun getLayoutId(): Int = R.layout.activity_collection_list

    override fun initState(savedInstanceState: Bundle?) {}

    /**
     * The tab titles and their type values are read index by index, so collectType must not have
     * more entries than collectTypeInt. Each type value is handed to its page under the "type"
     * key.
     */
    private fun initTabs() {
        val tabs = resources.getStringArray(R.array.collectType)
        val tabsInt = resources.getStringArray(R.array.collectTypeInt)
        // Three or fewer tabs share the width equally, while four or more scroll. For example, 3
        // titles give MODE_FIXED and 4 give MODE_SCROLLABLE.
        mTable.tabMode = if (tabs.size <= 3) TabLayout.MODE_FIXED else TabLayout.MODE_SCROLLABLE
        mTable.setSelectedTabIndicatorColor(
            ContextCompat.getColor(
                this,
                R.color.colorCommonTextBlue3373ff
            )
        )
        // Clearing first keeps a repeated call from stacking old tabs in front of the ones rebuilt
        // below.
        mTable.removeAllTabs()
        fragments = ArrayList()
        titles = ArrayList()
        for (i in tabs.indices) {
            tabs[i]?.let { titles?.add(it) }
            val bundle = Bundle()
            bundle.putString("type", tabsInt[i])
            fragments?.add(CollectionPageFragment.newInstance(bundle))
        }
        // The adapter receives the fragment and title lists in the same order, so page i shows
        // titles[i].
        pagerAdapter = TitledPagerAdapter(supportFragmentManager, fragments, titles)
        mViewPager.adapter = pagerAdapter
        // setupWithViewPager creates the tabs from the adapter's page titles and keeps tab
        // selection and swiping in step.
        mTable.setupWithViewPager(mViewPager)
        mViewPager.currentItem = 0
    }


    override fun initWeight() {
        StatusBarUtils.initStatusBar(this)
        if (LayoutFixHelper.hasSoftNavigationBar(this)) {
            LayoutFixHelper.assistView(this.findViewById(android.R.id.content))
        }
        back_img.visibility = View.VISIBLE
        back_img.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finishAfterTransition()
            }
        })
        initTabs()
        // The status bar height is applied after the tabs are built and before the login check.
        setStatusBarHeight(StatusBarUtils.getStatusBarHeight(this))
        tv_title.setText("我的收藏")
        // The dialog appears only when the token is empty and a user id is still stored, so a user
        // who was never logged in sees no prompt.
        if (TextUtils.isEmpty(CommonUtils.getLoginToken())
            && !TextUtils.isEmpty(PrefsStore.getString2("wcs_nh_userId"))
        ) {
            DialogHelper.showTwoButtonDialog(
                this, "登录已失效", "确定", true,
                object : CommonDialogListener {
                    override fun onCommonComplete(type: Int) {
                        // Confirming the dialog only opens LoginActivity, and this screen stays on
                        // the back stack.
                        startActivity<LoginActivity>()
                    }
                }).showFragment()
        }

    }

    override fun onResume() {
        super.onResume()
        Log.e("cc", "HomeFragmentB onresume")
    }
}
