/*
 * Shows one doctor's profile and a date-grouped table of appointment slots, lets the user pick a
 * slot, and moves on to creating a registration order. initWeight reads the arguments and leaves
 * the page if there is no doctor id. Otherwise it builds the views and constructs
 * DoctorInfoPresenter, which calls back into setPresenter to start loading. Loaded data comes back
 * through the DoctorView callbacks: showDocDetail binds the profile and then requests the
 * schedule, and showDocSources groups the slots by date and feeds both adapters. A cell tap
 * (invoke) or the initial preselection sets selectedSource. The commit button may then show a
 * weekend dialog and a department notice dialog before goToRegisterOrder navigates, using the
 * notice data that the config callbacks stored in noticeList and noticeBean.
 */
package app.clinic.register.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import app.ui.adapter.DocTimetableAdapter
import app.presenter.DoctorInfoPresenter
import app.presenter.DoctorView
import app.presenter.TreePresenter
import app.util.AppHelper
import app.util.CommonUtils
import app.util.DialogHelper
import app.util.BarcodeUtils
import app.util.PrefsStore
import app.util.StatusBarUtils
import app.util.ToastUtil
import app.ui.adapter.header.HeaderFooterAdapter

import com.luck.picture.lib.utils.DensityUtil

import com.google.gson.reflect.TypeToken
import com.dalveren.hxhapp.MyApplication
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.activitys.home.SimpleActivity
import com.dalveren.hxhapp.base.BaseFragment
import com.dalveren.hxhapp.bean.DocDetailBean
import com.dalveren.hxhapp.bean.DocSourceBean
import com.dalveren.hxhapp.bean.RegisterSystemConfigBean
import com.dalveren.hxhapp.interf.CommonDialogListener
import com.dalveren.hxhapp.interf.FragmentChangeLisener
import com.dalveren.hxhapp.interf.OnItemClicks
import com.dalveren.hxhapp.widget.free_recyclerview.view.FreeRecyclerView

import org.jetbrains.anko.internals.AnkoInternals

/**
 * DoctorView lets the presenter push results back through the show* callbacks. OnItemClicks routes
 * timetable cell taps to invoke. View.OnClickListener serves every view registered in initWeight,
 * dispatched by identity in onClick.
 */
class DoctorScheduleFragment : BaseFragment(), DoctorView, OnItemClicks<DocSourceBean>, View.OnClickListener {

