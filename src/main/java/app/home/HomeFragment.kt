/*
 * Drives the home screen by rendering what a HomePresenter reports back through the MainPageView
 * callbacks, where most callbacks also issue the next request. onStart stops the old presenter and
 * builds a new one. That presenter comes back through setPresenter, which starts loading the
 * cards, the ads and the config switches. Ads then flow from banner ads to middle ads to
 * categories, and cards flow into order states and the guide card. The card list, the cached popup
 * ads, the card picked for the QR popup and the scanned barcode are kept in fields between calls.
 * Scanning runs from a permission check to the scanner (210), then card selection (220), then
 * bindMedicalCard.
 */
package app.home

import android.Manifest
import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.clinic.net.ApiClient
import com.dalveren.hxhapp.widget.banner.BaseBannerAdapter
import com.google.gson.reflect.TypeToken
import app.ui.adapter.AdBannerAdapter
import app.ui.adapter.AdBannerGridAdapter
import app.ui.adapter.CategorysAdapter
import app.ui.adapter.LoopMediaCardAdapter
import app.presenter.HomePresenter
import app.presenter.MainPageView
import app.presenter.OrderPresenter2
import app.util.AppHelper
import app.util.CommonUtils
import app.util.DialogHelper
import app.util.BarcodeUtils
import app.util.LogUtil
import app.util.PrefsStore
import app.util.StatusBarUtils
import app.util.TextFormatUtils
import app.util.ToastUtil
import app.dialog.PopupHelper
import app.widget.decoration.DividerItemDecoration as ColorDividerDecoration
import com.dalveren.hxhapp.interf.Refreshable

import com.umeng.analytics.MobclickAgent
import com.dalveren.hxhapp.MyApplication
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.activitys.home.SimpleActivity
import com.dalveren.hxhapp.activitys.medicalcards.SelectCardsActivity
import com.dalveren.hxhapp.activitys.registration.UnitsListActivity
import com.dalveren.hxhapp.activitys.splash.LoginActivity
import com.dalveren.hxhapp.activitys.vlog.VideoBlogHomeActivity
import com.dalveren.hxhapp.base.BaseFragment
import com.dalveren.hxhapp.bean.ADbean
import com.dalveren.hxhapp.bean.CategorysItemBean
import com.dalveren.hxhapp.bean.ConfigSwitchBean
import com.dalveren.hxhapp.bean.LoginResultInfo
import com.dalveren.hxhapp.bean.MediaCardBean
import com.dalveren.hxhapp.bean.OrderStateBean
import com.dalveren.hxhapp.bean.TreatmentListBean
import com.dalveren.hxhapp.bean.UserInfo
import com.dalveren.hxhapp.interf.CommonDialogListener
import com.dalveren.hxhapp.interf.OnItemClicks5
import com.dalveren.hxhapp.interf.SimpleCallBack
import com.dalveren.hxhapp.widget.camera.activity.CaptureActivity
import com.dalveren.hxhapp.widget.translucent.TranslucentScrollView

import java.util.Collections

import kotlin.math.roundToInt

import kotlinx.android.synthetic.main.fragment_home.*

import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult

