/*
 * Shows a paged, filterable list of quick consultation records and lets the user listen in to a
 * doctor's answer by paying or by sharing. Every user action (pull to refresh, load more, search,
 * and the three drop-down filters) rewrites the shared paging and filter fields and then calls
 * loadConsultList. The presenter answers through the FreeClinicConsultView callbacks, which fill
 * the adapter and switch load-more on or off. Paying creates an order through createConsultOrder,
 * while sharing stores the item in selectedConsult so that a later success event can save a record
 * for it. Pay and share results arrive as EventBus MessageEvent posts, which are delivered only
 * between the register call in initWeight and the unregister call in onDestroyView.
 */
package app.cylevia.ui

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.PopupWindow
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.aspsine.swipetoloadlayout.OnLoadMoreListener
import com.aspsine.swipetoloadlayout.OnRefreshListener
import app.ui.adapter.CatagoryItemAdapter
import app.ui.adapter.CyleViaAdapter
import app.ui.adapter.StringListAdapter
import app.ui.adapter.UnitsListAdapter
import app.clinic.net.ApiClient
import app.media.AudioPlayer
import app.widget.decoration.DividerItemDecoration
import app.agora.DoctorDetailFragment
import app.consult.ConsultPresenter
import app.consult.FreeClinicConsultView
import app.consult.MediaCardPresenter
import app.im.consult.ImManager
import app.share.ShareDialog
import app.share.ShareTool
import app.util.CommonUtils
import app.util.DialogHelper as DialogUtils
import app.util.BarcodeUtils
import app.util.LogUtil
import app.util.PayTool
import app.util.PrefsStore
import app.util.StatusBarUtils
import app.util.ToastUtil
import com.umeng.analytics.MobclickAgent
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.activitys.home.SimpleActivity
import com.dalveren.hxhapp.activitys.splash.LoginActivity
import com.dalveren.hxhapp.base.BaseFragment
import com.dalveren.hxhapp.bean.CatagoryItemBean
import com.dalveren.hxhapp.bean.CommonUnitsBean
import com.dalveren.hxhapp.bean.MessageEvent
import com.dalveren.hxhapp.bean.OrderDetailBean
import com.dalveren.hxhapp.bean.CyleViaBean
import com.dalveren.hxhapp.bean.ShareContent
import com.dalveren.hxhapp.bean.UserInfo
import com.dalveren.hxhapp.interf.CommonDialogListener
import com.dalveren.hxhapp.interf.FragmentChangeLisener
import com.dalveren.hxhapp.interf.OnItemClicks
import com.dalveren.hxhapp.interf.OnItemClicks6
import com.dalveren.hxhapp.interf.ShareCallBack
import kotlinx.android.synthetic.main.fragment_cylevia_new.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity

/**
 * Acts as its own click, refresh and load-more listener and as the view for MediaCardPresenter.
 * Every request goes through presenter?., so a request made before setPresenter supplies a
 * presenter is skipped without any error.
 */