    companion object {
        /**
         * initWeight reads the keys "docId", "uniteName", "uniteId", "dateTime" and "sourceTime"
         * from this bundle. With a null bundle, doctorId keeps its empty default and the page
         * closes itself at once.
         */
        fun newInstance(bundle: Bundle?): DoctorScheduleFragment {
            val fragment = DoctorScheduleFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * The empty default makes initWeight leave the page. The !! uses in setPresenter and
     * showDocDetail are reached only after initWeight has found a non-empty id, because the
     * presenter is created after that check.
     */
    private var doctorId: String? = ""
    private var departmentName: String? = ""
    private var departmentId: String? = ""
    /**
     * dateTime is the date whose slots bindTimeTable may preselect, matched by exact string
     * equality against each bean's sourcedate. It is also handed to the timetable adapter.
     */
    private var dateTime: String? = null
    /**
     * sourceTime picks the slot count bindTimeTable checks: "1" morning, "2" afternoon, "3"
     * evening, "4" any of the three. Any other value preselects nothing.
     */
    private var sourceTime: String? = null
    private var presenter: DoctorInfoPresenter? = null

    /**
     * These are assigned in initWeight only after the doctor-id check, so bindDoctorDetail,
     * showProgress and showEmpty depend on that path having completed.
     */
    private lateinit var addAttentionDrawable: Drawable
    private lateinit var removeAttentionDrawable: Drawable
    /**
     * When this is non-null, back navigation and order creation go through the host. Otherwise the
     * activity is finished, or SimpleActivity is started directly.
     */
    private var pageChangeListener: FragmentChangeLisener? = null
    private var doctorDetail: DocDetailBean? = null
    private var timeTableAdapter: DocTimetableAdapter? = null

    override fun getLayoutId(): Int = R.layout.fragment_doctor_detail

    /**
     * Below Android M the listener is taken from this Activity overload. From M on, the Context
     * overload below assigns it.
     */
    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            pageChangeListener = activity as FragmentChangeLisener
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        pageChangeListener = context as FragmentChangeLisener
    }

    override fun initViews(rootView: View?) {
    }

    override fun initWeight(view: View) {

        // Each value is read separately, so a missing key leaves that field null rather than at
        // its empty default.
        if (arguments != null) {
            doctorId = arguments?.getString("docId")
            departmentName = arguments?.getString("uniteName")
            departmentId = arguments?.getString("uniteId")
            dateTime = arguments?.getString("dateTime")
            sourceTime = arguments?.getString("sourceTime")
        }
        StatusBarUtils.setTransparentStatusBar(mActivity)
        // The status bar is made transparent first, and the page then reserves its height so the
        // header content does not draw under it.
        setStatusBarHeight(StatusBarUtils.getStatusBarHeight(mActivity))

        // Returning here skips drawable loading, listener setup and presenter creation, so nothing
        // is ever requested for a page with no doctor id.
        if (doctorId.isNullOrEmpty()) {
            if (pageChangeListener != null) {
                pageChangeListener?.backLastPage()
            } else {
                mActivity.finishAfterTransition()
            }
            return
        }

        addAttentionDrawable = ContextCompat.getDrawable(mActivity, R.mipmap.attention)!!
        removeAttentionDrawable = ContextCompat.getDrawable(mActivity, R.mipmap.strike_end)!!
        // setCompoundDrawables draws a drawable only within its own bounds (unlike the
        // WithIntrinsicBounds variant), so both icons get a fixed 28x28 pixel box here.
        addAttentionDrawable.setBounds(0, 0, 28, 28)
        removeAttentionDrawable.setBounds(0, 0, 28, 28)

        view.findViewById<TextView>(R.id.docTitle)?.text = "全部排班"
        view.findViewById<ImageView>(R.id.docInfMore)?.setOnClickListener(this)
        view.findViewById<ImageView>(R.id.docInfLease)?.setOnClickListener(this)
        view.findViewById<TextView>(R.id.item_intro)?.setOnClickListener(this)

        view.findViewById<ImageView>(R.id.back_img)?.apply {
            visibility = View.VISIBLE
            setOnClickListener(this@DoctorScheduleFragment)
        }
        view.findViewById<TextView>(R.id.btnCommit)?.apply {
            // The commit button starts disabled. Only preselection in bindTimeTable or a tap in
            // invoke enables it.
            isEnabled = false
            setOnClickListener(this@DoctorScheduleFragment)
        }
        view.findViewById<ImageView>(R.id.scrollImg)?.setOnClickListener(this)
        view.findViewById<TextView>(R.id.attentionBtn)?.setOnClickListener(this)
        // 构造时由Presenter回调setPresenter
        DoctorInfoPresenter(mActivity, this)

        //HRecyclerView
        val linearLayoutManager = LinearLayoutManager(mActivity)
        // FreeRecyclerView lays its rows out vertically, one row per date.
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL)
        val mHRecyclerView: FreeRecyclerView = view.findViewById(R.id.mHRecyclerView)
        mHRecyclerView.layoutManager = linearLayoutManager

        // The adapter starts with an empty list. Rows arrive later through setDataList in
        // bindTimeTable.
        timeTableAdapter = DocTimetableAdapter(mActivity, mHRecyclerView, ArrayList(), dateTime, this)

        // The wrapper puts the column-title header above the timetable rows, and it is the adapter
        // actually set on the view. Every data change therefore has to reach both timeTableAdapter
        // and sectionAdapter, as bindTimeTable and invoke do.
        this.sectionAdapter = HeaderFooterAdapter(view.findViewById<FreeRecyclerView>(R.id.mHRecyclerView), timeTableAdapter)
        val headerView = createHeaderView()
        this.sectionAdapter?.addHeaderView(headerView)

        view.findViewById<FreeRecyclerView>(R.id.mHRecyclerView).setAdapter(this.sectionAdapter)
    }

    /**
     * The schedule is requested only after the detail has arrived, so doctorDetail is normally set
     * before any slot can be ordered.
     */
    override fun showDocDetail(detail: DocDetailBean) {
        doctorDetail = detail
        bindDoctorDetail(detail)
        presenter?.loadSchedule(doctorId!!, null)
    }

    override fun showHint(msg: String) {
        // This writes into item_name, the same view bindDoctorDetail fills with the doctor's name
        // line, so a hint and a name replace each other.
        requireView().findViewById<TextView>(R.id.item_name).text = msg
    }

