/*
 * Shows one notice's detail in a WebView, filled either from a presenter response or from raw text
 * passed in the fragment arguments. initWeight sets up the page, reads the "noticeId",
 * "noticeDetail" and "noticeType" arguments into fields, and installs a WebViewClient that shrinks
 * oversized images once a page loads. onStart builds a NoticeDetailPresenterImpl with this
 * fragment as its view and relies on the fields initWeight has already read. With a noticeId,
 * setPresenter asks the presenter for the detail, which comes back through showNoticeDetail into
 * fillDetail. Without a noticeId, onStart renders noticeDetail directly through showNoticeContent.
 */
package app.home

import android.app.Activity
import android.content.Context
import android.graphics.drawable.LevelListDrawable
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView
import app.clinic.net.ApiClient
import app.presenter.NoticeDetailPresenter
import app.presenter.NoticeDetailPresenterImpl
import app.presenter.NoticeDetailView
import app.util.CommonUtils
import app.util.StatusBarUtils
import cn.jpush.android.api.CustomMessage
import com.dalveren.hxhapp.MyApplication
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.base.BaseFragment
import com.dalveren.hxhapp.bean.NoticeDetailBean
import com.dalveren.hxhapp.interf.FragmentChangeLisener

/**
 * 详情页面fragment
 */
class CardDetailPage : BaseFragment(), NoticeDetailView {

    /**
     * Stored only by setPresenter, which casts the incoming presenter to this concrete type.
     */
    private var presenter: NoticeDetailPresenterImpl? = null
    /**
     * Host callback set in onAttach; when it is null, the back button finishes the activity
     * instead.
     */
    private var listener: FragmentChangeLisener? = null

    /**
     * The next three fields are filled from arguments in initWeight; a non-empty noticeId selects
     * the presenter path, and the other two are used only when noticeId is empty.
     */
    private var noticeId: String? = null
    private var noticeDetail: String? = null
    private var noticeType: String? = null

    init {
        LevelListDrawable()
    }

    companion object {
        /**
         * The bundle becomes the fragment's arguments, so it should carry the keys that initWeight
         * reads.
         */
        fun newInstance(bundle: Bundle?): CardDetailPage {
            val cardDetailPage = CardDetailPage()
            cardDetailPage.arguments = bundle
            return cardDetailPage
        }
    }

    override fun initViews(view: View?) {
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_card_detail
    }

    /**
     * Presenter callback; all rendering of a fetched notice happens in fillDetail.
     */
    override fun showNoticeDetail(detail: NoticeDetailBean) {
        fillDetail(detail)
    }

    /**
     * Used for content handed in directly rather than fetched: it hides the title and creation
     * time, makes the elapsed-time view INVISIBLE so it keeps its space, then renders detail. For
     * example, type null renders detail as HTML, type "jMessage" renders the message field parsed
     * from JSON, and any other type loads nothing.
     */
    private fun showNoticeContent(type: String?, detail: String) {
        val notice_title = view?.findViewById<TextView>(R.id.id_notice_title)
        if (notice_title != null) {
            notice_title.setVisibility(View.GONE)
        }
        val gone_time = view?.findViewById<TextView>(R.id.id_gone_time)
        if (gone_time != null) {
            gone_time.setVisibility(View.INVISIBLE)
        }
        val notice_create_time = view?.findViewById<TextView>(R.id.id_notice_create_time)
        if (notice_create_time != null) {
            notice_create_time.setVisibility(View.GONE)
        }

        // TextUtils.isEmpty treats null and "" alike, so both render detail as raw HTML.
        if (TextUtils.isEmpty(type)) {
            //显示详细内容
            val id_notice_content = requireView().findViewById<WebView>(R.id.id_notice_content)
            // Using ApiClient.baseUrl as the base URL lets relative links and image paths in the
            // HTML resolve against that host.
            id_notice_content.loadDataWithBaseURL(
                ApiClient.baseUrl, detail, "text/html", "utf-8", null
            )
        } else {
            when (type) {
                "jMessage" -> {
                    //极光推送
                    val customMessage = MyApplication.getInstance()
                        .gson.fromJson(detail, CustomMessage::class.java)
                    // When Gson produces a CustomMessage, only its message field is shown;
                    // otherwise the raw detail string is rendered as it is.
                    val message_content: String?
                    if (customMessage != null) {
                        message_content = customMessage.message
                        //显示详细内容
                        val id_notice_content =
                            requireView().findViewById<WebView>(R.id.id_notice_content)
                        id_notice_content.loadDataWithBaseURL(
                            ApiClient.baseUrl, message_content, "text/html", "utf-8", null
                        )
                    } else {
                        //显示详细内容
                        val id_notice_content =
                            requireView().findViewById<WebView>(R.id.id_notice_content)
                        id_notice_content.loadDataWithBaseURL(
                            ApiClient.baseUrl, detail, "text/html", "utf-8", null
                        )
                    }
                }
            }
        }
    }

