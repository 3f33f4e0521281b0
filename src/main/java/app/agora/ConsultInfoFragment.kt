/*
 * Shows one consultation's state after an order: it reads its arguments, then either shows a fixed
 * payment-success card or shows a waiting view and starts a ConsultSessionPresenter. The presenter
 * hands itself back through setPresenter, which requests session info and possibly comments. Its
 * callbacks fill zxInfo and comments, and renderConsultState rebuilds the two cards CardV1 and
 * CardV2 from them. The nextStep click handler reads that shared state and routes by nextType and
 * module to order detail, group chat, chat history, a waiting screen or a rating popup. initWeight
 * must run first, because it reads the arguments and installs that click handler; isReady decides
 * whether countdown ticks trigger reloads.
 */
package app.agora

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.BitmapFactory
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.appcompat.widget.AppCompatRatingBar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import app.clinic.net.ApiClient
import app.comment.rating.OrderDetailFragment
import app.consult2.CommentsPresenter
import app.consult2.CommentsView
import app.consult2.ConsultSessionPresenter
import app.dialog.PopupHelper
import com.dalveren.hxhapp.interf.PageLifecycle
import app.ui.adapter.ImgCommitAdapter
import app.util.DialogHelper as DialogUtils
import app.util.CommonUtils
import app.util.StatusBarUtils
import app.util.ToastUtil
import com.google.gson.reflect.TypeToken
import com.dalveren.hxhapp.MyApplication
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.activitys.home.SimpleActivity
import com.dalveren.hxhapp.activitys.jim.SingleJIMActivity
import com.dalveren.hxhapp.activitys.jim.his.HisJIMFragment
import com.dalveren.hxhapp.activitys.netInquiry.VideoChatActivity
import com.dalveren.hxhapp.activitys.splash.LoginActivity
import com.dalveren.hxhapp.base.BaseFragment
import com.dalveren.hxhapp.bean.CommentsBean
import com.dalveren.hxhapp.bean.ImgCommiteBean
import com.dalveren.hxhapp.bean.ZxInfoFromPatientBean
import com.dalveren.hxhapp.interf.CommonDialogListener
import com.dalveren.hxhapp.interf.FragmentChangeLisener
import com.dalveren.hxhapp.interf.OnItemClicks
import com.dalveren.hxhapp.widget.translucent.TranslucentScrollView.OnTranslucentChangedListener
import kotlinx.android.synthetic.main.fragment_consult_sesseion_info.*
import kotlinx.android.synthetic.main.layout_consult_created.*
import kotlinx.android.synthetic.main.layout_consult_detail_created.*
import kotlinx.android.synthetic.main.layout_consult_wait.*
import kotlinx.android.synthetic.main.layout_wait_doctor.*
import org.jetbrains.anko.startActivity

/**
 * Acts as the presenter's CommentsView, as the popup's child-view callback and as the translucent
 * scroll view's listener, so all three call back into this same instance and its shared fields.
 */
class ConsultInfoFragment : BaseFragment(), PageLifecycle, OnTranslucentChangedListener, CommentsView, PopupHelper.ChildViewCallback {

    companion object {
        /**
         * The bundle is read in initWeight under the keys id, idType, isCreate, module, nextType
         * and waitNotice; a null bundle makes initWeight show an error toast and navigate back.
         */
        fun newInstance(bundle: Bundle?): ConsultInfoFragment {
            val mF = ConsultInfoFragment()
            mF.arguments = bundle
            return mF
        }
    }

    /**
     * Assigned from the host in onAttach; when it is non-null, navigation stays inside the host
     * through startNewPage/backLastPage, otherwise activities are started or finished directly.
     */
    var pageListener: FragmentChangeLisener? = null
    /**
     * Filled from the "id" argument; the later !! uses are reached only when it is non-empty,
     * because initWeight leaves the page for an empty id before creating a presenter.
     */
    var consultId: String? = null

    var module: String? = null
    private var isCreate = false
    var presenter: ConsultSessionPresenter? = null
    var imgAdapter: ImgCommitAdapter<ImgCommiteBean>? = null
    private var zxInfo: ZxInfoFromPatientBean?= null
    private var comments: CommentsBean? = null
    /**
     * When this is "orderId", setPresenter loads comments by consultId; for any other value they
     * are loaded after session info arrives, using zxInfo.orderId.
     */
    var idType: String? = "orderId"

