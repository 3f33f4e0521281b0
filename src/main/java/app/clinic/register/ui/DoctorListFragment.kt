/*
 * Shows the doctors with bookable slots for one date, split into morning, afternoon, evening and
 * all-day sections. initWeight reads the filter from the arguments and builds one adapter per
 * section. It then creates DoctorPresenter2, which hands itself back through setPresenter; that
 * call starts the first onRefresh. onRefresh sends the filter map to the presenter, and the
 * presenter answers through showDoctorList or showToast. showDoctorList2 sorts the doctors into
 * sections and inflates a block for each section that has rows. updateFilter changes the position
 * and has-slots filter and reloads only when either of them changes.
 */
package app.clinic.register.ui

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.presenter.DoctorListView
import app.presenter.DoctorPresenter2
import app.presenter.DoctorPresenterApi
import app.ui.adapter.DocInfoSourceAdapter
import app.util.CommonUtils
import app.util.LogUtil
import app.widget.decoration.DividerItemDecoration as ListDividerDecoration
import com.aspsine.swipetoloadlayout.OnRefreshListener
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.activitys.home.SimpleActivity
import com.dalveren.hxhapp.base.BaseFragment
import com.dalveren.hxhapp.bean.CategroyTreeBean
import com.dalveren.hxhapp.bean.docInfoBean
import com.dalveren.hxhapp.interf.OnItemClicks
import kotlinx.android.synthetic.main.fragment_category_detail2.*
import org.jetbrains.anko.startActivity

class DoctorListFragment : BaseFragment(), OnRefreshListener, DoctorListView {
    /**
     * Assigned only in setPresenter, so until then onRefresh builds its map but sends no request.
     */
    private var presenter: DoctorPresenter2? = null

    /**
     * Given to the adapters when they are built; the rows shown come later from setmData in the
     * show*List methods.
     */
    private var morningSource: MutableList<docInfoBean> = mutableListOf()
    private var afternoonSource: MutableList<docInfoBean> = mutableListOf()
    private var eveningSource: MutableList<docInfoBean> = mutableListOf()

    /**
     * One adapter per section, each built with the section code it also passes to openDocDetail:
     * "1", "2", "3" or "4".
     */
    private lateinit var morningAdapter: DocInfoSourceAdapter
    private lateinit var afternoonAdapter: DocInfoSourceAdapter
    private lateinit var eveningAdapter: DocInfoSourceAdapter
    private lateinit var allDayAdapter: DocInfoSourceAdapter

    /**
     * Filter values sent with every request; uniteId can later be replaced by updateFilter.
     */
    private var hospitalId: String? = ""
    private var uniteId: String? = ""
    private var uniteName: String? = ""
    private var dateTime: String? = ""

