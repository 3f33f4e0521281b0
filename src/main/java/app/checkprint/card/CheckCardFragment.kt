/*
 * Shows a patient's card header and check details, lets the patient confirm finished check items,
 * and starts barcode printing by scanning a printer's QR code. initWeight reads the "ic" and "id"
 * arguments, and onStart builds a ClinicCardPresenter. setPresenter stores the presenter and loads
 * either the card or the check detail; every card, error and empty callback then requests the
 * check detail again by recordId. showCheckDetail fills the header and rebuilds the item list,
 * whose clicks go through a notice dialog and a checkbox popup before presenter.submitItems.
 * cardInfo and checkDetail are filled by these callbacks and read later by the popups and the
 * scan-result handler.
 */
package app.checkprint.card

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import app.clinic.checkout.CheckDetailPresenter
import app.clinic.checkout.CheckDetailView
import app.clinic.checkout.ClinicCardPresenter
import app.dialog.PopupHelper
import app.dialog.PopupHelper.ChildViewCallback
import app.util.BarcodeUtils
import app.util.DialogHelper
import app.util.CommonUtils
import app.util.StatusBarUtils
import app.util.TextFormatUtils
import app.util.ToastUtil

import com.google.gson.reflect.TypeToken
import com.dalveren.hxhapp.MyApplication
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.base.BaseFragment
import com.dalveren.hxhapp.bean.CheckDetailModel
import com.dalveren.hxhapp.bean.CheckMedicDocDoing
import com.dalveren.hxhapp.bean.CheckMedicInfosModle
import com.dalveren.hxhapp.bean.CheckMedicToLoc
import com.dalveren.hxhapp.bean.MediaCardBean
import com.dalveren.hxhapp.interf.CommonDialogListener
import com.dalveren.hxhapp.interf.FragmentChangeLisener
import com.dalveren.hxhapp.interf.OnItemClicks
import com.dalveren.hxhapp.interf.OnItemClicks4
import com.dalveren.hxhapp.view.ChecksInfosView
import com.dalveren.hxhapp.view.MedicInfosView
import com.dalveren.hxhapp.widget.camera.activity.CaptureActivity

import org.jetbrains.anko.internals.AnkoInternals

import kotlin.math.roundToInt

/**
 * Serves as the presenter's CheckDetailView and also as the ChildViewCallback that fills the card
 * popup opened by showCardPopup.
 */
