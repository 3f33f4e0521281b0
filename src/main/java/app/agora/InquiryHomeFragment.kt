/*
 * Builds the inquiry home page: a scroll view with a zooming header image and a title bar that
 * fades with scrolling, a 4-column department grid and a list of recommended doctors. Loading runs
 * as a chain of presenter callbacks. setPresenter loads departments, and both department callbacks
 * request the "serviceMobile" config. Both config callbacks then request the doctor list, whose
 * result fills the adapter or the empty layout. units keeps every department and shownUnits the
 * part now in the grid. Navigation goes through the host's FragmentChangeLisener when one is
 * attached, and otherwise starts SimpleActivity with a "style" extra.
 */
package app.agora

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.consult2.DepartmentPresenterImpl2
import app.consult2.DoctorListPresenter
import app.consult2.DoctorListView
import app.ui.adapter.CommonUnitsAdapter
import app.ui.adapter.DocInfoAdapter2
import app.util.CommonUtils
import app.util.LogUtil
import app.util.StatusBarUtils
import app.widget.decoration.DividerItemDecoration
import com.dalveren.hxhapp.interf.Refreshable

import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.activitys.home.SimpleActivity
import com.dalveren.hxhapp.activitys.medicalcards.MyPatientsActivity
import com.dalveren.hxhapp.base.BaseFragment
import com.dalveren.hxhapp.bean.CommonUnitsBean
import com.dalveren.hxhapp.bean.docInfoBean
import com.dalveren.hxhapp.interf.FragmentChangeLisener
import com.dalveren.hxhapp.widget.translucent.TranslucentScrollView
import com.dalveren.hxhapp.widget.translucent.TranslucentTitleHome1

import org.jetbrains.anko.startActivity

/**
 * Acts as the presenter's DoctorListView, so results arrive through the override callbacks, and as
 * the scroll view's listener for alpha changes.
 */
