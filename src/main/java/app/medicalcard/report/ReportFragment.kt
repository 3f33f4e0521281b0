/*
 * Shows the user's medical card as a single tile above a child report list. From that page the
 * user can open report details, a notice page, card selection or a barcode scanner. onResume
 * creates a MediaCardPresenterImpl2 while no card is known. setPresenter checks the login token
 * and asks the presenter to load cards. The results come back through showMediaCards or
 * showMediaError, which set currentCard, draw the tile with showCard and attach
 * ReportListFragment. The shared state is currentCard, selectedCard (read by the popup callback)
 * and pendingBarcode (set by the scanner result and consumed in onResume). Every navigation goes
 * through listener when it is set; otherwise it starts an activity, mostly SimpleActivity with a
 * "style" extra.
 */
package app.medicalcard.report

import android.Manifest.permission.CAMERA
import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.card.bind.HomeCardFragment
import app.dialog.PopupHelper
import app.presenter.ListPresenter
import app.presenter.MediaCardPresenterImpl2
import app.presenter.MediaCardView2
import app.util.BarcodeUtils
import app.util.CommonUtils
import app.util.LogUtil
import app.util.StatusBarUtils
import app.util.TextFormatUtils
import app.util.ToastUtil
import com.dalveren.hxhapp.MyApplication
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.activitys.home.SimpleActivity
import com.dalveren.hxhapp.activitys.medicalcards.SelectCardsActivity
import com.dalveren.hxhapp.activitys.splash.LoginActivity
import com.dalveren.hxhapp.base.BaseFragment
import com.dalveren.hxhapp.bean.MediaCardBean
import com.dalveren.hxhapp.bean.ReportBean
import com.dalveren.hxhapp.interf.FragmentChangeLisener
import com.dalveren.hxhapp.widget.camera.activity.CaptureActivity
import kotlin.math.roundToInt
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult

/**
 * Acts as the card view for the presenter and fills in the card-detail popup that it builds
 * itself.
 */
class ReportFragment : BaseFragment(), MediaCardView2, PopupHelper.ChildViewCallback {
    private lateinit var noticeDrawable: Drawable
    private lateinit var scanDrawable: Drawable
    /**
     * Assigned in onAttach from the host. When it is null, each navigation falls back to starting
     * an activity.
     */
    var listener: FragmentChangeLisener? = null
    private var presenter: MediaCardPresenterImpl2? = null
    /**
     * Replaced by a new instance on each attachReportFragment call.
     */
    private var reportSummaryFragment: ReportListFragment? = null
    /**
     * The card whose reports are listed. It stays null until cards load or a selection returns,
     * and it decides which onResume branch runs.
     */
    private var currentCard: MediaCardBean? = null
    /**
     * Cleared and refilled on every showMediaCards call.
     */
    private var cardList: MutableList<MediaCardBean> = mutableListOf()
    /**
     * Must be set before the popup shows, because getChildView reads it while filling the popup.
     */
    private var selectedCard: MediaCardBean? = null
    /**
     * Both entries are checked before the scanner opens, but only CAMERA decides the outcome in
     * onRequestPermissionsResult.
     */
    var permissions = arrayOf(
        READ_EXTERNAL_STORAGE,
        CAMERA
    )
    /**
     * Rebuilt from scratch on each tap of the scan button.
     */
    var missingPermissions: MutableList<String> = ArrayList()
    /**
     * Request code for SelectCardsActivity, whose result carries the chosen card as JSON in the
     * "card" extra.
     */
    private var scanRequestCode = 105
    /**
     * Matched in onRequestPermissionsResult to recognise this fragment's own request.
     */
    private val permissionRequestCode = 4

    companion object {
        fun newInstance(bundle: Bundle?): ReportFragment =
            ReportFragment().apply {
                arguments = bundle
            }
    }