    @SuppressLint("SetTextI18n")
    private fun bindDoctorDetail(detail: DocDetailBean) {
        if (!TextUtils.isEmpty(detail.hospitalName)) {
            requireView().findViewById<TextView>(R.id.item_typename).apply {
                visibility = View.VISIBLE
                text = detail.hospitalName
            }
        } else {
            requireView().findViewById<TextView>(R.id.item_typename).visibility = View.GONE
        }
        // The parts are joined with two spaces each, and an office or unit that is blank, "无" or
        // the literal "null" becomes "". Example: name "A", office "null", unit "B" gives "A
        // B", with four spaces.
        requireView().findViewById<TextView>(R.id.item_name)?.text = detail.doctorName + "  " +
                (if (TextUtils.isEmpty(detail.office) || TextUtils.equals(detail.office, "无") || TextUtils.equals(detail.office, "null")) "" else detail.office) + "  "+
                (if (TextUtils.isEmpty(detail.unitsName) || TextUtils.equals(detail.unitsName, "无") || TextUtils.equals(detail.unitsName, "null")) "" else detail.unitsName)

        requireView().findViewById<TextView>(R.id.attentionBtn)?.apply {
            // The follow button uses the same text, icon and background as showProgress (followed)
            // and showEmpty (not followed).
            if (detail.isAttention) {
                text = "已关注"
                setCompoundDrawables(removeAttentionDrawable, null, null, null)
                setBackgroundResource(R.drawable.btn_normal_border_1)
            } else {
                text = "关注"
                setCompoundDrawables(addAttentionDrawable, null, null, null)
                setBackgroundResource(R.drawable.btn_normal)
            }
        }

        // With no score the bar shows 5; a score like "4.5" shows its whole stars.
        var num = 5
        val score = detail.score
        if (!TextUtils.isEmpty(score) && !score.equals("null")) {
            num = score.toDouble().toInt()
        }
        // The bar height is taken from the average_stars bitmap so the RatingBar is exactly one
        // star tall. If decoding throws, including on a null bitmap's height, it stays at 20
        // pixels.
        var barHeight = 20
        try {
            val bitmap = BitmapFactory.decodeResource(mActivity.resources, R.mipmap.average_stars)
            barHeight = bitmap.height
        } catch (e: Exception) {
            e.printStackTrace()
        }

        val imageScoreStart = requireView().findViewById<RatingBar>(R.id.startBar)
        val params: ViewGroup.LayoutParams? = imageScoreStart?.layoutParams
        params?.width = ViewGroup.LayoutParams.WRAP_CONTENT
        params?.height = barHeight
        imageScoreStart?.layoutParams = params
        imageScoreStart?.visibility = View.VISIBLE
        imageScoreStart?.rating = num.toFloat()
        // As an indicator the bar only displays the score and cannot be changed by touch.
        imageScoreStart?.setIsIndicator(true)

        if (!TextUtils.isEmpty(detail.good)) {
            requireView().findViewById<TextView>(R.id.item_sub)?.apply {
                visibility = View.VISIBLE
                text = "擅长：" + detail.good
            }
        } else {
            requireView().findViewById<TextView>(R.id.item_sub)?.visibility = View.GONE
        }

        if (!TextUtils.isEmpty(detail.description)) {
            requireView().findViewById<TextView>(R.id.item_intro)?.apply {
                visibility = View.VISIBLE
                text = AppHelper.ellipsizeText(
                    requireView().findViewById(R.id.item_intro),
                    "介绍：${detail.description}",
                    1
                )
            }

            // The text is ellipsized to one line a second time only to compare lengths. An equal
            // length means nothing was cut, so the expand arrow is hidden. A shorter result means
            // text was cut, so the arrow is shown.
            if (AppHelper.ellipsizeText(
                    requireView().findViewById(R.id.item_intro),
                    "介绍：${detail.description}",
                    1
                ).length
                == "介绍：${detail.description}".length) {
                requireView().findViewById<ImageView>(R.id.docInfMore)?.visibility = View.GONE
            } else {
                requireView().findViewById<ImageView>(R.id.docInfMore)?.visibility =
                    View.VISIBLE
            }
        } else {
            requireView().findViewById<TextView>(R.id.item_intro)?.visibility = View.GONE
        }

        // A blank avatar URL or the literal "null" gets the placeholder icon. Otherwise the
        // background is cleared and the full URL is loaded, with the same icon as placeholder.
        detail.avatarUrl.takeIf { !TextUtils.isEmpty(it) && !TextUtils.equals("null", it) }
            ?.also {
                requireView().findViewById<ImageView>(R.id.docPic)?.background = null
                BarcodeUtils.loadUrlImage(
                    mActivity, BarcodeUtils.fullUrl(detail.avatarUrl),
                    R.mipmap.ico_person,
                    requireView().findViewById<ImageView>(R.id.docPic)
                )
            } ?: requireView().findViewById<ImageView>(R.id.docPic)?.setImageResource(R.mipmap.ico_person)
    }