    var nextType: String? = "OrderDetail"  //"OrderDetail"：进入订单详情；其他：按咨询类型进入对应界面
    /**
     * True while no reload is wanted (presenter just set, or a comment just saved); each
     * session-info result, success or failure, sets it false, and showCommentCount then reloads on
     * every tick divisible by 10.
     */
    private var isReady = true
    /**
     * Passed to the presenter's constructor and shown as the first value in mLoadingTime; the
     * presenter then reports each later value through showCommentCount.
     */
    private var countdownSeconds = 100
    private var waitNotice: String? ="" //等待时显示的提示

    override fun getLayoutId() = R.layout.fragment_consult_sesseion_info

    override fun initViews(view: View?) {

    }


    /**
     * Sets up the translucent action bar over a 130dp pull-zoom header before reading the
     * arguments, so the header exists even when the page leaves at once on bad input.
     */
    override fun initWeight(view: View) {
        StatusBarUtils.setTranslucentStatus(mActivity)
        actionbar.setClickListeners(true, this)
        vtop_img.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, CommonUtils.dpToPx(130, mActivity))
        actionbar.resetBackground()
        actionbar.setStatusBarHeight(StatusBarUtils.getStatusBarHeight(mActivity))
        actionbar.hideRightViews()
        actionbar.showLeftView()
        actionbar.setTitle("咨询信息")
        mScrollView.setTranslucentChangedListener(this)
        mScrollView.setTransView(actionbar)


