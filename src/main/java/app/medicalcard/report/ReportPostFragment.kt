/*
 * Shows a patient's medical card and a paged list of that card's reports, lets the user tick
 * reports, and starts a mail order once an address is chosen. On start the fragment builds a
 * MediaCardPresenterImpl. When setPresenter receives a presenter and no card is selected, it
 * fetches cards; showMediaCards picks the default or first card, and showSelectedCard draws it and
 * calls onRefresh to load page 1 of its reports. Ticks live as isCheck "1"/"0" flags on the
 * ReportPostBean rows and are mirrored in selectedReports for a second list. The confirm button
 * copies ticked rows into reportTmpList and asks for an address; onActivityResult then passes that
 * address to openPostOrder.
 */
package app.medicalcard.report

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import app.card.bind.HomeCardFragment
import app.widget.decoration.DividerItemDecoration as ColorDividerDecoration
import app.dialog.PopupHelper
import app.dialog.PopupHelper.ChildViewCallback
import app.report.MediaCardPresenter
import app.report.MediaCardPresenterImpl
import app.report.MediaCardView
import app.ui.adapter.ReportPostActionAdapter
import app.ui.adapter.ReportPostAdapter
import app.util.BarcodeUtils
import app.util.CommonUtils
import app.util.LogUtil
import app.util.StatusBarUtils
import app.util.TextFormatUtils
import app.util.ToastUtil
import com.aspsine.swipetoloadlayout.OnLoadMoreListener
import com.aspsine.swipetoloadlayout.OnRefreshListener
import com.dalveren.hxhapp.MyApplication
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.activitys.addrs.AddrSelectActivity
import com.dalveren.hxhapp.activitys.home.SimpleActivity
import com.dalveren.hxhapp.activitys.medicalcards.SelectCardsActivity
import com.dalveren.hxhapp.activitys.splash.LoginActivity
import com.dalveren.hxhapp.base.BaseFragment
import com.dalveren.hxhapp.bean.AddrBean
import com.dalveren.hxhapp.bean.MediaCardBean
import com.dalveren.hxhapp.bean.ReportPostBean
import com.dalveren.hxhapp.bean.ReportTmpBean
import com.dalveren.hxhapp.interf.FragmentChangeLisener
import com.dalveren.hxhapp.interf.OnItemClicks
import com.dalveren.hxhapp.interf.OnItemClicks2
import kotlinx.android.synthetic.main.fragment_report_post_layout.*
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult
import kotlin.math.roundToInt

/**
 * Acts as the MediaCardView fed by the presenter, as the child-view callback of the card detail
 * popup, and as the refresh and load-more listener of the swipe layout mRefresh.
 */
class ReportPostFragment : BaseFragment(), MediaCardView, ChildViewCallback, OnRefreshListener, OnLoadMoreListener {

    /**
     * Cards from the last showMediaCards call; cleared on each call, so it never holds cards from
     * an earlier fetch.
     */
    private val cards: MutableList<MediaCardBean> = ArrayList()
    /**
     * Set only in setPresenter and null until then; every call on it is null-safe, so a fetch made
     * earlier does nothing.
     */
    private var presenter: MediaCardPresenterImpl? = null
    /**
     * Card whose reports are listed: the default card, the first card, or the JSON returned by
     * SelectCardsActivity. While it is non-null, setPresenter does not refetch cards.
     */
    private var selectedCard: MediaCardBean? = null
    /**
     * Request codes that tell the card-selection result apart from the address-selection result in
     * onActivityResult.
     */
    private var cardRequestCode = 105
    private var addrRequestCode = 106
    /**
     * Host callback for in-place navigation; when it is null, navigation falls back to starting
     * activities or finishing mActivity.
     */
    var listener: FragmentChangeLisener? = null
    var reportAdapter: ReportPostAdapter? = null
    var selectedAdapter: ReportPostActionAdapter? = null
    /**
     * Ticked reports in a compact form, rebuilt from scratch on every confirm tap and sent as JSON
     * by openPostOrder.
     */
    private val reportTmpList: MutableList<ReportTmpBean> = ArrayList()
    /**
     * Ticked reports shown in the second list, kept in step with the main list's isCheck flags by
     * both click callbacks and by showReports.
     */
    private val selectedReports: MutableList<ReportPostBean> = ArrayList()
    /**
     * 1-based page of the report query. onRefresh resets it to 1 and loadNextPage increments it;
     * showReports reads it to decide whether to replace or append rows.
     */
    private var pageNo: Int = 1

