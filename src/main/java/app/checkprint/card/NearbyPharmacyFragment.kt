/*
 * Shows pharmacies near the user's current location for a clinic fee record, and lets the user
 * pick one, which creates an order and starts a payment. Setup reads the fee and patient
 * arguments, builds the list and registers with EventBus. Once setPresenter hands over a
 * presenter, the flow is checkPermissions, then checkGpsAndLocate, then getLocation or the
 * location listener, then queryPharmacies. The presenter answers through the DrugHouseView
 * callbacks: showDrugHouses fills the list, and showOrderDetail or showOrderDetailById lead to
 * payment. Payment results come back as MessageEvent posts to PayCallback, which can open the
 * order page.
 */
package app.checkprint.card

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.PopupWindow
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import app.ui.adapter.FreeClinicAdapter
import app.ui.adapter.ShareGvAdapter
import app.clinic.checkout.DrugHousePresenter
import app.clinic.checkout.DrugHouseView
import app.clinic.checkout.DrugOrderPresenter
import app.util.CommonUtils
import app.util.DialogHelper
import app.util.LogUtil
import app.util.PayTool
import app.util.StatusBarUtils
import app.util.PackageChecker
import app.util.ToastUtil
import app.widget.decoration.DividerItemDecoration as ShareGridDecoration
import com.aspsine.swipetoloadlayout.OnRefreshListener
import com.dalveren.hxhapp.MyApplication
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.activitys.home.SimpleActivity
import com.dalveren.hxhapp.base.BaseFragment
import com.dalveren.hxhapp.bean.DrugHouseBean
import com.dalveren.hxhapp.bean.DrugHouseOrderExt
import com.dalveren.hxhapp.bean.MessageEvent
import com.dalveren.hxhapp.bean.OrderDetailBean
import com.dalveren.hxhapp.bean.ShareGvItem
import com.dalveren.hxhapp.interf.CommonDialogListener
import com.dalveren.hxhapp.interf.FragmentChangeLisener
import com.dalveren.hxhapp.interf.OnItemClicks
import com.dalveren.hxhapp.interf.OnItemClicks2
import java.util.ArrayList
import java.util.LinkedHashMap
import kotlinx.android.synthetic.main.fragment_drug_house.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity

/**
 * Acts as the view for a DrugOrderPresenter and as the pull-to-refresh handler; navigation goes
 * through the host's FragmentChangeLisener when one is attached, otherwise the activity is
 * finished or started directly.
 */
