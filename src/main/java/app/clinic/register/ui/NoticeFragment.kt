/*
 * Shows a notice page in a WebView and keeps the confirm button locked behind a checkbox and, for
 * some notice types, a five-second countdown. initWeight reads the arguments bundle into the
 * fields and sets the title, checkbox and button for each aboutType. It then calls setupWebView,
 * which picks one content source: a direct URL, inline HTML, or HTML fetched through ApiClient and
 * loaded with loadDataWithBaseURL. The WebChromeClient drives webProgress and fades it out once
 * loading passes 80 percent, while the WebViewClient injects scripts that resize images and route
 * image taps to the JavaScript bridge. Confirming either swaps the page through the attached
 * FragmentChangeLisener or starts an activity.
 */
package app.clinic.register.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import androidx.core.content.ContextCompat
import app.clinic.net.ApiClient
import app.clinic.net.ProgressObserver
import app.cylevia.ui.CyleViaFragment
import app.agora.InquiryHomeFragment
import app.web.bridge.OrderJsBridge
import app.util.CommonUtils
import app.util.StatusBarUtils
import app.util.ToastUtil
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.activitys.convenclinic.ApplyChecksActivity
import com.dalveren.hxhapp.activitys.home.SimpleActivity
import com.dalveren.hxhapp.activitys.web.MWebActivity
import com.dalveren.hxhapp.base.BaseFragment
import com.dalveren.hxhapp.base.BaseResult
import com.dalveren.hxhapp.http.ResponeThrowable
import com.dalveren.hxhapp.http.interf.ObserverResponseListener
import com.dalveren.hxhapp.interf.FragmentChangeLisener
import com.dalveren.hxhapp.widget.ProgressBarView
import kotlinx.android.synthetic.main.fragment_notice_layout.*
import org.jetbrains.anko.startActivity

class NoticeFragment : BaseFragment() {
    /**
     * Created by startCountdown and started from initWeight; it stays null for notice types
     * without a countdown, which the safe call in onStop relies on.
     */
    private var countDownTimer: CountDownTimer? = null
    /**
     * Content sources read by setupWebView in priority order: pageUrl, then htmlData, then apiUrl;
     * initWeight overwrites them from arguments when a bundle is present.
     */
    var pageUrl: String = "";
    var apiUrl: String = "";
    var htmlData: String = "";
    /**
     * Chooses the title, checkbox text, countdown and confirm action in initWeight, and which
     * notice setupWebView fetches; the handled values are "6", "14", "19", "23", "24" and "30".
     */
    private var aboutType: String = "";
    private var hospitalId: String = "";
    /**
     * Filled from arguments only when aboutType is "30" and passed on as extras to
     * ApplyChecksActivity; the ?: "" on reading keeps them non-null, which the !! in the confirm
     * handler depends on.
     */
    private var orderId: String = "";
    private var apptId: String = "";
    private var cardNo: String? = "";
    private var patientName: String? = "";
    private var unitsName: String? = "";
    private var nextStep: String? = "";
    /**
     * Set in onAttach; when non-null, confirming replaces the current page through it instead of
     * starting SimpleActivity.
     */
    private var listener: FragmentChangeLisener? = null
    /**
     * Makes onProgressChanged run finishProgress once per load: it is set true when progress first
     * reaches 80 and back to false when the finish animation completes, so the next load can
     * trigger it again.
     */
    private var pageLoadFinished = false
    fun isPageLoaded(): Boolean {
        return pageLoadFinished
    }

    /**
     * Builds a one-second fade from fully opaque to transparent; the set holds only this single
     * alpha animation.
     */
    fun createFadeAnimation(context: Context): AnimationSet {
        val animationSet = AnimationSet(context, null)
        val alphaAnimation = AlphaAnimation(1F, 0F)

        alphaAnimation.duration = 1000
        animationSet.addAnimation(alphaAnimation)
        return animationSet
    }

    fun setPageLoaded(notMPageLoaded: Boolean) {
        pageLoadFinished = notMPageLoaded
    }