    /**
     * A null presenter is ignored. Any presenter that is not a MediaCardPresenterImpl2 makes the
     * cast throw ClassCastException.
     */
    override fun setPresenter(presenter: ListPresenter?) {
        if (presenter != null) {
            this.presenter = presenter as MediaCardPresenterImpl2
            // With no token, the page is left first (back in the host, or the activity finishes)
            // and then the login screen starts.
            if (TextUtils.isEmpty(CommonUtils.getLoginToken())) {
                if (listener != null) {
                    listener?.backLastPage()
                } else {
                    mActivity.finishAfterTransition()
                }
                mActivity.startActivity<LoginActivity>()
            } else {
                // The outcome arrives later through showMediaCards or showMediaError.
                this.presenter?.loadMediaCard(CommonUtils.getLoginToken())
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host that does not implement FragmentChangeLisener makes this cast throw
        // ClassCastException.
        listener = context as FragmentChangeLisener
    }

    override fun onDestroy() {
        presenter?.stop()
        super.onDestroy()
    }

    override fun getLayoutId(): Int = R.layout.fragment_report

    override fun initViews(view: View?) {
    }

    /**
     * Picks the first card whose defaulted is "1". For cards A("0") and B("1"), B is shown.
     * currentCard is not cleared first, so when no card is default, an earlier currentCard is kept
     * and only a null one falls back to the first card.
     */
    override fun showMediaCards(list: List<MediaCardBean>) {
        LogUtil.log(TAG, "getMedicCardListSuccess")
        cardList.clear()
        if (list.isNotEmpty()) {
            cardList.addAll(list)
            for (mediaCardBean in cardList) {
                if (mediaCardBean.defaulted == "1") {
                    currentCard = mediaCardBean
                    break
                }
            }
            if (currentCard == null) {
                currentCard = cardList[0]
            }
            showCard(currentCard)
        } else {
            // With no cards, a MediaCardBean(1) is drawn, and attachReportFragment then runs with
            // whatever currentCard already holds.
            showCard(MediaCardBean(1))
        }
        attachReportFragment()
    }

    /**
     * The message is ignored, and the page looks the same as with an empty card list.
     */
    override fun showMediaError(msg: String) {
        showCard(MediaCardBean(1))
        attachReportFragment()
    }

    /**
     * Sets up the status bar padding and title bar, and hides the ViewPager so only the report
     * container shows.
     */
    override fun initWeight(view: View) {
        StatusBarUtils.initStatusBar(mActivity)
        setStatusBarHeight(StatusBarUtils.getStatusBarHeight(mActivity))
        initTitleBar()
        requireView().findViewById<ViewPager>(R.id.reportVP).visibility = View.GONE
    }

    /**
     * The container is cleared first because this runs again from onResume and after card
     * selection; without it, tiles would stack. A null bean or isAddFlag == 1 gives the add-card
     * tile.
     */
    private fun showCard(bean: MediaCardBean?) {
        // Only the single-tile container is used; the RecyclerView stays hidden.
        requireView().findViewById<RecyclerView>(R.id.medicCardList).visibility =
            View.GONE
        requireView().findViewById<LinearLayout>(R.id.oneCarPlace).visibility =
            View.VISIBLE
        val oneCard: LinearLayout = requireView().findViewById(R.id.oneCarPlace)
        oneCard.removeAllViews()
        if (bean == null || bean.isAddFlag == 1) {
            val innerView =
                LayoutInflater.from(mActivity).inflate(R.layout.item_add_my_card, null, false)
            innerView.layoutParams =
                LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
            innerView.setOnClickListener {
                if (listener != null) {
                    listener?.startNewPage(HomeCardFragment.newInstance(Bundle()), Bundle())
                } else {
                    mActivity.startActivity<SimpleActivity>("style" to "addCardHome")
                }
            }
            oneCard.addView(innerView)

        } else {
            // When ext1 equals "11", the card_home layout is used; any other value, including
            // null, gets card_media.
            val innerView = if (TextUtils.equals("11", bean.ext1)) LayoutInflater.from(mActivity)
                .inflate(R.layout.card_home, null, false)
            else
                LayoutInflater.from(mActivity).inflate(R.layout.card_media, null, false)
            // The height is half of the screen width minus 35 px, in integer division. For
            // example, a width of 1080 gives (1080 − 35) / 2 = 522.
            val layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                (CommonUtils.getWidthPixels(mActivity) - 35) / 2
            )
            innerView.layoutParams = layoutParams
            val mediaName = innerView.findViewById<TextView>(R.id.cardMediaName)
            val idNumber = innerView.findViewById<TextView>(R.id.cardMediaNumber)
            val optTv = innerView.findViewById<TextView>(R.id.cardMedicSwitch)
            val icon = innerView.findViewById<ImageView>(R.id.medical_icon)
            val rightBtn = innerView.findViewById<ImageView>(R.id.cardDetailBtn)
            optTv.visibility = View.VISIBLE
            optTv.text = "切换"
            mediaName.text = bean.patientName
            idNumber.text = TextFormatUtils.maskIdCard(bean.cardNo)
            if (!TextUtils.isEmpty(bean.identity)) {
                icon.setImageDrawable(
                    ContextCompat.getDrawable(
                        mActivity,
                        R.mipmap.ic_jiuzhentong
                    )
                )
            } else {
                icon.setImageDrawable(ContextCompat.getDrawable(mActivity, R.mipmap.ic_jiuzhenka))
            }
            // Opens the detail popup for this same bean, which becomes selectedCard.
            rightBtn.setOnClickListener {
                showCardPopup(bean)
            }
            // The switch label opens card selection. Its result returns to onActivityResult under
            // scanRequestCode and is then parsed by loadCardFromJson.
            optTv.setOnClickListener {
                if (TextUtils.isEmpty(CommonUtils.getLoginToken())) {
                    mActivity.startActivity<LoginActivity>()
                } else {
                    mActivity.startActivityForResult<SelectCardsActivity>(
                        scanRequestCode,
                        "keshi" to ""
                    )
                }
            }
            // The card's medicalCardId is sent under the "cardNo" key.
            innerView.setOnClickListener {
                mActivity.startActivity<SimpleActivity>(
                    "style" to "cardDetail",
                    "cardNo" to bean.medicalCardId
                )
            }
            oneCard.addView(innerView)
        }
    }

    /**
     * Builds the list from currentCard's hospitalId and cardNo. When currentCard is null, both
     * extras are null.
     */
    private fun attachReportFragment() {
        val fragmentManager = childFragmentManager
        reportSummaryFragment = ReportListFragment.newInstance(Bundle().apply {
            putString("hospitalId", currentCard?.hospitalId)
            putString("hospitalId", currentCard?.hospitalId)
            putString("ic", currentCard?.cardNo)
        })
        val fragmentTransaction = fragmentManager.beginTransaction()
        // A transaction that has just begun holds no operations, so this check passes and the
        // replace runs on each call.
        if (fragmentTransaction.isEmpty()) {
            val fragmentTransaction2 = fragmentManager.beginTransaction()
            // The replace swaps out any earlier list in reportFLContent, so repeated calls leave
            // one list, not a stack of them.
            fragmentTransaction2.replace(R.id.reportFLContent, reportSummaryFragment!!)
            fragmentTransaction2.commit()
        }
    }

    /**
     * The report's own hospitalId wins. When it is null or empty, the card's is used: a report
     * with "" and a card with "H1" sends "H1". The "ic" and "brid" extras always come from
     * currentCard.
     */
    fun openReportDetail(report: ReportBean) {
        val params = Bundle().apply {
            putString("barcode", report.checkReportDetailId)
            putString("hospitalId", report.hospitalId)
        }
        currentCard?.run {
            params.putString("ic", cardNo)
            params.putString("brid", brid)
            if (report.hospitalId.isNullOrEmpty()) {
                params.putString("hospitalId", hospitalId)
            }
        }

        // The fragment path omits the ic and brid extras when currentCard is null. The activity
        // path sends empty strings instead.
        if (listener != null) {
            listener?.startNewPage(ReportDetailFragment.newInstance(params), params)
        } else {
            mActivity.startActivity<SimpleActivity>(
                "style" to "reportDetail",
                "barcode" to report.checkReportDetailId,
                "hospitalId" to (if (report.hospitalId.isNullOrEmpty()) {
                    currentCard?.hospitalId ?: ""
                } else {
                    report.hospitalId
                }).toString(),
                "ic" to (currentCard?.cardNo ?: ""),
                "brid" to (currentCard?.brid ?: "")
            )
        }
    }

    //=====================弹窗===================
    private var pendingBarcode: String? = ""

    /**
     * Does nothing for a null card or an empty cardNo.
     */
    private fun showCardPopup(media: MediaCardBean?) {
        media?.let {
            if (!media.cardNo.isNullOrEmpty()) {
                selectedCard = media

                // Used as the longer screen side to size the popup height.
                val widthPixels = CommonUtils.getMaxScreenSize(mActivity)
                val window =
                    PopupHelper.getBuilder().run {
                        setLayoutResId(R.layout.card_media_detail)
                        setAnimationStyle(R.style.dialog_animation_fade)
                        setBackground(
                            ContextCompat.getDrawable(
                                mActivity,
                                R.drawable.bg_circle_white
                            )
                        )
                        // The width is the shorter side minus 10, and the height is 70% of the
                        // longer side. On a 1080×2340 screen, that gives 1070 × 1638.
                        setSize(
                            CommonUtils.getMinScreenSize(mActivity) - 10, (widthPixels * 0.7f).roundToInt()
                        )
                        // Hands this fragment in as the callback, so getChildView fills the
                        // inflated card_media_detail view.
                        setChildCallback(this@ReportFragment)
                        setDimBackground(true)
                        setDimAmount(0.7f)
                        setBackground(ColorDrawable(999999))
                        show(mActivity)
                    }

                // The popup is anchored to the bottom of medicCardLayout.
                window.showAtBottom(requireView().findViewById<ConstraintLayout>(R.id.medicCardLayout))
            }
        }
    }

    /**
     * Fills only the card_media_detail layout. When selectedCard is null, the views keep their
     * layout defaults.
     */
    override fun getChildView(
        popupWindow: PopupWindow?,
        view: View?,
        layoutResId: Int
    ) {
        if (layoutResId == R.layout.card_media_detail) {
            val name = view?.findViewById<TextView>(R.id.cardMediaDetailName)
            val defaultTv = view?.findViewById<TextView>(R.id.cardDetailDefault)
            val number = view?.findViewById<TextView>(R.id.cardDetailIDNumber)
            val cardName = view?.findViewById<TextView>(R.id.cardDetailCardName)
            val cardDetail = view?.findViewById<TextView>(R.id.cardMedicDetail)
            val qrImg = view?.findViewById<ImageView>(R.id.cardDetailQrImg)
            val barImg = view?.findViewById<ImageView>(R.id.cardDetailBarImg)
            val closeBtn = view?.findViewById<ImageView>(R.id.cardCloseBtn)
            val closeBtn1 = view?.findViewById<ImageView>(R.id.cardCloseBtn1)
            val deleteCard = view?.findViewById<ImageView>(R.id.cardDeleteBtn)
            val personName = view?.findViewById<TextView>(R.id.cardMediaDetailPersonName)
            val cardPicBg = view?.findViewById<ImageView>(R.id.cardDetailPicBg)
            val cardNumber = view?.findViewById<TextView>(R.id.cardMediaDetailCardNum)
            selectedCard?.let {
                name?.text = it.patientName
                personName?.text = it.patientName
                cardNumber?.text = TextFormatUtils.maskIdCard(it.cardNo)
                // The same "11" check on ext1 as in showCard decides whether the background
                // picture shows.
                if (TextUtils.equals("11", it.ext1)) {
                    cardPicBg?.visibility = View.VISIBLE
                    cardPicBg?.setImageResource(R.mipmap.bg_jiuzhentong_lv)
                } else {
                    cardPicBg?.visibility = View.GONE
                }
                // The delete button stays hidden, and its listener below only dismisses the popup.
                deleteCard?.visibility = View.GONE
                if (it.defaulted == "1") {
                    defaultTv?.text = "默认"
                    defaultTv?.visibility = View.VISIBLE
                } else {
                    defaultTv?.visibility = View.GONE
                }
                cardName?.text = "就诊卡"
                number?.text = TextFormatUtils.maskIdCard(it.cardNo)

                // Gender "1" or "2" adds a line, and any other value adds nothing. A masked phone
                // and then the address follow. Only the address gets no trailing newline, so for
                // example gender "2" with no phone or address leaves a single trailing newline.
                val sb = StringBuilder()
                when (it.gender) {
                    "1" -> {
                        sb.append("性别：男").append("\n")
                    }
                    "2" -> sb.append("性别：女").append("\n")
                }

                val phone = it.phone
                if (!phone.isNullOrEmpty()) {
                    sb.append("电话：${TextFormatUtils.maskPhoneNumber(it.phone)}").append("\n")
                }
                val address = it.address
                if (!address.isNullOrEmpty()) {
                    sb.append("地址：${it.address}")
                }
                cardDetail?.text = sb.toString()

                // The QR code encodes ehealthcardcode when it is present and falls back to cardNo,
                // at 500 px. The barcode always encodes cardNo at 600×120.
                if (it.ehealthcardcode.isNullOrEmpty()) {
                    qrImg?.setImageBitmap(BarcodeUtils.createQrCode(it.cardNo, 500))
                } else {
                    qrImg?.setImageBitmap(BarcodeUtils.createQrCode(it.ehealthcardcode, 500))
                }
                barImg?.setImageBitmap(BarcodeUtils.createBarcode(it.cardNo, 600, 120))

                closeBtn?.setOnClickListener {
                    popupWindow?.dismiss()
                }
                closeBtn1?.setOnClickListener {
                    popupWindow?.dismiss()
                }
                deleteCard?.setOnClickListener {
                    popupWindow?.dismiss()
                }
            }
        }
    }

    //============================================end

    private fun loadCardFromJson(info: String) {
        val gson = MyApplication.instance.gson
        // This replaces the current card and redraws only the tile. The report list is rebuilt for
        // it when onResume next takes the currentCard branch.
        currentCard = gson.fromJson(info, MediaCardBean::class.java)
        currentCard?.let {
            showCard(it)
        }

    }

    /**
     * Each drawable needs bounds because setCompoundDrawables draws using them. Without bounds the
     * icons would have zero size. The !! throws if a resource cannot be loaded.
     */
    private fun initTitleBar() {
        noticeDrawable = ContextCompat.getDrawable(mActivity, R.mipmap.card_ic_notice)!!
        scanDrawable = ContextCompat.getDrawable(mActivity, R.mipmap.home_ic_saoma)!!
        noticeDrawable.setBounds(
            0,
            0,
            noticeDrawable.intrinsicWidth,
            noticeDrawable.intrinsicHeight
        )
        scanDrawable.setBounds(0, 0, scanDrawable.intrinsicWidth, scanDrawable.intrinsicHeight)
        requireView().run {
            findViewById<TextView>(R.id.tv_title).text =
                this@ReportFragment.resources.getString(R.string.home_report)
            findViewById<ImageView>(R.id.back_img).visibility = View.VISIBLE
            findViewById<TextView>(R.id.right_btn2).visibility = View.VISIBLE
            findViewById<TextView>(R.id.right_btn1).visibility = View.VISIBLE
            findViewById<TextView>(R.id.right_btn1).setCompoundDrawables(
                null, null, scanDrawable, null
            )
            findViewById<TextView>(R.id.right_btn2)
                .setCompoundDrawables(null, null, noticeDrawable, null)
            // The notice page gets the same style, title and notice values either way: as fragment
            // arguments or as activity extras.
            findViewById<TextView>(R.id.right_btn2).setOnClickListener {
                if (listener != null) {
                    listener?.startNewPage(ReportNoticePage.newInstance(Bundle().apply {
                        putString("style", "simpleNotice")
                        putString("title", "温馨提示")
                        putString("notice", "reportHome")
                    }), Bundle())
                } else {
                    mActivity.startActivity<SimpleActivity>("style" to "simpleNotice", "title" to "温馨提示", "notice" to "reportHome")
                }
            }

            // Only permissions that are not yet granted are requested. For example, with storage
            // granted and the camera denied, only CAMERA is asked for. When nothing is missing,
            // the scanner opens right away.
            findViewById<TextView>(R.id.right_btn1).setOnClickListener {
                missingPermissions.clear()
                for (i in permissions.indices) {
                    if (ContextCompat.checkSelfPermission(
                            mActivity,
                            permissions[i]
                        ) != PackageManager.PERMISSION_GRANTED
                    ) {
                        missingPermissions.add(permissions[i])
                    }
                }
                if (missingPermissions.isNotEmpty()) {
                    val requestPermissions: Array<String> = missingPermissions.toTypedArray()
                    ActivityCompat.requestPermissions(
                        mActivity,
                        requestPermissions,
                        permissionRequestCode
                    )
                } else {
                    val i = Intent()
                    i.putExtra("type", "report")
                    // Request code 10 is matched in onActivityResult, which reads the scanner's
                    // "result" extra.
                    mActivity.startActivityForResult<CaptureActivity>(
                        10,
                        "type" to "report"
                    )
                }
            }
            findViewById<ImageView>(R.id.back_img).setOnClickListener {
                if (listener != null) {
                    listener?.backLastPage()
                } else {
                    mActivity.finishAfterTransition()
                }
            }
        }
    }


    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {

        // cameraAllowed is true only when CAMERA is granted. The toast shows when it is false;
        // otherwise the scanner opens.
        if (requestCode == permissionRequestCode) {
            // Starting from the current grant state covers permissions that were not part of this
            // request. Suppose only storage was requested and then denied: CAMERA was already
            // granted, so the scanner still opens.
            var cameraAllowed = ContextCompat.checkSelfPermission(
                mActivity,
                CAMERA
            ) == PackageManager.PERMISSION_GRANTED
            // An empty grantResults, as when the request is cancelled, leaves the state read
            // above.
            for (i in grantResults.indices) {
                if (TextUtils.equals(CAMERA, permissions[i])) {
                    cameraAllowed = grantResults[i] == PackageManager.PERMISSION_GRANTED
                }
            }
            if (!cameraAllowed) {
                ToastUtil.showBottomShort("未获得授权，不能打开摄像头")
            } else {
                val i = Intent()
                i.putExtra("type", "report")
                mActivity.startActivityForResult<CaptureActivity>(
                    10,
                    "type" to "report"
                )
            }
        }
    }

    /**
     * A scanned barcode opens the report detail once and is then cleared, so returning here does
     * not reopen it. Otherwise a known card is redrawn with a fresh report list. With no card yet,
     * a presenter is created for this view and cards arrive through showMediaCards or
     * showMediaError. It runs on resume, not on start: a result reaches onActivityResult after
     * onStart and before onResume, so the scanned barcode is opened as soon as the page shows.
     */
    override fun onResume() {
        super.onResume()
        if (!pendingBarcode.isNullOrEmpty()) {
            val params = Bundle().apply {
                putString("barcode", pendingBarcode)
            }
            if (listener != null) {
                listener?.startNewPage(ReportDetailFragment.newInstance(params), params)
            } else {
                mActivity.startActivity<SimpleActivity>(
                    "style" to "reportDetail",
                    "barcode" to pendingBarcode!!
                )
            }
            // Clearing it here stops the next resume from reopening the same report.
            pendingBarcode = ""
        } else if (currentCard != null) {
            showCard(currentCard)
            attachReportFragment()
        } else {
            // The new instance is not kept here. The presenter field is filled only through
            // setPresenter.
            MediaCardPresenterImpl2(mActivity, this)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK is handled. Code 10 stores the scanner's "result" extra for onResume.
        // scanRequestCode parses the "card" extra, and a null or empty extra is ignored.
        when (resultCode) {
            Activity.RESULT_OK -> {
                when (requestCode) {
                    10 -> {
                        //扫码结果返回
                        pendingBarcode = data?.getStringExtra("result")
                    }
                    scanRequestCode -> {
                        val info = data?.getStringExtra("card")
                        if (!info.isNullOrEmpty()) {
                            // Redraws only the tile. The report list is not rebuilt in this step.
                            loadCardFromJson(info)
                        }
                    }
                }
            }
        }
    }


    /**
     * Below API 23 this overload also assigns listener from the activity. On newer versions, only
     * onAttach(Context) sets it.
     */
    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            listener = activity as FragmentChangeLisener
        }
    }
    override fun onDestroyView() {
        super.onDestroyView()
    }

}
