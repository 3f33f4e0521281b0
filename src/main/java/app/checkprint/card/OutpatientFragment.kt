/*
 * Lists one medical card's outpatient payment notices, split into unpaid and paid tabs, and runs
 * the payment of a single notice. onStart builds an OrderPresenterImpl, and setPresenter stores it
 * and then either loads the card list (answered in showMediaCards) or redisplays the current card.
 * Selecting a tab sets payStatus and calls onRefresh, which pages notices through loadCards; the
 * presenter answers in showNotices or showLoadError. A pay tap goes through startPay, the order
 * callbacks and PayTool, and PayCallback receives the EventBus result; the paying flag blocks
 * duplicate taps until one of these paths clears it. Every navigation uses the host's
 * FragmentChangeLisener when attached, otherwise SimpleActivity with a "style" extra.
 */
package app.checkprint.card

import androidx.core.content.ContextCompat
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import app.card.bind.HomeCardFragment
import app.clinic.checkout.ClinicPresenter
import app.clinic.checkout.ClinicView
import app.clinic.checkout.OrderPresenterImpl
import app.clinic.register.ui.RegisterStateFragment
import app.dialog.PopupHelper
import app.ui.adapter.PationtNoticeAdapter
import app.widget.decoration.DividerItemDecoration
import app.util.CommonUtils
import app.util.DialogHelper
import app.util.BarcodeUtils
import app.util.LogUtil
import app.util.PayTool
import app.util.StatusBarUtils
import app.util.TextFormatUtils
import app.util.ToastUtil
import com.google.android.material.tabs.TabLayout
import com.dalveren.hxhapp.MyApplication
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.activitys.home.SimpleActivity
import com.dalveren.hxhapp.activitys.medicalcards.SelectCardsActivity
import com.dalveren.hxhapp.activitys.splash.LoginActivity
import com.dalveren.hxhapp.base.BaseFragment
import com.dalveren.hxhapp.bean.CategorysBean
import com.dalveren.hxhapp.bean.MediaCardBean
import com.dalveren.hxhapp.bean.MessageEvent
import com.dalveren.hxhapp.bean.OrderCommonItem
import com.dalveren.hxhapp.bean.OrderDetailBean
import com.dalveren.hxhapp.bean.PationtNoticeItem
import com.dalveren.hxhapp.interf.CommonDialogListener
import com.dalveren.hxhapp.interf.FragmentChangeLisener
import com.dalveren.hxhapp.interf.OnItemClicks
import com.dalveren.hxhapp.interf.OnItemClicks2
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import kotlin.math.roundToInt
import kotlinx.android.synthetic.main.fragment_outpatient_cost.*
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult

/**
 * Serves as the ClinicView the presenter reports to, the child-view callback that fills the card
 * popup, and the refresh and load-more listener for mRefresh.
 */
class OutpatientFragment: BaseFragment() , ClinicView,PopupHelper.ChildViewCallback, com.aspsine.swipetoloadlayout.OnLoadMoreListener, com.aspsine.swipetoloadlayout.OnRefreshListener{
    override fun getLayoutId(): Int=R.layout.fragment_outpatient_cost

    /**
     * Assigned only in setPresenter; until then every presenter?. call does nothing.
     */
    private var presenter : OrderPresenterImpl?=null

    /**
     * Id of the order being paid, set in showOrderDetailById and showOrderDetail and read by
     * goRegisterSuccess and the payment popup.
     */
    private var orderId:String?=null
    /**
     * Taken from the host in onAttach; when it is null each navigation falls back to starting
     * SimpleActivity.
     */
    private var listener: FragmentChangeLisener? = null
    private var adapter:PationtNoticeAdapter?=null
    /**
     * Payment method popup currently shown; its dismiss listener restores the window alpha.
     */
    private var popup:PopupWindow?=null
    //跳转选择卡Activity返回code
    private var requestCode = 105


    //选中门诊卡
    private var selectedCard: MediaCardBean?=null
    //就诊卡列表
    private val cardList: MutableList<MediaCardBean> = ArrayList()
    //目标卡索引
    private var cardIndex=0
    //目标缴费项id
    private var targetId:String?=null

    /**
     * One-based page number: onRefresh resets it to 1 and onLoadMore increments it before
     * requesting, and showNotices and showLoadError use pageNo == 1 to tell a refresh from an
     * append.
     */
    private var pageNo=1

