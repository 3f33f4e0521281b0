/*
 * The activity lists a department's doctors on a ViewPager of date tabs, with one
 * DoctorListFragment per date, and lets the user change department, hospital area and an
 * availability filter from header views. On start, initWeight reads the intent extras, fills the
 * header, builds the tabs and creates a CategoryPresenterImpl. The activity only keeps that
 * presenter once setPresenter hands it back, and setPresenter then requests the category tree and
 * two config values. The tree arrives through buildCategoryTree, which fills rootList and
 * unitsList and builds the department popup; the area popup, through getChildView, can switch the
 * area and rebuild that popup. Each filter change goes to currentFragment through updateFilter,
 * and each page selection sends the same state to the page that has just been shown.
 */
package com.dalveren.hxhapp.activitys.registration

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager

import com.wcs.scu.multileveltreelibrary.TreeBuilder
import com.wcs.scu.multileveltreelibrary.TreeNode
import app.clinic.register.ui.DoctorListFragment
import app.ui.adapter.TitledPagerAdapter
import app.presenter.CategoryPresenterImpl
import app.presenter.CategoryView2
import app.presenter.QueryPresenter
import app.util.AppHelper
import app.util.CommonUtils
import app.util.DialogHelper
import app.util.LayoutFixHelper
import app.util.LogUtil
import app.util.StatusBarUtils
import app.dialog.PopupHelper

import com.google.android.material.tabs.TabLayout
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.activitys.home.SimpleActivity
import com.dalveren.hxhapp.base.BaseActivity
import com.dalveren.hxhapp.bean.CategorysItemBean
import com.dalveren.hxhapp.bean.CategroyTreeBean

import org.jetbrains.anko.startActivity

/**
 * 科室内医生列表，按日期分页展示
 */
