/*
 * Shows one free-clinic event: a header image in a WebView, the event theme, ask and share
 * buttons, the user's own questions, and a paged list of all questions sorted by likes. Loading
 * runs as a chain of presenter callbacks. Creating FreeClinicPresenter2 leads to setPresenter,
 * which loads the detail. showFreeClinicDetail or showDetailError then request the user's
 * questions. showMoreQuestions or showAnswerError reset paging and request all questions. pageNo,
 * hasMore and loadingMore are shared by these callbacks and the scroll-to-bottom listener, while
 * pendingQuestion tells the share handlers whether a question or the whole event was shared.
 */
package app.cylevia.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Shader
import android.graphics.drawable.BitmapDrawable
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.ArrayMap
import android.util.Log
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.ui.adapter.FreeClinicQuestionAdapter
import app.media.AudioPlayer
import app.widget.decoration.DividerItemDecoration as ColorDividerDecoration
import com.dalveren.hxhapp.interf.PageLifecycle
import app.consult.FreeClinicPresenter
import app.consult.FreeClinicPresenter2
import app.consult.FreeClinicView
import app.clinic.net.ApiClient
import app.share.ShareDialog
import app.share.ShareTool
import app.agora.DoctorDetailFragment
import app.util.CommonUtils
import app.util.DialogHelper as DialogUtils
import app.util.BarcodeUtils
import app.util.StatusBarUtils
import app.util.ToastUtil

import com.umeng.analytics.MobclickAgent
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.activitys.home.SimpleActivity
import com.dalveren.hxhapp.base.BaseFragment
import com.dalveren.hxhapp.bean.FreeClinicDetail
import com.dalveren.hxhapp.bean.FreeClinicQuestionBean
import com.dalveren.hxhapp.bean.MessageEvent
import com.dalveren.hxhapp.bean.ShareContent
import com.dalveren.hxhapp.interf.CommonDialogListener
import com.dalveren.hxhapp.interf.FragmentChangeLisener
import com.dalveren.hxhapp.interf.OnItemClicks6
import com.dalveren.hxhapp.interf.ShareCallBack
import com.dalveren.hxhapp.widget.ProgressBarView
import com.dalveren.hxhapp.widget.translucent.TranslucentScrollView
import com.dalveren.hxhapp.widget.translucent.TranslucentTitleNormal

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity

import java.util.Calendar

/**
 * Implements FreeClinicView so the presenter can push results back. It also acts as the scroll
 * view's translucency listener and as the click handler for the two bottom buttons.
 */