    //缴费状态 0:待付款 1:已付款 2:已退款 3:已失效
    private var payStatus="0"

    /**
     * Guard against starting a second payment while one is in progress; raised in the operate
     * callback and cleared by onResume, showMessage, showWarning, PayCallback and every cancel or
     * non-payable branch.
     */
    private var paying=false

    /**
     * Passes the card number as "ic" and the notice id as "id", either to CheckCardFragment
     * through the host or to SimpleActivity with style "OutpatientDetail".
     */
    fun openOutpatientDetail(item:PationtNoticeItem){
        if(listener!=null){
            val bundle = Bundle()
            bundle.putString("ic", item.cardNo)
            bundle.putString("id",item.id)
            listener?.startNewPage(CheckCardFragment.newInstance(bundle), bundle)
        }else{
           mActivity.startActivity<SimpleActivity>("style" to "OutpatientDetail",
               "ic" to item.cardNo,"id" to item.id)
        }
    }

    override fun onResume() {
        super.onResume()
        // Releases the payment guard whenever the screen returns to the front, so the pay button
        // works again after any covering page closes.
        paying=false
    }

    /**
     * Back closes the page through the host listener when present, otherwise finishes the activity
     * with its transition.
     */
    fun initTitleBar() {
        tv_title?.text = resources.getString(R.string.unpaid_aler_bill)
        back_img?.visibility = View.VISIBLE
        back_img?.setOnClickListener {
            if(listener!=null){
                listener?.backLastPage()
            } else mActivity.finishAfterTransition()
        }
    }

    /**
     * invoke handles taps on a row and operate handles the row's action button; refresh and
     * load-more start disabled and are enabled once a card is known.
     */
    fun initList(){
        swipe_target?.layoutManager=LinearLayoutManager(mActivity)
        adapter= PationtNoticeAdapter(mActivity,ArrayList<PationtNoticeItem>(),object : OnItemClicks2<PationtNoticeItem> {
            override fun invoke(item: PationtNoticeItem?, position: Int) {
                if(item!=null){
                    // A clinicStatus "1" row opens its detail; a clinicStatus "2" row opens drug
                    // pickup only when it is paid ("1") and has an orderId; any other tap does
                    // nothing.
                    if(item.clinicStatus=="1"){
                        //门诊
                        openOutpatientDetail(item)
                    }else if(item.clinicStatus=="2"&&item.payStatus=="1"&&!TextUtils.isEmpty(item.orderId)){
                        //已缴费处方取药
                        if(listener!=null){
                            val bundle = Bundle()
                            bundle.putString("orderId", item.orderId)
                            listener?.startNewPage(DrugPickupFragment.create(bundle), bundle)
                        }else{
                            mActivity.startActivity<SimpleActivity>("style" to "DrugTake",
                                "orderId" to item.orderId)
                        }
                    }
                }
            }

            override fun operate(item: PationtNoticeItem?, position: Int) {
                if(item!=null){
                    // For clinicStatus "2" the action opens the nearby pharmacy page with the
                    // selected card's ext2 as hospital name; every other status enters the payment
                    // flow.
                    if(item.clinicStatus=="2"){
                        if(listener!=null){
                            val bundle = Bundle()
                            bundle.putString("ic", item.cardNo)
                            bundle.putString("id",item.id)
                            bundle.putString("hospitalId", item.hospitalId)
                            bundle.putString("hospitalName", selectedCard?.ext2 ?: "")
                            bundle.putString("cardNo", item.cardNo)
                            bundle.putString("patientName", item.patName)
                            listener?.startNewPage(NearbyPharmacyFragment.newInstance(bundle), bundle)
                        }else{
                            mActivity.startActivity<SimpleActivity>("style" to "DrugHouse",
                                "hospitalId" to item.hospitalId,
                                "hospitalName" to selectedCard?.ext2!!,
                                "cardNo" to item.cardNo,
                                "id" to item.id,
                                "patientName" to item.patName)
                        }
                    }else{
                        // The flag is raised before startPay, so a second tap while the order
                        // request is pending only shows a toast.
                        if(paying){
                            ToastUtil.showBottomLong("正在处理中，请勿频繁点击")
                        }else{
                            paying=true
                            startPay(item)
                        }
                    }
                }
            }
        })
        swipe_target?.adapter=adapter

        val line = DividerItemDecoration(
                ContextCompat.getColor(mActivity, R.color.color_main_bg), 2,
                40, 40)
        line.setShowLastDivider(false)
        swipe_target?.addItemDecoration(line)

        mRefresh?.setOnLoadMoreListener(this)
        mRefresh?.setOnRefreshListener(this)
        // Both gestures stay off until showMediaCards or onRefresh finds a card.
        mRefresh?.isRefreshEnabled=false
        mRefresh?.isLoadMoreEnabled=false

    }
    override fun initViews(view: View?) {

    }

