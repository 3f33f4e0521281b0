/*
 * Drives the health tab of the home screen. It sets up the header, three entry shortcuts and a
 * translucent scrolling action bar, then fills a banner and a modular content area from a
 * presenter through a chain of requests. The presenter is created in initWeight and comes back
 * through setPresenter, which starts the chain. Each callback that delivers a section's data, or
 * its paired callback without data, issues the next request, and the chain ends at
 * showQuickConsults. Quick-consult answers are unlocked by paying or by sharing, and
 * currentConsult records which path is active, which decides how order results and EventBus events
 * are handled.
 */
package app.home

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import app.clinic.net.ApiClient
import app.presenter.HomeView2
import app.presenter.MediaCardPresenter3
import app.presenter.SettingsPresenter
import app.im.consult.ImManager
import app.share.ShareDialog
import app.share.ShareTool
import app.util.AppHelper
import app.util.CommonUtils
import app.util.DialogHelper
import app.util.BarcodeUtils
import app.util.LogUtil
import app.util.PayTool
import app.util.PrefsStore
import app.util.StatusBarUtils
import app.util.ToastUtil
import app.media.AudioPlayer
import com.dalveren.hxhapp.widget.banner.BaseBannerAdapter
import com.umeng.analytics.MobclickAgent
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.activitys.home.SimpleActivity
import com.dalveren.hxhapp.activitys.splash.LoginActivity
import com.dalveren.hxhapp.base.BaseFragment
import com.dalveren.hxhapp.bean.ADbean
import com.dalveren.hxhapp.bean.DocSchoolItemBean
import com.dalveren.hxhapp.bean.FreeClinicItemBean
import com.dalveren.hxhapp.bean.MessageEvent
import com.dalveren.hxhapp.bean.OrderDetailBean
import com.dalveren.hxhapp.bean.CyleViaBean
import com.dalveren.hxhapp.bean.ShareContent
import com.dalveren.hxhapp.bean.UserInfo
import com.dalveren.hxhapp.bean.docInfoBean
import com.dalveren.hxhapp.interf.CommonDialogListener
import com.dalveren.hxhapp.interf.OnItemClicks6
import com.dalveren.hxhapp.interf.ShareCallBack
import com.dalveren.hxhapp.widget.banner.Banner
import com.dalveren.hxhapp.widget.translucent.TranslucentScrollView
import kotlinx.android.synthetic.main.fragment_home2.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.startActivity

/**
 * Implements HomeView2 so the presenter can push results back, and the translucent-change listener
 * so mScrollView can report alpha changes, which this class ignores.
 */
class HomeHealthFragment : BaseFragment() ,TranslucentScrollView.OnTranslucentChangedListener, HomeView2{
    override fun showLoadError(msg: String) {
        
    }

    override fun showFailure(msg: String) {
    }

    override fun showToast(msg: String) {
    }


    /**
     * Does the same as refreshModular: it empties the modular area and restarts the request chain
     * from its first step, so sections are rebuilt in chain order rather than added to stale ones.
     */
    override fun showLoading() {
        mHomeSchoolModular?.clearViews()
        loadLatestRecords()
    }

    fun refreshModular() {
        mHomeSchoolModular?.clearViews()
        loadLatestRecords()
    }

    override fun showEmptyState() {
        
    }

    override fun onTranslucentChanged(transAlpha: Int) {
    }

    /**
     * A null presenter is ignored. The cast requires a MediaCardPresenter3, as built in
     * initWeight; any other SettingsPresenter throws ClassCastException. The records chain and the
     * ad request then start independently of each other.
     */
    override fun setPresenter(presenter: SettingsPresenter?) {
        if (presenter != null) {
            this.presenter = presenter as MediaCardPresenter3
            loadLatestRecords()
            this.presenter?.loadAds("homeHealth")
        }
    }



    override fun getLayoutId(): Int {
        return R.layout.fragment_home2
    }
    /**
     * Null until setPresenter runs, so every load helper calls it with ?. and silently does
     * nothing before then.
     */
    internal var presenter: MediaCardPresenter3?=null
    /**
     * Kept so a banner click can look up the tapped ad's link by position.
     */
    var bannerAds: List<ADbean>? = null
    var ads: List<ADbean> = emptyList()