class NearbyPharmacyFragment : BaseFragment(), DrugHouseView, OnRefreshListener {
    private var listener: FragmentChangeLisener? = null
    var presenter : DrugOrderPresenter? = null
    var locationManager: LocationManager? = null
    private var pharmacyAdapter : FreeClinicAdapter? = null
    /**
     * Clinic fee record id from the "id" argument; it is sent as clinicFeesId when querying and as
     * the order item's recordId.
     */
    private var feesId : String? = null
    private var hospitalId: String? = null
    private var hospitalName: String? = null
    private var cardNo: String? = null
    private var patientName: String? = null
    private var orderId : String? = null
    /**
     * Last accepted GPS fix; onRefresh reuses it, and onStop checks it to decide whether locating
     * must resume.
     */
    var currentLocation: Location? = null
    private var popupWindow: PopupWindow? = null
    private lateinit var shareAdapter: ShareGvAdapter<DrugHouseBean>
    /**
     * Only fine location is requested; checkPermissions asks for whichever of these are not yet
     * granted.
     */
    private var permissions = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION)
    private var deniedPermissions = ArrayList<String>()
    /**
     * Set in onStop when updates were running without a fix, so that onStart starts locating
     * again.
     */
    private var resumeLocating = false

    companion object {
        /**
         * The bundle becomes the fragment arguments that initWeight reads (id, hospitalId,
         * hospitalName, cardNo, patientName).
         */
        fun newInstance(bundle: Bundle?): NearbyPharmacyFragment {
            val fragment = NearbyPharmacyFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_drug_house

    override fun initViews(view: View?) {}

    /**
     * The list and its refresh listener are set up before the presenter is created, and EventBus
     * registration here is paired with the unregister in onDestroyView.
     */
    override fun initWeight(view: View) {
        StatusBarUtils.setTranslucentStatus(mActivity)
        setStatusBarHeight(StatusBarUtils.getStatusBarHeight(mActivity))
        setupTitleBar()
        val bundle = arguments
        if (bundle != null) {
            feesId = arguments?.getString("id")
            hospitalId = arguments?.getString("hospitalId")
            hospitalName = arguments?.getString("hospitalName")
            cardNo = arguments?.getString("cardNo")
            patientName = arguments?.getString("patientName")
        }
        initPharmacyList()
        // The new presenter is not stored here; the presenter field is set only in setPresenter,
        // which also starts the permission check.
        DrugOrderPresenter(mActivity, this)
        EventBus.getDefault().register(this)
    }


    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // 40 is the request code passed to ActivityCompat.requestPermissions in checkPermissions.
        if (requestCode==40){
            var isReject = false
            // A single denied result counts as a rejection, so locating starts only when every
            // requested permission was granted.
            for (result in grantResults){
                if (result==PackageManager.PERMISSION_DENIED){ isReject = true }
            }
            if (!isReject){//当鉴权通过，弹出定位设置提示框
                checkGpsAndLocate()
            }else{
                ToastUtil.showCenterLong("您拒绝了授权")
                if (listener!=null){
                    listener!!.backLastPage()
                }else{
                    mActivity.finishAfterTransition()
                }
            }
        }
    }

    /**
     * Location updates stop first so no fix can arrive after the view is gone; the EventBus
     * unregister matches the register in initWeight.
     */
    override fun onDestroyView() {
        stopLocationUpdates()
        presenter?.stop()
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    /**
     * 提升兼容性
     */
    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        // Below API 23 the listener is taken from the activity here.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            listener = activity as FragmentChangeLisener
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host must implement FragmentChangeLisener, because the cast throws otherwise.
        listener = context as FragmentChangeLisener
    }

    /**
     * A null presenter is ignored, so no permission check and no location search start in that
     * case.
     */
    override fun setPresenter(presenter: DrugHousePresenter?) {
        if (presenter != null) {
            this.presenter = presenter as DrugOrderPresenter
            checkPermissions(permissions)
        }
    }

    /**
     * Stops the refresh spinner in both cases; an empty list shows the empty layout with its
     * message instead of clearing the adapter.
     */
    override fun showDrugHouses(detail: List<DrugHouseBean>) {
        mRefresh?.isRefreshing = false
        if (detail.isNotEmpty()){
            emptyLayout?.visibility = View.GONE
            pharmacyAdapter?.setmData(detail)
        }else{
           emptyLayout?.visibility = View.VISIBLE
            empty_tv?.text = "未发现附近的药房"
        }
    }

    override fun showOrderDetail(detail: OrderDetailBean) {
        orderId = detail.orderId
        // Status "1" shows a dialog whose callback ignores which button was pressed, so any choice
        // opens the order page; any other status goes straight to payment with the new orderId.
        if (detail.orderStatus=="1"){
            DialogHelper.showTwoButtonDialog(mActivity, "记账成功", resources.getString(R.string.string_recharge_card), false, object : CommonDialogListener {
                override fun onCommonComplete(which: Int) {
                    openOrderPage()
                }
            }).showFragment()
        }else{
            PayTool.getInstance().startWeChatPay(mActivity,orderId,resources.getString(R.string.app_name)+"-院外取药","")
        }
    }

    /**
     * Shown when an order already exists for this record; payment starts only for button 2, and
     * only then is orderId replaced by the existing order's id.
     */
    override fun showOrderDetailById(msg: String, detail: OrderDetailBean) {
        DialogHelper.showHtmlContentDialog(mActivity, resources.getString(R.string.orderHasExit), "$msg 是否前去支付？", resources.getString(R.string.confirm), resources.getString(R.string.cancel), true, object : CommonDialogListener{
            override fun onCommonComplete(which: Int) {
                when(which){
                    2->{
                        orderId = detail.orderId
                        PayTool.getInstance().startWeChatPay(mActivity, orderId,resources.getString(R.string.app_name)+"-院外取药","")
                    }
                }
            }
        }).showFragment()
    }

    /**
     * Also stops the refresh spinner so a failed load does not leave it spinning.
     */
    override fun showMessage(msg: String) {
        mRefresh?.isRefreshing = false
        DialogHelper.showAlert(mActivity,"温馨提示",msg,"ok")
    }

    /**
     * Shows the message briefly and then opens the order page for the current orderId.
     */
    override fun showWarning(msg: String) {
        ToastUtil.showBottomShort(msg)
        openOrderPage()
    }

    /**
     * The denied list is rebuilt on each call, so a repeat call after a partial grant requests
     * only the permissions that are still missing.
     */
    fun checkPermissions(permissions : Array<String>){
        deniedPermissions.clear()
        for (permission in permissions){
            if (ContextCompat.checkSelfPermission(mActivity,permission)!=PackageManager.PERMISSION_GRANTED){
                deniedPermissions.add(permission)
            }
        }
        if (deniedPermissions.isNotEmpty()){
            val deniedArray = deniedPermissions.toTypedArray()
            // Button 2 requests the missing permissions; any other button leaves the page, either
            // back through the listener or by finishing the activity.
            DialogHelper.showHtmlTwoButtonDialog(mActivity ,"此处需要您授权我们访问您的位置信息，需要根据您当前的位置获取药房信息","拒绝授权","确认授权",false,object: CommonDialogListener{
                override fun onCommonComplete(which: Int) {
                    when(which){
                        2->{
                            ActivityCompat.requestPermissions(mActivity,deniedArray,40)
                        }
                        else->{
                            if (listener!=null){
                                listener!!.backLastPage()
                            }else{
                                mActivity.finishAfterTransition()
                            }
                        }
                    }
                }
            }).showFragment()
        }
        else{
            // Every permission is already granted, so the GPS check follows at once.
            checkGpsAndLocate()
        }
    }

    /**
     * 定位获取地理位置
     */
    @SuppressLint("MissingPermission")
    fun checkGpsAndLocate(){
            // The manager is fetched again on each call because stopLocationUpdates sets the field
            // to null.
            locationManager = mActivity.getSystemService(Context.LOCATION_SERVICE) as LocationManager?
            if (locationManager != null && locationManager!!.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                // With the GPS provider on, a cached fix is tried first; otherwise the user is
                // asked to turn GPS on, and button 2 opens the system location settings.
                getLocation()
            } else {
                DialogHelper.showTwoButtonDialog(mActivity, "请打开Gps开关", "确认", true, object : CommonDialogListener{
                    override fun onCommonComplete(which: Int) {
                        when(which){
                            2->{openLocationSettings()}
                        }
                    }
                }).showFragment()
                locationManager!!.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000.toLong(), 0f, locationListener)
            }
    }

    @SuppressLint("MissingPermission")
    private fun getLocation(){
        LogUtil.d(TAG,"getLocation")
        // A cached GPS fix, when present, is used straight away with no need to wait for a new
        // one.
        val location = locationManager?.getLastKnownLocation(LocationManager.GPS_PROVIDER)
        if (location != null) {
            LogUtil.d(TAG,"getLastKnownLocation != NULL")
            val latitude = location.latitude
            val longitude = location.longitude
            queryPharmacies(location)
        } else {
            LogUtil.d(TAG,"getLastKnownLocation = NULL 未拿到缓存定位信息")
            // Without a cached fix, updates are requested every 1000 ms with no minimum distance,
            // and locationListener handles them.
            locationManager!!.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000L, 0f, locationListener)
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK starts the system location settings screen as a separate task.
     */
    private fun openLocationSettings(){
        val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        mActivity.startActivity(intent)
    }

    /**
     * Stores the fix and asks the presenter for pharmacies sorted with sort "1".
     */
    private fun queryPharmacies(location: Location) {
        currentLocation =  location
        LogUtil.d(TAG,"locationSuccess  ${location.longitude}|${location.latitude}")
        val parames = LinkedHashMap<String, Any>()
        parames["clinicFeesId"] = feesId!!
        parames["sort"] = "1"
        // The coordinate is sent as "longitude|latitude", for example "116.4|39.9".
        parames["pharmacyCoordinate"] = "${location.longitude}|${location.latitude}"
        parames["token"] = CommonUtils.getLoginToken()
        presenter?.loadDrugHouses(parames)
    }

    /**
     * The listener is a single field instance, so removeUpdates in stopLocationUpdates cancels the
     * same registration that requestLocationUpdates made.
     */
    private val locationListener = object : LocationListener {
        override fun onLocationChanged(location: Location) {
            LogUtil.d(TAG,"onLocationChanged  $location")
            LogUtil.d(TAG,"location != null  $location")
            // A fix judged better is stored and queried, and updates then stop;
            // stopLocationUpdates also sets the manager to null, which makes the removeUpdates
            // below do nothing in that case.
            if ( isBetterLocation(location, currentLocation)) {
                LogUtil.d(TAG,"isBetterLocation   $location")
                currentLocation =  location
                queryPharmacies(location)
                stopLocationUpdates()
            }
            // A fix that is not better still ends updates once some fix is already held.
            if (currentLocation!=null) {
                locationManager?.removeUpdates(this)
            }
            val latitude = location.latitude
            val longitude = location.longitude
           }

        // When the provider comes back on, a cached fix is tried again, or updates are requested.
        override fun onProviderEnabled(s: String) {
            //定位提供器启动时候被调用
            Log.e(TAG, s)
            getLocation()
        }


        override fun onProviderDisabled(s: String) {
            //定位提供器关闭时候被调用
            Log.e(TAG, s)
        }

        override fun onStatusChanged(s: String, i: Int, bundle: Bundle) {
            //定位状态改变的时候被调用

        }
    }

    /**
     * 短时间内需要多次定位，然后找精度最高的定位
     */
    private val locationTimeout = 2 * 60 * 1000  // 2 minutos
    /**
     * Decides whether a new fix should replace the current best one, using age first and then
     * accuracy (the accuracy radius in metres, where a smaller value is better).
     */
    fun isBetterLocation(location: Location, currentBestLocation: Location?): Boolean {
        if (currentBestLocation == null) {
            // A new location is always better than no location
            return true
        }
        // Check whether the new location fix is newer or older
        val timeDelta = location.time - currentBestLocation.time
        // locationTimeout is 120000 ms, so a fix more than two minutes newer always wins and one
        // more than two minutes older always loses.
        val isSignificantlyNewer = timeDelta > locationTimeout
        val isSignificantlyOlder = timeDelta < -locationTimeout
        val isNewer = timeDelta > 0
        // If it's been more than two minutes since the current location, use the new location
        // because the user has likely moved
        if (isSignificantlyNewer) {
            return true
            // If the new location is more than two minutes older, it must be worse
        } else if (isSignificantlyOlder) {
            return false
        }
        // Check whether the new location fix is more or less accurate
        val accuracyDelta = (location.accuracy - currentBestLocation.accuracy).toInt()
        val isLessAccurate = accuracyDelta > 0
        val isMoreAccurate = accuracyDelta < 0
        // Example: a new fix 30 s newer with accuracy 50 against 20 gives a delta of 30. That is
        // less accurate but not over 200, so it wins only if both fixes come from the same
        // provider.
        val isSignificantlyLessAccurate = accuracyDelta > 200

        // Check if the old and new location are from the same provider
        val isFromSameProvider = providersEqual(location.provider, currentBestLocation.provider)

        // Determine location quality using a combination of timeliness and accuracy
        if (isMoreAccurate) {
            return true
        } else if (isNewer && !isLessAccurate) {
            return true
        } else if (isNewer && !isSignificantlyLessAccurate && isFromSameProvider) {
            return true
        }
        return false
    }

    fun providersEqual(provider1: String?, provider2: String?): Boolean {
        return if (provider1 == null) {
            provider2 == null
        } else provider1 == provider2
    }

    /**
     * 关闭定位
     */
    private fun stopLocationUpdates(){
        // Setting the manager to null marks that updates are off, and onStop relies on this when
        // it computes resumeLocating.
        if (locationManager!=null){
            locationManager!!.removeUpdates(locationListener)//手动关闭定位
            locationManager = null
        }
    }

    /**
     * 下单
     */
    private fun submitOrder(item : DrugHouseBean?){
        // A null pharmacy from the list click creates no order.
        if (item==null){return}
        // The pharmacy and patient details are serialised to JSON with the application's Gson and
        // sent as extJson.
        val drugHouseOrderExt = DrugHouseOrderExt(hospitalId, hospitalName, cardNo, patientName, "2", item.pharmacyId, item.pharmacyName, item.pharmacyAddress, item.pharmacyCoordinate, item.pharmacyPhone)
        // Creates a one-item order at the pharmacy's price, with the fee record as the item; keys
        // such as "orderItems[0].price" are flat, indexed form field names.
        val parames = mutableMapOf<String, Any?>(
                "amount" to item.price,
                "currency" to "RMB",
                "orderItems[0].price" to item.price,
                "orderItems[0].quantity" to 1,
                "orderItems[0].recordId" to feesId!!,
                "orderItems[0].recordName" to "院外取药",
                "module" to "618",
                "extJson" to MyApplication.getInstance().gson.toJson(drugHouseOrderExt),
                "token" to CommonUtils.getLoginToken())
        // The presenter answers through showOrderDetail, showOrderDetailById, showWarning or
        // showMessage.
        presenter?.createOrder(parames as MutableMap<String, Any>)
    }

    //支付回调方法
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun PayCallback(messageEvent: MessageEvent) {
        // Runs on the main thread because it shows toasts and navigates; states 0 and 9000 open
        // the order page, and the other listed states only show a toast.
        when (messageEvent.state) {
        -1 -> ToastUtil.showCenterLong("支付发生错误")
        8000 ->ToastUtil.showCenterLong(messageEvent.message)
        9000 ->{
            ToastUtil.showCenterLong(messageEvent.message)
            openOrderPage()
            }
        //支付成功
        0 -> openOrderPage()
        //取消支付
        -2 ->ToastUtil.showCenterLong("已取消支付")
        7000 ->ToastUtil.showCenterLong(messageEvent.message)
        else ->{

            }
        }
    }

    /**
     * With a listener, DrugPickupFragment is pushed with the orderId; otherwise SimpleActivity is
     * started with style "DrugTake" and the orderId.
     */
    private fun openOrderPage() {
        if (listener!=null){
                    val bundle = Bundle()
                    bundle.putString("orderId",orderId)
                    listener?.startNewPage(DrugPickupFragment.create(bundle), bundle)
        }
        else{
            mActivity.startActivity<SimpleActivity>("style" to "DrugTake","orderId" to orderId!!)
        }
    }

    /**
     * Sets up the pharmacy list with an empty list; showDrugHouses fills it later.
     */
    private fun initPharmacyList() {
        swipe_target.layoutManager = LinearLayoutManager(mActivity)
        pharmacyAdapter = FreeClinicAdapter(mActivity,ArrayList(), object : OnItemClicks2<DrugHouseBean> {
            override fun operate(bean: DrugHouseBean?, positon: Int) {
            }

            override fun invoke(b: DrugHouseBean?, position: Int) {
                // The first button reads "地图导航" only when pharmacyCoordinate is longer than 10
                // characters, and is an empty string otherwise.
                DialogHelper.showHtmlContentDialog(mActivity,"温馨提示","请确认是否到" + "${b?.pharmacyBasename}去拿药，选定药房生成订单后取药位置将不可更改，请确认您的操作？",if (!TextUtils.isEmpty(b?.pharmacyCoordinate) && b?.pharmacyCoordinate!!.length>10){"地图导航"}else{""}, "确认到此拿药", true, object: CommonDialogListener{
                    override fun onCommonComplete(which: Int) {
                        // Button 1 opens the map app chooser and button 2 places the order; any
                        // other value does nothing.
                        when(which){
                            1->{
                                showMapNavigation(b,swipe_target)
                            }
                            2->{
                                submitOrder(b)
                            }
                        }
                    }
                }).showFragment()
            }
        })
        swipe_target.adapter = pharmacyAdapter
        mRefresh.setOnRefreshListener(this)
        // Only pull-to-refresh is used; loading more is turned off.
        mRefresh.isLoadMoreEnabled = false
    }

    /**
     * Re-queries with the stored fix without locating again, and starts the permission and GPS
     * flow only when no fix exists yet.
     */
    override fun onRefresh() {
        if (currentLocation!=null){
            val parames = LinkedHashMap<String, Any>()
            parames["clinicFeesId"] = feesId!!
            parames["sort"] = "1"
            parames["pharmacyCoordinate"] = "${currentLocation?.longitude}|${currentLocation?.latitude}"
            parames["token"] = CommonUtils.getLoginToken()
            presenter?.loadDrugHouses(parames)
        }
        else{
            checkPermissions(permissions)
        }
    }
    /**
     * Offers one entry for each of three map apps that is installed, each carrying the pharmacy,
     * and shows an alert and returns when none is installed.
     */
    fun showMapNavigation(item: DrugHouseBean?, view: View) {
        val gvData = ArrayList<ShareGvItem<DrugHouseBean>>()
        if (PackageChecker.getInstance().isPackageInstalled(mActivity, "com.autonavi.minimap")){
            gvData.add(ShareGvItem("高德地图", R.mipmap.gaode_icon,item))
        }
        if (PackageChecker.getInstance().isPackageInstalled(mActivity, "com.baidu.BaiduMap")){
            gvData.add(ShareGvItem("百度地图", R.mipmap.baidu_icon,item))
        }
        if (PackageChecker.getInstance().isPackageInstalled(mActivity, "com.tencent.map")){
            gvData.add(ShareGvItem("腾讯地图", R.mipmap.tengxun_icon,item))
        }
        if (gvData.isEmpty()) {
            DialogHelper.showAlert(mActivity, "请选择打开方式", "您当前设备没有地图软件，请安装高德地图", "OK")
            return
        }
        // The apps are matched by the label string, so each label here must equal the one given to
        // ShareGvItem above.
        shareAdapter = ShareGvAdapter(mActivity, gvData, 5, object : OnItemClicks<ShareGvItem<DrugHouseBean>> {
            override fun invoke(item: ShareGvItem<DrugHouseBean>, position: Int) {
                when(item.shareGvLable){
                    "高德地图"->{
                        val intent = Intent(Intent.ACTION_VIEW)
                        intent.setPackage("com.autonavi.minimap")
                        intent.addCategory(Intent.CATEGORY_DEFAULT)
                        intent.data = Uri.parse("androidamap://route?sourceApplication=${getString(R.string.app_name)}&sname=我的位置&dlat=${item.detail!!.latitude}&dlon=${item.detail!!.longitude}&dname=${item.detail!!.pharmacyAddress}&dev=0&m=0&t=1")
                        startActivity(intent)
                    }
                    "腾讯地图"->{
                        val intent = Intent(Intent.ACTION_VIEW)
                        intent.data = Uri.parse("qqmap://map/routeplan?type=bus&from=我的位置&fromcoord=0,0&to=${item.detail!!.pharmacyAddress}&tocoord=${item.detail!!.latitude},${item.detail!!.longitude}&policy=1&referer=myapp")
                        startActivity(intent)
                    }
                    "百度地图"->{
                        // The pharmacy's longitude and latitude are converted first; the converted
                        // pair is used only when exactly two values come back, with index 1 put in
                        // as latitude and index 0 as longitude.
                        val doubles = CommonUtils.gcj02ToBd09(item.detail!!.longitude, item.detail!!.latitude)
                        if (doubles!=null && doubles.size == 2){
                            val intent = Intent(Intent.ACTION_VIEW)
                            intent.data = Uri.parse("baidumap://map/direction?origin=我的位置&destination=name:${item.detail!!.pharmacyAddress}"+"|latlng:${doubles[1]}"+","+"${doubles[0]}&mode=transit&sy=3&index=0&target=1")
                            startActivity(intent)
                        }
                    }

                }
                // The popup closes after any choice, even when no app was launched.
                popupWindow?.dismiss()
            }
        })
        val decoration = ShareGridDecoration(ContextCompat.getColor(mActivity, R.color.background), 2)
        decoration.setShowLastDivider(false)
        popupWindow = DialogHelper.showCustomPopup(mActivity, CommonUtils.getWidthPixels(mActivity), 0, "请选择打开方式", "", LinearLayoutManager(mActivity), decoration, shareAdapter)
        popupWindow?.animationStyle = R.style.popwindow_select_anim_slide
        // The 0.7 background dim set below is reset to 1.0 however the popup is closed.
        popupWindow?.setOnDismissListener { backgroundAlpha(1.0f) }
        backgroundAlpha(0.7f)
        popupWindow?.showAtLocation(view, Gravity.BOTTOM, 0, 0)
    }

    /**
     * The back arrow returns through the listener when one exists, and otherwise finishes the
     * activity.
     */
    private fun setupTitleBar(){
        tv_title.text = "可流转药店"
        back_img.visibility = View.VISIBLE
        back_img.setOnClickListener {
            if (listener!=null){
                listener!!.backLastPage()
            }else{mActivity.finishAfterTransition()}
        }
    }

    /**
     * Locating resumes only when onStop found it still running without a fix, and the flag is
     * cleared so this happens once.
     */
    override fun onStart() {
        super.onStart()
        if (resumeLocating) {
            resumeLocating = false
            checkGpsAndLocate()
        }
    }

    override fun onStop() {
        // Stops updates whenever the fragment leaves the screen. Returning restarts them if no
        // fix had been obtained yet.
        resumeLocating = locationManager != null && currentLocation == null
        // resumeLocating has to be computed first, because stopLocationUpdates sets
        // locationManager to null.
        stopLocationUpdates()
        super.onStop()
    }

}