    /**
     * This field is declared here but assigned in initWeight. Its type parameter matches the
     * list-of-lists rows built in bindTimeTable.
     */
    private var sectionAdapter: HeaderFooterAdapter<List<List<DocSourceBean>>>? = null
    override fun showDocSources(detail: List<DocSourceBean>) {
        // The sort result is not used, so the ordering has to happen in the passed list itself.
        // Because grouping keeps dates in first-seen order, this order becomes the row order.
        CommonUtils.sortDocSourcesByDate(detail, true)
        bindTimeTable(detail)
    }

    /**
     * The current slot choice. It is written by preselection and by invoke, and read by the commit
     * button, checkNoticeThenOrder and goToRegisterOrder.
     */
    private var selectedSource: DocSourceBean? = null
    /**
     * Each bean goes through two independent steps: a possible preselection from dateTime,
     * departmentId and sourceTime, and grouping into its date row. Every bean is grouped whether
     * or not it was preselected.
     */
    fun bindTimeTable(detail: List<DocSourceBean>) {
        view?.findViewById<ConstraintLayout>(R.id.docTimeTable)?.visibility = View.VISIBLE
        val temp = LinkedHashMap<String, MutableList<DocSourceBean>>()
        detail.forEach { bean ->
            val dateList = ArrayList<String>()
            var isTrue = false
            // 筛选出符合条件的号源
            if (TextUtils.equals(bean.sourcedate, dateTime)) {
                isTrue = true
                if (!TextUtils.isEmpty(departmentId)) {
                    isTrue = TextUtils.equals(bean.departmentId, departmentId)
                }
            }
            if (isTrue) {
                // 处理上午、下午、夜间号源是否有剩余
                when (sourceTime) {
                    "1" -> if (!TextUtils.equals("0", bean.morningleavenum) && !TextUtils.isEmpty(bean.morningleavenum) && !TextUtils.equals("null", bean.morningleavenum)) {
                        bean.Checked = true
                        selectedSource = bean
                        view?.findViewById<TextView>(R.id.btnCommit)?.setEnabled(true)
                        updateCommitButton(true, bean.consultationfee)
                    }
                    "2" -> if (!TextUtils.equals("0", bean.afternoonleavenum) && !TextUtils.isEmpty(bean.afternoonleavenum) && !TextUtils.equals("null", bean.afternoonleavenum)) {
                        bean.Checked = true
                        selectedSource = bean
                        view?.findViewById<TextView>(R.id.btnCommit)?.setEnabled(true)
                        updateCommitButton(true, bean.consultationfee)
                    }
                    "3" -> if (!TextUtils.equals("0", bean.eveningleavenum) && !TextUtils.isEmpty(bean.eveningleavenum) && !TextUtils.equals("null", bean.eveningleavenum)) {
                        bean.Checked = true
                        selectedSource = bean
                        view?.findViewById<TextView>(R.id.btnCommit)?.setEnabled(true)
                        updateCommitButton(true, bean.consultationfee)
                    }
                    "4" -> if (!TextUtils.equals("0", bean.morningleavenum) && !TextUtils.isEmpty(bean.morningleavenum) && !TextUtils.equals("null", bean.morningleavenum) ||
                        !TextUtils.equals("0", bean.afternoonleavenum) && !TextUtils.isEmpty(bean.afternoonleavenum) && !TextUtils.equals("null", bean.afternoonleavenum) ||
                        !TextUtils.equals("0", bean.eveningleavenum) && !TextUtils.isEmpty(bean.eveningleavenum) && !TextUtils.equals("null", bean.eveningleavenum)) {
                        bean.Checked = true
                        selectedSource = bean
                        view?.findViewById<TextView>(R.id.btnCommit)?.setEnabled(true)
                        updateCommitButton(true, bean.consultationfee)
                    }
                    else -> {}
                }
            }
            // 按照条目中的日期进行分类存储起来
            if (temp.isEmpty()) {
                temp[bean.sourcedate] = appendToDateGroup(temp, bean)
            } else {
                // dateList is rebuilt from the map keys for every bean and used only as a
                // membership test on the date.
                temp.forEach { (key, _) -> dateList.add(key) }

                if (dateList.contains(bean.sourcedate)) {
                    temp[bean.sourcedate] = appendToDateGroup(temp, bean)
                } else {
                    temp[bean.sourcedate] = ArrayList<DocSourceBean>().apply {
                        add(bean)
                    }
                }
            }
        }
        // The grouped map is logged as JSON at error level. adapterList is logged the same way
        // below.
        Log.e(TAG, MyApplication.instance.gson.toJson(temp))
        // 将数据转换为2层List
        val adapterList = ArrayList<MutableList<DocSourceBean>>()
        temp.forEach { (_: String, value: MutableList<DocSourceBean>) ->
            adapterList.add(value)
        }
        Log.e(TAG, MyApplication.instance.gson.toJson(adapterList))
        // 更新数据，刷新ui
        timeTableAdapter?.setDataList(adapterList)
        // The wrapper is updated together with the inner adapter so the displayed rows match the
        // inner data.
        sectionAdapter?.setData(adapterList)
    }

