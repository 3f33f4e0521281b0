/*
 * Shows a hospital's departments as tabs, one ConvenienceUnitsFragment page per department.
 * Loading runs as a chain of presenter callbacks: setPresenter asks for the
 * "convenienceUnitsIdArray" config, showStringList stores those ids and requests the department
 * tree, and buildCategoryTree turns the tree into tabs. showCategories builds tabs from a flat
 * category list instead. Both tab builders share the convenienceUnitIds, nextType and categoryId
 * state read earlier, and put it into every fragment's arguments.
 */
package com.dalveren.hxhapp.activitys.registration

import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import app.clinic.register.ui.ConvenienceUnitsFragment
import app.presenter.CategoryView2
import app.presenter.DepartmentPresenterImpl
import app.presenter.QueryPresenter
import app.ui.adapter.TitledPagerAdapter
import app.util.LayoutFixHelper
import app.util.StatusBarUtils
import app.util.ToastUtil
import com.wcs.scu.multileveltreelibrary.TreeBuilder
import com.wcs.scu.multileveltreelibrary.TreeNode
import com.google.android.material.tabs.TabLayout
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.activitys.home.SimpleActivity
import com.dalveren.hxhapp.base.BaseActivity
import com.dalveren.hxhapp.bean.CategorysItemBean
import com.dalveren.hxhapp.bean.CategroyTreeBean
import kotlinx.android.synthetic.main.activity_units_list2.*
import org.jetbrains.anko.startActivity

class UnitsList2Activity : BaseActivity(), CategoryView2 {
    private var presenter: DepartmentPresenterImpl? = null
    /**
     * 缓存的科室列表
     */
    private var categoryItems: MutableList<CategorysItemBean>? = null
    private lateinit var fragments: MutableList<Fragment>
    private lateinit var titleList: MutableList<String>
    private var pagerAdapter: TitledPagerAdapter? = null
    /**
     * Filled by showStringList and copied into each fragment's arguments; until it arrives,
     * fragments get an empty list.
     */
    private var convenienceUnitIds: ArrayList<String>? = null
    //维护一个treeNodes集合，保存树节点
    private var treeNodes: MutableList<TreeNode<String, CategroyTreeBean>> = mutableListOf()

    private val hospitalId = "74499fb094a341ca92e6afb8777fa65d"

    /**
     * Starts as "register", is replaced by the "nextType" intent extra in initWeight, and is
     * passed on to the search screen and every fragment.
     */
    private var nextType = "register"

    /**
     * Id of the top-level tree node whose children become the tabs; it also goes to each fragment
     * as "areaId".
     */
    private var categoryId = "0"

    override fun getLayoutId(): Int {
        return R.layout.activity_units_list2
    }

    override fun initState(savedInstanceState: Bundle?) {

    }

    override fun initViews(view: View?) {

    }

    /**
     * Shows the message twice: as a short bottom toast and as the text of the empty layout.
     */
    override fun showWarning(msg: String) {
        ToastUtil.showBottomShort(msg)
        showEmptyView(msg)
    }

    override fun buildCategoryTree(data: MutableList<CategroyTreeBean>?) {
        if (data != null && data.isNotEmpty()) {
            Log.d("devtag", "UnitsListsize == " + data.size)
            val unitList = mutableListOf<TreeNode<String, CategroyTreeBean>>()
            var level0 = mutableListOf<TreeNode<String, CategroyTreeBean>>()
            //List<> 判空
            if (!unitList.isEmpty()) //和  unitList.size > 0 等价
                unitList.clear()
            if (!level0.isEmpty())
                level0.clear()
            for (value in data) {
                // Nodes with type "1" go to unitList; any other type, null included, goes to
                // level0. Both lists are handed to buildLevelMap. The !! on id and parentId throws
                // if either is null.
                if (value.type == "1") {
                    unitList.add(
                        TreeNode(
                            value.id!!,
                            value.parentId!!,
                            value.name,
                            value,
                            value.levelIndex
                        )
                    )
                } else {
                    level0.add(
                        TreeNode(
                            value.id!!,
                            value.parentId!!,
                            value.name,
                            value,
                            value.levelIndex
                        )
                    )
                }
            }
            val treeMap = TreeBuilder.buildLevelMap(this, unitList, level0)
            //获取第0层的所有treeNode
            val topLevelNodes = treeMap?.get("levelIndex0")
            this.treeNodes = topLevelNodes as MutableList<TreeNode<String, CategroyTreeBean>>
            setupTabsFromTree()
        } else {
            // Null or empty data ends here: the empty layout shows a fixed message and no tabs are
            // built.
            emptyLayout.visibility = View.VISIBLE
            empty_tv.text = "未获取到科室信息"
        }
    }

    override fun showCategories(categorys: List<CategorysItemBean>?) {
        // Converts to a mutable copy; a null list leaves categoryItems null.
        categoryItems = categorys?.toMutableList()
        setupTabsFromCategories()
    }

    override fun showCategory(category: CategorysItemBean) {

    }

    override fun showStringList(strings: List<String>) {
        // The ids are stored before the tree is requested, so they are already set when
        // setupTabsFromTree runs.
        convenienceUnitIds = strings as ArrayList<String>
        presenter?.loadDepartmentTree(hospitalId)
    }

    override fun setPresenter(qp: QueryPresenter?) {
        if (qp != null) {
            // The cast assumes the presenter is a DepartmentPresenterImpl. The config request here
            // starts the loading chain.
            this.presenter = qp as DepartmentPresenterImpl
            presenter?.loadConfig("convenienceUnitsIdArray")
        }
    }

