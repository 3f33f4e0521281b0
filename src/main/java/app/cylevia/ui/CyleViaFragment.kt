/*
 * Collects a quick consultation request made of question text, a department, a patient and up to
 * nine images, and turns it into an order that may need payment. Once a presenter is set, it asks
 * for the price config and a notice text. The price reply, or its error, then starts the
 * department load. The buy button checks the input, uploads any picked images first, and submits
 * only when showUploadedImages returns. The created order leads to a "submitted" dialog when the
 * price is exactly zero, and to the payment page otherwise. Picked patients and images come back
 * through onActivityResult, and the fragment keeps the picked media, the grid's bean list and
 * imageCount in step by hand.
 */
package app.cylevia.ui

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.CompoundButton
import android.widget.PopupWindow
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import app.clinic.net.ApiClient
import app.comment.rating.PayFragment
import app.consult.OrderPresenter
import app.consult.OrderPresenterImpl
import app.consult.OrderView
import app.dialog.MaxLengthWatcher
import app.ui.adapter.ImageSelectAdapter
import app.ui.adapter.UnitsSimpleAdapter
import app.util.CommonUtils
import app.util.DialogHelper
import app.util.PrefsStore
import app.util.StatusBarUtils
import app.util.ToastUtil
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.umeng.analytics.MobclickAgent
import com.dalveren.hxhapp.MyApplication
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.activitys.home.SimpleActivity
import com.dalveren.hxhapp.activitys.medicalcards.MyPatientsActivity
import com.dalveren.hxhapp.activitys.web.MWebActivity
import com.dalveren.hxhapp.base.BaseFragment
import com.dalveren.hxhapp.base.GlideEngine
import com.dalveren.hxhapp.bean.CommonUnitsBean
import com.dalveren.hxhapp.bean.ImageSelectBean
import com.dalveren.hxhapp.bean.ImgUploadResultBean
import com.dalveren.hxhapp.bean.MediaCardBean
import com.dalveren.hxhapp.bean.OrderDetailBean
import com.dalveren.hxhapp.bean.PatientInfoCarBean
import com.dalveren.hxhapp.bean.CyleViaExtBean
import com.dalveren.hxhapp.bean.CyleViaPriceBean
import com.dalveren.hxhapp.bean.UserInfo
import com.dalveren.hxhapp.bean.quickInterrogationExtBean
import com.dalveren.hxhapp.interf.CommonDialogListener
import com.dalveren.hxhapp.interf.FragmentChangeLisener
import com.dalveren.hxhapp.interf.OnItemClicks
import com.dalveren.hxhapp.interf.OnItemClicks2
import kotlinx.android.synthetic.main.consult_order.*
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult
import java.io.File
import java.text.DecimalFormat

/**
 * Serves as the OrderView for an OrderPresenterImpl built in initWeight; every network reply comes
 * back through the show* callbacks below, which update views and fields of this fragment.
 */
