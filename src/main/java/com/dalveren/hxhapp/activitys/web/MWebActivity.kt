package com.dalveren.hxhapp.activitys.web

import android.Manifest
import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.webkit.GeolocationPermissions
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import app.web.bridge.OrderJsBridge
import web.WebListPresenter
import web.WebListPresenterImpl
import web.WebListView
import app.clinic.net.ApiClient
import app.util.CommonUtils
import app.util.LayoutFixHelper
import app.util.StatusBarUtils
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.activitys.home.MainActivity
import com.dalveren.hxhapp.base.AppManager
import com.dalveren.hxhapp.base.BaseActivity
import com.dalveren.hxhapp.widget.ProgressBarView
import org.jetbrains.anko.toast

/**
 * Full-screen web page host whose page comes from the intent; it also answers the page's
 * file-picker and device-permission requests and sends some non-web links to other apps. Page
 * loading only starts in setPresenter, after initWeight has finished wiring the WebView and built
 * the presenter.
 */
class MWebActivity(): BaseActivity(), WebListView {

    /**
     * Inline HTML from the "content" extra, shown only when type is 2.
     */
    private var content: String? = null

    /**
     * Web permission request held while the runtime-permission dialog is open;
     * onRequestPermissionsResult treats non-null as the web flow and null as the file-chooser
     * flow.
     */
    private var permissionRequest: PermissionRequest? = null

    /**
     * Single-Uri upload callback, answered in onActivityResult only when no array callback is
     * pending, then cleared.
     */
    private var uploadMessage: ValueCallback<Uri>? = null

    /**
     * Set by onShowFileChooser; it gets one answer (list, empty array or null) and is then set
     * back to null.
     */
    private var filePathCallback: ValueCallback<Array<Uri>>? = null

    private var presenter: WebListPresenterImpl? = null
    /**
     * Used as-is when none of the extras checked in initWeight is present.
     */
    private var url: String?= "about:blank"
    /**
     * Chooses the load path in setPresenter: 1 loads a URL, 2 loads inline HTML, 3 lets the
     * presenter load the page.
     */
    private var type: Int = 1

    /**
     * Storage permissions checked before the image chooser opens.
     */
    val permissions: Array<String> = arrayOf(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    )
    /**
     * Shared by the web-permission and file-chooser flows; each flow clears it first, so a new
     * request replaces what an earlier one collected.
     */
    val pendingPermissions: MutableList<String> = ArrayList()
    /**
     * Both flows use this one code; onRequestPermissionsResult tells them apart by whether
     * permissionRequest is set.
     */
    val permissionRequestCode = 5
    /**
     * Result code that routes the chooser's answer back through onActivityResult.
     */
    private val fileChooserRequestCode = 6

    override fun getLayoutId(): Int = R.layout.activity_mweb

    override fun initState(savedInstanceState: Bundle?) {
    }

    override fun initViews(view: View?) {

    }

    /**
     * One-second fade from full opacity to invisible, used only by hideProgressBar.
     */
    private fun createFadeOutAnimation(context: Context): AnimationSet {
        val animationSet = AnimationSet(context, null)
        val fadeOut = AlphaAnimation(1f, 0f) // 从不透明到透明
        fadeOut.duration = 1000 // 设置动画持续时间
        animationSet.addAnimation(fadeOut)
        return animationSet
    }