class CyleViaFragment3 : BaseFragment(), View.OnClickListener, FreeClinicConsultView, OnRefreshListener, OnLoadMoreListener {
    /**
     * Host navigation callback. When it is set, detail pages open inside the host through
     * startNewPage; otherwise a SimpleActivity is started.
     */
    private var listener: FragmentChangeLisener? = null
    private var presenter: MediaCardPresenter? = null
    /**
     * The share dialog most recently created, if any. It is kept so that a second share tap, an
     * EventBus event or an activity result can reach or dismiss it.
     */
    private var shareManager: ShareDialog? = null
    /**
     * Shared with the adapter to play items' audio, and released in onStop.
     */
    private var playbackHelper: AudioPlayer? = null
    private var consultAdapter: CyleViaAdapter? = null
    /**
     * The item the user chose to share; the pay path clears it. A non-null value makes
     * showOrderInfo refresh instead of starting payment, and it is the record that
     * requestPayStatus saves.
     */
    private var selectedConsult: CyleViaBean? = null
    private var userInfo: UserInfo? = null
    private lateinit var sortPopup: PopupWindow
    private lateinit var unitsPopup: PopupWindow
    private lateinit var categoryPopup: PopupWindow
    private var unitsAdapter: UnitsListAdapter<CommonUnitsBean>? = null
    private var categoryAdapter: CatagoryItemAdapter<CatagoryItemBean>? = null
    /**
     * Department list cached from the first showCommonUnits response, so later taps on the
     * department tab can open the popup without another request.
     */
    private var units: List<CommonUnitsBean>? = null
    private var categories: List<CatagoryItemBean>? = null
    /**
     * Set once the department tab has been tapped before the list arrived. Only then does
     * showCommonUnits open the popup and showDeleteFailed show its toast. Nothing in this class
     * resets it.
     */
    private var unitsRequested = false
    private var storagePermissions = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
    /**
     * Rebuilt on each requestStoragePermissions call so that it holds only the permissions not yet
     * granted.
     */
    private var pendingPermissions = arrayListOf<String>()
    /**
     * Taken from the "doctorId" argument. When it is non-empty, the list is restricted to that
     * doctor.
     */
    private var doctorId = ""
    //搜索关键字
    private var keyword = ""
    /**
     * The 1-based page being requested. Page 1 replaces the adapter data; higher pages append to
     * it.
     */
    private var pageNo = 1
    /**
     * Holds the adapter position of the item last sent down the pay path, so the reload after
     * payment can start at the page that contains it.
     */
    private var totalCount = 1
    /**
     * For these three fields, an empty string means no filter, and loadConsultList leaves empty
     * filters out of the request.
     */
    private var categoryId = ""
    private var unitsId = ""
    private var sortType = ""
    /**
     * setupSortMenus matches these labels by their text, so changing a label here needs the same
     * change there.
     */
    private val sortOptions = listOf<String>("智能排序", "旁听最多", "最新分享")

    override fun onClick(v: View?) {
        // Views are compared by identity against the synthetic view properties.
        when (v) {
            back_img -> {
                if (listener != null) {
                    listener!!.backLastPage()
                } else {
                    mActivity?.finishAfterTransition()
                }
            }
            tv_search -> {
                showSearchBox()
            }
            emptyLayout -> {
                onRefresh()
            }
            // Tapping the tab while its popup is open closes it; the popup's dismiss listener then
            // resets the arrow icon.
            sortLay1 -> {
                if (!sortPopup.isShowing) {
                    sortPopup.showAsDropDown(sortLay1)
                    sortImg1.setArrowImage(true)
                } else {
                    sortPopup.dismiss()
                }
            }
            sortLay2 -> {
                // If the departments have not arrived yet, a tap records the wish and requests
                // them, and showCommonUnits then opens the popup.
                if (units?.isNotEmpty() == true) {
                    if (!unitsPopup.isShowing) {
                        unitsAdapter?.setmData(units)
                        unitsPopup.showAsDropDown(sortLay2)
                        sortImg2.setArrowImage(true)
                    } else {
                        unitsPopup.dismiss()
                    }
                } else {
                    unitsRequested = true
                    requestUnits()
                }
            }
            sortLay3 -> {
                // Categories depend on the chosen department, so they are fetched again on every
                // tap, and showCategories toggles the popup.
                requestCategories()
            }
        }
    }

    /**
     * 展示搜索框
     */
    private fun showSearchBox() {
        // Swaps the static search label for the editable field, then shows the keyboard and
        // focuses the field.
        edit_search?.visibility = View.VISIBLE
        tv_search?.visibility = View.GONE
        showSystemKeyboard(edit_search)
        edit_search?.requestFocus()

    }