class CheckCardFragment : BaseFragment(),
    CheckDetailView,
    ChildViewCallback {

    /**
     * Null until showCardInfo stores a loaded card or bindCardDetail builds one from the check
     * detail; read by the card popup, the printer-number text and the scan confirmation.
     */
    private var cardInfo: MediaCardBean? = null
    private var callback: FragmentChangeLisener? = null
    /**
     * Assigned only in setPresenter, never in onStart, so it stays null until the presenter hands
     * itself to this view.
     */
    private var presenter: ClinicCardPresenter? = null
    /**
     * Value of the "ic" argument; when non-empty, setPresenter loads the card before the check
     * detail.
     */
    private var cardIc: String? = null
    /**
     * Value of the "id" argument; each load callback reloads the check detail with it, and
     * initWeight closes the page when it is empty.
     */
    private var recordId: String? = null
    /**
     * Last detail passed to showCheckDetail2; the popups take its id for submitItems and its
     * clinicDate for display.
     */
    private var checkDetail: CheckDetailModel? = null
    override fun getLayoutId(): Int = R.layout.check_card_layout

    companion object {
        /**
         * The bundle is attached unchanged; initWeight expects the keys "ic" and "id" in it.
         */
        fun newInstance(bundle: Bundle?): CheckCardFragment {
            val fragment = CheckCardFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun initViews(view: View?) {

    }

    /**
     * With a card number, the card is requested first and showMediaCard then chains to the detail
     * load; without one, only the detail for recordId is requested.
     */
    override fun setPresenter(presenter: CheckDetailPresenter?) {
        presenter?.let {
            this.presenter = it as ClinicCardPresenter?
            if (!TextUtils.isEmpty(cardIc)) {
                this.presenter?.loadMediaCard(cardIc!!)
            } else {
                // 如果没有卡号，尝试直接加载就诊记录信息
                this.presenter?.loadCheckDetail(recordId!!)
            }
        }
    }

    /**
     * Sets up the translucent status bar, reads the arguments and wires the title bar;
     * initTitleBar runs only when arguments is non-null.
     */
    override fun initWeight(view: View) {
        StatusBarUtils.setTranslucentStatusBar(mActivity!!)
        setStatusBarHeight(StatusBarUtils.getStatusBarHeight(mActivity!!))
        arguments?.run {
            cardIc = getString("ic")
            recordId = getString("id")
            initTitleBar()
        }
        // A record id is required: without it a toast appears and the page is closed through the
        // host's listener when one is attached, otherwise by finishing the activity.
        if (TextUtils.isEmpty(recordId)) {
            ToastUtil.showBottomShort(resources.getString(R.string.card_is_test))
            if (callback != null) {
                callback?.backLastPage()
            } else {
                mActivity!!.finishAfterTransition()
            }
        }
    }


    /**
     * Because cardInfo is set before the detail arrives, bindCardDetail later skips rebuilding the
     * header from the detail.
     */
    override fun showMediaCard(detail: MediaCardBean) {
        showCardInfo(detail)
        presenter?.loadCheckDetail(recordId!!)
    }

    /**
     * The message is not shown; whatever failed, the check detail is still requested so the page
     * can fill from it.
     */
    override fun showError(msg: String) {
        presenter?.loadCheckDetail(recordId!!)
    }

    /**
     * Shows a success toast and reloads the check detail, which clears and redraws the item list
     * in showCheckDetail2.
     */
    override fun showEmpty() {
        ToastUtil.showBottomShort("操作成功")
        presenter?.loadCheckDetail(recordId!!)
    }

    /**
     * Shows a one-button alert instead of a progress indicator; its text reports a successful
     * transfer and the start of barcode printing.
     */
    override fun showLoading() {
        DialogHelper.showAlert(
            mActivity,
            "温馨提示",
            "传输成功，开始打印条码",
            "ok"
        )
    }

    /**
     * Hides CardV3, the section that showCheckDetail2 makes visible, so no half-filled list stays
     * on screen.
     */
    override fun showCheckDetailError(msg: String) {
        ToastUtil.showBottomShort(msg)
        requireView().findViewById<CardView>(R.id.CardV3).visibility = View.GONE
    }


    override fun showOrderError(msg: String) {
        ToastUtil.showBottomShort(msg)
    }

    override fun showOrderMessage(msg: String) {
        ToastUtil.showBottomShort(msg)
    }

    /**
     * A new ClinicCardPresenter is built on every start when either identifier is present; the
     * instance is not kept here, and the field is filled only through setPresenter.
     */
    override fun onStart() {
        super.onStart()
        if (!TextUtils.isEmpty(cardIc) || !TextUtils.isEmpty(recordId)) {
            ClinicCardPresenter(mActivity!!, this)
        }
    }

    /** 根据档案信息显示卡片信息 */
    fun showCardInfo(detail: MediaCardBean) {
        // Storing the card here lets bindCardDetail skip its own header fill and gives the QR
        // popup and scan dialog the name and card number.
        cardInfo = detail
        requireView().findViewById<ConstraintLayout>(R.id.mConstraintLayout)?.visibility =
            View.VISIBLE
        requireView().findViewById<TextView>(R.id.cardName)?.text =
            "姓名：${detail.patientName}"
        requireView().findViewById<TextView>(R.id.cardIcNum)?.text =
            "卡号：${TextFormatUtils.maskIdCard(detail.cardNo)}"

        requireView().findViewById<TextView>(R.id.cardTitle).text = "缴费详情"

        val bridTs = requireView().findViewById<TextView>(R.id.cardDengJiNum)

        bridTs?.visibility = View.VISIBLE
        bridTs.text = "登记号：${detail.brid}"
        requireView().findViewById<TextView>(R.id.unbindCar).visibility = View.GONE

        // 点击二维码显示详情弹窗
        requireView().findViewById<ImageView>(R.id.cardQrImg).setOnClickListener {
            showCardPopup(cardInfo)
        }

    }


    /**
     * Rebuilt on each scan-button click to hold only the permissions not yet granted at that
     * moment.
     */
    var missingPermissions: MutableList<String> = ArrayList()

    /**
     * Both permissions are checked before scanning, but in onRequestPermissionsResult only the
     * CAMERA outcome decides whether the scanner opens.
     */
    var permissions = arrayOf(
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.CAMERA
    )
    /**
     * Matched in onRequestPermissionsResult to recognise the answer to the scan button's request.
     */
    private val permissionRequestCode = 0x04

    /**
     * The header step comes first because it may create cardInfo, which the barcode section and
     * popups later read.
     */
    override fun showCheckDetail(detail: CheckDetailModel) {

        bindCardDetail(detail)
        showCheckDetail2(detail)
    }

    /**
     * Runs only when no card was loaded; it builds a MediaCardBean from the detail so the header
     * and popup still have a name, card number and gender. defaulted "0" keeps the default badge
     * hidden in getChildView, and gender maps "男" to "1" and any other value, including null, to
     * "2".
     */
    private fun bindCardDetail(detail: CheckDetailModel) {
        if (cardInfo == null) {
            cardInfo = MediaCardBean(0)
            cardInfo!!.patientName = detail.patName
            cardInfo!!.defaulted = "0"
            cardInfo!!.cardNo = detail.cardNo
            cardInfo!!.gender = if ("男" == detail.patSex) "1" else "2"

            requireView().findViewById<ConstraintLayout>(R.id.mConstraintLayout).visibility =
                View.VISIBLE
            requireView().findViewById<TextView>(R.id.cardTitle).text = "缴费详情"
            val bridTs = requireView().findViewById<TextView>(R.id.cardDengJiNum)
            bridTs?.visibility = View.VISIBLE
            // The registration label is written only for a non-empty patNo; otherwise the view
            // keeps its layout text.
            if (!TextUtils.isEmpty(detail.patNo)) {
                bridTs?.text = "登记号：${detail.patNo}"
            }
            requireView().findViewById<TextView>(R.id.cardName).text = "姓名：${detail.patName}"
            requireView().findViewById<TextView>(R.id.cardIcNum).text =
                "卡号：${TextFormatUtils.maskIdCard(detail.cardNo)}"
            requireView().findViewById<TextView>(R.id.unbindCar).visibility = View.GONE
            // 点击二维码显示详情弹窗
            requireView().findViewById<ImageView>(R.id.cardQrImg).setOnClickListener {
                showCardPopup(cardInfo)
            }
        }

    }

    /**
     * clinicFeesContent is emptied first so a reload after a submit does not stack a second copy
     * of the lists. With infos present, the order is checks view, 100-pixel spacer, then
     * MedicInfosView; without infos only the checks view and spacer are added.
     */
    private fun showCheckDetail2(detail: CheckDetailModel) {
        this.checkDetail = detail
        requireView().findViewById<CardView>(R.id.CardV3).visibility = View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.clinicFeesContent).removeAllViews()

        if (!detail.infos.isNullOrEmpty()) {
            //就诊信息
            val medicInfosView = MedicInfosView(mActivity!!)
            // Clicks on the visit-info rows are accepted but do nothing.
            medicInfosView.setLisenner(object : OnItemClicks<CheckMedicInfosModle> {
                override fun invoke(item: CheckMedicInfosModle, index: Int) {
                }
            })
            medicInfosView.setData(detail)
            // ext1 holds a JSON array that the application's Gson parses into CheckMedicToLoc
            // objects; the anonymous TypeToken keeps the element type at runtime.
            if (detail.ext1 != null && detail.ext1.isNotEmpty()) {
                val ext1List: List<CheckMedicToLoc> = MyApplication.instance.gson.fromJson(
                    detail.ext1,
                    object : TypeToken<java.util.ArrayList<CheckMedicToLoc?>?>() {}.type
                )
                if (ext1List != null && ext1List.isNotEmpty()) {
                    Log.e("devlog", "listExt1.size= " + ext1List.size)
                    val view = ChecksInfosView(mActivity!!)
                    view.setLisenner(object :
                        OnItemClicks4<CheckMedicToLoc, CheckMedicDocDoing> {
                        // A single item leads to showPrintConfirm and then a one-item popup, while
                        // a whole location leads to confirmCheckSelection, which first requires a
                        // ticked item.
                        override fun operate(item: CheckMedicDocDoing, index: Int) {
                            showPrintConfirm(item)
                        }

                        override fun invoke(item: CheckMedicToLoc, index: Int) {
                            confirmCheckSelection(item)
                        }

                    })
                    view.setData(ext1List)
                    requireView().findViewById<LinearLayout>(R.id.clinicFeesContent).addView(view)
                    val v = TextView(mActivity!!)
                    v.setBackgroundColor(ContextCompat.getColor(mActivity!!, R.color.color_D8))
                    // The height is given in raw pixels, so the grey spacer's visual size depends
                    // on screen density.
                    v.layoutParams = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        100
                    )
                    requireView().findViewById<LinearLayout>(R.id.clinicFeesContent).addView(v)
                }
            }
            requireView().findViewById<LinearLayout>(R.id.clinicFeesContent).addView(medicInfosView)
        } else {
            // Same parse and checks view as the branch above, but without MedicInfosView after the
            // spacer.
            if (detail.ext1 != null && detail.ext1.isNotEmpty()) {
                val ext1List: List<CheckMedicToLoc> = MyApplication.instance.gson.fromJson(
                    detail.ext1,
                    object : TypeToken<java.util.ArrayList<CheckMedicToLoc?>?>() {}.type
                )
                if (ext1List != null && ext1List.isNotEmpty()) {
                    Log.e("devlog", "listExt1.size= " + ext1List.size)
                    val view = ChecksInfosView(mActivity!!)
                    view.setLisenner(object :
                        OnItemClicks4<CheckMedicToLoc, CheckMedicDocDoing> {
                        override fun operate(item: CheckMedicDocDoing, index: Int) {
                            showPrintConfirm(item)
                        }

                        override fun invoke(item: CheckMedicToLoc, index: Int) {
                            confirmCheckSelection(item)
                        }

                    })
                    view.setData(ext1List)
                    requireView().findViewById<LinearLayout>(R.id.clinicFeesContent).addView(view)
                    val v = TextView(mActivity!!)
                    v.setBackgroundColor(ContextCompat.getColor(mActivity!!, R.color.color_D8))
                    v.layoutParams = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        100
                    )
                    requireView().findViewById<LinearLayout>(R.id.clinicFeesContent).addView(v)
                }
            }
        }

        // A non-empty ext2 turns on the barcode printing section; otherwise CardV4 and every view
        // that section uses are hidden.
        if (!TextUtils.isEmpty(checkDetail!!.ext2)) {
            showBarcodePrintSection()
        } else {
            //隐藏条码打印信息
            requireView().findViewById<CardView>(R.id.CardV4).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.printBarCordInfo)?.visibility = View.GONE
            requireView().findViewById<TextView>(R.id.printBarCordDetail)?.visibility = View.GONE
            requireView().findViewById<TextView>(R.id.way1_print)?.visibility = View.GONE
            requireView().findViewById<TextView>(R.id.way2_print)?.visibility = View.GONE
            requireView().findViewById<Button>(R.id.waysByqrCode)?.visibility = View.GONE
            requireView().findViewById<TextView>(R.id.way2_tips)?.visibility = View.GONE
            requireView().findViewById<TextView>(R.id.way2_Num)?.visibility = View.GONE
        }
    }

    /**
     * Shows the printing instructions, both printing methods and the scan button, whose click
     * checks permissions before opening the scanner.
     */
    @SuppressLint("SetTextI18n")
    private fun showBarcodePrintSection() {
        // 步骤1: 显示可打印分组
        val cardV4 = requireView().findViewById<CardView>(R.id.CardV4).apply {
            visibility = View.VISIBLE
        }

        // 步骤2: 设置标题和详情文本
        requireView().findViewById<TextView>(R.id.printBarCordInfo)?.apply {
            visibility = View.VISIBLE
            text = "检验条码打印"
        }
        requireView().findViewById<TextView>(R.id.printBarCordDetail)?.apply {
            visibility = View.VISIBLE
            text =
                "北院区:请先在采血候诊区通道边的自助检验条码打印机上打出条码后再取号采血\n南院区:请到门诊二楼检验科采血大厅取号采血\n(如有产前诊断中心项目，请先到门诊四楼产前诊断中心病员接待处排队预约)"
        }

        // 步骤3: 设置按钮可见性并绑定事件监听器
        requireView().findViewById<TextView>(R.id.way1_print)?.visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.way1_print)?.text = "方式一：扫描机器上的二维码打印"

        val way2_print = requireView().findViewById<TextView>(R.id.way2_print)
        way2_print?.let {
            it.visibility = View.VISIBLE
            it.text = "方式二：在打印机上输入卡号打印"
        }

        val qrScanButton = requireView().findViewById<Button>(R.id.waysByqrCode)?.apply {
            visibility = View.VISIBLE
            text = "扫一扫"
            setOnClickListener {
                // 检查权限并启动扫描Activity
                missingPermissions.clear()
                permissions.forEach { perm ->
                    if (ContextCompat.checkSelfPermission(
                            mActivity!!,
                            perm
                        ) != PackageManager.PERMISSION_GRANTED
                    ) {
                        missingPermissions.add(perm)
                    }
                }
                // Only ungranted permissions are requested; the answer comes back under
                // permissionRequestCode, and with nothing missing the scanner opens at once under
                // request code 210.
                if (missingPermissions.isNotEmpty()) {
                    val permissions = missingPermissions.toTypedArray()
                    ActivityCompat.requestPermissions(
                        mActivity!!,
                        permissions,
                        permissionRequestCode
                    )
                } else {
                    AnkoInternals.internalStartActivityForResult(
                        mActivity!!,
                        CaptureActivity::class.java,
                        210,
                        emptyArray<Pair<String, Any?>>()
                    )
                }
            }
        }

        requireView().findViewById<TextView>(R.id.way2_tips)?.apply {
            visibility = View.VISIBLE
            text = "卡号"
        }

        requireView().findViewById<TextView>(R.id.way2_Num)?.apply {
            visibility = View.VISIBLE
            // Shows the full card number for typing at the printer, unlike the masked number in
            // the header.
            text = cardInfo?.cardNo.toString()
        }
    }


    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // cialogFlag is true when CAMERA was granted or not asked for. The scanner opens only then;
        // otherwise the toast appears.
        if (requestCode == permissionRequestCode) {
            // For example, a request for READ_EXTERNAL_STORAGE alone leaves the flag true and
            // opens the scanner even if denied, while a denied CAMERA request leaves it false and
            // shows the toast.
            var cialogFlag = !permissions.contains(Manifest.permission.CAMERA)
            for (i in grantResults.indices) {
                if (TextUtils.equals(Manifest.permission.CAMERA, permissions[i]) && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    cialogFlag = true
                }
            }

            if (cialogFlag) {
                // 启动二维码扫描 Activity
                AnkoInternals.internalStartActivityForResult(
                    mActivity!!,
                    CaptureActivity::class.java,
                    210,
                    emptyArray<Pair<String, Any?>>()
                )
            } else {
                ToastUtil.showBottomShort("未获得授权，不能打开摄像头")
            }
        }
    }

    /**
     * Only a successful result for request 210 is handled. Text that is null, does not start with
     * "http" or lacks "barcodePrint" is shown raw in an alert. For a result whose last two path
     * segments are barcodePrint and 42, the prefix before the final slash ends with barcodePrint
     * and barcode becomes 42. A result ending in "/" yields an empty barcode and no dialog.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 210 && resultCode == Activity.RESULT_OK) {
            val result = data?.getStringExtra("result")
            Log.d(TAG, "扫描结果 $result")
            if (result == null || !result.startsWith("http", ignoreCase = true) || !result.contains(
                    "barcodePrint",
                    ignoreCase = true
                )
            ) DialogHelper.showAlert(mActivity, "扫码结果", result, "ok")
            else {
                val barcodePrint: String = result.substring(0, result.lastIndexOf('/'))
                if (barcodePrint.endsWith("barcodePrint")) {
                    val barcode: String = result.substring(result.lastIndexOf('/') + 1)
                    if (!TextUtils.isEmpty(barcode)) {
                        DialogHelper.showHtmlContentDialog(
                            mActivity!!,
                            "打印提示",
                            "是否在你刚刚扫码的机器上面打印${cardInfo?.patientName}的条码信息？",
                            "不打印",
                            "确认打印",
                            false,
                            object : CommonDialogListener {
                                override fun onCommonComplete(which: Int) {
                                    // Only which == 2 binds the printer; the card number falls
                                    // back to an empty string when no card is loaded, and the
                                    // login token is passed with it.
                                    if (which == 2) {
                                        // 绑定扫码的打印机
                                        presenter?.bindEquipment(
                                            barcode,
                                            cardInfo?.cardNo ?: "",
                                            CommonUtils.getLoginToken()
                                        )
                                    }
                                }
                            }).showFragment()

                    }
                } else DialogHelper.showAlert(mActivity, "扫码结果", result, "ok")
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun showCheckLocPopup(loc: CheckMedicToLoc) {
        PopupHelper.getBuilder().apply {
            setLayoutResId(R.layout.pub_dialog_custom_layout)
            setAnimationStyle(R.style.FadePopWindow)
            setBackground(ContextCompat.getDrawable(mActivity!!, R.drawable.bg_popup_menu))
            setSize(CommonUtils.getMinScreenSize(mActivity) - 300, 0)
            setChildCallback(object : ChildViewCallback {
                override fun getChildView(popupWindow: PopupWindow?, view: View?, layoutResId: Int) {
                    if (layoutResId == R.layout.pub_dialog_custom_layout) {
                        val tvTitle = view?.findViewById<TextView>(R.id.title)
                        val tvContent = view?.findViewById<TextView>(R.id.content)
                        val tvCancel = view?.findViewById<TextView>(R.id.time)
                        val box = view?.findViewById<CheckBox>(R.id.overAndhandled_checkbox)
                        val tvOk = view?.findViewById<TextView>(R.id.okTV)

                        tvTitle?.text = "${resources.getString(R.string.clinic_tip)}${
                            resources.getString(R.string.clinic_reminder_exam)
                        }"
                        tvContent?.text = "位置：${loc.yiZhuAddr}"
                        // The formatted clinic date put here is replaced below by the item list,
                        // which uses the same view.
                        tvCancel?.text = CommonUtils.formatDate(
                            checkDetail?.clinicDate,
                            "yyyy-MM-dd HH:mm:ss",
                            "yyyy-MM-dd"
                        )
                        // Checked names are joined with ",\n", and setLength trims only the final
                        // newline; for checked items A and B the text becomes "A,\nB,".
                        val medicReminderItems = StringBuffer()
                        for (doingA in loc.item) {
                            if (doingA.isCheck == "1") {
                                medicReminderItems.append(doingA.name)
                                medicReminderItems.append(",\n")
                            }
                        }
                        if (medicReminderItems.isNotEmpty()) {
                            medicReminderItems.setLength(medicReminderItems.length - 1)
                        }
                        tvCancel?.text = medicReminderItems.toString()

                        tvOk?.setOnClickListener {
                            // The acknowledgement checkbox must be ticked; otherwise a toast asks
                            // the user to confirm and the popup stays open.
                            if (box?.isChecked!!) {
                                // Ids are comma-joined and the trailing comma is trimmed, so
                                // checked ids 3 and 7 give "3,7", which is submitted with
                                // checkDetail's id before the popup closes.
                                val medicReminderItems = StringBuffer()
                                for (doingA in loc.item) {
                                    if (doingA.isCheck == "1") {
                                        medicReminderItems.append(doingA.id)
                                        medicReminderItems.append(",")
                                    }
                                }
                                if (medicReminderItems.isNotEmpty()) {
                                    medicReminderItems.setLength(medicReminderItems.length - 1)
                                }
                                presenter?.submitItems(
                                    checkDetail?.id!!,
                                    medicReminderItems.toString()
                                )
                                popupWindow!!.dismiss()
                            } else {
                                ToastUtil.showBottomShort(resources.getString(R.string.clinic_read_sure))
                            }
                        }
                    }
                }
            })
            setDimBackground(true)
            setDimAmount(0.7f)
            setBackground(ContextCompat.getDrawable(mActivity!!, R.drawable.bg_popup_menu))
            show(mActivity).showAtLocationWithOffset(
                requireView().findViewById<ConstraintLayout>(R.id.mConstraintLayout), Gravity.CENTER, 0, 0
            )
        }
    }

    /**
     * Does nothing when there is no card or no card number. The popup's width is the smaller
     * screen side minus 10 and its height is 70% of the larger side, for example 1680 on a
     * 2400-pixel side. The contents are filled by this fragment's getChildView.
     */
    private fun showCardPopup(item: MediaCardBean?) {
        if (!(item == null || TextUtils.isEmpty(item.cardNo))) {
            cardInfo = item
            val ss = CommonUtils.getMaxScreenSize(mActivity)

            val builder = PopupHelper.getBuilder()
            builder.setLayoutResId(R.layout.pub_popup_recharge_card_layout)
                .setAnimationStyle(R.style.FadePopWindow)
                .setBackground(ContextCompat.getDrawable(mActivity!!, R.drawable.bg_card_popup))
                .setSize(
                    CommonUtils.getMinScreenSize(mActivity!!) - 10,
                    (ss * 0.7f).roundToInt()
                )
                .setChildCallback(this)
                .setDimBackground(true)
                .setDimAmount(0.7f)
                .setBackground(
                    ColorDrawable(999999)
                )
            builder.show(mActivity)
                .showAtBottom(
                    requireView().findViewById<ConstraintLayout>(R.id.mConstraintLayout)
                )
        }
    }

    /**
     * The back button returns through the host's listener when one is attached, otherwise it
     * finishes the activity with its exit transition.
     */
    fun initTitleBar() {
        requireView().findViewById<TextView>(R.id.tv_title)
            .setText(resources.getString(R.string.check_title))
        requireView().findViewById<ImageView>(R.id.back_img).visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.back_img).setOnClickListener {
            if (callback != null) {
                callback?.backLastPage()
            } else {
                mActivity!!.finishAfterTransition()
            }
        }
    }

    /**
     * Fills only the card popup layout, and only when cardInfo is set; other layouts and a null
     * card leave the view as inflated.
     */
    override fun getChildView(popupWindow: PopupWindow?, view: View?, layoutResId: Int) {
        if (layoutResId == R.layout.pub_popup_recharge_card_layout) {
            val cardUserName = view?.findViewById<TextView>(R.id.cardUserName)

            val cardImaHx = view?.findViewById<TextView>(R.id.cardImaHx)
            val cardType = view?.findViewById<TextView>(R.id.cardType)
            val cardIcNum = view?.findViewById<TextView>(R.id.cardIcNum)
            val cardUserInfo = view?.findViewById<TextView>(R.id.cardUserInfo)
            val cardNoQRImg = view?.findViewById<ImageView>(R.id.cardQRImg)

            val cardBarcode = view?.findViewById<ImageView>(R.id.cardBarcode)
            val closeImg = view?.findViewById<ImageView>(R.id.closeImg)
            val mBirthday = view?.findViewById<ImageView>(R.id.birthdayImg)
            val mPopIsCancel = view?.findViewById<ImageView>(R.id.popIsCancel)

            val mOtherName = view?.findViewById<TextView>(R.id.otherCardUserName)
            val earthImg = view?.findViewById<ImageView>(R.id.earthImg)
            val cardICNumPop = view?.findViewById<TextView>(R.id.cardICNumPop)

            cardInfo?.let { info ->
                cardUserName?.text = info.patientName
                mOtherName?.text = info.patientName
                cardICNumPop?.text = TextFormatUtils.maskIdCard(info.cardNo)

                // Only an ext1 of exactly "11" shows the wailai icon; any other value hides it.
                if (TextUtils.equals("11", info.ext1)) {
                    earthImg?.visibility = View.VISIBLE
                    earthImg?.setImageResource(R.mipmap.wailai_icon)
                } else {
                    earthImg?.visibility = View.GONE
                }
                mBirthday?.visibility = View.GONE
                // Only defaulted "1" shows the badge, so a card built by bindCardDetail never
                // shows it.
                if (info.defaulted == "1") {
                    cardImaHx?.text = "默认"
                    cardImaHx?.visibility = View.VISIBLE
                } else {
                    cardImaHx?.visibility = View.GONE
                }
                cardType?.text = "就诊卡"
                cardIcNum?.text = TextFormatUtils.maskIdCard(info.cardNo)

                // Gender is written only for "1" or "2"; the phone is masked and added only when
                // non-empty; the address comes last with no trailing newline.
                val builder = StringBuilder()
                if (info.gender == "1") {
                    builder.append("性别：男").append("\n")
                } else if (info.gender == "2") {
                    builder.append("性别：女").append("\n")
                }
                info.phone?.takeIf { it.isNotEmpty() }?.let {
                    builder.append("电话：${TextFormatUtils.maskPhoneNumber(info.phone)}")
                        .append("\n")
                }
                info.address?.takeIf { it.isNotEmpty() }?.let {
                    builder.append("地址：${info.address}")
                }
                cardInfo?.let {
                    cardUserInfo?.text = builder.toString()
                }

                // The QR image encodes ehealthcardcode when present and otherwise the card number,
                // at size 500; the barcode below always encodes the card number at 600 by 120.
                if (TextUtils.isEmpty(info.ehealthcardcode)) {
                    cardNoQRImg?.let {
                        it.setImageBitmap(
                            BarcodeUtils.createQrCode(
                                info.cardNo,
                                500
                            )
                        )
                    }

                } else {
                    cardNoQRImg?.let {
                        it.setImageBitmap(
                            BarcodeUtils.createQrCode(
                                info.ehealthcardcode,
                                500
                            )
                        )
                    }

                }
                cardBarcode?.let {
                    it.setImageBitmap(
                        BarcodeUtils.createBarcode(
                            info.cardNo,
                            600,
                            120
                        )
                    )
                }
                // All three close targets dismiss the same popup.
                closeImg?.setOnClickListener {
                    popupWindow?.dismiss()
                }
                mBirthday?.setOnClickListener {
                    popupWindow?.dismiss()
                }
                mPopIsCancel?.setOnClickListener {
                    popupWindow?.dismiss()
                }
            }

        }
    }

    /**
     * At least one item with isCheck "1" must be selected; otherwise a long toast appears and no
     * dialog opens. Confirming the notice with which == 2 opens the location popup.
     */
    private fun confirmCheckSelection(loc: CheckMedicToLoc) {
        var isChecked = false
        for (doingA in loc.item) {
            if (doingA.isCheck == "1") {
                isChecked = true
            }
        }
        if (!isChecked) {
            ToastUtil.showBottomLong("请选中已完成的项目")
            return
        }
        DialogHelper.showHtmlContentDialog(
            mActivity,
            resources.getString(R.string.clinic_tip),
            resources.getString(R.string.clinic_read_more),
            resources.getString(R.string.cancel),
            resources.getString(R.string.clinic_read_inform),
            true,
            object : CommonDialogListener {
                override fun onCommonComplete(which: Int) {
                    if (which == 2) {
                        showCheckLocPopup(loc)
                    }
                }
            }).showFragment()
    }

    /**
     * Shows the same notice as confirmCheckSelection but without a selection check; confirming
     * opens the single-item popup, which submits that item's id.
     */
    private fun showPrintConfirm(doing: CheckMedicDocDoing) {
        DialogHelper.showHtmlContentDialog(
            mActivity,
            resources.getString(R.string.clinic_tip),
            resources.getString(R.string.clinic_read_more),
            resources.getString(R.string.cancel),
            resources.getString(R.string.clinic_read_inform),
            true,
            object : CommonDialogListener {
                override fun onCommonComplete(which: Int) {
                    if (which == 2) {
                        showCheckDocPopup(doing)
                    }
                }
            }).showFragment()
    }

    @SuppressLint("SetTextI18n")
    private fun showCheckDocPopup(doing: CheckMedicDocDoing) {

        // The date view is made INVISIBLE, not GONE, so it keeps its space in the shared layout.
        // Submitting requires both a ticked checkbox and a loaded checkDetail, and it sends only
        // this item's id.
        PopupHelper.getBuilder().apply {
            setLayoutResId(R.layout.pub_dialog_custom_layout)
            setAnimationStyle(R.style.FadePopWindow)
            setBackground(ContextCompat.getDrawable(mActivity!!, R.drawable.bg_popup_menu))
            setSize(CommonUtils.getMinScreenSize(mActivity) - 300, 0)
            setChildCallback(object : ChildViewCallback {
                override fun getChildView(
                    popupWindow: PopupWindow?,
                    view: View?,
                    layoutResId: Int
                ) {
                    if (layoutResId == R.layout.pub_dialog_custom_layout) {
                        val cardUserName = view?.findViewById<TextView>(R.id.title)
                        val cardIcNum = view?.findViewById<TextView>(R.id.content)
                        val tv_cancel = view?.findViewById<TextView>(R.id.time)
                        val okTV = view?.findViewById<TextView>(R.id.okTV)
                        val box = view?.findViewById<CheckBox>(R.id.overAndhandled_checkbox)

                        cardUserName?.text = resources.getString(R.string.clinic_tip)
                        cardIcNum?.text = "确认已完成${doing.name}"
                        tv_cancel?.visibility = View.INVISIBLE
                        okTV?.setOnClickListener {
                            if (box?.isChecked!! && checkDetail != null) {
                                presenter?.submitItems(checkDetail?.id!!, doing.id)
                                popupWindow!!.dismiss()
                            } else {
                                ToastUtil.showBottomShort(resources.getString(R.string.clinic_read_sure))
                            }
                        }

                    }
                }
            })
            setDimBackground(true)
            setDimAmount(0.7f)
            setBackground(ContextCompat.getDrawable(mActivity!!, R.drawable.bg_popup_menu))
            show(mActivity).showAtLocationWithOffset(
                requireView().findViewById<ConstraintLayout>(R.id.mConstraintLayout), Gravity.CENTER, 0, 0
            )
        }
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        // Below API 23 this overload assigns the listener; from API 23 on, the Context overload
        // below does it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            callback = activity as FragmentChangeLisener
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host must implement FragmentChangeLisener; otherwise the cast throws
        // ClassCastException while attaching.
        callback = context as FragmentChangeLisener
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        // The presenter is stopped before the base teardown; it is null, and nothing is stopped,
        // if setPresenter never ran.
        presenter?.stop()
        super.onDestroy()
    }

}
