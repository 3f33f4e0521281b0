/*
 * Shows an admission notice in a WebView, in one of two modes picked by recordId. With no record
 * id it loads a notice template by hospital, department, team and type. With a record id it loads
 * that saved admission. initWeight reads the arguments, leaves the page when both patientSessionId
 * and recordId are empty, wires the views and WebView, and then builds the presenter; setPresenter
 * then starts the load, and the results arrive through showContent or showNoticeTemplate. Pressing
 * confirm with cb1 ticked submits operateType 2, and a successful save opens the chat screen for
 * the room.
 */
package app.inpatient.admission

import android.app.Activity
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton
import androidx.constraintlayout.widget.ConstraintLayout

import app.admission.contract.AdmissionContentPresenter
import app.admission.contract.AdmissionContentView
import app.admission.contract.AdmissionDetailPresenter
import app.clinic.net.ApiClient
import app.web.bridge.OrderJsBridge
import app.util.CommonUtils
import app.util.StatusBarUtils
import app.util.ToastUtil

import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.activitys.jim.SingleJIMActivity
import com.dalveren.hxhapp.base.AdmissionContentBean
import com.dalveren.hxhapp.base.BaseFragment
import com.dalveren.hxhapp.base.NoticeTemplateBean
import com.dalveren.hxhapp.interf.FragmentChangeLisener
import com.dalveren.hxhapp.widget.ProgressBarView

import org.jetbrains.anko.startActivity

/**
 * 入院须知
 */