    override fun initWeight() {
        StatusBarUtils.setTranslucentStatus(this)
        setStatusBarHeight(StatusBarUtils.getStatusBarHeight(this))
        // Missing extras keep the defaults "register" and "0".
        intent?.let {
            nextType = it.getStringExtra("nextType") ?: "register"
            categoryId = it.getStringExtra("CategroyId") ?: "0"
        }
        back_img.setOnClickListener {
            finishAfterTransition()
        }
        edit_search.setOnClickListener {
            startActivity<SimpleActivity>("style" to "DUSearch", "nextType" to nextType)
        }
        netInquiryLay?.setOnClickListener {
            startActivity<SimpleActivity>("style" to "NetinquiryHome")
        }
        netInquiryTitle?.text = "在线问诊"
        netInquiryContent?.text = "开药品/开检验/看报告"
        // Builds the presenter with this activity in both arguments; the new instance is not
        // stored here, because the presenter field is set only in setPresenter.
        DepartmentPresenterImpl(this, this)

    }

    override fun onDestroy() {
        // Stops the presenter before the activity is torn down.
        presenter?.stop()
        super.onDestroy()
    }

    override fun showErrorMessage(msg: String) {

    }

    override fun showDepartmentError(msg: String) {

    }

    /**
     * On a data error the tree is loaded directly, so convenienceUnitIds may still be null and the
     * fragments fall back to an empty list.
     */
    override fun showDataError(msg: String) {
        presenter?.loadDepartmentTree(hospitalId)
    }

    //显示空布局
    private fun showEmptyView(msg: String) {
        emptyLayout.visibility = View.VISIBLE
        empty_tv.text = msg
    }

    private fun setupTabsFromTree() {
        val treeIds = treeNodes
        var treeId = mutableListOf<TreeNode<String, CategroyTreeBean>>()
        // The loop keeps the children of the last node whose id equals categoryId. With no match
        // treeId stays empty and no tabs are made; for example, categoryId "0" with no level-0
        // node of id "0" gives zero tabs.
        for (value in treeIds) {
            if (TextUtils.equals(value.id, categoryId)) {
                treeId = value.children as MutableList<TreeNode<String, CategroyTreeBean>>
            }
        }
        val filteredCategories: MutableList<TreeNode<String, CategroyTreeBean>> = treeId
        // Three or fewer tabs share the width in fixed mode; four or more scroll.
        mTablea.tabMode = when (filteredCategories.size <= 3) {
            true -> TabLayout.MODE_FIXED
            else -> TabLayout.MODE_SCROLLABLE
        }
        mTablea.setSelectedTabIndicatorColor(ContextCompat.getColor(this, R.color.border_color))
        // Existing tabs are removed and fresh fragment and title lists are built, so a repeated
        // call replaces the pager contents.
        mTablea.removeAllTabs()
        fragments = ArrayList()
        titleList = ArrayList()
        for (i in filteredCategories) {
            titleList.add(i.name)
            val bundle = Bundle()
            bundle.putStringArrayList("ConvenclinicUnits", convenienceUnitIds ?: arrayListOf())
            bundle.putString("hospitalId", hospitalId)
            bundle.putString("nextType", nextType)
            // Each fragment gets its own child node id as "CategroyId", and the parent categoryId
            // as "areaId".
            bundle.putString("CategroyId", i.id)
            bundle.putString("areaId", categoryId)
            val fragment = ConvenienceUnitsFragment.newInstance(bundle)
            fragments.add(fragment)
        }
        pagerAdapter = TitledPagerAdapter(supportFragmentManager, fragments, titleList)
        // The adapter is given the new lists, and setupWithViewPager makes the tabs from its page
        // titles; the pager then starts on the first page.
        mViewPager.offscreenPageLimit = 0
        mViewPager.adapter = pagerAdapter
        mTablea.setupWithViewPager(mViewPager)
        mViewPager.currentItem = 0
    }


    private fun setupTabsFromCategories() {
        //需要时调整内容布局
        if (LayoutFixHelper.getNavBarHeight(this) > 0) {
            LayoutFixHelper.assistView(findViewById(android.R.id.content))
        }
        // This path hides the empty layout before building tabs; the tree path never hides it.
        emptyLayout.visibility = View.GONE
        // Uses the same tab-mode rule as the tree path, based here on the category count.
        mTablea.tabMode = when (categoryItems!!.size <= 3) {
            true -> TabLayout.MODE_FIXED
            else -> TabLayout.MODE_SCROLLABLE
        }
        mTablea.setSelectedTabIndicatorColor(ContextCompat.getColor(this, R.color.border_color))
        mTablea.removeAllTabs()

        fragments = ArrayList()
        titleList = ArrayList()
        val filteredCategories = categoryItems
        for (i in filteredCategories!!) {
            titleList.add(i.title)
            val bundle = Bundle()
            bundle.putStringArrayList("ConvenclinicUnits", convenienceUnitIds ?: arrayListOf())
            bundle.putString("hospitalId", hospitalId)
            bundle.putString("nextType", nextType)
            // Category pages get no "areaId", unlike tree pages; the tab title comes from title
            // rather than name.
            bundle.putString("CategroyId", i.id)
            val fragment = ConvenienceUnitsFragment.newInstance(bundle)
            fragments.add(fragment)
        }
        pagerAdapter = TitledPagerAdapter(supportFragmentManager, fragments, titleList)
        mViewPager.offscreenPageLimit = 0
        mViewPager.adapter = pagerAdapter
        mTablea.setupWithViewPager(mViewPager)
        mViewPager.currentItem = 0
    }

}
