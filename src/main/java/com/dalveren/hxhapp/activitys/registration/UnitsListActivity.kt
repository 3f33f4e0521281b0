/*
 * Shows a hospital's departments as tabbed pages, one CategoryFragment per page. initWeight reads
 * the mode, wires the buttons and creates a CategoryPresenterImpl2 with this activity as its view.
 * setPresenter stores the presenter and requests the category tree for hospitalId.
 * showCategoryTree keeps only level-1 entries; in "register" mode it asks for a second category
 * list before building tabs, otherwise it builds them at once. showTabs merges both lists into one
 * pager, and the presenter is stopped in onDestroy.
 */
package com.dalveren.hxhapp.activitys.registration

import android.os.Bundle
import android.text.TextUtils
import android.view.View

import androidx.fragment.app.Fragment

import app.clinic.register.ui.CategoryFragment
import app.ui.adapter.TitledPagerAdapter
import app.presenter.CategoryPresenter2
import app.presenter.CategoryPresenterImpl2
import app.presenter.DepartmentView
import app.util.CommonUtils
import app.util.LayoutFixHelper
import app.util.StatusBarUtils
import app.util.ToastUtil

import com.google.android.material.tabs.TabLayout
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.activitys.home.SimpleActivity
import com.dalveren.hxhapp.base.BaseActivity
import com.dalveren.hxhapp.bean.CategorysBean
import com.dalveren.hxhapp.bean.CategroyTreeBean

import kotlinx.android.synthetic.main.activity_categorys.*

import org.jetbrains.anko.startActivity

import androidx.core.content.ContextCompat

class UnitsListActivity : BaseActivity(), DepartmentView {

    var presenter: CategoryPresenterImpl2? = null
    var categoryTree: MutableList<CategroyTreeBean>? = null
    var categorys: MutableList<CategorysBean>? = null
    private lateinit var fragments: MutableList<Fragment>
    val hospitalId = "YOUR_HOSPITAL_ID"
    private lateinit var titleList: MutableList<String>
    private lateinit var adapter: TitledPagerAdapter
    /**
     * Taken from the launching intent's "nextType" extra, defaulting to "register"; it decides
     * whether the extra category list is fetched and is passed to every tree tab's fragment.
     */
    private var nextType = "register"

    /**
     * A failed tree request still builds tabs from whatever categoryTree already holds.
     */
    override fun showTreeError(msg: String) {
        //加载失败 加载分类列表
        showTabs()
    }

    override fun showCategoryTree(list: List<CategroyTreeBean>?) {
        // Keeps only entries whose levelIndex is 1; for example, five items of which two are level
        // 1 give two tree tabs. A null or empty list leaves categoryTree as it was.
        if (!list.isNullOrEmpty()) {
            categoryTree = ArrayList()
            list.forEach { item ->
                if (item.levelIndex == 1) {
                    categoryTree?.add(item)
                }
            }
        }

        if (categoryTree.isNullOrEmpty()) {
            showEmptyView("未获取到医院科室")
        } else {
            if (TextUtils.equals(nextType, "register")) {
                // navigateId is fixed at 1, and the token key is added only when a login token
                // exists.
                val map = mutableMapOf<String, Any>("hospitalId" to hospitalId, "navigateId" to 1)
                if (!TextUtils.isEmpty(CommonUtils.getLoginToken())) {
                    map["token"] = CommonUtils.getLoginToken()
                }
                presenter?.queryCategories(map)

            } else {
                showTabs()
            }
        }
    }

    fun showEmptyView(msg: String) {
        emptyLayout.visibility = View.VISIBLE
        empty_tv.text = msg
    }

    fun showTabs() {
        if (LayoutFixHelper.hasSoftNavigationBar(this)) {
            LayoutFixHelper.assistView(findViewById(android.R.id.content))
        }
        emptyLayout.visibility = View.GONE

        // Tab mode depends only on the tree's size: three or fewer level-1 departments use fixed
        // tabs, four or more scroll, and entries from categorys are not counted.
        mTablea.tabMode = if (categoryTree!!.size <= 3) {
            TabLayout.MODE_FIXED
        } else {
            TabLayout.MODE_SCROLLABLE
        }
        mTablea.setSelectedTabIndicatorColor(ContextCompat.getColor(this, R.color.col_basic))
        mTablea.removeAllTabs()
        // Fragments and titles are rebuilt from scratch on each call, so a later showCategorys or
        // showTreeError replaces the whole pager.
        fragments = ArrayList<Fragment>()
        titleList = ArrayList<String>()
        // Tree entries come first and carry this screen's nextType; categorys follow and always
        // open in "detail" mode, so page order matches titleList order.
        categoryTree!!.forEach {
            titleList.add(it.name!!)
            var bundle = Bundle()
            bundle.putString("hospitalId", hospitalId)
            bundle.putString("nextType", nextType)
            bundle.putString("CategroyId", it.id)
            val fragment = CategoryFragment.newInstance(bundle)
            fragments.add(fragment)
        }

        categorys?.forEach {
            titleList.add(it.name!!)
            var bundle = Bundle()
            bundle.putString("hospitalId", hospitalId)
            bundle.putString("nextType", "detail")
            bundle.putString("CategroyId", it.id)
            val fragment = CategoryFragment.newInstance(bundle)
            fragments.add(fragment)
        }

        adapter = TitledPagerAdapter(supportFragmentManager, fragments,titleList)
        mViewPager.offscreenPageLimit = 0
        mViewPager.adapter = adapter
        mTablea.setupWithViewPager(mViewPager)
        mViewPager.currentItem = 0

    }

    override fun setPresenter(presenter: CategoryPresenter2?) {
        if (presenter != null) {
            // Requires the concrete CategoryPresenterImpl2, whose queryCategories and stop are
            // used later; loading starts only once a non-null presenter arrives.
            this.presenter = presenter as CategoryPresenterImpl2
            this.presenter?.loadCategoryTree(hospitalId)
        }

    }

    override fun showCategorysError(msg: String) {
        // The error text is both toasted and shown in the empty view, and no tabs are built.
        ToastUtil.showBottomShort(msg)
        showEmptyView(msg)
    }

    override fun initWeight() {
        StatusBarUtils.setTranslucentStatus(this)
        setStatusBarHeight(StatusBarUtils.getStatusBarHeight(this))
        intent?.run {
            nextType = intent?.getStringExtra("nextType") ?: "register"
        }

        back_img.setOnClickListener { finishAfterTransition() }
        edit_search.setOnClickListener {
            startActivity<SimpleActivity>(
                "style" to "DUSearch",
                "nextType" to nextType
            )
        }

        netInquiryLay?.setOnClickListener {
            startActivity<SimpleActivity>("style" to "NetinquiryHome")
        }
        netInquiryTitle?.text = "在线问诊"
        netInquiryContent?.text = "开药品/开检验/看报告"

        // The new instance isn't kept here; the presenter field is assigned only in setPresenter.
        CategoryPresenterImpl2(this, this)

    }

    override fun onDestroy() {
        presenter?.stop()
        super.onDestroy()
    }

    override fun showCategorys(list: List<CategorysBean>) {
        categorys = list.toMutableList()
        showTabs()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_categorys
    }

    override fun initState(savedInstanceState: Bundle?) {
    }

    override fun initViews(savedInstanceState: View?) {
    }

}
