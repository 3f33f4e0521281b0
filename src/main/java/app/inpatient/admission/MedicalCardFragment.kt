/*
 * Shows the signed-in patient's medical card and, for that card, a summary of the current
 * inpatient admission with a recharge button. When onStart finds no presenter it constructs a
 * CardPresenter for this view, and setPresenter stores it and asks it for the card list.
 * showCarList picks a card, renders it and requests that card's admission. showInpatientInfo then
 * fills the key/value list, while showEmpty and showError switch to the empty-state card.
 * currentCard, inpatientInfo and infoItems are shared by the rendering, popup and recharge code.
 * Navigation goes through pageListener when the host provides one, and otherwise starts
 * SimpleActivity with a "style" extra.
 */
package app.inpatient.admission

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
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.admission.contract.CardPresenter
import app.admission.contract.InpatientMediaPresenter
import app.admission.contract.InpatientMediaView
import app.comment.rating.AdmCreateOrderPages
import app.card.bind.HomeCardFragment
import app.dialog.PopupHelper
import com.dalveren.hxhapp.interf.PageLifecycle
import app.ui.adapter.SimpleKeyValueAdapter
import app.widget.decoration.DividerItemDecoration
import app.util.BarcodeUtils
import app.util.CommonUtils
import app.util.StatusBarUtils
import app.util.TextFormatUtils
import com.dalveren.hxhapp.MyApplication
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.activitys.home.SimpleActivity
import com.dalveren.hxhapp.activitys.medicalcards.SelectCardsActivity
import com.dalveren.hxhapp.activitys.splash.LoginActivity
import com.dalveren.hxhapp.base.BaseFragment
import com.dalveren.hxhapp.bean.InpatientAdmInfoBean
import com.dalveren.hxhapp.bean.MediaCardBean
import com.dalveren.hxhapp.bean.SimpleKeyValue
import com.dalveren.hxhapp.interf.FragmentChangeLisener
import com.dalveren.hxhapp.interf.OnItemClicks
import com.dalveren.hxhapp.widget.translucent.TranslucentScrollView
import com.dalveren.hxhapp.widget.translucent.TranslucentTitleNormal
import kotlin.math.roundToInt
import org.jetbrains.anko.internals.AnkoInternals