class HomeFragment : BaseFragment(), TranslucentScrollView.OnTranslucentChangedListener,
    MainPageView, Refreshable, View.OnClickListener, PopupHelper.ChildViewCallback {
    /**
     * Backs the card carousel; the same list instance is handed to LoopMediaCardAdapter at
     * construction and again through setmData, so it is cleared and refilled rather than replaced.
     */
    private var mediaCards: MutableList<MediaCardBean> = mutableListOf()
    lateinit var mediaCardAdAdapter: LoopMediaCardAdapter
    /**
     * Only the initial data for both ad adapters; their real content arrives later through setData
     * in showPopupAds.
     */
    private var banners: List<ADbean> = emptyList()
    /**
     * Holds the last non-empty "home" banner list. setPresenter uses its emptiness to choose
     * between loading banner ads and going straight to the middle ads, and the "ad" action
     * re-shows its first item.
     */
    private var popAds:List<ADbean>?= emptyList()
    lateinit var mBanner2AdAdapter: AdBannerGridAdapter
    lateinit var mBanner1AdAdapter: AdBannerAdapter
    /**
     * Created once in initWeight and re-attached to newsList each time showPopupAds swaps
     * adapters.
     */
    private lateinit var itemAdDecoration: ColorDividerDecoration
    /**
     * Previous scroll alpha, kept so the status bar style changes only when alpha crosses 60.
     */
    private var lastAlpha: Int = 0
    /**
     * Password typed into the set-password prompt, held until hideEmpty writes it to the stored
     * user info.
     */
    private var password: String? = null
    /**
     * Barcode cut from a scanned print URL, kept across the card-selection screen until the 220
     * result asks to print it.
     */
    private var pendingBarcode: String? = null
    /**
     * Matched in onRequestPermissionsResult to recognise the scanner's permission request.
     */
    private val permissionRequestCode = 4
    /**
     * Order states shown in the guide card; cleared before each card reload so stale entries do
     * not survive a new login.
     */
    private val orderStates: MutableList<OrderStateBean> = mutableListOf()

    /**
     * Null until setPresenter runs, so every presenter?.call made before then does nothing.
     */
    private var presenter: HomePresenter?= null


    /**
     * Shows a single-button dialog saying the operation succeeded and the printer is about to
     * print; its listener ignores the button.
     */
    override fun showEmptyTreatments() {
        DialogHelper.showTwoButtonDialog(mActivity,"操作成功，等待打印机打印！","关闭",true,
            NoopDialogListener()).showFragment()
    }


    /**
     * Persists a password change: it clears hashSend in the cached login info, so
     * promptPasswordChange stops asking, then stores the new password in the user info and under
     * its own key. The password!! requires promptPasswordChange to have stored a value first, or
     * this throws.
     */
    override fun hideEmpty() {
        val loginInfo = PrefsStore.getObject("wcs_nh_LoginInfo", LoginResultInfo::class.java)
        loginInfo?.hashSend = false
        val userInfo = PrefsStore.getObject("wcs_nh_userInfo", UserInfo::class.java)
        userInfo?.password = password!!
        PrefsStore.putObject("wcs_nh_LoginInfo", loginInfo)
        PrefsStore.putString("wcs_nh_passWord", password)
        PrefsStore.putObject("wcs_nh_userInfo", userInfo)
        ToastUtil.showBottomLong("变更成功")

    }

    /**
     * Blanks the stored switch values, so readers see neither "on" nor "off" until the next config
     * response.
     */
    override fun showStateError(msg: String) {
        PrefsStore.putString("advancePaymentEnabled", "")
        PrefsStore.putString("advancePaymentEnabled", "")
        PrefsStore.putString("hospitalizedSessionEnabled", "")
    }

    /**
     * Parses the config JSON and stores each of four switches as "off" only when its field
     * lowercases to exactly "off". A null bean, an empty field or any other text stores "on", for
     * example "OFF" gives "off" and "disabled" gives "on".
     */
    override fun showAdError(enabled: String) {
        val switchBean = MyApplication.getInstance().getGson().fromJson(enabled, ConfigSwitchBean::class.java)
        if (switchBean != null && !TextUtils.isEmpty(switchBean.reportMailEnabled)) {
            if (TextUtils.equals(switchBean.reportMailEnabled.toLowerCase(), "off")) {
                PrefsStore.putString("reportMailEnabled", "off")
            } else {
                PrefsStore.putString("reportMailEnabled", "on")
            }
        } else {
            PrefsStore.putString("reportMailEnabled", "on")
        }
        if (switchBean != null && !TextUtils.isEmpty(switchBean.advancePaymentEnabled)) {
            if (TextUtils.equals(switchBean.advancePaymentEnabled.toLowerCase(), "off")) {
                PrefsStore.putString("advancePaymentEnabled", "off")
            } else {
                PrefsStore.putString("advancePaymentEnabled", "on")
            }
        } else {
            PrefsStore.putString("advancePaymentEnabled", "on")
        }
        if (switchBean != null && !TextUtils.isEmpty(switchBean.hospitalizedSessionEnabled)) {
            if (TextUtils.equals(switchBean.hospitalizedSessionEnabled.toLowerCase(), "off")) {
                PrefsStore.putString("hospitalizedSessionEnabled", "off")
            } else {
                PrefsStore.putString("hospitalizedSessionEnabled", "on")
            }
        } else {
            PrefsStore.putString("hospitalizedSessionEnabled", "on")
        }
        // initialScreeningEnabled is the last switch, so the early return after writing "off"
        // skips only the "on" write below.
        if (switchBean != null && !TextUtils.isEmpty(switchBean.initialScreeningEnabled)) {
            if (TextUtils.equals(switchBean.initialScreeningEnabled.toLowerCase(), "off")) {
                PrefsStore.putString("initialScreeningEnabled", "off")
                return
            }
        }
        PrefsStore.putString("initialScreeningEnabled", "on")
    }



    /**
     * Picks the single-banner adapter for exactly one ad and the grid adapter otherwise (including
     * an empty list), then loads the category section.
     */
    override fun showPopupAds(list: List<ADbean>) {
        newsList.visibility = View.VISIBLE
        if (list.size==1){
            newsList.adapter = mBanner1AdAdapter
            mBanner1AdAdapter.setData(list.toMutableList())
        }else{
            newsList.adapter = mBanner2AdAdapter
            mBanner2AdAdapter.setData(list.toMutableList())
        }
        // The decoration is removed before it is added again, so repeated calls do not stack extra
        // spacing on newsList.
        if (newsList.itemDecorationCount > 0) {
            newsList.removeItemDecoration(itemAdDecoration)
        }
        newsList.addItemDecoration(itemAdDecoration)
        requestHomeData()
    }

    /**
     * Card shown by the QR popup; set by showCardDialog and read later in getChildView, because
     * the popup builds its view through a callback.
     */
    private var selectedCards:MediaCardBean?= null
    /**
     * Opens the card detail popup only for a card with a non-empty cardNo; otherwise it returns
     * and keeps the previous selection. The popup is as wide as the short screen side minus 10 px
     * and 70% of the long side high, e.g. 2000 px gives 1400, and it is anchored at the bottom of
     * the card list.
     */
    private fun showCardDialog(card: MediaCardBean?) {
        if (card?.cardNo?.isNotEmpty()==true) {
            selectedCards = card
        }else{
            return
        }
        val mHeight = CommonUtils.getMaxScreenSize(mActivity)
        PopupHelper.getBuilder()
            .setLayoutResId(R.layout.dialog_t_qr_card_detail)
            .setAnimationStyle(R.style.AnimDown)
            .setBackground(ContextCompat.getDrawable(mActivity, R.drawable.dialog_bg_normal))
            .setSize(
                CommonUtils.getMinScreenSize(mActivity) - 10,
                (mHeight * 0.7f).roundToInt()
            )
            .setChildCallback(this)
            .setDimBackground(true)
            .setDimAmount(0.7f)
            .setBackground(ColorDrawable(999999))
            .show(mActivity)
            .showAtBottom(icCardList)
    }

    /**
     * Fills the popup built by showCardDialog, and only for the card-detail layout, from
     * selectedCards; if no card was selected the views stay as inflated.
     */
    override fun getChildView(popupWindow: PopupWindow?, view: View?, mLayoutResId: Int) {

        if (mLayoutResId == R.layout.dialog_t_qr_card_detail) {
            //初始化选择层视图

            val mTv1 = view!!.findViewById<TextView>(R.id.tv_name)
            val mTv2 = view!!.findViewById<TextView>(R.id.name)
            val mTv3 = view!!.findViewById<TextView>(R.id.tv_act_no)
            val mTv4 = view!!.findViewById<TextView>(R.id.tv_default)//默认
            val mTv5 = view!!.findViewById<TextView>(R.id.tv_card_desc)
            val mTv6 = view!!.findViewById<TextView>(R.id.card_no) //卡号
            val mTv7 = view!!.findViewById<TextView>(R.id.tv_t_content)
            val mTv8 = view!!.findViewById<ImageView>(R.id.iv_qr)
            val mTv9 = view!!.findViewById<ImageView>(R.id.tv_act_state_t)
            val mTv10 = view!!.findViewById<ImageView>(R.id.barCodeImg)
            val mCardStyle2 = view!!.findViewById<ImageView>(R.id.icCardStyle2)
            val mLeftArrow = view!!.findViewById<ImageView>(R.id.leftArrow)
            val mCardStyle1 = view!!.findViewById<ImageView>(R.id.icCardStyle1)
            mLeftArrow?.visibility = View.GONE

            selectedCards?.let { card ->
                mTv1?.text = card.patientName
                mTv2?.text = card.patientName
                val ecType: String? = card.ext1
                // ext1 equal to "11" shows the electronic health card badge; any other value,
                // including null, hides it.
                if (TextUtils.equals("11", ecType)) {
                    mTv9?.visibility = View.VISIBLE
                    mTv9?.setImageResource(R.mipmap.ic_ec_health_card)
                } else {
                    mTv9?.visibility = View.GONE
                }
                if (card.defaulted == "1") {
                    mTv4?.text = "默认"
                    mTv4?.visibility = View.VISIBLE
                } else {
                    mTv4?.visibility = View.GONE
                }
                mTv5?.text = "就诊卡"
                mTv6?.text = TextFormatUtils.maskIdCard(card.cardNo)
                mTv3?.text = TextFormatUtils.maskIdCard(card.cardNo)
                // Gender "1" or "2" adds a line, and any other value adds nothing; phone and
                // address lines appear only when non-empty, so the text may be empty.
                val desc = StringBuilder()
                if (card.gender == "1") {
                    desc.append("性别：男").append("\n")
                } else if (card.gender == "2") {
                    desc.append("性别：女").append("\n")
                }
                if (!card.phone.isNullOrEmpty()) {
                    desc.append("电话：" + card.phone).append("\n")
                }
                if (!card.address.isNullOrEmpty()) {
                    desc.append("地址：" + card.address)
                }
                mTv7?.text = desc.toString()
                //有电子健康卡码时优先用它生成二维码
                if (TextUtils.isEmpty(card.ehealthcardcode)) {
                    mTv8?.setImageBitmap(BarcodeUtils.createQrCode(card.cardNo, 500))
                } else {
                    mTv8?.setImageBitmap(BarcodeUtils.createQrCode(card.ehealthcardcode, 500))
                }

                // The barcode always encodes cardNo at 600×120, even when the QR code above uses
                // ehealthcardcode.
                mTv10?.setImageBitmap(
                    BarcodeUtils.createBarcode(
                        card.cardNo,
                        600,
                        120
                    )
                )

                // The three clickable views all end in popupWindow.dismiss(); the two listener
                // classes keep only the window from the views passed in.
                mCardStyle2?.setOnClickListener(
                    PopupDismissClickListener(
                        this,
                        mTv1,
                        mTv2,
                        mTv9,
                        mTv4,
                        mTv5,
                        mTv6,
                        mTv3,
                        mTv7,
                        mTv8,
                        mTv10,
                        mCardStyle2, popupWindow, mLeftArrow, mCardStyle1
                    )
                )
                mLeftArrow?.setOnClickListener(
                    PopupDismissOnClickListener(
                        this,
                        mTv1,
                        mTv2,
                        mTv9,
                        mTv4,
                        mTv5,
                        mTv6,
                        mTv3,
                        mTv7,
                        mTv8,
                        mTv10,
                        mCardStyle2, popupWindow, mLeftArrow, mCardStyle1
                    )
                )
                mCardStyle1?.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        popupWindow?.dismiss()
                    }
                })
            }
        }

    }

    /**
     * Reverses the incoming list in place and then moves each default card (defaulted == "1") to
     * the front. For example, [A, B(default), C] becomes [C, B, A] and then [B, C, A]. With
     * several default cards, the last one met ends up first. A non-empty list gets no placeholder
     * entry.
     */
    override fun showMediaCards(list: List<MediaCardBean>) {
        icCardList.visibility = View.VISIBLE
        if (list.isNotEmpty()) {
            mediaCards.clear()
            //反序排列
            Collections.reverse(list)
            //默认卡放到头部
            for (mediaCard in list) {
                if (mediaCard.defaulted == "1") {
                    mediaCards.add(0, mediaCard)
                } else {
                    mediaCards.add(mediaCard)
                }
            }
            mediaCardAdAdapter.setmData(mediaCards)
        } else {
            // An empty result leaves only the MediaCardBean(1) placeholder, the same entry
            // initWeight appends.
            mediaCards.clear()
            mediaCards.add(MediaCardBean(1))
            mediaCardAdAdapter.setmData(mediaCards)
        }
        // Runs whether or not any cards came back; requestMediaCards itself returns when there is
        // no login token.
        requestMediaCards()
    }

    /**
     * On failure the carousel falls back to the single placeholder and the state area is hidden,
     * but order states are still requested.
     */
    override fun showMediaError(msg: String) {
        icCardList.visibility = View.VISIBLE
        mediaCards.clear()
        mediaCards.add(MediaCardBean(1))
        mediaCardAdAdapter.setmData(mediaCards)
        stateContent?.visibility = View.GONE
        requestMediaCards()
    }

    /**
     * An empty result keeps whatever orderStates already held, and the guide card is refreshed
     * only when something is held.
     */
    override fun showOrderStates(list: List<OrderStateBean>) {
        if (list.isNotEmpty()) {
            orderStates.clear()
            orderStates.addAll(list)
        }
        if (orderStates.isNotEmpty()) {
            showTreatmentGuide(orderStates)
        }
    }

    /**
     * An empty list shows the empty card with its default texts; otherwise only the first state is
     * shown, as queue type and doctor, then register number and waiting count.
     */
    private fun showTreatmentGuide(list: List<OrderStateBean>) {
        if (list.isEmpty()) {
            CardVGuide?.visibility = View.GONE
            CardEmptyGuide?.visibility = View.VISIBLE
            treatmentTitle?.text = "就医提醒"
            treatmentMore?.text = "查看更多>"
            emptyTitle?.text = "当前暂无就医提醒"
            emptyContent?.text = "查看历史就医"
        } else {
            val temp = list[0]
            CardVGuide?.visibility = View.VISIBLE
            CardEmptyGuide?.visibility = View.GONE
            guideImg?.setPadding(20,20,20,20)
            guideImg?.setImageResource(R.mipmap.ic_home_department1)
            guideImg?.setBackgroundResource(R.drawable.shape_home_icon_bg)
            guideTitle?.text = temp.queueTypeName + " " + temp.doctorName
            guideContent?.text = "就诊序号" + temp.registerId + "，前面等待人数" + temp.waitCount
            CardVGuide?.setOnClickListener {
                mActivity.startActivity<SimpleActivity>("style" to "TreatmentGuide")
            }
        }
    }

    override fun showTreatmentError(msg: String) {
        ToastUtil.showBottomLong(msg)
    }


    override fun getLayoutId(): Int = R.layout.fragment_home

    override fun initViews(view: View?) {}

    override fun onDestroyView() {
        super.onDestroyView()
    }


    /**
     * Sets the transparent status bar and the action bar, then the header image at full screen
     * width × 130dp. The scroll view fades the action bar to the main color and zooms the header
     * on pull. It also creates the ad adapters and the card carousel seeded from the cached card
     * JSON, and routes the shortcut views to onClick.
     */
    override fun initWeight(rootView: View) {
        StatusBarUtils.setTransparent(mActivity)
        actionbar.setClickListeners(true, this)

        val width = CommonUtils.getDisplayMetrics2(mActivity).widthPixels
        vtop_img.layoutParams = LinearLayout.LayoutParams(
            width,
            CommonUtils.dpToPx(130, mActivity)
        )
        actionbar.resetBackground()
        actionbar.setStatusBarHeight(StatusBarUtils.getStatusBarHeight(mActivity))//给toolbar加paddingTop
        actionbar.setSearchEditHint("科室、医生") //设置搜索提示
        actionbar.setScanView(View.VISIBLE, R.mipmap.ic_home_scan)
        actionbar.setMsgView(View.VISIBLE, R.mipmap.ic_home_msg)
        actionbar.setAdView(View.GONE, R.mipmap.ic_home_ad)
        mScrollView.setTranslucentChangedListener(this)
        mScrollView.setTransView(actionbar)
        mScrollView.setTransColor(ContextCompat.getColor(mActivity, R.color.hx_main_color))
        mScrollView.setPullZoomView(vtop_img)   //顶部下拉放大

        PrefsStore.getStringOrDefault("reportMailEnabled", "")
        // Both lists scroll horizontally; lm goes to newsList and medicLM to the card carousel.
        val lm = LinearLayoutManager(mActivity)
        lm.orientation = LinearLayoutManager.HORIZONTAL
        val medicLM = LinearLayoutManager(mActivity)
        medicLM.orientation = LinearLayoutManager.HORIZONTAL
        newsList.layoutManager = lm
        itemAdDecoration =
            ColorDividerDecoration(0, 10, 10, 10)
        itemAdDecoration.setDrawTop(false)
        itemAdDecoration.setDrawBottom(false)
        // Both ad adapters record the same "home1" analytics event with style, name and link
        // before opening the link; only the name differs between the grid and single-banner
        // versions.
        mBanner2AdAdapter = AdBannerGridAdapter(mActivity, banners,
            { item, i ->
                //友盟统计
                val param = mutableMapOf<String, Any>()
                param["style"] = "bannerBottom"
                param["name"] = "首页底部广告"
                param["link"] = item.link
                MobclickAgent.onEventObject(mActivity, "home1", param)
                AppHelper.getInstance().handleLink(mActivity, item.link)

            })

        mBanner1AdAdapter = AdBannerAdapter(mActivity, banners,
            { item, i ->
                //友盟统计
                val param = mutableMapOf<String, Any>()
                param["style"] = "bannerBottom"
                param["name"] = "首页中间广告"
                param["link"] = item.link
                MobclickAgent.onEventObject(mActivity, "home1", param)
                AppHelper.getInstance().handleLink(mActivity, item.link)
            })

        //加载首页就诊卡-缓存
        val strMedicCard = PrefsStore.getStringOrDefault("wcs_nh_cache_medic_card", "")
        // Cards from the last session's cache are shown before the presenter answers; blank cached
        // JSON leaves cards null and only the placeholder is added.
        var cards: List<MediaCardBean>? = null

        if (!TextUtils.isEmpty(strMedicCard)) {
            cards =
                MyApplication.getInstance().getGson().fromJson(strMedicCard, MediaCardListTypeToken().type)
        }
        if (cards?.isNotEmpty() == true) {
            mediaCards.addAll(cards)
        }
        // The placeholder is always appended after the cached cards, so the carousel is never
        // empty at start.
        mediaCards.add(MediaCardBean(1))
        // invoke handles a plain tap, operate opens the QR popup, operate2 opens add-card without
        // a login check, and operate3 opens card creation behind a login check.
        mediaCardAdAdapter = LoopMediaCardAdapter(mActivity, mediaCards, object : OnItemClicks5<MediaCardBean> {
            override fun invoke(item: MediaCardBean, position: Int) {
                // Items with isAddFlag == 1 are the add-card entry: without a token a "please log
                // in" dialog leads to login, otherwise add-card opens.
                if (item.isAddFlag == 1) {
                    if (TextUtils.isEmpty(CommonUtils.getLoginToken())) {
                        DialogHelper.showTwoButtonDialog(
                            mActivity,
                            "请先登录",
                            "确定",
                            true,
                            object : CommonDialogListener {
                                override fun onCommonComplete(mFlag: Int) {
                                    mActivity.startActivity<LoginActivity>()
                                }
                            }).showFragment()

                    } else {
                        mActivity.startActivity<SimpleActivity>("style" to "addCardHome")
                    }
                } else {
                    // The card's medicalCardId is passed under the "cardNo" key.
                    mActivity.startActivity<SimpleActivity>(
                        "style" to "cardDetail",
                        "cardNo" to item.medicalCardId
                    )
                }
            }

            override fun operate(item: MediaCardBean, position: Int) {
                showCardDialog(item)
            }

            override fun operate2(item: MediaCardBean, position: Int) {
                mActivity.startActivity<SimpleActivity>("style" to "addCardHome")
            }

            override fun operate3(item: MediaCardBean, position: Int) {
                if (TextUtils.isEmpty(CommonUtils.getLoginToken())) {
                    DialogHelper.showTwoButtonDialog(
                        mActivity,
                        "请先登录",
                        "确定",
                        true,
                        object : CommonDialogListener {
                            override fun onCommonComplete(mFlag: Int) {
                                mActivity.startActivity<LoginActivity>()
                            }
                        }).showFragment()
                } else {
                    mActivity.startActivity<SimpleActivity>(
                        "style" to "createCard",
                        "medicalCardId" to item.medicalCardId
                    )
                }
            }
        })
        icCardList.layoutManager = medicLM
        icCardList.adapter = mediaCardAdAdapter
        //add ItemDecoration
        val medicItemDecoration =
            ColorDividerDecoration(0, 10, 10, 10)
        medicItemDecoration.setDrawTop(false)
        medicItemDecoration.setDrawBottom(false)
        icCardList.addItemDecoration(medicItemDecoration)
        //初始化
        card1_itemsa.setOnClickListener(this)
        // These shortcut views, with the guide and "more" texts, all go to onClick, which tells
        // them apart by view identity.
        card1_itemsb.setOnClickListener(this)
        card1_itemsc.setOnClickListener(this)
        card1_itemsd.setOnClickListener(this)
        card2_items_a1.setOnClickListener(this)
        card2_items_b1.setOnClickListener(this)
        card2_items_c1.setOnClickListener(this)
        card2_items_d1.setOnClickListener(this)
        card2_items_a2.setOnClickListener(this)
        card2_items_b2.setOnClickListener(this)
        guideContent.setOnClickListener(this)
        treatmentMore.setOnClickListener(this)
        card2_items_a0.setOnClickListener(this)
        card2_items_a.setOnClickListener(this)

    }


    /**
     * Reacts only to crossings of 60. For example, 70→50 calls setDarkText with true and 50→70
     * calls it with false, while 50→55 or 80→90 only update the action bar.
     */
    override fun onTranslucentChanged(alpha: Int) {
        actionbar.updateBackgroundByScroll(alpha)
        if (alpha <= 60 && lastAlpha > 60) {
            StatusBarUtils.setDarkText(mActivity, false, true);
        } else if (alpha > 60 && lastAlpha <= 60) {
            StatusBarUtils.setDarkText(mActivity, false, false);
        }
        lastAlpha = alpha
    }

    override fun showOrderStateError(msg: String) {
        ToastUtil.showBottomLong(msg)
    }

    /**
     * Asks for the bottom ads first, then shows the carousel. A click opens the link of the item
     * at that position in this same list.
     */
    override fun showPopupBanners(list: List<ADbean>) {
        presenter?.loadHomeAds("homeBottom")
        adBanner.visibility = View.VISIBLE
        val adapter = BannerAdapter(list, list)
        adBanner.setBannerAdapter(adapter)
        adBanner.startAutoPlay()
        adBanner.setOnBannerItemClickListener { position ->
            AppHelper.getInstance().handleLink(mActivity, list[position].link)
        }

    }

    /**
     * A non-empty list becomes popAds, and if its first item has a mini image the action bar's ad
     * icon appears and the ad dialog pops up with the full image URL and link. The middle ads are
     * then requested in every case, so an empty list does not stop the chain.
     */
    override fun showBanners(list: List<ADbean>) {
        val popAdBean:ADbean
        if (list.isNotEmpty()){
            popAds = list
            popAdBean = list[0]
            //展示透传广告layout
            if (popAdBean.yunBaoFile != null) {
                if (popAdBean.yunBaoFile.miniImageUrl.isNotEmpty() && !TextUtils.isEmpty(popAdBean.yunBaoFile.miniImageUrl)) {
                    actionbar.setAdView(View.VISIBLE, R.mipmap.ic_home_ad)
                    DialogHelper.showHomeAdDialog(
                        activity,
                        BarcodeUtils.fullUrl(popAdBean.yunBaoFile.miniImageUrl),
                        popAdBean.link
                    ).showFragment()
                }
            }

        }
        presenter?.loadPopupAds("homeMiddle")

    }

    /**
     * The banner error path is where the guide card gets its default texts and the treatment list
     * request.
     */
    override fun showBannerError(msg: String) {
        treatmentTitle?.text = "就医提醒"
        loadTreatmentList()
    }


    override fun showCategories(list: List<CategorysItemBean>) {
        showBottomCategories(list)
    }

    /**
     * A failed category load falls back to the empty guide card rather than hiding the category
     * section.
     */
    override fun showCategoryError(msg: String) {
        CardVGuide?.visibility = View.GONE
        CardEmptyGuide?.visibility = View.VISIBLE
    }

    /**
     * Rebuilds the bottom section from scratch each call: old views are removed and one freshly
     * inflated block gets a vertical list of the categories and a "more" link to the lectures
     * list.
     */
    private fun showBottomCategories(list: List<CategorysItemBean>) {
        bottomContent?.removeAllViews()
        val docView =
            LayoutInflater.from(mActivity).inflate(R.layout.item_home_categories, null)
        bottomContent?.addView(docView)
        val title =
            docView.findViewById<TextView>(R.id.title)
        title.text = "健康教育与健康促进"
        // A tap opens the lecture detail with the item's id; the flag argument is ignored.
        val adapter = CategorysAdapter(mActivity, list as MutableList<CategorysItemBean>, { item, mFlag ->
            mActivity.startActivity<SimpleActivity>("style" to "LecturesDetail", "lecturesId" to item.id)
        })
        val recyclerView =
            docView.findViewById<RecyclerView>(R.id.docListv)
        val mlm = LinearLayoutManager(mActivity)
        mlm.orientation = LinearLayoutManager.VERTICAL
        recyclerView.setLayoutManager(mlm)
        recyclerView.setAdapter(adapter)
        //add ItemDecoration
        val medicItemDecoration1 =
            ColorDividerDecoration(
                Color.rgb(242, 242, 242),
                2,
                10 ,
                10
            )
        medicItemDecoration1.setDrawTop(false)
        medicItemDecoration1.setDrawBottom(false)
        recyclerView.addItemDecoration(medicItemDecoration1)
        val more = docView.findViewById<View>(R.id.more)
        more.setOnClickListener({
            mActivity.startActivity<SimpleActivity>("style" to "HealthLectures")
        })
    }


    /**
     * Reads only the first treatment, so the list must hold at least one item or list[0] throws.
     */
    override fun showTreatments(list: List<TreatmentListBean>) {
        CardVGuide?.visibility = View.VISIBLE
        CardEmptyGuide?.visibility = View.GONE
        // Without a process name the title is "activity doctor"; with one it becomes "process -
        // activity doctor".
        if (TextUtils.isEmpty(list[0].curProcessName)){
            guideTitle?.text = list[0].curActivityName +" "+ list[0].docName
        }else{
            guideTitle?.text = list[0].curProcessName +" - "+list[0].curActivityName +" "+ list[0].docName
        }
        guideContent?.text = list[0].hospital +" "+list[0].location + " "+TextFormatUtils.valueOrEmpty(list[0].visitDate)
        guideImg?.setPadding(0,0,0,0)
        // The icon is Base64 image data; an empty value or one that fails to decode shows the
        // waiting icon instead.
        if (TextUtils.isEmpty(list[0].icon)){
            guideImg?.setImageResource(R.mipmap.ic_float_wait)
        }else{
            val bitmap = BarcodeUtils.base64ToBitmap(list[0].icon)
            if (bitmap != null) {
                guideImg?.setImageBitmap(bitmap)
            }else{
                guideImg?.setImageResource(R.mipmap.ic_float_wait)
            }
        }

        CardVGuide?.setOnClickListener {
            mActivity.startActivity<SimpleActivity>(
                "style" to "TreatmentProcess",
                "admId" to list[0].adm
            )
        }
    }

    override fun showDataError(msg: String) {
    }

    /**
     * Runs once per presenter built in onStart and casts it to HomePresenter, which the extra
     * calls below require. It starts the first round of loads: cards and the password prompt when
     * a token exists, ads, then the switch config.
     */
    override fun setPresenter(presenter: OrderPresenter2?) {
        presenter?.let {
            this.presenter = it as HomePresenter
            // Only a null token skips this branch.
            if (CommonUtils.getLoginToken() != null) {
                orderStates.clear()
                /** 就诊卡列表*/
                this.presenter?.loadMedicCards(CommonUtils.getLoginToken())
                promptPasswordChange()
            }
            // The first time, popAds is empty and the chain starts at the "home" banners; later
            // presenters skip straight to the middle ads.
            if (popAds?.isEmpty() == true){
                this.presenter?.loadBannerAds("home")
            }else{
                this.presenter?.loadPopupAds("homeMiddle")
            }
            this.presenter?.loadConfig("switch","")
        }
    }

    /**
     * "msg" opens the message centre behind a login check, "ad" re-shows the cached popup ad,
     * "scan" goes through the permission check to the scanner, and any other action, null
     * included, opens department and doctor search.
     */
    override fun onAction(action: String?) {
        when (action) {
             "msg"-> { //消息
                 if (TextUtils.isEmpty(CommonUtils.getLoginToken())) {
                     DialogHelper.showTwoButtonDialog(
                         mActivity,
                         "请先登录",
                         "确定",
                         true,
                         object : CommonDialogListener {
                             override fun onCommonComplete(mFlag: Int) {
                                 mActivity.startActivity<LoginActivity>()
                             }
                         }).showFragment()
                 }else{
                     mActivity.startActivity<SimpleActivity>("style" to "messageCenter")
                 }
            }
            "ad"->{
                //展示透传广告layout
                val popAdBean = popAds!![0]
                // Uses the first ad cached by showBanners, with the same mini-image condition used
                // there.
                if (popAdBean.yunBaoFile != null) {
                    if (popAdBean.yunBaoFile.miniImageUrl.isNotEmpty() && !TextUtils.isEmpty(popAdBean.yunBaoFile.miniImageUrl)) {
                        DialogHelper.showHomeAdDialog(
                            activity,
                            BarcodeUtils.fullUrl(popAdBean.yunBaoFile.miniImageUrl),
                            popAdBean.link
                        ).showFragment()
                    }
                }

            }
            "scan"-> { //scan
                // Rebuilt on each scan; only permissions not yet granted are requested, and when
                // none are missing the scanner opens at once with request 210.
                deniedPermissions.clear()
                for (i in permissions.indices){
                    val isReq = ContextCompat.checkSelfPermission(mActivity, permissions[i]) != PackageManager.PERMISSION_GRANTED
                    if (isReq){
                        deniedPermissions.add(permissions[i])
                    }
                }
                if (deniedPermissions.isNotEmpty()){
                    ActivityCompat.requestPermissions(mActivity,deniedPermissions.toTypedArray(),permissionRequestCode)
                }else{
                    mActivity.startActivityForResult<CaptureActivity>(210)
                }
            }
            else -> {//search
                // The search page is told to go on to the schedule flow after a pick.
                mActivity.startActivity<SimpleActivity>(
                    "style" to "DUSearch",
                    "nextType" to "Schedule"
                )
            }
        }
    }


    /**
     * The permissions checked before scanning; onRequestPermissionsResult treats only the camera
     * as required.
     */
    private var permissions: Array<String> = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.CAMERA)
    /**
     * Refilled on every scan action with the permissions still missing.
     */
    private var deniedPermissions: MutableList<String> = mutableListOf()
    /** 扫码回调**/
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request 210 is the scanner result and 220 is the card picked for printing; any other
        // code, or a result that is not OK, is ignored here.
        if (requestCode == 210 && resultCode == Activity.RESULT_OK) {
            val result = data?.getStringExtra("result")
            Log.d(TAG, "扫描结果 $result")
            // Only texts starting with "http" and containing "barcodePrint", both
            // case-insensitive, take the print path. They must also end in "barcodePrint" once the
            // last segment is cut off, and that check is case-sensitive.
            if (result != null && result.startsWith("http",true) && result.contains("barcodePrint",true)){
                // For "…/barcodePrint/ABC123", url is "…/barcodePrint" and the barcode below
                // becomes "ABC123"; for "…/barcodePrint/x/ABC", url ends in "/x" and the text is
                // shown instead.
                val url = result.substring(0,result.lastIndexOf('/'))
                if (url.endsWith("barcodePrint")) {
                    if (TextUtils.isEmpty(CommonUtils.getLoginToken())) {
                        DialogHelper.showHtmlTwoButtonDialog(
                            mActivity,
                            "您还没有登录，登录后才可以扫码打印",
                            resources.getString(R.string.cancel),
                            resources.getString(R.string.go_login),
                            true,
                            object :
                                CommonDialogListener {
                                override fun onCommonComplete(mFlag: Int) {
                                    if (mFlag == 2) {
                                        mActivity.startActivity<LoginActivity>()
                                    }
                                }
                            }).showFragment()
                    }else {
                        val barcode = result.substring(result.lastIndexOf('/')+1)
                        pendingBarcode = barcode
                        //选择要打印的就诊卡
                        mActivity.startActivityForResult<SelectCardsActivity>(220)
                    }
                }else{
                    // Shows the raw text, and button flag 1 copies it to the clipboard.
                    DialogHelper.showHtmlContentDialog(mActivity,"扫码结果",result,"复制内容",resources.getString(R.string.confirm),true,
                        object : CommonDialogListener {
                            override fun onCommonComplete(mFlag: Int) {
                                if (mFlag == 1) {
                                    val clipboard: ClipboardManager? =
                                        mActivity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
                                    val clip: ClipData = ClipData.newPlainText("Simple text", result)
                                    if (clipboard!=null) {
                                        clipboard.setPrimaryClip(clip)
                                        Toast.makeText(mActivity,"已复制",Toast.LENGTH_SHORT).show()
                                    }else{
                                        Toast.makeText(mActivity,"无法复制",Toast.LENGTH_SHORT).show()
                                    }
                                }
                            }
                        }).showFragment()
                }
            }else if (result != null && result.startsWith("https://app.clinic.example",true)){
                // Checked only after the print test, so a link from this prefix that matches the
                // print pattern still goes the print way.
                DialogHelper.showTwoButtonDialog(mActivity,"请扫描官方APP二维码",resources.getString(R.string.confirm),true,
                    NoopDialogListenerTwo()).showFragment()
            }
            else {
                // Any other result, including a null one, is shown as text with the same copy
                // option.
                DialogHelper.showHtmlContentDialog(
                    mActivity,
                    "扫码结果",
                    result,
                    "复制内容",
                    resources.getString(R.string.confirm),
                    true,
                    object : CommonDialogListener {
                        override fun onCommonComplete(mFlag: Int) {
                            if (mFlag == 1) {
                                val clipboard: ClipboardManager? =
                                    mActivity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
                                val clip: ClipData = ClipData.newPlainText("Simple text", result)
                                if (clipboard != null) {
                                    clipboard.setPrimaryClip(clip)
                                    Toast.makeText(mActivity, "已复制", Toast.LENGTH_SHORT).show()
                                } else {
                                    Toast.makeText(mActivity, "无法复制", Toast.LENGTH_SHORT).show()
                                }
                            }
                        }
                    }).showFragment()
            }
        }
        else if (requestCode==220 && resultCode == Activity.RESULT_OK){
            // The chosen card comes back as JSON under "card" and is parsed with the app's Gson
            // instance.
            val jsonStr = data?.getStringExtra("card")
            val card = MyApplication.getInstance().getGson().fromJson(jsonStr,MediaCardBean::class.java)
            // The print prompt needs both a stored barcode and a card with a cardNo; otherwise
            // nothing happens.
            if (!TextUtils.isEmpty(pendingBarcode) && card != null &&!TextUtils.isEmpty(card.cardNo)){
                DialogHelper.showHtmlContentDialog(mActivity,"打印提示",
                    "是否在你刚刚扫码的机器上面打印${card.patientName}的条码信息？","不打印","确认打印",false,
                object : CommonDialogListener {
                    override fun onCommonComplete(mFlag: Int) {
                        if (mFlag == 2) {
                            // Only the confirm button (flag 2) sends the barcode, card number and
                            // token to bindMedicalCard; the cardNo ?: "" default keeps the call
                            // non-null.
                            presenter?.bindMedicalCard(pendingBarcode!!,card.cardNo?:"",CommonUtils.getLoginToken())
                        }
                    }
                }).showFragment()
            }
        }
    }

    /**
     * Handles the scan permission request only. The scanner opens unless the camera was part of
     * the request and was not granted.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>, grantResults: IntArray
    ) {
        if (requestCode == permissionRequestCode){
            // Starts true when the camera was not asked for at all. For example, a request for
            // only storage that is denied still opens the scanner, while a denied camera request
            // shows the toast.
            var isCameraRequest = !permissions.contains(Manifest.permission.CAMERA)
            for (i in grantResults.indices){
                if (TextUtils.equals(Manifest.permission.CAMERA,permissions[i]) && grantResults[i] == PackageManager.PERMISSION_GRANTED){
                    isCameraRequest = true
                }
            }
            if (!isCameraRequest){
                ToastUtil.showBottomShort("未获得授权，不能打开摄像头")
            }else {
                //执行扫码
                mActivity.startActivityForResult<CaptureActivity>(210)
            }
        }
    }


    /**
     * Each branch fills in the style and name for the analytics event and then navigates. The
     * event at the end is sent for every click, with an empty map for the guide text and for
     * unknown views.
     */
    override fun onClick(v: View?) {
        //友盟统计点击事件
        val param = mutableMapOf<String, Any>()
        when (v) {
            card1_itemsa -> {
                param["style"] = "registerNotice"
                param["name"] = "预约挂号"
                // Registration and online consultation open the same page with a fixed hospitalId
                // and differ only in aboutType.
                mActivity.startActivity<SimpleActivity>("style" to "registerNotice", "aboutType" to "19","hospitalId" to "74499fb094a341ca92e6afb8777fa65d")
            }

            card1_itemsb-> {
                param["style"] = "OutpatientHome"
                param["name"] = "门诊缴费"
                // Without a token these entries show a dialog that leads to login, while the exam
                // entry below jumps straight to login.
                if (TextUtils.isEmpty(CommonUtils.getLoginToken())) {
                    DialogHelper.showTwoButtonDialog(
                        mActivity,
                        "请绑定就诊卡！",
                        "去绑定",
                        true,
                        object : CommonDialogListener {
                            override fun onCommonComplete(mFlag: Int) {
                                mActivity.startActivity<LoginActivity>()
                            }

                        }).showFragment()
                } else {
                    mActivity.startActivity<SimpleActivity>("style" to "OutpatientHome")
                }
            }

            card1_itemsc->{
                param["style"] = "inpatientService"
                param["name"] = "住院服务"
                if (TextUtils.isEmpty(CommonUtils.getLoginToken())) {
                    DialogHelper.showTwoButtonDialog(
                        mActivity,
                        "请绑定就诊卡！",
                        "去绑定",
                        true,
                        object : CommonDialogListener {
                            override fun onCommonComplete(mFlag: Int) {
                                mActivity.startActivity<LoginActivity>()
                            }

                        }).showFragment()
                } else {
                    mActivity.startActivity<SimpleActivity>("style" to "inpatientService")
                }
            }

            card1_itemsd-> {
                param["style"] = "NetinquiryHome"
                param["name"] = "在线咨询"
                mActivity.startActivity<SimpleActivity>("style" to "registerNotice","aboutType" to "14","hospitalId" to "74499fb094a341ca92e6afb8777fa65d")
            }

            card2_items_a1-> {
                param["style"] = "addCardHome"
                param["name"] = "办卡绑卡"
                mActivity.startActivity<SimpleActivity>("style" to "addCardHome")
            }

            card2_items_b1 -> {
                param["style"] = "checkExam"
                param["name"] = "检验检查"
                if (TextUtils.isEmpty(CommonUtils.getLoginToken())) {
                    mActivity.startActivity<LoginActivity>()
                }else{
                    mActivity.startActivity<SimpleActivity>("style" to "checkExam")
                }
            }

            card2_items_c1-> {
                param["style"] = "reportsHome"
                param["name"] = "报告查询"
                mActivity.startActivity<SimpleActivity>("style" to "reportsHome")
            }

            card2_items_d1-> {
                param["style"] = "Schedule"
                param["name"] = "医生排班"
                mActivity.startActivity<UnitsListActivity>("nextType" to "Schedule")
            }

            card2_items_a2-> {
                param["style"] = "VideoBlog"
                param["name"] = "视屏"
                mActivity.startActivity<VideoBlogHomeActivity>()
            }

            card2_items_b2-> {
                param["style"] = "ConvenClinic"
                param["name"] = "便民门诊"
                if (TextUtils.isEmpty(CommonUtils.getLoginToken())) {
                    DialogHelper.showTwoButtonDialog(
                        mActivity, "请先登录", "确定", true, object : CommonDialogListener {
                            override fun onCommonComplete(mFlag: Int) {
                                mActivity.startActivity<LoginActivity>()
                            }
                        }).showFragment()
                }else{
                    mActivity.startActivity<SimpleActivity>("style" to "ConvenClinic","hospitalId" to "74499fb094a341ca92e6afb8777fa65d")
                }
            }

            guideContent->{
            }

            treatmentMore-> { //查看更多
                mActivity.startActivity<SimpleActivity>("style" to "TreatmentGuide")
            }

            card2_items_a0-> {
                param["style"] = "AskDoctors"
                param["name"] = "问医生"
                val bundle = Bundle()
                bundle.putString("style", "AskDoctors")
                val mIntent = Intent(mActivity, SimpleActivity::class.java)
                mIntent.putExtras(bundle)
                mActivity.startActivity(mIntent)
            }

            card2_items_a-> {
                param["style"] = "SchoolCenter"
                param["name"] = "进入妇幼学堂"
                val bundle = Bundle()
                bundle.putString("style", "SchoolCenter")
                val mIntent = Intent(mActivity, SimpleActivity::class.java)
                mIntent.putExtras(bundle)
                mActivity.startActivity(mIntent)

            }

            else -> {
            }
        }
        // Recorded after navigation has started, whatever branch ran.
        MobclickAgent.onEventObject(mActivity, "home1", param)
    }

    /**
     * Refreshes the card carousel and single-banner lists, and resizes the header to the short
     * screen side in portrait or the long side in landscape, keeping the 130dp height.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        mediaCardAdAdapter.notifyDataSetChanged()//通知数据发生了变化
        mBanner1AdAdapter.notifyDataSetChanged()
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            //竖屏
            vtop_img.layoutParams = LinearLayout.LayoutParams(
                CommonUtils.getMinScreenSize(mActivity),
                CommonUtils.dpToPx(130, mActivity)
            )
        }
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //横屏
            val width = CommonUtils.getMaxScreenSize(mActivity)
            vtop_img.layoutParams = LinearLayout.LayoutParams(
                width,
                CommonUtils.dpToPx(130, mActivity)
            )
        }
    }

    /**
     * Stops the current presenter before the fragment is torn down; one created later in onStart
     * is stopped the same way.
     */
    override fun onDestroy() {
        presenter?.stop()
        super.onDestroy()
    }

    /**
     * Each start stops the previous presenter and builds a new one, so setPresenter and its loads
     * run again on every return to this screen.
     */
    override fun onStart() {
        super.onStart()
        LogUtil.info(TAG, "onStart")
        //presenter 在构造时通过 setPresenter 回传
        presenter?.stop()
        HomePresenter(mActivity, this)

    }

    /**
     * With no banner carousel the bottom ads are still requested, as in showPopupBanners.
     */
    override fun hideBanner() {
        adBanner.visibility = View.GONE
        presenter?.loadHomeAds("homeBottom")
    }

    /**
     * Hides the middle ad list but still loads the categories, as showPopupAds does.
     */
    override fun hideRefreshing() {
        newsList.visibility = View.GONE
        requestHomeData()
    }

    /**
     * Re-requests the middle ads.
     */
    override fun showRefreshing() {
        presenter?.loadPopupAds("homeMiddle")
    }



    /**
     * Public reload: cards when a token is present, then the middle-ad chain; unlike setPresenter
     * it does not prompt for a password or reload the config.
     */
    fun refreshHomeData() {
        Log.d("home", "replyViewCallBack")
        if (CommonUtils.getLoginToken() != null) {
            orderStates.clear()
            /** 就诊卡列表*/
            presenter?.loadMedicCards(CommonUtils.getLoginToken())
        }
        presenter?.loadPopupAds("homeMiddle")
    }

    /**
     * Asks for page 1 of 3 categories under navigateId 3 and the fixed hospitalId; the token is
     * added only when present.
     */
    private fun requestHomeData() {
        //封装参数
        val paramsObj = mutableMapOf<String, Any>()
        paramsObj["hospitalId"] = "74499fb094a341ca92e6afb8777fa65d"
        paramsObj["pageSize"] = 3
        paramsObj["pageNo"] = 1
        paramsObj["navigateId"] = 3
        if (!TextUtils.isEmpty(CommonUtils.getLoginToken())){
            paramsObj["token"] = CommonUtils.getLoginToken()
        }
        presenter?.loadCategories(paramsObj)
    }

    /**
     * Loads the order states, not the cards, and does nothing when logged out.
     */
    private fun requestMediaCards() {
        /**  就诊卡默认获取一下就诊提醒 */
        if (TextUtils.isEmpty(CommonUtils.getLoginToken())) {
            return
        }
        val params = mutableMapOf<String, Any>()
        params["token"] = CommonUtils.getLoginToken()
        presenter?.loadOrderStates(params)
    }

    /**
     * Logged in, the guide is first reset to its empty state and then one active treatment is
     * requested, so a failed request leaves the empty card. Logged out, the whole treatment
     * section is hidden.
     */
    private fun loadTreatmentList() {
        if (!TextUtils.isEmpty(CommonUtils.getLoginToken())) {
            treatmentTitle?.text = "就医提醒"
            treatmentMore?.text = "查看更多>"
            emptyTitle?.text = "当前暂无就医提醒"
            emptyContent?.text = "查看历史就医"
            // showTreatments swaps these visibilities back when a treatment arrives.
            CardVGuide?.visibility = View.GONE
            CardEmptyGuide?.visibility = View.VISIBLE
            CardEmptyGuide?.setOnClickListener {
                mActivity.startActivity<SimpleActivity>("style" to "TreatmentGuide")
            }
            val params = mutableMapOf<String, Any>()
            params["token"] = CommonUtils.getLoginToken()
            params["state"] = "A"
            params["pageSize"] = 1
            params["pageNo"] = 0
            params["order"] = "asc"
            presenter?.loadTreatmentList(params)
        } else {
            // treatmentGuide hides the whole section, not just its cards.
            treatmentGuide?.visibility = View.GONE
        }
    }

    /**登录后修改密码 */
    private fun promptPasswordChange() {
        // Prompts for a new password only when the cached login info has hashSend set and user
        // info is cached; hideEmpty clears the flag after a successful change.
        val loginResultInfo =
            PrefsStore.getObject("wcs_nh_LoginInfo", LoginResultInfo::class.java)
        val userInfo = PrefsStore.getObject("wcs_nh_userInfo", UserInfo::class.java)
        //密码未修改过时提示设置
        if (loginResultInfo != null && loginResultInfo.hashSend!! && userInfo !=null) {
            DialogHelper.showSimpleInputDialog(mActivity,
                true,
                "温馨提示",
                "请设置您的登录密码",
                "关闭",
                resources.getString(R.string.confirm),
                true,30,
                object : SimpleCallBack {
                    override fun backResult(result: String, mFlag: Int) {
                        if (!TextUtils.isEmpty(result)) {
                            // Trimming only decides whether the input is blank; the 6-character
                            // check and the value sent both use the input as typed.
                            val newStr = result.trim { it <= ' ' }
                            if (!TextUtils.isEmpty(newStr)) {
                                if (result.length<6 ){
                                    ToastUtil.showBottomLong("为了您的账户安全，请至少输入6位字符")
                                }else{
                                    if (presenter != null) {
                                        // Saved before the request so hideEmpty can store it once
                                        // the change succeeds.
                                        password = result
                                        presenter?.changePassword(loginResultInfo.username!!, "", result)
                                    }
                                }
                            }
                        }
                    }

                })
        }
    }

    /**
     * Captures the generic type List<MediaCardBean> so Gson can parse the cached card JSON in
     * initWeight.
     */
    class MediaCardListTypeToken : TypeToken<List<MediaCardBean>>()

    /**
     * Feeds the auto-playing ad carousel; it loads each ad's mini image and hides every title.
     */
    class BannerAdapter(
        private val bannerList: List<ADbean>,
        dataList: List<ADbean>
    ) : BaseBannerAdapter<ADbean>(dataList) {
        override fun loadBannerImage(
            iv: ImageView,
            bannerModel: ADbean
        ) {
            // The image URL is ApiClient.fileUrl followed by the ad's miniImageUrl; an ad without
            // yunBaoFile would throw here.
            BarcodeUtils.loadUrlImageFixedPlaceholder(iv.context, ApiClient.fileUrl + bannerModel.yunBaoFile.miniImageUrl, iv, 5)
        }

        override fun hideBannerTitle(tv: TextView, bannerModel: ADbean) {
            tv.visibility = View.GONE
        }
    }

    /**
     * Dismisses the popup window it was built with; the view arguments are not kept.
     */
    class PopupDismissClickListener(
        fragment: HomeFragment,
        tv_des1: TextView,
        tv_title1: TextView,
        iv_pic1: ImageView,
        tv_des2: TextView,
        tv_title2: TextView,
        tv_des3: TextView,
        tv_title3: TextView,
        tvCancel2: TextView,
        ivBgYiJiShen: ImageView,
        ivBgFastRegister: ImageView,
        ivBgYiBaoZhuShou: ImageView,
        private val show_window: PopupWindow?,
        iv_closeOne: ImageView,
        iv_close: ImageView
    ) : View.OnClickListener {
        override fun onClick(v: View?) {
            show_window?.dismiss()
        }
    }

    /**
     * Listener that ignores the dialog's button flag.
     */
    class NoopDialogListener : CommonDialogListener {
        override fun onCommonComplete(flag: Int) {}
    }

    class NoopDialogListenerTwo : CommonDialogListener {
        override fun onCommonComplete(flag: Int) {}
    }

    /**
     * Same behaviour as PopupDismissClickListener: a click dismisses the given popup window.
     */
    class PopupDismissOnClickListener(
        fragment: HomeFragment,
        title1: TextView,
        title2: TextView,
        imageView: ImageView,
        tv3: TextView,
        tv4: TextView,
        tv5: TextView,
        tv6: TextView,
        tv_sign: TextView,
        tvCancel: ImageView,
        ivBottomBg: ImageView,
        ivBottomBgF: ImageView,
        private val show_window: PopupWindow?,
        iv_closeOne: ImageView,
        iv_close: ImageView
    ) : View.OnClickListener {
        override fun onClick(v: View?) {
            show_window?.dismiss()
        }
    }

}
