/*
 * Shows the detail of an order whose drugs are picked up at an outside pharmacy. It reads an order
 * id from its arguments and lets OrderDetailPresenter load the platform order. It then loads the
 * prescription for the record id of the first order item. Drawing waits for that second load:
 * showCheckDetail, or showDetailError on failure, calls showOrderInfo, which parses the order's
 * extJson into DrugHouseOrderExt and fills in status, pickup code, pharmacy and order lines. Two
 * PopupHelper popups (pickup voucher and prescription drug list) are filled through getChildView,
 * and a third popup lists the installed map apps for routing to the pharmacy.
 */
package app.checkprint.card

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.clinic.checkout.FeeDetailPresenter
import app.clinic.checkout.FeeDetailView
import app.clinic.checkout.OrderDetailPresenter
import app.dialog.PopupHelper
import app.ui.adapter.CheckMedicAdapter
import app.ui.adapter.PaddedStringAdapter
import app.ui.adapter.ShareGvAdapter
import app.util.CommonUtils
import app.util.DialogHelper
import app.util.BarcodeUtils
import app.util.PackageChecker
import app.util.StatusBarUtils
import app.util.ToastUtil
import app.widget.decoration.DividerItemDecoration

import com.dalveren.hxhapp.MyApplication
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.base.BaseFragment
import com.dalveren.hxhapp.bean.CheckDetailModel
import com.dalveren.hxhapp.bean.CheckMedicInfosModle
import com.dalveren.hxhapp.bean.DrugHouseBean
import com.dalveren.hxhapp.bean.DrugHouseOrderExt
import com.dalveren.hxhapp.bean.OrderCommonItem
import com.dalveren.hxhapp.bean.OrderDetailBean
import com.dalveren.hxhapp.bean.ShareGvItem
import com.dalveren.hxhapp.interf.FragmentChangeLisener
import com.dalveren.hxhapp.interf.OnItemClicks

import kotlin.math.roundToInt

/**
 * 院外取药订单详情页面
 */