    /**
     * 处理详情数据
     * @param detail
     */
    private fun fillDetail(detail: NoticeDetailBean) {
        val gone_time = view?.findViewById<TextView>(R.id.id_gone_time)
        if (gone_time != null) {
            gone_time.setVisibility(View.GONE)
        }
        // TextUtils.equals also counts two nulls as equal. For example, subject "Notice" and
        // content "Notice" take the first branch: the title is hidden and createDate goes into
        // id_notice_create_time. Differing values show the subject as the title and put createDate
        // in id_notice_create_time's sibling id_gone_time.
        if (TextUtils.equals(detail.subject, detail.content)) {
            val notice_title = view?.findViewById<TextView>(R.id.id_notice_title)
            if (notice_title != null) {
                notice_title.setVisibility(View.GONE)
            }
            val gone_time = view?.findViewById<TextView>(R.id.id_gone_time)
            if (gone_time != null) {
                gone_time.setVisibility(View.INVISIBLE)
            }
            val notice_create_time =
                view?.findViewById<TextView>(R.id.id_notice_create_time)
            if (notice_create_time != null) {
                notice_create_time.setVisibility(View.VISIBLE)
            }
            val notice_create_time_ =
                view?.findViewById<TextView>(R.id.id_notice_create_time)
            if (notice_create_time_ != null) {
                notice_create_time_.setText(detail.createDate)
            }
        } else {
            val notice_title = view?.findViewById<TextView>(R.id.id_notice_title)
            if (notice_title != null) {
                notice_title.setText(detail.subject)
            }
            val gone_time = view?.findViewById<TextView>(R.id.id_gone_time)
            if (gone_time != null) {
                gone_time.setVisibility(View.VISIBLE)
            }
            val gone_time1 = view?.findViewById<TextView>(R.id.id_gone_time)
            if (gone_time1 != null) {
                gone_time1.setText(detail.createDate)
            }
        }

        // Empty or null content loads nothing, so the WebView keeps whatever it showed before.
        if (!TextUtils.isEmpty(detail.content)) {
            //显示详细内容
            val id_notice_content = view?.findViewById<WebView>(R.id.id_notice_content)
            if (id_notice_content != null) {
                id_notice_content.loadDataWithBaseURL(
                    ApiClient.baseUrl, detail.content, "text/html", "utf-8", null
                )
            }
        }

        //显示来源
        val id_notice_come_form = view?.findViewById<TextView>(R.id.id_notice_come_form)
        // The source line shows the name of the notice's creator.
        if (id_notice_come_form != null) {
            id_notice_come_form.setText(detail.createUserName)
        }
    }

    override fun showError(msg: String) {
    }