class AdmissionNoticeFragment : BaseFragment(), AdmissionContentView,
    View.OnClickListener {
    /**
     * Set from the host in onAttach; the back paths use it to return a page and finish the
     * activity only when it is null.
     */
    var listener: FragmentChangeLisener? = null
    /**
     * Stays null until setPresenter runs, so the safe calls make loads and saves before that do
     * nothing.
     */
    private var presenter: AdmissionDetailPresenter? = null
    var patientSessionId: String? = null
    var hospitalId: String? = null
    var deptId: String? = null
    var medicalTeamId: String? = null
    var roomId: String? = null
    var type: String? = null
    var area: String? = null
    /**
     * Picks the mode: empty loads a template and later reveals bottomLay, non-empty loads the
     * saved admission.
     */
    var recordId: String? = null
    var title: String? = null
    /**
     * True while finishProgress is running, so further progress events at or above 80 don't
     * restart it; onComplete clears it.
     */
    private var progressLocked = false

    override fun getLayoutId(): Int {
        return R.layout.pager_admission_details
    }

    override fun initViews(view: View?) {

    }

    /**
     * The load starts here, so the fields read in initWeight must already be set. An empty or null
     * recordId leads to requestNoticeTemplate; otherwise loadAdmission is called with the record
     * id and login token. The incoming presenter is cast to AdmissionDetailPresenter.
     */
    override fun setPresenter(presenter: AdmissionContentPresenter?) {
        if (presenter != null) {
            this.presenter = presenter as AdmissionDetailPresenter
            if (TextUtils.isEmpty(recordId)) {
                requestNoticeTemplate()
            } else {
                this.presenter?.loadAdmission(recordId!!,
                    CommonUtils.getLoginToken()
                )
            }
        }
    }

    override fun showLoadError(msg: String) {
        ToastUtil.showBottomLong(msg)
    }

    override fun showMessage(msg: String) {
        ToastUtil.showBottomLong(msg)
    }

    /**
     * Title and content are each applied only when non-empty, so an empty title keeps the one set
     * in initWeight; view? makes this a no-op once the view is gone.
     */
    override fun showContent(detail: AdmissionContentBean) {
        if (!TextUtils.isEmpty(detail.title)) {
            view?.findViewById<TextView>(R.id.tv_title)?.text = detail.title
        }
        if (!TextUtils.isEmpty(detail.content)) {
            // The base URL is what relative links and image paths in the HTML resolve against.
            view?.findViewById<WebView>(R.id.mWebView)?.loadDataWithBaseURL(
                ApiClient.baseUrl,
                detail.content,
                "text/html",
                "utf-8",
                null
            )
        }
    }

    /**
     * Builds a one-second fade from fully opaque to transparent; only playProgressFadeOut uses it.
     */
    private fun createFadeAnimation(context: Context): AnimationSet {
        val set = AnimationSet(context, null)

        val alpha = AlphaAnimation(1.0f, 0.0f)
        alpha.duration = 1000L
        set.addAnimation(alpha)

        return set
    }

    companion object {
        /**
         * The bundle becomes the arguments that initWeight reads by keys such as "hospitalId",
         * "recordId" and "title".
         */
        fun newInstance(bundle: Bundle?): AdmissionNoticeFragment {
            val fragment = AdmissionNoticeFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * hospitalId and type are always put and asserted non-null, while deptId, medicalTeamId and
     * token are added only when non-empty. For example, hospitalId "h1", type "t", no department
     * or team and no login gives just {hospitalId=h1, type=t}.
     */
    private fun requestNoticeTemplate() {
        val params = mutableMapOf<String, Any>()
        params["hospitalId"] = hospitalId!!
        if (!TextUtils.isEmpty(deptId)) {
            params["deptId"] = deptId!!
        }
        if (!TextUtils.isEmpty(medicalTeamId)) {
            params["medicalTeamId"] = medicalTeamId!!
        }
        params["type"] = type!!
        if (!TextUtils.isEmpty(CommonUtils.getLoginToken())) {
            params["token"] = CommonUtils.getLoginToken()
        }
        presenter?.loadNotice(params)
    }

    /**
     * Order matters: arguments, then validation, then views and WebView, and the presenter comes
     * last so setPresenter sees the filled fields.
     */
    override fun initWeight(view: View) {
        setStatusBarHeight(StatusBarUtils.getStatusBarHeight(mActivity))
        if(arguments!=null){
            patientSessionId = arguments?.getString("patientSessionId")
            hospitalId = arguments?.getString("hospitalId")
            deptId = arguments?.getString("deptId")
            medicalTeamId = arguments?.getString("medicalTeamId")
            roomId = arguments?.getString("roomId")
            type = arguments?.getString("type")
            area = arguments?.getString("area")
            recordId = arguments?.getString("recordId")
            title = arguments?.getString("title")
        }
        // Either a session id or a record id is required; with neither, it returns before any view
        // is wired or any presenter is built.
        if(TextUtils.isEmpty(patientSessionId) && TextUtils.isEmpty(recordId)){
            ToastUtil.showBottomLong("参数错误")
            if (listener != null) {
                listener!!.backLastPage()
            } else {
                mActivity.finish()
            }
            return
        }
        // Falls back to the default notice title when no title was passed.
        if (TextUtils.isEmpty(title)) {
            requireView().findViewById<TextView>(R.id.tv_title)?.text = "入院须知"
        } else {
            requireView().findViewById<TextView>(R.id.tv_title)?.text = title
        }
        requireView().findViewById<LinearLayout>(R.id.view_root)?.setBackgroundResource(R.color.main_background)
        requireView().findViewById<ImageView>(R.id.back_img)?.visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.back_img)?.setOnClickListener(this)
        requireView().findViewById<AppCompatButton>(R.id.confirmBtn)?.setOnClickListener(this)
        setupWebView()
        // The new presenter isn't kept here; the fragment gets it back through setPresenter.
        AdmissionDetailPresenter(mActivity, this)
    }

    /**
     * Same HTML loading as showContent, but the title is left as set in initWeight.
     */
    override fun showNoticeTemplate(detail: NoticeTemplateBean) {
        if (!TextUtils.isEmpty(detail.content)) {
            requireView().findViewById<WebView>(R.id.mWebView)
                .loadDataWithBaseURL(
                    ApiClient.baseUrl,
                    detail.content,
                    "text/html",
                    "utf-8",
                    null
                )
        }
    }

    /**
     * When the fade ends the bar is set to GONE; the next progress event makes it VISIBLE again.
     */
    private fun playProgressFadeOut() {
        val fadeAnim = createFadeAnimation(mActivity)
        fadeAnim.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation) {
            }

            override fun onAnimationEnd(animation: Animation) {
                requireView().findViewById<ProgressBarView>(R.id.webProgress).visibility = View.GONE
            }

            override fun onAnimationStart(animation: Animation) {
            }
        })
        requireView().findViewById<ProgressBarView>(R.id.webProgress).startAnimation(fadeAnim)
    }

    /**
     * The host context must implement FragmentChangeLisener, because it is cast directly.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = context as FragmentChangeLisener
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    /**
     * v is matched against the views looked up again by id, so each branch runs only for that
     * exact view.
     */
    override fun onClick(v: View?) {
        when (v) {
            requireView().findViewById<ImageView>(R.id.back_img) -> {
                // Back walks the WebView history first and leaves the page only when there is
                // none.
                if (requireView().findViewById<WebView>(R.id.mWebView).canGoBack()) {
                    requireView().findViewById<WebView>(R.id.mWebView).goBack();
                } else {
                    if (listener != null) {
                        listener!!.backLastPage()
                    } else {
                        mActivity.finish()
                    }
                }
            }
            requireView().findViewById<AppCompatButton>(R.id.confirmBtn) -> {
                // Confirmation is submitted only while cb1 is checked; otherwise a toast asks the
                // user to read and agree first.
                if (requireView().findViewById<CheckBox>(R.id.cb1) != null && requireView().findViewById<CheckBox>(
                        R.id.cb1
                    ).isChecked
                ) {
                    submitConfirmation()
                } else {
                    ToastUtil.showBottomShort("请先确认已阅读并同意《入院须知》")
                }
            }
        }
    }


    /**
     * webView缩放
     */
    private fun injectImageScaleScript(view: WebView) {
        // The script sets every img to a max width of 100% and auto height, so images fit the
        // screen width and keep their proportions.
        val js =
            "javascript:(function(){" +
                    "var objs = document.getElementsByTagName('img'); " +
                    "for(var i=0;i<objs.length;i++)  " +
                    "{" +
                    "var img = objs[i]; " +
                    "     img.style.maxWidth = '100%'; img.style.height = 'auto';  " +
                    "}" +
                    "})()"
        // The javascript: URL runs the script in the page already loaded.
        view.loadUrl(js)
    }


    /**
     * 配置webview
     */
    private fun setupWebView() {
        // OrderJsBridge is exposed to page scripts under the name "AndroidWebView".
        requireView().findViewById<WebView>(R.id.mWebView)
            .addJavascriptInterface(OrderJsBridge(mActivity), "AndroidWebView")
        // 初始化webview
        requireView().findViewById<WebView>(R.id.mWebView).settings.javaScriptEnabled = true
        requireView().findViewById<WebView>(R.id.mWebView).settings.domStorageEnabled = true
        //设置Web视图
        requireView().findViewById<WebView>(R.id.mWebView).webViewClient = object :
            WebViewClient() {
            // Images are rescaled after every finished load. bottomLay is revealed only in
            // template mode, going through the fragment's nullable view in case it is gone.
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                view?.let { injectImageScaleScript(it) }
                if (TextUtils.isEmpty(recordId)){
                    this@AdmissionNoticeFragment.view?.findViewById<ConstraintLayout>(R.id.bottomLay)?.visibility = View.VISIBLE
                }
            }
        }
        requireView().findViewById<WebView>(R.id.mWebView).webChromeClient =
            object : WebChromeClient() {
                override fun onProgressChanged(view: WebView, newProgress: Int) {
                    super.onProgressChanged(view, newProgress)
                    val progressBar = requireView().findViewById<ProgressBarView>(R.id.webProgress)
                    if (View.GONE == progressBar.visibility) {
                        progressBar.visibility = View.VISIBLE
                    }
                    // From 80 onward the bar is driven to the end over 1000 ms instead of
                    // following the real progress; below 80 it mirrors the value. For example, 45
                    // gives setNormalProgress(45), then 85 and 100 start finishProgress only once.
                    if (newProgress >= 80) {
                        if (progressLocked) return
                        progressLocked = true
                        progressBar.finishProgress(1000L, object :
                            ProgressBarView.ProgressCompleteListener {
                            override fun onComplete() {
                                progressLocked = false
                                // The fade starts only if the bar is still visible when the finish
                                // animation completes.
                                if (requireView().findViewById<ProgressBarView>(R.id.webProgress).visibility == View.VISIBLE) {
                                    playProgressFadeOut()
                                }
                            }
                        })
                    } else {
                        progressBar.setNormalProgress(newProgress)
                    }
                }
            }
        // From API 28 on, WebView data directories can't be shared between processes, so a
        // non-main process gets its own suffix named after the process.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val processName =
                CommonUtils.getProcessName(mActivity)
            if (mActivity.packageName != processName) {
                WebView.setDataDirectorySuffix(processName)
            }
        }
    }

    /**
     * 保存状态失败
     */
    override fun saveOperateFailed(msg: String) {
        ToastUtil.showBottomLong(msg)
    }

    /**
     * 保存状态成功
     */
    override fun saveOperateSuccess() {
        // Opens SingleJIMActivity titled with area plus a fixed suffix. roomId is the group id, or
        // 0 when it is null, and the consultation type and state are fixed.
        mActivity.startActivity<SingleJIMActivity>(
            "JIM_convTitle" to area + "入院中心工作人员",
            "JIM_groupId" to (roomId?.toLong() ?: 0L),
            "JIM_group_consultation_type" to "BeInHospital",
            "JIM_group_consultation_state" to "0"
        )

    }

    /**
     *  保存状态
     */
    private fun submitConfirmation() {
        // operateType 2 marks the notice as read and source is fixed; the token is added only when
        // non-empty.
        val params: MutableMap<String, Any> = mutableMapOf<String, Any>(
            "patientSessionId" to patientSessionId!!,  //用户SessionId
            "operateType" to 2, //2已阅读入院单
            "source" to "mom"
        )
        if (!TextUtils.isEmpty(CommonUtils.getLoginToken())) {
            params["token"] = CommonUtils.getLoginToken()
        }
        presenter?.saveOperate(params)
    }

    /**
     * Sets the listener here only below API 23; on newer versions onAttach(Context) sets it.
     */
    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            listener = activity as FragmentChangeLisener
        }
    }
}