class CyleViaFragment: BaseFragment(), View.OnClickListener, OrderView {
    /**
     * Host callback used to switch pages; it is set in onAttach, and every navigation site falls
     * back to finishing the activity when it is null.
     */
    private var listener: FragmentChangeLisener? = null
    private var imageAdapter: ImageSelectAdapter? = null
    private var presenter: OrderPresenterImpl? = null
    /**
     * Created on the first submit and reused afterwards, so fields written by an earlier submit
     * stay in it until they are overwritten.
     */
    private var cyleViaExt: CyleViaExtBean ?= null
    /**
     * Patient chosen as an inquirer; onActivityResult clears mediaCard when this is set and the
     * other way round, so at most one of the two holds a value after a pick.
     */
    private var patientInfo: PatientInfoCarBean? = null
    private var mediaCard: MediaCardBean? = null
    /**
     * Price config parsed in showPaymentResult; it is null until that arrives, and
     * onActivityResult asks for it again while it is still null.
     */
    private var price: CyleViaPriceBean? = null
    /**
     * Department list; while null, tapping the department field fetches it instead of opening the
     * popup.
     */
    private var units:List<CommonUnitsBean>? = null
    private var unitsAdapter: UnitsSimpleAdapter<CommonUnitsBean>? = null
    private var unitsPop: PopupWindow? = null
    /**
     * Department picked in the popup; submit requires it and reads its name and id.
     */
    private var selectUnits: CommonUnitsBean? = null
    private var userInfo: UserInfo? = null
    /**
     * Records a department tap made before the list arrived, so showDepartments opens the popup
     * once and then clears the flag.
     */
    private var unitsRequested = false
    /**
     * Character limit for the question, shown as "count/500" under the input.
     */
    private val maxSize = 500
    /**
     * Image cap; the picker allows maxImageCount - imageCount more, so with 3 images picked it
     * allows 6.
     */
    private val maxImageCount = 9
    private val PERMISSION_REQUEST_CODE = 200
    /**
     * Picked media in pick order; it is the source of the upload files and of the preview list.
     */
    private var picturePaths = mutableListOf<LocalMedia>()
    /**
     * Beans shown in the image grid: one per picked image, plus, while there are fewer than nine,
     * a trailing bean with an empty path that acts as the add button.
     */
    private var selectPicData = mutableListOf<ImageSelectBean>()
    /**
     * Permissions checked before the picker opens; a missing READ_EXTERNAL_STORAGE blocks the
     * picker, and a missing CAMERA only hides the camera entry.
     */
    val permissions = arrayOf(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.CAMERA)
    /**
     * Permissions found missing at the last add tap; the dialog callback reads this list later, so
     * it is cleared and refilled on each tap.
     */
    val mPermissionList = mutableListOf<String>()
    /**
     * Formats prices to two decimals, so 9.9 is shown as "9.90".
     */
    private val df = DecimalFormat("0.00")
    /**
     * HTML notice shown only when loading the consult-type text fails.
     */
    private val notice = "<html>隐私说明:<br/>所有快速咨询问题都将在问答展示；咨询及上传报告时请注意保护隐私；<br/><br/>快速问诊知情说明书：<br/>1、图文咨询以发送图片，文字的方式，向医生进行咨询，医生进行语音回答，不往返（一次性）并且支付相应的咨询服务费用，超时24小时未回复自动退款。<br/>2、本平台医生、用户回答的问题实属建议性内容，不能做为诊断和治疗的依据。<br/>3、咨询时间默认为付款成功后24小时截止，医生可以根据咨询情况自行判断是否提前结束咨询。<br/>4、用户购买咨询后24小内医生未回复用户问题则进行自动退款<br/>5、退款时间固定为每周周四。<br/><br/>用户旁听说明：<br/>1、支付1元进行旁听该问题答疑（一次性）</html>"

    override fun getLayoutId(): Int {
        return R.layout.consult_order
    }

    override fun initViews(view: View?) {
    }

    /**
     * The cast requires the injected presenter to be an OrderPresenterImpl. Both first requests
     * start here, so nothing loads before a presenter exists.
     */
    override fun setPresenter(presenter: OrderPresenter?) {
        presenter?.let {
            this.presenter = it as OrderPresenterImpl
            requestPriceConfig()
            // The reply arrives in showConsultType or showConsultTypeError.
            this.presenter?.loadConsultType("5")
        }
    }

    /**
     * Reuses submitPayment with configKey "price" to read the price config; the token goes in only
     * when a login token exists. The reply arrives in showPaymentResult or showPaymentError.
     */
    private fun requestPriceConfig() {
        val params = mutableMapOf<String,Any>()
        if(!android.text.TextUtils.isEmpty(CommonUtils.getLoginToken())){
            params["token"] = CommonUtils.getLoginToken()
        }
        params["configKey"] = "price"
        presenter?.submitPayment(params)
    }

    /**
     * Parses the JSON reply into price, and the price bar is shown only when parsing gives an
     * object. Both branches, and the error callback, go on to fetchUnits, so the department load
     * follows the price request.
     */
    override fun showPaymentResult(detail: String) {
        price = MyApplication.instance.getGson().fromJson(detail, CyleViaPriceBean::class.java)
        if(price != null){
            bottom_lay?.visibility = View.VISIBLE
            priceTv?.text = "本次问诊价格" + df.format(price?.quickInterrogationSharePrice)
        }else{
            bottom_lay?.visibility = View.GONE
        }
        fetchUnits()
    }

    override fun showPaymentError(msg: String) {
        ToastUtil.showBottomLong(msg)
        bottom_lay?.visibility = View.GONE
        fetchUnits()
    }