    /**
     * This subscriber receives every MessageEvent, just as PayCallback does. A state-0 event
     * therefore both records a share here and reloads the list there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun shareCallback(messageEvent: MessageEvent) {
        if (shareManager != null) {
            if (shareManager!!.isDialogShowing()) {
                shareManager!!.dismiss()
            }
        }
        LogUtil.debug(TAG, "shareCallback ")
        when (messageEvent.state) {
            0 -> {
                // State 0 counts as success and leads to saving the listen-in record for
                // selectedConsult.
                requestPayStatus()
            }
            else -> {
                ToastUtil.showBottomLong(messageEvent.message)
            }
        }
    }

    override fun showOrderDetail(detail: OrderDetailBean, msg: String) {
        // Falls back to a fixed message when the presenter sends none.
        DialogUtils.showSingleButtonDialog(mActivity, resources.getString(R.string.title_order), if (TextUtils.isEmpty(msg)) {
            "您当前还存在尚未支付的此类订单"
        } else {
            msg
        }, "去查看", true, object : CommonDialogListener {
            override fun onCommonComplete(which: Int) {
                // When which is 2 and a host listener exists, the existing order is paid again
                // directly; otherwise the order's detail screen is opened.
                if (which == 2) {
                    if (listener != null) {
                        PayTool.getInstance().startWeChatPay(mActivity, detail.orderId, "快速问诊-分答", null)
                    } else {
                        mActivity.startActivity<SimpleActivity>("style" to "orderDetail", "orderId" to detail.orderId)
                    }
                }
            }

        }).showFragment()
    }

    override fun showDeleteFailed(msg: String) {
        // The toast appears only once the department tab has been tapped (see unitsRequested).
        if (unitsRequested) {
            ToastUtil.showBottomLong(msg)
        }
    }

    override fun showOrderInfo(detail: OrderDetailBean) {
        // The price is read as a string, and both "0" and "0.0" count as free. For example, with
        // selectedConsult null and price "1" WeChat Pay starts for the new order, while a price of
        // "0" or a pending share only reloads the list.
        val price = PrefsStore.getStringOrDefault("ConfigValue_share_and_answer_price", "")
        if (selectedConsult == null && !(TextUtils.equals("0", price) || TextUtils.equals("0.0", price))) {
            PayTool.getInstance().startWeChatPay(mActivity, detail.orderId, "快速问诊-分答", null)
        } else {
            onRefresh()
        }
    }

    override fun showOrderTip(msg: String) {
        // Treated as an empty result. On page 1 the list is cleared and the empty view shows
        // either a no-match message for the keyword or the presenter's text; on a later page only
        // the load-more spinner stops.
        if (pageNo == 1) {
            consultAdapter?.replaceDatas(arrayOf<CyleViaBean>().toMutableList())
            mRefresh?.setRefreshing(false)
            emptyLayout?.visibility = View.VISIBLE
            if (!TextUtils.isEmpty(keyword)) {
                empty_tv?.text = "未找到有关$keyword"+"的课程"
            } else {
                empty_tv?.text = msg
            }
        } else {
            mRefresh?.setLoadingMore(false)
        }
        // Load-more stays off until onRefresh or a new search turns it back on.
        mRefresh?.isLoadMoreEnabled = false
    }

    override fun setPresenter(presenter: ConsultPresenter?) {
        if (presenter != null) {
            // The cast throws ClassCastException for any other ConsultPresenter. The first list
            // page and the department list are requested only once a presenter arrives.
            this.presenter = presenter as MediaCardPresenter
            loadConsultList()
            requestUnits()
        }

    }

    override fun showQuickConsults(list: List<CyleViaBean>) {
        emptyLayout?.visibility = View.GONE
        if (pageNo == 1) {
            mRefresh?.setRefreshing(false)
            consultAdapter?.replaceDatas(list as MutableList<CyleViaBean>)
        } else {
            mRefresh?.setLoadingMore(false)
            consultAdapter?.addDatas(list as MutableList<CyleViaBean>)
        }
        // A page shorter than pageSize (10) is taken as the last page. onRefresh and a new
        // search re-enable load-more.
        if (list.size < 10) {
            mRefresh?.isLoadMoreEnabled = false
        }
    }

    override fun onSaveSuccess() {
        // 按所选条目的位置（每页10条）回到它所在的页
        pageNo = totalCount / 10 + 1
        // Clearing first means that when pageNo is above 1, showQuickConsults appends the page to
        // an empty list. When totalCount is below 10, pageNo is 1 and the page replaces the list
        // instead.
        consultAdapter?.replaceDatas(arrayListOf())
        loadConsultList()
    }

    override fun showLoadError(msg: String) {

    }

    override fun showSaveError(msg: String) {}

    override fun showRequestError(msg: String) {}

    override fun showEmpty() {}

    override fun onStop() {
        if (playbackHelper != null) {
            // Frees the shared player every time the fragment stops.
            playbackHelper!!.release()
        }
        super.onStop()
    }

    override fun onDeleteSuccess() {}

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        // This overload assigns the listener only below API level M, while onAttach(Context)
        // assigns it on every level.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            listener = activity as FragmentChangeLisener
        }
    }

    override fun onRefresh() {
        // Resets to page 1 and re-enables load-more, which showQuickConsults and showOrderTip may
        // have turned off. The filter, sort and keyword fields are kept as they are.
        pageNo = 1
        mRefresh?.isLoadMoreEnabled = true
        loadConsultList()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Unchecked cast: a host that does not implement FragmentChangeLisener makes attaching
        // throw ClassCastException.
        listener = context as FragmentChangeLisener
    }

    override fun onPaySuccess() {}

    override fun showToastMessage(msg: String) {
        ToastUtil.showBottomLong(msg)
    }

    override fun showNotice(msg: String) {
        ToastUtil.showBottomLong(msg)
    }

    override fun showSubmitError(msg: String) {}

    override fun showPayError(msg: String) {}

    override fun onLoadMore() {
        // Because pageNo is now above 1, showQuickConsults appends the result instead of replacing
        // the list.
        pageNo++
        loadConsultList()
    }

    override fun onOperationSuccess() {}

    override fun getLayoutId(): Int {
        return R.layout.fragment_cylevia_new
    }

    override fun initWeight(contentView: View) {
        view_root?.setBackgroundResource(R.color.white)
        // Sizes the spacer view to the status bar height so the content below it starts under the
        // status bar.
        val layoutParams = v_statusbar.layoutParams
        layoutParams.height = StatusBarUtils.getStatusBarHeight(mActivity)
        v_statusbar.layoutParams = layoutParams
        back_img?.setOnClickListener(this)
        tv_search?.setOnClickListener(this)
        emptyLayout?.setOnClickListener(this)
        sortLay1?.setOnClickListener(this)
        sortLay2?.setOnClickListener(this)
        sortLay3?.setOnClickListener(this)
        arguments?.getString("todo")
        doctorId = arguments?.getString("doctorId") ?: ""
        setupSearch()
        setupSortMenus()
        // Paired with the unregister call in onDestroyView; both EventBus subscribers in this
        // class depend on it.
        EventBus.getDefault().register(this)
        // May be null when no user is stored; createConsultOrder then reads motherId through a
        // safe call.
        userInfo = PrefsStore.getObject("wcs_nh_userInfo", UserInfo::class.java)
        playbackHelper = AudioPlayer()
        // The adapter reports taps through OnItemClicks6, and the int argument selects the action
        // in each callback below.
        consultAdapter = CyleViaAdapter(mActivity, true, arrayListOf(), playbackHelper!!, object : OnItemClicks6<CyleViaBean> {
            override fun select1(item: CyleViaBean, integer: Int) {
                // A value of -1 means the doctor was tapped. Any other value is the index of the
                // tapped attachment image and is passed as the starting position of the preview.
                if (integer == -1) {
                    if (listener != null) {
                        val bundle = Bundle()
                        bundle.putString("doctorId", item?.doctorId)
                        listener!!.startNewPage(DoctorDetailFragment.newInstance(bundle), bundle)
                    } else {
                        mActivity.startActivity<SimpleActivity>("style" to "InquiryDocDetail", "doctorId" to item?.doctorId)
                    }
                } else {
                    if (item?.userAttachments != null) {
                        val list = ArrayList<String>()
                        for (i in item.userAttachments.indices) {
                            // Attachment paths are turned into full URLs before the preview is
                            // shown.
                            list.add(BarcodeUtils.fullUrl(item.userAttachments[i].webAddr))

                        }
                        CommonUtils.previewImages(mActivity, integer, list)
                    }
                }
            }

            override fun select2(item: CyleViaBean, position: Int) {
                // Listening in needs a login, so without a token the login screen opens instead.
                if (TextUtils.isEmpty(CommonUtils.getLoginToken())) {
                    mActivity.startActivity<LoginActivity>()
                } else {
                    // When no price is stored yet, it is fetched in the background, while the
                    // dialog below already shows the stored price or the default "1".
                    if (TextUtils.isEmpty(PrefsStore.getStringOrDefault("ConfigValue_share_and_answer_price", ""))) {
                        ImManager.getInstance().fetchCyleViaPrice()
                    }
                    DialogUtils.showHtmlContentDialog(mActivity, "温馨提示", "分享给好友，或者支付${PrefsStore.getStringOrDefault("ConfigValue_share_and_answer_price", "1")}元旁听医生的解答", "支付${PrefsStore.getStringOrDefault("ConfigValue_share_and_answer_price", "1")}元", "分享旁听", true, object : CommonDialogListener {
                        override fun onCommonComplete(which: Int) {
                            // which 1 takes the pay path. selectedConsult is cleared so that
                            // showOrderInfo starts payment, and the item's position is stored for
                            // the reload after payment.
                            if (which == 1) {
                                selectedConsult = null
                                totalCount = position
                                createConsultOrder(item, false)
                            } else if (which == 2) {
                                // A tap while a share dialog is visible only closes that dialog.
                                if (shareManager != null && shareManager!!.isDialogShowing()) {
                                    shareManager!!.dismiss()
                                    return
                                }
                                shareManager = ShareDialog.newInstance(mActivity, getShareContent(item), object : ShareCallBack {
                                    override fun shareReault(entity: String?, type: Int) {
                                        shareManager!!.dismiss()
                                    }

                                })
                                // Remembered so that a success event from sharing can record this
                                // item in requestPayStatus.
                                selectedConsult = item
                                shareManager!!.show(childFragmentManager, "")
                            }
                        }

                    }).showFragment()
                }
            }

            override fun select3(item: CyleViaBean, integer: Int) {
                // 2 likes, 3 toggles collection, 4 shares and 5 fetches the detail; other values
                // are ignored.
                when (integer) {
                    2 -> {
                        if (TextUtils.isEmpty(CommonUtils.getLoginToken())) {
                            mActivity.startActivity<LoginActivity>()
                        } else {
                            presenter?.likeQuestion(item.quickInterrogationId)
                        }

                    }
                    //收藏
                    3 -> {
                        if (TextUtils.isEmpty(CommonUtils.getLoginToken())) {
                            mActivity.startActivity<LoginActivity>()
                        } else {
                            // The adapter has already flipped isCollected for this tap, so 0
                            // means the tap took the collection away.
                            if (item.isCollected == 0) {
                                presenter?.operateQuestion(item.quickInterrogationId)
                            } else {
                                presenter?.collectQuestion(item.quickInterrogationId)
                            }
                        }

                    }
                    //分享
                    4 -> {
                        // Same toggle as in select2: a visible share dialog is closed and no new
                        // one opens.
                        if (shareManager != null && shareManager!!.isDialogShowing()) {
                            shareManager!!.dismiss()
                            return
                        }
                        shareManager =
                                ShareDialog.newInstance(mActivity, getShareContent(item), object : ShareCallBack {
                                    override fun shareReault(entity: String?, type: Int) {
                                        shareManager!!.dismiss()
                                    }

                                })
                        // The dialog opens for anyone, but only a logged-in user's share sets
                        // selectedConsult, so only then can a success event save a record.
                        if (TextUtils.isEmpty(CommonUtils.getLoginToken())) {

                        } else {
                            selectedConsult = item
                        }
                        shareManager!!.show(childFragmentManager, "")
                    }
                    5 -> {
                        presenter?.fetchQuestionDetail(item.quickInterrogationId)
                    }
                }
            }

            override fun select4(item: CyleViaBean, i: Int) {

            }

            override fun select5(item: CyleViaBean, i: Int) {
                // Only asks for the storage permissions that are still missing.
                requestStoragePermissions()
            }
        })
        var layoutManager = LinearLayoutManager(mActivity)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        swipe_target?.layoutManager = layoutManager
        swipe_target.adapter = consultAdapter
        val divider = DividerItemDecoration(Color.rgb(242, 242, 242), 20, 10, 10)
        divider.setDrawFirst(false)
        divider.setDrawLast(false)
        swipe_target.addItemDecoration(divider)
        // Load-more starts enabled, and showQuickConsults and showOrderTip turn it off at the last
        // page.
        mRefresh?.isLoadMoreEnabled = true
        mRefresh?.setOnRefreshListener(this@CyleViaFragment3)
        mRefresh?.setOnLoadMoreListener(this@CyleViaFragment3)
        // The created presenter is not kept here. The presenter field is filled only through
        // setPresenter, which then starts the first loads.
        MediaCardPresenter(mActivity, this)
    }


    override fun onDestroyView() {
        // After this call, share and pay events are no longer delivered to this fragment.
        EventBus.getDefault().unregister(this)
        super.onDestroyView()

    }

    private fun setupSearch() {
        // An IME search with non-blank text becomes the keyword and reloads from page 1. Blank
        // text only shows a toast and keeps the old keyword.
        edit_search.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (!TextUtils.isEmpty(v.text.toString().trim())) {
                    keyword = v.text.toString().trim()
                    pageNo = 1
                    mRefresh?.isLoadMoreEnabled = true
                    loadConsultList()
                } else {
                    ToastUtil.showBottomShort("请输入关键字")
                }

            }
            // Runs for every editor action, not only search. Returning false leaves the event to
            // the default handling.
            edit_search.clearFocus()
            hideSystemKeyboard()
            false
        }
        edit_search?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (s != null) {
                    // Emptying the field drops the keyword and reloads the unfiltered list.
                    // Partial edits do nothing until the next search action.
                    if (s.length == 0) {
                        keyword = ""
                        pageNo = 1
                        mRefresh?.isLoadMoreEnabled = true
                        loadConsultList()
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })
    }

    private fun setupSortMenus() {
        val sortAdapter = StringListAdapter(mActivity, sortOptions.toMutableList(), object : OnItemClicks<String> {
            override fun invoke(item: String, position: Int) {
                // 智能排序 maps to an empty sortType, which loadConsultList leaves out of the request;
                // the other two labels map to "audit" and "new".
                when (item) {
                    "智能排序" -> {
                        sortType = ""
                    }
                    "旁听最多" -> {
                        sortType = "audit"
                    }
                    "最新分享" -> {
                        sortType = "new"
                    }
                }
                sortPopup.dismiss()
                sortImg1.setArrowImage(false)
                sortTv1.text = item
                onRefresh()
            }

        })
        unitsAdapter = UnitsListAdapter(mActivity, arrayListOf(), object : OnItemClicks<CommonUnitsBean> {
            override fun invoke(item: CommonUnitsBean, position: Int) {
                unitsPopup.dismiss()
                sortImg2.setArrowImage(false)
                sortTv2.text = item.unitsName
                // Categories belong to a department, so choosing a different department clears the
                // category filter and its label. Choosing the same department again keeps them.
                if (!TextUtils.equals(item.unitsId, unitsId)) {
                    categoryId = ""
                    sortTv3.text = "分类"
                }
                unitsId = item.unitsId
                onRefresh()
            }

        })
        categoryAdapter = CatagoryItemAdapter(mActivity, arrayListOf(), object : OnItemClicks<CatagoryItemBean> {
            override fun invoke(item: CatagoryItemBean, position: Int) {
                categoryPopup.dismiss()
                sortImg3.setArrowImage(false)
                sortTv3.text = item.catagoryName
                categoryId = item.id
                onRefresh()
            }

        })

        sortTv1.text = "智能排序"
        sortTv2.text = "科室"
        sortTv3.text = "分类"
        // Each popup is one third of the screen wide and is created once; its adapter is refilled
        // with setmData before it is shown.
        sortPopup = DialogUtils.showListPopup(mActivity, CommonUtils.getScreenWidth(mActivity) / 3, 0, sortAdapter)
        unitsPopup = DialogUtils.showListPopup(mActivity, CommonUtils.getScreenWidth(mActivity) / 3, 0, unitsAdapter)
        categoryPopup = DialogUtils.showListPopup(mActivity, CommonUtils.getScreenWidth(mActivity) / 3, 0, categoryAdapter)
        // The dismiss listeners reset each arrow however its popup closes.
        sortPopup?.setOnDismissListener {
            sortImg1.setArrowImage(false)
        }
        unitsPopup?.setOnDismissListener {
            sortImg2.setArrowImage(false)
        }
        categoryPopup?.setOnDismissListener {
            sortImg3.setArrowImage(false)
        }
    }

    /**
     * Shows the up icon while a tab's popup is open and the down triangle otherwise.
     */
    private fun ImageView.setArrowImage(isopen: Boolean) {
        if (isopen) {
            this.setImageResource(R.drawable.ic_up_red)
        } else {
            this.setImageResource(R.drawable.ic_sanjiao)
        }

    }