    companion object {
        /**
         * Creates the fragment with the given bundle as its arguments; a null bundle leaves the
         * arguments null.
         */
        fun newInstance(bundle: Bundle?): ReportPostFragment {
            val instance = ReportPostFragment()
            instance.arguments = bundle
            return instance
        }
    }

    override fun initViews(view: View?) {
    }

    override fun getLayoutId(): Int = R.layout.fragment_report_post_layout

    /**
     * Wires the title bar, both RecyclerViews with their adapters, and the confirm button; the
     * lists start empty and fill only after a card is shown.
     */
    override fun initWeight(view: View) {
        StatusBarUtils.initStatusBar(mActivity)
        setStatusBarHeight(StatusBarUtils.getStatusBarHeight(mActivity))
        tv_title.text = resources.getString(R.string.mailed_report)
        back_img.visibility = View.VISIBLE
        // Back goes through the host listener when there is one, otherwise it finishes the
        // activity with its exit transition.
        back_img.setOnClickListener {
            if (listener != null) {
                listener?.backLastPage()
            } else {
                mActivity.finishAfterTransition()
            }
        }
        // This fragment handles pull-to-refresh and load-more itself, routing them to onRefresh
        // and loadNextPage.
        mRefresh?.setOnRefreshListener(this)
        mRefresh?.setOnLoadMoreListener(this)
        val datas = java.util.ArrayList<ReportPostBean>()
        //3.定义Adapter自己写的Adapter
        reportAdapter = ReportPostAdapter(mActivity, datas, object : OnItemClicks2<ReportPostBean> {
            // This callback only shows a bottom toast built from the report name; it changes no
            // selection.
            override fun invoke(bean: ReportPostBean?, position: Int) {
                ToastUtil.showBottomLong(bean?.reportName + "暂不可邮寄")
            }

            // Runs after a row's tick changes and rebuilds selectedReports from every row whose
            // isCheck is "1", so the order follows the main list rather than the order of taps.
            override fun operate(bean: ReportPostBean?, position: Int) {
                selectedReports.clear()
                reportAdapter?.datas!!.forEach {
                    if (it.isCheck == "1") {
                        selectedReports.add(it)
                    }
                }
                selectedAdapter?.notifyDataSetChanged()
                // The confirm button, the selection area and the counter show only while at least
                // one report is ticked; for example, two ticked rows put 2 into
                // select_reports_num.
                if (selectedReports.size > 0) {
                    confirmBtn.visibility = View.VISIBLE
                    selectView.visibility = View.VISIBLE
                    selectNum?.text = resources.getString(R.string.select_reports_num, selectedReports.size)
                } else {
                    confirmBtn.visibility = View.GONE
                    selectView.visibility = View.GONE
                }
            }
        })
        selectedAdapter =
            ReportPostActionAdapter(mActivity, selectedReports, object : OnItemClicks<ReportPostBean> {
                // Removing a report from the second list unticks the first main-list row with the
                // same id and then refreshes both lists; rows are matched by id, not by object.
                override fun invoke(report: ReportPostBean, position: Int) {
                    selectedReports.remove(report)
                    selectNum?.text = resources.getString(R.string.select_reports_num, selectedReports.size)
                    for (item in reportAdapter?.datas!!) {
                        if (item.id == report.id) {
                            item.isCheck = "0"
                            break
                        }
                    }
                    reportAdapter?.notifyDataSetChanged()
                    selectedAdapter?.notifyDataSetChanged()
                    // When the last ticked report is removed, the selection area and the confirm
                    // button hide again.
                    if (selectedReports.isEmpty()) {
                        selectView?.visibility = View.GONE
                        confirmBtn?.visibility = View.GONE
                    }
                }
            })
        // One divider object, built from color_main_bg and the arguments 5, 0, 0, is shared by
        // both lists and draws nothing before the first item or after the last.
        val itemDecoration = ColorDividerDecoration(
            ContextCompat.getColor(mActivity, R.color.color_main_bg),
            5, 0, 0
        )
        itemDecoration.setShowFirstDivider(false)
        itemDecoration.setShowLastDivider(false)
        swipe_target.addItemDecoration(itemDecoration)
        selectRecycle.addItemDecoration(itemDecoration)
        //4.设置布局管理器
        swipe_target.layoutManager = LinearLayoutManager(mActivity)
        //5.把RecyclerView和Adapter关联起来
        swipe_target.adapter = reportAdapter
        selectRecycle.layoutManager = LinearLayoutManager(mActivity)
        //5.把RecyclerView和Adapter关联起来
        selectRecycle.adapter = selectedAdapter
        confirmBtn?.text = resources.getString(R.string.update_addr_post)
        // Builds reportTmpList from the rows ticked at tap time. It then requires a login before
        // opening AddrSelectActivity under addrRequestCode; the address comes back through
        // onActivityResult.
        confirmBtn?.setOnClickListener {
            reportTmpList.clear()
            reportAdapter?.datas!!.forEach {
                if (it.isCheck == "1") {
                    reportTmpList.add(
                        ReportTmpBean(
                            it.inspectionId,
                            it.hospitalId,
                            it.barcode,
                            it.id,
                            it.reportName,
                            it.checkDate
                        )
                    )
                }
            }
            // An empty selection only shows a toast and opens nothing.
            if (reportTmpList.isEmpty()) {
                ToastUtil.showBottomLong("请选择你要邮寄的报告")
            } else if (TextUtils.isEmpty(CommonUtils.getLoginToken())) {
                mActivity.startActivity<LoginActivity>()
            } else {
                mActivity.startActivityForResult<AddrSelectActivity>(
                    addrRequestCode,
                    "btnStr" to resources.getString(R.string.update_addr_post)
                )
            }
        }
    }

