/*
 * Collects a consult order from a form and hands the created or loaded order on to payment.
 * initWeight reads the arguments, builds the views and constructs OrderPresenterImpl, and
 * setPresenter then stores that presenter. When an orderId was passed, setPresenter fetches that
 * order instead of waiting for the form. The buy button checks the form and uploads any pictures
 * first; showImages then calls submitOrder, and each order callback ends in openPay. picturePaths
 * and selectPicData are kept in step, the sick-time Ref holders are shared with the duration
 * popup, and the visited popup writes diagnosed.
 */
package app.agora

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.PopupWindow
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import app.comment.rating.PayFragment
import app.consult2.ConsultSessionPresenter2
import app.consult2.ConsultSessionView
import app.consult2.OrderPresenterImpl
import app.dialog.MaxLengthWatcher
import app.dialog.PopupHelper
import app.ui.adapter.ImageSelectAdapter
import app.util.CommonUtils
import app.util.DialogHelper
import app.util.StatusBarUtils
import app.util.ToastUtil
import com.google.gson.reflect.TypeToken
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.dalveren.hxhapp.MyApplication
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.activitys.home.SimpleActivity
import com.dalveren.hxhapp.activitys.medicalcards.MyPatientsActivity
import com.dalveren.hxhapp.base.BaseFragment
import com.dalveren.hxhapp.base.GlideEngine
import com.dalveren.hxhapp.bean.ImageSelectBean
import com.dalveren.hxhapp.bean.ImgCommiteBean
import com.dalveren.hxhapp.bean.ImgUploadResultBean
import com.dalveren.hxhapp.bean.InquiryExtBean
import com.dalveren.hxhapp.bean.MediaCardBean
import com.dalveren.hxhapp.bean.OrderDetailBean
import com.dalveren.hxhapp.bean.PatientInfoCarBean
import com.dalveren.hxhapp.bean.ZxInfoFromPatientBean
import com.dalveren.hxhapp.interf.CommonDialogListener
import com.dalveren.hxhapp.interf.FragmentChangeLisener
import com.dalveren.hxhapp.interf.OnItemClicks2
import com.dalveren.hxhapp.view.PickerLeftScrollView
import com.dalveren.hxhapp.view.PickerRightScrollView
import com.dalveren.hxhapp.view.PickerScrollView
import kotlinx.android.synthetic.main.consult_order.*
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult
import java.io.File
import kotlin.jvm.internal.Ref

/**
 * Creates a text (300), phone (310) or video (320) consult order with a doctor: the patient, the
 * illness, how long it has lasted, whether it was seen before and pictures, then opens payment.
 * Opened with the doctor's ids, names, price, title and module, or with the orderId of an unpaid
 * order, which is loaded and goes straight on to payment.
 */
class InquiryFragment : BaseFragment(), View.OnClickListener, ConsultSessionView {

    companion object FACTORY {
        /**
         * The bundle keys are read in initWeight. A null bundle leaves every field at its default,
         * so module stays 300.
         */
        fun newInstance(args: Bundle?): InquiryFragment {
            val fragment = InquiryFragment()
            fragment.arguments = args
            return fragment
        }

        /**
         * Private to the class, so the nested picker listeners use it to write diagnosed.
         */
        private fun setDiagnosed(fragment: InquiryFragment, value: String) {
            fragment.diagnosed = value
        }
    }

    /**
     * Set from the hosting context in onAttach. When it is null, navigation starts or finishes
     * activities instead.
     */
    private var listener: FragmentChangeLisener? = null
    /**
     * Assigned only in setPresenter. Every call on it is null-safe, so taps made before then do
     * nothing.
     */
    private var presenter: OrderPresenterImpl? = null
    private var doctorId: String? = null
    private var doctorName: String? = null
    private var hospitalId: String? = null
    private var hospitalName: String? = null
    private var unitsName: String? = null
    private var orderPrice: String? = null
    private var title: String? = null
    /**
     * Default used when the arguments carry no module. openPay prefers the module stored on the
     * order.
     */
    private var module: String = "300"
    /**
     * When non-empty, setPresenter requests this order's detail and the answer goes straight to
     * openPay.
     */
    private var orderId: String? = null
    /**
     * At most one of patientInfo and mediaCard is set after a pick, because each branch in
     * onActivityResult clears the other.
     */
    private var patientInfo: PatientInfoCarBean? = null
    private var mediaCard: MediaCardBean? = null
    /** "1" when the patient has already been seen for this illness, "0" when not. */
    private var diagnosed: String = "0"
    /**
     * Ref holders let PickerPopupCallback, which is not an inner class, update these values. They
     * start as "1" and the first unit, and are sent even if the duration popup is never opened.
     */
    private val sickTimeValue = Ref.ObjectRef<String?>().apply { element = "1" }
    private val sickTimeUnit = Ref.ObjectRef<String?>().apply { element = "天" }
    /**
     * Character cap given to MaxLengthWatcher and shown in the counter, for example 12/500.
     */
    private val maxSize = 500
    /**
     * Cap on chosen pictures. openPicker asks only for the rest, so 9 - 4 = 5 when four are
     * already chosen.
     */
    private val maxImageCount = 9
    private var imageAdapter: ImageSelectAdapter? = null
    /**
     * Media that gets uploaded. selectPicData shows the same paths plus one empty-path add tile at
     * the end while fewer than maxImageCount are chosen.
     */
    private var picturePaths = mutableListOf<LocalMedia>()
    private var selectPicData = mutableListOf<ImageSelectBean>()