    override fun initViews(view: View?) {

    }

    /**
     * Makes the banner card visible again after hideProgress may have hidden it, then rebuilds the
     * banner adapter from the new list.
     */
    override fun showAds(newsList: List<ADbean>) {
        card1_home?.visibility=View.VISIBLE
        mBanner?.visibility = View.VISIBLE
        bannerAds=newsList
        showBanners(newsList)
    }
    /**
     * Hands doctor entries to the modular area, then requests audited records as the next step of
     * the chain.
     */
    override fun showDoctorInfos(list: List<docInfoBean>) {
        mHomeSchoolModular?.setDoctorData(list as MutableList<docInfoBean>)
        loadAuditedRecords()

    }

    /**
     * Fills the free-clinic section, then asks for the doctor list, which goes through
     * presenter.loadSchools.
     */
    override fun showFreeClinics(list: List<FreeClinicItemBean>) {
        mHomeSchoolModular?.setFreeClinicData(list as MutableList<FreeClinicItemBean>)
        loadDoctorList()

    }

    /**
     * Issues the same next request as showFreeClinics, so the chain goes on whichever of the two
     * callbacks arrives.
     */
    override fun showTip(msg: String) {
        loadDoctorList()
    }

    /**
     * After school data arrives, the chain moves on to recommended consults.
     */
    override fun showDocSchools(list: List<DocSchoolItemBean>) {
        mHomeSchoolModular?.setSchoolData(list as MutableList<DocSchoolItemBean>)
        loadRecommendedConsults()
    }

    /**
     * Hides the whole banner card, so the top area collapses when no ads are shown.
     */
    override fun hideProgress() {
        card1_home?.visibility=View.GONE
        mBanner?.visibility = View.GONE
    }

    /**
     * The same list is passed as both constructor arguments. The click handler reads bannerAds
     * rather than the local list, so it relies on showAds having stored it first.
     */
    private fun showBanners(banners: List<ADbean>) {
        val bannerAdapter:HomeBannerAdapter= HomeBannerAdapter(banners,banners)
        mBanner?.setBannerAdapter(bannerAdapter)
        mBanner?.setOnBannerItemClickListener (object :Banner.OnBannerItemClickListener {
            override fun onBannerItemClick(position: Int) {
                MobclickAgent.onEventObject(mActivity, "home2", mapOf("style" to "banner","name" to "顶部广告"))
                AppHelper.getInstance().handleLink(mActivity, bannerAds!![position].link)
            }
        })
    }

    /**
     * Continues the chain exactly as showDocSchools does, but without filling any section.
     */
    override fun showWarning(msg: String) {
        loadRecommendedConsults()
    }

    /**
     * Final step of the chain. The shared countdown player and cyleViaListener go along with the
     * data so each quick-consult item can play audio and report taps back here.
     */
    override fun showQuickConsults(list: List<CyleViaBean>) {
        mHomeSchoolModular?.setCyleViaData(list as MutableList<CyleViaBean>,countdown,cyleViaListener)
    }

    /**
     * Chooses between reloading and paying. If the share path set currentConsult, or the
     * configured price is "0" or "0.0", the order needs no payment and the list is reloaded. For
     * example, a price of "1" with currentConsult null starts a payment for detail.orderId.
     */
    override fun showOrderStatus(detail: OrderDetailBean) {
        val price: String=PrefsStore.getStringOrDefault("ConfigValue_share_and_answer_price","")
        if(currentConsult != null || TextUtils.equals("0", price) || TextUtils.equals("0.0", price)) {
            mHomeSchoolModular?.clearViews()
            loadLatestRecords()
        }else{
            PayTool.getInstance().startWeChatPay(mActivity, detail.orderId, "快速问诊-分答", null)
        }

    }
    override fun showOrderDetail(detail: OrderDetailBean, msg: String) {

    }

    /**
     * Shows the order error to the user; nothing is reloaded.
     */
    override fun showOrderError(msg: String) {
       ToastUtil.showBottomLong(msg)
    }