    /**
     * This returns a new list: an empty map gives a fresh list holding only value, and otherwise
     * the existing group for value's date is copied and value appended. getValue throws when the
     * date is absent from a non-empty map, so callers use it only for an empty map or a date
     * already present.
     */
    private fun appendToDateGroup(temp: LinkedHashMap<String, MutableList<DocSourceBean>>, value: DocSourceBean): MutableList<DocSourceBean> {
        val destTimes: MutableList<DocSourceBean> = if (temp.isEmpty()) ArrayList() else temp.getValue(value.sourcedate).toMutableList()
        destTimes.add(value)
        return destTimes
    }

    /**
     * The existing comment says the presenter constructor calls this. It casts to
     * DoctorInfoPresenter and starts three requests: doctor detail, the config text
     * "appointmentCovidAlert" and the config value "appointmentAlert". The answers come back
     * through the DoctorView callbacks.
     */
    override fun setPresenter(presenter: TreePresenter?) {
        if (presenter != null) {
            this.presenter = presenter as DoctorInfoPresenter
            this.presenter?.loadDoctorDetail(doctorId!!)
            this.presenter?.loadConfigText("appointmentCovidAlert")
            this.presenter?.loadConfigValue("appointmentAlert")
        }
    }

    /**
     * Selection behaves like a radio group across the whole table. Within the row whose first bean
     * has the tapped item's date, only the bean with the same id stays checked, and every other
     * row is cleared. list[0] is safe because grouping never creates an empty row.
     */
    override fun invoke(item: DocSourceBean, position: Int) {
        Log.e(TAG, "点击了" + item.sourcedate + " 的position=" + position + " " + MyApplication.instance.gson.toJson(item))

        val dataList = timeTableAdapter?.getDataList()
        if (dataList != null) {
            dataList.forEach { list ->
                if (TextUtils.equals(list[0].sourcedate, item.sourcedate)) {
                    list.forEach { bean ->
                        if (TextUtils.equals(bean.id, item.id)) {
                            bean.Checked = true
                            selectedSource = item
                        } else {
                            bean.Checked = false
                        }
                    }
                } else {
                    list.forEach { bean ->
                        bean.Checked = false
                    }
                }
            }

            this.timeTableAdapter?.setDataList(dataList)
            this.sectionAdapter?.setData(dataList)
        }

        // The commit button is enabled only when the tapped slot has a fee, and then shows that
        // fee. Otherwise it is disabled and reset to the plain label.
        if (!item.consultationfee.isNullOrEmpty()) {
            requireView().findViewById<TextView>(R.id.btnCommit).isEnabled = true
            updateCommitButton(true, item.consultationfee)
        } else {
            requireView().findViewById<TextView>(R.id.btnCommit).isEnabled = false
            updateCommitButton(false, "")
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onClick(v: View?) {
        // Each branch compares v by identity with a view looked up again by id. The first matching
        // branch runs, and an unregistered view matches nothing.
        when (v) {
            view?.findViewById<TextView>(R.id.btnCommit) -> {
                val localSource = selectedSource
                if (localSource == null) {
                    ToastUtil.showCenterLong("请先选择号源")
                } else {
                    // Only slots with archive "1" whose yyyy-MM-dd date is a weekend get the extra
                    // dialog first. All others go straight to the notice check.
                    val isWeekend = (TextUtils.equals(localSource.archive, "1") &&
                            CommonUtils.isWeekend(localSource.sourcedate, "yyyy-MM-dd"))
                    if (isWeekend) {
                        val title = PrefsStore.getStringOrDefault("doctorArchiveTitle", "尊敬的病员朋友：")
                        val message = PrefsStore.getStringOrDefault("doctorArchiveContent", "1.本门诊为产科周末门诊，无法建档，如需建档请工作日挂产科建档号。<br>2.产科周末门诊可以开具相关检查医嘱、可提供检查报告结果咨询。")
                        // The stored content may use newlines, and the dialog renders HTML, so
                        // each newline becomes <br>.
                        val reformedMsg = message.replace("\n", "<br>")
                        DialogHelper.showGravityHtmlDialog(
                            mActivity,
                            Gravity.LEFT,
                            title,
                            reformedMsg,
                            resources.getString(R.string.cancel),
                            resources.getString(R.string.ok),
                            true,
                            object : CommonDialogListener {
                                override fun onCommonComplete(flag: Int) {
                                    // Only flag 2 continues to the notice check. Any other result
                                    // leaves the page as it is.
                                    if (flag == 2) {
                                        checkNoticeThenOrder()
                                    }
                                }
                            }
                        ).showFragment()
                    } else {
                        checkNoticeThenOrder()
                    }
                }
            }
            // A tap on the intro text or its expand arrow opens the same profile dialog. A label
            // is blank whenever its field is empty, so a missing section shows neither title nor
            // text.
            view?.findViewById<TextView>(R.id.item_intro), view?.findViewById<ImageView>(R.id.docInfMore) -> {
                val goodTitle = if (!TextUtils.isEmpty(doctorDetail?.good)) "擅长：" else ""
                val good = if (!TextUtils.isEmpty(doctorDetail?.good)) doctorDetail?.good else ""
                val descTitle = if (!TextUtils.isEmpty(doctorDetail?.description)) "介绍：" else ""
                val desc = if (!TextUtils.isEmpty(doctorDetail?.description)) doctorDetail?.description else ""
                DialogHelper.showImageDialog(mActivity, "医生简介", goodTitle, good, descTitle, desc, true,
                    object : CommonDialogListener {
                        override fun onCommonComplete(flag: Int) {}
                    }, 0.7f, 0.6f).showFragment()
            }
            view?.findViewById<ImageView>(R.id.docInfLease) -> {
                // This collapses the intro back to one ellipsized line and swaps the arrows. It
                // does nothing while docInfLease is hidden.
                val docInfLease = requireView().findViewById<ImageView>(R.id.docInfLease)
                if (docInfLease.visibility == View.VISIBLE) {
                    docInfLease.visibility = View.GONE
                    requireView().findViewById<ImageView>(R.id.docInfMore).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.item_intro).text =
                        AppHelper.ellipsizeText(
                            requireView().findViewById<TextView>(R.id.item_intro),
                            "介绍：" + doctorDetail?.description,
                            1
                        )
                }
            }
            view?.findViewById<ImageView>(R.id.back_img) -> {
                if (pageChangeListener != null) {
                    pageChangeListener?.backLastPage()
                } else {
                    mActivity.finishAfterTransition()
                }
            }
            view?.findViewById<ImageView>(R.id.scrollImg) -> {}
            view?.findViewById<TextView>(R.id.attentionBtn) -> {
                // The button itself does not change here. Its text and styling flip only when the
                // presenter later calls showProgress or showEmpty, which also update
                // doctorDetail.isAttention.
                if (doctorDetail?.isAttention == true) {
                    doctorId?.let { presenter?.cancelFollow(it) }
                } else {
                    doctorId?.let { presenter?.addFollow(it) }
                }
            }
        }
    }

    override fun onDestroy() {
        // The presenter is stopped before the base class tears down, so it is no longer running
        // when the fragment's views are gone.
        presenter?.stop()
        super.onDestroy()
    }

    private var noticeBean: RegisterSystemConfigBean? = null
    /**
     * msg is ignored. This restores the single notice from the "register_notice_bean" cache, if
     * present, and keeps any earlier value when nothing is cached.
     */
    override fun showInfo(msg: String) {
        val configCacheBean = PrefsStore.getObject(
                    "register_notice_bean",
                    RegisterSystemConfigBean::class.java
                )
        if (configCacheBean != null) {
            noticeBean = configCacheBean
        }
    }

    override fun showSuccess(jsonStr: String) {
        // jsonStr is parsed as one RegisterSystemConfigBean. It is kept for checkNoticeThenOrder
        // and cached under the key that showInfo reads back.
        val bean = MyApplication.instance.gson.fromJson(
            jsonStr,
            RegisterSystemConfigBean::class.java
        )
        if (bean != null) {
            noticeBean = bean
            PrefsStore.putObject("register_notice_bean", bean)
        }
    }

    private var noticeList: List<RegisterSystemConfigBean>? = null
    override fun showErrorDialog(jsonStr: String) {
        // jsonStr is parsed as a list of RegisterSystemConfigBean through a TypeToken. It is kept
        // and cached under "register_notice_list", which showWarning reads back.
        val list: ArrayList<RegisterSystemConfigBean> =
            MyApplication.instance
                .gson
                .fromJson(jsonStr, object : TypeToken<ArrayList<RegisterSystemConfigBean>>() {}.type)
        if (list != null) {
            noticeList = list
            PrefsStore.putObject("register_notice_list", list)
        }
    }

    override fun showWarning(msg: String) {
        // msg is ignored. This restores the notice list from the cache and keeps the current list
        // when nothing is cached.
        val configListCacheBeans: ArrayList<RegisterSystemConfigBean>? = PrefsStore.getList(
                "register_notice_list",
                RegisterSystemConfigBean::class.java
            )
        if (configListCacheBeans != null) {
            noticeList = configListCacheBeans
        }
    }

    override fun showProgress() {
        // This marks the doctor as followed and restyles the button exactly like the followed
        // branch of bindDoctorDetail.
        doctorDetail?.isAttention = true
        view?.findViewById<TextView>(R.id.attentionBtn)?.text = "已关注"
        view?.findViewById<TextView>(R.id.attentionBtn)?.setCompoundDrawables(
                removeAttentionDrawable,
                null,
                null,
                null
            )
        view?.findViewById<TextView>(R.id.attentionBtn)?.setBackgroundResource(R.drawable.btn_normal_border_1)
    }

    override fun showEmpty() {
        // This marks the doctor as not followed and restyles the button like the unfollowed branch
        // of bindDoctorDetail.
        doctorDetail?.isAttention = false
        view?.findViewById<TextView>(R.id.attentionBtn)?.text = "关注"
        view?.findViewById<TextView>(R.id.attentionBtn)?.setCompoundDrawables(
                addAttentionDrawable,
                null,
                null,
                null
            )
        view?.findViewById<TextView>(R.id.attentionBtn)?.setBackgroundResource(R.drawable.btn_normal)
    }

    override fun showMessage(msg: String) {
        ToastUtil.showBottomLong(msg)
    }

    override fun showNotice(msg: String) {
        ToastUtil.showBottomLong(msg)
    }

    override fun showFailure(msg: String) {
        // This hides the timetable and scroll image and shows the empty layout with msg as its
        // text.
        requireView().findViewById<ImageView>(R.id.scrollImg).visibility = View.GONE
        requireView().findViewById<ConstraintLayout>(R.id.docTimeTable).visibility = View.GONE
        requireView().findViewById<ConstraintLayout>(R.id.emptyLayout)?.visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.empty_tv)?.text = msg
    }