    /**
     * Builds the list query from the shared fields. The page size of 10 is what the last-page
     * check in showQuickConsults and the page arithmetic after payment assume. Example: pageNo 2,
     * unitsId "5", all other filters empty and no login sends only pageNo, pageSize and unitsId.
     */
    private fun loadConsultList() {
        val map = mutableMapOf<String, Any>()
        map["pageNo"] = pageNo
        map["pageSize"] = 10
        if (!TextUtils.isEmpty(CommonUtils.getLoginToken())) {
            map["token"] = CommonUtils.getLoginToken()
        }
        if (!TextUtils.isEmpty(categoryId)) {
            map["catagoryId"] = categoryId
        }
        if (!TextUtils.isEmpty(unitsId)) {
            map["unitsId"] = unitsId
        }
        if (!TextUtils.isEmpty(keyword)) {
            map["content"] = keyword
        }
        if (!TextUtils.isEmpty(sortType)) {
            map["sort"] = sortType
        }
        if (!TextUtils.isEmpty(doctorId)) {
            map["doctorId"] = doctorId
        }
        presenter?.fetchQuickConsults(map)
    }

    private fun requestUnits() {
        val map = mutableMapOf<String, Any>()
        if (!TextUtils.isEmpty(CommonUtils.getLoginToken())) {
            map["token"] = CommonUtils.getLoginToken()
        }
        map["pageNo"] = 1
        // Asks for one page of up to 300 departments for the quickInterrogation module.
        map["pageSize"] = 300
        map["module"] = "quickInterrogation"
        presenter?.fetchDepartments(map)
    }

