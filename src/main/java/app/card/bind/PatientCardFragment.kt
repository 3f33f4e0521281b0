/*
 * Shows the signed-in user's visit cards (type 1) or their patients (any other type) in one
 * refreshable list, and lets them add, pick or delete entries. The presenter is created in
 * onResume and dropped in onStop, so each return to the screen builds a new one, which triggers
 * onRefresh through setPresenter. In card mode with select mode on, patients load first and cards
 * after them, so a tapped card can be matched to an existing patient. A match is passed to the
 * host listener as JSON; if there is no match, the card's data is submitted as a new patient
 * record.
 */
package app.card.bind

import android.app.Activity
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import app.dialog.PopupHelper
import app.presenter.PatientCardPresenter
import app.presenter.PatientInfoPresenter
import app.presenter.PatientInfoView
import app.ui.adapter.MediaCardAdapter
import app.ui.adapter.PatientInfoCardAdapter
import app.util.BarcodeUtils
import app.util.CommonUtils
import app.util.DialogHelper
import app.util.PrefsStore
import app.util.TextFormatUtils
import app.util.ToastUtil
import com.aspsine.swipetoloadlayout.OnRefreshListener
import com.dalveren.hxhapp.MyApplication
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.activitys.home.SimpleActivity
import com.dalveren.hxhapp.activitys.splash.LoginActivity
import com.dalveren.hxhapp.base.BaseFragment
import com.dalveren.hxhapp.bean.MediaCardBean
import com.dalveren.hxhapp.bean.PatientInfoCarBean
import com.dalveren.hxhapp.bean.UserInfo
import com.dalveren.hxhapp.interf.CommonDialogListener
import com.dalveren.hxhapp.interf.FragmentSelcetLisener
import com.dalveren.hxhapp.interf.OnItemClicks2
import com.dalveren.hxhapp.interf.OnItemClicks5
import kotlin.math.roundToInt
import kotlinx.android.synthetic.main.fragment_patient_card.*
import org.jetbrains.anko.startActivity

/**
 * The presenter reports results back through the PatientInfoView callbacks below. PopupHelper
 * calls getChildView to fill in the card popup's views.
 */
class PatientCardFragment : BaseFragment(), OnRefreshListener, PatientInfoView, PopupHelper.ChildViewCallback {

    /**
     * A value of 1 means the list shows visit cards; any other value, including null or 0, means
     * it shows patients.
     */
    private var type: Int? = 1
    private var listener: FragmentSelcetLisener? = null
    private var cardAdapter: MediaCardAdapter? = null
    private var patientAdapter: PatientInfoCardAdapter? = null
    private var presenter: PatientCardPresenter? = null
    /**
     * Comes from the "isSelect" argument. In card mode it makes onRefresh load patients before
     * cards, and it is also passed to the patient adapter.
     */
    private var selectMode: Boolean = false
    /**
     * This is filled only in card mode, by showPatientInfoList. Card taps search it for a matching
     * patient.
     */
    private var patientList: List<PatientInfoCarBean>? = null
    /**
     * showCardPopup sets this before showing the popup, so that getChildView can read it when it
     * fills in the views.
     */
    private var selectedCard: MediaCardBean? = null

