/*
 * Shows patient records in a ViewPager of PatientCardFragment pages. It uses either one untabbed
 * page or two tabs whose pages get types 1 and 2. initWeight copies the launch intent's extras
 * into isOnly, isSelect and currentItem before calling initTabs, which reads them to choose the
 * layout and page types. The pages report choices back through FragmentSelcetLisener.select, which
 * returns the chosen string as an activity result only when the activity was opened in select
 * mode.
 */
package com.dalveren.hxhapp.activitys.medicalcards

import android.app.Activity
import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment

import app.card.bind.PatientCardFragment
import app.ui.adapter.TitledPagerAdapter
import app.util.LayoutFixHelper
import app.util.StatusBarUtils

import com.google.android.material.tabs.TabLayout
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.base.BaseActivity
import com.dalveren.hxhapp.interf.FragmentSelcetLisener

import androidx.core.content.ContextCompat

import kotlinx.android.synthetic.main.activity_my_patients.*

class MyPatientsActivity : BaseActivity(), FragmentSelcetLisener {

    // Rebuilt by initTabs from fragments and titleList, which are parallel lists: title i labels
    // fragment i.
    var adapter: TitledPagerAdapter? = null
    // Assigned only in initTabs, so reading fragments or titleList before initWeight runs throws
    // UninitializedPropertyAccessException.
    lateinit var fragments: MutableList<Fragment>
    lateinit var titleList: MutableList<String>

    // isOnly picks the single-page layout, isSelect lets select() return a result, and currentItem
    // is the starting tab or, in single-page mode, the source of the page type.
    var isOnly: Boolean = false
    var isSelect: Boolean = false
    var currentItem: Int = 0


    override fun getLayoutId(): Int {
        return R.layout.activity_my_patients
    }

    override fun initState(savedInstanceState: Bundle?) {
    }

    override fun initWeight() {
        // Each field changes only when its extra is present, so a missing extra keeps the default
        // above; this must happen before initTabs reads the fields.
        intent?.let {
            if (it.hasExtra("currentItem")) {
                currentItem = it.getIntExtra("currentItem", 0)
            }
            if (it.hasExtra("isOnly")) {
                isOnly = it.getBooleanExtra("isOnly", false)
            }
            if (it.hasExtra("isSelect")) {
                isSelect = it.getBooleanExtra("isSelect", false)
            }
        }
        StatusBarUtils.setTranslucent(this)
        setStatusBarHeight(StatusBarUtils.getStatusBarHeight(this))
        // The content view gets the helper's adjustment only on devices reporting a soft
        // navigation bar.
        if (LayoutFixHelper.hasSoftNavigationBar(this)) {
            LayoutFixHelper.assistView(findViewById(android.R.id.content))
        }

        tv_title?.text = resources.getString(R.string.my_patients)
        back_img?.visibility = View.VISIBLE
        back_img?.setOnClickListener(View.OnClickListener { finishAfterTransition() })
        initTabs()
    }

    private fun initTabs() {
        // Single-page mode hides the tab strip and derives the page type as currentItem + 1, e.g.
        // currentItem 1 gives type 2, the same type the second tab gets in tabbed mode.
        if (isOnly) {
            mTable.visibility = View.GONE
            fragments = ArrayList<Fragment>()
            titleList = mutableListOf("就诊人");
            var bundle: Bundle
            bundle = Bundle()
            bundle.putInt("type", currentItem + 1)
            bundle.putBoolean("isSelect", isSelect)
            bundle.putBoolean("isOnly", isOnly)
            fragments.add(PatientCardFragment.newInstance(bundle))
            adapter = TitledPagerAdapter(supportFragmentManager, fragments, titleList)
            mViewPager.setBackground(ContextCompat.getDrawable(this,R.color.transparent))
            mViewPager.adapter = adapter
        } else {
            mTable.visibility = View.VISIBLE
            // titles and types are index-aligned, so tab 0 gets type 1 and tab 1 gets type 2.
            val titles = mutableListOf("就诊卡", "就诊人");
            val types = mutableListOf(1, 2);
            mTable.tabMode = TabLayout.MODE_FIXED
            mTable.setSelectedTabIndicatorColor(ContextCompat.getColor(this, R.color.colorPrimary))
            // Existing tabs are cleared before setupWithViewPager fills the strip from the
            // adapter's titles.
            mTable.removeAllTabs()
            fragments = ArrayList<Fragment>()
            var bundle: Bundle
            titleList = ArrayList<String>()
            titles.forEachIndexed { i, title ->
                titleList.add(title)
                bundle = Bundle()
                bundle.putInt("type", types[i])
                // Tabbed pages always get isSelect false and no isOnly entry, whatever the intent
                // carried.
                bundle.putBoolean("isSelect", false)
                fragments.add(PatientCardFragment.newInstance(bundle))
            }
            adapter = TitledPagerAdapter(supportFragmentManager, fragments, titleList)
            mViewPager.setBackgroundResource(R.drawable.biankong_bg)
            mViewPager.adapter = adapter
            mTable.setupWithViewPager(mViewPager)
            // Set after setupWithViewPager so the tab strip follows, e.g. currentItem 1 opens on
            // the second tab.
            mViewPager.currentItem = currentItem
        }
    }


    override fun addNewInquirer() {

    }

    // Acts only in select mode: type 1 stores obj under "card", type 2 under "inquirer", and both
    // add infoType. The launching intent is reused as the RESULT_OK data and the activity
    // finishes; any other type is ignored.
    override fun select(type: Int, obj: String?) {
        if (isSelect)
            when (type) {
                1 -> {
                    intent.putExtra("card", obj).putExtra("infoType", type).also {
                        setResult(Activity.RESULT_OK, it)
                        finishAfterTransition()
                    }
                }
                2 -> {
                    intent.putExtra("inquirer", obj).putExtra("infoType", type).also {
                        setResult(Activity.RESULT_OK, it)
                        finishAfterTransition()
                    }
                }
            }

    }


}
