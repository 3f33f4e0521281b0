/*
 * Shows a clinic's hospital areas as a two-column pull-to-refresh grid and routes taps either to a
 * department list or to category detail dialogs. The HospitalPresenter built in initWeight is
 * stored through setPresenter, which triggers the first area fetch, and its results come back
 * through the CategoryView4 callbacks. Category lists go through one shared handler,
 * showCategories, so the selectingSub flag must be set before each request. That flag decides
 * whether a result is kept as the main category list or as the sub-category list, whose items are
 * then each fetched for a detail dialog.
 */
package app.clinic.register.ui

import android.app.Activity
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import app.agora.InquiryHomeFragment
import app.presenter.CategoryPresenter3
import app.presenter.CategoryView4
import app.presenter.HospitalPresenter
import app.ui.adapter.HospitalAreaAdapter
import app.util.CommonUtils
import app.util.DialogHelper
import app.util.StatusBarUtils
import com.aspsine.swipetoloadlayout.OnRefreshListener
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.activitys.home.SimpleActivity
import com.dalveren.hxhapp.activitys.registration.UnitsList2Activity
import com.dalveren.hxhapp.base.BaseFragment
import com.dalveren.hxhapp.bean.CategorysItemBean
import com.dalveren.hxhapp.bean.ItemHospitalArea
import com.dalveren.hxhapp.interf.CommonDialogListener
import com.dalveren.hxhapp.interf.FragmentChangeLisener
import com.dalveren.hxhapp.interf.OnItemClicks3
import kotlinx.android.synthetic.main.fragment_hospital_area.*
import org.jetbrains.anko.startActivity

class HospitalAreaFragment  : BaseFragment(),CategoryView4,OnRefreshListener {

    private var listener: FragmentChangeLisener?=null
    private var presenter:HospitalPresenter ?= null

    companion object {
        fun newInstance(initBundle:Bundle?): HospitalAreaFragment {
            val fragment = HospitalAreaFragment()
            fragment.arguments=initBundle
            return fragment
        }
    }

    /**
     * A null presenter is ignored. A non-null one is cast to HospitalPresenter, which throws if
     * another CategoryPresenter3 type arrives, and then loads the areas at once.
     */
    override fun setPresenter(presenter: CategoryPresenter3?) {
        if(presenter!=null){
            this.presenter=presenter as HospitalPresenter
            loadCategories()
        }
    }
    private var adapter: HospitalAreaAdapter?=null
    private var categoryList:MutableList<CategorysItemBean>? = null
    private var subCategoryList:MutableList<CategorysItemBean>? = null
    private var selectingSub = false

    /**
     * When selectingSub is true the list is cached and every item's detail is requested, so n
     * items open n dialogs through showCategory. Otherwise the list is only cached for operate and
     * operate2.
     */
    override fun showCategories(list: List<CategorysItemBean>?) {
        if(selectingSub){
            subCategoryList=list as MutableList<CategorysItemBean>?
            for (item in subCategoryList!!){
                presenter?.fetchCategory(item.id)
            }
        }else{
            categoryList = list as MutableList<CategorysItemBean>?
        }
    }

    /**
     * Each fetched category becomes a dialog showing its title, a drawable icon, a single "关闭"
     * button and the item's content.
     */
    override fun showCategory(list: CategorysItemBean) {
        var dialog= DialogHelper.showWebDrawableDialog(
            mActivity,list.title,
            "","关闭", ContextCompat.getDrawable(mActivity,R.drawable.icon_sick_dialog),
            list.content,
            CompleteDialogListener(),0.9f,0.8f)
        dialog.showFragment()
    }

    override fun showCategoriesError(msg: String) {

    }

    /**
     * On a non-empty result only the first area named "体检中心" has its category page requested, in
     * main-list mode. The adapter gets the list whether or not such an area exists.
     */
    override fun showHospitalAreas(list: List<ItemHospitalArea>) {
        mRefresh?.setRefreshing(false)
        if(!list.isEmpty()){
            emptyLayout?.visibility=View.GONE
            //默认请求体检中心
            for (item in list){
                if(TextUtils.equals(item.areaName,"体检中心") ){
                    selectingSub = false
                    requestCategoryPage(item.recordId)
                    break
                }
            }
            adapter?.mData=list
        }else{
            emptyLayout?.visibility=View.VISIBLE
            empty_tv?.text="获取院区数据失败"
        }
    }

    override fun showLoadError(msg: String) {

    }

    /**
     * Stops the refresh spinner and shows the presenter's message in the empty layout in place of
     * the grid.
     */
    override fun showHospitalAreaError(msg: String) {
        mRefresh?.setRefreshing(false)
        emptyLayout?.visibility=View.VISIBLE
        empty_tv?.text=msg
    }

    override fun getLayoutId(): Int {
        return  R.layout.fragment_hospital_area
    }