    /**
     * From Android P on, WebView data directories cannot be shared between processes, so a process
     * whose name differs from the package name gets its own directory suffix.
     */
    private fun initWebViewDataSuffix() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val processName = CommonUtils.getProcessName(mActivity)
            if (mActivity.getPackageName() != processName) { //判断不等于默认进程名称
                WebView.setDataDirectorySuffix(processName!!)
            }
        }
    }

    override fun setPresenter(presenter: NoticeDetailPresenter?) {
        if (presenter != null) {
            // A presenter of any other NoticeDetailPresenter type fails this cast with a
            // ClassCastException.
            this.presenter = presenter as NoticeDetailPresenterImpl
            if (!TextUtils.isEmpty(noticeId)) {
                if (this.presenter != null) {
                    // The request is sent only when noticeId is non-empty, and it carries the
                    // current login token.
                    this.presenter!!.requestNoticeDetail(noticeId!!, CommonUtils.getLoginToken())
                }
            }
        }
    }

    override fun initWeight(view: View) {
        //修改状态栏
        StatusBarUtils.setStatusBar(mActivity)
        //添加view到状态栏同高
        val statusBarHeight = StatusBarUtils.getStatusBarHeight(mActivity)
        setStatusBarHeight(statusBarHeight)
        requireView().findViewById<ImageView>(R.id.back_img).visibility = View.VISIBLE
        //点击返回键
        requireView().findViewById<ImageView>(R.id.back_img).setOnClickListener(object : View.OnClickListener {
            // With a host listener attached, navigation goes back through backLastPage; otherwise
            // the activity finishes with its exit transition.
            override fun onClick(v: View) {
                if (listener != null) {
                    if (listener != null) {
                        listener!!.backLastPage()
                    }
                } else {
                    mActivity.finishAfterTransition()
                }
            }
        })

        requireView().findViewById<TextView>(R.id.tv_title).text = resources.getString(R.string.notice_center_text)

        val webSettings = requireView().findViewById<WebView>(R.id.id_notice_content).getSettings()
        // JavaScript must be on for the javascript: URLs that onPageFinished injects to run.
        webSettings.javaScriptEnabled = true
        webSettings.domStorageEnabled = true //开启DOM
        if (getArguments() != null) {
            noticeId = getArguments()?.getString("noticeId")
            noticeDetail = getArguments()?.getString("noticeDetail")
            noticeType = getArguments()?.getString("noticeType")
        }

        val id_notice_content = requireView().findViewById<WebView>(R.id.id_notice_content)
        if (id_notice_content != null) {
            id_notice_content.setWebViewClient(object : WebViewClient() {
                // The script resizes images after each page finishes loading. With a body 360 px
                // wide, the limit is 340: a 500-wide image is set to 340 and a 300-wide image is
                // left as it is.
                override fun onPageFinished(view: WebView?, url: String?) {
                    super.onPageFinished(view, url)
                    val width = CommonUtils.getMinScreenSize(mActivity)
                    val realWidth: String = (width - CommonUtils.dpToPx(
                        20,
                        mActivity
                    )).toString() + ""
                    val js =
                        "javascript:function ResizeImages() {var myimg,oldwidth;" + "var maxwidth = " + "document.body.clientWidth- 20;" + "for(i=0;i <document.images.length;i++){myimg = document.images[i];" + "if(myimg.width > maxwidth){oldwidth = myimg.width;" + "myimg.width = maxwidth;" + "}}}"
                    // The first call defines ResizeImages and the second runs it, so the order
                    // must stay as it is.
                    view!!.loadUrl(js)
                    view.loadUrl("javascript:ResizeImages();")
                }
            })
        }
        initWebViewDataSuffix()
    }


    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host that does not implement FragmentChangeLisener makes this cast throw.
        listener = context as FragmentChangeLisener
    }

    override fun onStart() {
        super.onStart()
        // This runs on every start, so content passed in the arguments is rendered again each time
        // the fragment becomes visible.
        NoticeDetailPresenterImpl(mActivity, this)
        if (TextUtils.isEmpty(noticeId)) {
            if (!TextUtils.isEmpty(noticeDetail)) {
                showNoticeContent(noticeType, noticeDetail!!)
            }
        }
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Before Android M, this Activity overload also assigns the host callback.
            listener = activity as FragmentChangeLisener
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