    override fun showCommonUnits(list: List<CommonUnitsBean>) {
        units = list
        // The first response, from setPresenter, only fills the cache. The popup toggles only
        // after a tab tap has set unitsRequested.
        if (unitsRequested) {
            if (!unitsPopup.isShowing) {
                unitsAdapter?.setmData(units)
                unitsPopup.showAsDropDown(sortLay2)
                sortImg2.setArrowImage(true)
            } else {
                unitsPopup.dismiss()
            }
        }

    }

    private fun requestCategories() {
        val map = mutableMapOf<String, Any>()
        if (!TextUtils.isEmpty(CommonUtils.getLoginToken())) {
            map["token"] = CommonUtils.getLoginToken()
        }
        map["pageNo"] = 1
        map["pageSize"] = 300
        // Without a chosen department, categories are requested unfiltered.
        if (!TextUtils.isEmpty(unitsId)) {
            map["unitsId"] = unitsId
        }
        presenter?.fetchCategories(map)
    }

    override fun showCategories(list: List<CatagoryItemBean>) {
        categories = list
        // Each response toggles the popup: it opens with the new list, or it closes if it was
        // already open.
        if (!categoryPopup.isShowing) {
            categoryAdapter?.setmData(categories)
            categoryPopup.showAsDropDown(sortLay3)
            sortImg3.setArrowImage(true)
        } else {
            categoryPopup.dismiss()
        }
    }
    /**
     * 请求授权
     */
    private fun requestStoragePermissions() {
        pendingPermissions.clear()
        for (i in storagePermissions.indices) {
            if (ContextCompat.checkSelfPermission(mActivity, storagePermissions[i]) != PackageManager.PERMISSION_GRANTED) {
                pendingPermissions.add(storagePermissions[i])
            }
        }
        // Nothing is requested when both permissions are already granted. Request code 5 comes
        // back to onRequestPermissionsResult, which only passes it to the superclass.
        if (pendingPermissions.isNotEmpty()) {
            val permissions = pendingPermissions.toTypedArray()
            ActivityCompat.requestPermissions(mActivity, permissions, 5)

        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    private fun createConsultOrder(item: CyleViaBean?, isShare: Boolean) {
        // No order is created without a known price, even for the zero-priced share variant.
        if (TextUtils.isEmpty(PrefsStore.getStringOrDefault("ConfigValue_share_and_answer_price", ""))) {
            ToastUtil.showBottomLong("获取价格失败")
            return
        }
        val map = mutableMapOf<String, Any>()
        // Analytics event only; it records which listen-in path was taken.
        if (isShare) {
            map["style"] = "QuickConsulReadByShare"
            map["name"] = "分享旁听"
            MobclickAgent.onEventObject(mActivity, "QuickConsulRead", map)
        } else {
            map["style"] = "QuickConsulReadByPay"
            map["name"] = "支付费用旁听"
            MobclickAgent.onEventObject(mActivity, "QuickConsulRead", map)
        }
        val maps = mutableMapOf<String, Any>()

        if (!TextUtils.isEmpty(CommonUtils.getLoginToken())) {
            maps["token"] = CommonUtils.getLoginToken()
        }
        maps["currency"] = "RMB"
        // Share orders are zero-priced. Pay orders carry the stored price string in both the
        // amount and the single order item's price.
        if (isShare) {
            maps["amount"] = "0"
            maps["orderItems[0].price"] = "0"
        } else {
            maps["amount"] = PrefsStore.getStringOrDefault("ConfigValue_share_and_answer_price", "")
            maps["orderItems[0].price"] = PrefsStore.getStringOrDefault("ConfigValue_share_and_answer_price", "")
        }
        maps["orderItems[0].quantity"] = 1
        maps["orderItems[0].recordName"] = "问答"
        // recordId joins motherId, the consultation id and the doctor id with colons. String
        // templates write a null part as the text "null".
        maps["orderItems[0].recordId"] = "${userInfo?.motherId}:${item?.quickInterrogationId}:${item?.doctorId}"
        maps["module"] = 331
        presenter?.createOrder(maps)
    }

    private fun getShareContent(item: CyleViaBean): ShareContent {
        val share = ShareContent()
        share.type=ShareTool.ContentType2.TYPE_WEB
        // Content longer than 20 characters is cut to its first 20 characters, and "..." is
        // appended in both cases. For example, a 35-character question yields its first 20
        // characters plus "...".
        share.description =
                "${item.doctorInfo.doctorName}医生的分答关于" + if ((item.content ?: "").length > 20) {
                    item.content.substring(0, 20)
                } else {
                    item.content
                } + "..." //分享显示内容
        share.shareTitle = "${resources.getString(R.string.app_name)}"  //分享标题
        // The page URL carries the consultation id as its only query parameter.
        share.url = "${ApiClient.baseUrl}wcsActive/quick/index.html" + "?quickInterrogationId=" + "${item.quickInterrogationId}"
        return share
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun PayCallback(messageEvent: MessageEvent) {
        // States 0 and 9000 rebuild the list starting at the page of the paid item, as
        // onSaveSuccess does, and 9000 also shows the message. States -1, -2, 7000 and 8000 only
        // show a toast.
        when (messageEvent.state) {
            0 -> {
                pageNo = totalCount / 10 + 1
                consultAdapter?.replaceDatas(arrayListOf())
                loadConsultList()
            }
            -1 -> ToastUtil.showCenterLong("支付发生错误")
            -2 -> ToastUtil.showCenterLong("已取消支付")
            7000 -> ToastUtil.showCenterLong(messageEvent.message)
            8000 -> ToastUtil.showCenterLong(messageEvent.message)
            9000 -> {
                ToastUtil.showCenterLong(messageEvent.message)
                pageNo = totalCount / 10 + 1
                consultAdapter?.replaceDatas(arrayListOf())
                loadConsultList()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Log.d(TAG, "onActivityResult")
        // Results are forwarded to the share dialog only while it is showing.
        if (shareManager != null) {
            if (shareManager!!.isDialogShowing()) {
                shareManager!!.onActivityResult(requestCode, resultCode, data)
            }
        }
    }

    private fun requestPayStatus() {
        val maps = mutableMapOf<String, Any>()
        // The token is added even when it is empty, unlike in the other requests.
        maps["token"] = CommonUtils.getLoginToken()
        // Relies on selectedConsult having been set by a share action. Nothing is requested when
        // it is null, for example after the pay path cleared it.
        val consult = selectedConsult ?: return
        // Saved with module 1.
        maps["recordId"] = consult.quickInterrogationId
        maps["module"] = 1
        presenter?.saveRecord(maps)
    }

    override fun initViews(view: View?) {

    }

    companion object Factory {
        /**
         * The bundle may carry "doctorId" to restrict the list to one doctor.
         */
        fun newInstance(bundle: Bundle?): CyleViaFragment3 {
            val fragment = CyleViaFragment3()
            fragment.arguments = bundle
            return fragment
        }
    }


}
