/*
 * Shows one category item's title and HTML body inside a WebView, with a progress bar that fills
 * while the page loads and then fades out. initWeight checks the "categoryId" argument and sets up
 * the WebView. It leaves the page at once if the id is empty. The presenter reaches this fragment
 * through setPresenter, which stores it and asks it to load the item. The result comes back
 * through showCategory. The host activity must implement FragmentChangeLisener, which is used for
 * back navigation; without a listener the activity itself is finished.
 */
package app.category

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView
import app.clinic.net.ApiClient
import app.presenter.CategoryDetailPresenter
import app.presenter.CategoryPresenter
import app.presenter.CategoryView
import app.util.CommonUtils
import app.util.StatusBarUtils
import app.util.ToastUtil
import app.web.bridge.OrderJsBridge
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.base.BaseFragment
import com.dalveren.hxhapp.bean.CategorysItemBean
import com.dalveren.hxhapp.interf.FragmentChangeLisener
import com.dalveren.hxhapp.widget.ProgressBarView

class CategoryDetailFragment : BaseFragment(), CategoryView {


    /**
     * 所属分类的id
     */
    private var categoryId: String? = ""

    /**
     * Host callback set in onAttach; when null, back actions finish the activity instead.
     */
    private var listener: FragmentChangeLisener? = null

    /**
     * Set while the progress bar's finishing animation runs, so later progress events at or above
     * 80 do not start it again.
     */
    private var loading: Boolean = false

    /**
     * Filled only by setPresenter; the instance built in initWeight is not kept here directly.
     */
    private var presenter: CategoryDetailPresenter? = null

    override fun getLayoutId(): Int = R.layout.fragment_category_detail


    override fun initViews(view: View?) {
    }