    /**
     * Runs when order creation returns with a message. Dialog code 1 leaves the order unpaid and
     * tells the user it can be cancelled from their orders; code 2 runs the same zero-price or
     * payment branch as showOrderCreated.
     */
    override fun showOrderWithMessage(detail: OrderDetailBean, msg: String) {
        DialogHelper.showHtmlContentDialog(mActivity, resources.getString(R.string.warm_tip_title), msg + " 是否前去支付？",
            resources.getString(R.string.dialog_btn_know), resources.getString(R.string.go_pay_btn), true,
            object : CommonDialogListener {
                override fun onCommonComplete(code: Int) {
                    if (code == 1) {
                        ToastUtil.showBottomLong("您可以在我的订单中取消该订单")
                    } else if (code == 2) {
                        // This local shadows the price field. Only an exact 0f value skips
                        // payment.
                        val price = price?.quickInterrogationSharePrice
                        if(price == 0f){
                            // A free order needs no payment, so after confirmation the page simply
                            // closes.
                            DialogHelper.showTwoButtonDialog(mActivity, "提交成功", "OK" ,false ,object : CommonDialogListener{
                                override fun onCommonComplete(code: Int) {
                                    // Navigation is posted to the UI thread, because the dialog
                                    // callback gives no guarantee of which thread it runs on.
                                    mActivity.runOnUiThread {
                                        if(listener != null){
                                            listener?.backLastPage()
                                        }else{
                                            mActivity.finishAfterTransition()
                                        }
                                    }
                                }

                            }).showFragment()
                        }else{
                            val params = mutableMapOf<String, Any>()
                            params["style"] = "payCyleVia"
                            params["name"] = "快速咨询吊起支付"
                            // Records an analytics event before the payment page opens.
                            MobclickAgent.onEventObject(mActivity, "CyleViaPay", params)
                            if(listener != null){
                                val  bundle = Bundle().apply {
                                    putString("title", "快速问诊")
                                    putString("introduce", "医生在线接诊， 解答您的问题。")
                                    // The amount is passed as the float's string, so 9.9f becomes
                                    // "9.9".
                                    putString("amount", price.toString())
                                    putString("orderId", detail.orderId)
                                    // Module "330" matches the module value sent with the order in
                                    // submitCyleVia.
                                    putString("module", "330")
                                    putString("body", "快速问诊-" + selectUnits?.unitsName)
                                }
                                listener?.startNewPage(PayFragment.newInstance(bundle), bundle)
                            }else{
                                // Without a host listener, payment opens in a separate activity
                                // through Anko, with the same values passed as intent extras.
                                mActivity.startActivity<SimpleActivity>(
                                    "style" to "orderConfirm",
                                    "title" to "快速问诊",
                                    "amount" to price.toString(),
                                    "orderId" to detail.orderId,
                                    "body" to "快速问诊-" + selectUnits?.unitsName,
                                    "module" to "330")
                            }
                        }
                    }
                }
            }).showFragment()
    }

    /**
     * Called once order creation succeeds. It has the same zero-price and payment branches as
     * showOrderWithMessage, but without the preceding prompt.
     */
    override fun showOrderCreated(detail: OrderDetailBean) {
        val price = price?.quickInterrogationSharePrice
        if(price == 0f){
            // A price of exactly 0f means no payment is needed, so the user only confirms and the
            // page closes.
            DialogHelper.showTwoButtonDialog(mActivity, "提交成功", "OK" ,false ,object : CommonDialogListener{
                override fun onCommonComplete(code: Int) {
                    mActivity.runOnUiThread {
                        if(listener != null){
                            listener?.backLastPage()
                        }else{
                            mActivity.finishAfterTransition()
                        }
                    }
                }

            }).showFragment()
        }else{
            val params = mutableMapOf<String, Any>()
            params["style"] = "payCyleVia"
            params["name"] = "快速咨询吊起支付"
            MobclickAgent.onEventObject(mActivity, "CyleViaPay", params)
            // Inside a host listener the payment page is pushed as a PayFragment; otherwise
            // SimpleActivity is started with the style "orderConfirm".
            if(listener != null){
                val  bundle = Bundle().apply {
                    putString("title", "快速问诊")
                    putString("introduce", "医生在线接诊， 解答您的问题。")
                    putString("amount", price.toString())
                    putString("orderId", detail.orderId)
                    putString("module", "330")
                    putString("body", "快速问诊-" + selectUnits?.unitsName)
                }
                listener?.startNewPage(PayFragment.newInstance(bundle), bundle)
            }else{
                mActivity.startActivity<SimpleActivity>(
                    "style" to "orderConfirm",
                    "title" to "快速问诊",
                    "amount" to price.toString(),
                    "orderId" to detail.orderId,
                    "body" to "快速问诊-" + selectUnits?.unitsName,
                    "module" to "330")
            }

        }
    }