class DrugPickupFragment : BaseFragment(), View.OnClickListener,
    PopupHelper.ChildViewCallback, FeeDetailView {

    /**
     * Set from the host in onAttach; back actions fall back to finishAfterTransition when it is
     * null.
     */
    private var fragmentListener: FragmentChangeLisener? = null

    /**
     * Read from the "orderId" argument in initWeight; an empty or missing value ends the page
     * before any presenter is created.
     */
    private var orderId: String? = null
    /**
     * Held as OrderDetailPresenter after setPresenter casts it; showOrder uses it for the second,
     * prescription request.
     */
    private var presenter: OrderDetailPresenter? = null

    /**
     * Set by showOrder; its extJson is the source of all pharmacy, pickup-code and pickup-status
     * data on this page.
     */
    private var orderDetail: OrderDetailBean? = null  // 平台订单详情
    /**
     * Set by showCheckDetail; both PopupHelper popups return without opening while it is still
     * null.
     */
    private var checkDetail: CheckDetailModel? = null // 处方信息
    private var orderAdapter: PaddedStringAdapter? = null

    private var medicineAdapter: CheckMedicAdapter? = null

    /**
     * Stays empty until showOrderInfo finds a pharmacy phone, which is also when the dial button
     * is made visible.
     */
    private var pharmacyPhone: String = ""

    /**
     * Holds only the map chooser popup, so its item click can dismiss it through this field; the
     * voucher and drug-list popups are closed through the window handed to getChildView instead.
     */
    private var popupWindow: PopupWindow? = null

    companion object {
        /**
         * The bundle should carry "orderId", which initWeight reads; without it the page shows an
         * error toast and leaves.
         */
        fun create(args: Bundle?): DrugPickupFragment {
            val fragment = DrugPickupFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Casting to OrderDetailPresenter means any other FeeDetailPresenter throws
     * ClassCastException. The order load starts at once, and orderId!! relies on initWeight
     * creating the presenter only after it has found a non-empty id.
     */
    override fun setPresenter(presenter: FeeDetailPresenter?) {
        if (presenter != null) {
            this.presenter = presenter as OrderDetailPresenter
            this.presenter?.loadOrderDetail(this.orderId!!)
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_drug_pickup
    override fun initViews(view: View?) {

    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host activity must implement FragmentChangeLisener, or this cast throws
        // ClassCastException during attach.
        fragmentListener = context as FragmentChangeLisener
    }

    // 低版本系统兼容
    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        // Assigns the listener only below API 23, leaving newer versions to onAttach(Context).
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            fragmentListener = activity as FragmentChangeLisener
        }
    }

    override fun initWeight(view: View) {
        StatusBarUtils.setTranslucent(mActivity)
        setStatusBarHeight(StatusBarUtils.getStatusBarHeight(mActivity))
        setupViews()

        // 获取参数
        arguments?.let {
            // Falls back to the empty string when the key is absent, so the next check treats
            // missing and blank ids alike.
            orderId = it.getString("orderId", "")

        }

        // Also true when arguments itself is null, since orderId then stays null.
        if (TextUtils.isEmpty(orderId)) {

            ToastUtil.showBottomLong("参数错误")
            if (fragmentListener != null) {
                fragmentListener?.backLastPage()

            } else {
                mActivity.finishAfterTransition()

            }
        } else {

            // The instance is not kept here; the fragment holds a presenter only once setPresenter
            // is called with it, and that call starts the order load.
            OrderDetailPresenter(mActivity, this)
        }
    }

    /**
     * Called from initWeight; every clickable view is routed to onClick, which tells them apart by
     * reference.
     */
    fun setupViews() {

        view?.findViewById<TextView>(R.id.tv_title)?.text = "院外取药"
        view?.findViewById<ImageView>(R.id.back_img)?.visibility = View.VISIBLE
        view?.findViewById<AppCompatButton>(R.id.stateBtn1)?.setOnClickListener(this)
        view?.findViewById<AppCompatButton>(R.id.stateBtn2)?.setOnClickListener(this)


        view?.findViewById<CardView>(R.id.voucherCardV1)?.setOnClickListener(this)
        view?.findViewById<CardView>(R.id.drugHouseCardV)?.setOnClickListener(this)
        view?.findViewById<CardView>(R.id.drugListCardV)?.setOnClickListener(this)
        view?.findViewById<ImageView>(R.id.back_img)?.setOnClickListener(this)
       }

    override fun onClick(v: View?) {
        // Each branch finds its view again by id and compares it with === to the clicked view.
        if (v === view?.findViewById<ImageView>(R.id.back_img)) {
            // 返回
            if (fragmentListener != null) {
                fragmentListener?.backLastPage()
            } else {
                mActivity.finishAfterTransition()
            }
        } else if (v === view?.findViewById<AppCompatButton>(R.id.stateBtn1)) {
            // 联系商家
            val intent = Intent(
                Intent.ACTION_DIAL,
                Uri.parse("tel:$pharmacyPhone")
            )
            // ACTION_DIAL only opens the dialer with the number filled in and places no call;
            // FLAG_ACTIVITY_NEW_TASK starts the dialer as its own task.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(intent)
        } else if (v === view?.findViewById<CardView>(R.id.voucherCardV1)) {
            /**
             * 取药凭证详情
             */
            var ext: DrugHouseOrderExt? = null
            // Returns silently when the order has not loaded or has no extJson; otherwise Gson
            // parses it into DrugHouseOrderExt.
            if (orderDetail == null || TextUtils.isEmpty(
                    orderDetail?.extJson
                )
            ) return
            if (orderDetail?.extJson != null && !TextUtils.isEmpty(orderDetail?.extJson)) {
                ext = MyApplication.getInstance().gson.fromJson(
                    orderDetail?.extJson,
                    DrugHouseOrderExt::class.java
                )
            }
            if (ext == null) return
            // The voucher popup opens only when a barcode string exists; with no barcode but a
            // pharmacy order number, showOrderInfo already shows that code inline on the page.
            if (!TextUtils.isEmpty(ext.barCode)) {
                showVoucherPopup()
            }
        } else if (v === view?.findViewById<CardView>(R.id.drugHouseCardV) || v === view?.findViewById<AppCompatButton>(R.id.stateBtn2)) {
            // 地图导航
            var ext: DrugHouseOrderExt? = null
            if (orderDetail == null || TextUtils.isEmpty(
                    orderDetail?.extJson
                )
            ) return
            if (orderDetail?.extJson != null && !TextUtils.isEmpty(orderDetail?.extJson)) {
                ext = MyApplication.getInstance().gson.fromJson(
                    orderDetail?.extJson,
                    DrugHouseOrderExt::class.java
                )
            }
            if (ext == null) return
            // Only the address and coordinate are copied into the bean that showMapChooser turns
            // into route intents.
            val bean = DrugHouseBean()
            bean.setPharmacyAddress(ext.pharmacyAddress)
            bean.setPharmacyCoordinate(ext.pharmacyCoordinate)

            // The scroll view serves only as the anchor view for showAtLocation.
            showMapChooser(bean, requireView().findViewById<NestedScrollView>(R.id.mScrollView))
        } else if (v === view?.findViewById<CardView>(R.id.drugListCardV)) {
            // 药品清单
            showDrugListPopup()
        }
    }

    fun showVoucherPopup() {
        // Opens only once checkDetail exists; the voucher content itself is built from orderDetail
        // in getChildView.
        if (checkDetail == null) return
        val height = CommonUtils.getMaxScreenSize(this.mActivity)
        val builder: PopupHelper.PopupBuilder = PopupHelper.getBuilder()
        builder.setLayoutResId(R.layout.popup_drug_voucher)
        builder.setAnimationStyle(R.style.DialogSlideAnimation)
        builder.setBackground(
            ContextCompat.getDrawable(
                this@DrugPickupFragment.mActivity,
                R.drawable.dialog_bg
            )
        )
        // Width is the smaller screen dimension minus 10; height 0 is passed, while the drug-list
        // popup asks for 90% of the larger dimension.
        builder.setSize(CommonUtils.getMinScreenSize(this.mActivity) - 10, 0)
        builder.setChildCallback(this)
        builder.setOutsideTouchable(true)
        builder.setDimBackground(true)
        builder.setDimAmount(0.7f)
        builder.setBackground(ColorDrawable(999999))
        builder.show(this.mActivity).showAtBottom(view?.findViewById<NestedScrollView>(R.id.mScrollView))

    }

    private class PopupCloseClickListener(private val window: PopupWindow?) : View.OnClickListener {
        override fun onClick(v: View?) {
            // Closes the drug-list popup through the window given to getChildView; with a null
            // window the click does nothing.
            if (window != null) {
                window.dismiss()
            }
        }

    }

    private class BarcodeCloseClickListener(private val popupWindow: PopupWindow?) :
        View.OnClickListener {
        override fun onClick(v: View?) {
            // Same closing rule as PopupCloseClickListener, bound to the voucher popup's close
            // icon.
            if (popupWindow != null) {
                popupWindow.dismiss()
            }
        }
    }

    private class MedicineItemClickListener : OnItemClicks<CheckMedicInfosModle> {
        override fun invoke(item: CheckMedicInfosModle, position: Int) {

        }

    }

    @SuppressLint("SetTextI18n")
    override fun getChildView(popupWindow: PopupWindow?, view: View?, mLayoutResId: Int) {
        // Receives the inflated popup view; the layout id decides which of the two contents is
        // filled, and any other id leaves the view untouched.
        if (mLayoutResId == R.layout.popup_electronic_prescription_drug_list) {

            // 电子处方药品清单
            // 标题
            val tvTitle: TextView? = view?.findViewById(R.id.tv_title)
            // 就诊人
            val tvDrName: TextView? = view?.findViewById(R.id.tv_dr_name)
            // 性别
            val tvGender: TextView? = view?.findViewById(R.id.tv_gender)
            // 年龄
            val tvAge: TextView? = view?.findViewById(R.id.tv_age)
            // 就诊卡号
            val tvCardNum: TextView? = view?.findViewById(R.id.tv_cardNum)
            // 科室
            val tvDepart: TextView? = view?.findViewById(R.id.tv_depart)
            // 关闭按钮
            val closeBtn: AppCompatButton? = view?.findViewById(R.id.closeBtn)
            // 药品清单
            val rvList: RecyclerView? = view?.findViewById(R.id.rvList)
            tvTitle?.text = "电子处方单"

            // checkDetail is set here in practice, because showDrugListPopup returns early without
            // it.
            tvDrName?.text = "就诊人：${checkDetail?.patName}"
            tvGender?.text = "性别：${checkDetail?.patSex}"
            tvAge?.text = "年龄：${checkDetail?.patAge}"
            tvCardNum?.text = "就诊卡卡号：${checkDetail?.cardNo}"
            tvDepart?.text = "科室：${checkDetail?.clinicDep}"
            rvList?.layoutManager = LinearLayoutManager(this.mActivity)
            // A new adapter is created each time the popup opens, bound to the current
            // prescription infos list.
            medicineAdapter = CheckMedicAdapter(this.mActivity, checkDetail?.infos, MedicineItemClickListener())

            rvList?.adapter = medicineAdapter

            closeBtn?.setOnClickListener(PopupCloseClickListener(popupWindow))

        } else if (mLayoutResId == R.layout.popup_drug_voucher) {
            // 取药凭证
            var ext: DrugHouseOrderExt? = null
            // extJson is parsed again here, so the popup reflects orderDetail at the moment it
            // opens; when no ext results, the popup that was just shown is dismissed.
            if (orderDetail?.extJson != null && !TextUtils.isEmpty(orderDetail?.extJson)) {
                ext = MyApplication.getInstance().gson.fromJson(
                    orderDetail?.extJson,
                    DrugHouseOrderExt::class.java
                )
            }
            if (ext == null) {
                popupWindow?.dismiss()
                return
            }
            // 二维码
            val qrCodeImg: ImageView? = view?.findViewById(R.id.qrCodeImg)
            val closeIcon: ImageView? = view?.findViewById(R.id.closeIcon)
            // 取药码
            val movTv: TextView? = view?.findViewById(R.id.movTv)
            val noticeTxt: TextView? = view?.findViewById(R.id.noticeTxt)

            // Order of preference: a barcode image decoded from base64, then the pharmacy order
            // number as text when decoding gives null; otherwise the views keep their layout
            // defaults. For example, a barCode that does not decode to an image, with
            // pharmacyOrderNumber "A1", hides the image and shows "A1" in movTv.
            if (!TextUtils.isEmpty(ext.barCode)) {
                qrCodeImg?.visibility = View.VISIBLE
                movTv?.visibility = View.GONE
                if (BarcodeUtils.base64ToBitmap(ext.barCode) != null) {
                    qrCodeImg?.setImageBitmap(BarcodeUtils.base64ToBitmap(ext.barCode))
                } else {
                    // 图片生成失败时显示取药码
                    if (!TextUtils.isEmpty(ext.pharmacyOrderNumber)) {
                        qrCodeImg?.visibility = View.GONE
                        movTv?.visibility = View.VISIBLE
                        movTv?.text = ext.pharmacyOrderNumber
                    }
                }
            } else {
                // 无凭证时显示取药码
                if (!TextUtils.isEmpty(ext.pharmacyOrderNumber)) {
                    qrCodeImg?.visibility = View.GONE
                    movTv?.visibility = View.VISIBLE
                    movTv?.text = ext.pharmacyOrderNumber
                }
            }

            noticeTxt?.text = "取药时请向店员提供取药码"
            closeIcon?.setOnClickListener(BarcodeCloseClickListener(popupWindow))
        }
    }

    /**
     * 处方信息
     */
    override fun showCheckDetail(detail: CheckDetailModel) {
        // checkDetail must be stored before drawing, because showOrderInfo falls back to its
        // patName when the ext has no patientName.
        checkDetail = detail
        showTitles(detail)
        // Order info is drawn only here or in showDetailError, so that part of the page stays
        // empty until the prescription request finishes either way.
        showOrderInfo(orderDetail)
    }

    fun showDrugListPopup() {
        // Uses the same builder settings as the voucher popup, but with the drug-list layout and a
        // fixed height.
        if (checkDetail == null) return
        val height = CommonUtils.getMaxScreenSize(this.mActivity)
        val builder: PopupHelper.PopupBuilder = PopupHelper.getBuilder()
        builder.setLayoutResId(R.layout.popup_electronic_prescription_drug_list)
        builder.setAnimationStyle(R.style.DialogSlideAnimation)
        builder.setBackground(
            ContextCompat.getDrawable(
                this@DrugPickupFragment.mActivity,
                R.drawable.dialog_bg
            )
        )
        // Height is 90% of the larger screen dimension, rounded; for example 2340 gives 2106.
        builder.setSize(CommonUtils.getMinScreenSize(this.mActivity) - 10, (height * 0.9f).roundToInt())
        builder.setChildCallback(this)
        builder.setDimBackground(true)
        builder.setOutsideTouchable(true)
        builder.setDimAmount(0.7f)
        builder.setBackground(ColorDrawable(999999))

        builder.show(this.mActivity).showAtBottom(view?.findViewById<NestedScrollView>(R.id.mScrollView))


    }

    fun showTitles(detail: CheckDetailModel) {
        view?.findViewById<TextView>(R.id.tv_left)?.text = "取药凭证"
        view?.findViewById<TextView>(R.id.drugListName)?.text = "电子处方"
    }

    @SuppressLint("SetTextI18n")
    fun showOrderInfo(detail: OrderDetailBean?) {
        // Does nothing until orderDetail exists; it also stops after showing the card when extJson
        // is empty or parses to null.
        if (detail == null) return

        view?.findViewById<CardView>(R.id.orderInfoCardV)?.visibility = View.VISIBLE
        view?.findViewById<RecyclerView>(R.id.orderList)?.layoutManager = LinearLayoutManager(mActivity)
        val list: MutableList<String>

        // 商户信息
        var ext: DrugHouseOrderExt? = null
        // Gson parses again on every draw; fromJson throws on malformed JSON rather than returning
        // null.
        if (!TextUtils.isEmpty(detail.extJson)) ext =
            MyApplication.getInstance().gson.fromJson(detail.extJson, DrugHouseOrderExt::class.java)

        if (ext == null) return

        // 取药状态: 状态 0-未取药 1-已取药

        // 联系商家按钮
        view?.findViewById<AppCompatButton>(R.id.stateBtn1)?.text = "联系商家"
        // 地图导航按钮
        view?.findViewById<AppCompatButton>(R.id.stateBtn2)?.text = "地图导航"

        // takeStatus "0" means not picked up and "1" means picked up; any other value leaves the
        // title and subject as they were.
        if (ext.takeStatus == "0") {
            // 未取药
            view?.findViewById<TextView>(R.id.state_title)?.text = "待取药"
            // For example, status "1" gives "您已支付,请前往药店自取" and status "0" gives "您未支付".
            if (detail.status == "1") {
                // 已支付
                view?.findViewById<TextView>(R.id.state_subject)?.text =
                    "您" + getStatusText(detail.status) + ",请前往药店自取"

            } else if (detail.status == "0") {
                // 用户未支付
                view?.findViewById<TextView>(R.id.state_subject)?.text =
                    "您" + getStatusText(detail.status)
            } else { // 已取消、已退款等
                // Cancelled, refunded or any other code also replaces the title with getStatusText
                // and shows middle_line; a code that getStatusText does not know, such as "3",
                // leaves the title empty and the subject just "您".
                view?.findViewById<TextView>(R.id.state_subject)?.text =
                    "您" + getStatusText(detail.status)
                view?.findViewById<TextView>(R.id.state_title)?.text =
                    getStatusText(detail.status)
                view?.findViewById<View>(R.id.middle_line)?.visibility = View.VISIBLE
            }


        } else if (ext.takeStatus == "1") {
            // 已取药
            view?.findViewById<TextView>(R.id.state_title)?.text = "已取药"
            // Picked-up orders show only the title.
            view?.findViewById<TextView>(R.id.state_subject)?.visibility = View.GONE
        }

        // 填入取药码

        // 无凭证但有商户订单号时直接显示取药码，否则显示凭证入口
        if (TextUtils.isEmpty(ext.barCode) && !TextUtils.isEmpty(ext.pharmacyOrderNumber)) {
            // The arrow image arriv is hidden here and shown again in the else branch, so a later
            // draw with a barcode brings it back.
            view?.findViewById<TextView>(R.id.drugOrderNum)?.visibility = View.VISIBLE
            view?.findViewById<TextView>(R.id.drugOrderNumNoticeTv)?.visibility =
                View.VISIBLE
            view?.findViewById<ImageView>(R.id.arriv)?.visibility = View.GONE
            view?.findViewById<TextView>(R.id.drugOrderNum)?.text = ext.pharmacyOrderNumber
            view?.findViewById<TextView>(R.id.drugOrderNumNoticeTv)?.text =
                "取药时请向店员提供取药码"
        } else {
            view?.findViewById<TextView>(R.id.drugOrderNum)?.visibility = View.GONE
            view?.findViewById<TextView>(R.id.drugOrderNumNoticeTv)?.visibility = View.GONE
            view?.findViewById<ImageView>(R.id.arriv)?.visibility = View.VISIBLE
        }

        // 商家电话为空时不显示联系商家按钮
        if (!TextUtils.isEmpty(ext.pharmacyPhone)) {
            // Visibility is set in both branches, so drawing again without a phone hides the
            // button again.
            view?.findViewById<AppCompatButton>(R.id.stateBtn1)?.visibility = View.VISIBLE
            pharmacyPhone = ext.pharmacyPhone

        } else {
            view?.findViewById<AppCompatButton>(R.id.stateBtn1)?.visibility = View.GONE
        }

        // 药房信息

        view?.findViewById<TextView>(R.id.houseName)?.text = ext.pharmacyName
        view?.findViewById<TextView>(R.id.houseAddr)?.text = ext.pharmacyAddress

        // 订单信息
        view?.findViewById<TextView>(R.id.listTitle)?.text = "订单信息"
        // The patient name prefers the ext value and falls back to the prescription. Card number
        // and hospital become empty text when null. The platform order number comes from
        // orderDetail, which is the same object as detail in every call made from this class.
        list = mutableListOf(
            "就诊人：${ext.patientName ?: checkDetail?.patName}",
            "就诊卡号：${ext.cardNo ?: ""}",
            "开方医院：${ext.hospitalName ?: ""}",
            "平台订单号：${orderDetail?.orderNum}"
        )


        // The merchant order line is added only when present, so the list holds four or five
        // entries.
        if (!TextUtils.isEmpty(ext.pharmacyOrderNumber)) {
            list.add("商户订单号：${ext.pharmacyOrderNumber}")
        }

        view?.findViewById<RecyclerView>(R.id.orderList)?.layoutManager = LinearLayoutManager(mActivity)
        // A fresh adapter replaces the old one on each draw, so drawing twice does not duplicate
        // lines.
        orderAdapter =
            PaddedStringAdapter(mActivity, list, null, 14f, intArrayOf(0, 10, 8, 10))

        view?.findViewById<RecyclerView>(R.id.orderList)?.adapter = orderAdapter
    }

    override fun showDetailError(msg: String) {
        ToastUtil.showBottomLong(msg)

        // After an error the order info is still drawn from orderDetail, but the patient-name
        // fallback from the prescription is not available.
        showOrderInfo(orderDetail)
    }

    override fun showDetailMessage(msg: String) {
        // Only hides the order info card; msg is not shown.
        view?.findViewById<CardView>(R.id.orderInfoCardV)?.visibility = View.GONE
    }

    /**
     * 订单详情
     */
    override fun showOrder(detail: OrderDetailBean) {
        // Stored before the second request so that showCheckDetail can draw it. The prescription
        // is looked up only by the recordId of the first item, which is cast to OrderCommonItem,
        // so any other item type there throws ClassCastException.
        orderDetail = detail
        if (detail.items != null && detail.items.isNotEmpty() && detail.items[0] != null
            && !TextUtils.isEmpty((detail.items[0] as OrderCommonItem).recordId)
        ) {
            presenter?.loadCheckDetail((detail.items[0] as OrderCommonItem).recordId)

        }
    }


    /**
     * 地图选择窗口
     */
    fun showMapChooser(item: DrugHouseBean?, view: View) {

        // One entry is added for each installed map app, checked by package name in a fixed order.
        // The labels also serve as the keys matched in the click handler below, so both sets of
        // strings must stay identical.
        val gridItemList = mutableListOf<ShareGvItem<DrugHouseBean>>()
        // 高德地图
        if (PackageChecker.getInstance()
                .isPackageInstalled(this.mActivity, "com.autonavi.minimap")
        ) {
            gridItemList.add(ShareGvItem("高德地图", R.mipmap.icon_gaode, item))
        }
        // 百度地图
        if (PackageChecker.getInstance().isPackageInstalled(this.mActivity, "com.baidu.BaiduMap")) {
            gridItemList.add(ShareGvItem("百度地图", R.mipmap.icon_baidu, item))
        }
        // 腾讯地图
        if (PackageChecker.getInstance().isPackageInstalled(this.mActivity, "com.tencent.map")) {
            gridItemList.add(ShareGvItem("腾讯地图", R.mipmap.icon_tengxun, item))
        }
        // With no map app installed the user gets an alert and no popup opens.
        if (gridItemList.isEmpty()) {

            DialogHelper.showAlert(this.mActivity, "请选择打开方式", "您当前设备没有地图软件，请安装高德地图", "OK")
            return
        }

        val mAdapter = ShareGvAdapter(this.mActivity, gridItemList, 5, object :
            OnItemClicks<ShareGvItem<DrugHouseBean>> {
            override fun invoke(item: ShareGvItem<DrugHouseBean>, position: Int) {
                // Branches on the display label, so an entry whose label matches no case only
                // dismisses the popup.
                when (item.shareGvLable) {
                    "高德地图" -> {
                        val intent = Intent(Intent.ACTION_VIEW)
                        intent.setPackage("com.autonavi.minimap")
                        intent.addCategory(Intent.CATEGORY_DEFAULT)
                        // The route URI puts the bean's latitude, longitude and address in as the
                        // destination and the app name as the source.
                        intent.data = Uri.parse(
                            "androidamap://route?sourceApplication=${getString(R.string.app_name)}&sname=我的位置" + "&dlat=" + item.detail.latitude.toString() + "&dlon=" + item.detail.longitude.toString() + "&dname=" + item.detail.pharmacyAddress.toString() + "&dev=0&m=0&t=1"
                        )
                        startActivity(intent)
                    }

                    "腾讯地图" -> {
                        val i = Intent(
                            Intent.ACTION_VIEW
                        )
                        i.data =
                            Uri.parse("qqmap://map/routeplan?type=bus&from=我的位置" + "&fromcoord=0,0&to=" + item.detail.pharmacyAddress
                                + "&tocoord=" + item.detail.latitude + "," + item.detail.longitude + "&policy=1&referer=myapp")
                        startActivity(i)
                    }

                    "百度地图" -> { // 百度地图需转换坐标
                        // This app gets coordinates converted by CommonUtils.gcj02ToBd09, called
                        // with longitude first. The URI writes element 1 and then element 0 after
                        // latlng:, and nothing launches unless exactly two values come back.
                        val bdLatLng = CommonUtils.gcj02ToBd09(item.detail.longitude, item.detail.latitude)
                        if (bdLatLng != null && bdLatLng.size == 2) {
                            val intent = Intent(Intent.ACTION_VIEW)
                            intent.data = Uri.parse(
                                "baidumap://map/direction?origin=我的位置&destination=name:" + item.detail.pharmacyAddress
                                    + "|latlng:" + bdLatLng[1] + "," + bdLatLng[0] + "&mode=transit&sy=3&index=0&target=1"
                            )
                            startActivity(intent)
                        }
                    }
                }

                // Runs after every label, matched or not; the dismiss listener then restores the
                // background alpha.
                popupWindow?.dismiss()
            }
        })
        val itemDecoration = DividerItemDecoration(
            ContextCompat.getColor(this.mActivity, R.color.new_layout_line),
            2
        )
        itemDecoration.setShowEdges(false)

        // Passes full screen width and height 0; the returned window is kept in popupWindow so the
        // item handler above can close it.
        popupWindow = DialogHelper.showCustomPopup(
            this.mActivity,
            CommonUtils.getWidthPixels(this.mActivity),
            0,
            "请选择打开方式",
            "",
            LinearLayoutManager(this.mActivity),
            itemDecoration,
            mAdapter
        )


        popupWindow?.animationStyle = R.style.DialogSlideAnimation
        popupWindow?.setOnDismissListener {

            //当popupWindow消失的时候，背景透明度恢复
            backgroundAlpha(1f)
        }

        //背景变暗
        backgroundAlpha(0.7f)

        // 在底部显示
        popupWindow?.showAtLocation(view, Gravity.BOTTOM, 0, 0)

    }

    /**
     * Maps order status codes to labels: "0" unpaid, "1" paid, "5" cancelled and "6" refunded, so
     * "6" gives "已退款". Any other code, such as "3", gives the empty string.
     */
    fun getStatusText(status: String): String {
        when (status) {
            "0" -> return "未支付"
            "1" -> return "已支付"
            "5" -> return "已取消"
            "6" -> return "已退款"
        }
        return ""
    }
}
