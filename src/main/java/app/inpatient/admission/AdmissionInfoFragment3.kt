/*
 * Shows a patient's inpatient admission record for one medical card and lets the user switch
 * cards, change the contact phone, and go on to the admission notice or to a chat with the
 * admission centre. Setup runs in initWeight, which reads the card id and card JSON from the
 * arguments and draws the card. It then builds a MedicalCardPresenterImpl, which passes itself
 * back through setPresenter, and that call starts the first admission load. The presenter answers
 * through the AdmissionSubmitView callbacks, which fill or empty the page and keep the last record
 * in admission for the button handlers. The card row and the QR popup both read the mediaCard
 * field, and medicalCardId follows whichever card was drawn last.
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
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import androidx.core.content.ContextCompat

import app.admission.contract.AdmissionSubmitPresenter
import app.admission.contract.AdmissionSubmitView
import app.admission.contract.MedicalCardPresenterImpl
import app.card.bind.HomeCardFragment
import app.dialog.PopupHelper
import app.util.CommonUtils
import app.util.DialogHelper
import app.util.BarcodeUtils
import app.util.StatusBarUtils
import app.util.TextFormatUtils
import app.util.ToastUtil

import com.dalveren.hxhapp.MyApplication
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.activitys.home.SimpleActivity
import com.dalveren.hxhapp.activitys.jim.SingleJIMActivity
import com.dalveren.hxhapp.activitys.medicalcards.SelectCardsActivity
import com.dalveren.hxhapp.activitys.splash.LoginActivity
import com.dalveren.hxhapp.base.BaseFragment
import com.dalveren.hxhapp.bean.AdmissionBean
import com.dalveren.hxhapp.bean.MediaCardBean
import com.dalveren.hxhapp.interf.FragmentChangeLisener
import com.dalveren.hxhapp.interf.SimpleCallBack

import kotlin.math.roundToInt

import kotlinx.android.synthetic.main.fragment_admission_info.*

import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult

class AdmissionInfoFragment3 : BaseFragment(), PopupHelper.ChildViewCallback, AdmissionSubmitView,
    View.OnClickListener {
    /**
     * Set from the host in onAttach. When present, back and forward navigation swap fragments
     * through it instead of finishing or starting activities.
     */
    var pageListener: FragmentChangeLisener? = null
    /**
     * Set only in setPresenter, after the constructor call at the end of initWeight. It is null
     * until then, so updatePhone and reload calls made earlier do nothing.
     */
    var presenter: MedicalCardPresenterImpl? = null
    /**
     * Holds the last record delivered by showAdmissionInfo and is cleared to null by showError.
     * The confirm and phone handlers read it.
     */
    private var admission: AdmissionBean? = null
    /**
     * Starts as the "medicalCardId" argument and is replaced by the id of each card passed to
     * showMediaCards, so a later reload in showSubmitSuccess uses the card now on screen.
     */
    private var medicalCardId: String? = null
    /**
     * Raw JSON of the starting card, taken from the "cardInfo" argument.
     */
    private var cardInfo: String? = null
    /**
     * New number entered in the phone dialog, kept until showSubmitSuccess writes it into the
     * page.
     */
    var phone: String? = null
    /**
     * The card currently drawn. getChildView fills the popup from this field, not from the card
     * passed to showCardPopup.
     */
    private var mediaCard: MediaCardBean? = null

    companion object {
        /**
         * The bundle is expected to carry "medicalCardId" and "cardInfo", which initWeight reads.
         */
        fun newInstance(bundle: Bundle): AdmissionInfoFragment3 {
            val fragment = AdmissionInfoFragment3()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_admission_info
    }

    override fun initViews(view: View?) {
    }

    /**
     * Fills the basic-info section and swaps the scroll view in for the empty layout, undoing what
     * showError does.
     */
    private fun showAdmissionDetail(detail: AdmissionBean) {
        mScrollView?.visibility = View.VISIBLE
        emptyLayout?.visibility = View.GONE
        vsTitle?.text = "基本信息"
        phone_num?.text = detail.phone
        // Maps the sex code to a label. Any code other than "1" to "4", including null, gets the
        // same label as "3".
        genderTv?.text = when (detail.sex) {
            "1" -> "男"
            "2" -> "女"
            "3" -> "未知的性别"
            "4" -> "未说明的性别"
            else -> "未知的性别"
        }
        brithDayTv?.text = detail.birthday
        // Any marital code outside "1" to "4", including null, shows the "other" label.
        marriageTv?.text = when (detail.married) {
            "1" -> "未婚"
            "2" -> "已婚"
            "3" -> "丧偶"
            "4" -> "离婚"
            else -> "其它"
        }
        nationTv?.text = detail.nation
        occupationTv?.text = detail.occuption
        // Area name and street address are joined by one space. Each part goes through
        // valueOrEmpty, so a missing part does not print as null.
        addrTv?.text = "${TextFormatUtils.valueOrEmpty(detail.nowAreaName)} ${
            TextFormatUtils.valueOrEmpty(
                detail.nowAddress
            )
        }"

    }

    /**
     * The order matters here: arguments are read first, then the card row is drawn, and the
     * presenter is built last because building it triggers the first admission load with
     * medicalCardId.
     */
    override fun initWeight(view: View) {
        StatusBarUtils.initStatusBar(mActivity)
        setStatusBarHeight(StatusBarUtils.getStatusBarHeight(mActivity))
        back_img.visibility = View.VISIBLE
       view_root?.setBackgroundResource(R.color.white)
        // Back returns to the previous fragment through the host listener, or closes the activity
        // when there is none.
        back_img.setOnClickListener {
            if (pageListener != null) {
                pageListener?.backLastPage()
            } else {
                mActivity.finish()
            }
        }
        tv_title.text = resources.getString(R.string.add_admission_home_title)
        // cardInfo is parsed here and again in loadCardInfo, and the second parse replaces this
        // result.
        if (arguments != null) {
            medicalCardId = arguments?.getString("medicalCardId")
            cardInfo = arguments?.getString("cardInfo")
            if (!TextUtils.isEmpty(cardInfo)) {
                mediaCard = MyApplication.instance.gson.fromJson(
                    cardInfo,
                    MediaCardBean::class.java
                )
            }
        }
        // Without a card id there is nothing to load. The page leaves at once, and the return
        // skips listener setup and the presenter.
        if (TextUtils.isEmpty(medicalCardId)) {
            ToastUtil.showBottomLong("参数错误")
            if (pageListener != null) {
                pageListener?.backLastPage()
            } else {
                mActivity.finish()
            }
            return
        }
        phone_change_btn?.setOnClickListener(this)
        confirmBtn?.setOnClickListener(this)
        // Draws the starting card, which also overwrites medicalCardId with that card's id.
        loadCardInfo(cardInfo!!)
        // the presenter hands itself back through setPresenter
        MedicalCardPresenterImpl(mActivity, this)
    }

    /**
     * Called back by the presenter while it is being constructed. Stores it and starts the first
     * loadAdmission for the current card id.
     */
    override fun setPresenter(presenter: AdmissionSubmitPresenter?) {
        presenter?.apply {
            // The cast ties this fragment to MedicalCardPresenterImpl, so any other
            // AdmissionSubmitPresenter makes it throw.
            this@AdmissionInfoFragment3.presenter = presenter as MedicalCardPresenterImpl
            this@AdmissionInfoFragment3.presenter?.loadAdmission(medicalCardId!!)
        }
    }

    /**
     * Receives a loaded record. States 4 (expired) and 3 (voided) show a toast and leave the page.
     */
    override fun showAdmissionInfo(detail: AdmissionBean) {
        admission = detail
        if (detail.state == 4) {
            //入院证失效
            ToastUtil.showBottomLong("您的入院证已失效，如有其他疑问请联系入院中心")
            if (pageListener != null) {
                pageListener?.backLastPage()
            } else {
                mActivity.finish()
            }
        } else if (detail.state == 3) {
            ToastUtil.showBottomLong("您的入院证已作废，如有其他疑问请联系入院中心")
            if (pageListener != null) {
                pageListener?.backLastPage()
            } else {
                mActivity.finish()
            }
        }
        // Runs for every state, including 3 and 4, so the record is still drawn while the page is
        // being left.
        showAdmissionDetail(detail)
    }

    /**
     * An empty message shows the default prompt to register for admission. Clearing admission
     * makes the confirm button fall through to the chat branch.
     */
    override fun showError(msg: String) {
        admission = null
        mScrollView?.visibility = View.GONE
        emptyLayout?.visibility = View.VISIBLE
        empty_tv?.text = if (TextUtils.isEmpty(msg)) "您还没有入院登记，请尽快办理。" else msg
    }

    /**
     * Follows a successful updatePhone. Shows the number entered in the dialog, then asks the
     * presenter to reload the record.
     */
    override fun showSubmitSuccess() {
        phone_num?.text = phone
        presenter?.loadAdmission(medicalCardId!!)
    }

    override fun showMessage(msg: String) {
        ToastUtil.showBottomLong(msg)
    }

    /**
     * Builds the single card row in oneCarPlace and clears any card drawn before. A null bean, or
     * one with isAddFlag 1, gets the add-a-card placeholder instead.
     */
    private fun showMediaCards(bean: MediaCardBean?) {
        val addCard: View
        // Set before the null check, so a null bean also clears medicalCardId.
        medicalCardId = bean?.medicalCardId
        oneCarPlace.visibility = View.VISIBLE
        oneCarPlace.removeAllViews()
        if (bean != null && bean.isAddFlag != 1) {
            // Cards with ext1 "11" use their own layout, and all others use the large card layout.
            addCard = LayoutInflater.from(mActivity).inflate(
                if (TextUtils.equals(
                        "11",
                        bean.ext1
                    )
                ) R.layout.medicalcard11 else R.layout.medical_card_item_big,
                null,
                false
            )
            // The height is half of the screen width less 35 pixels. For example, a
            // 1080-pixel-wide screen gives (1080 - 35) / 2 = 522.
            val params = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                (CommonUtils.getWidthPixels(mActivity) - 35) / 2
            )
            addCard.layoutParams = params
            val cardName = addCard.findViewById<TextView>(R.id.healthPcardName)
            val cardNm = addCard.findViewById<TextView>(R.id.healthCardNm)
            val changeCard = addCard.findViewById<TextView>(R.id.bind_card)
            val backImg = addCard.findViewById<ImageView>(R.id.back_img)
            val storyImg = addCard.findViewById<ImageView>(R.id.story_img)
            changeCard.visibility = View.VISIBLE
            changeCard.text = "切换"
            cardName.text = bean.patientName
            cardNm.text = TextFormatUtils.maskIdCard(bean.cardNo)

            // A non-empty identity selects the alternate card background.
            if (!TextUtils.isEmpty(bean.identity)) {
                backImg.setImageDrawable(
                    ContextCompat.getDrawable(
                        mActivity,
                        R.drawable.ic_man_card
                    )
                )
            } else {
                backImg.setImageDrawable(
                    ContextCompat.getDrawable(
                        mActivity,
                        R.drawable.ic_bg_card
                    )
                )
            }
            // The small image opens this card's QR and barcode popup.
            storyImg.setOnClickListener {
                showCardPopup(bean)
            }
            // Switching needs a login token. With one, SelectCardsActivity opens for a result with
            // request code 101, which onActivityResult handles.
            changeCard.setOnClickListener {
                if (TextUtils.isEmpty(CommonUtils.getLoginToken())) {
                    mActivity.startActivity<LoginActivity>()
                } else {
                    mActivity.startActivityForResult<SelectCardsActivity>(
                        101,
                        "keshi" to ""
                    )
                }
            }
            // Tapping the rest of the card opens its detail page, keyed by the card id.
            addCard.setOnClickListener {
                mActivity.startActivity<SimpleActivity>("style" to "cardDetail", "cardNo" to bean.medicalCardId)
            }
            oneCarPlace.addView(addCard)
        } else {
            addCard = LayoutInflater.from(mActivity).inflate(
                R.layout.medical_card_item_add,
                null,
                false
            )
            val params = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            addCard.layoutParams = params
            // The placeholder opens the add-card page, either as a fragment through the host or as
            // a SimpleActivity.
            addCard.setOnClickListener {
                if (pageListener != null) {
                    pageListener?.startNewPage(HomeCardFragment.newInstance(Bundle()), Bundle())
                } else {
                    mActivity.startActivity<SimpleActivity>("style" to "addCardHome")
                }
            }
            oneCarPlace.addView(addCard)
        }

    }

    /**
     * Parses card JSON into mediaCard and redraws the row. Used for the starting card and for a
     * card picked in SelectCardsActivity.
     */
    private fun loadCardInfo(info: String) {
        mediaCard = MyApplication.instance.gson.fromJson(
            info,
            MediaCardBean::class.java
        )
        mediaCard?.let { showMediaCards(mediaCard) }
    }

    /**
     * Does nothing when the card has no number, because the popup's barcode is drawn from that
     * number.
     */
    private fun showCardPopup(item: MediaCardBean?) {
        if (item?.cardNo.isNullOrEmpty()) {
            return
        }
        val maxsize = CommonUtils.getMaxScreenSize(mActivity)
        val popupBuilder = PopupHelper.getBuilder()
        popupBuilder.setLayoutResId(R.layout.medical_card_head_pop_new)
        popupBuilder.setAnimationStyle(R.style.MedicalCarDialogStyle)
        popupBuilder.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.shape_8dp_white))
        // The width is the shorter screen side less 10 pixels, and the height is 70% of the longer
        // side, rounded. For example, 2340 gives 1638.
        popupBuilder.setSize(CommonUtils.getMinScreenSize(mActivity) - 10, (maxsize * 0.7f).roundToInt())
        // The popup content is filled later by this fragment's getChildView.
        popupBuilder.setChildCallback(this)
        popupBuilder.setDimBackground(true)
        popupBuilder.setDimAmount(0.7f)
        popupBuilder.setBackground(ColorDrawable(999999))
        popupBuilder.show(mActivity)
            .showAtBottom(medicCardLayout)
    }

    /**
     * PopupHelper callback. The layout id check means only the card popup is filled here, and
     * every view lookup is null-safe.
     */
    override fun getChildView(popupWindow: PopupWindow?, view: View?, mLayoutResId: Int) {
        if (mLayoutResId != R.layout.medical_card_head_pop_new) return
        val patientNameTV = view?.findViewById<TextView>(R.id.patientNameTV)
        val defaultIV = view?.findViewById<TextView>(R.id.defaultIV)
        val dialogTypeTv = view?.findViewById<TextView>(R.id.dialogTypeTv)
        val dialogMedicalCardNoTV = view?.findViewById<TextView>(R.id.dialogMedicalCardNoTV)

        val patientInfoTV = view?.findViewById<TextView>(R.id.patientInfoTV)
        val ewmImg = view?.findViewById<ImageView>(R.id.ewmImg)
        val tmImg = view?.findViewById<ImageView>(R.id.tmImg)

        val closeImg = view?.findViewById<ImageView>(R.id.closeImg)
        val completeBack = view?.findViewById<ImageView>(R.id.completeBack)
        val closeView = view?.findViewById<ImageView>(R.id.closeView)
        val bottomTitle = view?.findViewById<TextView>(R.id.bottomTitle)
        val backImg = view?.findViewById<ImageView>(R.id.cardBackImg)
        val btTypeTv = view?.findViewById<TextView>(R.id.btTypeTv)


        // All content comes from mediaCard. If it is null, the popup stays unfilled and its close
        // buttons get no listeners.
        mediaCard?.run {
            patientNameTV?.text = patientName
            bottomTitle?.text = patientName
            btTypeTv?.text = TextFormatUtils.maskIdCard(cardNo)
            if (TextUtils.equals("11", ext1)) {
                backImg?.visibility = View.VISIBLE
                backImg?.setImageResource(R.drawable.ic_member_image32)
            } else {
                backImg?.visibility = View.GONE
            }
            completeBack?.visibility = View.GONE
            // Only the string "1" marks the card as the default.
            if (defaulted == "1") {
                defaultIV?.text = "默认"
                defaultIV?.visibility = View.VISIBLE
            } else {
                defaultIV?.visibility = View.GONE
            }
            dialogTypeTv?.text = "就诊卡"
            dialogMedicalCardNoTV?.text = TextFormatUtils.maskIdCard(cardNo)
            // Each line appears only when its value is present. The gender and phone lines end
            // with a newline, and the address line does not.
            val detailInfo = StringBuilder()
            if (gender == "1") {
                detailInfo.append("性别：男").append("\n")
            } else if (gender == "2") {
                detailInfo.append("性别：女").append("\n")
            }
            if (!phone.isNullOrEmpty()) {
                detailInfo.append("电话：${TextFormatUtils.maskPhoneNumber(phone)}").append("\n")
            }
            if (!address.isNullOrEmpty()) {
                detailInfo.append("地址：${address}")
            }
            patientInfoTV?.text = detailInfo.toString()
            // The QR code uses the e-health card code when one is set, otherwise the card number,
            // at size 500.
            if (TextUtils.isEmpty(ehealthcardcode)) {
                ewmImg?.setImageBitmap(BarcodeUtils.createQrCode(cardNo, 500))
            } else {
                ewmImg?.setImageBitmap(BarcodeUtils.createQrCode(ehealthcardcode, 500))
            }
            // The barcode is always drawn from the card number, at 600 by 120.
            tmImg?.setImageBitmap(BarcodeUtils.createBarcode(cardNo, 600, 120))
            closeImg?.setOnClickListener {
                popupWindow?.dismiss()
            }
            completeBack?.setOnClickListener {
                popupWindow?.dismiss()
            }
            closeView?.setOnClickListener {
                popupWindow?.dismiss()
            }
        }

    }

    /**
     * On API levels below 23 the listener is taken here. The cast throws if the host does not
     * implement FragmentChangeLisener.
     */
    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            pageListener = activity as FragmentChangeLisener
        }
    }

    /**
     * Takes the listener from the host context. As with the Activity overload, a host that does
     * not implement the interface makes the cast throw.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        pageListener = context as FragmentChangeLisener
    }

    /**
     * Handles the card picker started with request code 101. A non-empty "card" extra is card JSON
     * and is drawn through loadCardInfo, and all other results are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == 101) {
            val info = data?.getStringExtra("card")
            if (!info.isNullOrEmpty()) {
                loadCardInfo(info)
            }
        }
    }

    override fun onClick(v: View?) {
        if (v == phone_change_btn) {
            //更换电话
            DialogHelper.showInputDialog(
                mActivity,
                false,
                "", "请输入正确的联系电话",
                resources.getString(R.string.str_cancel),
                resources.getString(R.string.input_dialog_commit_str),
                false,
                11,
                3,
                object : SimpleCallBack {
                    // resultType 1 is taken as the submit result, and any other type does nothing.
                    override fun backResult(result: String, resultType: Int) {
                        if (resultType == 1) {
                            // A number that isPhoneNumber rejects keeps the old phone and skips
                            // the update.
                            if (!TextFormatUtils.isPhoneNumber(result)) {
                                ToastUtil.showBottomShort("请输入正确的电话号码")
                                return
                            }
                            // Stored first so that showSubmitSuccess can show it once the
                            // presenter reports success. The update is keyed by the current
                            // admission id.
                            this@AdmissionInfoFragment3.phone = result
                            presenter?.updatePhone(this@AdmissionInfoFragment3.admission?.id!!, result)
                        }
                    }

                })

        } else if (v == confirmBtn) {
            // Hospital code "1" or "2" picks a campus name. Any other code, or no record, gives an
            // empty string, which is used both as a page argument and in the chat title.
            val area = when (admission?.hospitalCode) {
                "1" -> "华西院区"
                "2" -> "锦江院区"
                else -> ""
            }
            // When the record asks for the admission notice, the notice page gets the hospital,
            // department, team, room and session ids, with type "1".
            if (admission != null && admission!!.isShowAdmissionNotice) {
                if (pageListener != null) {
                    val bundle = Bundle()
                    bundle.putString("hospitalId", admission!!.hospitalId)
                    bundle.putString("deptId", admission!!.deptId)
                    bundle.putString("medicalTeamId", admission!!.medicalTeamId)
                    bundle.putString("type", "1")
                    bundle.putString("area", area)
                    bundle.putString("roomId", admission!!.roomId)
                    bundle.putString(
                        "patientSessionId",
                        admission!!.id
                    )
                    // The fragment and activity routes carry the same keys, and the activity route
                    // adds the style "ConditionConfirm".
                    pageListener?.startNewPage(AdmissionNoticeFragment.newInstance(bundle), bundle)
                } else {
                    mActivity.startActivity<SimpleActivity>(
                        "style" to "ConditionConfirm",
                        "hospitalId" to admission!!.hospitalId!!,
                        "patientSessionId" to admission!!.id!!,
                        "deptId" to admission!!.deptId!!,
                        "medicalTeamId" to admission!!.medicalTeamId!!,
                        "type" to "1",
                        "area" to area,
                        "roomId" to admission!!.roomId!!
                    )
                }


            } else {
                // Otherwise opens a group chat with the campus's admission centre staff. The group
                // id is the room id as a Long, or 0 when there is no record or room id.
                mActivity.startActivity<SingleJIMActivity>(
                    "JIM_convTitle" to "${area}入院中心工作人员",
                    "JIM_groupId" to (admission?.roomId?.toLong() ?: 0L),
                    "JIM_group_consultation_type" to "BeInHospital",
                    "JIM_group_consultation_state" to "1"
                )
            }
        }
    }

}