    /**
     * Left empty, so order-detail replies are ignored on this page.
     */
    override fun showOrderDetail(detail: OrderDetailBean) {

    }

    override fun showCreateOrderError(msg: String) {
        ToastUtil.showBottomLong(msg)
    }

    override fun showOrderDetailError(msg: String) {
        ToastUtil.showBottomLong(msg)
    }

    /**
     * Shows the notice text from the server; FROM_HTML_MODE_COMPACT exists only from API 24, and
     * older devices use the legacy overload.
     */
    override fun showConsultType(msg: String) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            noticeTv1?.text = Html.fromHtml(msg, Html.FROM_HTML_MODE_COMPACT)
        } else {
            noticeTv1?.text = Html.fromHtml(msg)
        }
    }

    /**
     * Falls back to the built-in notice, rendered the same way.
     */
    override fun showConsultTypeError(msg: String) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            noticeTv1?.text = Html.fromHtml(notice, Html.FROM_HTML_MODE_COMPACT)
        } else {
            noticeTv1?.text = Html.fromHtml(notice)
        }
    }

    /**
     * Always stores the list, but opens the popup only when the user tapped the department field
     * before the list arrived.
     */
    override fun showDepartments(list: List<CommonUnitsBean>) {
        this.units = list
        if(unitsRequested){
            unitsRequested = false
            showUnitsDialog()
        }

    }

    /**
     * A failed department load leaves units null, so the next tap requests the list again.
     */
    override fun showDepartmentsError(msg: String) {

    }

    /**
     * Builds a new adapter and popup from the current units on every call. Picking an item stores
     * it in selectUnits, shows its name and closes the popup.
     */
    private fun showUnitsDialog() {
        unitsAdapter = UnitsSimpleAdapter<CommonUnitsBean>(mActivity,
            units?.toMutableList(), object : OnItemClicks<CommonUnitsBean> {
                override fun invoke(p1: CommonUnitsBean, p2: Int) {
                    unitsPop?.dismiss()
                    selectUnits = p1
                    unitsSelect.text = p1.unitsName
                }
            })
        // The popup is the screen width minus 20 px.
        unitsPop = DialogHelper.showListPopup(
            mActivity, CommonUtils.getWidthPixels(mActivity) - 20,
            0, unitsAdapter
        )
        // Dims the page while the popup is open; the dismiss listener sets the alpha back to 1.
        backgroundAlpha(0.7f)
        unitsPop?.showAtLocation(unitsSelect, Gravity.BOTTOM, 0, 0)
        unitsPop?.setOnDismissListener(object : PopupWindow.OnDismissListener {
            override fun onDismiss() {
                backgroundAlpha(1f)
            }
        })
    }

    /**
     * Wires the views first and creates the presenter last. The new instance is not kept here, so
     * the presenter field is filled only through setPresenter.
     */
    override fun initWeight(view: View) {
        setStatusBarHeight(StatusBarUtils.getStatusBarHeight(mActivity))
        // The stored user info is read once here; submitCyleVia requires its motherId and
        // motherName.
        userInfo = PrefsStore.getObject("wcs_nh_userInfo", UserInfo::class.java)
        tv_title?.text = resources.getText(R.string.quickAsk)
        back_img?.visibility = View.VISIBLE
        back_img?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                if(listener != null){
                    listener?.backLastPage()
                }else{
                    mActivity.finishAfterTransition()
                }
            }

        })
        view_root?.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.mainBackground))
        // Listeners must be set before any presenter reply can update these views.
        setupViews()
        OrderPresenterImpl(mActivity, this)

    }

    private fun setupViews(){
        quickEdit?.addTextChangedListener(
            MaxLengthWatcher(quickEdit, maxSize, object : MaxLengthWatcher.OnCountChangedListener{
                override fun onCountChanged(count: Int) {
                    Log.d("dialog", "callback: left=======" + count)
                    limitStr.text = count.toString() + "/" + maxSize
                }

            })
        )
        unitsSelectTip?.text = "选择科室"
        patientSelectTip?.text = "为谁问诊"
        buyBtn?.text = "快速问诊"

        patientSelect?.hint = resources.getString(R.string.please_select)
        unitsSelect?.hint = resources.getString(R.string.please_select)
        patientSelect?.setOnClickListener(this)
        unitsSelect?.setOnClickListener(this)
        buyBtn?.setOnClickListener(this)
        // cb1 is the share-consent box. It only restyles the button here; onClick blocks
        // submission while it is unchecked.
        cb1?.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener{
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                if(isChecked){
                    buyBtn?.setBackgroundResource(R.drawable.share_green_btn_bg)
                    cb1?.setButtonDrawable(R.mipmap.yuandiyuan)
                }else{
                    buyBtn?.setBackgroundResource(R.drawable.green_btn_bg)
                    cb1?.setButtonDrawable(R.mipmap.wxrz)
                }
            }

        })
        tv_protocol0?.visibility = View.VISIBLE
        tv_protocol0?.text = "《快速咨询用户协议》"
        // Opens the user agreement page in MWebActivity, built from the API base URL.
        tv_protocol0?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                mActivity.startActivity<MWebActivity>(
                    Pair(resources.getString(R.string.app_name_eng), ApiClient.momApiUrl + "api/about/7"),
                    Pair("type", 3))
            }

        })
        // A four-column grid of picked images.
        imgList.layoutManager = GridLayoutManager(mActivity, 4)
        // Starts with a single empty-path bean, so the grid first shows only the add slot.
        imageAdapter = ImageSelectAdapter(mActivity, mutableListOf<ImageSelectBean>(ImageSelectBean("")),
            object : OnItemClicks2<ImageSelectBean> {
                override fun invoke(bean: ImageSelectBean?, pos: Int) {
                    // An empty path marks the add slot; any other bean is an image, and tapping it
                    // opens the preview.
                    if (TextUtils.isEmpty(bean?.path)) {
                        mPermissionList.clear()
                        // Gathers the permissions not yet granted, so the dialog can ask only for
                        // those.
                        for (i in permissions.indices) {
                            if (ContextCompat.checkSelfPermission(mActivity, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                                mPermissionList.add(permissions[i])
                            }
                        }

                        // When something is missing, the user sees a reason built from the missing
                        // entries; CAMERA and storage get one line each.
                        if (mPermissionList.isNotEmpty()) {
                            val tipBuilder = StringBuilder()
                            if (mPermissionList.contains(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                                tipBuilder.append("如果您需要选择图片，需要授权应用访问您的相册")
                            }
                            if (mPermissionList.contains(Manifest.permission.CAMERA)) {
                                if (!tipBuilder.isEmpty()) {
                                    tipBuilder.append("\n")
                                }
                                tipBuilder.append("如果您需要拍摄照片，需要授权您的摄像头权限")
                            }

                            DialogHelper.showConfirmDialog(mActivity, tipBuilder.toString(),
                                resources.getString(R.string.goSetting), resources.getString(R.string.cancle),
                                object : CommonDialogListener {
                                    override fun onCommonComplete(code: Int) {
                                        // Code 2 requests the missing permissions, and the result
                                        // arrives in onRequestPermissionsResult. Any other code
                                        // still opens the picker without the camera when storage
                                        // read is granted.
                                        if (code == 2) {
                                            val param = mPermissionList.toTypedArray()
                                            ActivityCompat.requestPermissions(mActivity, param, PERMISSION_REQUEST_CODE)
                                        } else {
                                            if (!mPermissionList.contains(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                                                openPicker(false)
                                            }
                                        }
                                    }
                                })
                        } else {
                            // With everything granted, the picker opens with the camera entry.
                            openPicker(true)
                        }
                    } else {
                        // 显示大图
                        val preview = PictureSelector.create(mActivity).openPreview()
                        preview.setImageEngine(GlideEngine.createGlideEngine())
                        // Previews picturePaths starting at the tapped position; positions line up
                        // because the add slot is always last in the grid.
                        preview.startActivityPreview(pos, false, ArrayList(picturePaths))
                    }
                }

                // Deletes one image: it lowers the count, drops the bean, and removes the media
                // whose real, compressed or plain path equals the bean's path.
                override fun operate(p1: ImageSelectBean?, p2: Int) {
                    imageCount--
                    p1?.run{ selectPicData.remove(this) }
                    val targetPath = p1?.path
                    var deletePos = -1
                    for (i in picturePaths.indices) {
                        if(picturePaths[i].realPath == targetPath
                            || picturePaths[i].compressPath == targetPath
                            || picturePaths[i].path == targetPath){
                            deletePos = i
                            break
                        }
                    }
                    // At nine images the grid has no add slot, so deleting one brings the count to
                    // 8 and an empty bean is appended again.
                    if(imageCount == maxImageCount - 1){
                        selectPicData.add(ImageSelectBean(""))
                    }
                    picturePaths.removeAt(deletePos)
                    imageAdapter?.notifyDataSetChanged()
                }

            }
        )
        imgList.adapter = imageAdapter
    }

    /**
     * Handles taps on the department field, the patient field and the buy button.
     */
    override fun onClick(v: View?) {
        if(v == unitsSelect){
            if(units != null){
                showUnitsDialog()
            }else{
                unitsRequested = true
                // The tap is remembered in unitsRequested, so the popup opens when the list
                // arrives.
                fetchUnits()
            }

        }else if(v == patientSelect){
            // Request code 100 is read in onActivityResult as a medical card or an inquirer.
            mActivity.startActivityForResult<MyPatientsActivity>(100, "isSelect" to true)
        }else if(v == buyBtn){
            // Submission needs share consent; without it the user may leave the page or stay.
            if (cb1.isChecked) {
                var value = quickEdit?.text
                if (TextUtils.isEmpty(value.toString())) {
                    DialogHelper.showAlert(mActivity, "温馨提示", "咨询问题不能为空", "ok")
                    return
                }
                if(selectUnits == null){
                    DialogHelper.showAlert(mActivity, "温馨提示", "请选择科室", "ok")
                    return
                }
                // Either a medical card or an inquirer is enough to submit.
                if(mediaCard == null && patientInfo == null){
                    DialogHelper.showAlert(mActivity, "温馨提示", "请选择为谁问诊", "ok")
                    return
                }
                // Each image is uploaded from its real path as an "image" part typed image/jpeg.
                // Submission goes on in showUploadedImages, so the order is created only after the
                // upload succeeds.
                if(picturePaths != null && picturePaths!!.size > 0){
                    val pics = mutableListOf<MultipartBody.Part>()
                    for(pic in picturePaths){
                        val file = File(pic.realPath)
                        val body = RequestBody.create(MediaType.parse("image/jpeg"), file)
                        val part = MultipartBody.Part.createFormData("image", file.name, body)
                        pics.add(part)
                    }
                    presenter?.uploadImages(pics)
                    return
                }
                // Without images the order is created at once, with an empty attachment list.
                submitCyleVia(null)
            } else {
                DialogHelper.showHtmlContentDialog(mActivity, "温馨提示", "使用此功能需要您同意将提问分享", "不问了", "我再想想", true,
                    object : CommonDialogListener {
                        override fun onCommonComplete(isLoginClick: Int) {
                            // Code 1 ("不问了") leaves the page; any other code keeps the user on it.
                            if (isLoginClick == 1) {
                                if(listener != null){
                                    listener?.backLastPage()
                                }else{
                                    mActivity.finishAfterTransition()
                                }
                            }
                        }
                    }).showFragment()
            }
        }
    }

    /**
     * Builds and sends the order-creation request. Attachment ids are joined with commas, so ids
     * 11 and 12 become "11,12", and with no images the string is empty.
     */
    private fun submitCyleVia(imgs: List<ImgUploadResultBean>?){
        val data = mutableMapOf<String,Any>()
        data["style"] = "createCyleVia"
        data["name"] = "创建快速咨询"
        MobclickAgent.onEventObject(mActivity, "CyleVia", data)
        val builder = StringBuilder()
        if(imgs != null && imgs?.size!! > 0){

            for(img in imgs!!){
                builder.append(img.attachmentId)
                builder.append(",")
            }
            // Removes the trailing comma left by the loop.
            if(builder.length > 0)
                builder.setLength(builder.length - 1)
        }

        if(cyleViaExt == null)
            cyleViaExt = CyleViaExtBean()
        val patient = quickInterrogationExtBean()
        // Patient details come from the medical card when one is set; the inquirer branch runs
        // when mediaCard is null.
        mediaCard?.run {
            cyleViaExt?.patientName = mediaCard?.patientName
            patient.id = mediaCard?.medicalCardId
            patient.patientBirthday = mediaCard?.bornDate
            patient.setPatientGender(mediaCard?.getGender())
        } ?: patientInfo?.run {
            cyleViaExt?.patientName = patientInfo?.patientName
            patient.id = patientInfo?.id
            patient.patientBirthday = patientInfo?.patientBirthday
            // Any casing of "male" maps to "1", and every other value, null included, maps to "2".
            patient.setPatientGender(if(TextUtils.equals("male", patientInfo?.patientGender?.toLowerCase())) "1" else "2")
        }
        cyleViaExt?.departmentName = selectUnits?.unitsName
        cyleViaExt?.description = quickEdit?.text?.toString()

        val params = mutableMapOf<String,Any>()
        if(!android.text.TextUtils.isEmpty(CommonUtils.getLoginToken())){
            params["token"] = CommonUtils.getLoginToken()
        }
        params["currency"] = "RMB"
        // Requires the price config to be loaded; the same value is sent as the order total and as
        // the price of its single item.
        params["amount"] = price!!.quickInterrogationSharePrice
        params["orderItems[0].price"] = price!!.quickInterrogationSharePrice
        params["orderItems[0].quantity"] = 1
        params["module"] = 330
        params["extJson"] = MyApplication.instance.getGson().toJson(cyleViaExt)
        // Patient id and name come from the same source chosen above for the ext JSON.
        mediaCard?.let {
            params["quickInterrogation.patientId"] = mediaCard!!.medicalCardId!!
            params["quickInterrogation.patientName"] = mediaCard!!.patientName!!
        } ?: patientInfo?.run {
            params["quickInterrogation.patientId"] = patientInfo?.id!!
            params["quickInterrogation.patientName"] = patientInfo?.patientName!!
        }
        // The user's motherId fills both the userId and userName fields.
        params["quickInterrogation.userId"] = userInfo!!.motherId!!
        params["quickInterrogation.fullName"] = userInfo!!.motherName!!
        params["quickInterrogation.userName"] = userInfo!!.motherId!!
        params["quickInterrogation.unitsName"] = selectUnits!!.unitsName!!
        params["quickInterrogation.unitsId"] = selectUnits!!.unitsId!!
        params["quickInterrogation.content"] = quickEdit?.text?.toString()!!
        params["quickInterrogation.userAttachmentId"] = builder.toString()
        // Share is sent as 1 here, which matches the consent that onClick requires.
        params["quickInterrogation.share"] = 1
        params["quickInterrogation.anonymity"] = 1
        params["quickInterrogation.ext1"] = MyApplication.instance.getGson().toJson(patient)
        // The reply reaches one of the order callbacks above.
        presenter?.createOrder(params)

    }

    /**
     * Number of picked images; it sets the picker limit and decides whether the add slot is shown
     * again after a delete.
     */
    private var imageCount = 0

    override fun showUploadFailure(msg: String) {
        ToastUtil.showBottomLong(msg)
    }

    override fun showUploadedImages(list: List<ImgUploadResultBean>) {
        // Upload ids feed straight into order creation.
        submitCyleVia(list)
    }

    /**
     * Opens the image picker for multiple images with four columns; isCamera controls whether the
     * camera entry is shown. The remaining quota caps the selection, so with 7 images picked only
     * 2 more can be chosen.
     */
    private fun openPicker(isCamera: Boolean) {
        // Opens the gallery picker; the result comes back in onActivityResult with PictureConfig.CHOOSE_REQUEST
        val selector = PictureSelector.create(mActivity).openGallery(SelectMimeType.ofImage())
        selector.setImageSpanCount(4)
        selector.setSelectionMode(2)
        selector.setImageEngine(GlideEngine.createGlideEngine())
        selector.setLanguage(0)
        selector.isPreviewImage(true)
        selector.isDisplayCamera(isCamera)
        selector.setCameraImageFormat(".jpg")
        selector.isSelectZoomAnim(true)
        selector.setMaxSelectNum(maxImageCount - imageCount)
        selector.forResult(PictureConfig.CHOOSE_REQUEST)

    }

    /**
     * Loads up to 300 departments in a single page, and the reply goes to showDepartments.
     */
    private fun fetchUnits(){
        val data = mutableMapOf<String,Any>()
        if(!android.text.TextUtils.isEmpty(CommonUtils.getLoginToken())){
            data["token"] = CommonUtils.getLoginToken()
        }
        data["pageNo"] = 1
        data["pageSize"] = 300
        data["module"] = "quickInterrogation"
        presenter?.loadDepartments(data)
    }

    /**
     * Collects the permissions that were refused. If all were granted, the picker opens with the
     * camera; if storage read was granted, it opens without the camera; otherwise nothing opens.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        val tempPermissions = ArrayList<String>()
        if (requestCode == PERMISSION_REQUEST_CODE) {
            for (i in permissions.indices) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    tempPermissions.add(permissions[i])
                }

            }
        }
        if (requestCode == PERMISSION_REQUEST_CODE && tempPermissions.isEmpty()) {
            openPicker(true)
        } else if (requestCode == PERMISSION_REQUEST_CODE && !tempPermissions.contains(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            openPicker(false)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Retries the price config whenever this fragment gets any result while the price is still
        // missing.
        if(price == null){
            requestPriceConfig()
        }
        if(resultCode == Activity.RESULT_OK){
            if(requestCode == 100){
                // Request 100 returns either a medical card (infoType 1, "card") or an inquirer
                // (infoType 2, "inquirer") as JSON. Picking one clears the other.
                when(data?.getIntExtra("infoType", 0)){
                    1 -> {
                        val mediaCard = data?.getStringExtra("card")
                        if(mediaCard != null){
                            this.mediaCard = MyApplication.instance.getGson()
                                .fromJson(mediaCard, MediaCardBean::class.java)
                            patientInfo = null
                            patientSelect?.text = this.mediaCard?.patientName
                        }
                    }
                    2 -> {
                        val inquirer = data?.getStringExtra("inquirer")
                        Log.e(TAG, "inquirerInfo=" + inquirer)
                        if(inquirer != null){
                            patientInfo = MyApplication.instance.getGson()
                                .fromJson(inquirer, PatientInfoCarBean::class.java)
                            this.mediaCard = null
                            patientSelect?.text = patientInfo?.patientName
                        }
                    }
                }

            }else if(requestCode == PictureConfig.CHOOSE_REQUEST){
                // 结果回调
                val list = PictureSelector.obtainSelectorList(data)
                if(list != null && list.size > 0){
                    if (picturePaths == null) {
                        picturePaths = mutableListOf()
                    }
                    if (selectPicData == null) {
                        selectPicData = mutableListOf()
                    }
                    // Removes the empty add bean first, so it can be put back at the end after the
                    // new images.
                    selectPicData?.run{
                        for(i in 0 until this.size){
                            if(TextUtils.isEmpty(this[i].path)){
                                this.removeAt(i)
                                break
                            }
                        }
                    }
                    // Each pick is counted and shown; its thumbnail uses the compressed path when
                    // the media was compressed, and the real path otherwise.
                    for(localMedia in list){
                        Log.e("ccc", MyApplication.instance.getGson().toJson(localMedia))
                        picturePaths?.add(localMedia)
                        imageCount++
                        var thPath = localMedia.realPath
                        if(localMedia.isCompressed)
                            thPath = localMedia.compressPath
                        val imgBean = ImageSelectBean(thPath)
                        imgBean.imgFile = File(thPath)
                        imgBean.imgName = imgBean.imgFile.name
                        selectPicData.add(imgBean)
                    }
                    // The add slot returns only under nine beans; with 4 images plus 3 new ones
                    // the grid holds 7 images and one add slot.
                    if(selectPicData!!.size < 9){
                        selectPicData!!.add(ImageSelectBean(""))
                    }
                    // The adapter is given the whole bean list again, so the grid redraws with the
                    // new images.
                    imageAdapter?.setmData(selectPicData)
                }
            }
        }
    }

    /**
     * Only before API 23 does this overload set the listener; newer versions use the Context
     * overload below. Both casts throw if the host does not implement FragmentChangeLisener.
     */
    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            listener = activity as FragmentChangeLisener
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = context as FragmentChangeLisener
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * Creates the fragment with the given arguments, which may be null.
         */
        fun newInstance(args: Bundle?): CyleViaFragment{
            val fragment = CyleViaFragment()
            fragment.arguments = args
            return fragment
        }

    }
}
