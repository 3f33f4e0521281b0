/*
 * Hosts a WebView screen that loads a page chosen by launch extras and connects that page to the
 * device. initWeight reads the extras into fields and wires the back and close buttons, the
 * WebViewClient and the WebChromeClient. For type 4 it also adds a scroll listener that reveals a
 * confirm bar near the bottom. setPresenter then does the first load for the given type, and the
 * presenter callbacks showContent, showLoadError and showDetail put results on screen. Page camera
 * or microphone requests and file-chooser requests both ask for runtime permissions under one
 * request code, and onRequestPermissionsResult tells them apart by whether permissionRequest is
 * set.
 */
package com.dalveren.hxhapp.activitys.web

import android.Manifest
import android.annotation.TargetApi
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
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

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import app.clinic.net.ApiClient
import app.util.CommonUtils
import app.util.DialogHelper
import app.util.StatusBarUtils
import app.web.bridge.OrderJsBridge
import web.WebPresenter
import web.WebPresenterImpl
import web.WebView2

import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.activitys.home.MainActivity
import com.dalveren.hxhapp.base.AppManager
import com.dalveren.hxhapp.base.BaseActivity
import com.dalveren.hxhapp.interf.CommonDialogListener
import com.dalveren.hxhapp.view.TestWebView
import com.dalveren.hxhapp.widget.ProgressBarView

import kotlinx.android.synthetic.main.act_webview2.*

import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

/** The Android permission a web page's capture request needs; other resources need none. */
internal fun webResourceToPermission(resource: String): String? = when (resource) {
    // Only these two capture resources map to a permission. Any other resource yields null and is
    // skipped by onPermissionRequest, and it is still granted along with the rest when the mapped
    // permissions are already held.
    PermissionRequest.RESOURCE_VIDEO_CAPTURE -> Manifest.permission.CAMERA
    PermissionRequest.RESOURCE_AUDIO_CAPTURE -> Manifest.permission.RECORD_AUDIO
    else -> null
}