class DocListInUnitsActivity : BaseActivity(), View.OnClickListener,
        CategoryView2, PopupHelper.ChildViewCallback {

    /**
     * Built once in initTabs. fragments and titleList are filled from the same date list, so pager
     * position i, tab title i and fragment i all refer to the same date.
     */
    lateinit var pagerAdapter: TitledPagerAdapter
    lateinit var titleList: MutableList<String>
    lateinit var fragments: MutableList<DoctorListFragment>
    /**
     * The only fragment that hears filter changes directly. It starts as the index-0 fragment and
     * then follows onPageSelected.
     */
    var currentFragment: DoctorListFragment? = null
    /**
     * Assigned only in setPresenter and stopped in onDestroy.
     */
    private var presenter: CategoryPresenterImpl? = null

    /**
     * State of the "只看有号" toggle. It starts false, is flipped by sourceConsl clicks, and is passed
     * with every updateFilter call and into every new fragment's arguments.
     */
    private var isSourceExit: Boolean = false
    /**
     * Ids delivered by showStringList. A department picked in any department popup whose id is in
     * this list opens the clinic screen instead of filtering. While it is null, only the name
     * check decides.
     */
    private var idList: ArrayList<String>? = null

    override fun initWeight() {
        StatusBarUtils.setTranslucentStatus(this)
        setStatusBarHeight(StatusBarUtils.getStatusBarHeight(this))
        // Extra layout assistance is applied only when the device shows a soft navigation bar.
        if (LayoutFixHelper.hasSoftNavigationBar(this)) {
            LayoutFixHelper.assistView(findViewById(android.R.id.content))
        }
        // Inside apply, getStringExtra reads from the intent, while the assignments land on the
        // activity's fields. A missing key yields null, which overwrites the field defaults.
        intent?.apply {
                hospitalId = getStringExtra("hospitalId")
                categoryId = getStringExtra("categoryId")
                uniteName = getStringExtra("uniteName")
                areaName=getStringExtra("areaName")
                unitsId=getStringExtra("uniteId")
                areaId=getStringExtra("areaId")
                // The field default is lost when the extra is absent, because getStringExtra
                // returns null, so the same fixed id is restored here.
                if (hospitalId.isNullOrEmpty()) {
                    hospitalId = "74499fb094a341ca92e6afb8777fa65d"
                }

                // Order matters: initHeader sets the unitsName text and the arrow drawables that
                // initTabs and updateArrowIcon rely on, and the presenter is created only after
                // the views it feeds are set up.
                initHeader()
                initTabs()
                // The constructed object is not stored here; the presenter field is filled when
                // setPresenter receives it.
                CategoryPresenterImpl(this@DocListInUnitsActivity, this@DocListInUnitsActivity)
        } ?: run{
            // Runs only when the activity has no intent: the empty layout and an error message
            // replace the list, and no tabs or presenter are created.
            findViewById<ConstraintLayout>(R.id.emptyLayout).visibility= View.VISIBLE
            findViewById<TextView>(R.id.empty_tv).text=resources.getString(R.string.plase_reselect_params_error)
        }
    }

    /**
     * Set in initHeader, so updateArrowIcon must not run before initHeader has.
     */
    lateinit var openDrawable :Drawable
    lateinit var closeDrawable :Drawable
    /**
     * Department popup. It is null until buildUnitsTree or showDepartmentError creates one, and
     * each area switch replaces it. While it is null, clicks on unitsConsl do nothing.
     */
    private var popupWindow: PopupWindow? = null
    override fun buildCategoryTree(nodes: MutableList<CategroyTreeBean>?) {
            buildUnitsTree(nodes)
    }

    /**
     * setCompoundDrawables draws with the bounds already on the drawable, so this depends on
     * setBounds in initHeader. It shows the up arrow while the popup is open and the down arrow
     * while it is closed.
     */
    private fun updateArrowIcon(isopen:Boolean, tv:TextView?){
        if (isopen) tv?.setCompoundDrawables(null,null,closeDrawable,null) else tv?.setCompoundDrawables(null,null,openDrawable,null)
    }
    var hospitalId: String? = "74499fb094a341ca92e6afb8777fa65d"
    private var categoryId: String? =""
    private var uniteName:String?=""
    private var areaName:String?=""
    private var unitsId:String?=""
    private var areaId:String?=""
    /**
     * unitsList holds the department nodes of the current area and is cleared on an area switch;
     * rootList holds the top-level nodes taken from TreeBuilder's "levelIndex0" entry, and area
     * switches pick from it.
     */
    var unitsList= mutableListOf<TreeNode<String, CategroyTreeBean>>()
    var rootList= mutableListOf<TreeNode<String, CategroyTreeBean>>()

    private fun initTabs() {

        findViewById<ConstraintLayout>(R.id.emptyLayout).visibility=View.GONE
        val timeFormat = "yyyy-MM-dd"
        // Asks AppHelper for 15 dates. dateList is asserted non-null below, and its size fixes how
        // many tabs and fragments exist.
        val dateList = AppHelper.getDateList(15, false, timeFormat)
            val nameFormat = "MM-dd"
            findViewById<TabLayout>(R.id.mTablea)?.tabMode = TabLayout.MODE_SCROLLABLE
            findViewById<TabLayout>(R.id.mTablea)?.setSelectedTabIndicatorColor(ContextCompat.getColor(this, R.color.white))
            findViewById<TabLayout>(R.id.mTablea)?.removeAllTabs()

        //创建
        fragments = mutableListOf()
        titleList = mutableListOf()
        // Each title has two lines. The first is "当日号" for the entry whose dateTime equals today's
        // yyyy-MM-dd string, and otherwise its week value; the second is the same date reformatted
        // to MM-dd.
        dateList!!.mapTo(titleList) {

            val dayLabel= if (it.dateTime == CommonUtils.getCurrentTime("yyyy-MM-dd")) "当日号" else it.week
            "$dayLabel\n${it.getDateTimeFormat("yyyy-MM-dd", nameFormat)}"
        }
        // Each fragment's arguments hold the filters as they are at build time. Later changes
        // reach a fragment only through updateFilter. After re-creation the pager adapter reuses
        // the fragments restored under its tags.
        dateList.forEachIndexed { index, it ->
            val fragment = supportFragmentManager.findFragmentByTag("android:switcher:${R.id.mViewPager}:$index") as? DoctorListFragment
                    ?: DoctorListFragment.newInstance(Bundle().apply {
                putString("hospitalId", hospitalId)
                putString("unitsId", unitsId)
                // Reads the header text, which is why initHeader has to run first.
                putString("uniteName", findViewById<TextView>(R.id.unitsName).text.toString())
                putString("dateTime", it.dateTime)
                putBoolean("flagIsSourceExit", isSourceExit)
            })

            // Only the first fragment, index 0, is kept. That matches currentItem=0 below, because
            // the page listener is attached afterwards and so page 0 is covered here instead.
            if (currentFragment == null) {
                currentFragment = fragment
            }

            fragments.add(fragment)
        }

        pagerAdapter = TitledPagerAdapter(supportFragmentManager, fragments, titleList)
        findViewById<ViewPager>(R.id.mViewPager)?.adapter = pagerAdapter
        findViewById<TabLayout>(R.id.mTablea)?.setupWithViewPager(findViewById(R.id.mViewPager))
        findViewById<ViewPager>(R.id.mViewPager)?.currentItem=0
        findViewById<ViewPager>(R.id.mViewPager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {

            override fun onPageSelected(position: Int) {
                LogUtil.debug(TAG, "onPageSelected $position")
                // Fragment arguments stay as they were at build time, so sending unitsId and
                // isSourceExit again on each selection is what brings a page up to date with
                // filters changed while another page was shown.
                currentFragment = fragments[position]
                currentFragment?.updateFilter(unitsId, isSourceExit)
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            override fun onPageScrollStateChanged(state: Int) {}
        })
    }

    private fun initHeader() {

        findViewById<TextView>(R.id.sourceName).text = "只看有号"
        findViewById<TextView>(R.id.araeTv)?.text="你现在在院区"
        findViewById<TextView>(R.id.araeChangeTv)?.text="切换院区"
            findViewById<TextView>(R.id.araeChangeTip)?.text="没有找到合适的？"
        // All five click targets go to onClick, which tells them apart by comparing the clicked
        // view with each looked-up view.
        findViewById<ConstraintLayout>(R.id.unitsConsl).setOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.sourceConsl).setOnClickListener(this)
        findViewById<ImageView>(R.id.back_img).setOnClickListener(this)
        findViewById<TextView>(R.id.edit_search).setOnClickListener(this)
        findViewById<TextView>(R.id.araeChangeTv).setOnClickListener(this)
        findViewById<TextView>(R.id.unitsName).text=uniteName
        updateSourceIcon(isSourceExit)
        // The drawables are asserted non-null. The 15 by 10 pixel bounds set below are required,
        // because setCompoundDrawables uses the bounds already on each drawable.
        openDrawable=ContextCompat.getDrawable(this,R.mipmap.down_arrow)!!
        closeDrawable=ContextCompat.getDrawable(this,R.mipmap.up_arrow)!!
        openDrawable.setBounds(0,0,15,10)
        closeDrawable.setBounds(0,0,15,10)
        // The popup starts closed, so the down arrow is shown.
        updateArrowIcon(false,findViewById(R.id.unitsName))
    }

    /**
     * This and the other empty overrides are needed by CategoryView2. Category data reaches this
     * screen through buildCategoryTree instead.
     */
    override fun showCategories(list: List<CategorysItemBean>?) {

    }

    override fun showCategory(list: CategorysItemBean) {

    }

    override fun showStringList(list: List<String>) {
        // The cast requires the presenter to deliver an ArrayList; any other List type throws
        // ClassCastException here.
        idList = list as ArrayList<String>

    }

    @SuppressLint("SetTextI18n")
    override fun getChildView(areaPopup: PopupWindow?, view: View?, layoutResId: Int) {
        if (layoutResId== R.layout.pop_arae_list){
            val textRight=view?.findViewById<TextView>(R.id.textRight)
            val textLeft=view?.findViewById<TextView>(R.id.textLeft)
            textRight?.text="华西院区"
            textLeft?.text="锦江院区"
            // Any other areaName, including empty or null, highlights the left label.
            if (TextUtils.equals("华西院区",areaName)){
                textRight?.setBackgroundResource(R.drawable.shape_round_bg_tablayout_selected)
                textLeft?.setBackgroundResource(R.drawable.shape_round_bg_tablayout)
                textRight?.setTextColor(ContextCompat.getColor(this,R.color.white))
                textLeft?.setTextColor(ContextCompat.getColor(this,R.color.color_FF333333))
            }else{
                textLeft?.setBackgroundResource(R.drawable.shape_round_bg_tablayout_selected)
                textRight?.setBackgroundResource(R.drawable.shape_round_bg_tablayout)
                textRight?.setTextColor(ContextCompat.getColor(this,R.color.color_FF333333))
                textLeft?.setTextColor(ContextCompat.getColor(this,R.color.white))
            }
                textRight?.setOnClickListener(object : View.OnClickListener{
                    override fun onClick(v: View?) {
                        // The units are rebuilt only when the area actually changes. Tapping the
                        // current area skips straight to restyling, dismissal and the filter reset
                        // below.
                        if (!TextUtils.equals(areaName,"华西院区")){
                            unitsList.clear()
                            findViewById<TextView>(R.id.unitsName)?.text="请选择科室"
                            // 切换到第一个不是当前院区的院区
                            for (nodeBean in rootList) {
                                if (TextUtils.equals(nodeBean.bean.id, areaId)){
                                    continue
                                }
                                areaName =nodeBean.name
                                areaId=nodeBean.bean.id
                                findViewById<TextView>(R.id.araeTv)?.text="你现在在$areaName"
                                unitsList.addAll(nodeBean.children)
                                break
                            }
                            // Replaces popupWindow with a popup over the new area's departments.
                            // Its pick rules match buildUnitsTree, and the dismiss listener below
                            // resets the arrow.
                            popupWindow= DialogHelper.showTabbedCategoryPopup(this@DocListInUnitsActivity,CommonUtils.getScreenHeight(this@DocListInUnitsActivity),0,categoryId,unitsList,1,R.mipmap.down_arrow,R.mipmap.select_arrow) {
                                    item, _ ->
                                val isXianhu=idList?.run {isNotEmpty()&&contains(item.id)}
                                val isClinic = !TextUtils.isEmpty(item.name) && item.name?.contains("便民门诊") == true
                                if (isXianhu==true||isClinic){
                                    val intent=Intent(this@DocListInUnitsActivity,SimpleActivity::class.java)
                                    intent.putExtra("style","ConvenClinic")
                                    val bundle=Bundle().apply {
                                        putString("aboutType","24")
                                        putString("hospitalId","74499fb094a341ca92e6afb8777fa65d")
                                        putString("style","ConvenClinic")
                                        putString("offlinePositionIds",item.id)
                                    }
                                    intent.putExtras(bundle)
                                    startActivity(intent)
                                }else{
                                    unitsId=item.id
                                    // 根据Fragment的接口来请求数据
                                    currentFragment?.updateFilter(unitsId, isSourceExit)
                                    popupWindow?.dismiss()
                                    findViewById<TextView>(R.id.unitsName).text=item.name
                                }

                            }
                            popupWindow?.setOnDismissListener {
                                val unitsName = findViewById<TextView>(R.id.unitsName)
                                updateArrowIcon(false,unitsName)
                            }
                        }

                        // The area name is set to the label's text after the switch, overriding
                        // the node name assigned in the loop.
                        areaName="华西院区"
                        textRight?.setBackgroundResource(R.drawable.shape_round_bg_tablayout_selected)
                        textLeft?.setBackgroundResource(R.drawable.shape_round_bg_tablayout)
                        textRight?.setTextColor(ContextCompat.getColor(this@DocListInUnitsActivity,R.color.white))
                        textLeft?.setTextColor(ContextCompat.getColor(this@DocListInUnitsActivity,R.color.color_FF333333))
                        areaPopup?.dismiss()

                        // Passes the literal "000" rather than unitsId, so the unitsId field keeps
                        // its old value and other pages still receive it on selection.
                        currentFragment?.updateFilter("000", isSourceExit)
                        // The new department popup is opened at once only when a switch has reset
                        // the header to "请选择科室". If it is already showing, the same tap closes it.
                        if (findViewById<TextView>(R.id.unitsName)?.text.toString()=="请选择科室"&&popupWindow!=null){
                            if (popupWindow?.isShowing!=true){
                                popupWindow?.showAsDropDown(findViewById<ConstraintLayout>(R.id.unitsConsl))
                                updateArrowIcon(true,findViewById(R.id.unitsName))
                            }else{
                                popupWindow?.dismiss()
                            }
                        }
                    }

                })
            // Mirrors the right label's handler, except that here "锦江院区" is assigned to areaName
            // inside the switch branch, after the loop.
            textLeft?.setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    if (!TextUtils.equals(areaName,"锦江院区")){
                        unitsList.clear()
                        findViewById<TextView>(R.id.unitsName)?.text="请选择科室"
                        // 切换到第一个不是当前院区的院区
                        for (nodeBean in rootList) {
                            if (TextUtils.equals(nodeBean.bean.id, areaId)){
                                continue
                            }
                            areaName =nodeBean.name
                            areaId=nodeBean.bean.id
                            findViewById<TextView>(R.id.araeTv)?.text="你现在在$areaName"
                            unitsList.addAll(nodeBean.children)
                            break
                        }
                        // Overrides the node name taken in the loop with the label's text.
                        areaName="锦江院区"
                        popupWindow= DialogHelper.showTabbedCategoryPopup(this@DocListInUnitsActivity,CommonUtils.getScreenHeight(this@DocListInUnitsActivity),0,categoryId,unitsList,1,R.mipmap.down_arrow,R.mipmap.select_arrow) {
                                item, _ ->

                            val isXianhu=idList?.run {isNotEmpty()&&contains(item.id)}
                            val isClinic = !TextUtils.isEmpty(item.name) && item.name?.contains("便民门诊") == true
                            if (isXianhu==true||isClinic){
                                val intent=Intent(this@DocListInUnitsActivity,SimpleActivity::class.java)
                                intent.putExtra("style","ConvenClinic")
                                val bundle=Bundle().apply {
                                    putString("aboutType","24")
                                    putString("hospitalId","74499fb094a341ca92e6afb8777fa65d")
                                    putString("style","ConvenClinic")
                                    putString("offlinePositionIds",item.id)
                                }
                                intent.putExtras(bundle)
                                startActivity(intent)
                            }else{
                                unitsId=item.id
                                // 根据Fragment的接口来请求数据
                                currentFragment?.updateFilter(unitsId, isSourceExit)
                                popupWindow?.dismiss()
                                findViewById<TextView>(R.id.unitsName).text=item.name
                            }
                        }
                        popupWindow?.setOnDismissListener {
                            val unitsName = findViewById<TextView>(R.id.unitsName)
                            updateArrowIcon(false,unitsName)
                        }

                    }
                    textLeft?.setBackgroundResource(R.drawable.shape_round_bg_tablayout_selected)
                    textRight?.setBackgroundResource(R.drawable.shape_round_bg_tablayout)
                    textRight?.setTextColor(ContextCompat.getColor(this@DocListInUnitsActivity,R.color.color_FF333333))
                    textLeft?.setTextColor(ContextCompat.getColor(this@DocListInUnitsActivity,R.color.white))
                    areaPopup?.dismiss()

                    // Same "000" reset as the right label's handler; unitsId is left unchanged.
                    currentFragment?.updateFilter("000", isSourceExit)
                    if (findViewById<TextView>(R.id.unitsName)?.text.toString()=="请选择科室"&&popupWindow!=null){
                        if (popupWindow?.isShowing!=true){
                            popupWindow?.showAsDropDown(findViewById<ConstraintLayout>(R.id.unitsConsl))
                            updateArrowIcon(true,findViewById(R.id.unitsName))
                        }else{
                            popupWindow?.dismiss()
                        }
                    }
                }

            })

        }
    }

    override fun showWarning(msg: String) {

    }

    override fun showDataError(msg: String) {

    }

    override fun getLayoutId(): Int {
        // This layout has to provide every view id looked up in this activity, including the tab
        // layout, the pager and the header views.
        return R.layout.toolbar_tablayout_viewpager
    }
    override fun showDepartmentError(msg: String) {

        // After a department error, a popup is still built, over an empty list, so a tap on
        // unitsConsl still opens and closes something. Its pick rules are the same as elsewhere.
        popupWindow=DialogHelper.showTabbedCategoryPopup(this,CommonUtils.getScreenHeight(this),0,categoryId,mutableListOf(),1,R.mipmap.down_arrow,R.mipmap.select_arrow) {
                item, _ ->
            val isXianhu=idList?.run {isNotEmpty()&&contains(item.id)}
            val isClinic = !TextUtils.isEmpty(item.name) && item.name?.contains("便民门诊") == true
            if (isXianhu==true||isClinic){
                val intent=Intent(this,SimpleActivity::class.java)
                intent.putExtra("style","ConvenClinic")
                val bundle=Bundle().apply {
                    putString("aboutType","24")
                    putString("hospitalId","74499fb094a341ca92e6afb8777fa65d")
                    putString("style","ConvenClinic")
                    putString("offlinePositionIds",item.id)
                }
                intent.putExtras(bundle)
                startActivity(intent)
            }else{
                unitsId=item.id
                // 根据Fragment的接口来请求数据
                currentFragment?.updateFilter(unitsId, isSourceExit)
                popupWindow?.dismiss()
                findViewById<TextView>(R.id.unitsName)?.text=item.name
            }
        }
        popupWindow?.setOnDismissListener {
            val unitsName = findViewById<TextView>(R.id.unitsName)
            updateArrowIcon(false,unitsName)
        }
    }

    override fun showErrorMessage(msg: String) {

    }

    /**
     * Splits the flat category list into top-level nodes and candidate children, builds the tree
     * the first time, and then always rebuilds the department popup over unitsList. A null or
     * empty list does nothing.
     */
    private fun buildUnitsTree(mNodeList: List<CategroyTreeBean>?){
        mNodeList?.let {
            if (it.isNotEmpty()){
                Log.d("devtag","UnitsListsize == "+it.size)
                val level0= mutableListOf<TreeNode<String, CategroyTreeBean>>()
                val mChildNodes= mutableListOf<TreeNode<String, CategroyTreeBean>>()
                it.forEach {
                    // Nodes of type "1" become the top level given to TreeBuilder, and every other
                    // node is a candidate child. id and parentId are asserted non-null, so a null
                    // in either throws.
                    if (it.type == "1"){
                        level0.add(TreeNode(it.id!!, it.parentId!!, it.name, it, it.levelIndex))
                    }
                    else{
                        mChildNodes.add(TreeNode(it.id!!, it.parentId!!, it.name, it, it.levelIndex))

                    }
                }
                // The tree is built only while unitsList is empty; a later call keeps the current
                // area's units and just rebuilds the popup over them.
                if (unitsList.isEmpty()){
                    val treeSelectGroupMap = TreeBuilder.buildLevelMap(this, level0, mChildNodes)
                    // rootList is replaced by the "levelIndex0" entry of the level map. The cast
                    // throws if that entry is missing or of another type.
                    rootList = treeSelectGroupMap?.get("levelIndex0") as MutableList<TreeNode<String, CategroyTreeBean>>
                    LogUtil.info("devtree", "rootList.SIZE=" +  rootList.size)


                    // Each root whose id equals areaId adds its children. With no match, unitsList
                    // stays empty and the header keeps the areaName taken from the intent.
                    rootList.forEach {nodeBean->
                        if (TextUtils.equals(nodeBean.bean.id, areaId)){
                            areaName =nodeBean.name
                            findViewById<TextView>(R.id.araeTv)?.text="你现在在$areaName"
                            unitsList.addAll(nodeBean.children)
                        }
                    }
                    LogUtil.info("devtree", "mUnitsList.SIZE=" + unitsList.size)
                }


                popupWindow=DialogHelper.showTabbedCategoryPopup(this,CommonUtils.getScreenHeight(this),0,categoryId,unitsList,1,R.mipmap.down_arrow,R.mipmap.select_arrow) {
                        item, _ ->
                    val isXianhu=idList?.run {isNotEmpty()&&contains(item.id)}
                    val isClinic = !TextUtils.isEmpty(item.name) && item.name?.contains("便民门诊") == true
                    if (isXianhu==true||isClinic){
                        val intent=Intent(this,SimpleActivity::class.java)
                        intent.putExtra("style","ConvenClinic")
                        val bundle=Bundle().apply {
                            putString("aboutType","24")
                            putString("hospitalId","74499fb094a341ca92e6afb8777fa65d")
                            putString("style","ConvenClinic")
                            putString("offlinePositionIds",item.id)
                        }
                        intent.putExtras(bundle)
                        startActivity(intent)
                    }else{
                        unitsId=item.id
                        // 根据Fragment的接口来请求数据
                        currentFragment?.updateFilter(unitsId, isSourceExit)
                        popupWindow?.dismiss()
                        findViewById<TextView>(R.id.unitsName).text=item.name
                    }

                }
                // Every way of closing the popup, including a tap outside it, resets the arrow to
                // the closed state.
                popupWindow?.setOnDismissListener {
                    val unitsName = findViewById<TextView>(R.id.unitsName)
                    updateArrowIcon(false,unitsName)
                }
            }
        }
    }

    /**
     * Left empty; all setup happens in initWeight.
     */
    override fun initState(savedInstanceState: Bundle?) {

    }

    override fun initViews(view: View?) {
    }

    override fun setPresenter(presenter: QueryPresenter?) {
        // A null presenter does nothing. Any implementation other than CategoryPresenterImpl
        // throws ClassCastException at the cast. The three requests use hospitalId as it stands at
        // call time.
        presenter?.run {
            this as CategoryPresenterImpl
            this@DocListInUnitsActivity.presenter = this
            this@DocListInUnitsActivity.presenter?.loadCategories(hospitalId)
            this@DocListInUnitsActivity.presenter?.loadConfigByKey("convenienceUnitsIdArray")
            this@DocListInUnitsActivity.presenter?.loadConfig("appointmentObstetricsAlert")
        }
    }

    override fun onClick(v: View?) {
        // Each branch compares the clicked view with a fresh findViewById result; Views use
        // identity equality, so each branch matches only that exact view.
        when (v) {
            findViewById<ConstraintLayout>(R.id.unitsConsl) -> {
                popupWindow?.let {
                    if (!it.isShowing){
                        it.showAsDropDown(v)
                        updateArrowIcon(true,findViewById(R.id.unitsName))
                    }else{
                        it.dismiss()
                    }
                }
            }
            findViewById<ConstraintLayout>(R.id.sourceConsl) -> {
                // Only the current fragment refreshes now; the other pages get the new value when
                // they are selected.
                isSourceExit = !isSourceExit
                // 更新图标
                updateSourceIcon(isSourceExit)
                currentFragment?.updateFilter(unitsId, isSourceExit)
            }
            findViewById<ImageView>(R.id.back_img) ->finish()
            // Anko's startActivity places each pair into the new intent as an extra.
            findViewById<TextView>(R.id.edit_search) ->startActivity<SimpleActivity>("style" to "DUSearch","nextType" to "register")
            findViewById<TextView>(R.id.araeChangeTv) ->{
                showHospitalArea()
            }
        }
    }
    /**
     * Builds the area popup at full screen width, passing 0 as the height. setChildCallback(this)
     * routes the view filling to getChildView, which checks for this same layout id.
     */
    private fun showHospitalArea(){
        CommonUtils.getScreenHeight(this)
        val builder=PopupHelper.getBuilder()
        builder.setLayoutResId(R.layout.pop_arae_list)
        builder.setAnimationStyle(R.style.PopupStartAnimation)
        builder.setBackground(ContextCompat.getDrawable(this,R.drawable.white_round_bg))
        builder.setSize(CommonUtils.getScreenWidth(this),0)
        builder.setChildCallback(this)
        builder.setDimBackground(true)
        builder.show(this).showAsDropDown(findViewById<ConstraintLayout>(R.id.HospitalArea))
    }

    /**
     * 更新筛选图标
     *
     * @param isSourceExit
     */
    fun updateSourceIcon(isSourceExit: Boolean) {
        // Called from initHeader with the starting state and again after every toggle.
        if (isSourceExit) {
            findViewById<ImageView>(R.id.sourceIcon).setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.selected_btn))
        } else {
            findViewById<ImageView>(R.id.sourceIcon).setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.order_unselected))
        }
    }

    override fun onDestroy() {
        // The presenter is stopped before super.onDestroy.
        presenter?.stop()
        super.onDestroy()
    }
}