    override fun getLayoutId(): Int = R.layout.consult_order

    override fun initViews(view: View?) {
    }

    override fun initWeight(view: View) {
        setStatusBarHeight(StatusBarUtils.getStatusBarHeight(mActivity))
        arguments?.let {
            doctorId = it.getString("doctorId")
            doctorName = it.getString("doctorName")
            hospitalId = it.getString("hospitalId")
            hospitalName = it.getString("hospitalName")
            unitsName = it.getString("unitsName")
            orderPrice = it.getString("orderPrice")
            title = it.getString("title")
            // A missing key returns null, which falls back to the text consult module.
            module = it.getString("module") ?: "300"
            orderId = it.getString("orderId")
        }
        tv_title?.text = title ?: resources.getString(R.string.order_inquiry_tw_title)
        back_img?.visibility = View.VISIBLE
        back_img?.setOnClickListener { goBack() }
        view_root?.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.mainBackground))
        setupViews()
        // The instance is not kept here; this.presenter is set only through setPresenter. orderId
        // is read above, so it is available if setPresenter fires the detail request.
        OrderPresenterImpl(mActivity, this)
    }

    private fun setupViews() {
        // Only non-empty names are joined with two spaces; a missing units name gives "doctor
        // hospital".
        this.view?.findViewById<TextView>(R.id.unitsName)?.text =
            listOf(doctorName, hospitalName, unitsName).filter { !TextUtils.isEmpty(it) }.joinToString("  ")
        // A null price shows the prefix alone.
        priceTv?.text = "本次问诊价格" + (orderPrice ?: "")
        quickEdit?.hint = "请描述您的病情"
        quickEdit?.addTextChangedListener(
            MaxLengthWatcher(quickEdit, maxSize, object : MaxLengthWatcher.OnCountChangedListener {
                override fun onCountChanged(count: Int) {
                    limitStr?.text = count.toString() + "/" + maxSize
                }
            })
        )
        patientSelectTip?.text = "为谁问诊"
        unitsSelectTip?.text = "患病时长"
        patientSelect?.hint = resources.getString(R.string.please_select)
        unitsSelect?.hint = resources.getString(R.string.please_select)
        text?.hint = resources.getString(R.string.visited_no)
        buyBtn?.text = title ?: resources.getString(R.string.order_inquiry_tw_title)
        patientSelect?.setOnClickListener(this)
        unitsSelect?.setOnClickListener(this)
        text?.setOnClickListener(this)
        buyBtn?.setOnClickListener(this)
        // Four tiles per row, the same span the gallery picker uses.
        imgList?.layoutManager = GridLayoutManager(mActivity, 4)
        // The list starts with just the empty-path add tile.
        selectPicData.add(ImageSelectBean(""))
        imageAdapter = ImageSelectAdapter(mActivity, selectPicData,
            object : OnItemClicks2<ImageSelectBean> {
                override fun invoke(bean: ImageSelectBean?, pos: Int) {
                    // Only the empty-path add tile opens the picker.
                    if (TextUtils.isEmpty(bean?.path)) {
                        openPicker()
                    }
                }

                override fun operate(bean: ImageSelectBean?, pos: Int) {
                    // Removes the tile, then the media with the same path, and re-adds the add
                    // tile if none is left. Removing one of nine pictures brings the tile back.
                    bean?.run { selectPicData.remove(this) }
                    val index = picturePaths.indexOfFirst { it.availablePath == bean?.path }
                    if (index >= 0) {
                        picturePaths.removeAt(index)
                    }
                    if (selectPicData.none { TextUtils.isEmpty(it.path) }) {
                        selectPicData.add(ImageSelectBean(""))
                    }
                    imageAdapter?.notifyDataSetChanged()
                }
            })
        imgList?.adapter = imageAdapter
    }

    override fun setPresenter(presenter: ConsultSessionPresenter2?) {
        presenter?.let {
            // The order calls below need the OrderPresenterImpl type.
            this.presenter = it as OrderPresenterImpl
            // An unpaid order opened from the order list is loaded and then paid.
            if (!TextUtils.isEmpty(orderId)) {
                // The non-empty check above means the !! does not throw.
                this.presenter?.getOrderDetail(orderId!!)
            }
        }
    }

    private fun openPicker() {
        val selector = PictureSelector.create(this).openGallery(SelectMimeType.ofImage())
        selector.setImageEngine(GlideEngine.createGlideEngine())
        selector.setImageSpanCount(4)
        selector.setSelectionMode(2)
        // Never more than the remaining slots. The add tile is hidden once nine are chosen, so
        // this stays above zero.
        selector.setMaxSelectNum(maxImageCount - picturePaths.size)
        // The choice comes back in onActivityResult under CHOOSE_REQUEST.
        selector.forResult(PictureConfig.CHOOSE_REQUEST)
    }

    /**
     * Builds a bottom popup as wide as the shorter screen side and 40% as tall as the longer side.
     * A 1080x2340 screen gives 1080x936. The callback fills the inflated layout.
     */
    private fun showPicker(layoutResId: Int, callback: PopupHelper.ChildViewCallback, anchor: View?) {
        val builder = PopupHelper.getBuilder()
        builder.setLayoutResId(layoutResId)
        builder.setAnimationStyle(R.style.popwindow_bottom_to_center_anim)
        builder.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.dialog_top_corner_white))
        builder.setSize(CommonUtils.getMinScreenSize(mActivity), (CommonUtils.getMaxScreenSize(mActivity) * 0.4f).toInt())
        builder.setChildCallback(callback)
        builder.setDimBackground(true)
        builder.setDimAmount(0.7f)
        builder.show(mActivity).showAtBottom(anchor)
    }

    override fun onClick(v: View?) {
        if (v == patientSelect) {
            // Request code 100 is matched in onActivityResult; isSelect asks the list to return a
            // choice.
            mActivity.startActivityForResult<MyPatientsActivity>(100, "isSelect" to true)
        } else if (v == unitsSelect) {
            // Numbers 1 to 30 go to the right column and the units to the left. Passing the Ref
            // holders keeps the last choice between openings.
            showPicker(R.layout.pop_picker_content, PickerPopupCallback("患病时长",
                (1..30).map { it.toString() }, listOf("天", "周", "月", "年"),
                sickTimeValue, sickTimeUnit, unitsSelect), unitsSelect)
        } else if (v == text) {
            showPicker(R.layout.pop_picker_visited, VisitedPickerCallback("是否就诊过",
                listOf(resources.getString(R.string.visited_no), resources.getString(R.string.visited_yes)),
                text), text)
        } else if (v == buyBtn) {
            // The checks run in order: a patient, then a description; the first failure alerts and
            // stops.
            if (mediaCard == null && patientInfo == null) {
                DialogHelper.showAlert(mActivity, "温馨提示", "请选择为谁问诊", "ok")
                return
            }
            if (TextUtils.isEmpty(quickEdit?.text?.toString())) {
                DialogHelper.showAlert(mActivity, "温馨提示", "病情描述不能为空", "ok")
                return
            }
            // With pictures, the order is created once the upload answers in showImages.
            if (picturePaths.isNotEmpty()) {
                val parts = mutableListOf<MultipartBody.Part>()
                for (pic in picturePaths) {
                    val file = File(pic.availablePath)
                    val body = RequestBody.create(MediaType.parse("image/jpeg"), file)
                    parts.add(MultipartBody.Part.createFormData("image", file.name, body))
                }
                presenter?.uploadImages(parts)
                return
            }
            // No pictures were chosen, so the attachment is sent as an empty string.
            submitOrder(null)
        }
    }

    /**
     * Uploaded pictures go into the attachment as a JSON array of ImgCommiteBean.
     */
    private fun submitOrder(images: List<ImgUploadResultBean>?) {
        val gson = MyApplication.instance.getGson()
        val attachment = images?.map { ImgCommiteBean(it.attachmentId, it.url) }
        var patientId: String? = null
        var patientName: String? = null
        var patientGender: String? = null
        var patientBirthday: String? = null
        // A medical card takes precedence over an inquirer when both were picked.
        mediaCard?.run {
            patientId = medicalCardId
            patientName = this.patientName
            patientGender = getGender()
            patientBirthday = bornDate
        } ?: patientInfo?.run {
            patientId = id
            patientName = this.patientName
            patientGender = this.patientGender
            patientBirthday = this.patientBirthday
        }
        // openPay later reads doctorName back out of this JSON through InquiryExtBean.
        val ext = mapOf("patientName" to patientName, "doctorName" to doctorName, "unitsName" to unitsName)
        val params = mutableMapOf<String, Any>()
        // The token is sent only when one is stored.
        if (!TextUtils.isEmpty(CommonUtils.getLoginToken())) {
            params["token"] = CommonUtils.getLoginToken()
        }
        params["currency"] = "RMB"
        params["module"] = module
        // The order holds one item: the doctor as record, quantity 1, at the same price as the
        // total.
        params["amount"] = orderPrice ?: ""
        params["orderItems[0].recordId"] = doctorId ?: ""
        params["orderItems[0].price"] = orderPrice ?: ""
        params["orderItems[0].quantity"] = 1
        params["extJson"] = gson.toJson(ext)
        params["doctorId"] = doctorId ?: ""
        params["hospitalId"] = hospitalId ?: ""
        params["patientId"] = patientId ?: ""
        params["patientName"] = patientName ?: ""
        params["patientGender"] = patientGender ?: ""
        params["patientBirthday"] = patientBirthday ?: ""
        params["disease"] = quickEdit?.text?.toString() ?: ""
        // Sent as two fields, for example "3" and its unit.
        params["sickTime"] = sickTimeValue.element ?: ""
        params["sickTimeUnits"] = sickTimeUnit.element ?: ""
        params["diagnosed"] = diagnosed
        // An empty or null upload result gives an empty string; otherwise a JSON array of
        // attachment id and url pairs.
        params["attachment"] = if (attachment.isNullOrEmpty()) "" else gson.toJson(attachment)
        presenter?.submitOrder(params)
    }

    /** Opens payment for the order; the amount comes from the order when it has one. */
    private fun openPay(detail: OrderDetailBean) {
        // The order's own amount wins; the price from the arguments is used only when that is
        // empty.
        val amount = if (!TextUtils.isEmpty(detail.amount)) detail.amount else orderPrice
        val ext = if (TextUtils.isEmpty(detail.extJson)) null
            else MyApplication.instance.getGson().fromJson(detail.extJson, InquiryExtBean::class.java)
        val payModule = detail.module ?: module
        // The payment body is the title, a dash and the doctor name, taken from the order's
        // extJson first and the arguments next.
        val body = (title ?: resources.getString(R.string.order_inquiry_tw_title)) + "-" + (ext?.doctorName ?: doctorName ?: "")
        // A host that implements FragmentChangeLisener gets PayFragment pushed with the bundle;
        // otherwise SimpleActivity opens in orderConfirm style with the same values.
        if (listener != null) {
            val bundle = Bundle().apply {
                putString("title", title ?: resources.getString(R.string.order_inquiry_tw_title))
                putString("introduce", "医生在线接诊， 解答您的问题。")
                putString("amount", amount)
                putString("orderId", detail.orderId)
                putString("module", payModule)
                putString("body", body)
            }
            listener?.startNewPage(PayFragment.newInstance(bundle), bundle)
        } else {
            mActivity.startActivity<SimpleActivity>(
                "style" to "orderConfirm",
                "title" to (title ?: resources.getString(R.string.order_inquiry_tw_title)),
                "amount" to (amount ?: ""),
                "orderId" to (detail.orderId ?: ""),
                "body" to body,
                "module" to payModule)
        }
    }

    override fun showImages(images: List<ImgUploadResultBean>) {
        // The upload answer finishes the buy flow started in onClick.
        submitOrder(images)
    }

    override fun showOrderInfo(order: OrderDetailBean) {
        openPay(order)
    }

    override fun showSubmitError(message: String) {
        ToastUtil.showBottomLong(message)
    }

    override fun showFailure(message: String) {
        ToastUtil.showBottomLong(message)
    }

    override fun getZxSessionInfoFaild(message: String) {
    }

    override fun getZxSessionInfoSuccess(info: ZxInfoFromPatientBean) {
    }

    /** An unpaid order for this consult already exists: offer to pay it. */
    override fun showOrderStatus(order: OrderDetailBean, status: String) {
        // The status text is put before the question. Code 2 opens payment for that order; any
        // other code only shows a toast.
        DialogHelper.showHtmlContentDialog(mActivity, "温馨提示", "$status 是否前去支付？",
            "取消", "去支付", true,
            object : CommonDialogListener {
                override fun onCommonComplete(code: Int) {
                    if (code == 2) {
                        openPay(order)
                    } else {
                        ToastUtil.showBottomLong("您可以在我的订单中取消该订单")
                    }
                }
            }).showFragment()
    }

    override fun showOrderDetail(order: OrderDetailBean) {
        openPay(order)
    }

    override fun showNotice(message: String) {
        ToastUtil.showBottomLong(message)
    }

    private fun goBack() {
        // Inside a FragmentChangeLisener host the page is popped; otherwise the whole activity
        // finishes.
        if (listener != null) {
            listener?.backLastPage()
        } else {
            mActivity.finishAfterTransition()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled result keeps the earlier choices.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        if (requestCode == 100) {
            // The patient list returns a medical card (infoType 1) or an inquirer (infoType 2).
            when (data?.getIntExtra("infoType", 0)) {
                1 -> data?.getStringExtra("card")?.let {
                    mediaCard = MyApplication.instance.getGson().fromJson(it, MediaCardBean::class.java)
                    patientInfo = null
                    patientSelect?.text = mediaCard?.patientName
                }
                2 -> data?.getStringExtra("inquirer")?.let {
                    patientInfo = MyApplication.instance.getGson().fromJson(it, PatientInfoCarBean::class.java)
                    mediaCard = null
                    patientSelect?.text = patientInfo?.patientName
                }
            }
        } else if (requestCode == PictureConfig.CHOOSE_REQUEST) {
            // New picks replace the add tile at the end and are appended. The tile comes back only
            // while under nine, so 4 + 5 = 9 leaves no tile.
            val list = PictureSelector.obtainSelectorList(data)
            if (list != null && list.size > 0) {
                selectPicData.removeAll { TextUtils.isEmpty(it.path) }
                for (media in list) {
                    picturePaths.add(media)
                    val imgBean = ImageSelectBean(media.availablePath)
                    imgBean.imgFile = File(media.availablePath)
                    imgBean.imgName = imgBean.imgFile.name
                    selectPicData.add(imgBean)
                }
                if (picturePaths.size < maxImageCount) {
                    selectPicData.add(ImageSelectBean(""))
                }
                imageAdapter?.setmData(selectPicData)
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host that does not implement FragmentChangeLisener leaves listener null.
        listener = context as? FragmentChangeLisener
    }

    @Suppress("DEPRECATION")
    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        // This overload sets listener only below API 23; from then on the Context overload sets
        // it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            listener = activity as? FragmentChangeLisener
        }
    }

    override fun onDestroyView() {
        // The presenter is stopped before the view goes away.
        presenter?.stop()
        super.onDestroyView()
    }

    private class ImgCommitListType : TypeToken<List<ImgCommiteBean?>?>() {}

    /**
     * An inner class, so it can reach resources, the fragment view and setDiagnosed. It fills only
     * pop_picker_visited.
     */
    private inner class VisitedPickerCallback(
        private val title: String,
        private val options: List<String>,
        private val valueView: TextView
    ) : PopupHelper.ChildViewCallback {
        override fun getChildView(pop: PopupWindow?, rootView: View?, layoutResId: Int) {
            if (layoutResId == R.layout.pop_picker_visited) {
                val confirmTxt = rootView?.findViewById<TextView>(R.id.picker_btn_confirm)
                val closeTxt = rootView?.findViewById<TextView>(R.id.iv_close_pop)
                val titleTxt = rootView?.findViewById<TextView>(R.id.title)
                val picker = rootView?.findViewById<PickerScrollView>(R.id.picker_data_visited)
                titleTxt?.text = title
                picker?.setData(options)

                //默认选中否
                if (!TextUtils.isEmpty(valueView.getText().toString())) {
                    picker?.setSelected(valueView.getText().toString())
                } else {
                    picker?.setSelected(resources.getString(R.string.visited_no))
                    valueView.setText(resources.getString(R.string.visited_no))
                    val llVisitedSelect =
                        view?.findViewById<ConstraintLayout>(R.id.visitedLayout)
                    llVisitedSelect?.visibility = View.VISIBLE
                }
                picker?.setOnSelectListener(VisitedSelectListener())
                confirmTxt?.setOnClickListener(ConfirmClickListener(pop))
                closeTxt?.setOnClickListener(CloseClickListener(pop))
            }
        }

        /**
         * Maps the "no" and "yes" labels to diagnosed "0" and "1". Any other item only changes the
         * text.
         */
        private inner class VisitedSelectListener : PickerScrollView.OnItemSelectListener {
            override fun onItemSelected(item: String?) {
                if (item == resources.getString(R.string.visited_no)) {
                    setDiagnosed(this@InquiryFragment, "0")
                    val llVisitedSelect =
                        view?.findViewById<ConstraintLayout>(R.id.visitedLayout)
                    llVisitedSelect?.visibility = View.VISIBLE
                } else if (item == resources.getString(R.string.visited_yes)) {
                    setDiagnosed(this@InquiryFragment, "1")
                    val llVisitedSelect =
                        view?.findViewById<ConstraintLayout>(R.id.visitedLayout)
                    llVisitedSelect?.visibility = View.VISIBLE
                }
                valueView.text = item
            }
        }

        private inner class ConfirmClickListener(private val pop: PopupWindow?) :
            View.OnClickListener {
            override fun onClick(v: View) {
                // Confirming without a choice falls back to "no", so the text agrees with
                // diagnosed staying "0".
                if (TextUtils.isEmpty(valueView.text)) {
                    valueView.text = resources.getString(R.string.visited_no)
                }
                pop?.dismiss()
            }
        }

        private inner class CloseClickListener(private val pop: PopupWindow?) :
            View.OnClickListener {
            override fun onClick(v: View) {
                pop?.dismiss()
            }
        }
    }

    /**
     * Not an inner class, so all its writes go through the shared Ref holders. The right column
     * holds the numbers and the left one the units; the field shows number then unit.
     */
    private class PickerPopupCallback(
        private val title: String,
        private val rightData: List<String>,
        private val leftData: List<String?>,
        private val rightValueStr: Ref.ObjectRef<String?>,
        private val leftValueStr: Ref.ObjectRef<String?>,
        private val valueView: TextView
    ) :
        PopupHelper.ChildViewCallback {
        override fun getChildView(pop: PopupWindow?, rootView: View?, layoutResId: Int) {
            if (layoutResId == R.layout.pop_picker_content) {
                val picker_btn_confirm =
                    rootView?.findViewById<TextView>(R.id.picker_btn_confirm)
                val iv_close_pop = rootView?.findViewById<TextView>(R.id.iv_close_pop)
                val tv_title = rootView?.findViewById<TextView>(R.id.title)
                val pickerLeft = rootView?.findViewById<PickerLeftScrollView>(R.id.picker_data_left)
                val pickerRight = rootView?.findViewById<PickerRightScrollView>(
                    R.id.picker_data_right
                )
                tv_title?.text = title
                pickerRight?.setData(rightData)
                pickerLeft?.setData(leftData)
                // Restores the stored choice and writes it into the field at once, so just opening
                // the popup fills in "1" and the first unit.
                pickerRight?.setSelected(rightValueStr.element)
                pickerLeft?.setSelected(leftValueStr.element)
                valueView.text = rightValueStr.element + leftValueStr.element
                pickerRight?.setOnSelectListener(object :
                    PickerRightScrollView.OnItemSelectListener {
                    override fun onItemSelected(item: String) {
                        // Every scroll updates both the stored value and the field, so closing
                        // without confirming still keeps the choice.
                        rightValueStr.element = item
                        valueView.text = rightValueStr.element + leftValueStr.element
                    }
                })
                pickerLeft?.setOnSelectListener(object : PickerLeftScrollView.OnItemSelectListener {
                    override fun onItemSelected(item: String) {
                        leftValueStr.element = item
                        valueView.text = rightValueStr.element + leftValueStr.element
                    }
                })
                picker_btn_confirm?.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        // The field was filled on opening, so this only refills it if it was
                        // cleared in between.
                        if (TextUtils.isEmpty(valueView.text)) {
                            valueView.text = rightValueStr.element + leftValueStr.element
                        }
                        pop?.dismiss()
                    }
                })
                iv_close_pop?.setOnClickListener(DismissClickListener(pop))
            }
        }

        /**
         * Closing only dismisses; the values already written by the pickers stay.
         */
        private class DismissClickListener(private val pop: PopupWindow?) : View.OnClickListener {
            override fun onClick(v: View) {
                pop?.dismiss()
            }
        }
    }
}