class ConfirmWebActivity : BaseActivity(),
    WebView2 {
    /**
     * Set only through setPresenter and null until then, so the loadDetail call in onPageFinished
     * is skipped before that.
     */
    private var presenter: WebPresenterImpl? = null
    /**
     * Makes finishProgress start once per load. With progress reports of 85 then 95, only 85
     * starts it, and the completion listener clears the flag again.
     */
    var progressShown = false
    private var content: String? = null
    /**
     * Latest content height reported by the scroll listener. It is compared with height plus
     * scrollY to detect reaching the bottom in type 4.
     */
    private var pageHeight: Int = 0

    /**
     * Pending page request for camera or microphone. While it is non-null,
     * onRequestPermissionsResult treats a code-5 result as belonging to it rather than to the file
     * chooser.
     */
    private var permissionRequest: PermissionRequest? = null

    /**
     * Single-URI callback, consumed and cleared in onActivityResult only when no filePathCallback
     * is pending.
     */
    private var uploadMessage: ValueCallback<Uri>? = null

    /**
     * Multi-URI callback from onShowFileChooser. It is answered once with URIs, an empty array or
     * null, then cleared so the next chooser request can replace it.
     */
    private var filePathCallback: ValueCallback<Array<Uri>>? = null

    private var url: String? = "about:blank"
    private var dialogUrl: String? = ""
    /**
     * Load mode from the "type" extra, default 1. Type 1 loads url directly, 2 renders the content
     * extra as HTML, and 3 and 4 ask the presenter for url's content. Type 4 also shows the notice
     * layout and loads detail from dialogUrl.
     */
    private var type = 1

    /**
     * 需要申请的运行时权限
     */
    val permissions = arrayOf(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE
    )
    /**
     * 被拒绝授权的权限
     */
    val mPermissionList = mutableListOf<String>()

    /**
     * 需要和用户申请运行时权限的请求码
     */
    val permissionRequestCode = 5

    /**
     * 文件上传的requestcode
     */
    private val fileChooserRequestCode = 6
    /**
     * Checkbox label and notice text for type 4; both are empty when the extras are absent.
     */
    private var checkBoxStr = ""
    private var noticeStr = ""

    override fun getLayoutId(): Int {
        return R.layout.act_webview2
    }

    override fun initState(savedInstanceState: Bundle?) {
    }


    override fun initViews(parent: View?) {


    }



    /**
     * Builds a one-second fade from fully opaque to transparent; the set holds only this alpha
     * animation.
     */
    private fun createFadeOutAnimation(context: Context): AnimationSet {
        val animationSet = AnimationSet(context, null)
        val alphaAnimation = AlphaAnimation(1.0f, 0.0f).apply {
            duration = 1000
        }
        animationSet.addAnimation(alphaAnimation)
        return animationSet
    }


    /**
     * Hides the bar only when the fade ends, so it stays laid out during the animation.
     * onProgressChanged makes it visible again on the next load.
     */
    private fun fadeOutProgressBar() {
        val fadeOut = createFadeOutAnimation(this)

        fadeOut.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {


            }

            override fun onAnimationEnd(animation: Animation) {
                webProgress.visibility = View.GONE
            }

            override fun onAnimationRepeat(animation: Animation) {
            }

        })
        webProgress.startAnimation(fadeOut)
    }

    /**
     * 解决webview多进程数据目录冲突
     */
    private fun initWebViewDataDirectory() {
        // setDataDirectorySuffix exists from Android P and is applied only when the process name
        // differs from the package name, i.e. in a secondary process.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val processName = CommonUtils.getProcessName(this)
            if (packageName != processName) {
                (WebView::setDataDirectorySuffix)(processName)
            }
        }
    }

    /**
     * file类型返回处理
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private fun onFileChooserResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        //android 5.0以上,处理后返回给js可用于文件上传
        //适配intent.getData()==null,但有分片数据的情况
        if (requestCode == fileChooserRequestCode && filePathCallback != null) {
            // Stays empty on cancel or missing data, so the page receives an empty array rather
            // than null.
            val results = ArrayList<Uri>()
            if (resultCode == Activity.RESULT_OK && intent != null) {
                val dataString = intent.dataString
                val clipData = intent.clipData
                // Multi-select results arrive as clipData, which takes precedence over the single
                // dataString. For example, three picked images give three URIs.
                if (clipData != null) {
                    for (i in 0 until clipData.itemCount) {
                        results.add(clipData.getItemAt(i).uri)
                    }
                } else if (dataString != null) {
                    results.add(Uri.parse(dataString))
                }
            }
            filePathCallback?.onReceiveValue(results.toTypedArray())
            filePathCallback = null
        }

    }

    /**
     * Does the first load once the presenter is known, so types 3 and 4 can delegate to it. Type 2
     * with empty content loads nothing.
     */
    override fun setPresenter(presenter: WebPresenter?) {
        this.presenter = presenter as WebPresenterImpl?
        when (type) {
            1 -> {
                mweb.loadUrl(url!!)
            }
            2 -> {
                if (!content.isNullOrEmpty()) {
                    mweb.loadDataWithBaseURL(
                        ApiClient.baseUrl, content!!, "text/html",
                        "utf-8", null
                    )
                }
            }
            3 -> {
                if (!url.isNullOrEmpty()) {
                    this.presenter?.loadContent(url!!)
                }
            }
            4 -> {
                if (!url.isNullOrEmpty()) {
                    this.presenter?.loadContent(url!!)
                }
            }
        }
    }

    /**
     * Shows presenter detail text, which is type 4's dialogUrl result, in a countdown dialog
     * titled with a red asterisk. Its listener ignores completion.
     */
    override fun showDetail(data: String) {
        DialogHelper.showWebCountdownDialog(
            this,
            "<font color=#ff0000 >*</font>温馨提示",
            data,
            object : CommonDialogListener {
                override fun onCommonComplete(tag: Int) {
                }
            },
            0.9f,
            0.8f
        ).showFragment()
    }

    override fun showDetailError(data: String) {
    }

    /**
     * Error text is rendered as HTML in the WebView under the API base URL.
     */
    override fun showLoadError(data: String) {
        mweb.loadDataWithBaseURL(
            ApiClient.baseUrl, data, "text/html",
            "utf-8", null
        )
    }

    /**
     * Empty results are ignored, leaving whatever page was already shown.
     */
    override fun showContent(data: String) {
        if (!TextUtils.isEmpty(data)) {
            mweb.loadDataWithBaseURL(
                ApiClient.baseUrl, data, "text/html",
                "utf-8", null
            )
        }

    }

    /**
     * Reads the intent extras that setPresenter's load switches on, and installs the clients whose
     * callbacks drive progress, navigation and permissions.
     */
    override fun initWeight() {
        // Sizes the placeholder view to the status bar height so content sits below it.
        val statusBarHeight = StatusBarUtils.getStatusBarHeight(this)
        val params = v_statusbar.layoutParams
        params.height = statusBarHeight
        v_statusbar.layoutParams = params
        url = intent.getStringExtra(getString(R.string.url))
        dialogUrl = intent.getStringExtra("dialogurl")
        type = intent.getIntExtra("type", 1)
        content = intent.getStringExtra("content")
        checkBoxStr = intent.getStringExtra("checkBoxStr") ?: ""
        noticeStr = intent.getStringExtra("noticeStr") ?: ""
        title_layout.visibility = View.GONE
        back_btn.visibility = View.VISIBLE
        back_btn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Back steps through WebView history first. Once history is used up, the X button
                // is hidden, because back alone then closes the screen.
                if (mweb.canGoBack()) {
                    mweb.goBack()
                    // 添加X按钮关闭整个页面
                    if (!mweb.canGoBack()) {
                        close_btn.visibility = View.GONE
                    }
                } else {
                    // With only one tracked activity, MainActivity is started before finishing, so
                    // the user lands on the home screen rather than leaving the app.
                    val appManager = AppManager.getAppManager()
                    if (appManager.activitySize == 1) {
                        startActivity<MainActivity>()
                    }
                    finishAfterTransition()

                }
            }
        })
        // Same behaviour as back_btn, for the header back icon shown in type 4.
        back_img.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (mweb.canGoBack()) {
                    mweb.goBack()
                    // 添加X按钮关闭整个页面
                    if (!mweb.canGoBack()) {
                        close_btn.visibility = View.GONE
                    }
                } else {
                    val appManager = AppManager.getAppManager()
                    if (appManager.activitySize == 1) {
                        startActivity<MainActivity>()
                    }
                    finishAfterTransition()

                }
            }
        })
        // 初始化X按钮并添加点击事件
        close_btn.setOnClickListener(object : View.OnClickListener {
            // Closes the screen regardless of WebView history.
            override fun onClick(v: View?) {
                val appManager = AppManager.getAppManager()
                if (appManager.activitySize == 1) {
                    startActivity<MainActivity>()
                }
                finishAfterTransition()
            }
        })
        StatusBarUtils.setStatusBar(this, false, false)
        // Exposes OrderJsBridge to page scripts under the name AndroidWebView. Page scripts can
        // reach it only because JavaScript is enabled just below.
        mweb.addJavascriptInterface(
            OrderJsBridge(this),
            "AndroidWebView"
        )// js调用java
        mweb.settings.javaScriptEnabled = true
        mweb.settings.domStorageEnabled = true
        mweb.setWebViewClient(object : WebViewClient(){
            // Re-enables the WebView after every page load. For type 4, each finished page also
            // triggers loadDetail for dialogUrl.
            override fun onPageFinished(view: WebView?, url: String?) {

                mweb.setEnabled(true)
                if (type==4 && !TextUtils.isEmpty(dialogUrl)){
                    presenter?.loadDetail(dialogUrl!!)
                }
                super.onPageFinished(view, url)

            }

            override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest?
            ): Boolean {
                // Any intercepted navigation shows the X button; the fall-through path at the end
                // hides it again.
                close_btn.visibility = View.VISIBLE
                val requestUrl = request?.url.toString()
                if (TextUtils.isEmpty(requestUrl)) {
                    return super.shouldOverrideUrlLoading(view, request)
                }
                Log.d(TAG, "open $requestUrl")
                // Payment-app schemes are handed to the system. If no app handles them, a dialog
                // offers an install page, and the WebView never loads the URL itself.
                if (requestUrl.startsWith("alipays:") || requestUrl.startsWith("alipay")) {
                    try{
                        startActivity(
                            Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse(requestUrl)
                            )
                        )
                    }catch (e:Exception){
                        AlertDialog.Builder(this@ConfirmWebActivity)
                            .setMessage("未检测到支付宝客户端，请安装后重试。")
                            .setPositiveButton("立即安装"
                            ) { _: DialogInterface?, _: Int ->
                                val alipayUri =
                                    Uri.parse("https://d.alipay.com")
                                startActivity(Intent(Intent.ACTION_VIEW, alipayUri))
                            }.setNegativeButton("取消", null).show()
                    }

                    return true
                }
                // Phone links open the dialer prefilled, without placing a call.
                if (requestUrl.startsWith("tel:")) {
                    val intent: Intent = Intent(Intent.ACTION_DIAL, Uri.parse(requestUrl))
                    startActivity(intent)
                    return true
                } else if (requestUrl.contains("weixin://wap/pay?prepayid")) {
                    try {
                        Log.d(TAG, "intent pay")
                        val intent = Intent().apply {
                            action = Intent.ACTION_VIEW
                            data = Uri.parse(requestUrl)
                        }
                        startActivity(intent)
                        return true
                    } catch (e: Exception) {
                        Log.d(TAG, "START ACTIVITY FAILE ")
                        toast("请下载安装最新版微信")
                    }
                } else {
                    // All other URLs are left to the WebView's default handling.
                    return super.shouldOverrideUrlLoading(view, request)
                }
                // Reached only when the pay app could not be started. The X button is hidden, and
                // false lets the WebView try to load the URL itself.
                Log.d(TAG, "shouldOverrideUrlLoading: set GONE")
                close_btn.visibility = View.GONE
                return false
            }
        })
        mweb.webChromeClient = object : WebChromeClient() {


            // 解决geolocation
            override fun onGeolocationPermissionsShowPrompt(
                origin: String,
                callback: GeolocationPermissions.Callback
            ) {
                val url = origin
                Log.d(TAG, "origin = $url")
                // Grants location to every origin without prompting the user; false means the
                // grant is not retained.
                callback.invoke(origin, true, false)
                super.onGeolocationPermissionsShowPrompt(origin, callback)
            }

            /**
             * 处理网页发起的权限请求
             */
            override fun onPermissionRequest(request: PermissionRequest?) {
                // Kept so onRequestPermissionsResult can grant or deny it later. mPermissionList
                // is shared with the file chooser, so it is cleared first.
                permissionRequest = request
                mPermissionList.clear()
                request?.resources!!.forEach {
                    val perm = webResourceToPermission(it) ?: return@forEach
                    if (ContextCompat.checkSelfPermission(
                            this@ConfirmWebActivity,
                            perm
                        ) != android.content.pm.PackageManager.PERMISSION_GRANTED
                    ) {
                        mPermissionList.add(perm)
                    }
                }
                //申请权限
                if (mPermissionList.isNotEmpty()) {
                    // Missing permissions are requested under the shared code 5, and the answer
                    // arrives in onRequestPermissionsResult. For example, a camera-and-microphone
                    // request with only CAMERA held asks for RECORD_AUDIO alone.
                    ActivityCompat.requestPermissions(
                        this@ConfirmWebActivity,
                        mPermissionList.toTypedArray(),
                        permissionRequestCode
                    )
                } else {
                    //已经获取权限
                    permissionRequest?.grant(request!!.resources)
                    // Cleared after granting, so a later code-5 result is routed to the
                    // file-chooser branch.
                    permissionRequest = null
                }

            }

            /**
             * 取消权限请求时出发的事件
             */
            override fun onPermissionRequestCanceled(request: PermissionRequest?) {
                super.onPermissionRequestCanceled(request)
            }

            override fun onProgressChanged(view: WebView, progress: Int) {
                super.onProgressChanged(view, progress)

                // 8 is View.GONE. A bar hidden by the previous fade is shown again as soon as a
                // new load reports progress.
                if (8 == webProgress.visibility) {
                    webProgress.visibility = View.VISIBLE
                }
                // At 80 or more, the bar animates to full over 1000 ms; below that it tracks the
                // reported value.
                if (progress >= 80) {
                    if (progressShown) {
                        return
                    }

                    progressShown = true

                    webProgress.finishProgress(
                        1000,
                        object : ProgressBarView.ProgressCompleteListener {
                            override fun onComplete() {
                                progressShown = false
                                // Fades out only if nothing has hidden the bar in the meantime.
                                if (webProgress.visibility == View.VISIBLE) {

                                    fadeOutProgressBar()
                                }
                            }

                        })
                } else {
                    webProgress.setNormalProgress(progress)
                }
            }

            /**
             * file类型返回处理
             */
            override fun onShowFileChooser(
                view: WebView?,
                filePathCallback: ValueCallback<Array<Uri>>?,
                fileChooserParams: FileChooserParams?
            ): Boolean {
                // Stored before the permission check, because the chooser may instead open later
                // from onRequestPermissionsResult.
                this@ConfirmWebActivity.filePathCallback = filePathCallback
                //动态申请读写权限
                mPermissionList.clear()
                // Collects which of the two storage permissions are not yet held.
                for (i in permissions.indices) {
                    if (ContextCompat.checkSelfPermission(
                            this@ConfirmWebActivity,
                            permissions[i]
                        ) != android.content.pm
                            .PackageManager.PERMISSION_GRANTED
                    ) {
                        mPermissionList.add(permissions[i])
                    }
                }
                //申请权限
                if (mPermissionList.isNotEmpty()) {
                    // Uses the same code 5 as page capture requests. Routing in
                    // onRequestPermissionsResult sends the result here only while
                    // permissionRequest is null.
                    ActivityCompat.requestPermissions(
                        this@ConfirmWebActivity,
                        mPermissionList.toTypedArray(),
                        permissionRequestCode
                    )
                } else {
                    val intent = Intent(Intent.ACTION_GET_CONTENT)
                    intent.addCategory(Intent.CATEGORY_OPENABLE)
                    intent.type = "image/*"
                    startActivityForResult(
                        Intent.createChooser(intent, "File Chooser"),
                        permissionRequestCode.let { fileChooserRequestCode }
                    )
                }
                // True tells the WebView that this class will answer filePathCallback.
                return true
            }
        }

        // Type 4 turns the screen into a notice page. It shows a header with title and back icon
        // instead of the floating back button, and fills the checkbox and notice texts from the
        // extras.
        if (type==4){
            title_layout.visibility = View.VISIBLE
            back_img.visibility = View.VISIBLE
            tv_title.visibility = View.VISIBLE
            view_root?.setBackgroundResource(R.color.white)
            back_btn.visibility = View.GONE
            tv_title?.setText("入院注意事项")
            cb?.setText(checkBoxStr)
            tv_protocol1?.setText(noticeStr)

            mweb.setOnCustomScroolChangeListener(object :
                TestWebView.ScrollListener {
                override fun onCustomScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
                    Log.d(
                        TAG,
                        "2WebView的总高度 = $pageHeight WebView的现高度= ${mweb.height + mweb.scrollY}"
                    )
                    // Being within 20 px of the bottom counts as read. For example, content 3000,
                    // view 1800 and scrollY 1190 leave 10, so the bar appears and the confirm
                    // button is enabled and restyled.
                    if (pageHeight - (mweb.height + mweb.scrollY) < 20) {

                        // Runs only while the bar is still hidden.
                        if (bottomLay!!.visibility == View.GONE) {
                            bottomLay?.visibility = View.VISIBLE
                            confirmBtn?.isEnabled = true
                            confirmBtn?.setBackgroundResource(R.drawable.sell_button_bg)

                        }
                    }
                }

                override fun onContentHeightChanged(contentHeight: Int) {
                    pageHeight = contentHeight
                    Log.d(
                        TAG,
                        "1WebView的总高度 = $pageHeight WebView的现高度= ${mweb.height + mweb.scrollY}"
                    )
                    // A page no taller than the view passes at once; here the bar is shown but
                    // confirmBtn's enabled state is left as is.
                    if (pageHeight - (mweb.height + mweb.scrollY) < 20) {
                        println("WebView滑动到了底端")
                        bottomLay?.visibility = View.VISIBLE
                    }

                }

            })
        }
        // Closing with RESULT_OK requires the checkbox to be ticked; otherwise the click does
        // nothing.
        confirmBtn?.setOnClickListener {
            if (cb.isChecked) {
                setResult(Activity.RESULT_OK)
                finishAfterTransition()
            }
        }
        // The presenter instance is not kept here; the presenter field is set only when
        // setPresenter is called.
        initWebViewDataDirectory()
        WebPresenterImpl(this, this)
    }

    /**
     * Only code 6 is handled here, and the multi-URI callback takes priority over the single-URI
     * one.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == fileChooserRequestCode) {
            if (filePathCallback != null) {
                onFileChooserResult(requestCode, resultCode, data)
            } else if (uploadMessage != null) {

                val result = if (intent == null || resultCode != RESULT_OK) {
                    null
                } else {
                    intent.data
                }
                uploadMessage?.onReceiveValue(result)
                uploadMessage = null
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Mirrors the back button, but ends with super.onBackPressed instead of finishAfterTransition.
     */
    override fun onBackPressed() {
        if (mweb.canGoBack()) {
            mweb.goBack()
            // 添加X按钮关闭整个页面
            if (!mweb.canGoBack()) {
                close_btn.visibility = View.GONE
            }
        } else {

            val appManager = AppManager.getAppManager()
            if (appManager.activitySize == 1) {
                startActivity<MainActivity>()
            }
            super.onBackPressed()

        }


    }

    override fun onStop() {
        super.onStop()

    }

    /**
     * 向用户申请授予的权限
     */
    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>,
        grantResults: IntArray
    ) {
        // Code 5 serves both the page's capture request and the storage check. A non-null
        // permissionRequest means the result belongs to the page.
        if (requestCode == permissionRequestCode) {
            // Ends up holding the rationale flag of the last denied permission only. For example,
            // results [denied, granted] with a rationale for the first give true.
            var showRequestPermission = false
            for (i in grantResults.indices) {
                if (grantResults[i] != android.content.pm.PackageManager.PERMISSION_GRANTED) {
                    //判断是否拒绝过，拒绝为true
                    showRequestPermission =
                        ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])
                }
            }

            // An empty result array, as from an interrupted request, counts as not granted.
            val allGranted = grantResults.isNotEmpty() && grantResults.all { it == android.content.pm.PackageManager.PERMISSION_GRANTED }
            // The file chooser needs no storage permission, so only a refusal that can still be
            // revisited stops it.
            if (allGranted || (permissionRequest == null && !showRequestPermission)) {
                //获取权限成功，以下的逻辑处理根据页面呈现结果
                if (permissionRequest != null) {
                    // Grants every resource the page asked for, including ones with no mapped
                    // permission.
                    permissionRequest?.let { it.grant(it.resources) }
                    permissionRequest = null
                } else {
                    val i = Intent(Intent.ACTION_GET_CONTENT)
                    i.addCategory(Intent.CATEGORY_OPENABLE)
                    i.type = "image/*"
                    startActivityForResult(
                        Intent.createChooser(i, "File Chooser"),
                        fileChooserRequestCode
                    )
                }
            } else {
                //拒绝权限明确，以下的逻辑处理根据页面呈现结果
                if (permissionRequest != null) {
                    permissionRequest?.deny()
                    permissionRequest = null
                } else {
                    // Null tells the WebView the chooser was cancelled, freeing it for the next
                    // request.
                    filePathCallback?.onReceiveValue(null)
                    filePathCallback = null
                }
            }

        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

}