    // 创建Header视图
    private fun createHeaderView(): View {
        // The header row is a "日期" date column plus three equal cells for morning, afternoon and
        // night. Each cell is (shortest screen side − 25dp) / 3 wide. Example: 1080 px with 25dp
        // at 75 px gives (1080 − 75) / 3 = 335 px.
        val headerView = View.inflate(mActivity, R.layout.table_cell_full_date_header, null)
        headerView?.findViewById<TextView>(R.id.date_tv)?.text = "日期"
        headerView?.findViewById<TextView>(R.id.date_tv)?.setBackgroundResource(R.color.table_header_bg)
        val llTimeTable = headerView?.findViewById<LinearLayout>(R.id.llTimeTable)
        if (llTimeTable != null) {
            llTimeTable.setBackgroundResource(R.color.table_header_bg)
            // Any placeholder children from the layout are removed first, so only the three cells
            // added here remain.
            llTimeTable.removeAllViews()
            val width = (CommonUtils.getMinScreenSize(context) - DensityUtil.dip2px(
                context, 25f
            )) / 3
            addHeaderCell("上午", width, llTimeTable)
            addHeaderCell("下午", width, llTimeTable)
            addHeaderCell("夜诊", width, llTimeTable)
        }
        return headerView
    }

    private fun addHeaderCell(headerName: String, width: Int, llTimeTable: LinearLayout): TextView {
        val textview = TextView(mActivity)
        textview.text = headerName
        textview.gravity = Gravity.CENTER
        // Each cell uses the computed width and a fixed 30dp height.
        llTimeTable.addView(textview, width, CommonUtils.dpToPx(30, context))
        return textview
    }