    /**
     * Runs after each page finishes; for every img it reports the src to the bridge's readImageUrl
     * and makes a tap call openImage with that src. The object name must match the name registered
     * in setupWebView.
     */
    private fun runImageClickScript(mView: WebView) {
        mView.loadUrl("javascript:(function(){"
                    +"var objs = document.getElementsByTagName(\"img\"); "
                    +"for(var i=0;i<objs.length;i++)  {"
            + "window.hxCloudWebView.readImageUrl(objs[i].src);" + "    objs[i].onclick=function()  " + "    {  " + "        window.hxCloudWebView.openImage(this.src);  " + "    }  " + "}" + "})()"
        )
    }

    /**
     * The alpha animation does not keep its end state, so onAnimationEnd sets the bar GONE to keep
     * it hidden; onProgressChanged makes it visible again on the next load.
     */
    private fun startProgressFadeOut() {

        val aniSet = createFadeAnimation(mActivity)
        aniSet.setAnimationListener(object : Animation.AnimationListener{
            override fun onAnimationStart(animation: Animation) {

            }

            override fun onAnimationEnd(animation: Animation) {
                webProgress?.visibility=View.GONE
            }

            override fun onAnimationRepeat(animation: Animation) {
            }

        })
        webProgress?.startAnimation(aniSet)
    }

    /**
     * Caps each image at the page width and sets its height to auto so the aspect ratio is kept
     * when an image is scaled down.
     */
    private fun runImageSizeScript(mView: WebView) {
        mView.loadUrl("javascript:(function(){var objs = document.getElementsByTagName('img'); for(var i=0;i<objs.length;i++)  {var img = objs[i];      img.style.maxWidth = '100%'; img.style.height = 'auto';  }})()")
    }