    /**
     * Hides the bar only when the fade ends; onProgressChanged makes it visible again when the
     * next page reports progress.
     */
    private fun hideProgressBar() {
        val animationSet = createFadeOutAnimation(this)
        // 隐藏进度条的逻辑

        animationSet.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {
            }

            override fun onAnimationEnd(animation: Animation) {
                // 动画结束后的操作
                findViewById<ProgressBarView>(R.id.webProgress).visibility = View.GONE
            }

            override fun onAnimationRepeat(animation: Animation) {
            }
        })

        findViewById<ProgressBarView>(R.id.webProgress).startAnimation(animationSet)
    }

    /**
     * From API 28 a process other than the main one (its name differs from the package name) gets
     * its own WebView data directory suffix; the main process keeps the default.
     */
    private fun setWebViewDataDirectory() {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val processName: String = CommonUtils.getProcessName(this)
            if(packageName != processName) {
                WebView.setDataDirectorySuffix(processName)
            }
        }
    }

    /**
     * Builds the array for filePathCallback. A multi-select of three files yields three URIs from
     * clipData; a single pick yields one URI from the data string; a cancel or missing data yields
     * an empty array.
     */
    @TargetApi(21)
    private fun handleFileChooserResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == fileChooserRequestCode) {
            if (filePathCallback != null) {
                val results = ArrayList<Uri>()
                if(resultCode == Activity.RESULT_OK && data != null) {
                    val dataString: String? = data.getDataString()
                    val clipData = data.clipData
                    if(clipData != null) {
                        for (i in 0 until clipData.itemCount) {
                            val item = clipData.getItemAt(i)
                            results.add(item.uri)
                        }
                    }
                    // The data string is used only when clipData is absent, so a single file is
                    // not added twice.
                    if(dataString != null && clipData == null) {
                        results.add(Uri.parse(dataString))
                    }
                }
                filePathCallback?.onReceiveValue(results.toTypedArray())
                filePathCallback = null
            }
        }
    }


    @SuppressLint("SetJavaScriptEnabled")
    override fun initWeight() {
        // Adjusts the content view only on devices that report a soft navigation bar.
        if(LayoutFixHelper.hasSoftNavigationBar(this)) { LayoutFixHelper.assistView(findViewById<View>(android.R.id.content))
         }
        // Callers pass the address under different extra names; the first one present is the page.
        this.url = listOf(getString(R.string.url), getString(R.string.intent_url), getString(R.string.softwarLicensingAgreemen), getString(R.string.key_url),
                getString(R.string.app_name_eng), getString(R.string.mweb_title), "weburl").mapNotNull { intent.getStringExtra(it) }.firstOrNull() ?: this.url
        this.type = intent.getIntExtra("type", 1)
        this.content = intent.getStringExtra("content")
        // The shared title bar is hidden and only the back and close icons are used.
        val titleLayout = findViewById<View>(R.id.title_layout)
        titleLayout.visibility = View.GONE
        val backBtn = findViewById<ImageView>(R.id.back_btn)
        backBtn.visibility = View.VISIBLE
        backBtn.setOnClickListener(object: View.OnClickListener {
            override fun onClick(view: View?) {
                // Steps back through page history first; once no history is left the close icon is
                // hidden again.
                if(findViewById<WebView>(R.id.mweb).canGoBack()){
                    findViewById<WebView>(R.id.mweb).goBack()
                    if(!findViewById<WebView>(R.id.mweb).canGoBack()){
                        val rightBtn = findViewById<ImageView>(R.id.close_btn)
                        rightBtn.visibility = View.GONE
                    }
                } else{
                    // When AppManager counts only this activity, MainActivity is opened first so
                    // leaving the page does not empty the task.
                    val applicationManager = AppManager.getAppManager()
                    if (applicationManager.activitySize == 1){
                        startActivity(Intent(this@MWebActivity, MainActivity::class.java))
                    }
                    finishAfterTransition()
                }
            }
        })
        // Close leaves the page at once, whatever history the WebView has.
        val rightClick = findViewById<ImageView>(R.id.close_btn)
        rightClick.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                val applicationManager = AppManager.getAppManager()
                if (applicationManager.activitySize == 1){
                    startActivity(Intent(this@MWebActivity, MainActivity::class.java))
                }
                finishAfterTransition()
            }
        })

        StatusBarUtils.setStatusBar(this, false, false)
        // Page scripts reach OrderJsBridge through the global name "AndroidWebView"; JavaScript
        // and DOM storage are enabled for them.
        findViewById<WebView>(R.id.mweb)!!.addJavascriptInterface(OrderJsBridge(this), "AndroidWebView")
        findViewById<WebView>(R.id.mweb)!!.settings.javaScriptEnabled = true
        findViewById<WebView>(R.id.mweb)!!.settings.domStorageEnabled = true
        findViewById<WebView>(R.id.mweb)!!.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                // Turns the WebView back on after each page finishes loading.
                findViewById<WebView>(R.id.mweb)!!.isEnabled = true
            }

            // Each navigation first shows the close icon. Payment, dial and pay-link URLs are
            // passed to other apps and return true so the WebView does not load them. Every other
            // URL gets the default handling.
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                this@MWebActivity.findViewById<ImageView>(R.id.close_btn).visibility = View.VISIBLE
                var isJump = false
                val url = request?.url.toString()
                if (TextUtils.isEmpty(url)) {
                    return super.shouldOverrideUrlLoading(view, request)
                }
                Log.d(TAG, "open $url")

                // Both outcomes count as handled: either the external app opens, or a dialog
                // offers its download page, so the WebView never tries to load the scheme itself.
                if (url.startsWith("alipays:") || url.startsWith("alipay")) {
                    isJump = try {
                        startActivity(Intent("android.intent.action.VIEW", Uri.parse(url)))
                        true
                    } catch (e: Exception) {
                        AlertDialog.Builder(this@MWebActivity)
                                .setMessage("未检测到支付宝客户端，请安装后重试。")
                                .setPositiveButton("立即安装") { _, _ ->
                                    val alipayUrl = Uri.parse("https://d.alipay.com")
                                    startActivity(Intent(Intent.ACTION_VIEW, alipayUrl))
                                }.setNegativeButton("取消", null).show()
                        true
                    }
                } else if (url.startsWith("tel:")) {
                    // ACTION_DIAL opens the dialer with the number filled in but does not place
                    // the call.
                    val intent = Intent("android.intent.action.DIAL", Uri.parse(url))
                    startActivity(intent)
                    isJump = true
                } else if (url.contains("weixin://wap/pay?prepayid")) {
                    try {
                        Log.d(TAG, "intent pay")
                        val intent = Intent()
                        intent.action = Intent.ACTION_VIEW
                        intent.data = Uri.parse(url)
                        startActivity(intent)
                        isJump = true
                    } catch (e: Exception) {
                        Log.d(TAG, "START ACTIVITY FAILE ")
                        toast("请下载安装最新版微信")
                    }
                    // handler weixin pay
                } else {
                    return super.shouldOverrideUrlLoading(view, request)
                }

                if (!isJump) {
                    Log.d(TAG, "shouldOverrideUrlLoading: set GONE")
                    this@MWebActivity.findViewById<ImageView>(R.id.close_btn).visibility = View.GONE
                }
                return isJump
            }
        }
        // Runs after the WebView settings are applied and before the chrome client is attached.
        setWebViewDataDirectory()
        findViewById<WebView>(R.id.mweb).setWebChromeClient(object : WebChromeClient() {
            override fun onGeolocationPermissionsShowPrompt(origin: String, callback: GeolocationPermissions.Callback) {
                Log.d(this@MWebActivity.TAG, "origin = $origin")

                // Allows location for every origin that asks; the third argument false means the
                // choice is not remembered, so each new prompt arrives here again.
                callback.invoke(origin, true, false)
                super.onGeolocationPermissionsShowPrompt(origin, callback)
            }

            override fun onPermissionRequest(request: PermissionRequest?) {
                this@MWebActivity.permissionRequest = request
                pendingPermissions.clear()
                // Web resources are mapped to Android permissions; resources with no mapping are
                // dropped and are still granted when the request is granted.
                val permissions = request!!.resources.mapNotNull(::webResourceToPermission)
                for(i in permissions.indices){
                    if(ContextCompat.checkSelfPermission(this@MWebActivity, permissions[i]) == PackageManager.PERMISSION_GRANTED) {
                        continue
                    }
                    pendingPermissions.add(permissions[i])
                }
                // If some permission is missing, the system is asked and the answer is handled in
                // onRequestPermissionsResult; otherwise the request is granted at once.
                if(pendingPermissions.isNotEmpty()){
                    ActivityCompat.requestPermissions(this@MWebActivity, pendingPermissions.toTypedArray(), permissionRequestCode)
                } else{
                    if(permissionRequest != null){
                        permissionRequest!!.grant(request.resources)
                        permissionRequest = null
                    }
                }
            }

            override fun onPermissionRequestCanceled(request: PermissionRequest?) {
                super.onPermissionRequestCanceled(request)
            }

            // Below 80 the bar follows the real progress; at 80 or more it plays a one-second
            // finishing animation and then fades out. For example, 30 sets the bar to 30, then 85
            // starts the finish, and 100 arriving during it is ignored.
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                if (View.GONE == findViewById<ProgressBarView>(R.id.webProgress).visibility) {
                    findViewById<ProgressBarView>(R.id.webProgress).visibility = View.VISIBLE
                }
                if (newProgress >= 80) {
                    if (isProgressAnimating) {
                        // 如果动画正在进行，忽略新的进度
                        return
                    }
                    isProgressAnimating = true
                    // 播放完成动画
                    findViewById<ProgressBarView>(R.id.webProgress).finishProgress(
                        1000
                    ) {
                        isProgressAnimating = false
                        // Fades out only if nothing has hidden the bar since the finish started.
                        if (findViewById<ProgressBarView>(R.id.webProgress).visibility == View.VISIBLE) {
                            hideProgressBar()
                        }
                    }
                } else {
                    // 正常进度
                    findViewById<ProgressBarView>(R.id.webProgress).setNormalProgress(
                        newProgress
                    )
                }
            }

            // Returns true, so the WebView waits for filePathCallback to be answered.
            // fileChooserParams are not read, and only images are offered.
            override fun onShowFileChooser(webView: WebView?, filePathCallback: ValueCallback<Array<Uri>>?, fileChooserParams: FileChooserParams?): Boolean {
                this@MWebActivity.filePathCallback = filePathCallback

                pendingPermissions.clear()
                for (i in permissions.indices) {
                    if (ContextCompat.checkSelfPermission(this@MWebActivity, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                        pendingPermissions.add(permissions[i])
                    }
                }

                if (pendingPermissions.isNotEmpty()) {
                    ActivityCompat.requestPermissions(this@MWebActivity, pendingPermissions.toTypedArray(), permissionRequestCode)
                } else {
                    val intent = Intent(Intent.ACTION_GET_CONTENT).apply {
                        addCategory(Intent.CATEGORY_OPENABLE)
                        type = "image/*"
                    }
                    // Answered in onActivityResult under fileChooserRequestCode.
                    startActivityForResult(Intent.createChooser(intent, "File Chooser"), fileChooserRequestCode)
                }
                return true
            }
        })
        // Constructing the presenter is the last setup step; the page itself is loaded from
        // setPresenter.
        WebListPresenterImpl(this, this)
    }

    /**
     * Dispatches on type. For 2 the inline HTML uses ApiClient.baseUrl as its base, so relative
     * links resolve against it. For 3 the presenter replies through showContent or showLoadError.
     * Any other type, or an empty value, loads nothing.
     */
    override fun setPresenter(presenter: WebListPresenter?) {
        this.presenter = (presenter as WebListPresenterImpl?)
        when (this.type) {
            1 -> findViewById<WebView>(R.id.mweb).loadUrl(this.url!!)
            2 -> if (!TextUtils.isEmpty(this.content)) {
                findViewById<WebView>(R.id.mweb).loadDataWithBaseURL(ApiClient.baseUrl,
                    this.content!!, "text/html", "utf-8", null)
            }
            3 -> if (!TextUtils.isEmpty(this.url)) {
                this.presenter?.loadPage(this.url!!)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The array callback is checked before the single-Uri callback, so at most one of them is
        // answered per result.
        if(requestCode == this.fileChooserRequestCode) {
            if(this.filePathCallback != null) {
                handleFileChooserResult(requestCode, resultCode, data)
            } else if (this.uploadMessage != null) {
                var result: Uri? = null
                if (intent != null && resultCode == Activity.RESULT_OK) {
                    result = intent.data
                }
                this.uploadMessage?.onReceiveValue(result)
                this.uploadMessage = null
            }
        } else{
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Same order as the back icon, except the final step goes through the system back handling
     * instead of finishAfterTransition.
     */
    override fun onBackPressed() {
        if(findViewById<WebView>(R.id.mweb)!!.canGoBack()){
            findViewById<WebView>(R.id.mweb)!!.goBack()
            if(!findViewById<WebView>(R.id.mweb)!!.canGoBack()){
                val rightBtn = findViewById<ImageView>(R.id.close_btn)
                rightBtn.visibility = View.GONE
            }
        } else{
            val applicationManager = AppManager.getAppManager()
            if (applicationManager.activitySize == 1){
                startActivity(Intent(this, MainActivity::class.java))
            }
            super.onBackPressed()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if(requestCode == permissionRequestCode){
            // Counts as allowed only with a non-empty result where every entry is granted;
            // rationale holds the value for the last denied permission.
            var allowed = grantResults.isNotEmpty()
            var rationale = false
            for (i in grantResults.indices) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    allowed = false
                    rationale = ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])
                }
            }

            // The file chooser needs no storage permission, so only a refusal that can still be
            // revisited stops it.
            if(allowed || (permissionRequest == null && !rationale)){
                if(permissionRequest != null){
                    permissionRequest!!.grant(permissionRequest!!.resources)
                    permissionRequest = null
                } else{
                    val intent = Intent(Intent.ACTION_GET_CONTENT).apply {
                        addCategory(Intent.CATEGORY_OPENABLE)
                        type = "image/*"
                    }
                    startActivityForResult(Intent.createChooser(intent, "File Chooser"), fileChooserRequestCode)
                }
            } else{
                // Refusal ends whichever request is pending: the page's request is denied and the
                // picker callback gets null, then both are cleared.
                permissionRequest?.deny()
                permissionRequest = null
                filePathCallback?.onReceiveValue(null)
                filePathCallback = null
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun showLoadError(msg: String) {
        // The error text is shown as an HTML page using the same base URL as inline content.
        findViewById<WebView>(R.id.mweb)!!.loadDataWithBaseURL(ApiClient.baseUrl, msg, "text/html", "utf-8", null)
    }

    override fun showContent(msg: String) {
        // An empty reply leaves the current page in place.
        if(!TextUtils.isEmpty(msg)){
            findViewById<WebView>(R.id.mweb)!!.loadDataWithBaseURL(ApiClient.baseUrl, msg, "text/html", "utf-8", null)
        }
    }

    /**
     * Shared between onProgressChanged and the finish callback; it is true from the start of the
     * finishing animation until that animation completes.
     */
    var isProgressAnimating = false

}