    @SuppressLint("SetTextI18n")
    fun updateCommitButton(isAllow: Boolean, price: String) {
        if (isAllow) {
            view?.findViewById<TextView>(R.id.btnCommit)?.apply {
                background = ContextCompat.getDrawable(mActivity, R.drawable.btn_normal)
                setTextColor(ContextCompat.getColor(mActivity, R.color.white))
                text = this@DoctorScheduleFragment.resources.getString(R.string.commit) + "(¥ $price)"
            }
        } else {
            view?.findViewById<TextView>(R.id.btnCommit)?.apply {
                background = ContextCompat.getDrawable(mActivity, R.drawable.btn_normal_border_1)
                setTextColor(ContextCompat.getColor(mActivity, R.color.gray_E5E5E5))
                text = this@DoctorScheduleFragment.resources.getString(R.string.commit)
            }
        }
    }

    /**
     * The notice list is searched first, and only the first notice whose unitsId contains the
     * slot's departmentId is shown. If none matches, the single noticeBean gets the same test. If
     * neither matches, the order proceeds at once.
     */
    fun checkNoticeThenOrder() {
        var flag = false
        val localSource = selectedSource
        val bulletinList = noticeList
        if (localSource != null && bulletinList != null) {
            for (bean in bulletinList) {
                val unitId = bean?.unitsId
                if (unitId?.contains(localSource.departmentId) == true) {
                    DialogHelper.showCheckDialog(mActivity, bean.title, bean.content,
                            "已阅读并同意以上内容", "接收", "不接受", true,
                            object : CommonDialogListener {
                                override fun onCommonComplete(flag: Int) {
                                    if (flag == 2) {
                                        goToRegisterOrder()
                                    }
                                }
                            }, 0.9f, 0.3f).showFragment()
                    // flag records that a dialog was shown. In that case the later steps are
                    // skipped, and the order proceeds only from the dialog's flag 2 callback.
                    flag = true
                    break
                }
            }
        }
        if (!flag) {
            val localSource = selectedSource
            val bulletinBean = noticeBean
            if (localSource != null && bulletinBean?.unitsId != null) {
                val unitId = bulletinBean.unitsId
                if (unitId?.contains(localSource.departmentId) == true) {
                    DialogHelper.showCheckDialog(mActivity, bulletinBean.title, bulletinBean.content,
                            "已阅读并同意以上内容", "接收", "不接受", true,
                            object : CommonDialogListener {
                                override fun onCommonComplete(flag: Int) {
                                    if (flag == 2) {
                                        goToRegisterOrder()
                                    }
                                }
                            }, 0.9f, 0.3f).showFragment()
                    flag = true
                }
            }
        }
        if (!flag) {
            goToRegisterOrder()
        }
    }