class MedicalCardFragment : BaseFragment(), PopupHelper.ChildViewCallback, InpatientMediaView, PageLifecycle,
    TranslucentScrollView.OnTranslucentChangedListener {

    /**
     * Shows the empty-state card CardV2 and hides recharge, since no admission can be paid. A
     * blank msg is replaced by a fixed placeholder. The ?. lookups tolerate a missing view, but
     * requireView throws IllegalStateException if this runs after the view is gone.
     */
    override fun showError(msg: String) {
        view?.findViewById<CardView>(R.id.CardV2)?.visibility = View.VISIBLE
        view?.findViewById<TextView>(R.id.id_recharge)?.visibility = View.GONE
        if (!TextUtils.isEmpty(msg)) {
            requireView().findViewById<TextView>(R.id.empty_tv).text = msg
        } else {
            requireView().findViewById<TextView>(R.id.empty_tv).text = "暂无数据"
        }

    }

    override fun getLayoutId(): Int = R.layout.medicalcard_main

    /**
     * Left empty; all view wiring happens in initWeight.
     */
    override fun initViews(view: View?) {
    }

    /**
     * Alpha from the previous onTranslucentChanged call, so the status bar mode is switched only
     * when the alpha crosses 60.
     */
    private var lastAlpha: Int = 0
    /**
     * Card that the preview popup describes. showCardPopup sets it before the popup is built,
     * because getChildView reads it while filling the layout.
     */
    private var popupCard: MediaCardBean? = null
    /**
     * It is kept across onStart, so a restart re-queries the same card instead of reloading the
     * list. parseCardJson replaces it after a card is selected.
     */
    var currentCard: MediaCardBean? = null  //多张就诊卡的时候表示当前显示的是哪一张
    /**
     * Request code passed to SelectCardsActivity and matched again in onActivityResult.
     */
    private var cardRequestCode: Int = 105
    /**
     * When non-null, new pages open inside the host through startNewPage and back goes to
     * backLastPage. When null, activities are started or finished instead. It is assigned in
     * onAttach.
     */
    var pageListener: FragmentChangeLisener? = null

    companion object Factory {
        fun newInstance(bundle: Bundle?): MedicalCardFragment {
            val ret = MedicalCardFragment()
            ret.arguments = bundle
            return ret
        }
    }

    /**
     * msg is ignored. The card slot is re-rendered from MediaCardBean(1), the admission panel
     * CardV1 is hidden and the empty card prompts the user to add a card.
     */
    override fun showEmpty(msg: String) {
        renderCard(MediaCardBean(1))
        view?.findViewById<CardView>(R.id.CardV1)?.visibility = View.GONE
        view?.findViewById<CardView>(R.id.CardV2)?.visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.empty_tv).text = "请添加就诊卡"
    }

    /**
     * Back arrow of the actionbar: it returns through the host's page stack when there is one, and
     * otherwise closes the activity.
     */
    override fun onLeftClick() {
        if (pageListener != null){
            pageListener?.backLastPage()
        }else{
            mActivity.finish()
        }
    }

    /**
     * Replaces cards with the non-null entries of list and chooses the first card whose defaulted
     * is "1". For example, with [A(defaulted "0"), B(defaulted "1")] the choice is B. The chosen
     * card is rendered and its admission is queried, with "" sent for a null cardNo or hospitalId.
     */
    override fun showCarList(list: List<MediaCardBean?>) {
        cards.clear()
        if (list.isNotEmpty()) {
            cards.addAll(list.filterNotNull())
            //如果没有默认卡就直接找到第一张卡
            for (card in cards) {
                if (card.defaulted == "1") {
                    currentCard = card
                    break
                }
            }
            // When no card is marked default, an earlier currentCard is kept. Only when it is
            // still null does the first card in the list become current.
            if (currentCard == null) {
                currentCard = cards[0]
            }
            //显示出来
            renderCard(currentCard)
            //查询住院单
            presenter?.queryInpatientInfo(currentCard?.cardNo ?: "", currentCard?.hospitalId ?: "")
        } else {
            // An empty list gives the same add-card state as showEmpty.
            renderCard(MediaCardBean(1))
            view?.findViewById<CardView>(R.id.CardV1)?.visibility = View.GONE
            view?.findViewById<CardView>(R.id.CardV2)?.visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.empty_tv).text = "请添加就诊卡"
        }
    }

    /**
     * Rebuilds the rows from the bean, adding only non-null fields in a fixed order. For example,
     * a bean with a null bedNo gives five rows, and a null bean gives an empty list. It relies on
     * the lateinit adapter that initWeight creates.
     */
    fun showInpatientInfo2(bean: InpatientAdmInfoBean?) {
        view?.findViewById<TextView>(R.id.item_tips)?.visibility = View.GONE
        view?.findViewById<TextView>(R.id.item_select_all)?.visibility = View.GONE
        infoItems.clear()
        bean?.run {
            if (curentDept != null) {
                infoItems.add(SimpleKeyValue("当前科室", curentDept))
            }
            if (admDate != null) {
                infoItems.add(SimpleKeyValue("入院时间", admDate))
            }
            if (bedNo != null) {
                infoItems.add(SimpleKeyValue("床号", bedNo))
            }
            if (depositTotal != null) {
                infoItems.add(SimpleKeyValue("预交金总额", depositTotal))
            }
            if (totalAmount != null) {
                infoItems.add(SimpleKeyValue("费用总计", totalAmount))
            }
            if (balance != null) {
                infoItems.add(SimpleKeyValue("余额", balance))
            }
        }

        // infoItems is the list handed to the adapter in initWeight. It is changed in place and
        // then the adapter is notified.
        adapter.notifyDataSetChanged()
    }

    /**
     * PopupHelper callback that runs after the popup layout is inflated. Only popup_card_preview
     * is handled, filled from popupCard together with the close buttons' dismiss listeners.
     */
    override fun getChildView(popupWindow: PopupWindow?, view: View?, layoutResId: Int) {
        if (layoutResId == R.layout.popup_card_preview) {
            //打开卡预览界面
            val nameTV = view?.findViewById<TextView>(R.id.popup_card_name)
            val defTV = view?.findViewById<TextView>(R.id.popup_card_status)
            val typeTV = view?.findViewById<TextView>(R.id.popup_card_type)
            val codeTV = view?.findViewById<TextView>(R.id.popup_card_code)
            val infoTV = view?.findViewById<TextView>(R.id.popup_card_info)
            val qrCodeIMG = view?.findViewById<ImageView>(R.id.popup_card_img)
            val barcodeIMG = view?.findViewById<ImageView>(R.id.popup_card_img_br)
            val closeIMG1 = view?.findViewById<ImageView>(R.id.popup_card_close_1)
            val closeIMG2 = view?.findViewById<ImageView>(R.id.popup_card_close)
            val closeIMG3 = view?.findViewById<ImageView>(R.id.popup_card_close_2)
            val popup_card_name_en = view?.findViewById<TextView>(R.id.popup_card_name_en)
            val popup_card_show = view?.findViewById<ImageView>(R.id.popup_card_show)
            val code_popup_tv = view?.findViewById<TextView>(R.id.code_popup_tv)
            popupCard?.run {
                nameTV?.text = patientName
                popup_card_name_en?.text = currentCard?.patientName
                code_popup_tv?.text = TextFormatUtils.maskIdCard(currentCard?.cardNo)
                // An ext1 value of "11" shows the infant icon, matching the maincard_item_new11
                // layout choice in renderCard.
                if (TextUtils.equals("11", currentCard?.ext1)) {
                    popup_card_show?.visibility = View.VISIBLE
                    popup_card_show?.setImageResource(R.mipmap.new_infant_icon)
                } else {
                    popup_card_show?.visibility = View.GONE
                }
                closeIMG3?.visibility = View.GONE
                if (defaulted == "1") {
                    defTV?.text = "默认"
                    defTV?.visibility = View.VISIBLE
                } else {
                    defTV?.visibility = View.GONE
                }
                typeTV?.text = "就诊卡"
                codeTV?.text = TextFormatUtils.maskIdCard(cardNo)

                // Builds the details text. Gender "1" or "2" adds a gender line and any other
                // value adds none, the phone is masked and the address comes last with no trailing
                // newline. For example, gender "2", an empty phone and an address give two lines.
                val sb = StringBuilder()
                if (gender == "1") {
                    sb.append("性别：男")
                    sb.append("\n")
                } else if (gender == "2") {
                    sb.append("性别：女")
                    sb.append("\n")
                }
                if (!phone.isNullOrEmpty()) {
                    sb.append("电话：${TextFormatUtils.maskPhoneNumber(phone)}")
                    sb.append("\n")
                }
                if (!address.isNullOrEmpty()) {
                    sb.append("地址：${address}")
                }

                infoTV?.text = sb.toString()

                // The QR code encodes ehealthcardcode when it is present and cardNo otherwise. The
                // barcode always encodes cardNo.
                if (TextUtils.isEmpty(ehealthcardcode)) {
                    qrCodeIMG?.setImageBitmap(BarcodeUtils.createQrCode(cardNo, 500))
                } else {
                    qrCodeIMG?.setImageBitmap(BarcodeUtils.createQrCode(ehealthcardcode, 500))
                }
                barcodeIMG?.setImageBitmap(BarcodeUtils.createBarcode(cardNo, 600, 120))



                // All three close icons only dismiss the popup, including closeIMG3, which was
                // hidden above.
                closeIMG1?.setOnClickListener {
                    popupWindow?.dismiss()
                }
                closeIMG2?.setOnClickListener {
                    popupWindow?.dismiss()
                }
                closeIMG3?.setOnClickListener {
                    popupWindow?.dismiss()
                }
            }


        }
    }

    /**
     * Keeps the bean for the recharge button, shows the admission panel and recharge button, hides
     * the empty card and then fills the rows.
     */
    override fun showInpatientInfo(bean: InpatientAdmInfoBean) {
        inpatientInfo = bean
        view?.findViewById<CardView>(R.id.CardV1)?.visibility = View.VISIBLE
        view?.findViewById<TextView>(R.id.id_recharge)?.visibility = View.VISIBLE
        view?.findViewById<CardView>(R.id.CardV2)?.visibility = View.GONE

        showInpatientInfo2(bean)
    }

    /**
     * Admission last passed to showInpatientInfo. Until then it is null and the recharge click
     * does nothing.
     */
    private var inpatientInfo: InpatientAdmInfoBean? = null

    /**
     * One-time view setup: translucent status bar, the actionbar, the header image and scroll view
     * link, the recharge handler, and the list adapter. It must run before showInpatientInfo2,
     * which uses the adapter.
     */
    override fun initWeight(view: View) {
        StatusBarUtils.setTranslucentStatusBar(mActivity)

        requireView().findViewById<TranslucentTitleNormal>(R.id.actionbar).setClickListeners(
            true,
            this
        )
        // The header image spans the screen width at 130dp high, and the scroll view below uses it
        // as its pull-zoom view.
        val vtop_img = requireView().findViewById<ImageView>(R.id.vtop_img)
        vtop_img.layoutParams = LinearLayout.LayoutParams(
            CommonUtils.getDisplayMetrics2(mActivity).widthPixels,
            CommonUtils.dpToPx(130, mActivity)
        )
        requireView().findViewById<TranslucentTitleNormal>(R.id.actionbar).resetBackground()
        requireView().findViewById<TranslucentTitleNormal>(R.id.actionbar)
            .setStatusBarHeight(StatusBarUtils.getStatusBarHeight(mActivity))
        requireView().findViewById<TranslucentTitleNormal>(R.id.actionbar).hideRightViews()
        requireView().findViewById<TranslucentTitleNormal>(R.id.actionbar).setTitle(R.string.inpatient_bill_title)
        requireView().findViewById<TranslucentTitleNormal>(R.id.actionbar).showLeftView()
        // The scroll view fades the actionbar toward mdt_blue as it scrolls and reports each alpha
        // to onTranslucentChanged.
        requireView().findViewById<TranslucentScrollView>(R.id.mScrollView)
            .setTranslucentChangedListener(this)
        requireView().findViewById<TranslucentScrollView>(R.id.mScrollView)
            .setTransView(requireView().findViewById<TranslucentTitleNormal>(R.id.actionbar))
        requireView().findViewById<TranslucentScrollView>(R.id.mScrollView)
            .setTransColor(ContextCompat.getColor(mActivity, R.color.mdt_blue))
        requireView().findViewById<TranslucentScrollView>(R.id.mScrollView)
            .setPullZoomView(requireView().findViewById<ImageView>(R.id.vtop_img))

        //充值按钮
        requireView().findViewById<TextView>(R.id.id_recharge)?.setOnClickListener {
            // Opens the order page for the stored admission. With a host page listener the data
            // goes in a Bundle, including the card's gender. Otherwise SimpleActivity gets style
            // "AdmCreateOrder" with the same fields except gender.
            inpatientInfo?.let {
                if (pageListener != null) {
                    val bundle = Bundle()
                    bundle.putString("id", it.id)
                    bundle.putString("hospitalId", inpatientInfo?.hospitalId)
                    bundle.putString("gender", currentCard?.gender)
                    bundle.putString("cardNo", inpatientInfo?.cardNo)
                    bundle.putString("admId", inpatientInfo?.admId)
                    bundle.putString("bedNo", inpatientInfo?.bedNo)
                    bundle.putString("patientName", currentCard?.patientName)
                    bundle.putString("curentDept", inpatientInfo?.curentDept)
                    pageListener?.startNewPage(AdmCreateOrderPages.newInstance(bundle), bundle)
                } else {
                    AnkoInternals.internalStartActivity(
                        mActivity,
                        SimpleActivity::class.java,
                        arrayOf(
                            "style" to "AdmCreateOrder",
                            "id" to it.id!!,
                            "hospitalId" to it.hospitalId!!,
                            "cardNo" to it.cardNo!!,
                            "admId" to it.admId!!,
                            "bedNo" to it.bedNo!!,
                            "patientName" to currentCard?.patientName!!,
                            "curentDept" to inpatientInfo?.curentDept!!
                        )
                    )
                }
            }
        }

        requireView().findViewById<RecyclerView>(R.id.checksList)?.run {
            this.layoutManager = LinearLayoutManager(mActivity)
        }
        itemDecoration = DividerItemDecoration(
            ContextCompat.getColor(mActivity, R.color.line_cccccc), 1, 10, 10
        )
        itemDecoration?.setShowFirstDivider(false)
        itemDecoration?.setShowLastDivider(false)
        // Row clicks are ignored; the list is display-only.
        adapter = SimpleKeyValueAdapter(mActivity, infoItems, object : OnItemClicks<SimpleKeyValue> {
            override fun invoke(item: SimpleKeyValue, position: Int) {
            }
        })
        requireView().findViewById<RecyclerView>(R.id.checksList).adapter = adapter

    }

    /**
     * Clears oneCarPlace and inflates exactly one child. A non-null card whose isAddFlag is not 1
     * gets the normal card view, and a null card or one flagged 1 gets the add-card tile.
     */
    fun renderCard(card: MediaCardBean?) {
        requireView().findViewById<LinearLayout>(R.id.oneCarPlace).visibility = View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.oneCarPlace).removeAllViews()

        if (card != null && card.isAddFlag != 1) {
            //显示正常卡信息
            val view = LayoutInflater.from(mActivity).inflate(
                if (TextUtils.equals(
                        "11",
                        card.ext1
                    )
                ) R.layout.maincard_item_new11 else R.layout.maincard_item,
                null,
                false
            )
            // The card height is half of the screen width minus 35 px. For example, a 1080 px
            // width gives (1080 - 35) / 2 = 522 px.
            val layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                (CommonUtils.getWidthPixels(mActivity) - 35) / 2
            )
            view.layoutParams = layoutParams
            val namme = view.findViewById<TextView>(R.id.card_item_name)
            val code = view.findViewById<TextView>(R.id.card_item_code)
            val changeTV = view.findViewById<TextView>(R.id.card_item_right_top)
            val typeIMG = view.findViewById<ImageView>(R.id.card_item_img)
            val previewIMG = view.findViewById<ImageView>(R.id.card_item_preview)

            changeTV?.visibility = View.VISIBLE
            changeTV?.text = "切换"
            namme?.text = card.patientName
            code?.text = TextFormatUtils.maskIdCard(card.cardNo)


            // A non-empty identity shows the health-card icon; otherwise the QR icon is shown.
            if (!TextUtils.isEmpty(card.identity)) {
                typeIMG.setImageDrawable(
                    ContextCompat.getDrawable(
                        mActivity,
                        R.mipmap.healthcard
                    )
                )
            } else {
                typeIMG.setImageDrawable(
                    ContextCompat.getDrawable(
                        mActivity,
                        R.mipmap.qrcode
                    )
                )
            }

            previewIMG.setOnClickListener {
                showCardPopup(card)
            }
            // "Switch" sends a user with no login token to LoginActivity. Otherwise it opens
            // SelectCardsActivity for a result under cardRequestCode, with an empty "keshi" extra.
            changeTV.setOnClickListener {
                if (TextUtils.isEmpty(CommonUtils.getLoginToken())) {
                    AnkoInternals.internalStartActivity(mActivity, LoginActivity::class.java, emptyArray())
                } else {
                    AnkoInternals.internalStartActivityForResult(
                            mActivity,
                            SelectCardsActivity::class.java,
                            cardRequestCode,
                            arrayOf("keshi" to "")
                    )
                }
            }

            // Tapping the card opens the card detail page, passing medicalCardId under the key
            // "cardNo".
            view.setOnClickListener {
                AnkoInternals.internalStartActivity(
                    mActivity,
                    SimpleActivity::class.java,
                    arrayOf("style" to "cardDetail", "cardNo" to card.medicalCardId)
                )
            }

            requireView().findViewById<LinearLayout>(R.id.oneCarPlace).addView(view)
        } else {
            //显示添加按钮
            val view =
                LayoutInflater.from(mActivity).inflate(R.layout.maincard_item_add, null, false)
            val layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            view.layoutParams = layoutParams
            // The add tile opens HomeCardFragment through the host, or SimpleActivity with style
            // "addCardHome" when there is no host listener.
            view.setOnClickListener {
                if (pageListener != null) {
                    pageListener?.startNewPage(
                        HomeCardFragment.newInstance(Bundle()),
                        Bundle()
                    )
                } else {
                    AnkoInternals.internalStartActivity(
                        mActivity,
                        SimpleActivity::class.java,
                        arrayOf("style" to "addCardHome")
                    )
                }
            }
            requireView().findViewById<LinearLayout>(R.id.oneCarPlace).addView(view)
        }
    }

    /**
     * Rows shown by checksList, rebuilt on each showInpatientInfo2.
     */
    private val infoItems = mutableListOf<SimpleKeyValue>()
    /**
     * Non-null cards from the latest showCarList; 3 is only the starting capacity.
     */
    private val cards = ArrayList<MediaCardBean>(3)
    private lateinit var adapter: SimpleKeyValueAdapter
    private var itemDecoration: DividerItemDecoration? = null
    /**
     * Stored by setPresenter and stopped and cleared in onDestroy. While it is null, onStart
     * constructs a new CardPresenter.
     */
    private var presenter: CardPresenter? = null

    /**
     * Passes the alpha to the actionbar and switches the status bar mode only when the alpha
     * crosses 60. For example, 40 then 70 makes one (false, false) call, 70 then 80 makes none,
     * and 80 then 50 makes one (false, true) call.
     */
    override fun onTranslucentChanged(alpha: Int) {
        requireView().findViewById<TranslucentTitleNormal>(R.id.actionbar)
            .setDotNewMessageVisiable(alpha)
        if (alpha <= 60 && lastAlpha > 60) {
            StatusBarUtils.setStatusBarMode(mActivity, false, true)
        } else if (alpha > 60 && lastAlpha <= 60) {
            StatusBarUtils.setStatusBarMode(mActivity, false, false)
        }
        lastAlpha = alpha
    }

    /**
     * Acts only on RESULT_OK for cardRequestCode with a non-empty "card" extra, which holds the
     * selected card as JSON.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                cardRequestCode -> {
                    val cardInfo = data?.getStringExtra("card")
                    if (cardInfo != null && cardInfo.isNotEmpty()) {
                        parseCardJson(cardInfo)
                    }
                }
            }

        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws ClassCastException when the host does not implement
        // FragmentChangeLisener.
        pageListener = context as FragmentChangeLisener
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        //低于 API 23 时在这里拿到页面切换监听
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            pageListener = activity as FragmentChangeLisener
        }
    }

    override fun onDestroy() {
        // The presenter is stopped and released before super.onDestroy, so no later callback finds
        // one stored here.
        presenter?.stop()
        presenter = null
        super.onDestroy()
    }

    /**
     * Deserialises the card with the application's Gson, which throws on malformed JSON, and
     * renders it. No inpatient query is made here.
     */
    fun parseCardJson(info: String) {
        val gson = MyApplication.instance.gson
        currentCard = gson.fromJson(info, MediaCardBean::class.java)
        currentCard?.run {
            renderCard(currentCard)
        }
    }

    //重新加载就诊卡
    fun reloadCard() {
        view?.findViewById<CardView>(R.id.CardV1)?.visibility = View.GONE
        view?.findViewById<CardView>(R.id.CardV2)?.visibility = View.GONE
        if (currentCard != null) {
            renderCard(currentCard)
            //查询住院单
            presenter?.queryInpatientInfo(currentCard?.cardNo ?: "", currentCard?.hospitalId ?: "")
        } else {
            presenter?.queryMediaCards(CommonUtils.getLoginToken())
        }
    }

    /**
     * A null presenter is ignored. A non-null one is cast to CardPresenter, which throws
     * ClassCastException for other implementations, and the card list is queried at once.
     */
    override fun setPresenter(p: InpatientMediaPresenter?) {
        if (p != null) {
            presenter = p as CardPresenter
            presenter?.queryMediaCards(CommonUtils.getLoginToken())
        }
    }

    //卡预览界面
    private fun showCardPopup(item: MediaCardBean?) {
        item?.let {
            if (!it.cardNo.isNullOrEmpty()) {
                popupCard = item
                val size = CommonUtils.getMaxScreenSize(mActivity)
                val builder: PopupHelper.PopupBuilder = PopupHelper.getBuilder()
                builder.setLayoutResId(R.layout.popup_card_preview)
                builder.setAnimationStyle(R.style.PopBottomAnimInOut)
                builder.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.bag_black_60))
                val mHeight = CommonUtils.getMinScreenSize(mActivity) - 10
                builder.setSize(mHeight, (size.toFloat() * 0.7f).roundToInt())
                builder.setChildCallback(this)
                builder.setDimBackground(true)
                builder.setDimAmount(0.7f)
                builder.setBackground(ColorDrawable(999999))
                val popWindow = builder.show(mActivity)
                popWindow.showAtBottom(requireView().findViewById(R.id.oneCarPlace))
            }
        }
    }

    /**
     * Empty PageLifecycle hooks; page switches need no extra work here.
     */
    fun onPageVisible() {
    }

    fun onPageHidden() {
    }

    fun onPageDetached() {
    }

    /**
     * Hides both panels until fresh data arrives. With a presenter it repeats reloadCard's logic.
     * Without one it constructs a CardPresenter for this view, which is not stored here; presenter
     * is only assigned when setPresenter is called.
     */
    override fun onStart() {
        super.onStart()
        view?.findViewById<CardView>(R.id.CardV1)?.visibility = View.GONE
        view?.findViewById<CardView>(R.id.CardV2)?.visibility = View.GONE
        if (presenter != null) {
            if (currentCard != null) {
                renderCard(currentCard)
                //查询住院单
                presenter?.queryInpatientInfo(currentCard?.cardNo ?: "", currentCard?.hospitalId ?: "")
            } else {
                presenter?.queryMediaCards(CommonUtils.getLoginToken())
            }
        } else {
            //还没有 presenter 时创建
            CardPresenter(mActivity, this)
        }
    }
}