class InquiryHomeFragment : BaseFragment(), TranslucentScrollView.OnTranslucentChangedListener,
    View.OnClickListener,  DoctorListView, Refreshable {
    /**
     * Set in onAttach; when null, every navigation falls back to starting SimpleActivity or
     * finishing the activity.
     */
    private var listener: FragmentChangeLisener? = null
    /**
     * Alpha from the previous onTranslucentChanged call, kept so the status bar mode changes only
     * when alpha crosses 60.
     */
    private var lastAlpha = 0
    private var doctorAdapter: DocInfoAdapter2? = null
    private var unitsAdapter: CommonUnitsAdapter? = null
    /**
     * Filled only by setPresenter; until then every presenter?. call is skipped.
     */
    private var presenter: DepartmentPresenterImpl2? = null //调用接口
    /**
     * Stays null until showLoadFailed receives a number; the phone view dials only when this is
     * non-empty.
     */
    private var servicePhoneNumber: String? = null // 客服电话
    private var units: List<CommonUnitsBean>? = null // 保存全部科室数据
    /**
     * refreshUnits replaces this reference with a new list, while the "全部" click clears and
     * refills it in place; either way the adapter is handed the result.
     */
    private var shownUnits: MutableList<CommonUnitsBean> = mutableListOf() // 当前显示的科室列表
    /**
     * Hides the department card but still requests the hotline, so the chain still reaches the
     * doctor list.
     */
    override fun showEmptyDepartments(msg: String) {
        //无科室
        view?.findViewById<CardView>(R.id.CardV2)?.visibility = View.GONE
        //获取云客服电话
        presenter?.loadConfig("serviceMobile",CommonUtils.getLoginToken())
    }

    override fun showDepartments(list: List<CommonUnitsBean?>) {
        // Nulls are removed before storing, so refreshUnits can slice the list without checks.
        units = list.filterNotNull()
        // 初始化显示逻辑
        refreshUnits()
        view?.findViewById<CardView>(R.id.CardV2)?.visibility = View.VISIBLE
        //获取云客服电话
        presenter?.loadConfig("serviceMobile",CommonUtils.getLoginToken())
    }


    /**
     * Called with the hotline number from the "serviceMobile" request: it stores the number for
     * dialing, shows it after the hotline label, then continues the chain.
     */
    override fun showLoadFailed(mobile: String) {
        //获取客服号码成功
        view?.findViewById<TextView>(R.id.servicePhone)?.visibility = View.VISIBLE
        servicePhoneNumber = mobile // 存储客服电话
        view?.findViewById<TextView>(R.id.servicePhone)?.text = resources.getString(R.string.service_hotline)+ mobile

        // 继续加载医生列表
        requestDoctorList()
    }

    /**
     * The failure path hides the phone view but still requests doctors, so a missing hotline
     * doesn't leave the list empty.
     */
    override fun showSearchFailed(msg: String) {
        //获取客服号码失败
        view?.findViewById<TextView>(R.id.servicePhone)?.visibility = View.GONE

        // 电话获取失败后，继续加载医生列表
        requestDoctorList()
    }

    /**
     * 加载推荐医生列表
     */
    fun requestDoctorList() {
        // Fixed filter values, all sent as strings; the token is added only when one exists.
        val map = mutableMapOf("zx" to "1", "zxStatus" to "1", "recommend" to "1", "sort" to "sort")
        if (!TextUtils.isEmpty(CommonUtils.getLoginToken())) {
            map["token"] = CommonUtils.getLoginToken()
        }
        // 日志中不输出token
        LogUtil.d(TAG, map - "token")
        // The result comes back through the DoctorListView callbacks such as showDoctorList.
        presenter?.loadDoctors(map)
    }

    /**
     * Called from the title bar: "back" pops the host page or finishes the activity; any other
     * value, including null, opens doctor search with isSearch set to true.
     */
    override fun onAction(afterTextChanged: String?) {
        when(afterTextChanged) {
            "back" -> {
                if (listener != null) {
                    listener?.backLastPage()
                } else {
                    mActivity.finish()
                }
            }
            else ->{
                if (listener != null) {
                    val bundle = Bundle()
                    bundle.putBoolean("isSearch",true)
                    listener?.startNewPage(DoctorSearchFragment.newInstance(bundle),bundle)
                } else {
                    mActivity.startActivity<SimpleActivity>("style" to "InquiryDocList",
                        "isSearch" to true)
                }

            }
        }


    }
    /**
     * The steps run in order. The header is sized before it becomes the pull-zoom view, and
     * setupViews creates the adapters before the presenter is built, so the adapters exist when
     * callbacks arrive.
     */
    override fun initWeight(view: View) {
        //状态栏透明
        StatusBarUtils.setTransparentStatusBar(mActivity)
        requireView().findViewById<TranslucentTitleHome1>(R.id.actionbar).setClickListeners(true, this)
        //上方图片宽高
        var ivheaderlay = requireView().findViewById<ImageView>(R.id.vtop_img)
        // The header spans the full screen width and is 130 dp high.
        var lp = LinearLayout.LayoutParams(
            CommonUtils.getDisplayMetrics2(mActivity).widthPixels,
            CommonUtils.dpToPx(130,mActivity))
        ivheaderlay.layoutParams = lp

        requireView().findViewById<TranslucentTitleHome1>(R.id.actionbar).resetBackground()
        //状态栏高度
        requireView().findViewById<TranslucentTitleHome1>(R.id.actionbar).setStatusBarHeight(StatusBarUtils.getStatusBarHeight(
            mActivity))
        //左侧是否隐藏
        requireView().findViewById<TranslucentTitleHome1>(R.id.actionbar).setLeftViewVisiable(View.VISIBLE)
        //搜索提示文本
        requireView().findViewById<TranslucentTitleHome1>(R.id.actionbar).setSearchEditHint(
            "搜索科室或医生")
        // Scroll changes reach onTranslucentChanged, which fades the title bar set as the
        // translucent view below.
        requireView().findViewById<TranslucentScrollView>(R.id.mScrollView)
            .setTranslucentChangedListener(this)
        requireView().findViewById<TranslucentScrollView>(R.id.mScrollView)
            .setTransView(requireView().findViewById<TranslucentTitleHome1>(R.id.actionbar))
        //标题栏渐变颜色
        requireView().findViewById<TranslucentScrollView>(R.id.mScrollView).setTransColor(ContextCompat.getColor(mActivity,
            R.color.colorWhiteNight))
        //下拉缩放的背景图
        requireView().findViewById<TranslucentScrollView>(R.id.mScrollView).setPullZoomView(requireView().findViewById<ImageView>(R.id.vtop_img))

        setupViews()
        //初始化科室
        DepartmentPresenterImpl2(mActivity,this)
    }

    /**
     * Repeats the department request; it does nothing while presenter is null.
     */
    fun loadInitialData() {
        //初始化科室
        presenter?.loadDepartments(1,"","nc")

    }

    override fun setPresenter(presenter: DoctorListPresenter?) {
        if (presenter != null) {
            // The cast throws ClassCastException if a different DoctorListPresenter implementation
            // is passed.
            this.presenter = presenter as DepartmentPresenterImpl2
            // 加载科室
            this.presenter?.loadDepartments(1,"","nc")
        }
    }

    /**
     * Messages are shown in the empty layout's text rather than as a toast.
     */
    override fun showToast(msg: String) {
        view?.findViewById<androidx.constraintlayout.widget.ConstraintLayout>(R.id.emptyLayout)?.visibility =  View.VISIBLE
        view?.findViewById<TextView>(R.id.empty_tv)?.text = msg
    }


    override fun showDoctorList(list: List<docInfoBean?>?) {
        // A null or empty list shows the empty layout with a fixed message; docList visibility is
        // left as it was.
        if(list.isNullOrEmpty()){
            view?.findViewById<androidx.constraintlayout.widget.ConstraintLayout>(R.id.emptyLayout)?.visibility =  View.VISIBLE
            view?.findViewById<TextView>(R.id.empty_tv)?.text = "暂无推荐医生"
        }else{
            view?.findViewById<androidx.constraintlayout.widget.ConstraintLayout>(R.id.emptyLayout)?.visibility =  View.GONE
            view?.findViewById<RecyclerView>(R.id.docList)?.visibility =  View.VISIBLE
            setDoctors(list.filterNotNull())
        }

    }

    fun getListener(): FragmentChangeLisener? {
        return listener
    }
    @SuppressLint("SetTextI18n")
    fun setupViews() {
        //设置医生列表控件
        view?.findViewById<RecyclerView>(R.id.docList)?.layoutManager = LinearLayoutManager(mActivity)

        // A doctor tap pushes DoctorDetailFragment with "doctorId", or starts SimpleActivity with
        // style "InquiryDocDetail" and the same id.
        doctorAdapter = DocInfoAdapter2(mActivity, ArrayList()) { data, position ->
            if(getListener() != null) {
                val bundle = Bundle()
                bundle.putString("doctorId",data.doctorId)
                getListener()?.startNewPage(DoctorDetailFragment.newInstance(bundle),bundle)
            }else{
                mActivity.startActivity<SimpleActivity>("style" to "InquiryDocDetail",
                    "doctorId" to data.doctorId)
            }
        }
        // The "全部" cell, which refreshUnits appends, expands the grid to every unit and shows the
        // collapse control. Any other cell opens doctor search filtered by the "uniteId" and
        // "uniteName" keys.
        unitsAdapter = CommonUnitsAdapter(mActivity, ArrayList()) { data, position ->
            // 只在“全部”按钮时特殊处理
            if (TextUtils.equals(data.unitsName,"全部")) {
                shownUnits.clear()
                // If units is still null, the grid becomes empty.
                shownUnits.addAll(units ?: arrayListOf())
                unitsAdapter?.setmData(shownUnits)
                view?.findViewById<TextView>(R.id.showSimpleView)?.visibility = View.VISIBLE
            } else {
                // 其它科室跳转
                if(getListener() != null) {
                    val bundle = Bundle()
                    bundle.putString("uniteId",data.unitsId)
                    bundle.putString("uniteName",data.unitsName)
                    getListener()?.startNewPage(DoctorSearchFragment.newInstance(bundle),bundle)
                }else{
                    mActivity.startActivity<SimpleActivity>("style" to "InquiryDocList",
                        "uniteId" to data.unitsId, "uniteName" to data.unitsName)
                }
            }
        }
        //自定义分割线（颜色、粗细、左右边距）
        val decoration = DividerItemDecoration(
            ContextCompat.getColor(mActivity,R.color.home_units_color),
            15, 0,0
        )

        // With the top and bottom edges turned off, dividers appear only between doctor rows.
        decoration.setDrawTop(false)
        decoration.setDrawBottom(false)
        requireView().findViewById<RecyclerView>(R.id.docList).addItemDecoration(decoration)

        //科室列表按钮
        view?.findViewById<RecyclerView>(R.id.allUnitsList)?.visibility = View.VISIBLE
        // With 4 columns, the collapsed grid of 7 units plus "全部" fills exactly two rows.
        val layoutManager = GridLayoutManager(mActivity,4) //4列宫格排序
        view?.findViewById<RecyclerView>(R.id.allUnitsList)?.layoutManager = layoutManager
        view?.findViewById<RecyclerView>(R.id.allUnitsList)?.adapter = unitsAdapter

        view?.findViewById<RecyclerView>(R.id.docList)?.layoutManager = LinearLayoutManager(mActivity)
        view?.findViewById<RecyclerView>(R.id.docList)?.adapter = doctorAdapter

        view?.findViewById<TextView>(R.id.listMore)?.text = "查看更多"
        view?.findViewById<TextView>(R.id.listTitle)?.text = "推荐医生"


        // Hidden here; showLoadFailed overwrites this text and makes the view visible.
        view?.findViewById<TextView>(R.id.servicePhone)?.text =  resources.getString(R.string.service_hotline) +"000-00000000"
        view?.findViewById<TextView>(R.id.servicePhone)?.visibility = View.GONE
        //其他的设置项
       view?.findViewById<RelativeLayout>(R.id.card2_items_a1)?.setOnClickListener(this)
       // All eight card2 items share onClick, which tells them apart by comparing views.
       view?.findViewById<RelativeLayout>(R.id.card2_items_a2)?.setOnClickListener(this)
       view?.findViewById<RelativeLayout>(R.id.card2_items_b1)?.setOnClickListener(this)
       view?.findViewById<RelativeLayout>(R.id.card2_items_b2)?.setOnClickListener(this)
       view?.findViewById<RelativeLayout>(R.id.card2_items_c1)?.setOnClickListener(this)
       view?.findViewById<RelativeLayout>(R.id.card2_items_c2)?.setOnClickListener(this)
       view?.findViewById<RelativeLayout>(R.id.card2_items_d1)?.setOnClickListener(this)
       view?.findViewById<RelativeLayout>(R.id.card2_items_d2)?.setOnClickListener(this)
        view?.findViewById<TextView>(R.id.servicePhone)?.setOnClickListener(this)
        view?.findViewById<TextView>(R.id.showSimpleView)?.setOnClickListener(this)

        view?.findViewById<ConstraintLayout>(R.id.emptyLayout)?.setOnClickListener(this)
        view?.findViewById<TextView>(R.id.listMore)?.setOnClickListener(this)

    }

    /**
     * Each branch looks its view up again by id and compares it with the clicked view; the first
     * match runs.
     */
    override fun onClick(v: View?) {
        when(v){
            view?.findViewById<RelativeLayout>(R.id.card2_items_a1) -> {
                mActivity.startActivity<MyPatientsActivity>()
            }
            view?.findViewById<RelativeLayout>(R.id.card2_items_a2) -> {
            }
            view?.findViewById<RelativeLayout>(R.id.card2_items_b1) -> {
            }
            view?.findViewById<RelativeLayout>(R.id.card2_items_b2) -> {
            }
            view?.findViewById<RelativeLayout>(R.id.card2_items_c1) -> {
            }
            view?.findViewById<RelativeLayout>(R.id.card2_items_c2) -> {
            }
            view?.findViewById<RelativeLayout>(R.id.card2_items_d1) -> {
            }
            view?.findViewById<RelativeLayout>(R.id.card2_items_d2) -> {
            }
            view?.findViewById<TextView>(R.id.servicePhone) -> {
                // 拨打电话
                if (!TextUtils.isEmpty(servicePhoneNumber)) {
                    // ACTION_DIAL opens the dialer with the number filled in but doesn't place the
                    // call.
                    val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:${servicePhoneNumber}"))
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    startActivity(intent)
                }
            }
            view?.findViewById<androidx.constraintlayout.widget.ConstraintLayout>(R.id.emptyLayout) -> {
            }
            // Opens the unfiltered doctor search, either as a host page with an empty bundle or as
            // SimpleActivity with style "InquiryDocList".
            view?.findViewById<TextView>(R.id.listMore) -> {
                if (listener != null) {
                    val bundle = Bundle()
                    listener?.startNewPage(DoctorSearchFragment.newInstance(bundle),bundle)
                } else {
                    mActivity.startActivity<SimpleActivity>("style" to "InquiryDocList")

                }
            }
            // Collapses the grid back to the first 7 units plus "全部" and hides this control until
            // "全部" is tapped again.
            view?.findViewById<TextView>(R.id.showSimpleView) -> {
                // 只显示前7个+全部
                refreshUnits()
                view?.findViewById<TextView>(R.id.showSimpleView)?.visibility = View.GONE
            }
        }
    }



    /**
     * 更新视图
     * @param doctors 医生列表
     */
    fun setDoctors(doctors: List<docInfoBean>?) {
        // A null list is passed through to the adapter unchanged.
        doctorAdapter?.setmData(doctors)
    }
    override fun onTranslucentChanged(alpha: Int) {
        //背景逐渐变成半透明,alpha变化
        requireView().findViewById<TranslucentTitleHome1>(R.id.actionbar).updateBackgroundByScroll(alpha)

        // The mode switches only when alpha crosses 60, not on every scroll step. For example,
        // lastAlpha 80 followed by alpha 50 takes the first branch once, and a later alpha of 40
        // (with lastAlpha now 50) takes neither.
        if (alpha <= 60 && lastAlpha > 60) {
            StatusBarUtils.setStatusBarLightMode(mActivity, false, true)
        } else if (alpha > 60 && lastAlpha <= 60) {
            StatusBarUtils.setStatusBarLightMode(mActivity, false, false)
        }
        lastAlpha = alpha
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        // Below API 23 this overload assigns the listener; both overloads cast the host to the
        // same type.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            listener = activity as FragmentChangeLisener?
        }
    }
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws ClassCastException if the host context doesn't implement
        // FragmentChangeLisener.
        listener = context as FragmentChangeLisener?
    }

    override fun getLayoutId(): Int {
        return R.layout.inquiry_home_fragment
    }
    /**
     * Rebuilds the grid from units. With more than 7 units, the first 7 are copied and a synthetic
     * "全部" entry is added, so 10 units give 8 cells. With 7 or fewer, every unit is shown, and a
     * null units list gives an empty grid.
     */
    fun refreshUnits() {
        shownUnits.clear()
        val all = units
        if (all != null && all.size > 7) {
            shownUnits = all.subList(0, 7).toMutableList()
            shownUnits.add(CommonUnitsBean("全部"))
        } else {
            shownUnits = (all ?: arrayListOf()).toMutableList()
        }
        view?.findViewById<RecyclerView>(R.id.allUnitsList)?.visibility = View.VISIBLE
        unitsAdapter?.setmData(shownUnits)
    }

    override fun initViews(view: View?) {
    }

    companion object Factory {
        fun newInstance(bundle: Bundle?): InquiryHomeFragment {
            // The bundle is attached as the fragment's arguments; a null bundle leaves them null.
            return InquiryHomeFragment().apply {
                arguments = bundle
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