    /**
     * Parses the card JSON with the application's Gson and replaces selectedCard; the caller
     * decides whether to show it.
     */
    fun setCardFromJson(info: String) {
        selectedCard = MyApplication.getInstance().gson.fromJson(info, MediaCardBean::class.java)
    }

    /**
     * Handles the two screens this fragment opens for a result; canceled results and other request
     * codes are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == cardRequestCode && resultCode == Activity.RESULT_OK) {
            // A missing extra becomes an empty string, which skips the update, so a result without
            // a card keeps the current one.
            val cardJson = data?.getStringExtra("card") ?: ""
            if (!cardJson.isNullOrEmpty()) {
                setCardFromJson(cardJson)
                showSelectedCard(selectedCard)
            }
        } else if (requestCode == addrRequestCode && resultCode == Activity.RESULT_OK) {
            // The address extra stays raw JSON; openPostOrder parses it and also forwards the same
            // string.
            val addr = data?.getStringExtra("addr") ?: ""
            if (!addr.isNullOrEmpty()) {
                openPostOrder(addr)
            }
        }
    }

    /**
     * The host must implement FragmentChangeLisener, or this cast throws ClassCastException.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = context as FragmentChangeLisener
    }

    /**
     * Before M, the listener is taken in this Activity overload; from M on, only the Context
     * overload assigns it.
     */
    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            listener = activity as FragmentChangeLisener
        }
    }

    /**
     * Reloads page 1 for selectedCard, and fetches nothing when no card is selected or its cardNo
     * is empty. Load-more is re-enabled here because showReports and showReportError turn it off
     * when the data runs out.
     */
    override fun onRefresh() {
        if (TextUtils.isEmpty(CommonUtils.getLoginToken())) {
            mActivity.startActivity<LoginActivity>()
        } else {
            pageNo = 1
            mRefresh?.setLoadMoreEnabled(true)
            selectedCard?.let {
                if (!TextUtils.isEmpty(selectedCard?.cardNo)) {
                    // Asks for one page of 15 reports for the card's hospital and patient, newest
                    // check date first; hospitalId and brid must be non-null or the !! throws.
                    val map = mutableMapOf(
                        "token" to CommonUtils.getLoginToken(),
                        "pageNo" to pageNo,
                        "pageSize" to 15,
                        "hospitalId" to it.hospitalId!!,
                        "patientId" to it.brid!!,
                        "sort" to "checkDateDesc"
                    )
                    presenter?.fetchReports(map)
                }
            }
        }
    }

    override fun onLoadMore() {
        loadNextPage()
    }

    /**
     * Brings the selection area back when the fragment resumes with reports still ticked, for
     * example after backing out of the address screen.
     */
    override fun onResume() {
        super.onResume()
        var count = selectedAdapter?.datas!!.size
        if (count > 0) {
            selectedAdapter?.notifyDataSetChanged()
            confirmBtn.visibility = View.VISIBLE
            selectView.visibility = View.VISIBLE
            selectNum?.text = resources.getString(R.string.select_reports_num, count)
        }
    }

    /**
     * Without a login token the fragment leaves and opens LoginActivity. Otherwise it stops the
     * previous presenter and builds a new one, which is not stored here; the presenter field
     * changes only in setPresenter.
     */
    override fun onStart() {
        super.onStart()
        if (TextUtils.isEmpty(CommonUtils.getLoginToken())) {
            if (listener != null) {
                listener?.backLastPage()
            } else {
                mActivity.finishAfterTransition()
            }
            mActivity.startActivity<LoginActivity>()
        } else {
            presenter?.stop()
            MediaCardPresenterImpl(mActivity, this)
            // A card that is already chosen is drawn again, and through showSelectedCard its
            // reports are reloaded.
            selectedCard?.let {
                showSelectedCard(selectedCard)
            }
        }
    }

    /**
     * Replaces the card slot with a card view for b, or with an add-card view when b is null or
     * its isAddFlag is 1, and then reloads reports through onRefresh.
     */
    fun showSelectedCard(b: MediaCardBean?) {
        oneCarPlace?.visibility = View.VISIBLE
        oneCarPlace?.removeAllViews()
        val oneItemPickCard: View?
        if (b != null && b.isAddFlag != 1) {
            // Cards whose ext1 is "11" use a separate layout; the same ext1 value turns on the
            // extra logo in getChildView.
            oneItemPickCard = LayoutInflater.from(mActivity).inflate(
                if (TextUtils.equals("11", b.ext1)) {
                    R.layout.thirdpart_onepickcard_layout
                } else {
                    R.layout.item_onepickcard_layout
                }, null, false
            )
            // The card height is the screen width minus 35 pixels, halved with integer division; a
            // 1080 px wide screen gives (1080 - 35) / 2 = 522.
            val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (CommonUtils.getWidthPixels(mActivity) -35)/2)
            oneItemPickCard?.layoutParams = params
            val nameTV = oneItemPickCard?.findViewById<TextView>(R.id.name)
            val idTV = oneItemPickCard?.findViewById<TextView>(R.id.Id)
            val changeTv = oneItemPickCard?.findViewById<TextView>(R.id.select)
            val codeIv = oneItemPickCard?.findViewById<ImageView>(R.id.idCode)
            val moreIcon = oneItemPickCard?.findViewById<ImageView>(R.id.more_icon)
            changeTv?.visibility = View.VISIBLE
            changeTv?.text = "切换"
            nameTV?.text = b.patientName
            idTV?.text = TextFormatUtils.maskIdCard(b.cardNo)
            // A non-empty identity shows the check_no icon, and an empty one shows check_yes.
            if (!TextUtils.isEmpty(b.identity)) {
                codeIv?.setImageDrawable(mActivity.let { ContextCompat.getDrawable(it, R.mipmap.check_no) })
            } else {
                codeIv?.setImageDrawable(mActivity.let { ContextCompat.getDrawable(it, R.mipmap.check_yes) })
            }
            moreIcon?.apply {
                setOnClickListener {
                    showCardPopup(b)
                }
            }
            // The switch label opens SelectCardsActivity under cardRequestCode; the chosen card
            // comes back as JSON under "card".
            changeTv?.setOnClickListener {
                if (TextUtils.isEmpty(CommonUtils.getLoginToken())) {
                    mActivity.startActivity<LoginActivity>()
                } else {
                    mActivity.startActivityForResult<SelectCardsActivity>(
                        cardRequestCode,
                        "keshi" to ""
                    )
                }
            }
            // Tapping the card opens its detail page in SimpleActivity, keyed by medicalCardId.
            oneItemPickCard?.setOnClickListener {
                mActivity.startActivity<SimpleActivity>("style" to "cardDetail", "cardNo" to b.medicalCardId)
            }
            oneCarPlace?.addView(oneItemPickCard)
        } else {
            oneItemPickCard = LayoutInflater.from(mActivity)
                .inflate(R.layout.item_add_cards_layout, null, false)
            val params = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            oneItemPickCard?.layoutParams = params
            // The add-card view opens HomeCardFragment through the host listener, or
            // SimpleActivity with style addCardHome when there is no listener.
            oneItemPickCard?.setOnClickListener {
                if (listener != null) {
                    listener?.startNewPage(
                        HomeCardFragment.newInstance(Bundle()), Bundle()
                    )
                } else {
                    mActivity.startActivity<SimpleActivity>(("style" to "addCardHome"))
                }
            }
            oneCarPlace?.addView(oneItemPickCard)
        }
        // Runs in both branches, so every card shown, the add-card view included, starts a report
        // reload; onRefresh skips the fetch when there is no cardNo.
        onRefresh()
    }

    /**
     * Opens the card detail popup anchored at the bottom of the card slot; a card without a cardNo
     * opens nothing. getChildView fills the content from selectedCard, not from b.
     */
    fun showCardPopup(b: MediaCardBean?) {
        if (b != null && !b.cardNo.isNullOrEmpty()) {
            val height = CommonUtils.getMaxScreenSize(mActivity)
            PopupHelper.getBuilder().run {
                setLayoutResId(R.layout.layout_card_detail)
                setAnimationStyle(R.style.popwin_anim_alpha_style2)
                setBackground(ContextCompat.getDrawable(mActivity, R.drawable.border_main_bg))
                // Width is getMinScreenSize minus 10, and height is 70% of getMaxScreenSize,
                // rounded; values of 1080 and 2340 give 1070 by 1638.
                setSize(
                    CommonUtils.getMinScreenSize(mActivity) - 10,
                    (height * 0.7f).roundToInt()
                )
                setChildCallback(this@ReportPostFragment)
                setDimBackground(true)
                setDimAmount(0.7f)
                setBackground(ColorDrawable(999999))
                show(mActivity)
            }.showAtBottom(oneCarPlace)
        }
    }

    /**
     * Picks the card whose defaulted is "1" and falls back to the first card, or shows the
     * add-card view when the list is empty. A card already in selectedCard is replaced only when a
     * default card exists.
     */
    override fun showMediaCards(list: List<MediaCardBean>) {
        LogUtil.debug(TAG, "getMedicCardListSuccess")
        cards.clear()
        if (list.isNotEmpty()) {
            cards.addAll(list)
            for (card in cards) {
                if (card.defaulted == "1") {
                    selectedCard = card
                    break
                }
            }
            if (selectedCard == null) {
                selectedCard = cards.get(0)
            }
            showSelectedCard(selectedCard)
        } else {
            showSelectedCard(MediaCardBean(1))
        }
    }

    /**
     * A failed card fetch shows the add-card view instead of an error message.
     */
    override fun showMediaCardError(msg: String) {
        showSelectedCard(MediaCardBean(1))
    }

    /**
     * Stores the presenter and fetches cards only when no card is selected yet, so a restart keeps
     * the current card. Any presenter that is not a MediaCardPresenterImpl makes the cast throw.
     */
    override fun setPresenter(presenter: MediaCardPresenter?) {
        if (presenter != null) {
            this.presenter = presenter as MediaCardPresenterImpl
            if (selectedCard == null) {
                if (TextUtils.isEmpty(CommonUtils.getLoginToken())) {
                    mActivity.startActivity<LoginActivity>()
                } else {
                    this.presenter?.fetchMediaCards(CommonUtils.getLoginToken())
                }
            }
        }
    }

    /**
     * Fills the card detail popup from selectedCard. Other layouts passed to this callback are
     * left untouched, and nothing is filled when selectedCard is null.
     */
    override fun getChildView(window: PopupWindow?, view: View?, layoutResId: Int) {
        if (layoutResId == R.layout.layout_card_detail) {
            val nameTV = view?.findViewById<TextView>(R.id.name)
            val defaultTv = view?.findViewById<TextView>(R.id.default_hospital)
            val cardType = view?.findViewById<TextView>(R.id.card_type)
            val cardNo = view?.findViewById<TextView>(R.id.card_no)
            val jbInfo = view?.findViewById<TextView>(R.id.jb_info)
            val ePcodeIV = view?.findViewById<ImageView>(R.id.qrcode)
            val backarcodeIV = view?.findViewById<ImageView>(R.id.barcode)
            val closeIcon = view?.findViewById<ImageView>(R.id.close_pop)
            val closeIcon2 = view?.findViewById<ImageView>(R.id.close_pop2)
            val closeIcon3 = view?.findViewById<ImageView>(R.id.close_pop3)
            val nameTV2 = view?.findViewById<TextView>(R.id.name2)
            val medicIcon = view?.findViewById<ImageView>(R.id.medic_icon)
            val cardPopNo = view?.findViewById<TextView>(R.id.card_popno)
            selectedCard?.let { bean ->
                nameTV?.text = bean.patientName
                nameTV2?.text = bean.patientName
                cardPopNo?.text = TextFormatUtils.maskIdCard(bean.cardNo)
                if (TextUtils.equals("11", bean.ext1)) {
                    medicIcon?.visibility = View.VISIBLE
                    medicIcon?.setImageResource(R.mipmap.jiazhouyibao_logo)
                } else {
                    medicIcon?.visibility = View.GONE
                }
                closeIcon2?.visibility = View.GONE
                if (bean.defaulted == "1") {
                    defaultTv?.text = "默认"
                    defaultTv?.visibility = View.VISIBLE
                } else {
                    defaultTv?.visibility = View.GONE
                }
                cardType?.text = "就诊卡"
                cardNo?.text = TextFormatUtils.maskIdCard(bean.cardNo)
                // Builds the info text line by line: gender only for "1" or "2", then the masked
                // phone and the address when each is non-empty.
                val builder = StringBuilder()
                if (bean.gender == "1") {
                    builder.append("性别：男").append("\n")
                } else if (bean.gender == "2") {
                    builder.append("性别：女").append("\n")
                }
                if (!bean.phone.isNullOrEmpty()) {
                    builder.append("电话：${TextFormatUtils.maskPhoneNumber(bean.phone)}").append("\n")
                }
                if (!bean.address.isNullOrEmpty()) {
                    builder.append("地址：").append(bean.address)
                }

                jbInfo?.text = builder.toString()
                // The QR code encodes ehealthcardcode when it is present and falls back to cardNo;
                // the barcode below always encodes cardNo.
                if (bean.ehealthcardcode.isNullOrEmpty()) {
                    ePcodeIV?.setImageBitmap(
                        BarcodeUtils.createQrCode(
                            bean.cardNo,
                            // 二维码的宽高，以像素为单位
                            500
                        )
                    )
                } else {
                    ePcodeIV?.setImageBitmap(
                        BarcodeUtils.createQrCode(
                            bean.ehealthcardcode,
                            // 二维码的宽高，以像素为单位
                            500
                        )
                    )
                }

                backarcodeIV?.setImageBitmap(
                    BarcodeUtils.createBarcode(
                        bean.cardNo,
                        600,
                        120
                    )
                )
                // Each of the three close icons dismisses the same popup window.
                closeIcon?.setOnClickListener {
                    window?.dismiss()
                }
                closeIcon2?.setOnClickListener {
                    window?.dismiss()

                }
                closeIcon3?.setOnClickListener {
                    window?.dismiss()
                }
            }
        }
    }

    /**
     * Shows one page of reports and re-ticks rows whose id is in selectedReports, so ticks survive
     * refreshes and paging. Page 1 replaces the adapter data and hides the empty view; later pages
     * append.
     */
    override fun showReports(list: List<ReportPostBean>?) {
        dateLoadLayout?.visibility = View.VISIBLE
        mRefresh?.visibility = View.VISIBLE
        // An empty or null page means there is no more data, so load-more stays off until the next
        // refresh.
        if (list == null || list.isEmpty()) {
            mRefresh?.setLoadMoreEnabled(false)
        }
        if (selectedReports.size > 0 && list != null) {
            selectedReports.forEach {
                for ((index, reportPostBean) in list.withIndex()) {
                    if (reportPostBean.id == it.id) {
                        list[index].isCheck = "1"
                        break
                    }
                }
            }
        }
        if (pageNo == 1) {
            mRefresh?.isRefreshing = false
            emptyLayout?.visibility = View.GONE
            reportAdapter?.setmData(list)
        } else {
            mRefresh?.setLoadingMore(false)
            reportAdapter?.addDatas(list)
        }
        // A page with fewer than 15 rows, such as 9 rows on page 2, also stops the refresh
        // spinner.
        if (list!!.size < 15) {
            mRefresh?.isRefreshing = false
        }
    }

    /**
     * On page 1 the list is cleared and the empty view shows msg; on later pages only the
     * load-more spinner stops and the rows stay. In both cases load-more stays off until onRefresh
     * turns it back on.
     */
    override fun showReportError(msg: String) {
        if (pageNo == 1) {
            dateLoadLayout?.visibility = View.GONE
            confirmBtn?.visibility = View.GONE
            reportAdapter?.setmData(ArrayList<ReportPostBean>())
            mRefresh?.isRefreshing = false
            mRefresh?.setLoadingMore(false)
            emptyLayout?.visibility = View.VISIBLE
            empty_tv?.text = msg
        } else {
            mRefresh?.setLoadingMore(false)
        }
        mRefresh?.setLoadMoreEnabled(false)
    }

    override fun showSubmitResult(msg: Any) {
    }

    override fun showSubmitError(msg: String) {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * 加载下一页
     */
    private fun loadNextPage() {
        // Load-more requests the next page with the same query as onRefresh; pageNo is increased
        // before the card check.
        if (TextUtils.isEmpty(CommonUtils.getLoginToken())) {
            mActivity.startActivity<LoginActivity>()
        } else {
            pageNo++
            selectedCard?.let {
                if (!TextUtils.isEmpty(selectedCard?.cardNo)) {
                    val map = mutableMapOf(
                        "token" to CommonUtils.getLoginToken(),
                        "pageNo" to pageNo,
                        "pageSize" to 15,
                        "hospitalId" to it.hospitalId!!,
                        "patientId" to it.brid!!,
                        "sort" to "checkDateDesc"
                    )
                    presenter?.fetchReports(map)
                }
            }
        }
    }

    /**
     * Opens the mail order with the chosen address and reportTmpList as JSON, either as a
     * ReportMailFragment through the host listener or as SimpleActivity with style PostOrder. Only
     * the listener path also passes the card's hospitalId.
     */
    fun openPostOrder(info: String) {
        val address = MyApplication.getInstance().gson.fromJson(info, AddrBean::class.java)
        if (listener != null) {
            val bundle = Bundle().apply {
                putString("style", "PostOrder")
                putString("addr", info)
                putString("hospitalId", selectedCard?.hospitalId)
                putString("reportTmp", MyApplication.getInstance().gson.toJson(reportTmpList))
            }
            listener?.startNewPage(
                ReportMailFragment.newInstance(bundle), bundle
            )
        } else {
            mActivity.startActivity<SimpleActivity>(
                "style" to "PostOrder",
                "addr" to info, "reportTmp" to MyApplication.getInstance().gson.toJson(reportTmpList)
            )
        }
    }
}