    /**
     * Continues the chain to the audited records, as showDoctorInfos does.
     */
    override fun showMessageError(msg: String) {
        loadAuditedRecords()
    }

    /**
     * Order matters. Views and the countdown player are set up and EventBus is registered before
     * the presenter is built, so the callbacks the presenter triggers find them ready.
     */
    override fun initWeight(view: View) {
        StatusBarUtils.setTranslucent(mActivity)
        actionbar.setClickListeners(true,null)
        // The card takes the screen width minus 30 px and a fixed height of 130 dp; for example, a
        // 1080 px wide screen gives a 1050 px wide card.
        card1_home.layoutParams = LinearLayout.LayoutParams(CommonUtils.getDisplayMetrics2(mActivity).widthPixels-30, CommonUtils.dpToPx(130, mActivity))
        actionbar.resetBackground()
        actionbar.setStatusBarHeight(StatusBarUtils.getStatusBarHeight(mActivity))
        // As the scroll view moves, it blends the action bar toward the main2 color and zooms
        // card1_home when pulled.
        mScrollView.setTranslucentChangedListener(this)
        mScrollView.setTransView(actionbar)
        mScrollView.setTransColor(ContextCompat.getColor(mActivity, R.color.main2))
        mScrollView.setPullZoomView(card1_home)
        initHeaderAndEntries()
        countdown = AudioPlayer()
        val price: String=PrefsStore.getStringOrDefault("ConfigValue_share_and_answer_price","")
        // An empty stored price starts a fetch through ImManager, so later price checks in
        // showOrderStatus and submitReadOrder can find a value.
        if(TextUtils.isEmpty(price)) {
            ImManager.getInstance().fetchCyleViaPrice()
        }
        EventBus.getDefault().register(this)
        // the presenter hands itself back through setPresenter
        MediaCardPresenter3(mActivity, this)
    }


    /**
     * Unregistering here pairs with the registration in initWeight, so events stop reaching a
     * fragment whose views are gone.
     */
    override fun onDestroyView() {
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }


    /**
     * Loaded in initHeaderAndEntries from stored preferences. Its motherId forms the first part of
     * an order's recordId.
     */
    private var userInfo: UserInfo? = null
    /**
     * Sets the fixed titles and hides the back button. Each of the three entries logs an analytics
     * event and then opens SimpleActivity, with the "style" extra choosing which screen it shows.
     */
    private fun initHeaderAndEntries(){
        setStatusBarHeight(StatusBarUtils.getStatusBarHeight(mActivity))
        tv_title?.text = "健康"
        vsTitle?.text = "问医生"
        back_img?.visibility = View.GONE
        view_root?.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.main2))
        item_ask_lay1?.setOnClickListener {
            MobclickAgent.onEventObject(mActivity, "home2", mapOf("style" to "NetinquiryHome","name" to "在线咨询"))
            mActivity.startActivity<SimpleActivity>("style" to "registerNotice","aboutType" to "14","hospitalId" to "74499fb094a341ca92e6afb8777fa65d")
        }
        item_ask_lay2?.setOnClickListener {
            MobclickAgent.onEventObject(mActivity, "home2", mapOf("style" to "CreatCyleVia","name" to "快速咨询"))
            mActivity.startActivity<SimpleActivity>("style" to "registerNotice","aboutType" to "6","hospitalId" to "74499fb094a341ca92e6afb8777fa65d")
        }
        item_ask_lay3?.setOnClickListener {
            MobclickAgent.onEventObject(mActivity, "home2", mapOf("style" to "FreeClinicCenter","name" to "免费义诊"))
            mActivity.startActivity<SimpleActivity>("style" to "FreeClinicCenter")
        }
        userInfo= PrefsStore.getObject("wcs_nh_userInfo",UserInfo::class.java)
    }
    /**
     * Requests page 1 with 3 items. The token is added only when the user is logged in, so
     * anonymous users still get results.
     */
    private fun loadDoctorList(){
        val map: MutableMap<String, Any> = mutableMapOf<String, Any>()
        if(!TextUtils.isEmpty(CommonUtils.getLoginToken())) map["token"] = CommonUtils.getLoginToken()
        map.put("sort","typeState ")
        map.put("pageNo",1)
        map.put("pageSize",3)
        presenter?.loadSchools(map)
    }
    /**
     * Asks for up to 7 recommended consultation doctors through presenter.loadDoctors, adding the
     * token only when one exists.
     */
    private fun loadRecommendedConsults(){
        val map: MutableMap<String, Any> = mutableMapOf<String, Any>("pageSize" to 7 ,"pageNo" to 1)
        map.put("zx","1")
        map.put("zxStatus","1")
        map.put("recommend","1")
        map["recommend"] = "1"
        map.put("sort","sort")
        if(!TextUtils.isEmpty(CommonUtils.getLoginToken())) map["token"] = CommonUtils.getLoginToken()
        presenter?.loadDoctors(map)
    }

    private var countdown: AudioPlayer? = null
    private var shareDialog: ShareDialog? = null
    private var currentConsult: CyleViaBean? = null

    /**
     * First step of the request chain: fetches a single record (pageSize 1) sorted by ascending
     * start date.
     */
    private fun loadLatestRecords() {
        val map=  mutableMapOf<String, Any>("source" to "mom","type" to "1","sort" to "startDateAsc", "pageNo" to 1,"pageSize" to 1 )
        if(!TextUtils.isEmpty(CommonUtils.getLoginToken())) map["token"] = CommonUtils.getLoginToken()
        presenter?.loadRecords(map)
    }
    /**
     * Fetches the first 3 consults sorted by audit through presenter.loadConsults.
     */
    private fun loadAuditedRecords(){
        val map:MutableMap<String, Any> = mutableMapOf<String, Any>("pageSize" to 3 ,"pageNo" to 1,"sort" to "audit" )
        if(!TextUtils.isEmpty(CommonUtils.getLoginToken())) map["token"] = CommonUtils.getLoginToken()
        presenter?.loadConsults(map)
    }
    /**
     * EventBus delivers every MessageEvent to both this method and shareCallback. State -1 or -2
     * shows a fixed message, 7000 and 8000 show the event's own message, and 9000 or 0 reload the
     * list; any other state is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun PayCallback(message: MessageEvent) {
        when (message.state) {
            -1 -> {
                ToastUtil.showCenterLong("支付发生错误")
            }
            -2 -> { ToastUtil.showCenterLong("已取消支付") }
            7000 -> { ToastUtil.showCenterLong(message.message) }
            8000 -> { ToastUtil.showCenterLong(message.message) }
            9000 -> {
                ToastUtil.showCenterLong(message.message)
                mHomeSchoolModular?.clearViews()
                loadLatestRecords()
            }
            0 -> {
                mHomeSchoolModular?.clearViews()
                loadLatestRecords()
            }
        }
    }


    /**
     * Callback object given to the modular area. Its select methods are called with an item and a
     * code, and the meaning of each code is decided by the checks inside each method.
     */
    val cyleViaListener = object : OnItemClicks6<CyleViaBean> {
        override fun select1(item: CyleViaBean, res: Int) {
            // A res of -1 opens the doctor's detail page. Any other value is used as the index of
            // the tapped attachment, so the preview opens at that image within the list of full
            // URLs.
            if (res == -1) {
                MobclickAgent.onEventObject(mActivity, "home2", mapOf("style" to "InquiryDocDetail","name" to "查看医生详情"))
                AnkoInternals.internalStartActivity(mActivity,SimpleActivity::class.java, arrayOf("style" to "InquiryDocDetail","doctorId" to item.doctorId) )
            } else if (item.userAttachments != null) {
                val path = ArrayList<String>()
                for (i in 0 until item.userAttachments.size) {
                    path.add(BarcodeUtils.fullUrl(item.userAttachments[i].webAddr))
                }
                CommonUtils.previewImages(mActivity, res, path)
            }
        }

        override fun select4(item: CyleViaBean, poi: Int) {
        }

        // The item is not used; the tap only checks and requests the storage permissions.
        override fun select5(item: CyleViaBean, poi: Int) {
            requestStoragePermissions()
        }

        // Users who are not logged in are sent to login first. The dialog shows "1" as the price
        // if none is stored, while submitReadOrder refuses an empty price.
        override fun select2(item: CyleViaBean, poi: Int) {
            if (TextUtils.isEmpty(CommonUtils.getLoginToken())) {
                mActivity.startActivity<LoginActivity>()
                return
            }
            val price: String=PrefsStore.getStringOrDefault("ConfigValue_share_and_answer_price","")
            if (TextUtils.isEmpty(price)) {
                ImManager.getInstance().fetchCyleViaPrice()
            }
            DialogHelper.showHtmlContentDialog(mActivity, "温馨提示",
                    "分享给好友，或者支付" + PrefsStore.getStringOrDefault("ConfigValue_share_and_answer_price", "1") + "元旁听医生的解答","支付"+PrefsStore.getStringOrDefault("ConfigValue_share_and_answer_price", "1")+"元","分享旁听",true, object : CommonDialogListener {
                override fun onCommonComplete(res: Int) {
                    // 1: pay to read the answer, 2: share to read it
                    if(res ==1 ){
                        currentConsult=null
                        submitReadOrder(item,false)
                    }else if (res ==2) {
                        // Tapping share while a share dialog is already up only closes that
                        // dialog, without opening a new one.
                        if (shareDialog != null && shareDialog!!.isDialogShowing()) {
                            shareDialog!!.dismiss()
                            return
                        }
                        shareDialog =ShareDialog.newInstance(mActivity,buildShareContent(item),object : ShareCallBack {
                            override fun shareReault(platform: String?, state: Int) {
                                shareDialog!!.dismiss()
                            }

                        })
                        // Set before the dialog shows, so the share result event reaches
                        // shareCallback, which then reports success for this item.
                        currentConsult=item
                        shareDialog!!.show(childFragmentManager, "")
                    }
                }
            
            }
            ).showFragment()
        
        }


        // Only code 5 does anything: it asks the presenter about this item's quick interrogation.
        override fun select3(item: CyleViaBean, poi: Int) {
            when (poi) {
                5 -> if (presenter != null) {
                    presenter!!.requestQuestion(item.quickInterrogationId)
                }
            }
        }
        
    }

    /**
     * Tells the server that the current consult was shared (module 1). The token is always added,
     * and a null quickInterrogationId throws.
     */
    private fun reportShareSuccess() {
        if (currentConsult != null) {
            val map: MutableMap<String, Any> = mutableMapOf<String, Any>()
            map["token"] = CommonUtils.getLoginToken()
            map["recordId"] = currentConsult!!.quickInterrogationId!!
            map["module"] = 1
            presenter?.saveData(map)
        }
    }

    
    /**
     * An empty stored price stops here with a toast. A shared order is free, with amount and item
     * price both "0"; otherwise both use the stored price string.
     */
    private fun submitReadOrder(item: CyleViaBean?, shared: Boolean) {
        if (TextUtils.isEmpty(PrefsStore.getStringOrDefault("ConfigValue_share_and_answer_price", ""))) {
            ToastUtil.showBottomLong("获取价格失败")
            return
        }
        if(shared) {
            MobclickAgent.onEventObject(mActivity, "QuickConsulRead", mapOf("style" to "QuickConsulReadByShare","name" to "分享旁听"))
        }else{
            MobclickAgent.onEventObject(mActivity, "QuickConsulRead", mapOf("style" to "QuickConsulReadByPay","name" to "支付费用旁听"))
        }
        val map: MutableMap<String, Any> = mutableMapOf<String, Any>()
        if(!TextUtils.isEmpty(CommonUtils.getLoginToken())) map["token"] = CommonUtils.getLoginToken()
        map["currency"] = "RMB"
        if(shared) {
            map["amount"] = "0"
            map["orderItems[0].price"] = "0"
        }else{
            val price: String=PrefsStore.getStringOrDefault("ConfigValue_share_and_answer_price","")
            map["amount"] = "$price"
            map["orderItems[0].price"] = "$price"
        }
        map["orderItems[0].quantity"] = 1
        map["orderItems[0].recordName"] = "问答"
        // Joins three ids with colons; for example, mother "m1", consult "q9" and doctor "d3" give
        // "m1:q9:d3". A null part appears as the text "null".
        map["orderItems[0].recordId"] = "${userInfo?.motherId}:${item?.quickInterrogationId}:${item?.doctorId}"
        map["module"] = 331//快速问诊
        presenter?.createOrder(map)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun shareCallback(message: MessageEvent) {
        // Events are handled here only while the share path has set currentConsult; the pay path
        // clears it, so its events are left to PayCallback.
        if (currentConsult == null) return
        // Any open share dialog is closed first, whatever the event's state.
        if (shareDialog != null && shareDialog!!.isDialogShowing()) shareDialog!!.dismiss()
        LogUtil.d(TAG, "shareCallback ")
        // A non-zero state shows the event's message. Only state 0 reports the share, and
        // PayCallback also reloads the list for that same event.
        if (message.state != 0) {
            ToastUtil.showBottomLong(message.message)
        } else {
            reportShareSuccess()
        }
    }
    private fun buildShareContent(item: CyleViaBean?): ShareContent {
        val shareContentBean = ShareContent()
        shareContentBean.type = ShareTool.ContentType2.TYPE_WEB
        // Content longer than 20 characters is cut to its first 20. For example, a 35-character
        // question becomes its first 20 characters plus "...". A null item throws here.
        shareContentBean.description = item!!.doctorInfo.doctorName + "医生的分答关于" + (if ((item.content ?: "").length > 20) item.content.substring(0, 20) else item.content) + "..."
        shareContentBean.shareTitle = resources.getString(R.string.app_name)
        // The share link points to the quick page on the API base URL and carries the item's
        // quickInterrogationId as its query.
        shareContentBean.url = ApiClient.baseUrl + "wcsActive/quick/index.html" + "?quickInterrogationId=" + item.quickInterrogationId
        return shareContentBean
    }

    /**
     * Rebuilds the missing list on each call. A request with code 5 goes to the activity only when
     * at least one storage permission is not granted.
     */
    fun requestStoragePermissions(){
        missingPermissions.clear()
        for (i in storagePermissions.indices) {
            val result = ContextCompat.checkSelfPermission(mActivity, storagePermissions[i])
            if (result != PackageManager.PERMISSION_GRANTED) {
                missingPermissions.add(storagePermissions[i])
            }
        }
        if (!missingPermissions.isEmpty()) {
            ActivityCompat.requestPermissions(mActivity, missingPermissions.toTypedArray(), 5)
        }
    }
    /**
     * The two storage permissions checked before saving media from a quick-consult item.
     */
    var storagePermissions: Array<String> = arrayOf(
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE
    )
    private var missingPermissions: MutableList<String> = mutableListOf()
    /**
     * Adds nothing of its own; the result is passed straight to the base class.
     */
    override fun onRequestPermissionsResult(
            requestCode: Int,
            permissions: Array<String>,
            grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }


    /**
     * Pauses the shared player when the fragment stops, so audio does not keep playing in the
     * background.
     */
    override fun onStop() {
        if (countdown!=null) countdown!!.pause()
        super.onStop()
    }

    /**
     * Results reach the share dialog only while it is showing, since share flows that return
     * through an activity result finish there.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Log.d(TAG, "onActivityResult")
        if ((shareDialog != null) && shareDialog!!.isDialogShowing()) {
            shareDialog?.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Hands datas to the base adapter. Each slide loads the ad's mini image from its full URL, and
     * the title view is always hidden.
     */
    class HomeBannerAdapter(private val banners: List<ADbean>, datas: List<ADbean>) : BaseBannerAdapter<ADbean>(datas){
        override fun loadBannerImage(view: ImageView, bannerModel: ADbean) {
            BarcodeUtils.loadUrlImageWithTransform(
                view.context,
                BarcodeUtils.fullUrl(bannerModel.yunBaoFile.miniImageUrl),
                view,
                5
            )
        }
        override fun hideBannerTitle(tv_banner: TextView, bannerModel: ADbean) {
            tv_banner.visibility = View.GONE
        }

    }


}