    /**
     * Nothing happens when the selected slot has no fee. This also stops ordering when
     * selectedSource is null, because the fee is then null.
     */
    fun goToRegisterOrder() {
        val localSource = selectedSource
        val consultationfee = localSource?.consultationfee
        if (!TextUtils.isEmpty(consultationfee)) {
            if (pageChangeListener != null) {
                val arguments = Bundle()
                arguments.putString("style", "createRegisterOrder")
                arguments.putString("docSource", MyApplication.instance.gson.toJson(selectedSource))
                arguments.putString("price", consultationfee)
                // The unit name and id come from the slot when non-empty, and otherwise fall back
                // to the values from the arguments.
                val uniteName = if (localSource != null && !TextUtils.isEmpty(localSource.departmentname)) localSource.departmentname else this.departmentName
                arguments.putString("uniteName", uniteName)
                val uniteId = if (localSource != null && !TextUtils.isEmpty(localSource.departmentId)) localSource.departmentId else this.departmentId
                arguments.putString("uniteId", uniteId)
                // The hospital name is taken from doctorDetail first, then from the slot, and
                // finally falls back to a fixed name.
                val hospitalName = if (doctorDetail != null && !TextUtils.isEmpty(doctorDetail?.hospitalName)) doctorDetail?.hospitalName else if (localSource != null && !TextUtils.isEmpty(localSource.hospitalname)) localSource.hospitalname else "示例诊所"
                arguments.putString("hospitalName", hospitalName)
                // The same bundle is passed as the new fragment's arguments and as the second
                // parameter of startNewPage.
                pageChangeListener?.startNewPage(RegisterOrderFragment.newInstance(arguments), arguments)
            } else {
                // Without a host listener, SimpleActivity is started with the same keys except
                // hospitalName. Here departmentname and departmentId are taken from the slot only,
                // with no fallback to the arguments.
                AnkoInternals.internalStartActivity(mActivity, SimpleActivity::class.java, arrayOf(
                    "style" to "createRegisterOrder",
                    "docSource" to MyApplication.instance
                        .gson
                        .toJson(selectedSource),
                    "price" to consultationfee!!,
                    "uniteName" to localSource!!.departmentname!!,
                    "uniteId" to localSource.departmentId!!))
            }
        }
    }
}