    companion object {

        /**
         * Stores the bundle unchanged. initWeight reads its "type" and "isSelect" keys.
         */
        fun newInstance(arguments: Bundle?): PatientCardFragment {
            val fragment = PatientCardFragment()
            fragment.arguments = arguments
            return fragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_patient_card
    }

    override fun initViews(view: View?) {

    }

    public override fun onDestroyView() {
        super.onDestroyView()
    }

    private var userInfo: UserInfo? = null
    /**
     * Reads the arguments before setupRecyclerViews, because the adapter choice and the patient
     * adapter's select flag depend on type and selectMode.
     */
    override fun initWeight(view: View) {

        if (arguments != null) {
            // If a bundle is present but has no "type" key, getInt returns 0. The screen then
            // opens in patient mode, and the fallback of 1 is never used.
            type = arguments?.getInt("type") ?: 1

            selectMode = arguments?.getBoolean("isSelect", false) ?: false
            arguments?.getBoolean("isOnly", false)
        }

        setupRecyclerViews()
        commitBtn?.setOnClickListener {
            if (type != null && type == 1) {//添加就诊卡
                // The count skips entries whose isAddFlag is 1, such as the extra entry that
                // showMediaCards appends. For example, five real cards plus that entry make a list
                // of six and a count of 5, so the limit dialog opens.
                if (cardAdapter?.getDatas()?.count { it.isAddFlag != 1 } == 5) {
                    DialogHelper.showTwoButtonDialog(mActivity, resources.getString(R.string.maxcardnums_tips_content), resources.getString(R.string.core_ok), true, object : CommonDialogListener {
                        override fun onCommonComplete(result: Int) {

                        }

                    }).showFragment()

                } else {
                    mActivity.startActivity<SimpleActivity>("style" to "addCardHome")
                }

            } else {//添加就诊人
                // Patient lists get no extra entry, so the raw size is compared with the limit of
                // ten.
                if (patientAdapter?.getDatas()?.size == 10) {
                    DialogHelper.showTwoButtonDialog(mActivity, "最多只能添加10个网络就诊人", resources.getString(R.string.core_ok), true, object : CommonDialogListener {
                        override fun onCommonComplete(result: Int) {

                        }

                    }).showFragment()

                } else {
                    mActivity.startActivity<SimpleActivity>("style" to "AddInquirer")
                }
            }
        }
        // The stored user supplies motherId for patient queries. A missing user or missing
        // motherId becomes an empty string in onRefresh.
        userInfo = PrefsStore.getObject("wcs_nh_userInfo", UserInfo::class.java)
        // The empty view stays visible until a successful load hides it.
        emptyLayout?.visibility = View.VISIBLE

        if (type != null && type == 1) {
            empty_tv?.setText("暂无就诊卡")
            bottomNotice?.visibility = View.GONE
            commitBtn?.text = "添加就诊卡"
        } else {
            empty_tv?.setText("暂无就诊人")
            bottomNotice?.visibility = View.VISIBLE
            bottomNotice?.text = resources.getString(R.string.addinquery_hint_msg)
            commitBtn?.text = "添加就诊人"
        }
    }


    public override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws if the host does not implement FragmentSelcetLisener, so every host must
        // implement it.
        listener = context as FragmentSelcetLisener
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        // Below API 23 the listener is also taken from this Activity overload, with the same cast
        // requirement.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            listener = activity as FragmentSelcetLisener
        }
    }

    public override fun onResume() {
        super.onResume()
        if (presenter == null) {
            // the presenter hands itself back through setPresenter
            PatientCardPresenter(mActivity, this)
        } else {
            onRefresh()
        }
    }

    override fun onStop() {
        super.onStop()
        presenter?.stop()
        // Clearing the presenter makes the next onResume build a new one instead of calling
        // onRefresh with a stopped presenter.
        presenter = null
    }


    override fun onRefresh() {
        // With no login token, the refresh spinner is stopped and the login screen opens; nothing
        // is loaded.
        if (TextUtils.isEmpty(CommonUtils.getLoginToken())) {
            mRefresh?.isRefreshing = false
            mActivity.startActivity<LoginActivity>()
        } else {
            if (type == null || type != 1) { //就诊人
                if (presenter != null) {
                    val mid = if (userInfo != null && userInfo!!.motherId != null) userInfo!!.motherId else ""
                    presenter!!.loadPatientsByMother(mid, CommonUtils.getLoginToken())
                }

            } else {//就诊卡
                // In select mode, cards are not loaded here. showPatientInfoList stores the
                // patients and then asks for the cards, so patientList is ready before any card is
                // tapped.
                if (selectMode) {
                    if (presenter != null) {
                        val mid = if (userInfo != null && userInfo!!.motherId != null) userInfo!!.motherId else ""
                        presenter!!.loadPatientsByMother(mid, CommonUtils.getLoginToken())
                    }
                } else {
                    if (presenter != null) {
                        presenter!!.loadMediaCards(CommonUtils.getLoginToken())
                    }
                }

            }
        }

    }

    private fun setupRecyclerViews() {
        swipe_target?.layoutManager = LinearLayoutManager(mActivity)
        // Both adapters are always built, but only the one that matches type is attached to the
        // list.
        cardAdapter = MediaCardAdapter(mActivity, false, ArrayList(), object : OnItemClicks5<MediaCardBean> {
            override fun operate2(item: MediaCardBean, pos: Int) {
            }

            override fun operate3(item: MediaCardBean, pos: Int) {
            }

            override fun operate(item: MediaCardBean, pos: Int) {
                showCardPopup(item)
            }

            override fun invoke(item: MediaCardBean, pos: Int) {
                val bundle = Bundle()
                // Entries whose isAddFlag is 1 do nothing when tapped.
                if (item.isAddFlag != 1) {
                    //如果是就诊人就诊卡 直接选择 否则提交就诊信息
                    if (patientList == null || patientList!!.size == 0) {
                        submitPatient(item)
                    } else {
                        var find = false
                        for (ifo in patientList!!) {
                            // A card matches a patient by equal name, or by equal ID number when
                            // both sides have one. The first match calls select and ends the
                            // search.
                            if (TextUtils.equals(ifo.patientName, item.patientName) || (!TextUtils.isEmpty(item.identity) && !TextUtils.isEmpty(ifo.patientIdNumber) && TextUtils.equals(ifo.patientIdNumber, item.identity))) {
                                find = true
                                if (listener != null) {
                                    listener!!.select(2, MyApplication.getInstance().gson.toJson(ifo))
                                }
                                break
                            }
                        }
                        if (!find)
                            submitPatient(item)
                    }
                }
            }


        })

        // Tapping a patient sends it to the host as JSON with code 2, which is the same code used
        // for matched cards and for showPatientInfo.
        patientAdapter = PatientInfoCardAdapter(mActivity, selectMode, mutableListOf(), object : OnItemClicks2<PatientInfoCarBean> {
            override fun invoke(b: PatientInfoCarBean?, pos: Int) {
                if (listener != null) {
                    listener!!.select(2, MyApplication.getInstance().gson.toJson(b))
                }
            }

            override fun operate(b: PatientInfoCarBean?, pos: Int) {
                if (b != null) {
                    DialogHelper.showHtmlTwoButtonDialog(mActivity,
                            "是否确认删除此就诊人信息？",
                            resources.getString(R.string.cancel_im), resources.getString(R.string.core_ok), true, object : CommonDialogListener {
                        override fun onCommonComplete(result: Int) {
                            // Only a dialog result of 2 leads to deletePatient; any other result
                            // closes without deleting.
                            if (result == 2) {
                                presenter?.deletePatient(b.id, CommonUtils.getLoginToken())
                            }
                        }

                    }).showFragment()
                }
            }

        })

        if (type != null && type == 1) {
            swipe_target.setAdapter(cardAdapter)

        } else {
            swipe_target.setAdapter(patientAdapter)
        }
        // The whole list arrives in one response, so load-more is turned off and only
        // pull-to-refresh is used.
        mRefresh.setLoadMoreEnabled(false)
        mRefresh.setOnRefreshListener(this)
    }


    /**
     * Called after loadMediaCards succeeds. The button shows the count against the limit of five;
     * for example, three cards give "(3/5)".
     */
    override fun showMediaCards(data: List<MediaCardBean>) {
        mRefresh?.isRefreshing = false
        commitBtn?.text = "添加就诊卡(${data.size}/5)"
        mRefresh?.setBackground(ContextCompat.getDrawable(mActivity, R.color.white))
        emptyLayout?.visibility = View.GONE
        cardAdapter?.setmData(data)
        // This entry goes after the server data, so it is always the last item in the card list.
        cardAdapter?.addDatas(MediaCardBean(1))
    }

    override fun showBindError(error: String) {
        ToastUtil.showBottomShort(error)
    }

    /**
     * Card-mode failure path: the card list is emptied and the no-cards empty view is shown.
     */
    override fun showMessage(msg: String) {
        mRefresh?.isRefreshing = false
        mRefresh?.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.shape_rect_white1))
        cardAdapter?.setmData(mutableListOf())
        ToastUtil.showBottomShort(msg)
        emptyLayout?.visibility = View.VISIBLE
        empty_tv?.text = "暂无就诊卡"
    }

    override fun showPatientInfoList(data: List<PatientInfoCarBean>) {
        // In card mode this result is only stored, and loadMediaCards is chained next. The spinner
        // stays on until showMediaCards or showMessage turns it off.
        if (type != null && type == 1) {
            patientList = data
            if (presenter != null) {
                presenter!!.loadMediaCards(CommonUtils.getLoginToken())
            }
        } else {
            mRefresh?.isRefreshing = false
            mRefresh?.setBackground(ContextCompat.getDrawable(mActivity, R.color.white))
            emptyLayout?.visibility = View.GONE
            patientAdapter?.setmData(data)
        }

    }

    /**
     * Forwards a single patient to the host using the same code and JSON format as a list
     * selection.
     */
    override fun showPatientInfo(info: PatientInfoCarBean) {
        if (listener != null) {
            listener!!.select(2, MyApplication.getInstance().gson.toJson(info))
        }
    }

    override fun showError(error: String) {
        ToastUtil.showBottomShort(error)
    }

    override fun setPresenter(presenter: PatientInfoPresenter?) {
        if (presenter != null) {
            // The cast means that only a PatientCardPresenter can be set here; any other
            // PatientInfoPresenter subclass throws.
            this.presenter = presenter as PatientCardPresenter
            onRefresh()
        }
    }

    override fun showUnbindError(error: String) {
        // In card mode an unbind error just reloads the cards. In patient mode the error text
        // replaces the empty-view message.
        if (type != null && type == 1) {
            if (presenter != null) {
                presenter!!.loadMediaCards(CommonUtils.getLoginToken())
            }
        } else {
            mRefresh?.isRefreshing = false
            mRefresh?.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.shape_rect_white1))
            emptyLayout?.visibility = View.VISIBLE
            empty_tv?.text = error
        }

    }

    override fun hideLoading() {
        // Shows a deletion-success toast and reloads the current list through onRefresh.
        ToastUtil.showBottomShort("删除成功")
        onRefresh()
    }

    private fun showCardPopup(item: MediaCardBean?) {
        // Cards with no card number open no popup, because the QR code and barcode are both built
        // from it.
        if (item != null && !item.cardNo.isNullOrEmpty()) {
            selectedCard = item
            val heightScreen = CommonUtils.getMaxScreenSize(mActivity)
            PopupHelper.getBuilder()
                    .setLayoutResId(R.layout.layout_card_popup)
                    .setAnimationStyle(R.style.animate_popup_window)
                    .setBackground(ContextCompat.getDrawable(mActivity, R.drawable.qr_card_select))
                    .setSize(CommonUtils.getMinScreenSize(mActivity) - 10, (0.7f * heightScreen).roundToInt())
                    .setChildCallback(this)
                    .setDimBackground(true)
                    .setDimAmount(0.7f)
                    .setBackground(ColorDrawable(999999))
                    .show(mActivity)
                    .showAtBottom(swipe_target)

        }
    }

    override fun getChildView(mPopupWindow: PopupWindow?, view: View?, layoutResId: Int) {
        // Only the card popup layout is filled in; any other layout id is ignored.
        if (layoutResId == R.layout.layout_card_popup) {
            val titleTV = view?.findViewById<TextView>(R.id.tv_title)
            val nameTV = view?.findViewById<TextView>(R.id.tv_name)
            val defaultTv = view?.findViewById<TextView>(R.id.tv_default)
            val typeTV = view?.findViewById<TextView>(R.id.tv_card_type)
            val cardNumberTV = view?.findViewById<TextView>(R.id.tv_card_number)
            val cardNumberTV2 = view?.findViewById<TextView>(R.id.tv_card_code)
            val infoTV = view?.findViewById<TextView>(R.id.tv_info)
            val qrIV = view?.findViewById<ImageView>(R.id.iv_qr_card)
            val barIV = view?.findViewById<ImageView>(R.id.iv_bar_code)
            val tv_cancel = view?.findViewById<ImageView>(R.id.tv_cancel)
            val tv_false = view?.findViewById<ImageView>(R.id.tv_false)
            val tv_cancel2 = view?.findViewById<ImageView>(R.id.tv_cancel2)
            val fenzhen = view?.findViewById<ImageView>(R.id.tv_fz)
            // The third dismiss view is always hidden, so only the two cancel views can close the
            // popup.
            tv_false?.visibility = View.GONE
            if (selectedCard != null) {
                titleTV?.text = selectedCard?.patientName
                nameTV?.text = selectedCard?.patientName
                // An ext1 value of exactly "11" shows the extra icon; any other value, including
                // null, hides it.
                if (TextUtils.equals("11", selectedCard?.ext1)) {//分诊
                    fenzhen?.visibility = View.VISIBLE
                    fenzhen?.setImageResource(R.mipmap.ic_fz_popup)
                } else {
                    fenzhen?.visibility = View.GONE
                }
                if (selectedCard?.defaulted == "1") {
                    defaultTv?.text = "默认"
                    defaultTv?.visibility = View.VISIBLE
                } else {
                    defaultTv?.visibility = View.GONE
                }
                typeTV?.text = "就诊卡"
                cardNumberTV?.text = TextFormatUtils.maskIdCard(selectedCard?.cardNo)
                cardNumberTV2?.text = TextFormatUtils.maskIdCard(selectedCard?.cardNo)
                val builder = StringBuilder()
                // A gender line is added only for "1" or "2"; other values add nothing. The
                // address line goes last and has no trailing newline.
                if (selectedCard?.gender == "1") {
                    builder.append("性别：男").append("\n")
                } else if (selectedCard?.gender == "2") {
                    builder.append("性别：女").append("\n")
                }
                if (!selectedCard?.phone.isNullOrEmpty()) {
                    builder.append("电话：${selectedCard?.phone}").append("\n")
                }
                if (!selectedCard?.address.isNullOrEmpty()) {
                    builder.append("地址：${selectedCard?.address}")
                }
                infoTV?.text = builder.toString()

                // The QR code uses the e-health card code when there is one and falls back to the
                // card number. The barcode always uses the card number.
                if (TextUtils.isEmpty(selectedCard?.ehealthcardcode)) {
                    qrIV?.setImageBitmap(BarcodeUtils.createQrCode(selectedCard?.cardNo, 500))
                } else {
                    qrIV?.setImageBitmap(BarcodeUtils.createQrCode(selectedCard?.ehealthcardcode, 500))
                }
                barIV?.setImageBitmap(BarcodeUtils.createBarcode(selectedCard?.cardNo, 600, 120))
                tv_cancel?.setOnClickListener {
                    mPopupWindow?.dismiss()
                }
                tv_cancel2?.setOnClickListener {
                    mPopupWindow?.dismiss()
                }
                tv_false?.setOnClickListener {
                    mPopupWindow?.dismiss()
                }
            }
        }
    }

    /**
     * 根据就诊卡信息提交就诊人信息
     */
    private fun submitPatient(item: MediaCardBean) {
        // The LinkedHashMap keeps the keys in the order they are inserted. Optional fields are
        // added only when non-empty, while name, gender, card number and hospital id are always
        // sent.
        val params = LinkedHashMap<String, Any>()
        params["token"] = CommonUtils.getLoginToken()
        params["patientName"] = item.patientName
        // Only "1" maps to male. Any other value, including null or empty, is sent as female.
        params["patientGender"] = if (item.gender == "1") "male" else "female"
        if (!TextUtils.isEmpty(item.phone))
            params["patientMobile"] = item.phone
        if (!TextUtils.isEmpty(item.bornDate))
            params["patientBirthday"] = item.bornDate
        if (!TextUtils.isEmpty(item.identity))
            params["patientIdNumber"] = item.identity
        params["patientMedicalNumber"] = item.cardNo
        if (!TextUtils.isEmpty(item.address)) {
            params["patientLiveAdress"] = item.address
        }
        params["patientHospitalId"] = item.hospitalId
        // If the presenter has been cleared by onStop, the submission is silently skipped.
        presenter?.savePatientRecord(params)
    }

}