    override fun initWeight(view: View) {

        StatusBarUtils.setTransparent(mActivity)
        setStatusBarHeight(StatusBarUtils.getStatusBarHeight(mActivity))

        var iv = view.findViewById<ImageView>(R.id.back_img)
        iv.visibility = View.VISIBLE
        view.findViewById<ImageView>(R.id.back_img).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (listener != null) {
                    listener?.backLastPage()
                } else {
                    mActivity.finishAfterTransition()
                }
            }
        })

        val confirm = view.findViewById<TextView>(R.id.confirmBtn)
        confirm.visibility = View.GONE

        // Callers are expected to pass the id under "categoryId", as in a bundle given to
        // newInstance.
        if (arguments != null) {
            categoryId = arguments?.getString("categoryId", "")
        }

        // An empty id has nothing to load, so a toast is shown and the page is left the same way
        // the back button does it.
        if (TextUtils.isEmpty(categoryId)) {
            ToastUtil.showBottomShort(resources.getString(R.string.unSupportFormat))
            if (listener != null) {
                listener?.backLastPage()
            } else {
                mActivity.finishAfterTransition()
            }
        }

        initWebView()

        CategoryDetailPresenter(mActivity, this)

    }

    /**
     * Prefers content and falls back to summary when content is null or empty; the API base URL is
     * the document base, so relative links and images resolve against it.
     */
    override fun showCategory(list: CategorysItemBean) {
        val title = view!!.findViewById<TextView>(R.id.tv_title)
        title.text = list.title
        if (list.content.isNullOrEmpty()) {
            val data = list.summary
            view?.findViewById<WebView>(R.id.mWeb)?.loadDataWithBaseURL(ApiClient.momApiUrl, data, "text/html", "utf-8", null)
        } else {
            val data = list.content
            view?.findViewById<WebView>(R.id.mWeb)?.loadDataWithBaseURL(ApiClient.momApiUrl, data, "text/html", "utf-8", null)

        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    fun initWebView() {
        val wv = view?.findViewById<WebView>(R.id.mWeb)
        // Exposes OrderJsBridge to page scripts under the name "hxCloudWebView";
        // shouldOverrideUrlLoading later adds or removes it per navigation.
        wv?.addJavascriptInterface(OrderJsBridge(mActivity), "hxCloudWebView")
        val settings = wv?.settings
        settings?.javaScriptEnabled = true
        settings?.domStorageEnabled = false
        //加载网页的进度
        view?.findViewById<WebView>(R.id.mWeb)?.setWebChromeClient(object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                // The progress view may be gone once the fragment's view is torn down, so updates
                // stop there.
                if (this@CategoryDetailFragment.view?.findViewById<ProgressBarView>(R.id.webProgress) == null) {
                    return
                }

                if (this@CategoryDetailFragment.view?.findViewById<ProgressBarView>(R.id.webProgress) != null
                        && View.GONE == this@CategoryDetailFragment.view?.findViewById<ProgressBarView>(R.id.webProgress)?.visibility) {
                    this@CategoryDetailFragment.view?.findViewById<ProgressBarView>(R.id.webProgress)?.visibility = View.VISIBLE
                }

                // Below 80 the bar follows the real value, e.g. 60 gives setNormalProgress(60).
                // The first event at or above 80 plays a one-second finish, e.g. 85 starts it and
                // a later 100 is skipped while loading is true. The bar then fades out.
                if (newProgress >= 80) {
                    if (loading) {
                        return
                    }
                    loading = true
                    this@CategoryDetailFragment.view?.findViewById<ProgressBarView>(R.id.webProgress)?.finishProgress(1000L, object : ProgressBarView.ProgressCompleteListener {
                        override fun onComplete() {
                            loading = false
                            val tmpWeb = this@CategoryDetailFragment.view?.findViewById<ProgressBarView>(R.id.webProgress)
                            // Fades only if the bar is still shown, so a bar already hidden is not
                            // animated.
                            if (tmpWeb != null && View.VISIBLE == tmpWeb.getVisibility()) {
                                fadeOutProgress()
                            }
                        }
                    })

                } else {
                    this@CategoryDetailFragment.view?.findViewById<ProgressBarView>(R.id.webProgress)?.setNormalProgress(newProgress)
                }
            }
        })

        view?.findViewById<WebView>(R.id.mWeb)?.webViewClient = object : WebViewClient() {

            // The bridge stays attached only when the target has the same origin as the API URL.
            // Any other host has it removed before the load.
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                val url = request?.url
                if (isApiOrigin(url)) {
                    view?.addJavascriptInterface(OrderJsBridge(mActivity), "hxCloudWebView")
                } else {
                    view?.removeJavascriptInterface("hxCloudWebView")
                }
                view?.loadUrl(url.toString())

                return false
            }

            // Images are resized after every finished page, including loads done through
            // loadDataWithBaseURL.
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                if (view != null) {
                    scaleWebImages(view)
                }
            }
        }

        // On Android P and later, a process whose name differs from the package name gets a
        // WebView data directory suffix named after that process, so it does not share WebView
        // data with the main process.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            var processName = CommonUtils.getProcessName(mActivity);
            if (mActivity.packageName != processName)
                WebView.setDataDirectorySuffix(processName)
        }
    }

    private fun isApiOrigin(url: Uri?): Boolean {
        val base = Uri.parse(ApiClient.momApiUrl ?: return false)
        return url != null && url.host != null
                && url.scheme.equals(base.scheme, true)
                && url.host.equals(base.host, true)
                && url.port == base.port
    }

    /**
     * The bar is set to GONE only after the fade ends, so it stays laid out while the animation
     * plays.
     */
    fun fadeOutProgress() {
        val animation = createFadeAnimation(mActivity)
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {

            }

            override fun onAnimationEnd(animation: Animation) {
                view?.findViewById<ProgressBarView>(R.id.webProgress)?.visibility = View.GONE
            }

            override fun onAnimationRepeat(animation: Animation) {

            }
        })
        view?.findViewById<ProgressBarView>(R.id.webProgress)?.startAnimation(animation)
    }

    /**
     * Wraps a single one-second alpha fade from fully opaque to transparent.
     */
    fun createFadeAnimation(context: Context): AnimationSet {
        val animationSet = AnimationSet(context, null)
        val alphaAnimation = AlphaAnimation(1f, 0f)
        alphaAnimation.duration = 1000
        animationSet.addAnimation(alphaAnimation)
        return animationSet
    }

    /**
     * WebView通过富文本重新编辑加载过的带样式图片
     */
    fun scaleWebImages(view: WebView) {
        // Each img is capped at the page width, and its height is set to auto so the aspect ratio
        // is kept.
        val js = "javascript:(function(){" +
                "var objs = document.getElementsByTagName('img'); " +
                "for(var i=0;i<objs.length;i++)  " +
                "{" +
                "var img = objs[i];      " +
                "img.style.maxWidth = '100%'; " +
                "img.style.height = 'auto';  " +
                "}" +
                "})()"
        view.loadUrl(js)
    }


    override fun showMessage(msg: String) {
        ToastUtil.showBottomShort(msg)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws if the host does not implement FragmentChangeLisener.
        listener = context as FragmentChangeLisener?

    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        // Only below Android M is the listener set here, since on newer versions onAttach(Context)
        // above sets it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            listener = activity as FragmentChangeLisener?

        }
    }

    override fun onDestroyView() {
        // Stops the presenter before the view goes away, so later results are not delivered to a
        // view that no longer exists.
        presenter?.stop()
        super.onDestroyView()
    }

    override fun setPresenter(presenter: CategoryPresenter?) {
        if (presenter != null) {
            // Any other CategoryPresenter type makes this cast throw. The load starts as soon as
            // the presenter arrives, using the id read in initWeight.
            this.presenter = presenter as CategoryDetailPresenter
            this.presenter?.loadCategoryItem(categoryId!!)
        }
    }

    companion object {
        fun newInstance(bundle: Bundle?):CategoryDetailFragment{
            return CategoryDetailFragment().apply {
                arguments = bundle
            }
        }
    }
}