    /**
     * 倒计时
     */
    private fun startCountdown() {
        // Five seconds with one-second ticks. onTick rounds up: with 4998 ms left it shows
        // (4998+1000)/1000 = 5, and with 998 ms it shows 1. onFinish enables the button, switches
        // it to the blue background and restores the confirm text.
        countDownTimer = object : CountDownTimer(5 * 1000, 1000) {
            override fun onFinish() {
                confirmBtn?.isEnabled=true
                confirmBtn?.setBackgroundResource(R.drawable.shape_blue_corner)
                confirmBtn?.text=resources.getString(R.string.text_main_confirm)
            }

            override fun onTick(millisUntilFinished: Long) {
                confirmBtn?.text = ((millisUntilFinished + 1000) / 1000).toString()

            }
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun setupWebView() {
        // Registers the bridge under the name the injected image scripts call; JavaScript is
        // enabled just below so those scripts can run.
        mWeb.addJavascriptInterface(OrderJsBridge(mActivity), "hxCloudWebView")
        val webSettings: WebSettings = mWeb.getSettings()
        webSettings.setJavaScriptEnabled(true)
        webSettings.setDomStorageEnabled(false)
        mWeb?.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.transparent))
        // Every progress report shows the bar again if it was hidden. Below 80 the bar tracks
        // progress; at 80 or above it animates to full over 1000 ms and then fades out.
        mWeb.setWebChromeClient(object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, progress: Int) {
                super.onProgressChanged(view, progress)
                if (webProgress == null) return
                if (webProgress != null && View.GONE == webProgress?.visibility) {
                    webProgress?.visibility = View.VISIBLE
                }
                if (progress >= 80) {
                    // Progress keeps reporting after 80 (for example 90, then 100); this return
                    // keeps finishProgress from restarting on each of those calls.
                    if (isPageLoaded()) return
                    setPageLoaded(true)
                    webProgress?.finishProgress(1000,
                            object : ProgressBarView.ProgressCompleteListener {
                                override fun onComplete() {
                                    // Reset before fading so that a later load can run the finish
                                    // animation again.
                                    setPageLoaded(false)
                                    if (webProgress != null && webProgress.getVisibility() == View.VISIBLE) {
                                        startProgressFadeOut()
                                    }
                                }
                            })
                } else {
                    webProgress?.setNormalProgress(progress)
                }
            }
        })
        mWeb.setWebViewClient(object : WebViewClient() {
            // Loads the requested URL in this same view rather than handing it to another app.
            override fun shouldOverrideUrlLoading(view: WebView?,
                                                  request: WebResourceRequest?): Boolean {
                view?.loadUrl("" + request?.url)
                return false
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)

                if (view == null) {
                    return;
                }
                // Images are sized before the click script runs; both scripts need the DOM to be
                // loaded, which is why they run in onPageFinished.
                runImageSizeScript(view)
                runImageClickScript(view)
            }
        })
        // From API 28 a WebView data directory cannot be shared between processes, so a
        // non-default process gets its own suffix named after the process.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val processName = CommonUtils.getProcessName(mActivity)
            if (mActivity.getPackageName() != processName) { //判断不等于默认进程名称
                WebView.setDataDirectorySuffix(processName) //WebView数据目录目录
            }
        }

        // Only the first matching branch runs. Inline htmlData is used only when apiUrl is empty.
        // An aboutType with a hospitalId fetches the hospital-specific notice, and an aboutType
        // without one fetches the generic notice. With everything empty, nothing is loaded.
        if (!TextUtils.isEmpty(pageUrl)) {
            mWeb?.loadUrl(pageUrl)
        } else if (TextUtils.isEmpty(apiUrl)&&!TextUtils.isEmpty(htmlData)){
            // The base URL lets relative links and images in the HTML resolve against the API
            // host.
            mWeb?.loadDataWithBaseURL(ApiClient.baseUrl, htmlData,
                    "text/html", "utf-8",
                    null)
        } else if (!TextUtils.isEmpty(apiUrl)) {
                    loadUrlContent(apiUrl)
        } else if (!TextUtils.isEmpty(aboutType) && !TextUtils.isEmpty(hospitalId)) {
            loadAboutHtml(aboutType, hospitalId)
        } else if (!TextUtils.isEmpty(aboutType)) {
            loadAboutHtml(aboutType, "")
        }

    }


    /**
     * 初始化控件信息
     */
    override fun initWeight(view: View) {
        StatusBarUtils.initStatusBar(mActivity)
        setStatusBarHeight(StatusBarUtils.getStatusBarHeight(mActivity))
        back_img.visibility=View.VISIBLE
        back_img.setOnClickListener { mActivity.finish() }
        // The handler is attached before the arguments are read, but it reads aboutType at click
        // time, so it sees the value taken from the bundle.
        confirmBtn.setOnClickListener {
            // For "6", "14" and "19" the checkbox must be checked, or else a toast asks the user
            // to agree; "23" and "24" do nothing on confirm.
            when (aboutType) {
                "6" -> {
                    //快速咨询
                    if (cb.isChecked) {
                        if (listener != null) {

                            listener?.let { it.startNewPageAndCloseOther(CyleViaFragment.newInstance(Bundle())) };
                        } else {
                            mActivity.startActivity<SimpleActivity>("style" to "CreatCyleVia")

                        }
                    } else {
                        Toast.makeText(mActivity, "阅读并同意《在线咨询患者须知》及《在线咨询用户协议》", Toast.LENGTH_SHORT).show()
                    }
                }
                "14" -> {
                    //在线咨询
                    if (cb.isChecked) {
                        if (listener != null) {

                            listener?.let { it.startNewPageAndCloseOther(InquiryHomeFragment.newInstance(Bundle())) };
                        } else {
                            mActivity.startActivity<SimpleActivity>("style" to "NetinquiryHome")
                        }

                    } else {
                        Toast.makeText(mActivity, "阅读并同意《在线咨询患者须知》及《在线咨询用户协议》", Toast.LENGTH_SHORT).show()
                    }
                }
                "19" -> {
                    if (cb.isChecked) {
                        if (listener != null) {

                            listener?.let { it.startNewPageAndCloseOther(HospitalAreaFragment.newInstance(Bundle())) };
                        } else {
                            mActivity.startActivity<SimpleActivity>("style" to "HospitalAre")
                        }
                    } else {
                        Toast.makeText(mActivity, resources.getString(R.string.agree_read),
                                Toast.LENGTH_SHORT).show()
                    }
                }
                "23" -> {

                }
                "24" -> {

                }
                "30" -> {
                    if (cb.isChecked) {
                        val bundle = Bundle()
                        bundle.putString("style", "ApplyItems")
                        bundle.putString("orderId", orderId)
                        bundle.putString("apptId", apptId)
                        // Passes the patient and order fields read for type "30" as extras, then
                        // closes this activity after any shared-element transition.
                        mActivity.startActivity<ApplyChecksActivity>("style" to "ApplyItems",
                                "orderId" to orderId, "apptId" to apptId,
                                "hospitalId" to hospitalId, "cardNo" to cardNo!!,
                                "pName" to patientName!!, "unitsName" to unitsName!!,
                                "next" to nextStep!!)
                        mActivity.finishAfterTransition()
                    } else {
                        Toast.makeText(mActivity, "请确认您已阅读并同意《自助开单就诊须知》", Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }
        // When newInstance received a null bundle, this block is skipped and every content source
        // stays empty.
        arguments?.let {
            pageUrl = it.getString("openUrl", "") ?: ""
            apiUrl = it.getString("openUrl", "") ?: ""
            aboutType = it.getString("aboutType", "") ?: ""
            hospitalId=it.getString("hospitalId","") ?: ""
            htmlData=it.getString("data","") ?: ""
            if (TextUtils.equals(aboutType, "30")) {

                orderId = it.getString("orderId", "") ?: ""
                apptId = it.getString("apptId", "") ?: ""
                cardNo = it.getString("cardNo", "") ?: ""
                patientName = it.getString("pName", "") ?: ""
                unitsName = it.getString("unitsName", "") ?: ""
                nextStep = it.getString("next", "") ?: ""
            }
        }
        // Types "14", "6" and "19" start with a disabled gray button that the countdown unlocks;
        // "30" is enabled at once; "23" and "24" only set the title.
        if (!TextUtils.isEmpty(aboutType)) {
            when (aboutType) {
                "14" -> {//在线咨询须知
                    // Cleared so that setupWebView calls loadAboutHtml without a hospital and
                    // fetches the generic notice.
                    hospitalId = ""
                    tv_title.text = "在线咨询患者须知"
                    cb.visibility = View.VISIBLE
                    cb.text = "阅读并同意《在线咨询患者须知》及"
                    confirmBtn?.isEnabled = false
                    agreement?.visibility = View.VISIBLE
                    agreement?.text = "《在线咨询用户协议》"
                    agreement?.setOnClickListener {
                        // Opens the user agreement page in MWebActivity, passing the URL under the
                        // title string as its key, together with type 3.
                        mActivity.startActivity<MWebActivity>(resources.getString(
                                        R.string.mweb_title) to
                                ApiClient.baseUrl + "api/about/15", "type" to 3)
                    }
                    confirmBtn?.setBackgroundResource(R.drawable.shape_gray_corner)
                    startCountdown()
                    countDownTimer?.start()

                }
                "6" -> {//快速咨询
                    tv_title.text = "快速咨询患者须知"
                    cb.visibility = View.VISIBLE
                    cb.text = "阅读并同意《快速咨询患者须知》"
                    confirmBtn?.isEnabled = false
                    agreement?.visibility = View.GONE
                    // As with "14", clearing this makes setupWebView fetch the generic notice for
                    // this type.
                    hospitalId = ""
                    agreement?.setOnClickListener {
                        mActivity.startActivity<MWebActivity>(
                                resources.getString(
                                        R.string.mweb_title) to
                                ApiClient.baseUrl + "api/about/7", "type" to 3)
                    }
                    confirmBtn?.setBackgroundResource(R.drawable.shape_gray_corner)
                    startCountdown()
                    countDownTimer?.start()
                }
                "19" -> {
                    tv_title.text = resources.getString(R.string.self_pay_notice)
                    cb.visibility = View.VISIBLE
                    cb.text = resources.getString(R.string.agree_read)
                    confirmBtn?.isEnabled = false

                    confirmBtn?.setBackgroundResource(R.drawable.shape_gray_corner)
                    startCountdown()
                    countDownTimer?.start()
                }
                "23" -> {
                    tv_title.text = resources.getString(R.string.inquiry_notice)
                }
                "24" -> {
                    tv_title.text = resources.getString(R.string.inquiry_payment_cash)
                }
                "30" -> {
                    tv_title.text = "自助开单就诊须知"
                    cb.visibility = View.VISIBLE
                    cb.text = "我已阅读并了解此须知"
                    confirmBtn?.isEnabled = true
                    confirmBtn?.setBackgroundResource(R.drawable.shape_blue_corner)
                }
            }
        }
        // Runs last so the WebView sees the fields just read from arguments and the hospitalId as
        // adjusted for each type.
        setupWebView()

    }

    /**
     * An empty hstId uses getAbout(type); otherwise getAboutContent(type, hstId) is used. On a
     * successful result the returned HTML is loaded with the API base URL. On a failed result the
     * server message is toasted, or a generic failure text when the message is empty; errors
     * always toast the generic text.
     */
    private fun loadAboutHtml(type: String, hstId:String) {

        val observer = ProgressObserver<BaseResult<String>>(mActivity,
                object : ObserverResponseListener<BaseResult<String>> {
                    override fun onNext(newsResult: BaseResult<String>) {
                        if (newsResult.isResponseOk) {
                            mWeb?.loadDataWithBaseURL(ApiClient.baseUrl, newsResult.data,
                                    "text/html", "utf-8", null)
                        } else {
                            if (!TextUtils.isEmpty(newsResult.msg)) {
                                ToastUtil.showBottomShort(newsResult.msg)
                            } else {
                                ToastUtil.showBottomShort("获取数据失败")
                            }
                        }
                    }

                    override fun onError(throwable: ResponeThrowable) {
                        ToastUtil.showBottomShort("获取数据失败")
                    }
                }, false, true)
        if (TextUtils.isEmpty(hstId))
        ApiClient.getInstance().subscribeSimple(ApiClient.getInstance().apiService.getAbout(type), observer)
        else{
            ApiClient.getInstance().subscribeSimple(ApiClient.getInstance().apiService.getAboutContent(type,hstId), observer)

        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast requires the host context to implement FragmentChangeLisener.
        listener = context as FragmentChangeLisener;
    }

    override fun onStop() {
        // Calling onFinish directly enables the confirm button and restores its text when the
        // fragment stops, so the user does not come back to a locked button.
        countDownTimer?.onFinish()
        super.onStop()
    }

    override fun getLayoutId(): Int = R.layout.fragment_notice_layout

    /**
     * Handles the result the same way as loadAboutHtml, but fetches the HTML from the given URL
     * through fetchUrlString.
     */
    private fun loadUrlContent(it: String) {
         val observer = ProgressObserver<BaseResult<String>>(mActivity,
                object : ObserverResponseListener<BaseResult<String>> {
                    override fun onNext(newsResult: BaseResult<String>) {
                        if (newsResult.isResponseOk) {
                            mWeb?.loadDataWithBaseURL(ApiClient.baseUrl, newsResult.data,
                                    "text/html", "utf-8", null)
                        } else {
                            if (!TextUtils.isEmpty(newsResult.msg)) {
                                ToastUtil.showBottomShort(newsResult.msg)
                            } else {
                                ToastUtil.showBottomShort("获取数据失败")
                            }
                        }
                    }

                    override fun onError(throwable: ResponeThrowable) {
                        ToastUtil.showBottomShort("获取数据失败")
                    }
                }, false, true)
         ApiClient.getInstance().subscribeSimple(ApiClient.getInstance().apiService.fetchUrlString(it), observer)
    }

    @Suppress("OverridingDeprecatedMember", "DEPRECATED_SYNTAX_WITH_DEFAULT_VALUE")
    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        // Below API 23 this overload also takes the listener from the activity.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            listener = activity as FragmentChangeLisener
        }
    }


    companion object {
        /**
         * Stores the bundle as arguments; initWeight reads openUrl, aboutType, hospitalId and data
         * from it, plus the patient and order keys for type "30".
         */
        fun newInstance(bundle: Bundle?): NoticeFragment {
            val fragment = NoticeFragment()
            fragment.arguments = bundle
            return fragment
        }

    }
}