    //改变状态栏方法
    override fun initWeight(view: View) {
        StatusBarUtils.setTranslucent(mActivity)
        setStatusBarHeight(StatusBarUtils.getStatusBarHeight(mActivity))

        back_img.visibility= View.VISIBLE
        back_img.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                if(null != listener){
                    listener?.backLastPage()
                }else{
                    mActivity.finishAfterTransition()
                }

            }

        })

        if(arguments!=null) {
            // With arguments present but no "nextType" key this becomes "register". With no
            // arguments at all, nextType keeps its empty default.
            nextType= arguments?.getString("nextType")?:"register"
        }
        // Both branches search with "register" as nextType, not the stored nextType field.
        edit_search.setOnClickListener {
            if(null != listener){
                val subFragmentBundle = Bundle()
                subFragmentBundle.putString("nextType","register")
                listener?.startNewPage(DoctorSearchFragment.newInstance(subFragmentBundle),subFragmentBundle)
            }else{
                mActivity.startActivity<SimpleActivity>("style" to "DUSearch","nextType" to "register")
            }


        }
        netInquiryTitle?.setText("在线问诊")
        netInquiryContent?.setText("开药品/开检验/看报告")
        netInquiryLay?.setOnClickListener {
            if(null != listener){
                val subFragmentBundle = Bundle()
                listener?.startNewPage(InquiryHomeFragment.newInstance(subFragmentBundle),subFragmentBundle)
            }else{
                mActivity.startActivity<SimpleActivity>("style" to "NetinquiryHome")
            }

        }


        topTips?.setText("请选择挂号院区")
        setupRecyclerView()
        // Created with this fragment as its view; the presenter is kept only when it arrives
        // through setPresenter.
        HospitalPresenter(mActivity, this)

    }


    override fun initViews(view: View?) {

    }




    /**
     * webview弹窗点击回调
     */
    class CompleteDialogListener : CommonDialogListener{
        override fun onCommonComplete(code: Int) {


        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws if the host context does not implement FragmentChangeLisener, so listener is
        // non-null after attach.
        listener = context as FragmentChangeLisener
    }

    /**
     * Pull-to-refresh reloads the hospital areas. showHospitalAreas and showHospitalAreaError both stop the
     * spinner.
     */
    override fun onRefresh() {
        loadCategories()
    }

    /**
     * Always asks for page 1 with 15 items. The categoryId and token entries are added only when
     * non-empty, so an empty id requests the hospital's categories without a category filter.
     */
    fun requestCategoryPage(currentCategoryId: String){
        var map = mutableMapOf<String,Any>(
            "hospitalId" to "74499fb094a341ca92e6afb8777fa65d",//医院ID
            "pageSize" to 15,
            "pageNo" to 1
        )
        if(!TextUtils.isEmpty(currentCategoryId))
            map["categoryId"] = currentCategoryId
        if(!TextUtils.isEmpty(CommonUtils.getLoginToken()))
            map["token"] = CommonUtils.getLoginToken()
        presenter?.fetchCategoryList(map)
    }

    private var nextType=""

    /**
     * Despite its name this requests hospital areas, sorted "sortDesc", and the result arrives in
     * showHospitalAreas or showHospitalAreaError.
     */
    fun loadCategories() {
        var map = mutableMapOf<String,Any>()
        if(!TextUtils.isEmpty(CommonUtils.getLoginToken()))
            map["token"] = CommonUtils.getLoginToken()
        map["hospitalId"] = "74499fb094a341ca92e6afb8777fa65d"
        map["ordering"] = "sortDesc"
        presenter?.fetchHospitalAreas(map)
    }

    private fun setupRecyclerView(){
        swipe_target.layoutManager = GridLayoutManager(mActivity,2)
        adapter = HospitalAreaAdapter(mActivity, arrayListOf(),
        object:OnItemClicks3<ItemHospitalArea> {
            override fun invoke(area: ItemHospitalArea, position: Int) {
                // "卓越儿保" uses sub-category mode. The first tap requests the page, and
                // showCategories then fetches each item. Later taps reuse the cached
                // subCategoryList and fetch the details directly.
                if(TextUtils.equals("卓越儿保", area.areaName)){
                    selectingSub = true
                    if (subCategoryList == null){
                        requestCategoryPage(area.recordId)
                    }else{
                        for (item in subCategoryList!!){
                            presenter?.fetchCategory(item.id)
                        }
                    }

                } else {
                    //部门列表
                    mActivity.startActivity<UnitsList2Activity>("nextType" to nextType, "CategroyId" to area.recordId)
                }
            }

            override fun operate(area: ItemHospitalArea, position: Int) {
                //天府院区特殊产品流程卡片
                selectingSub = false
                // Without a cached main list this only requests this area's page. Its result fills
                // categoryList, so a dialog for "天府院区" follows only from a later tap.
                if (categoryList == null){
                    requestCategoryPage(area.recordId)
                }else{
                    // Every cached category titled "天府院区" is fetched, so duplicate titles give one
                    // dialog each.
                    for (item in categoryList!!){
                        if (TextUtils.equals(item.title,"天府院区")){
                            presenter?.fetchCategory(item.id)
                        }
                    }
                }
            }

            override fun operate2(area: ItemHospitalArea, position: Int) {
                //锦江院区特殊产品流程卡片
                selectingSub = false
                // Same flow as operate, but it matches categories titled "锦江院区".
                if (categoryList == null){
                    requestCategoryPage(area.recordId)
                }else{
                    for (item in categoryList!!){
                        if (TextUtils.equals(item.title,"锦江院区")){
                            presenter?.fetchCategory(item.id)
                        }
                    }
                }
            }

        })
        swipe_target.adapter = adapter
        //得到自定义的 OnRefreshListener（刷新逻辑）
        mRefresh.setOnRefreshListener(this)
        // Only pull-to-refresh is used, since each page request asks for page 1 alone.
        mRefresh.isLoadMoreEnabled = false


    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        // Below API level M this older callback also assigns the listener, with the same cast as
        // onAttach(Context).
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            listener = activity as FragmentChangeLisener
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


}