        mScrollView.setTransColor(ContextCompat.getColor(mActivity, R.color.white))
        mScrollView.setPullZoomView(vtop_img)
        if (arguments != null) {
            consultId = arguments?.getString("id", "")
            idType = arguments?.getString("idType", "orderId")
            // The elvis fallback is needed because the safe-call chain yields Boolean?; a missing
            // key also gives false.
            isCreate = arguments?.getBoolean("isCreate", false) ?: false
            module = arguments?.getString("module", "300")

            nextType = arguments?.getString("nextType", "OrderDetail")
            waitNotice = arguments?.getString("waitNotice", "正在获取订单详情，请稍候！")
            // An empty id, like a missing bundle, ends with a toast and leaving the page, so no
            // presenter is created.
            if (TextUtils.isEmpty(consultId)) {
                ToastUtil.showBottomLong("参数错误")
                if (pageListener != null) {
                    pageListener?.backLastPage()
                } else {
                    mActivity.finishAfterTransition()
                }
            } else {
                // Per the existing comment, payment is already finished: no presenter is created,
                // so there is no countdown or reload, and nextStep and the details card stay
                // hidden.
                if (module == "330") {//表示支付已经完成，不需要获取订单详情等待等
                    CardV1?.removeAllViews()
                    val loadView = LayoutInflater.from(mActivity).inflate(R.layout.layout_consult_created, null)
                    CardV1?.addView(loadView)
                    if (isCreate) {
                        state_img?.visibility = View.VISIBLE
                    } else {
                        state_img?.visibility = View.GONE
                    }
                    actionbar.setTitle("支付成功")
                    nextStep?.visibility = View.GONE
                    CardV2?.visibility  = View.GONE
                    state_tv?.text = "支付成功\n 医生会尽快接诊，解答您的问题"
                } else {
                    // The waiting view is installed first because it carries the countdown text
                    // and the nextStep click handler that the presenter callbacks rely on.
                    showLoadingView()
                    // 创建后通过 setPresenter 回调传回
                    ConsultSessionPresenter(this, this, countdownSeconds)
                }

            }
        } else {
            ToastUtil.showBottomLong("参数错误")
            if (pageListener != null) {
                pageListener?.backLastPage()
            } else {
                mActivity.finishAfterTransition()
            }
        }
    }

    /**
     * This is the only place in the file where nextStep gets a click listener; the 330 path never
     * installs one, but it also hides the button.
     */
    private fun showLoadingView() {
        val loadView = LayoutInflater.from(mActivity).inflate(R.layout.layout_consult_wait, null)
        CardV1?.removeAllViews()
        CardV1?.addView(loadView)
        mLoadingTime?.text = "$countdownSeconds"
        mLoadingText?.text = waitNotice
        nextStep?.setOnClickListener {
            when {
                // Before any session info has arrived, a click does nothing.
                zxInfo != null -> {

                    when {
                        "OrderDetail" == nextType -> {//跳转到订单详情
                            if (pageListener != null) {
                                val bundle = Bundle()
                                bundle.putString("orderId", zxInfo?.orderId)
                                bundle.putString("style", "orderDetail")
                                pageListener?.startNewPage(OrderDetailFragment.newInstance(bundle), bundle)
                            } else {
                                mActivity.startActivity<SimpleActivity>(
                                    "style" to "orderDetail",
                                    "orderId" to (zxInfo?.orderId!!))
                            }

                        }
                        else -> when (module) {
                            "300" -> {//跳转到聊天界面
                                // Enters this branch when the state is neither "0" nor "1", or
                                // when it is "1" and comments are already loaded; for example,
                                // state "2" enters, while state "0", or "1" with comments null,
                                // falls through to the live chat below.
                                if (!TextUtils.equals(zxInfo?.sessionState, "0") && (!TextUtils.equals(
                                        zxInfo?.sessionState,
                                        "1"
                                    ) || comments != null)
                                ) {
                                    // When the difference reported by getDateDiff between endDate
                                    // and now reaches 7 or more, the read-only history page opens
                                    // instead of the live group chat.
                                    if (CommonUtils.getDateDiff(zxInfo?.endDate,
                                            CommonUtils.getCurrentTime("yyyy-MM-dd HH:mm:ss"),
                                            "yyyy-MM-dd HH:mm:ss",
                                            2
                                        ) >= 7
                                    ) {
                                        if (pageListener != null) {
                                            val bundle = Bundle()
                                            bundle.putString("style", "HisJIM")
                                            bundle.putString("title", zxInfo?.doctorName)
                                            bundle.putLong("groupid", (zxInfo?.roomId!!).toLong())
                                            pageListener?.startNewPage(HisJIMFragment.newInstance(bundle), bundle)
                                        } else {
                                            val bundle = Bundle()
                                            bundle.putString("style", "HisJIM")
                                            bundle.putString("title", zxInfo?.doctorName)
                                            bundle.putLong("groupid", (zxInfo?.roomId!!).toLong())
                                            val intent = Intent(mActivity, SimpleActivity::class.java)
                                            intent.putExtra("style", "HisJIM")
                                            intent.putExtras(bundle)
                                            startActivity(intent)
                                        }
                                    } else {
                                        mActivity.startActivity<SingleJIMActivity>(
                                            "id" to consultId!!,
                                            "idType" to idType!!,
                                            "JIM_CHATTYPE" to SingleJIMActivity.ChatType.GROUP,
                                            "JIM_groupId" to ((zxInfo?.roomId)!!).toLong(),
                                            "JIM_convTitle" to (zxInfo?.doctorName + "医生"),
                                            "JIM_CHAT_COMMEMTS" to (comments != null),
                                            "JIM_orderId" to (zxInfo?.orderId!!),
                                            "enableVoice" to false)
                                    }
                                    // Returns so that the generic chat launch below runs only for
                                    // state "0", or state "1" without loaded comments.
                                    return@setOnClickListener
                                }
                                // Here the comments flag is true for any state other than "0", so
                                // state "1" without loaded comments still opens the chat in
                                // comment mode.
                                mActivity.startActivity<SingleJIMActivity>(
                                    "id" to consultId!!,
                                    "idType" to idType!!,
                                    "JIM_CHATTYPE" to SingleJIMActivity.ChatType.GROUP,
                                    "JIM_groupId" to ((zxInfo?.roomId)!!).toLong(),
                                    "JIM_convTitle" to (zxInfo?.doctorName + "医生"),
                                    "JIM_CHAT_COMMEMTS" to !TextUtils.equals(zxInfo?.sessionState, "0"),
                                    "JIM_orderId" to (zxInfo?.orderId!!),
                                    "enableVoice" to false)
                            }
                            "310" -> {//电话

                                // Phone consult not yet started: the details card and nextStep are
                                // hidden and CardV1 is replaced by the wait-doctor layout, whose
                                // image opens a notice dialog with a listener that does nothing on
                                // completion.
                                if (TextUtils.equals(zxInfo?.sessionState, "0")) {
                                    CardV1.visibility = View.VISIBLE
                                    CardV2.visibility = View.GONE
                                    nextStep.visibility = View.GONE
                                    val loadView = LayoutInflater.from(mActivity).inflate(R.layout.layout_wait_doctor, null)
                                    CardV1?.removeAllViews()
                                    CardV1?.addView(loadView)
                                    waitImg?.setOnClickListener {
                                        DialogUtils.showSingleButtonDialog(
                                            mActivity,
                                            resources.getString(R.string.wait_tip),
                                            resources.getString(R.string.wait_notice),
                                            resources.getString(R.string.sure),
                                            true,
                                            WaitDialogListener()
                                        ).showFragment() }

                                } else if (TextUtils.equals(zxInfo?.sessionState, "1")) {

                                    // A finished phone consult without a score opens the rating
                                    // popup; other states leave the click with no effect.
                                    if (TextUtils.isEmpty(zxInfo?.avgScore))
                                        showCommentPopup()
                                }
                            }
                            "320" -> { //视频
                                if (TextUtils.equals(zxInfo?.sessionState, "0")){
                                    CardV1.visibility = View.VISIBLE
                                    CardV2.visibility = View.GONE
                                    nextStep.visibility = View.GONE
                                    val loadView = LayoutInflater.from(mActivity).inflate(R.layout.layout_wait_doctor, null)
                                    CardV1?.removeAllViews()
                                    CardV1?.addView(loadView)
                                    waitImg?.setOnClickListener {
                                        DialogUtils.showSingleButtonDialog(
                                                mActivity,
                                                resources.getString(R.string.wait_tip),
                                                resources.getString(R.string.video_wait_notice),
                                                resources.getString(R.string.sure),
                                                true,
                                                VideoDialogListener()
                                        ).showFragment()
                                    }
                                    // Only in the video waiting state does enterChatRoom appear;
                                    // it passes sessionId and uses orderId as the channel name for
                                    // VideoChatActivity.
                                    enterChatRoom?.visibility = View.VISIBLE
                                    enterChatRoom?.setOnClickListener {
                                        val intent= Intent(mActivity, VideoChatActivity::class.java)
                                        intent.putExtra("sessionId", zxInfo?.sessionId)
                                        intent.putExtra("channelName", zxInfo?.orderId)
                                        startActivity(intent)
                                    }
                                }else if (TextUtils.equals(zxInfo?.sessionState, "1")){

                                    if (TextUtils.isEmpty(zxInfo?.avgScore))
                                        showCommentPopup()
                                }

                            }
                            "330" -> {//支付成功
                            }

                        }
                    }
                }
            }
        }

    }

    /**
     * Fills both cards from one consult record; passing null, as clearComments does, shows the
     * failure text and leaves CardV2 as it was.
     */
    @SuppressLint("SetTextI18n")
    private fun renderConsultState(consultBean: ZxInfoFromPatientBean?) {
        // Clearing CardV1 removes the loading view, so its countdown text is no longer on screen
        // after the first render.
        CardV1?.removeAllViews()
        // For an existing, not newly created consult, the status card is hidden and only the
        // nextStep label reflects zxType and sessionState; an unknown zxType leaves the label
        // unchanged.
        if (!isCreate && consultBean!=null){
            CardV1?.visibility = View.GONE
            if  (consultBean.zxType=="300"){//图文
                when {
                    TextUtils.equals("0", consultBean.sessionState) -> {
                        nextStep?.text ="去咨询"
                    }
                    // A finished text consult without a score asks for a review; any other non-"0"
                    // state offers the consult records.
                    TextUtils.equals("1", consultBean.sessionState)&& TextUtils.isEmpty(consultBean.avgScore)-> {
                        nextStep?.text ="去评论"
                    }
                    else -> {
                        nextStep?.text ="咨询记录"
                    }
                }
            }else if (consultBean.zxType=="310"){//电话
                // These branches read zxInfo rather than consultBean; getZxSessionInfoSuccess
                // assigns zxInfo before calling here, so both refer to the same record.
                if(TextUtils.equals(zxInfo?.sessionState,"0")){
                    nextStep?.text ="等待医生电话"
                }else if(TextUtils.equals(zxInfo?.sessionState,"1") && TextUtils.isEmpty(zxInfo?.avgScore)){
                    nextStep?.text ="评价此次咨询"
                }else{
                    nextStep?.text ="咨询已结束"
                }
            }else if (consultBean.zxType=="320"){//视频
                if(TextUtils.equals(zxInfo?.sessionState,"0")){
                    nextStep?.text ="候诊间"
                }else if(TextUtils.equals(zxInfo?.sessionState,"1") && TextUtils.isEmpty(zxInfo?.avgScore)){
                    nextStep?.text ="评价此次咨询"
                }else{
                    nextStep?.text ="咨询已结束"
                }
            }
        }else{
            // A newly created consult, or a null record, gets the created card instead; its image
            // shows only for isCreate.
            val createView = LayoutInflater.from(mActivity).inflate(R.layout.layout_consult_created, null)
            CardV1?.addView(createView)
            if (isCreate){
                state_img?.visibility = View.VISIBLE
            }else state_img?.visibility = View.GONE

            if (consultBean == null){
                state_tv?.text = "创建咨询失败，请稍后进入订单详情再次刷新"
            }else state_tv?.text = "创建咨询成功"
        }


        if (consultBean != null) {
            nextStep?.visibility=View.VISIBLE
            CardV2?.removeAllViews()
            CardV2?.visibility =View.VISIBLE
            val orderDetailView = LayoutInflater.from(mActivity).inflate(R.layout.layout_consult_detail_created, null)
            CardV2?.addView(orderDetailView)
            // Any gender value other than "male", including null, renders as 女; for example,
            // "female" and null both give 女.
            p1Name?.text = "${consultBean.patientName ?: ""}  ${if (consultBean.patientGender == "male") "男" else "女"}  ${consultBean.patientBirthday ?: ""}"
            pDesc?.text = consultBean.disease
            pHelp?.text = consultBean.expect
            pTime?.text ="${consultBean.sickTime}${consultBean.sickTimeUnits ?: ""}"
            pVisit?.text= if (consultBean.diagnosed=="1") "就诊过" else "未就诊"
            // The visit section is hidden only when the patient was not diagnosed and there is no
            // attachment; either condition alone keeps it visible.
            if (consultBean.diagnosed!="1" && TextUtils.isEmpty(consultBean.attachment)){
                visitedLayout?.visibility =View.GONE
            }else{
                visitedLayout?.visibility =View.VISIBLE
                pRecord?.text = consultBean.medicalRecord
                imgScanList?.layoutManager = GridLayoutManager(mActivity, 4)
                // On click, all adapter items become URLs: a webAddr without "http" gets
                // ApiClient.fileUrl prefixed (for example "a/b.jpg" becomes fileUrl + "a/b.jpg"),
                // and the preview opens at the clicked index i.
                imgAdapter = ImgCommitAdapter(mActivity, arrayListOf(), object : OnItemClicks<ImgCommiteBean> {
                    override fun invoke(item: ImgCommiteBean, i: Int) {
                        val srcs = arrayListOf<String>()
                        imgAdapter?.datas!!.forEach {
                            srcs.add(if (it.webAddr.isNullOrEmpty() || !it.webAddr.contains("http")) ApiClient.fileUrl + it.webAddr else it.webAddr)
                        }
                        CommonUtils.previewImages(mActivity, i, srcs)
                    }
                })
                imgScanList?.adapter = imgAdapter
                if (TextUtils.isEmpty(consultBean.attachment)){
                    hidePicList()
                }else{

                    // attachment holds a JSON array of ImgCommiteBean parsed by Gson; text that is
                    // not valid JSON makes Gson throw JsonSyntaxException.
                    val attachments = MyApplication.instance.gson.fromJson<List<ImgCommiteBean>>(
                        consultBean.attachment,
                        object : TypeToken<List<ImgCommiteBean>>() {}.type
                    )
                    // An empty array is treated the same as a missing attachment and hides the
                    // picture list.
                    if (attachments.isNotEmpty()) {
                        imgAdapter?.setmData(attachments)
                    } else{
                        hidePicList()
                    }
                }

            }

        }
    }

    /**
     * Hides only the picture tip and the grid; visitedLayout and the medical record text stay
     * visible.
     */
    private fun hidePicList(){
        picTip?.visibility =View.GONE
        imgScanList?.visibility = View.GONE

    }

    /**
     * A presenter callback; it re-renders with no record, which shows the creation-failure text in
     * CardV1.
     */
    override fun clearComments() {
        renderConsultState(null)
    }
    /**
     * Without a login token the user is sent to login instead of rating; this fragment is the
     * child callback, so getChildView wires up the inflated rating layout.
     */
    private fun showCommentPopup(){
        if (TextUtils.isEmpty(CommonUtils.getLoginToken())){
            startActivity(Intent(mActivity,LoginActivity::class.java))
            return
        }
        // Height is 40% of the larger screen dimension and width is the smaller one minus 10; for
        // example, on a 1080×2340 screen that gives 1070 wide by 936 high.
        val minHeight = (CommonUtils.getMaxScreenSize(mActivity) * 0.4f).toInt()
        //Builder建造者会生产一个Helper
        val builder = PopupHelper.getBuilder()
        builder.setLayoutResId(R.layout.popup_consult_rating)
        builder.setAnimationStyle(R.style.popwindow_bottom_to_center_anim)
        builder.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.dialog_top_corner_white))
        builder.setSize(CommonUtils.getMinScreenSize(mActivity) - 10, minHeight)
        builder.setChildCallback(this)
        builder.setDimBackground(true)
        builder.setDimAmount(0.7f)
        builder.setBackground(ColorDrawable(999999))
        builder.show(mActivity).showAtBottom(nextStep)
    }


    /**
     * Reacts only to the rating layout; the rating bar's height is set to the star bitmap's
     * height, and stays 20 when decoding throws, for example when decodeResource returns null.
     */
    override fun getChildView(popupWindow: PopupWindow?, view: View?, layoutResId: Int) {
        if (layoutResId == R.layout.popup_consult_rating){
            val mRatingBar = view!!.findViewById<AppCompatRatingBar>(R.id.startBar)
            val comment = view.findViewById<EditText>(R.id.editText)
            val submit = view.findViewById<TextView>(R.id.submit)
            var bitmapHight = 20
            try {
                val bitmap = BitmapFactory.decodeResource(resources, R.mipmap.ic_star)
                 bitmapHight = bitmap.getHeight()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            val layoutParams = mRatingBar.layoutParams
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
            layoutParams.height = bitmapHight
            mRatingBar.layoutParams = layoutParams
            submit.setOnClickListener{
                val commentText = comment.text.toString()
                // The rating is truncated to an Int, so 3.5 stars becomes 3 and still requires
                // comment text, while 4 or more may be submitted empty.
                val rating = mRatingBar.rating.toInt()
                Log.d("ccc","comment = ${comment.text.toString()}RatingBar = ${mRatingBar.numStars}")
                // With no presenter set, the click does nothing and the popup stays open.
                presenter?.run {
                    if (rating<4 && TextUtils.isEmpty(commentText)) return@setOnClickListener ToastUtil.showCenterLong("请填写评论")
                    // The result comes back through saveCommentsSuccess or saveCommentsFaild; the
                    // popup closes right away either way.
                    saveComments(rating.toString(), commentText,zxInfo?.doctorId,zxInfo?.orderId!!,CommonUtils.getLoginToken())
                    popupWindow!!.dismiss()
                }
            }
        }
    }

    /**
     * Receives each countdown value from the presenter. Because both success and failure of
     * loadSessionInfo set isReady false, polling also goes on after a successful load, for example
     * at values 90, 80 and so on, keeping zxInfo fresh.
     */
    override fun showCommentCount(num: Int) {
        mLoadingTime?.text = "$num"
        if (TextUtils.isEmpty(CommonUtils.getLoginToken())){
            return ToastUtil.showBottomLong("请重新登录")
        }
        // 未取得咨询信息时每10秒重新获取一次
        if (!isReady && num%10 ==0) presenter?.loadSessionInfo(consultId!!,idType!!,CommonUtils.getLoginToken())
    }

    /**
     * An empty or null message shows nothing.
     */
    override fun saveCommentsFaild(msg: String?) {
        if (!TextUtils.isEmpty(msg)) ToastUtil.showCenterLong(msg)
    }

    /**
     * Reloads session info so the new avgScore reaches zxInfo and the nextStep label; isReady is
     * set first so ticks do not trigger a second load meanwhile.
     */
    override fun saveCommentsSuccess() {
        isReady = true
        if (TextUtils.isEmpty(CommonUtils.getLoginToken())){
            return ToastUtil.showBottomLong("请重新登录")
        }
        presenter?.loadSessionInfo(consultId!!,idType!!,CommonUtils.getLoginToken())
    }

    /**
     * The stored comments affect chat routing in the nextStep handler, both in the branch choice
     * and in the comments flag passed to the chat.
     */
    override fun getCommentsSuccess(bean: CommentsBean) {
        comments =bean
    }

    override fun getCommentsFaild(msg: String?) {
    }

    /**
     * zxInfo is assigned before rendering because renderConsultState reads it for phone and video
     * consults.
     */
    override fun getZxSessionInfoSuccess(info: ZxInfoFromPatientBean) {
        zxInfo = info
        renderConsultState(info)
        isReady = false
        // For ids that are not order ids, comments can only be requested once the order id is
        // known from this record.
        if (!TextUtils.equals(idType,"orderId")){

            presenter?.loadComments(zxInfo?.orderId?:"",CommonUtils.getLoginToken())
        }
    }

    /**
     * A failure only re-enables polling, so the next tick divisible by 10 retries.
     */
    override fun getZxSessionInfoFaild(msg: String) {
        isReady = false
    }

    /**
     * Called back by the presenter after its construction in initWeight; the cast requires the
     * concrete ConsultSessionPresenter, and isReady is true so that ticks do not reload until the
     * first result arrives.
     */
    override fun setPresenter(presenter: CommentsPresenter?) {
        if (presenter!=null){
            this.presenter = presenter as ConsultSessionPresenter
            isReady = true
            if (TextUtils.isEmpty(CommonUtils.getLoginToken())){
                return  ToastUtil.showBottomLong("请重新登录")
            }
            this.presenter?.loadSessionInfo(consultId!!,idType!!,CommonUtils.getLoginToken())
            // With an order id, comments can be requested right away using the same id.
            if(TextUtils.equals(idType,"orderId")){
                this.presenter?.loadComments(consultId?:"",CommonUtils.getLoginToken())
            }
        }
    }

    /**
     * The host context must implement FragmentChangeLisener; otherwise the cast throws
     * ClassCastException.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        pageListener = context as FragmentChangeLisener
    }

    @Suppress("DEPRECATION")
    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        // On API levels below M, this Activity overload also assigns the listener from the host
        // activity.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            pageListener = activity as FragmentChangeLisener
        }
    }

    /**
     * 处理半透明效果
     *
     * @param transAlpha 透明度
     */
    override fun onTranslucentChanged(transAlpha: Int) {

    }

    fun onHeaderReady() {
    }

    /**
     * Keeps the header's 130dp height and sets its width to the smaller screen dimension in
     * portrait and the larger one in landscape.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val orientation = newConfig.orientation
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
//            竖屏
            Log.d("ccc", "getScreenRealWidth = ${CommonUtils.getMinScreenSize(mActivity)}")
            vtop_img.layoutParams = LinearLayout.LayoutParams(CommonUtils.getMinScreenSize(mActivity), CommonUtils.dpToPx(130, mActivity))
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
//           横屏
            Log.d("ccc", "getScreenRealWidth = ${CommonUtils.getMaxScreenSize(mActivity)}")
            vtop_img.layoutParams = LinearLayout.LayoutParams(CommonUtils.getMaxScreenSize(mActivity), CommonUtils.dpToPx(130, mActivity))
        }
    }

    /**
     * The action bar's back button uses the same leave path as the invalid-argument case in
     * initWeight.
     */
    override fun onLeftClick() {

        if (null != pageListener) {
            pageListener?.backLastPage()
        } else {
            mActivity.finishAfterTransition()
        }
    }

    fun onRefreshData() {
    }

    fun onPageStart() {
    }

    fun onBeforeInit() {
    }
    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Given to the phone waiting dialog; its completion callback does nothing.
     */
    class WaitDialogListener() : CommonDialogListener {
        override fun onCommonComplete(type: Int) {

        }
    }

    /**
     * Given to the video waiting dialog; its completion callback does nothing.
     */
    class VideoDialogListener() : CommonDialogListener {
        override fun onCommonComplete(type: Int) {

        }
    }


}