    override fun onStart() {
        super.onStart()
        // A new presenter is built on each start; the field only takes it through setPresenter.
        OrderPresenterImpl(mActivity,this)
    }

    override fun onDestroy() {
        // Stops the presenter and removes the EventBus registration made in initWeight.
        presenter?.stop()
        if (EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this)
        }
        super.onDestroy()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host must implement FragmentChangeLisener; this cast sets the listener on API 23 and
        // later.
        listener = context as FragmentChangeLisener
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        // The version check limits this overload to releases before M, where it is the one that
        // sets the listener.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
            listener = activity as FragmentChangeLisener
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The parameter hides the field, so the match is against this.requestCode (105), the code
        // used when opening SelectCardsActivity from the switch label.
        if(requestCode==this.requestCode&&resultCode==Activity.RESULT_OK){
            // The picked card comes back as JSON in the "card" extra; a missing or empty extra
            // keeps the current card.
            val card=data?.getStringExtra("card")
            if(!card.isNullOrEmpty()){
                parseSelectedCard(card)
            }
        }
    }

    /**
     * Restarts paging at page 1 for the current card and tab; with no card it stops the spinner
     * and shows the empty view asking for a card.
     */
    override fun onRefresh() {
        pageNo=1
        if(selectedCard!=null){
            // Turned back on because showNotices and showLoadError switch it off after a short or
            // failed page.
            mRefresh?.isLoadMoreEnabled=true
            loadCards()
        }else{
            mRefresh?.isRefreshing=false
            emptyLayout?.visibility= View.VISIBLE
            empty_tv?.text="请选择就诊卡"
        }

    }

    //加载更多
    override fun onLoadMore() {
        // The page moves on before the request, so showNotices appends the result because pageNo
        // is then above 1.
        pageNo++
        loadCards()
    }

    override fun getChildView(popup: PopupWindow?, view: View?, layoutResId: Int) {
            // Fills the card popup from selectedCard; other layouts are ignored, and the close
            // buttons dismiss the popup passed in, not the payment popup field.
            if(layoutResId== R.layout.popup_medical_card){
                val cprcNo=view?.findViewById<TextView>(R.id.card_cprcno_tv)
                val cardLabel=view?.findViewById<TextView>(R.id.med_card_type_tv)
                val cardType=view?.findViewById<TextView>(R.id.card_type_tv)
                val cardName=view?.findViewById<TextView>(R.id.name_tv)
                val messages=view?.findViewById<TextView>(R.id.user_message_tv)
                val iden=view?.findViewById<ImageView>(R.id.qrImg)
                val ser_code_tv=view?.findViewById<ImageView>(R.id.ser_code_tv)
                val close_img=view?.findViewById<ImageView>(R.id.ser_back_img)
                val close_img2=view?.findViewById<ImageView>(R.id.card_back_img)
                val close_img3=view?.findViewById<ImageView>(R.id.close_img)
                val genderImg=view?.findViewById<ImageView>(R.id.genderImg)
                val hideTv=view?.findViewById<TextView>(R.id.hideTv)
                val hideCardTv=view?.findViewById<TextView>(R.id.hideCardTv)
                val card=selectedCard
                if(card!=null){
                    cardName?.text = card.patientName
                    hideTv?.text = card.patientName
                    hideCardTv?.text = TextFormatUtils.maskIdCard(card.cardNo)

                    // An ext1 of "11" shows the gender_woman icon, the same value showCard uses to
                    // pick the female layout.
                    if(TextUtils.equals("11",card.ext1)){
                        genderImg?.visibility=View.VISIBLE
                        genderImg?.setImageResource(R.drawable.gender_woman)
                    }else{
                        genderImg?.visibility=View.GONE
                    }
                    close_img2?.visibility=View.GONE
                    if(card.defaulted=="1"){
                        cardLabel?.text="默认"
                        cardLabel?.visibility=View.VISIBLE
                    }else{
                        cardLabel?.visibility=View.GONE
                    }
                    cardType?.text = "就诊卡"
                    cprcNo?.text = TextFormatUtils.maskIdCard(card.cardNo)
                    // Up to three lines: gender only for "1" or "2", masked phone and address only
                    // when present, so a card with none of these gives empty text.
                    val texts=StringBuilder()
                    if(card.gender=="1"){
                        texts.append("性别："+"男")
                        texts.append("\n")
                    }else if(card.gender=="2"){
                        texts.append("性别："+"女")
                        texts.append("\n")
                    }
                    if(!card.phone.isNullOrEmpty()){
                        texts.append("电话："+TextFormatUtils.maskPhoneNumber(card.phone))
                        texts.append("\n")
                    }
                    if(!card.address.isNullOrEmpty()){
                        texts.append("地址："+card.address)
                    }
                    messages?.text = texts.toString()
                    // The QR code encodes ehealthcardcode when present, else the card number; the
                    // barcode always encodes the card number.
                    if(TextUtils.isEmpty(card.ehealthcardcode)){
                        iden?.setImageBitmap(BarcodeUtils.createQrCode(card.cardNo,500))
                    }else{
                        iden?.setImageBitmap(BarcodeUtils.createQrCode(card.ehealthcardcode,500))
                    }
                    ser_code_tv?.setImageBitmap(BarcodeUtils.createBarcode(card.cardNo,600,120))
                    close_img?.setOnClickListener {
                        popup?.dismiss()
                    }
                    close_img2?.setOnClickListener {
                        popup?.dismiss()
                    }
                    close_img3?.setOnClickListener {
                        popup?.dismiss()
                    }
                }

            }
    }

    /**
     * Does nothing for a null card or one without a card number. Otherwise the card becomes
     * current and the popup is sized to the smaller screen size minus 10 by 70% of the larger; for
     * example 1080 and 2340 give 1070 by 1638. It is shown at the bottom of medicCardLayout.
     */
    fun showCardPopup(card:MediaCardBean?){
        if(card!=null&&!card!!.cardNo.isNullOrEmpty()){
            selectedCard = card
                val margin = 10
                val width = CommonUtils.getMinScreenSize(mActivity) - margin
                val height = CommonUtils.getMaxScreenSize(mActivity) * 0.7f
                val builder = PopupHelper.getBuilder().apply {
                    setLayoutResId(R.layout.popup_medical_card)
                    setAnimationStyle(R.style.animation_scale_style)
                    setBackground(ContextCompat.getDrawable(mActivity,R.drawable.window_radius_box))
                    setSize(width,height.roundToInt())
                    setChildCallback(this@OutpatientFragment)
                    setDimBackground(true)
                    setDimAmount(.7f)
                    setBackground(ColorDrawable(999999))
                }
                builder.show(mActivity).showAtBottom(medicCardLayout)
            }
        }

    /**
     * Makes the card current and requests its notices for payStatus and the current pageNo, 15 per
     * page; the card, its hospitalId and its cardNo must be non-null, as the !! operators throw
     * otherwise. The target search uses it to step to the next card.
     */
    fun selectCard(card: MediaCardBean?){
        selectedCard=card
        showCard(card)
        presenter?.loadNotices(
            mutableMapOf(
                "payStatus" to payStatus,
                "hospitalId" to card?.hospitalId!!,
                "cardNo" to card?.cardNo!!,
                "token" to CommonUtils.getLoginToken(),
                "pageSize" to 15,
                "pageNo" to pageNo
            )
        )
    }


    fun startPay(item:PationtNoticeItem){
        // Only an unpaid item ("0") creates an order: one line whose amount and price are both
        // amtSum, quantity 1, module "618", with the selected card serialised by Gson as extJson.
        // The outcome arrives through the ClinicView callbacks below.
        if(item.payStatus=="0"){
            presenter?.createOrder(
                mutableMapOf(
                    "amount" to item.amtSum,
                    "currency" to "RMB",
                    "orderItems[0].price" to item.amtSum,
                    "orderItems[0].quantity" to 1,
                    "orderItems[0].recordId" to item.id,
                    "orderItems[0].recordName" to "门诊缴费",
                    "module" to "618",
                    "extJson" to MyApplication.instance.gson.toJson(selectedCard),
                    "token" to CommonUtils.getLoginToken())
            )
        }else{
            // Unknown statuses show nothing but still release the guard.
            when(item.payStatus){
                "1"-> ToastUtil.showBottomLong("此项目已缴费")
                "2"-> ToastUtil.showBottomLong("此项目已退款")
                "3"-> ToastUtil.showBottomLong("此项目已失效")
                else ->{

                }
            }
            paying=false
        }

    }

    override fun setPresenter(presenter: ClinicPresenter?) {
        // With no login token the add-card tile and empty view are shown. A logged-in user without
        // a card loads the card list, while an existing card is redisplayed and the tab matching
        // payStatus is selected, which reloads through onTabSelected or onTabReselected.
        if(presenter!=null){
            this.presenter=presenter as OrderPresenterImpl
            if(CommonUtils.getLoginToken()==null){
                showCard(MediaCardBean(1))
                emptyLayout?.visibility=View.VISIBLE
                empty_tv?.text="请选择就诊卡"
            }else{
                if(selectedCard==null){
                    this.presenter?.loadMediaCards(CommonUtils.getLoginToken())
                }else{
                    showCard(selectedCard)
                    if(TextUtils.equals("0",payStatus)){
                        mTable?.getTabAt(0)?.select()
                    }else{
                        mTable?.getTabAt(1)?.select()
                    }
                }
            }

        }
    }

    companion object factory {
        /**
         * Arguments may carry "id", the notice to search for, which initWeight copies into
         * targetId.
         */
        fun newInstance(arguments: Bundle?): OutpatientFragment = OutpatientFragment().apply {
            this.arguments = arguments
        }
    }

    /**
     *  支付结果回调
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun PayCallback(messageEvent: MessageEvent) {
        // Each result releases the guard first. State 0 opens the result page, and 9000 toasts the
        // message and then opens it. -2 and -1 toast cancel or error, 7000 and 8000 only toast the
        // message, and any other state does nothing more.
        paying=false
        when (messageEvent.state) {
            -2 -> {
                ToastUtil.showCenterLong("已取消支付")
            }
            -1 -> {
                ToastUtil.showCenterLong("支付发生错误")
            }
            0 -> {
                goRegisterSuccess()
            }
            9000 -> {
                ToastUtil.showCenterLong(messageEvent.message)
                goRegisterSuccess()

            }
            7000->ToastUtil.showCenterLong(messageEvent.message)
            8000->ToastUtil.showCenterLong(messageEvent.message)
        }
    }

    fun goRegisterSuccess(){
        // Opens the result page with type "5" and the current orderId; the activity path uses
        // orderId!!, so an order id must already be stored.
        if(listener!=null){
            val bundle = Bundle()
            bundle.putString("type", "5")
            bundle.putString("orderId", orderId)
            bundle.putString("style", "registerSucc")
            listener?.startNewPage(RegisterStateFragment.newInstance(bundle), bundle)
        }else{
            mActivity.startActivity<SimpleActivity>("style" to "registerSucc",
                    "type" to "5","orderId" to orderId!!)
        }
    }

    /**
     *  加载选择的卡信息
     */
    fun parseSelectedCard(data:String?){
        // Stores the parsed card, shows it and loads its first page under the current tab.
        mActivity.runOnUiThread {
            // Runs inside runOnUiThread, so the view changes happen on the main thread whichever
            // thread calls this.
            selectedCard=MyApplication.instance.gson.fromJson(data,MediaCardBean::class.java)
            showCard(selectedCard)
            onRefresh()
        }
    }

    /**
     *  显示选中的卡
     */
    fun showCard(selectedCard:MediaCardBean?){
        // Rebuilds the card area on every call. A null card or one with isAddFlag 1 gets the
        // add-card tile and any other card gets the card tile. The parameter hides the field, so
        // the tile shows the card passed in.
        vtop_img?.visibility=View.VISIBLE
        medicCardLayout?.visibility=View.VISIBLE
        medicCardLayout?.removeAllViews()
        if(selectedCard==null||selectedCard.isAddFlag==1){
            val layout = LayoutInflater.from(mActivity).inflate(R.layout.add_med_card_item, null, false)
            layout?.layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT)
            layout?.setOnClickListener {
                if(listener!=null){
                    listener?.startNewPage(HomeCardFragment.newInstance(Bundle()), Bundle())
                }else{
                    mActivity.startActivity<SimpleActivity>("style" to "addCardHome")
                }
            }
            medicCardLayout?.addView(layout)
        }else{
            // An ext1 of "11" picks the female layout; the tile height is (screen width - 35) / 2
            // in integer pixels, so a width of 1080 gives 522.
            val layout:View =
                    if(TextUtils.equals("11",selectedCard.ext1))
                        LayoutInflater.from(mActivity).inflate(R.layout.select_female_mc_item, null, false)
                    else
                        LayoutInflater.from(mActivity).inflate(R.layout.select_card_item, null, false)
            layout.layoutParams =LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                (CommonUtils.getWidthPixels(mActivity) - 35) / 2)

            val nameTv=layout.findViewById<TextView>(R.id.patient_name_tv)
            val numTv=layout.findViewById<TextView>(R.id.patient_no_tv)
            val header=layout.findViewById<ImageView>(R.id.headerImg)
            val viewImg=layout.findViewById<ImageView>(R.id.viewImg)
            val qiehuan=layout.findViewById<TextView>(R.id.qiehuan)
            qiehuan?.visibility=View.VISIBLE
            qiehuan?.text="切换"

            nameTv?.text = selectedCard.patientName
            numTv?.text = TextFormatUtils.maskIdCard(selectedCard.cardNo)
            // An empty identity shows the plain card background, otherwise card_huxiangzhen_bg.
            if(TextUtils.isEmpty(selectedCard.identity)){
                header?.setImageDrawable(ContextCompat.getDrawable(mActivity,R.drawable.mediac_card_cardbg))
            }else{
                header?.setImageDrawable(ContextCompat.getDrawable(mActivity,R.drawable.card_huxiangzhen_bg))
            }

            viewImg?.setOnClickListener {
                showCardPopup(selectedCard)
            }

            // A logged-out user is sent to login; otherwise card selection opens for a result with
            // requestCode, and the choice returns through onActivityResult.
            qiehuan?.setOnClickListener {
                if(TextUtils.isEmpty(CommonUtils.getLoginToken())){
                    mActivity.startActivity<LoginActivity>()
                }else{
                    mActivity.startActivityForResult<SelectCardsActivity>(requestCode,"keshi" to "")

                }
            }
            // Tapping the name opens the notice list for this card and hospital; tapping elsewhere
            // on the tile always opens card detail by medicalCardId as an activity.
            nameTv?.setOnClickListener {
                if(listener!=null){
                    val bundle = Bundle()
                    bundle.putString("ic", selectedCard.cardNo)
                    bundle.putString("hospitalId", selectedCard.hospitalId)
                    listener?.startNewPage(PayNoticeFragment.newInstance(bundle), bundle)
                }else{
                    mActivity.startActivity<SimpleActivity>("style" to "OutpatientForCard",
                            "ic" to selectedCard.cardNo,"hospitalId" to selectedCard.hospitalId)
                }
            }
            layout.setOnClickListener {
                mActivity.startActivity<SimpleActivity>("style" to "cardDetail",
                        "cardNo" to selectedCard.medicalCardId)
            }
            medicCardLayout?.addView(layout)
        }

    }

    override fun showMessage(msg: String) {
        // Any message from the presenter ends the pending payment attempt, so the pay button works
        // again.
        ToastUtil.showBottomLong(msg)
        paying=false
    }

    override fun showWarning(msg: String) {
        // Warnings release the payment guard in the same way.
        ToastUtil.showBottomLong(msg)
        paying=false
    }

    override fun showError(msg: String) {
        // Falls back to the add-card tile and switches off both gestures; the list stays as it was
        // and msg is not shown.
        showCard(MediaCardBean(1))
        mRefresh?.isLoadMoreEnabled=false
        mRefresh?.isRefreshEnabled=false
    }

    override fun showLoadError(msg: String) {
        // Stops the indicator that matches the request, refresh for page 1 and load-more for later
        // pages.
        if(pageNo==1){
            mRefresh?.isRefreshing=false
        }else{
            mRefresh?.isLoadingMore=false
        }
        // The list is emptied only when the first page fails.
        mRefresh?.isLoadMoreEnabled=false
        if(pageNo == 1){
            adapter?.setmData(java.util.ArrayList<PationtNoticeItem>())
            emptyLayout?.visibility= View.VISIBLE
            empty_tv?.text=msg
        }
        // While a targetId is being searched, a failure also moves on to the next card, so one
        // failing card does not end the search; past the last card it stops.
        if(!TextUtils.isEmpty(targetId)){
            cardIndex++
            if(cardIndex<cardList.size){
                selectCard(cardList[cardIndex])
            }
        }

    }

    override fun showOrderDetailById(msg: String,orderDetail:OrderDetailBean) {
        // Shows msg in a confirm dialog; button code 2 stores the order id and loads its detail,
        // which continues in showOrderDetail, and any other answer releases the guard.
        DialogHelper.showHtmlContentDialog(mActivity, resources.getString(R.string.order_tip),
                "$msg 是否前去支付？", resources.getString(R.string.no),
                resources.getString(R.string.yes), false, object : CommonDialogListener {
            override fun onCommonComplete(code: Int) {
                if (code == 2) {
                    orderId = orderDetail.orderId
                    presenter?.loadOrderDetail(orderDetail.orderId!!)
                } else {
                    paying=false
                }
            }
        }).showFragment()
    }

    override fun showOrderDetail(orderDetail: OrderDetailBean) {
        orderId = orderDetail.orderId
        // Status "1" needs no payment: the guard is released and the confirmation dialog leads to
        // the result page.
        if (orderDetail.orderStatus == "1") {
            paying=false
            DialogHelper.showTwoButtonDialog(mActivity, "记账成功", resources.getString(R.string.sure),
                    false, object : CommonDialogListener {
                override fun onCommonComplete(code: Int) {
                    goRegisterSuccess()
                }
            }).showFragment()
        } else {
            // Any other status opens the payment method popup at the bottom of CardV1 and dims the
            // window to 0.7 until it is dismissed.
            popup= DialogHelper.showPaymentPopup(mActivity, CommonUtils.getMaxScreenSize(mActivity), 0,object :
                    OnItemClicks<String> {
                override fun invoke(paytype: String, position: Int) {
                    popup?.dismiss()
                    // Position 0 releases the guard without paying; a later position starts
                    // PayTool with that pay type and the stored orderId.
                    if(position>0){
                        PayTool.getInstance().startPay(
                                mActivity,paytype,orderId,
                                resources.getString(R.string.app_name)+"-门诊缴费","","")
                    }else{
                        paying=false
                    }
                }
            })
            popup?.showAtLocation(CardV1, Gravity.BOTTOM, 0, 0)
            backgroundAlpha(0.7f)
            popup?.setOnDismissListener {
                backgroundAlpha(1f)
            }
        }
    }

    override fun showOrder(orderDetail: OrderDetailBean) {
        // Same popup as showOrderDetail, but it pays orderDetail.orderId directly and titles the
        // payment with the first item's recordName, so items must hold at least one
        // OrderCommonItem; orderId is left as it was.
        popup= DialogHelper.showPaymentPopup(mActivity, CommonUtils.getMaxScreenSize(mActivity), 0,object :
                OnItemClicks<String> {
            override fun invoke(paytype: String, position: Int) {
                popup?.dismiss()
                if(position>0){
                    PayTool.getInstance().startPay(
                            mActivity,paytype,orderDetail.orderId,
                            resources.getString(R.string.app_name)+"-"+
                                    (orderDetail.items[0] as OrderCommonItem).recordName,"","")
                }else{
                    paying=false
                }
            }
        })
        popup?.showAtLocation(CardV1, Gravity.BOTTOM, 0, 0)
        backgroundAlpha(0.7f)
        popup?.setOnDismissListener {
            backgroundAlpha(1f)
        }
    }

    override fun showNotices(list: List<PationtNoticeItem>) {
        // Page 1 replaces the list and hides the empty view; later pages are appended.
        if(pageNo==1){
            mRefresh?.isRefreshing=false
            emptyLayout?.visibility= View.GONE
            adapter?.setmData(list)
            //当前卡下未找到目标缴费项时，切换到下一张卡查询
            if(cardList!=null&&cardList.size>1&&!TextUtils.isEmpty(targetId)){
                var find:Boolean =false
                for(i in list){
                    if(TextUtils.equals(i?.id,targetId)){
                        find=true
                        break
                    }
                }
                if(!find){
                    cardIndex++
                    if(cardIndex<cardList.size)
                        selectCard(cardList[cardIndex])
                }
            }
        }else{
            mRefresh?.isLoadingMore=false
            adapter?.addDatas(list)
        }
        // A page shorter than 15 marks the end: a first page of 15 keeps load-more on, and a next
        // page of 3 turns it off.
        if(list.size<15){
            mRefresh?.isLoadMoreEnabled=false
        }

    }

    fun loadCards(){
        // Requests the current page for selectedCard under payStatus, 15 per page; selectedCard,
        // its hospitalId and its cardNo must be set, as the !! operators throw otherwise.
        presenter?.loadNotices(
            mutableMapOf(
                "payStatus" to payStatus,
                "hospitalId" to selectedCard?.hospitalId!!,
                "cardNo" to selectedCard?.cardNo!!,
                "token" to CommonUtils.getLoginToken(),
                "pageSize" to 15,
                "pageNo" to pageNo
            )
        )
    }

    override fun showMediaCards(list: List<MediaCardBean>) {
        LogUtil.i(TAG,"getMedicCardListSuccess")
        // Replaces cardList. With a targetId the first card is taken so the search starts at
        // cardIndex 0; otherwise the first default card ("1") is chosen, then the first card. An
        // empty list shows the add-card tile.
        cardList.clear()
        if(list!=null&&!list.isEmpty()){
            cardList.addAll(list)
            for(i in cardList){
                if(!TextUtils.isEmpty(targetId)){
                    selectedCard=i
                    break
                }else if(i.defaulted=="1"){
                    selectedCard=i
                    break
                }
            }
            if(selectedCard==null) selectedCard=cardList?.get(0)
            showCard(selectedCard)
        }else{
            showCard(MediaCardBean(1))
        }
        // Both gestures are enabled; selecting tab 0 when a card exists loads its unpaid notices
        // through the tab listener.
        mRefresh?.isRefreshEnabled=true
        mRefresh?.isLoadMoreEnabled=true
        if(selectedCard!=null){
            mTable?.getTabAt(0)?.select()
        }

    }

    override fun initWeight(mRootView: View) {
        StatusBarUtils.setTransparent(mActivity)
        setStatusBarHeight(StatusBarUtils.getStatusBarHeight(mActivity))
        initTitleBar()

        initTabs()
        initList()
        if(arguments!=null){
            // targetId is empty when the "id" argument is absent, which turns the card search off.
            targetId=arguments?.getString("id","")
        }
        // Registers for payment results delivered to PayCallback; onDestroy removes the
        // registration.
        if (!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this)
        }
    }

    //初始化选项卡布局
    fun initTabs() {
        val menuBeans: MutableList<CategorysBean> = mutableListOf(
                CategorysBean("0", "待付款"),
                CategorysBean("1", "已付款"))
        LogUtil.d(TAG,"initTable")
        // With these two tabs this always picks fixed mode; scrolling applies only above four
        // tabs.
        if (menuBeans.size>4) {
            mTable?.tabMode = TabLayout.MODE_SCROLLABLE
        } else {
            mTable?.tabMode = TabLayout.MODE_FIXED
        }
        mTable?.run {
            menuBeans?.forEach {
                addTab(newTab().apply {
                    tag = it.id
                    text = it.name
                })
            }
            // The listener is added after the tabs, so adding them starts no load; the first load
            // comes from setPresenter or showMediaCards.
            addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabReselected(tab: TabLayout.Tab?) {
                    LogUtil.d(TAG,"onTabReselected")

                    // Reselecting the current tab reloads it as well; the tag holds the status
                    // code, "0" unpaid or "1" paid, sent as payStatus.
                    payStatus=tab?.tag as String
                    onRefresh()
                }

                override fun onTabUnselected(tab: TabLayout.Tab?) {
                    LogUtil.d(TAG,"onTabUnselected")
                }

                override fun onTabSelected(tab: TabLayout.Tab?) {
                    LogUtil.d(TAG,"onTabSelected")
                    // Each tab change resets paging through onRefresh, so a list never mixes pages
                    // from both statuses.
                    payStatus=tab?.tag as String
                    onRefresh()
                }
            })

        }

    }

}