class FreeClinicDetailFragment : BaseFragment(), TranslucentScrollView.OnTranslucentChangedListener,
    View.OnClickListener, FreeClinicView {
    /**
     * Host navigation callback set in onAttach. Each navigation branch below checks it, and when
     * it is null falls back to finishing the activity or starting SimpleActivity with a style
     * extra.
     */
    private var listener: FragmentChangeLisener? = null
    /**
     * Set only in setPresenter. Every request goes through it with ?., so calls made before it is
     * set do nothing.
     */
    private var presenter: FreeClinicPresenter2? = null
    /**
     * One player shared by both adapters. It must be created before setupAdapters, which passes it
     * with !!, and it is stopped in onStop.
     */
    private var questionPager: AudioPlayer? = null
    /**
     * Cleared when a page of all questions has fewer than 15 items or the presenter reports the
     * list closed. The two callbacks that reload from page one set it back to true.
     */
    private var hasMore = true
    /**
     * Page of all questions last requested. While it is 1, showQuestions replaces the list instead
     * of appending to it.
     */
    private var pageNo = 1
    //我的问题
    var myQuestionAdapter: FreeClinicQuestionAdapter? = null
    //所有问题
    var allQuestionAdapter: FreeClinicQuestionAdapter? = null
    /**
     * Read from the "freeClinicId" argument. An empty value makes initWeight close the page before
     * the presenter is created, and the later !! uses run only after that check.
     */
    var freeClinicId:String? = null
    /**
     * Layout manager of the all-questions list. The my-questions list gets its own instance,
     * because a LinearLayoutManager can be attached to only one RecyclerView.
     */
    lateinit var layoutManager: LinearLayoutManager
    /**
     * Last detail delivered by the presenter; showDetail and createShareContent read it. It stays
     * null if the detail load failed.
     */
    var detail: FreeClinicDetail? = null
    /**
     * True while a next-page request is in flight, so repeated bottom-of-scroll events don't ask
     * for another page. showQuestions, showCloseSuccess and the paging resets clear it.
     */
    private var loadingMore = false
    override fun getLayoutId(): Int = R.layout.fragment_free_clinic_detail
    override fun initViews(params: View?) {}


    /**
     * Setup runs in this order: bars and scroll effects, argument check, adapters, backgrounds,
     * WebView data directory, EventBus registration, and last the presenter, which starts loading.
     * Everything after the argument check is skipped when no freeClinicId was passed.
     */
    override fun initWeight(view: View) {
        StatusBarUtils.setTransparent(mActivity)
        StatusBarUtils.setLightMode(mActivity, true)
        view.findViewById<TranslucentTitleNormal>(R.id.actionbar)
            .setClickListeners(true, object : PageLifecycle {
                // Back arrow: returns to the previous page inside the host when a listener exists,
                // otherwise finishes the activity.
                override fun onLeftClick() {
                    if (listener != null) {
                        listener?.backLastPage()
                    } else {
                        mActivity?.finishAfterTransition()
                    }
                }

                fun onLoadFinish() {}
                fun onInitData() {}
                fun onRegisterListeners() {}
            })
        view.findViewById<TranslucentTitleNormal>(R.id.actionbar)
            .setBackgroundState(false, false)
        view.findViewById<TranslucentTitleNormal>(R.id.actionbar)
            .setStatusBarHeight(StatusBarUtils.getStatusBarHeight(mActivity))
        view.findViewById<TranslucentScrollView>(R.id.mScrollView)
            .setTranslucentChangedListener(this)
        view.findViewById<TranslucentScrollView>(R.id.mScrollView)
            .setTransColor(ContextCompat.getColor(mActivity, R.color.color_page_white))
        // The header image frame is the view the scroll view zooms when pulled down.
        view.findViewById<TranslucentScrollView>(R.id.mScrollView)
            .setPullZoomView(
                view.findViewById<FrameLayout>(
                    R.id.fram_img
                )
            )
        // Starts the title bar fully transparent, with alpha 0 over the page-white color.
        view.findViewById<TranslucentTitleNormal>(R.id.actionbar).setBackgroundColor(
            ColorUtils.setAlphaComponent(
                ContextCompat.getColor(
                    mActivity, R.color.color_page_white
                ), 0
            )
        )
        view.findViewById<TranslucentTitleNormal>(R.id.actionbar)?.showLeftView()
        if (arguments != null) {
            freeClinicId = arguments?.getString("freeClinicId", "")
        }
        // Without an id nothing can be loaded, so the page shows a toast and closes instead of
        // finishing setup.
        if (TextUtils.isEmpty(freeClinicId)) {
            ToastUtil.showBottomLong("参数错误")
            if (this.listener != null) {
                if (listener != null) {
                    this.listener?.backLastPage()
                }
            } else {
                mActivity.finishAfterTransition()
            }
            return
        }
        mActivity.supportActionBar?.setDisplayHomeAsUpEnabled(true)
        view.findViewById<TextView>(R.id.allQuestionTip)?.setText("全部提问")
        // Must exist before setupAdapters, which hands it to both adapters.
        questionPager = AudioPlayer()
        setupAdapters()
        // The ask button stays hidden until showDetail decides which of the two bottom buttons to
        // show.
        view.findViewById<TextView>(R.id.startMyQuestion)?.visibility = View.GONE
        view.findViewById<TextView>(R.id.startMyQuestion)?.setOnClickListener(this)
        view.findViewById<TextView>(R.id.shareQuestion)?.setOnClickListener(this)
        // One decoded bitmap feeds two separate BitmapDrawables, because a drawable keeps its own
        // bounds and callback and should not be shared by two views. REPEAT tiles the image in
        // both directions.
        val bitmap = BitmapFactory.decodeResource(resources, R.mipmap.ic_share_thumb)
        var drawable = BitmapDrawable(resources, bitmap)
        drawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT)
        drawable.setDither(true)
        view.findViewById<ConstraintLayout>(R.id.parentLay)?.background = drawable
        var drawable1 = BitmapDrawable(resources, bitmap)
        drawable1.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT)
        drawable1.setDither(true)
        view.findViewById<TranslucentTitleNormal>(R.id.actionbar)?.background = drawable1
        // Called before the presenter exists, so it comes before any page is loaded into the
        // WebView.
        configureWebViewDataDir()
        // Needed for shareCallback to receive share results; onDestroyView undoes it.
        EventBus.getDefault().register(this)
        // the presenter hands itself back through setPresenter
        FreeClinicPresenter2(mActivity,this)
    }

    /**
     * Builds both question adapters over empty lists with the same AudioPlayer. It attaches them
     * to their RecyclerViews with one shared divider and hooks the scroll view's bottom event to
     * paging. The adapter built with true serves the user's own questions; only its select4
     * handles position -1.
     */
    private fun setupAdapters() {
        var list = arrayListOf<FreeClinicQuestionBean>()
        var adapter = FreeClinicQuestionAdapter(mActivity, true, list, questionPager!!,
            object : OnItemClicks6<FreeClinicQuestionBean> {
                // Builds the full address of every attached image and passes them with the tapped
                // index.
                override fun select1(item: FreeClinicQuestionBean, mPosition: Int) {
                    val urls = arrayListOf<String>()
                    for (index in item.listImageFile.indices) {
                        val imgBean = item.listImageFile[index]
                        urls.add(BarcodeUtils.fullUrl(imgBean.webAddr))
                    }
                    CommonUtils.previewImages(mActivity, mPosition, urls)
                }

                // Shows a notice dialog. Button type 2 opens the share dialog for this question,
                // and pendingQuestion makes a successful share count as a question share with
                // module 7.
                override fun select2(item: FreeClinicQuestionBean, mPosition: Int) {
                    DialogUtils.showHtmlContentDialog(
                        mActivity,
                        "温馨提示",
                        "分享给好友，旁听医生的解答",
                        resources.getString(R.string.dialog_btn_know),
                        "分享旁听",
                        true,
                        object : CommonDialogListener {
                            override fun onCommonComplete(type: Int) {
                                if (type == 2) {
                                    // A second request while the share dialog is open only closes
                                    // it.
                                    if (shareDialog != null && shareDialog!!.isDialogShowing()) {
                                        shareDialog!!.dismiss()
                                        return
                                    }
                                    shareDialog = ShareDialog.newInstance(mActivity, createShareContent(), object : ShareCallBack {
                                            override fun shareReault(msg: String,state:Int) {
                                                shareDialog!!.dismiss()
                                            }
                                        })
                                    pendingQuestion = item
                                    shareDialog!!.show(childFragmentManager, "")
                                }
                            }
                        }
                    ).showFragment()
                }

                // Sends the like through the presenter and logs an analytics event. The shown list
                // is not changed here.
                override fun select3(item: FreeClinicQuestionBean, mPosition: Int) {
                    presenter?.likeQuestion(item.questionId)
                    MobclickAgent.onEventObject(mActivity, "FreeClinic", mutableMapOf<String, Any>("style" to "submitLikeFreeClinic","name" to "义诊点赞"))
                }

                override fun select4(item: FreeClinicQuestionBean, mPosition: Int) {
                    // The adapter uses negative positions as action codes: -1 shares this
                    // question, -2 opens the doctor's page, and any other value collects the
                    // question.
                    if (mPosition==-1){
                        if (shareDialog != null && shareDialog!!.isDialogShowing()) {
                            shareDialog!!.dismiss()
                            return
                        }
                        shareDialog = ShareDialog.newInstance(mActivity, createShareContent(), object : ShareCallBack {
                                override fun shareReault(msg: String,state:Int) {
                                    shareDialog!!.dismiss()
                                }
                            })
                        // Set after the dialog is created but before it is shown, so the share
                        // result is recorded against this question.
                        pendingQuestion = item
                        shareDialog!!.show(childFragmentManager, "")
                    } else if (mPosition==-2){
                        //个人详情
                        if (listener != null) {
                            // Inside the host, the doctor page opens as a new fragment; otherwise
                            // SimpleActivity starts with style InquiryDocDetail.
                            val bundle = Bundle()
                            bundle.putString("doctorId", item.doctorId)
                            listener?.startNewPage(DoctorDetailFragment.newInstance(bundle), bundle)
                        } else {
                            mActivity.startActivity<SimpleActivity>("style" to "InquiryDocDetail","doctorId" to item.doctorId)
                        }
                    }else{
                        presenter?.collectQuestion(item.questionId)
                    }
                }

                // Only asks for the storage permissions that are not yet granted.
                override fun select5(item: FreeClinicQuestionBean, mPosition: Int) {
                    requestMissingPermissions()
                }
            })
        myQuestionAdapter = adapter
        //全部问题
        list = arrayListOf()
        // The second argument, false, marks this as the all-questions adapter.
        adapter = FreeClinicQuestionAdapter(mActivity, false, list, questionPager!!,
            object : OnItemClicks6<FreeClinicQuestionBean> {
                override fun select1(item: FreeClinicQuestionBean, mPosition: Int) {
                    val urls = arrayListOf<String>()
                    for (index in item.listImageFile.indices) {
                        val imgBean = item.listImageFile[index]
                        urls.add(BarcodeUtils.fullUrl(imgBean.webAddr))
                    }
                    CommonUtils.previewImages(mActivity, mPosition, urls)
                }

                // Same notice-then-share flow as in the my-questions adapter, with pendingQuestion
                // set before the dialog shows.
                override fun select2(item: FreeClinicQuestionBean, mPosition: Int) {
                    DialogUtils.showHtmlContentDialog(
                        mActivity,
                        "温馨提示",
                        "分享给好友，旁听医生的解答",
                        resources.getString(R.string.dialog_btn_know),
                        "分享旁听",
                        true,
                        object : CommonDialogListener {
                            override fun onCommonComplete(type: Int) {
                                if (type == 2) {
                                    if (shareDialog != null && shareDialog!!.isDialogShowing()) {
                                        shareDialog!!.dismiss()
                                        return
                                    }
                                    shareDialog = ShareDialog.newInstance(mActivity, createShareContent(), object : ShareCallBack {
                                            override fun shareReault(msg: String,state:Int) {
                                                shareDialog!!.dismiss()
                                            }
                                        })
                                    pendingQuestion = item
                                    shareDialog!!.show(childFragmentManager, "")
                                }
                            }
                        }
                    ).showFragment()
                }

                override fun select3(item: FreeClinicQuestionBean, mPosition: Int) {
                    presenter?.likeQuestion(item.questionId)
                    MobclickAgent.onEventObject(mActivity, "FreeClinic", mutableMapOf<String, Any>("style" to "submitLikeFreeClinic","name" to "义诊点赞"))
                }

                // Only -2 is special here; -1 and every other position collect the question.
                override fun select4(item: FreeClinicQuestionBean, mPosition: Int) {
                   if (mPosition==-2){
                       //个人详情
                       if (listener != null) {
                           val bundle = Bundle()
                           bundle.putString("doctorId", item.doctorId)
                           listener?.startNewPage(DoctorDetailFragment.newInstance(bundle), bundle)
                       } else {
                           mActivity.startActivity<SimpleActivity>("style" to "InquiryDocDetail","doctorId" to item.doctorId)
                       }
                   }else{
                       presenter?.collectQuestion(item.questionId)
                   }
                }

                override fun select5(item: FreeClinicQuestionBean, mPosition: Int) {
                    requestMissingPermissions()
                }
            })
        allQuestionAdapter = adapter
        layoutManager = LinearLayoutManager(mActivity)

        view?.findViewById<RecyclerView>(R.id.myListV)?.layoutManager = LinearLayoutManager(mActivity)
        view?.findViewById<RecyclerView>(R.id.swipe_target)?.layoutManager = layoutManager
        view?.findViewById<RecyclerView>(R.id.myListV)?.adapter = myQuestionAdapter
        // Light gray divider, rgb(242, 242, 242). The one decoration instance is added to both
        // lists, with its top and bottom lines turned off.
        var divideColor: Int
        divideColor = Color.rgb(242, 242, 242)
        var itemDecoration =
            ColorDividerDecoration(
                divideColor,
                5, 10, 10)
        itemDecoration.setDrawTop(false)
        itemDecoration.setDrawBottom(false)
        view!!.findViewById<RecyclerView>(R.id.myListV).addItemDecoration(itemDecoration)

        view?.findViewById<RecyclerView>(R.id.swipe_target)?.adapter = allQuestionAdapter
        view!!.findViewById<RecyclerView>(R.id.swipe_target).addItemDecoration(itemDecoration)
        // Reaching the bottom loads the next page only when more data is expected and no page is
        // in flight. loadingMore is set before the call, so further bottom events are ignored
        // until showQuestions or showCloseSuccess clear it.
        view?.findViewById<TranslucentScrollView>(R.id.mScrollView)?.setScanScrollChangedListener(object : TranslucentScrollView.ScrollChangedListener {
            override fun onScrollToBottom() {
                if (hasMore && !loadingMore) {
                    loadingMore = true
                    loadNextPage()
                }
            }
            override fun onScrollNotAtBottom() {}
        })
    }

    /**
     * Stores and renders the detail, then continues the chain with the user's own questions.
     */
    override fun showFreeClinicDetail(data: FreeClinicDetail) {
        detail=data
        showDetail()
        requestMyQuestions()
    }

    /**
     * Fills the all-questions list. On page 1 the data replaces the list, and an empty result
     * hides the card, line and heading and shows the empty layout. On later pages the data is
     * appended, and the heading count is the adapter's itemCount plus the new items: 100 shown and
     * 30 received gives 130. Paging stops when a page has fewer than 15 items, so with pageSize
     * 100 a page of 30 still allows another request.
     */
    override fun showQuestions(data: List<FreeClinicQuestionBean>) {
        val count: Int
        if (pageNo==1){
            if (data.isEmpty()){
                view?.findViewById<androidx.cardview.widget.CardView>(R.id.CardV2)?.visibility = View.GONE
                view?.findViewById<View>(R.id.allQuestionLineV)?.visibility = View.GONE
                view?.findViewById<TextView>(R.id.allQuestionTip)?.visibility = View.GONE
                allQuestionAdapter?.setDatas(arrayListOf())
                view?.findViewById<ConstraintLayout>(R.id.emptyLayout)?.visibility = View.VISIBLE
                view?.findViewById<TextView>(R.id.empty_tv)?.text = "暂无提问"
                count = 0
            }else{
                view?.findViewById<androidx.cardview.widget.CardView>(R.id.CardV2)?.visibility = View.VISIBLE
                count = data.size
                allQuestionAdapter?.setDatas(data.toMutableList())
                view?.findViewById<ConstraintLayout>(R.id.emptyLayout)?.visibility = View.GONE
            }
        }else{
            // itemCount is read before addDatas, so it still counts only the earlier pages.
            count = (allQuestionAdapter?.itemCount ?: 0) + data.size
            allQuestionAdapter?.addDatas(data.toMutableList())
        }
        view?.findViewById<TextView>(R.id.allQuestionTip)?.text ="全部提问（$count）"
        loadingMore = false
        if (data.size < 15) {
            hasMore = false
        }
        allQuestionAdapter?.notifyDataSetChanged()
    }

    /**
     * Ends paging. On the first page the message fills the empty layout in place of the list. On
     * later pages it is only a toast, and the loaded items stay.
     */
    override fun showCloseSuccess(msg: String) {
        hasMore = false
        loadingMore = false
        if (pageNo==1){
            view?.findViewById<androidx.cardview.widget.CardView>(R.id.CardV2)?.visibility = View.GONE
            view?.findViewById<View>(R.id.allQuestionLineV)?.visibility = View.GONE
            view?.findViewById<TextView>(R.id.allQuestionTip)?.visibility = View.GONE
            view?.findViewById<ConstraintLayout>(R.id.emptyLayout)?.visibility = View.VISIBLE
            view?.findViewById<TextView>(R.id.empty_tv)?.text =msg
        }else{
            ToastUtil.showCenterLong(msg)
        }
    }

    /**
     * When a picture URL exists, loads a one-image HTML page into the WebView in place of the
     * static header image, with its own progress handling. It then sets the title and chooses the
     * bottom button from the end date and the isQuestion flag. The title and button steps run
     * whether or not a picture exists.
     */
    fun showDetail() {
        if (detail != null && detail?.pictureFile != null && !TextUtils.isEmpty(detail?.pictureFile?.miniImageUrl)) {
            val content =
                "<img style= width:100%;height:auto src=" + BarcodeUtils.fullUrl(detail?.pictureFile?.miniImageUrl) + "></img>"
            // Inline HTML with a null base URL. The img width style scales the picture to the
            // WebView width.
            view?.findViewById<WebView>(R.id.mWeb)?.loadDataWithBaseURL(null, content, "text/html","utf-8", null)
            view?.findViewById<ImageView>(R.id.vtop_img)?.visibility = View.GONE
            view?.findViewById<WebView>(R.id.mWeb)?.visibility = View.VISIBLE
            view?.findViewById<ProgressBarView>(R.id.webProgress)?.visibility = View.VISIBLE
            view?.findViewById<WebView>(R.id.mWeb)?.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.color_page_white))

            view?.findViewById<WebView>(R.id.mWeb)?.webChromeClient = object : WebChromeClient() {
                // Below 80 the bar follows the real progress. At 80 or more it runs to the end
                // over 1000 ms, and webLoading ensures later progress calls don't restart that.
                // When the run completes the bar fades out.
                override fun onProgressChanged(webView: WebView, i: Int) {
                    super.onProgressChanged(webView, i)
                    if (view?.findViewById<ProgressBarView>(R.id.webProgress) == null) return
                    var webViewProgressbar: ProgressBarView? = view?.findViewById<ProgressBarView>(R.id.webProgress)
                    if (webViewProgressbar?.getVisibility() == View.GONE) {
                        if (webViewProgressbar != null) {
                            webViewProgressbar.setVisibility(View.VISIBLE)
                        }
                    }
                    if (i >= 80) {
                        if (isWebLoading()) return
                        setWebLoading(true)
                        if (webViewProgressbar != null) {
                            webViewProgressbar.finishProgress(1000,object : ProgressBarView.ProgressCompleteListener{
                                    override fun onComplete() {
                                        setWebLoading(false)
                                        // Looks the bar up again after the animation, since the
                                        // view may be gone by then.
                                        var webView: ProgressBarView? = view?.findViewById<ProgressBarView>(R.id.webProgress)
                                        if (webView!=null && webView.visibility ==View.VISIBLE) {
                                            fadeOutWebProgress()
                                        }
                                    }
                                })
                        }
                    } else {
                        if (webViewProgressbar != null) {
                            webViewProgressbar.setNormalProgress(i)
                        }
                    }
                }
            }

            view?.findViewById<WebView>(R.id.mWeb)?.webViewClient = object : WebViewClient() {
                // Once the page has loaded, injectImageScaling makes the images fit the view
                // width.
                override fun onPageFinished(view: WebView?, url: String?) {
                    super.onPageFinished(view, url)
                    if (view == null) {
                        return
                    }
                    injectImageScaling(view)
                }

                override fun shouldOverrideUrlLoading(
                    view: WebView?,
                    request: WebResourceRequest?
                ): Boolean {
                    if (view != null) {
                        view.loadUrl(request?.url.toString())
                    }
                    return false
                }
            }
        }
        view?.findViewById<TranslucentTitleNormal>(R.id.actionbar)?.setTitle(detail?.theme)
        // The end date is moved forward one day, in the "yyyy-MM-dd HH:mm:ss" format, before it is
        // compared with the current time. A true result puts the page into the finished state.
        var isEndDate =CommonUtils.isEndNotBeforeStart(CommonUtils.shiftDateString(detail?.endDate, "yyyy-MM-dd HH:mm:ss", Calendar.DAY_OF_MONTH, 1), CommonUtils.getCurrentTime("yyyy-MM-dd HH:mm:ss"),"yyyy-MM-dd HH:mm:ss")
        // Finished state: the share button becomes a disabled label with no click listener, and
        // the ask button is hidden.
        if (isEndDate) {
            view?.findViewById<TextView>(R.id.shareQuestion)?.text = "活动已结束，不能提问了"
            view?.findViewById<TextView>(R.id.shareQuestion)?.setTextColor(ContextCompat.getColor(mActivity,R.color.color_tab_normal))
            view?.findViewById<TextView>(R.id.shareQuestion)?.visibility = View.VISIBLE
            view?.findViewById<TextView>(R.id.shareQuestion)?.isEnabled = false
            view?.findViewById<TextView>(R.id.shareQuestion)?.setBackgroundResource(R.drawable.bg_share_question_done)
            view?.findViewById<TextView>(R.id.shareQuestion)?.setOnClickListener(null)
            view?.findViewById<TextView>(R.id.startMyQuestion)?.visibility = View.GONE
        } else {
            if (view?.findViewById<TextView>(R.id.shareQuestion) != null) {
                view?.findViewById<TextView>(R.id.shareQuestion)?.setTextColor(ContextCompat.getColor(mActivity,R.color.color_share_done))
            }
            // With isQuestion the ask button is shown. Otherwise the share button is shown,
            // labeled with the ask text. Sharing through it ends in requestQuestionShare with
            // module 6.
            if (detail!=null && detail!!.isQuestion) {
                view?.findViewById<TextView>(R.id.startMyQuestion)?.text = "提问"
                view?.findViewById<TextView>(R.id.shareQuestion)?.visibility = View.GONE
                view?.findViewById<TextView>(R.id.startMyQuestion)?.visibility = View.VISIBLE
            } else {
                view?.findViewById<TextView>(R.id.shareQuestion)?.text = "提问"
                view?.findViewById<TextView>(R.id.shareQuestion)?.visibility = View.VISIBLE
                view?.findViewById<TextView>(R.id.startMyQuestion)?.visibility = View.GONE
            }
        }
    }

    /**
     * Runs a script in the loaded page that gives every img element max-width 100% and auto
     * height, so larger images fit the view.
     */
    fun injectImageScaling(mWebview: WebView) {
        mWebview.loadUrl("javascript:(function(){var objs = document.getElementsByTagName('img'); for(var i=0;i<objs.length;i++)  {var img = objs[i];      img.style.maxWidth = '100%'; img.style.height = 'auto';  }})()")
    }

    override fun onTranslucentChanged(transAlpha: Int) {
    }

    /*分享使用*/
    fun createShareContent(): ShareContent {
        // Builds a web-link share with the app name as title, the event theme as description, and
        // a page under ApiClient.baseUrl that carries freeClinicId as a query parameter. Event
        // shares and question shares use the same content.
        val shareContent = ShareContent()
        shareContent.type = ShareTool.ContentType2.TYPE_WEB
        shareContent.description = detail?.theme
        shareContent.shareTitle = resources.getString(R.string.app_name)
        shareContent.url = ApiClient.baseUrl+ "wcsActive/freeClinicShare2/freeClinicShare2.html?freeClinicId=" + freeClinicId
        return shareContent
    }

    /**
     * Current share dialog. Every place that opens it first checks whether it is showing; if so,
     * it closes it and returns, so a second tap acts as a toggle.
     */
    var shareDialog: ShareDialog? = null
    /**
     * Question whose share is in progress, or null when the event itself is shared. shareCallback
     * reads it to pick the module, hideLoading reads it to choose between opening the question
     * page and reloading, and showLoadError clears it.
     */
    var pendingQuestion: FreeClinicQuestionBean? = null
    /**
     * Forwards activity results to the open share dialog, which may have started an activity of
     * its own.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Log.d(TAG, "onActivityResult")
        if (shareDialog != null && shareDialog!!.isDialogShowing()) {
            shareDialog?.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * When the user's questions can't be loaded, their section is hidden, and the chain still
     * moves on to all questions from page one.
     */
    override fun showAnswerError(msg: String) {
        view?.findViewById<TextView>(R.id.myQuestionTip)?.visibility = View.GONE
        view?.findViewById<RecyclerView>(R.id.myListV)?.visibility = View.GONE
        view?.findViewById<androidx.cardview.widget.CardView>(R.id.CardV1)?.visibility = View.GONE
        pageNo = 1
        hasMore = true
        loadingMore = false
        requestAllQuestions()
    }

    /**
     * A failed detail load hides the header image but still continues with the user's questions.
     */
    override fun showDetailError(msg: String) {
        view?.findViewById<ImageView>(R.id.vtop_img)?.visibility = View.GONE
        requestMyQuestions()
    }

    /**
     * Clears pendingQuestion, so the next share counts as an event share, and shows the message.
     */
    override fun showLoadError(msg: String) {
        Log.e(TAG, "分享失败")
        pendingQuestion = null
        ToastUtil.showBottomLong(msg)
    }

    /**
     * Shows the user's-questions section only when the list is non-empty. The adapter's data is
     * replaced, not appended.
     */
    fun showMyQuestions(info: List<FreeClinicQuestionBean>) {
        if (info.isNotEmpty()) {
            view?.findViewById<androidx.cardview.widget.CardView>(R.id.CardV1)?.visibility = View.VISIBLE
            view?.findViewById<TextView>(R.id.myQuestionTip)?.visibility = View.VISIBLE
            view?.findViewById<RecyclerView>(R.id.myListV)?.visibility = View.VISIBLE
            view?.findViewById<TextView>(R.id.myQuestionTip)?.text = "我的提问"
            myQuestionAdapter?.setDatas(info.toMutableList())
            myQuestionAdapter?.notifyDataSetChanged()
        } else {
            view?.findViewById<androidx.cardview.widget.CardView>(R.id.CardV1)?.visibility = View.GONE
            view?.findViewById<TextView>(R.id.myQuestionTip)?.visibility = View.GONE
            view?.findViewById<RecyclerView>(R.id.myListV)?.visibility = View.GONE
        }
    }

    override fun showSubmitError(msg: String) {
        if (TextUtils.isEmpty(msg)) return
        ToastUtil.showBottomLong(msg)
    }

    /**
     * Restarts the whole loading chain from the detail.
     */
    fun onRetryRequested() {
        presenter?.loadFreeClinicDetail(freeClinicId!!)
    }

    /**
     * Shows the user's questions, then resets paging and loads page one of all questions, so the
     * two sections load one after the other.
     */
    override fun showMoreQuestions(info: List<FreeClinicQuestionBean>) {
        showMyQuestions(info)
        pageNo = 1
        hasMore = true
        loadingMore = false
        requestAllQuestions()
    }

    override fun showEmpty() {
    }

    override fun showProgress() {
    }

    /**
     * Only a FreeClinicPresenter2 is accepted, since the cast throws for any other type, and a
     * null presenter is ignored. Storing it and loading the detail starts the loading chain.
     */
    override fun setPresenter(presenter: FreeClinicPresenter?) {
        if (presenter!=null){
            this.presenter = (presenter as FreeClinicPresenter2)
            this.presenter?.loadFreeClinicDetail(freeClinicId!!)
        }
    }

    /**
     * With no pendingQuestion it opens the question page, the same way the ask button does in
     * onClick. Otherwise it clears pendingQuestion and reloads the detail, which reruns the whole
     * loading chain.
     */
    override fun hideLoading() {
        Log.e(TAG, "分享成功")
        if (pendingQuestion == null) {
            if (this.listener != null) {
                val bundle = Bundle()
                bundle.putString("freeClinicId", freeClinicId!!)
                listener?.startNewPage(FreeInquiryFragment.newInstance(bundle), bundle)
            } else {
                mActivity.startActivity<SimpleActivity>("style" to "CreateFreeClinic","freeClinicId" to freeClinicId!!)
            }
        } else {
            pendingQuestion = null
            presenter?.loadFreeClinicDetail(freeClinicId!!)
        }
    }

    override fun showCloseError(msg: String) {
    }

    /**
     * Advances pageNo before requesting, so the request asks for the following page.
     */
    fun loadNextPage() {
        pageNo++
        requestAllQuestions()
    }

    /**
     * Requests one page of all questions, sorted by like count in descending order. The token is
     * added only when the user is logged in.
     */
    fun requestAllQuestions() {
        val pageMap = ArrayMap<String, Any>()
        if (CommonUtils.getLoginToken() != null) {
            pageMap["token"] = CommonUtils.getLoginToken()
        }

        pageMap["source"] = "mom"
        pageMap["freeClinicId"] = freeClinicId.orEmpty()
        // The two requests differ in "mine", pageSize, pageNo (always 1 for "my" questions) and
        // the presenter call.
        pageMap["mine"] = 0      //全部问题的请求 0，我的 1
        pageMap["pageNo"] = pageNo
        pageMap["pageSize"] = 100
        pageMap["sort"] = "likeNumDesc"     //likeNumDesc=点赞问题降序排列
        presenter?.loadQuestions(pageMap)
    }

    /**
     * Requests the user's own questions as a single page of up to 1000 items. The request goes
     * through loadQuestionList rather than loadQuestions.
     */
    fun requestMyQuestions() {
        val pageMap = ArrayMap<String, Any>()
        if (CommonUtils.getLoginToken() != null) {
            pageMap["token"] = CommonUtils.getLoginToken()
        }

        pageMap["source"] = "mom"
        pageMap["freeClinicId"] = freeClinicId.orEmpty()
        pageMap["mine"] = 1      //全部问题的请求 0，我的 1
        pageMap["pageNo"] = 1
        pageMap["pageSize"] = 1000
        pageMap["sort"] = "likeNumDesc"     //likeNumDesc=点赞问题降序排列
        presenter?.loadQuestionList(pageMap)
    }

    /**
     * Compares the clicked view with the two bottom buttons looked up in the current view.
     */
    override fun onClick(v: View?) {
        if (v == view?.findViewById<TextView>(R.id.startMyQuestion)) {
            if (this.listener != null) {
                val bundle = Bundle()
                bundle.putString("freeClinicId", freeClinicId!!)
                listener?.startNewPage(FreeInquiryFragment.newInstance(bundle), bundle)
            } else {
                mActivity.startActivity<SimpleActivity>("style" to "CreateFreeClinic","freeClinicId" to freeClinicId!!)
            }
        } else if (v == view?.findViewById<TextView>(R.id.shareQuestion)) {
            Log.d(tag, "分享")
            if (shareDialog != null && shareDialog!!.isDialogShowing()) {
                shareDialog!!.dismiss()
                return
            }
            // Cleared so that shareCallback records this as an event share with module 6.
            pendingQuestion = null
            shareDialog = ShareDialog.newInstance(mActivity, createShareContent(), object : ShareCallBack {
                    override fun shareReault(msg: String,state:Int) {
                        shareDialog!!.dismiss()
                    }
                })
            shareDialog!!.show(childFragmentManager, "")
        }
    }


    /**
     * Receives share results on the main thread and closes the dialog first. A non-zero state is
     * shown as a message and stops there. On success the share is recorded with module 7 and the
     * pending question's id, or with module 6 and the clinic id when the event was shared.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun shareCallback(messageEvent: MessageEvent) {
        if (shareDialog != null && shareDialog!!.isDialogShowing()) {
            shareDialog!!.dismiss()
        }
        if (messageEvent.state != 0) {
            ToastUtil.showBottomLong(messageEvent.message)
            return
        }
        if (pendingQuestion != null) {
            MobclickAgent.onEventObject(mActivity, "FreeClinicQuestionShare", mutableMapOf<String, Any>("style" to "Share4ReadFreeClinic","name" to "义诊旁听"))
            requestQuestionShare(7, pendingQuestion?.questionId!!)
        } else {
            //分享领取提问权限
            MobclickAgent.onEventObject(mActivity, "FreeClinicShare", mutableMapOf<String, Any>("style" to "ShareForAskPermission","name" to "分享义诊获取提问权"))
            requestQuestionShare(6, freeClinicId!!)
        }
    }

    /**
     * Sends the share record to the presenter: the token, the module number, and recordId, which
     * is the question id or the clinic id. LinkedHashMap keeps the keys in insertion order.
     */
    fun requestQuestionShare(module: Int, dataId: String) {
        val parames = LinkedHashMap<String, Any>()
        val token = CommonUtils.getLoginToken()
        parames["token"] = token!!
        parames["recordId"] = dataId
        parames["module"] = module
        presenter?.saveQuestion(parames)
    }

    /**
     * Stops audio playback when the page leaves the screen.
     */
    override fun onStop() {
        questionPager?.stop()
        super.onStop()
    }

    /**
     * Matches the registration in initWeight.
     */
    override fun onDestroyView() {
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    /**
     * Assigns the listener here only below API 23; on newer versions the Context overload does it.
     */
    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            listener = activity as FragmentChangeLisener
        }
    }

    /**
     * Takes the host as the navigation listener. The host must implement FragmentChangeLisener,
     * because the cast throws otherwise.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = context as FragmentChangeLisener
    }

    /**
     * Fades the progress bar out over one second and hides it when the fade ends. The view is
     * looked up again at that point because it may have been destroyed.
     */
    fun fadeOutWebProgress() {
        val animationSet = createFadeAnimation(mActivity)
        animationSet.setAnimationListener(object: Animation.AnimationListener{
            override fun onAnimationStart(animation: Animation){
            }
            override fun onAnimationEnd(animation: Animation) {
                view?.findViewById<ProgressBarView>(R.id.webProgress)?.visibility=View.GONE
            }
            override fun onAnimationRepeat(animation: Animation){
            }
        })
        view?.findViewById<ProgressBarView>(R.id.webProgress)?.startAnimation(animationSet)
    }

    /**
     * Marks a finishing progress animation as running. It is set before finishProgress starts and
     * cleared in that animation's completion callback.
     */
    fun setWebLoading(webLoading: Boolean) {
        this.webLoading = webLoading
    }

    fun isWebLoading(): Boolean {
        return webLoading
    }

    private var webLoading = false

    /**
     * A set holding one alpha animation from 1 to 0 that lasts 1000 ms.
     */
    fun createFadeAnimation(context: Context?): AnimationSet {
        val animationSet = AnimationSet(context,null)
        val alphaAnimation = AlphaAnimation(1.0f, 0.0f)
        alphaAnimation.duration = 1000
        animationSet.addAnimation(alphaAnimation)
        return animationSet
    }

    private var storagePermissions = arrayOf("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE")
    /**
     * Rebuilt on each request, so it holds only the permissions still missing at that moment.
     */
    private var deniedPermissions = ArrayList<String>()
    /**
     * Collects the storage permissions not yet granted and asks for all of them at once with
     * request code 5. Nothing is requested when all are granted.
     */
    private fun requestMissingPermissions() {
        deniedPermissions.clear()
        for (index in storagePermissions.indices) {
            if (ContextCompat.checkSelfPermission(mActivity, storagePermissions[index]) != PackageManager.PERMISSION_GRANTED) {
                deniedPermissions.add(storagePermissions[index])
            }
        }
        if (!deniedPermissions.isEmpty()) {
            val permissions = deniedPermissions.toTypedArray()
            ActivityCompat.requestPermissions(mActivity, permissions, 5)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * From API 28, a process other than the app's main one needs its own WebView data directory.
     * When the current process name differs from the package name, that name becomes the directory
     * suffix.
     */
    fun configureWebViewDataDir() {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val process = CommonUtils.getProcessName(mActivity)
            if (mActivity.packageName != process) { //判断不等于默认进程名称
                WebView.setDataDirectorySuffix(process)
            }
        }
    }


    companion object {
        /**
         * Creates the fragment with the given arguments. The bundle must carry "freeClinicId", or
         * initWeight closes the page.
         */
        fun create(bundle: Bundle?):FreeClinicDetailFragment{
            val fragment = FreeClinicDetailFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

}