    companion object {
        /**
         * The bundle becomes the arguments; with a null bundle initWeight shows the empty hint and
         * never creates a presenter.
         */
        fun newInstance(bundle: Bundle?): DoctorListFragment {
            val fragment = DoctorListFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_category_detail2

    override fun initViews(rootView: View?) {
    }

    /**
     * String form of the has-slots flag, "1" or "0", sent as the isHave request value and read
     * again by showDoctorList2.
     */
    private var isHave = "0"

    //筛选是否有号和选择部位
    fun updateFilter(posId: String?, isHave: Boolean) {
        // Reloads only on a real change: calling updateFilter("a", true) twice sends one request,
        // not two.
        if ((posId != uniteId) || isHave != isSourceExit) {
            this.uniteId = posId
            this.isSourceExit = isHave
            this.isHave = if (isHave) {
                "1"
            } else {
                "0"
            }
            onRefresh()
        }
    }


    /**
     * Boolean flag that updateFilter compares against; initWeight first sets it from the
     * "flagIsSourceExit" argument.
     */
    private var isSourceExit = false

    override fun initWeight(rootView: View) {

        //上午号源适配器
        morningSource = mutableListOf()
        // A tap on a row in any section opens the doctor detail with that section's code.
        morningAdapter =
            DocInfoSourceAdapter(mActivity, true, "1", morningSource, object : OnItemClicks<docInfoBean> {
                override fun invoke(item: docInfoBean, i: Int) {
                    openDocDetail(item, "1")
                }
            })
        //下午号源适配器
        afternoonSource = mutableListOf()
        afternoonAdapter =
            DocInfoSourceAdapter(mActivity, true, "2", afternoonSource, object : OnItemClicks<docInfoBean> {
                override fun invoke(item: docInfoBean, i: Int) {
                    openDocDetail(item, "2")
                }
            })

        //晚间号源适配器
        eveningSource = mutableListOf()
        eveningAdapter =
            DocInfoSourceAdapter(mActivity, true, "3", eveningSource, object : OnItemClicks<docInfoBean> {
                override fun invoke(item: docInfoBean, i: Int) {
                    openDocDetail(item, "3")
                }
            })
        //全天号源适配器
        allDayAdapter =
            DocInfoSourceAdapter(mActivity, true, "4", eveningSource, object : OnItemClicks<docInfoBean> {
                override fun invoke(item: docInfoBean, i: Int) {
                    openDocDetail(item, "4")
                }
            })

        //初始化presenter所有以下内容 初始化刷新
        if (arguments != null) {
            // A missing hospitalId falls back to a fixed default id, and a missing dateTime falls
            // back to today's date as yyyy-MM-dd.
            emptyLayout.visibility = View.GONE
            hospitalId = arguments?.getString("hospitalId", "74499fb094a341ca92e6afb8777fa65d")
            uniteId = arguments?.getString("unitsId")
            uniteName = arguments?.getString("uniteName")
            this.isSourceExit = arguments?.getBoolean("flagIsSourceExit", false) ?: false
            dateTime = arguments?.getString("dateTime", CommonUtils.getCurrentTime("yyyy-MM-dd"))
            setupRefresh()
            // The instance is not stored here; the presenter field is filled only when
            // setPresenter receives it.
            DoctorPresenter2(mActivity, this)
        } else {
            // Without arguments there is no presenter and no request, only the no-result hint.
            emptyLayout.visibility = View.VISIBLE
            empty_tv.text = resources.getString(R.string.no_res_hint)
        }

    }

    /**
     * 配置刷新控件
     */
    fun setupRefresh() {
        // Only pull-to-refresh is enabled, so each refresh reloads the whole list for the date
        // instead of paging.
        mRefresh?.setLoadMoreEnabled(false)
        mRefresh?.setOnRefreshListener(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    //销毁时做释放
    override fun onDestroy() {
        super.onDestroy()
        // The presenter is stopped when the fragment is destroyed, not when only its view is
        // destroyed.
        presenter?.stop()
    }

    //获取数据
    override fun onRefresh() {
        // The start and end dates are the same, so the query covers one day. Optional keys are
        // added only when non-empty, so a null uniteId sends no offlinePositionIds.
        val map = mutableMapOf<String, String>(
            "appointmentEnabled" to "1",
            "isHave" to isHave,  //是否选择（有号过滤）
            "appointmentStartDate" to dateTime!!,
            "appointmentEndDate" to dateTime!!,
            "sort" to "sort"
        )
        if (!TextUtils.isEmpty(CommonUtils.getLoginToken())) {
            map["token"] = CommonUtils.getLoginToken()
        }
        if (!TextUtils.isEmpty(hospitalId)) {
            map["hospitalId"] = hospitalId!!
        }
        if (!TextUtils.isEmpty(uniteId)) {
            map["offlinePositionIds"] = uniteId!!
        }

        // Logs a copy of the map without the token key, so the login token is not written to the
        // log.
        LogUtil.logObject(TAG, map - "token")
        presenter?.loadDoctors(map)
    }

    //设置presenter
    override fun setPresenter(presenter: DoctorPresenterApi?) {
        if (presenter != null) {
            // The cast takes only DoctorPresenter2; any other DoctorPresenterApi throws
            // ClassCastException here.
            this.presenter = presenter as DoctorPresenter2
            // The first data load starts here, once a presenter exists.
            onRefresh()
        }
    }

    override fun showErrorMessage(errorMsg: String) {

    }

    //list回调显示视图
    override fun showDoctorList(docList: List<docInfoBean>?) {
        // A null or empty list shows the empty message and clears the previous sections.
        if (!docList.isNullOrEmpty()) {
            emptyLayout?.visibility = View.GONE
            showDoctorList2(docList)
        } else {
            listContent?.removeAllViews()
            emptyLayout?.visibility = View.VISIBLE
            empty_tv?.text = "今天没有符合选项的医生"
        }
        // Both branches end the refresh spinner.
        mRefresh?.setRefreshing(false)
    }

    override fun showCategoryTree(napTreeList: List<CategroyTreeBean>?) {
    }

    override fun showToast(text: String) {
        // Errors reuse the empty view: the old sections are cleared and the text is shown instead.
        listContent?.removeAllViews()
        emptyLayout?.visibility = View.VISIBLE
        empty_tv?.text = text
        mRefresh?.isRefreshing = false
    }

    /**
     * 展示医生列表
     */
    fun showDoctorList2(docList: List<docInfoBean>) {
        LogUtil.debug(TAG, "initDocList ${docList.size}")
        // Removes the blocks from the previous refresh, so sections do not stack up on repeated
        // loads.
        listContent?.removeAllViews()
        val morningList: ArrayList<docInfoBean> = ArrayList()
        val afterNoonList: ArrayList<docInfoBean> = ArrayList()
        val eveningList: ArrayList<docInfoBean> = ArrayList()
        val dayList: ArrayList<docInfoBean> = ArrayList()
        // Each numSource entry goes to one section at most, the first of morning, afternoon,
        // evening or all-day whose count is non-empty and not "null". The doctor is added once per
        // such entry. A doctor with a morning entry "2" and a separate afternoon entry "1" appears
        // in both sections.
        docList.forEach { doc ->
            if (!doc.numSource.isNullOrEmpty()) {
                doc.numSource!!.forEach {
                    // Copies the doctor's hospital name onto each slot entry.
                    it.hospitalname = doc.hospitalName
                    if (!TextUtils.isEmpty(it.morningleavenum) && !TextUtils.equals(
                            "null",
                            it.morningleavenum
                        )
                    ) {
                        // With the has-slots filter on, a morning count of "0" drops the entry,
                        // and the entry is not tried against the later periods.
                        if (isHave == "1" && TextUtils.equals("0", it.morningleavenum)) {
                            //有号情况且没号的情况
                        } else {
                            morningList.add(doc)
                        }
                    } else if (!TextUtils.isEmpty(it.afternoonleavenum) && !TextUtils.equals(
                            "null",
                            it.afternoonleavenum
                        )
                    ) {
                        if (isHave == "1" && TextUtils.equals("0", it.afternoonleavenum)) {
                            //有号情况且没号的情况
                        } else {
                            afterNoonList.add(doc)
                        }
                    } else if (!TextUtils.isEmpty(it.eveningleavenum) && !TextUtils.equals(
                            "null",
                            it.eveningleavenum
                        )
                    ) {
                        if (isHave == "1" && TextUtils.equals("0", it.eveningleavenum)) {
                            //有号情况且没号的情况
                        } else {
                            eveningList.add(doc)
                        }
                    } else if (!TextUtils.isEmpty(it.dayleavenum) && !TextUtils.equals("null", it.dayleavenum)) {
                        if (isHave == "1" && TextUtils.equals("0", it.dayleavenum)) {
                            //有号情况且没号的情况
                        } else {
                            dayList.add(doc)
                        }
                    }
                }
            }
        }

        LogUtil.debug(
            TAG,
            "morningList ${morningList.size} afterNoonList ${afterNoonList.size} eveningList ${eveningList.size}"
        )
        // Only non-empty sections are inflated, in the fixed order morning, afternoon, evening,
        // all-day.
        if (morningList.isNotEmpty()) {
            showMorningList(morningList)
        }
        if (afterNoonList.isNotEmpty()) {
            showAfternoonList(afterNoonList)
        }
        if (eveningList.isNotEmpty()) {
            showEveningList(eveningList)
        }
        if (dayList.isNotEmpty()) {
            showAllDayList(dayList)
        }
    }

    //显示上午列表
    fun showMorningList(morningList: List<docInfoBean>) {
        // Inflated with no parent; it is attached by the addView call at the end.
        val inflate: View = LayoutInflater.from(mActivity).inflate(R.layout.layout_docinfo_sub_list, null, false)
        val morning_tv = inflate.findViewById<TextView>(R.id.morning_tv);
        val docRec2 = inflate.findViewById<RecyclerView>(R.id.docRec2);
        morning_tv.text = "上午"
        val itemDecoration = ListDividerDecoration(
            ContextCompat.getColor(mActivity, R.color.color_f2f2f2),
            2,
            40, 40
        )
        // First and last dividers are off, so lines appear only between rows.
        itemDecoration.setShowFirstDivider(false)
        itemDecoration.setShowLastDivider(false)
        docRec2.addItemDecoration(itemDecoration)
        val manager = LinearLayoutManager(mActivity)
        docRec2.layoutManager = manager
        docRec2.adapter = morningAdapter
        // The adapter instance is reused across refreshes; each call replaces its data with a copy
        // of the new list.
        morningAdapter.setmData(morningList.toMutableList())
        listContent?.addView(inflate)
    }

    //显示下午列表
    fun showAfternoonList(morningList: List<docInfoBean>) {
        // Same steps as the morning section, using afternoonAdapter.
        val inflate: View = LayoutInflater.from(mActivity).inflate(R.layout.layout_docinfo_sub_list, null, false)
        val morning_tv = inflate.findViewById<TextView>(R.id.morning_tv);
        val docRec2 = inflate.findViewById<RecyclerView>(R.id.docRec2);
        morning_tv.text = "下午"
        val itemDecoration = ListDividerDecoration(
            ContextCompat.getColor(mActivity, R.color.color_f2f2f2),
            2,
            40, 40
        )
        itemDecoration.setShowFirstDivider(false)
        itemDecoration.setShowLastDivider(false)
        docRec2.addItemDecoration(itemDecoration)
        val manager = LinearLayoutManager(mActivity)
        docRec2.layoutManager = manager
        docRec2.adapter = afternoonAdapter
        afternoonAdapter.setmData(morningList.toMutableList())
        listContent?.addView(inflate)
    }

    //显示晚间列表
    fun showEveningList(morningList: List<docInfoBean>) {
        // Same steps as the morning section, using eveningAdapter.
        val inflate: View = LayoutInflater.from(mActivity).inflate(R.layout.layout_docinfo_sub_list, null, false)
        val morning_tv = inflate.findViewById<TextView>(R.id.morning_tv);
        val docRec2 = inflate.findViewById<RecyclerView>(R.id.docRec2);
        morning_tv.text = "夜诊"
        val itemDecoration = ListDividerDecoration(
            ContextCompat.getColor(mActivity, R.color.color_f2f2f2),
            2,
            40, 40
        )
        itemDecoration.setShowFirstDivider(false)
        itemDecoration.setShowLastDivider(false)
        docRec2.addItemDecoration(itemDecoration)
        val manager = LinearLayoutManager(mActivity)
        docRec2.layoutManager = manager
        docRec2.adapter = eveningAdapter
        eveningAdapter.setmData(morningList.toMutableList())
        listContent?.addView(inflate)
    }
    //显示全天列表
    fun showAllDayList(morningList: List<docInfoBean>) {
        // Same steps as the morning section, using allDayAdapter.
        val inflate: View = LayoutInflater.from(mActivity).inflate(R.layout.layout_docinfo_sub_list, null, false)
        val morning_tv = inflate.findViewById<TextView>(R.id.morning_tv);
        val docRec2 = inflate.findViewById<RecyclerView>(R.id.docRec2);
        morning_tv.text = "全天"
        val itemDecoration = ListDividerDecoration(
            ContextCompat.getColor(mActivity, R.color.color_f2f2f2),
            2,
            40, 40
        )
        itemDecoration.setShowFirstDivider(false)
        itemDecoration.setShowLastDivider(false)
        docRec2.addItemDecoration(itemDecoration)
        val manager = LinearLayoutManager(mActivity)
        docRec2.layoutManager = manager
        docRec2.adapter = allDayAdapter
        allDayAdapter.setmData(morningList.toMutableList())
        listContent?.addView(inflate)
    }

    fun openDocDetail(item: docInfoBean, rangeType: String) {
        // Starts SimpleActivity in "docDetail" style, with the date, the section code as
        // sourceTime and the current position filter.
        mActivity.startActivity<SimpleActivity>(
            "style" to "docDetail",
            "docId" to item.doctorId,
            "dateTime" to dateTime!!,
            "sourceTime" to rangeType,
            "uniteName" to uniteName!!,
            "uniteId" to uniteId!!
        )
    }
}
