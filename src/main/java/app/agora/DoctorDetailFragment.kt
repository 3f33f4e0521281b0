/*
 * Shows one doctor's profile page: a header with avatar, name, office, hospital, rating and
 * description, three consultation entries with prices, a paged list of patient comments and a
 * short list of related quick-consult answers. Loading runs as a chain of callbacks. initWeight
 * reads doctorId and builds a DoctorPresenter, and setPresenter stores it and requests the detail.
 * showDoctorDetail binds the header and requests inquiry settings. showInquiry and showTitle both
 * end by requesting comments, and showComments and showWarning both end by requesting related
 * answers, which showQuickConsults renders. The fields pageNo, commentFilter and noMoreData are
 * shared by the filter buttons, the scroll listener and showComments, while cyleVia decides
 * whether a created order goes to payment or counts as a share. Navigation goes through
 * pageListener when it is set, otherwise through SimpleActivity.
 */
package app.agora

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RatingBar
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.adapter.CommentsAdapter
import app.ui.adapter.CyleViaAdapter
import app.cylevia.ui.DoctorCommentFragment
import app.cylevia.ui.CyleViaFragment3
import app.consult2.ConsultOrderPresenter
import app.consult2.ConsultOrderView
import app.consult2.DoctorPresenter
import app.im.consult.ImManager
import app.clinic.net.ApiClient
import app.share.ShareDialog
import app.share.ShareTool
import app.util.AppHelper
import app.util.CommonUtils
import app.util.DialogHelper as DialogUtils
import app.util.BarcodeUtils
import app.util.LogUtil
import app.util.PayTool
import app.util.PrefsStore
import app.util.StatusBarUtils
import app.util.TextFormatUtils
import app.util.ToastUtil
import app.media.AudioPlayer
import app.widget.decoration.DividerItemDecoration
import com.dalveren.hxhapp.interf.PageLifecycle
import com.umeng.analytics.MobclickAgent
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.activitys.home.SimpleActivity
import com.dalveren.hxhapp.activitys.splash.LoginActivity
import com.dalveren.hxhapp.base.BaseFragment
import com.dalveren.hxhapp.bean.CommentsBean
import com.dalveren.hxhapp.bean.DocDetailBean
import com.dalveren.hxhapp.bean.InquiryBean
import com.dalveren.hxhapp.bean.MessageEvent
import com.dalveren.hxhapp.bean.OrderDetailBean
import com.dalveren.hxhapp.bean.CyleViaBean
import com.dalveren.hxhapp.bean.ShareContent
import com.dalveren.hxhapp.bean.UserInfo
import com.dalveren.hxhapp.interf.CommonDialogListener
import com.dalveren.hxhapp.interf.FragmentChangeLisener
import com.dalveren.hxhapp.interf.OnItemClicks
import com.dalveren.hxhapp.interf.OnItemClicks6
import com.dalveren.hxhapp.interf.ShareCallBack
import com.dalveren.hxhapp.widget.translucent.TranslucentScrollView
import com.dalveren.hxhapp.widget.translucent.TranslucentTitleNormal
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity
import java.util.ArrayList
import java.util.LinkedHashMap

/**
 * Serves as the ConsultOrderView of a DoctorPresenter and as the click and title-alpha listener
 * for its own layout. Every widget is looked up by id at the moment of use through view?, so once
 * the fragment's view is gone each lookup yields null and the ?.let blocks skip the update instead
 * of throwing.
 */
class DoctorDetailFragment : BaseFragment(), PageLifecycle, TranslucentScrollView.OnTranslucentChangedListener, View.OnClickListener, ConsultOrderView {
    // 医生ID
    var doctorId: String? = null
    // 页面变化监听器
    var pageListener: FragmentChangeLisener? = null
    // 上次滚动透明度（用于状态栏切换）
    private var lastAlpha = 0
    /**
     * Stays null until setPresenter receives a non-null presenter. Every request in this class
     * goes through presenter?, so a request made before then is skipped. onDestroyView stops the
     * presenter.
     */
    private var presenter: DoctorPresenter? = null
    // 医生详情数据
    private var doctorDetail: DocDetailBean? = null
    // 问诊信息数据
    private var inquiryInfo: InquiryBean? = null
    // 评论适配器
    private var commentAdapter: CommentsAdapter? = null
    // 音频播放帮助类
    private var consultMediaHelper: AudioPlayer? = null
    // 当前快速问诊数据
    private var cyleVia: CyleViaBean? = null
    // 用户信息
    private var userInfo: UserInfo? = null

    /**
     * 快速问诊列表加载失败，清空列表
     */
    override fun showToast(msg: String) {
        // The message is ignored. Emptying the container also removes the header and RecyclerView
        // that showCyleViaList inflated into it, so the related-answers section disappears as a
        // whole.
        val containerView = view?.findViewById<LinearLayout>(R.id.cyleViaLin)
        containerView?.let {
            it.removeAllViews()
        }
    }

    /**
     * 绑定医生信息到界面，包括头像、姓名、科室、简介等
     */
    @SuppressLint("SetTextI18n")
    private fun bindDoctorInfo() {
        // Nothing is bound before a detail has arrived. The later !! uses of doctorDetail in this
        // method, including the one passed to updateFocusButton, rely on this early return.
        if (doctorDetail == null) return
        // 加载医生头像：有URL则网络加载，否则使用默认图
        val headiconImg = view?.findViewById<ImageView>(R.id.docIcon)
        // A null or empty avatar address, or a layout without the ImageView, falls through to the
        // else branch, which shows only the default photo resource. The same default resource is
        // also passed to both network loads.
        if (!TextUtils.isEmpty(doctorDetail?.getAvatarUrl()) && headiconImg != null) {
            // Addresses containing "http" are used as given. Others are appended to
            // ApiClient.fileUrl, so "/a.png" becomes FILE_URL + "/a.png".
            if (doctorDetail?.getAvatarUrl()!!.contains("http")) {
                BarcodeUtils.loadUrlImage(mActivity, doctorDetail?.getAvatarUrl()!!, R.mipmap.default_photo_green, headiconImg)
            } else {
                BarcodeUtils.loadUrlImage(mActivity, ApiClient.fileUrl + doctorDetail?.getAvatarUrl()!!, R.mipmap.default_photo_green, headiconImg)
            }
        } else {
            headiconImg?.let {
                BarcodeUtils.loadResImageWithPlaceholder(mActivity, R.mipmap.default_photo_green, it)
            }
        }
        // 医生姓名
        val doctorName = view?.findViewById<TextView>(R.id.docName)
        doctorName?.let {
            doctorName.text = doctorDetail?.getDoctorName()
        }
        // 科室和职称信息
        val docOffice = view?.findViewById<TextView>(R.id.docOffice)
        // The office is shown only when it is non-empty and not the literal "无", and the doctor
        // type name follows the same rule. For example, office "内科", type "主任医师" and units "A"
        // give "内科  主任医师 A" with two spaces after the office. With office "无", the same data gives
        // "主任医师 A". With both fields left out, the text becomes a space followed by the units
        // name.
        if (!TextUtils.isEmpty(doctorDetail?.getOffice()) && !TextUtils.equals("无", doctorDetail?.getOffice())) {
            docOffice?.let {
                it.text = "${doctorDetail?.getOffice()}  ${if (!TextUtils.isEmpty(doctorDetail?.getDoctortypename()) && !TextUtils.equals("无", doctorDetail?.getDoctortypename())) {
                    doctorDetail?.getDoctortypename()
                } else {
                    ""
                }} ${TextFormatUtils.valueOrEmpty(doctorDetail?.getUnitsName())}"
            }
        } else {
            docOffice?.let {
                it.text = "${if (!TextUtils.isEmpty(doctorDetail?.getDoctortypename()) && !TextUtils.equals("无", doctorDetail?.getDoctortypename())) {
                    doctorDetail?.getDoctortypename()
                } else {
                    ""
                }} ${TextFormatUtils.valueOrEmpty(doctorDetail?.getUnitsName())}"
            }
        }
        // 关注按钮状态
        if (doctorDetail?.isAttention()!!) {
            // Both branches set the same text_focus label. Followed and not followed differ only
            // in the button background and the icon, and updateFocusButton at the end of this
            // method applies the same three resources again.
            view?.findViewById<TextView>(R.id.btnFocus)?.let {
                it.text = resources.getString(R.string.text_focus)
            }
            view?.findViewById<ConstraintLayout>(R.id.btnFocusLayout)?.let {
                it.setBackgroundResource(R.drawable.bg_rectangle_corner_seafoam20)
            }
            view?.findViewById<ImageView>(R.id.iconFocus)?.let {
                it.setImageResource(R.mipmap.icon_focus_normal)
            }
        } else {
            view?.findViewById<TextView>(R.id.btnFocus)?.let {
                it.text = resources.getString(R.string.text_focus)
            }
            view?.findViewById<ConstraintLayout>(R.id.btnFocusLayout)?.let {
                it.setBackgroundResource(R.drawable.bg_rectangle_corner_green)
            }
            view?.findViewById<ImageView>(R.id.iconFocus)?.let {
                it.setImageResource(R.mipmap.icon_unfocus_normal)
            }
        }
        // 所属医院信息
        val hospitalName = view?.findViewById<TextView>(R.id.docInfo1)
            hospitalName?.let {
            hospitalName.text = doctorDetail?.getHospitalName()
        }
        // 问诊量
        val inquiryNum = view?.findViewById<TextView>(R.id.docInfo2)
        inquiryNum?.let {
            // The count is interpolated as is, so a null count appears as the text null after the
            // label.
            inquiryNum.text = "问诊量：${doctorDetail?.getAdvisoryCount()}"
        }
        // 擅长
        if (!TextUtils.isEmpty(doctorDetail?.getGood())) {
            // An empty "good at" field clears the text instead of leaving the previous doctor's
            // value.
            val docGood = view?.findViewById<TextView>(R.id.docGood)
            docGood?.let {
                docGood.text = "擅长：${doctorDetail?.getGood()}"
            }
        } else {
            val docGood = view?.findViewById<TextView>(R.id.docGood)
            docGood?.let {
                docGood.text = ""
            }
        }
        // 评分星级
        if (doctorDetail != null && doctorDetail!!.getAvgScore() == 0.0) {
            // An average of exactly 0.0 is treated as unrated and shows five full stars with
            // "5.0". Any other score fills the bar with the score cut to a whole number, while the
            // label keeps the decimal. For example, 4.6 gives 4 stars next to "4.6".
            val startBar = view?.findViewById<RatingBar>(R.id.startBar)
            startBar?.let {
                startBar.rating = 5.0f
            }
            view?.findViewById<TextView>(R.id.startValue)?.let {
                it.text = "5.0"
            }
        } else {
            val startBar = view?.findViewById<RatingBar>(R.id.startBar)
            startBar?.let {
                startBar.rating = doctorDetail?.getAvgScore()!!.toInt().toFloat()
            }
            view?.findViewById<TextView>(R.id.startValue)?.let {
                it.text = doctorDetail?.getAvgScore()!!.toFloat().toString()
            }
        }
        // 医生简介
        val docInfMoreBtn = view?.findViewById<ImageView>(R.id.docInfMore)
        docInfMoreBtn?.let {
            it.setOnClickListener(this)
        }
        // The collapse arrow starts hidden on every bind. Only the onClick branch for docInfLease
        // reads its visibility.
        val docInfLeaseBtn = view?.findViewById<ImageView>(R.id.docInfLease)
        docInfLeaseBtn?.let {
            it.visibility = View.GONE
        }

        // 设置医生简介的收起和展开状态
        if (TextUtils.isEmpty(doctorDetail?.getDescription())) {
            // With no description, both the expand arrow and the description line are hidden, so
            // the onClick dialog check on docInfMore visibility also fails.
            docInfMoreBtn?.let {
                it.visibility = View.GONE
            }
            view?.findViewById<TextView>(R.id.docSubject)?.let {
                it.visibility = View.GONE
            }
        } else {
            view?.findViewById<TextView>(R.id.docSubject)?.let {
                it.visibility = View.VISIBLE
            }
            view?.findViewById<TextView>(R.id.docSubject)?.let {
                it.text = AppHelper.ellipsizeText(it, "介绍：" + doctorDetail?.getDescription(), 1)
            }
            // The prefixed description is passed to AppHelper.ellipsizeText with 1 as its last
            // argument. If the result is as long as the full text, nothing was cut and the arrow
            // stays hidden. Otherwise the arrow shows, and a tap on it or on the text opens the
            // full introduction dialog in onClick.
            if (("介绍：" + doctorDetail?.getDescription()).length == AppHelper.ellipsizeText(view?.findViewById<TextView>(R.id.docSubject), "介绍：" + doctorDetail?.getDescription(), 1).length) {
                docInfMoreBtn?.let {
                    it.visibility = View.GONE
                }
            } else {
                docInfMoreBtn?.let {
                    it.visibility = View.VISIBLE
                }
            }

        }

        // Repaints the follow button from the same bean; the !! is covered by the null return at
        // the top.
        updateFocusButton(doctorDetail!!)
    }

    /**
     * 评论加载失败：第一页显示空布局，否则Toast提示
     */
    override fun showWarning(msg: String) {
        // A failure on page 1 puts the message into the empty layout, while a failure on a later
        // page only toasts it. Either way paging stops, so the scroll listener sends no further
        // requests until a filter change or retry clears noMoreData. The related answers are still
        // requested, so the comment failure does not block the rest of the page.
        if (pageNo == 1) {
            view?.findViewById<ConstraintLayout>(R.id.emptyLayout)?.let {
                it.visibility = View.VISIBLE
            }
            view?.findViewById<TextView>(R.id.empty_tv)?.let {
                it.text = msg
            }
        } else {
            ToastUtil.showCenterLong(msg)
        }
        noMoreData = true
        loadRelatedQuickConsults()
    }

    /**
     * 显示错误Toast提示
     */
    override fun showError(msg: String) {
        Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show()
    }

    /**
     * 初始化界面组件监听器和布局配置
     */
    private fun setupViews() {
        // 关注按钮
        val focusBtn = view?.findViewById<ConstraintLayout>(R.id.btnFocusLayout)
        // Every clickable widget registers this fragment as its listener. onClick then tells the
        // widgets apart by comparing the clicked view against a fresh findViewById lookup for each
        // id.
        focusBtn?.let {
            it.setOnClickListener(this)
        }
        // 图文问诊
        val inquiryTwBtn = view?.findViewById<ConstraintLayout>(R.id.Inquiry4TW)
        inquiryTwBtn?.let {
            it.setOnClickListener(this)
        }
        // 电话问诊
        val inquiryDhBtn = view?.findViewById<ConstraintLayout>(R.id.Inquiry4Phone)
        inquiryDhBtn?.let {
            it.setOnClickListener(this)
        }
        // 视频问诊
        val inquiryVideoBtn = view?.findViewById<ConstraintLayout>(R.id.Inquiry4Video)
        inquiryVideoBtn?.let {
            it.setOnClickListener(this)
        }
        // 更多评论按钮
        val listMoreBtn = view?.findViewById<TextView>(R.id.listMore)
        listMoreBtn?.let {
            it.setOnClickListener(this)
        }
        // 医生简介
        val docSubject = view?.findViewById<TextView>(R.id.docSubject)
        docSubject?.let {
            it.setOnClickListener(this)
        }
        // 展开简介按钮
        val docInfMore = view?.findViewById<ImageView>(R.id.docInfMore)
        docInfMore?.let {
            it.setOnClickListener(this)
        }
        // 收起简介按钮
        val docInfLease = view?.findViewById<ImageView>(R.id.docInfLease)
        docInfLease?.let {
            docInfLease.setOnClickListener(this)
        }
        // 空布局按钮
        val emptyImg = view?.findViewById<ImageView>(R.id.emptyImg)
        emptyImg?.let {
            emptyImg.setOnClickListener(this)
        }
        // 默认隐藏评论列表布局
        view?.findViewById<ConstraintLayout>(R.id.docLayout)?.let {
            // Comments start hidden behind the empty layout with its default text. showComments
            // shows the list only when a non-empty first page arrives.
            it.visibility = View.GONE
        }
        // 显示空评论布局
        view?.findViewById<ConstraintLayout>(R.id.emptyLayout)?.let {
            it.visibility = View.VISIBLE
        }

        view?.findViewById<TextView>(R.id.empty_tv)?.let {
            it.text = "暂无评论"
        }

        view?.findViewById<TextView>(R.id.inquiryTv)?.let {
            it.text = "问诊"
        }

        view?.findViewById<TextView>(R.id.listTitle)?.let {
            it.text = "问诊评价"
        }

        // 获取原始星星图片尺寸
        var bmImgH = 10
        // The RatingBar height is taken from the star bitmap so the bar matches the image. If
        // decoding throws, or returns null so that reading height throws, the exception is caught
        // and the 10 px fallback stays.
        try {
            // 使用BitmapFactory解码原始星星图片
            val bmp = BitmapFactory.decodeResource(resources, R.mipmap.stars_yellow)
            bmImgH = bmp.height

        } catch (e: Exception) {
            e.printStackTrace()
        }
        // 初始化评分星级条
        val starsBar = requireView().findViewById<RatingBar>(R.id.startBar)
        val lp = starsBar.layoutParams
        lp.width = ConstraintLayout.LayoutParams.WRAP_CONTENT
        lp.height = bmImgH
        view?.findViewById<RatingBar>(R.id.startBar)?.let {
            it.layoutParams = lp
        }
        view?.findViewById<RatingBar>(R.id.startBar)?.let {
            it.rating = 5f
        }
        view?.findViewById<TextView>(R.id.startValue)?.let {
            it.text = "5.0"
        }
        // Registration pairs with the unregister in onDestroyView. Both PayCallback and
        // shareCallback receive MessageEvent posts only while registered, and EventBus rejects a
        // second register of the same subscriber, so this must run once per view.
        EventBus.getDefault().register(this)
        // 评论列表
        val divider = DividerItemDecoration(ContextCompat.getColor(mActivity, R.color.bg_ef), 5, 0, 0);
        divider.setShowFirstDivider(false)
        divider.setShowLastDivider(false)
        requireView().findViewById<RecyclerView>(R.id.docList).addItemDecoration(divider)
        requireView().findViewById<RecyclerView>(R.id.docList).layoutManager = LinearLayoutManager(mActivity)
        // The adapter starts with an empty list that showComments replaces or extends. Every click
        // callback is empty, so taps inside comment items have no effect here.
        commentAdapter = CommentsAdapter(mActivity, ArrayList<CommentsBean>(), object : OnItemClicks6<CommentsBean>, OnItemClicks<CommentsBean> {
            override fun invoke(item: CommentsBean, position: Int) {
            }

            override fun select1(bean: CommentsBean, data: Int) {
            }

            override fun select2(bean: CommentsBean, data: Int) {
            }

            override fun select3(bean: CommentsBean, data: Int) {
            }

            override fun select4(bean: CommentsBean, data: Int) {
            }

            override fun select5(bean: CommentsBean, data: Int) {
            }
        })
        requireView().findViewById<RecyclerView>(R.id.docList).adapter = commentAdapter
        // 评论筛选监听器
        val filterSelect = view?.findViewById<RadioGroup>(R.id.commentSelect)
        filterSelect?.let {
            filterSelect.setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
                override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
                    // Either choice swaps the text colors and backgrounds of the two buttons. It
                    // then restarts at page 1 with commentFilter 0 for all comments or 1 for
                    // comments with content, and clears noMoreData so scrolling can page again.
                    // Because pageNo is 1, showComments replaces the list instead of appending.
                    if (group != null && group.getCheckedRadioButtonId() == R.id.allComments) {
                        view?.findViewById<RadioButton>(R.id.allComments)?.let {
                            it.setTextColor(ContextCompat.getColor(mActivity, R.color.c_3d89e6))
                        }
                        view?.findViewById<RadioButton>(R.id.onlyHasContent)?.let {
                            it.setTextColor(ContextCompat.getColor(mActivity, R.color.c_666666))
                        }
                        view?.findViewById<RadioButton>(R.id.allComments)?.let {
                            it.setBackgroundResource(R.drawable.bg_comment_selected)
                        }
                        view?.findViewById<RadioButton>(R.id.onlyHasContent)?.let {
                            it.setBackgroundResource(R.drawable.bg_rectangle_corner_red)
                        }
                        pageNo = 1
                        commentFilter = 0
                        noMoreData = false
                        loadComments()
                    } else if (group != null && group.getCheckedRadioButtonId() == R.id.onlyHasContent) {
                        view?.findViewById<RadioButton>(R.id.allComments)?.let {
                            it.setTextColor(ContextCompat.getColor(mActivity, R.color.c_666666))
                        }
                        view?.findViewById<RadioButton>(R.id.onlyHasContent)?.let {
                            it.setTextColor(ContextCompat.getColor(mActivity, R.color.c_3d89e6))
                        }
                        view?.findViewById<RadioButton>(R.id.allComments)?.let {
                            it.setBackgroundResource(R.drawable.bg_rectangle_corner_red)
                        }
                        view?.findViewById<RadioButton>(R.id.onlyHasContent)?.let {
                            it.setBackgroundResource(R.drawable.bg_comment_selected)
                        }
                        pageNo = 1
                        commentFilter = 1
                        noMoreData = false
                        loadComments()
                    }
                }
            })
        }
        // 主滚动视图，滚动到底部时自动加载下一页评论
        val mScrollView = view?.findViewById<NestedScrollView>(R.id.mScrollView)
        mScrollView?.let {
            mScrollView.setOnScrollChangeListener(object: NestedScrollView.OnScrollChangeListener {
                override fun onScrollChange(
                    v: NestedScrollView,
                    scrollX: Int,
                    scrollY: Int,
                    oldScrollX: Int,
                    oldScrollY: Int
                ) {
                    // The next page is requested only when scrollY equals the child's measured
                    // height minus the viewport height, that is, exactly at the bottom. For
                    // example, 2400 px of content in a 1600 px viewport triggers at scrollY 800.
                    // noMoreData is the only guard, and showComments sets it once a page brings
                    // fewer than 20 items.
                    if (!noMoreData) {
                        val contentHeight: Int = v.getChildAt(0)?.getMeasuredHeight()!!;
                        if (scrollY == contentHeight - v.getMeasuredHeight()) {
                            pageNo++
                            loadComments()
                        }
                    }
                }
            })

        }
    }

    // 当前评论页码
    var pageNo = 1
    // 评论筛选类型（0全部，1仅有内容）
    private var commentFilter = 0
    // 是否没有更多评论数据
    private var noMoreData = false
    /**
     * 上报分享成功记录到服务器
     */
    private fun reportShareSuccess() {
        // Sends the login token, the answer id held in cyleVia and module 1 through
        // presenter.saveRecord. In this class it is called only from shareCallback, after a zero
        // state while cyleVia is set.
        val param = mutableMapOf<String,Any>()
        param.put("token", CommonUtils.getLoginToken())
        // Requires cyleVia to be set, or the !! throws. In select3 it is set only when a
        // token exists.
        param.put("recordId", cyleVia?.getQuickInterrogationId()!!)
        param.put("module", 1)
        presenter?.saveRecord(param)
    }

    // 存储权限数组
    var storagePermissions = arrayOf("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE")
    /**
     * Rebuilt on every requestStoragePermissions call. It holds only the permissions not yet
     * granted, so a repeat call asks only for what is still missing.
     */
    var missingPermissions: MutableList<String> = mutableListOf()
    /**
     * 请求存储权限
     */
    private fun requestStoragePermissions() {
        missingPermissions.clear()
        // 逐个检查权限
        for (i in storagePermissions.indices) {
            if (ContextCompat.checkSelfPermission(mActivity, storagePermissions[i]) != PackageManager.PERMISSION_GRANTED) {
                missingPermissions.add(storagePermissions[i])
            }
        }
        // 申请权限
        if (!missingPermissions.isEmpty()) {
            // When both permissions are already granted, no request is made. Otherwise the request
            // goes out with code 5, and onRequestPermissionsResult only forwards the result to
            // super.
            ActivityCompat.requestPermissions(mActivity, missingPermissions.toTypedArray(), 5)
        }
    }
    /**
     * 更新关注按钮类状态显示
     */
    private fun updateFocusButton( doctorDetail:DocDetailBean) {
        // Applies the same label, background and icon as the end of bindDoctorInfo, driven by the
        // given bean's isAttention. showRetry and showNoMoreData set the same resources after
        // flipping the flag themselves.
        if (doctorDetail.isAttention()) {
            view?.findViewById<TextView>(R.id.btnFocus)?.let {
                it.text = resources.getString(R.string.text_focus)
            }
            view?.findViewById<ConstraintLayout>(R.id.btnFocusLayout)?.let {
                it.setBackgroundResource(R.drawable.bg_rectangle_corner_seafoam20)
            }
            view?.findViewById<ImageView>(R.id.iconFocus)?.let {
                it.setImageResource(R.mipmap.icon_focus_normal)
            }
        } else {
            view?.findViewById<TextView>(R.id.btnFocus)?.let {
                it.text = resources.getString(R.string.text_focus)
            }
            view?.findViewById<ConstraintLayout>(R.id.btnFocusLayout)?.let {
                it.setBackgroundResource(R.drawable.bg_rectangle_corner_green)
            }
            view?.findViewById<ImageView>(R.id.iconFocus)?.let {
                it.setImageResource(R.mipmap.icon_unfocus_normal)
            }
        }
    }

    /**
     * 显示提示信息
     */
    override fun showDate(msg: String) {
        ToastUtil.showBottomLong(msg)
    }

    /**
     * 支付结果回调
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun PayCallback(messageEvent: MessageEvent) {
        // MessageEvent states are handled as follows. States -2 and -1 show fixed toasts, 7000 and
        // 8000 show the event's own message, 0 reloads the related answers without a toast, and
        // 9000 shows the message and reloads. Any other state does nothing here, and shareCallback
        // receives every one of these events as well.
        when (messageEvent.getState()) {
            -2 -> {
                ToastUtil.showCenterLong("已取消支付")
            }
            -1 -> {
                ToastUtil.showCenterLong("支付发生错误")
            }
            0 -> {
                // 支付成功，重新加载相关问答
                loadRelatedQuickConsults()
            }
            7000 -> {
                ToastUtil.showCenterLong(messageEvent.getMessage())
            }
            8000 -> {
                ToastUtil.showCenterLong(messageEvent.getMessage())
            }
            9000 -> {
                // 支付成功，重新加载相关问答
                ToastUtil.showCenterLong(messageEvent.getMessage())
                loadRelatedQuickConsults()
            }
        }
    }

    /**
     * 显示Toast提示
     */
    override fun showPaySuccess(msg: String) {
        Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show()
    }
    /**
     * 设置Presenter并启动数据加载
     */
    override fun setPresenter(p: ConsultOrderPresenter?) {
        // Any non-null presenter is cast to DoctorPresenter, so another ConsultOrderPresenter type
        // throws here. Storing the presenter and requesting the detail is what starts the load
        // chain, and doctorId must already have been set by initWeight, or the !! throws.
        if (p != null) {
            presenter = p as DoctorPresenter
            presenter?.loadDoctorDetail(doctorId!!)
        }
    }

    /**
     * Copies the list into a mutable one and rebuilds the whole related-answers section from it.
     */
    override fun showQuickConsults(list: List<CyleViaBean>) {
        showCyleViaList(list.toMutableList())
    }

    /**
     * 提交问答旁听订单
     */
    private fun submitAnswerOrder(bean: CyleViaBean?, isShare: Boolean) {
        // Without a stored price under ConfigValue_share_and_answer_price, no order is created,
        // even for a free share order.
        if (TextUtils.isEmpty(PrefsStore.getStringOrDefault("ConfigValue_share_and_answer_price", ""))) {
            ToastUtil.showBottomLong("获取价格失败")
            return
        }
        val param = mutableMapOf<String, Any>()
        if (!TextUtils.isEmpty(CommonUtils.getLoginToken())) {
            param.put("token", CommonUtils.getLoginToken())
        }
        param.put("currency", "RMB")
        // 分享免费，支付使用配置价格
        if (isShare) {
            // A share order carries "0" as both the amount and the item price. A paid order
            // repeats the stored price string in both fields.
            param.put("amount", "0")
            param.put("orderItems[0].price", "0")
        } else {
            param.put("amount", PrefsStore.getStringOrDefault("ConfigValue_share_and_answer_price", ""))
            param.put("orderItems[0].price", PrefsStore.getStringOrDefault("ConfigValue_share_and_answer_price", ""))
        }
        param.put("orderItems[0].quantity", 1)
        param.put("orderItems[0].recordName", "问答")
        // The record id joins motherId, the answer id and the doctor id with colons, for example
        // "m1:q9:d3". A missing user or field appears as null in its slot.
        param.put("orderItems[0].recordId", "${userInfo?.motherId}:${bean?.getQuickInterrogationId()}:${bean?.getDoctorId()}")
        param.put("module", 331)
        // The created order reaches showOrderPrice, which picks between payment and a refresh of
        // the related answers by looking at cyleVia.
        presenter?.createOrder(param)
    }

    // 分享对话框
    private var shareDialog: ShareDialog? = null
    /**
     * 显示快速问诊列表
     */
    private fun showCyleViaList(quickConsults: List<CyleViaBean>?) {
        // The container is cleared first, so a repeat load replaces the section rather than
        // stacking a second one, and a null list leaves it empty. A single AudioPlayer is created
        // lazily, reused across rebuilds and stopped in onStop.
        view?.findViewById<LinearLayout>(R.id.cyleViaLin)?.removeAllViews()
        if (quickConsults != null) {
            if (consultMediaHelper == null) {
                consultMediaHelper = AudioPlayer()
            }
            // The section title, its list and the "more" button all come from include_empty, which
            // is inflated without a parent and then added to the container.
            val itemView = LayoutInflater.from(mActivity).inflate(R.layout.include_empty, null)
            view?.findViewById<LinearLayout>(R.id.cyleViaLin)?.addView(itemView)
            itemView.findViewById<TextView>(R.id.docTitle).text = "相关问答"
            // The adapter shares this fragment's AudioPlayer and reports item actions through five
            // callbacks. select1 previews images, select2 offers the listen-in dialog, select3
            // routes like, favorite and share by its position code, select4 is empty and select5
            // requests storage permissions.
            val adapter = CyleViaAdapter(mActivity, false, quickConsults.toMutableList(), consultMediaHelper!!, object: OnItemClicks6<CyleViaBean> {
                override fun select1(t: CyleViaBean, position: Int) {
                    // A position of -1 is skipped. Otherwise position is the starting index of the
                    // preview. Every attachment's web address is expanded to a full URL.
                    if (position != -1 && t.getUserAttachments() != null) {
                        var images = arrayListOf<String>()
                        for (i in 0 until t.getUserAttachments().size) {
                            images.add(BarcodeUtils.fullUrl(t.getUserAttachments().get(i).webAddr))
                        }
                        CommonUtils.previewImages(mActivity, position, images)
                    }
                }

                override fun select2(t: CyleViaBean, position: Int) {
                    // Without a login token, only LoginActivity opens. With a token and no stored
                    // price, fetchCyleViaPrice is called, and the dialog is still shown right away
                    // with the stored price, or "1" when none is stored, in both its text and its
                    // pay label.
                    if (TextUtils.isEmpty(CommonUtils.getLoginToken())) {
                        mActivity.startActivity<LoginActivity>()
                    } else {
                        if (TextUtils.isEmpty(PrefsStore.getStringOrDefault("ConfigValue_share_and_answer_price", ""))) {
                            ImManager.getInstance().fetchCyleViaPrice()
                        }
                        DialogUtils.showHtmlContentDialog(mActivity, "温馨提示", "分享给好友，或者支付${PrefsStore.getStringOrDefault("ConfigValue_share_and_answer_price", "1")}元旁听医生的解答", "支付${PrefsStore.getStringOrDefault("ConfigValue_share_and_answer_price", "1")}元", "分享旁听", true, object: CommonDialogListener {
                            override fun onCommonComplete(which: Int) {
                                // which 1 submits a paid order and which 2 toggles the share
                                // dialog. Any other value does nothing.
                                if (which == 1) {
                                    // Clearing cyleVia is what makes onOrderCreated start
                                    // payment for this order.
                                    cyleVia = null
                                    submitAnswerOrder(t, false)
                                } else if (which == 2) {
                                    // A tap while a share dialog is already showing dismisses it
                                    // instead of opening a second one. A new dialog is created for
                                    // every opening, and it dismisses itself on any share result.
                                    if (shareDialog != null && shareDialog!!.isDialogShowing()) {
                                        shareDialog!!.dismiss()
                                    } else {
                                        shareDialog = ShareDialog.newInstance(mActivity, buildShareContent(t), object: ShareCallBack {
                                            override fun shareReault(code: String?, type: Int) {
                                                shareDialog!!.dismiss()
                                            }
                                        })
                                        // cyleVia is set only when a share is started.
                                        // onOrderCreated then skips payment, and
                                        // reportShareSuccess has an id to send.
                                        cyleVia = t
                                        shareDialog!!.show(childFragmentManager, "")
                                    }

                                }
                            }
                        }).showFragment()
                    }
                }

                override fun select3(t: CyleViaBean, position: Int) {
                    // Here position acts as an action code rather than a list index: 2 likes the
                    // answer, 3 switches its favorite state and 4 opens the share dialog. Other
                    // values do nothing, and liking or changing a favorite without a login token
                    // opens LoginActivity instead.
                    if (position == 2) {
                        if (TextUtils.isEmpty(CommonUtils.getLoginToken())) {
                            mActivity.startActivity<LoginActivity>()
                        } else {
                            presenter?.likeQuestion(t.getQuickInterrogationId())
                        }
                    } else if(position == 3) {
                        // 收藏或取消收藏
                        if (TextUtils.isEmpty(CommonUtils.getLoginToken())) {
                            mActivity.startActivity<LoginActivity>()
                        } else {
                            // The adapter has already flipped the flag for this tap: 0 leads
                            // to cancelCollect; any other value leads to addCollect.
                            if (t.getIsCollected() == 0) {
                                presenter?.operateQuestion(t.getQuickInterrogationId())
                            } else {
                                presenter?.addToFavorites(t.getQuickInterrogationId())
                            }
                        }
                    } else if (position == 4) {
                        if (shareDialog != null && shareDialog!!.isDialogShowing()) {
                            shareDialog!!.dismiss()
                        } else {
                            shareDialog = ShareDialog.newInstance(mActivity, buildShareContent(t), object: ShareCallBack {
                                override fun shareReault(code: String?, type: Int) {
                                    shareDialog!!.dismiss()
                                }
                            })
                            // Sharing works without login, but only a logged-in share sets
                            // cyleVia, so only then can shareCallback report the share to the
                            // server.
                            if (!TextUtils.isEmpty(CommonUtils.getLoginToken())) {
                                cyleVia = t
                            }
                            shareDialog!!.show(childFragmentManager, "")
                        }
                    }
                }

                override fun select4(t: CyleViaBean, position: Int) {

                }

                override fun select5(t: CyleViaBean, position: Int) {
                    // The result of this request is not read anywhere in this class;
                    // onRequestPermissionsResult only calls super.
                    requestStoragePermissions()
                }

            })
            val cyleViaList = itemView.findViewById<RecyclerView>(R.id.docListv)
            val linearLayoutManager = LinearLayoutManager(mActivity)
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL)
            cyleViaList.setLayoutManager(linearLayoutManager)
            cyleViaList.setAdapter(adapter)
            // Answers are separated by light grey dividers, with none above the first or below the
            // last item.
            val color = Color.rgb(242, 242, 242)
            var itemDecoration = DividerItemDecoration(color, 2, 10, 10)
            itemDecoration.setShowLastDivider(false)
            itemDecoration.setShowFirstDivider(false)
            cyleViaList.addItemDecoration(itemDecoration)
            // The "more" button opens CyleViaFragment3 through pageListener with doctorId in a
            // bundle, or SimpleActivity with style CyleViaList when no listener is set. doctorId
            // must be non-null in both routes because of the !!.
            itemView.findViewById<View>(R.id.docListvMore).setOnClickListener{
                if (pageListener != null) {
                    val bundle = Bundle()
                    bundle.putString("doctorId", doctorId!!)
                    if (pageListener != null) {
                        pageListener!!.startNewPage(CyleViaFragment3.newInstance(bundle), bundle)
                    }
                } else {
                    mActivity.startActivity<SimpleActivity>("style" to "CyleViaList", "doctorId" to doctorId!!)
                }
            }
        }
    }
    /**
     * 加载医生问诊开通信息
     */
    private fun loadInquiryInfo() {
        // The token is added only when logged in, so an anonymous user still sends a request with
        // just the doctor id. doctorId must be set or the !! throws.
        val params = mutableMapOf<String, Any>("doctorId" to doctorId!!)
        if (!TextUtils.isEmpty(CommonUtils.getLoginToken())) {
            params.put("token", CommonUtils.getLoginToken())
        }
        presenter?.loadInquiry(params)
    }

    /**
     * 显示提示信息
     */
    override fun showDoctorName(msg: String) {
        ToastUtil.showBottomLong(msg)
    }

    /**
     * 返回上一页
     */
    override fun onLeftClick() {
        // Goes back through pageListener when it is set; otherwise the host activity finishes.
        if (pageListener != null) {
            if (pageListener != null) {
                pageListener!!.backLastPage()
            }
        } else {
            mActivity.finish()
        }
    }

    /**
     * 取消关注成功，更新关注按钮
     */
    override fun showRetry() {
        // Does nothing before the detail is loaded. Otherwise it clears the follow flag, so the
        // next tap on the button sends addFollow, and repaints the button as not followed with the
        // msg-free callback.
        doctorDetail?.let {
            doctorDetail!!.setAttention(false)
            view?.findViewById<TextView>(R.id.btnFocus)?.let {
                it.text = resources.getString(R.string.text_focus)
            }
            view?.findViewById<ConstraintLayout>(R.id.btnFocusLayout)?.let {
                it.setBackgroundResource(R.drawable.bg_rectangle_corner_green)
            }
            view?.findViewById<ImageView>(R.id.iconFocus)?.let {
                it.setImageResource(R.mipmap.icon_unfocus_normal)
            }
        }
    }

    /**
     * 显示Toast提示
     */
    override fun showTip(msg: String) {
        ToastUtil.showBottomLong(msg)
    }
    /**
     * 加载医生的相关问答列表
     */
    private fun loadRelatedQuickConsults() {
        // Always asks for page 1 with 5 items sorted by "audit" for this doctor, so the section
        // never pages. The full list is reached only through the "more" button, and the token is
        // added only when logged in.
        val params = mutableMapOf("pageSize" to 5, "pageNo" to 1, "doctorId" to doctorId!!, "sort" to "audit") as MutableMap<String,Any>
        if (!TextUtils.isEmpty(CommonUtils.getLoginToken())) {
            params.put("token", CommonUtils.getLoginToken())
        }
        presenter?.loadQuickConsults(params)
    }

    /**
     * 重新加载相关问答列表
     */
    override fun onOrderCancelled() {
        // A cancelled order only triggers a reload of the related answers.
        loadRelatedQuickConsults()
    }
    /**
     * 构建分享内容（快速问诊专用）
     */
    private fun buildShareContent(bean: CyleViaBean): ShareContent {
        val shareContent = ShareContent()
        shareContent.type = ShareTool.ContentType2.TYPE_WEB
        // The question text is cut to its first 20 characters, and "..." is always appended. For
        // example, a 30-character question keeps 20 characters plus "...", while an 8-character
        // question keeps all 8 plus "...".
        shareContent.description = "${bean.getDoctorInfo().getDoctorName()}医生的分答关于${if (bean.getContent().length < 20) bean.getContent() else bean.getContent().substring(0, 20)}..."
        shareContent.shareTitle = resources.getString(R.string.app_name)
        // The shared link is ApiClient.baseUrl followed by a fixed page path with the answer id as
        // the quickInterrogationId query value.
        shareContent.url = "${ApiClient.baseUrl}wcsActive/quick/index.html?quickInterrogationId=${bean.getQuickInterrogationId()}"
        return shareContent
    }

    /**
     * 初始化视图控件和数据
     */
    override fun initWeight(view: View) {
        // The title bar and the scroll view are wired before setupViews. setupViews in turn runs
        // before the presenter is created, so commentAdapter, the listeners and the EventBus
        // registration exist before any presenter callback arrives.
        StatusBarUtils.setTranslucentStatus(mActivity)
        requireView().findViewById<TranslucentTitleNormal>(R.id.actionbar).setClickListeners(true, this)
        // The header image gets a fixed height of 130 dp converted for the screen.
        requireView().findViewById<ImageView>(R.id.vtop_img).layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, CommonUtils.dpToPx(130, mActivity))
        requireView().findViewById<TranslucentTitleNormal>(R.id.actionbar).resetBackground()
        requireView().findViewById<TranslucentTitleNormal>(R.id.actionbar).setStatusBarHeight(StatusBarUtils.getStatusBarHeight(mActivity))
        requireView().findViewById<TranslucentTitleNormal>(R.id.actionbar).hideRightViews()
        requireView().findViewById<TranslucentTitleNormal>(R.id.actionbar).showLeftView()
        requireView().findViewById<TranslucentTitleNormal>(R.id.actionbar).setTitle(R.string.migu_detail)
        // The scroll view reports scroll alpha changes to onTranslucentChanged, which forwards
        // them to the title bar, and it fades the actionbar in light_green2 with vtop_img as its
        // zoom view.
        requireView().findViewById<TranslucentScrollView>(R.id.mScrollView).setTranslucentChangedListener(this)
        requireView().findViewById<TranslucentScrollView>(R.id.mScrollView).setTransView(requireView().findViewById<TranslucentTitleNormal>(R.id.actionbar))
        requireView().findViewById<TranslucentScrollView>(R.id.mScrollView).setTransColor(ContextCompat.getColor(mActivity, R.color.light_green2))
        requireView().findViewById<TranslucentScrollView>(R.id.mScrollView).setPullZoomView(requireView().findViewById<ImageView>(R.id.vtop_img))
        // The stored user is read once here. In this class only its motherId is used, when an
        // order's record id is built.
        userInfo = PrefsStore.getObject("wcs_nh_userInfo", UserInfo::class.java)
        setupViews()
        // getString with a default returns "" when the arguments lack doctorId, so the later !!
        // checks pass and requests carry an empty id. With no arguments at all, a toast is shown
        // and the page leaves.
        if (getArguments() != null) {
            doctorId = getArguments()?.getString("doctorId", "")
            DoctorPresenter(mActivity, this)
        } else {
            ToastUtil.showBottomLong("参数错误")
            if (pageListener != null) {
                if (pageListener != null) {
                    pageListener!!.backLastPage()
                }
            } else {
                mActivity.finishAfterTransition()
            }
        }
    }

    /**
     * 显示提示信息
     */
    override fun showNotice(msg: String) {
        ToastUtil.showBottomLong(msg)
    }

    /**
     * 存在未支付订单时提示查看
     */
    override fun showOrderDetail(orderDetail: OrderDetailBean, msg: String) {
        // An empty msg falls back to a fixed notice. Only confirm 2 acts: with pageListener set,
        // it starts payment for the pending order with the "weChat" channel string; without it, it
        // opens the order detail page in SimpleActivity.
        DialogUtils.showSingleButtonDialog(mActivity, resources.getString(R.string.tip), (if (TextUtils.isEmpty(msg))
            "您当前还存在尚未支付的此类订单"
        else
            msg),"去查看",
                true, object: CommonDialogListener {
            override fun onCommonComplete(confirm: Int) {
                if (confirm == 2) {
                    if (pageListener != null) {
                        PayTool.getInstance().startPay(mActivity, "weChat",
                                orderDetail.getOrderId(),
                                "快速问诊-分答",
                                null, "")
                    } else {
                        mActivity.startActivity<SimpleActivity>("style" to "orderDetail", "orderId" to orderDetail.getOrderId())
                    }
                }
            }
        }).showFragment()
    }

    /**
     * 订单创建成功：需付费时调起支付，否则刷新相关问答
     */
    override fun showOrderPrice(orderDetail: OrderDetailBean) {
        // Payment starts only when cyleVia is null and the stored price is neither "0" nor "0.0".
        // For example, price "1" after the pay button starts payment, while a pending share or
        // price "0" refreshes the related answers instead. An empty stored price does not match
        // either zero string, so it also leads to payment.
        val price = PrefsStore.getStringOrDefault("ConfigValue_share_and_answer_price", "")
        if (cyleVia == null && !TextUtils.equals("0", price) && !TextUtils.equals("0.0", price)) {
            PayTool.getInstance().startPay(mActivity, "weChat", orderDetail.getOrderId(), "快速问诊-分答", null, "")
        } else {
            loadRelatedQuickConsults()
        }
    }

    /**
     * 关注成功，更新关注按钮
     */
    override fun showNoMoreData() {
        // Does nothing before the detail is loaded. Otherwise it sets the follow flag, so the next
        // tap on the button sends cancelFollow, and repaints the button as followed.
        doctorDetail?.let {
            doctorDetail!!.setAttention(true)
            view?.findViewById<TextView>(R.id.btnFocus)?.let {
                it.text = resources.getString(R.string.text_focus)
            }
            view?.findViewById<ConstraintLayout>(R.id.btnFocusLayout)?.let {
                it.setBackgroundResource(R.drawable.bg_rectangle_corner_seafoam20)
            }
            view?.findViewById<ImageView>(R.id.iconFocus)?.let {
                it.setImageResource(R.mipmap.icon_focus_normal)
            }
        }
    }

    /**
     * 问诊信息获取失败，禁用各问诊入口
     */
    override fun showTitle(msg: String) {
        // Disables all three entries and marks them as not available, but leaves their icons and
        // colors as they were. Comments are still requested, so the chain goes on after this
        // failure.
        view?.findViewById<ConstraintLayout>(R.id.Inquiry4TW)?.let {
            it.isEnabled = false
        }
        view?.findViewById<ConstraintLayout>(R.id.Inquiry4Phone)?.let {
            it.isEnabled = false
        }
        view?.findViewById<ConstraintLayout>(R.id.Inquiry4Video)?.let {
            it.isEnabled = false
        }
        view?.findViewById<TextView>(R.id.inquiryPrice1)?.let {
            it.text = "暂未开通"
        }
        view?.findViewById<TextView>(R.id.inquiryPrice2)?.let {
            it.text = "暂未开通"
        }
        view?.findViewById<TextView>(R.id.inquiryPrice3)?.let {
            it.text = "暂未开通"
        }

        loadComments()
    }

    /**
     * 滚动透明度变化，控制标题栏透明度和状态栏样式
     */
    override fun onTranslucentChanged(alpha: Int) {
        requireView().findViewById<TranslucentTitleNormal>(R.id.actionbar).setTransAlpha(alpha)
        // The status bar style switches only when alpha crosses 60, so repeated calls on the same
        // side do nothing. Going from 80 to 40 runs the first branch; going from 50 to 70 runs the
        // second. lastAlpha starts at 0, so the first branch cannot run until alpha has been above
        // 60.
        if (alpha <= 60 && lastAlpha > 60) {
            StatusBarUtils.setLightStatusBar(mActivity, false, true)
        } else if (alpha > 60 && lastAlpha <= 60) {
            StatusBarUtils.setLightStatusBar(mActivity, false, false)
        }
        lastAlpha = alpha
    }

    /**
     * Activity结果回调，传递给分享对话框处理
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Log.d(TAG, "onActivityResult")
        // Results are forwarded only while a share dialog is showing. Any other activity result is
        // passed only to super.
        if (shareDialog != null && shareDialog!!.isDialogShowing()) {
            if (shareDialog != null) {
                shareDialog!!.onActivityResult(requestCode, resultCode, data)
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host must implement FragmentChangeLisener or this cast throws. After attach,
        // pageListener is set, which decides the navigation routes in onClick and elsewhere.
        pageListener=context as FragmentChangeLisener
    }

    /**
     * 点击事件处理
     */
    @SuppressLint("SetTextI18n")
    override fun onClick(v: View?) {
        // extras collects the analytics style and name for the tapped widget. Branches that return
        // early, such as the login redirects and an unmatched view, skip the MobclickAgent event
        // at the end.
        val extras = LinkedHashMap<String,Any>()
        // 点击空布局按钮，重新加载评论
        if(v == view?.findViewById<ImageView>(R.id.emptyImg)) {
            // A tap on the empty image retries from page 1 with the current filter and re-enables
            // paging.
            extras["style"] = "emptyComments"
            extras["name"] = "没有评论"
            pageNo = 1
            noMoreData = false
            loadComments()
        } else if(v == view?.findViewById<ConstraintLayout>(R.id.btnFocusLayout)) {
            // 关注或取消关注
            if (TextUtils.isEmpty(CommonUtils.getLoginToken())) {
                startActivity(Intent(mActivity, LoginActivity::class.java))
                return
            } else {
                // Nothing is sent before the detail has loaded. The current isAttention flag
                // chooses between cancelFollow and addFollow, and the button is repainted only
                // when showRetry or showNoMoreData is called.
                doctorDetail?.let {
                    if (doctorDetail!!.isAttention()) {
                        extras["style"] = "removeAttention"
                        extras["name"] = "取消关注医生"
                        // 当前已关注、取消关注
                        presenter?.cancelFollow(doctorDetail!!.getDoctorId()!!)
                    } else {
                        extras["style"] = "addAttention"
                        extras["name"] = "关注医生"
                        presenter?.addFollow(doctorDetail!!.getDoctorId()!!)
                    }
                }
            }
        } else if(v == view?.findViewById<ConstraintLayout>(R.id.Inquiry4TW)) {
            // 点击图文问诊
            if (TextUtils.isEmpty(CommonUtils.getLoginToken())) {
                startActivity(Intent(mActivity, LoginActivity::class.java))
                return
            } else {
                extras["style"] = "InquiryTw"
                extras["name"] = "点击图文问诊"
                // Without a loaded detail, the tap only logs the analytics event. The bundle route
                // passes nulls as they are, while the activity route turns every null into an
                // empty string with orEmpty. Both carry the text-consult price and module "300".
                if (doctorDetail != null) {
                    if (pageListener != null) {
                        val args = Bundle()
                        args.putString("doctorId", doctorDetail?.getDoctorId())
                        args.putString("doctorName", doctorDetail?.getDoctorName())
                        args.putString("hospitalId", doctorDetail?.getHospitalId())
                        args.putString("hospitalName", doctorDetail?.getHospitalName())
                        args.putString("unitsName", doctorDetail?.getUnitsName())
                        args.putString("orderPrice", inquiryInfo?.getTwPrice())
                        args.putString("title", resources.getString(R.string.order_inquiry_tw_title))
                        args.putString("module", "300")
                        if (pageListener != null) {
                            pageListener!!.startNewPage(InquiryFragment.newInstance(args),args)
                        }
                    } else {
                        mActivity.startActivity<SimpleActivity>("style" to "NetInquiryCreateOrder", "doctorId" to doctorDetail?.getDoctorId().orEmpty(),
                                "doctorName" to doctorDetail?.getDoctorName().orEmpty(), "hospitalId" to doctorDetail?.getHospitalId().orEmpty(),
                                "hospitalName" to doctorDetail?.getHospitalName().orEmpty(), "unitsName" to doctorDetail?.getUnitsName().orEmpty(),
                                "orderPrice" to inquiryInfo?.getTwPrice().orEmpty(), "module" to "300", "title" to resources.getString(R.string.order_inquiry_tw_title))
                    }
                }
            }
        } else if(v == view?.findViewById<ConstraintLayout>(R.id.Inquiry4Phone)) {
            // 点击电话问诊
            if (TextUtils.isEmpty(CommonUtils.getLoginToken())) {
                startActivity(Intent(mActivity, LoginActivity::class.java))
                return
            } else {
                extras["style"] = "InquiryDh"
                extras["name"] = "点击电话问诊"
                // Follows the same steps as the text consult, but with the audio price, the phone
                // title and module "310".
                if (doctorDetail != null) {
                    if (pageListener != null) {
                        val args = Bundle()
                        args.putString("doctorId", doctorDetail?.getDoctorId())
                        args.putString("doctorName", doctorDetail?.getDoctorName())
                        args.putString("hospitalId", doctorDetail?.getHospitalId())
                        args.putString("hospitalName", doctorDetail?.getHospitalName())
                        args.putString("unitsName", doctorDetail?.getUnitsName())
                        args.putString("orderPrice", inquiryInfo?.getAudioPrice())
                        args.putString("title", resources.getString(R.string.order_inquiry_dh_title))
                        args.putString("module", "310")
                        if (pageListener != null) {
                            pageListener!!.startNewPage(InquiryFragment.newInstance(args),args)
                        }
                    } else {
                        mActivity.startActivity<SimpleActivity>("style" to "NetInquiryCreateOrder", "doctorId" to doctorDetail?.getDoctorId().orEmpty(),
                                "doctorName" to doctorDetail?.getDoctorName().orEmpty(), "hospitalId" to doctorDetail?.getHospitalId().orEmpty(),
                                "hospitalName" to doctorDetail?.getHospitalName().orEmpty(), "unitsName" to doctorDetail?.getUnitsName().orEmpty(),
                                "orderPrice" to inquiryInfo?.getAudioPrice().orEmpty(), "module" to "310", "title" to resources.getString(R.string.order_inquiry_dh_title))
                    }
                }
            }
        } else if(v == view?.findViewById<ConstraintLayout>(R.id.Inquiry4Video)) {
            // 点击视频问诊
            if (TextUtils.isEmpty(CommonUtils.getLoginToken())) {
                startActivity(Intent(mActivity, LoginActivity::class.java))
                return
            } else {
                extras["style"] = "InquiryVideo"
                extras["name"] = "点击视频问诊"
                // Follows the same steps as the text consult, but with the video price, the video
                // title and module "320".
                if (doctorDetail != null) {
                    if (pageListener != null) {
                        val args = Bundle()
                        args.putString("doctorId", doctorDetail?.getDoctorId())
                        args.putString("doctorName", doctorDetail?.getDoctorName())
                        args.putString("hospitalId", doctorDetail?.getHospitalId())
                        args.putString("hospitalName", doctorDetail?.getHospitalName())
                        args.putString("unitsName", doctorDetail?.getUnitsName())
                        args.putString("orderPrice", inquiryInfo?.getVideoPrice())
                        args.putString("title", resources.getString(R.string.order_inquiry_video_title))
                        args.putString("module", "320")
                        if (pageListener != null) {
                            pageListener!!.startNewPage(InquiryFragment.newInstance(args),args)
                        }
                    } else {
                        mActivity.startActivity<SimpleActivity>("style" to "NetInquiryCreateOrder", "doctorId" to doctorDetail?.getDoctorId().orEmpty(),
                                "doctorName" to doctorDetail?.getDoctorName().orEmpty(), "hospitalId" to doctorDetail?.getHospitalId().orEmpty(),
                                "hospitalName" to doctorDetail?.getHospitalName().orEmpty(), "unitsName" to doctorDetail?.getUnitsName().orEmpty(),
                                "orderPrice" to inquiryInfo?.getVideoPrice().orEmpty(), "module" to "320", "title" to resources.getString(R.string.order_inquiry_video_title))
                    }
                }
            }
        } else if(v == view?.findViewById<TextView>(R.id.listMore)) {
            extras["style"] = "CommentList"
            extras["name"] = "更多评论"
            // 评论列表查看更多
            if (pageListener != null) {
                val args = Bundle()
                args.putString("style", "CommentList")
                args.putString("doctorId", doctorId)
                if (pageListener != null) {
                    pageListener!!.startNewPage(DoctorCommentFragment.newInstance(args),args)
                }
            } else {
                mActivity.startActivity<SimpleActivity>("style" to "CommentList", "doctorId" to doctorId!!)
            }
        } else if ((v == view?.findViewById<TextView>(R.id.docSubject)) || (v == view?.findViewById<ImageView>(R.id.docInfMore))) {
            // 查看医生信息
            extras["style"] = "docInfo"
            extras["name"] = "查看医生详情"
            // The dialog opens only while the expand arrow is visible, which bindDoctorInfo
            // decides from whether the one-line text was cut; a tap on short text is only logged.
            // Sections whose field is empty get an empty label and empty content.
            if (requireView().findViewById<ImageView>(R.id.docInfMore).visibility == View.VISIBLE) {
                val clickViewDialog = DialogUtils.showImageDialog(mActivity,
                        "医生简介",
                        if (!TextUtils.isEmpty(doctorDetail?.getGood())) "擅长：" else "",
                        if (!TextUtils.isEmpty(doctorDetail?.getGood())) doctorDetail?.getGood() else "",
                        if (!TextUtils.isEmpty(doctorDetail?.getDescription())) "介绍：" else "",
                        if (!TextUtils.isEmpty(doctorDetail?.getDescription())) doctorDetail?.getDescription() else "",
                        true,
                        object : CommonDialogListener {
                            override fun onCommonComplete(which: Int) {
                            }
                        },
                        0.7F,
                        0.6F)
                clickViewDialog.showFragment()
            }
        } else if (v == view?.findViewById<ImageView>(R.id.docInfLease)) {
            // Swaps the arrows back and re-applies the one-line text through
            // AppHelper.ellipsizeText.
            if (requireView().findViewById<ImageView>(R.id.docInfLease)!!.visibility == View.VISIBLE) {
                requireView().findViewById<ImageView>(R.id.docInfMore)!!.visibility = View.VISIBLE
                requireView().findViewById<ImageView>(R.id.docInfLease)!!.visibility = View.GONE
                view?.findViewById<TextView>(R.id.docSubject)?.let {
                    it.text = AppHelper.ellipsizeText(it, "介绍：" + doctorDetail?.getDescription(),1)
                }
            }
        } else {
            return
        }
        // Sent for every matched widget. For the docInfLease branch, extras is still empty.
        MobclickAgent.onEventObject(mActivity, "doctorDetail", extras)
    }

    /**
     * 视图销毁，停止Presenter
     */
    override fun onDestroyView() {
        // The presenter is stopped and the EventBus subscription removed before super, matching
        // the registration in setupViews. A later callback still finds view null and skips its
        // updates.
        presenter?.stop()
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    override fun showPhone(msg: String) {
        ToastUtil.showBottomLong(msg)
    }

    override fun showCompleted() {
    }

    override fun showLoading() {
    }

    /**
     * Requests the detail again. If showDoctorDetail is called with the result, the header,
     * inquiry, comment and answer steps all run again, while pageNo and noMoreData keep their
     * current values.
     */
    override fun showEvaluated() {
        Log.d(TAG, "replyViewCallBack")
        presenter?.loadDoctorDetail(doctorId!!)
    }

    /**
     * Only forwards; the outcome of the storage request made with code 5 is not read here.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onStop() {
        // Stops any answer audio when the page leaves the screen, before super.
        consultMediaHelper?.stop()
        super.onStop()
    }

    /**
     * 分享回调处理
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun shareCallback(messageEvent: MessageEvent) {
        // Payment results also land here, because this method takes the same event type as
        // PayCallback. A state of 0 therefore calls reportShareSuccess while a share is pending. S2 is called on a showing
        // dialog before the state is checked.
        if (shareDialog != null && shareDialog!!.isDialogShowing()) {
            shareDialog!!.dismiss()
        }
        LogUtil.d(TAG, "shareCallback ")
        // A non-zero state shows the event message. A zero state reports a pending share to the server.
        if (messageEvent.getState() != 0) {
            ToastUtil.showBottomLong(messageEvent.getMessage())
        } else if (cyleVia != null) {
            reportShareSuccess()
        }
    }

    /**
     * 显示评论列表数据
     */
    @SuppressLint("SetTextI18n")
    override fun showComments(comments: List<CommentsBean>?, amont: String) {
        // Only a non-empty first page replaces the adapter data, shows the list and puts the total
        // in the title. For example, amont "35" gives "问诊评价(35条)". Later pages are appended. An
        // empty first page clears the list and shows the empty layout.
        if (pageNo == 1 && comments != null && !comments.isEmpty()) {
            view?.findViewById<TextView>(R.id.listTitle)?.let {
                it.text = "问诊评价" + "(" + amont + "条)"
            }
            view?.findViewById<ConstraintLayout>(R.id.emptyLayout)?.let {
                it.visibility = View.GONE
            }
            view?.findViewById<ConstraintLayout>(R.id.docLayout)?.let {
                it.visibility = View.VISIBLE
            }
            commentAdapter?.setmData(comments)
        } else if (pageNo == 1) {
            commentAdapter?.setmData(ArrayList<CommentsBean>())
            view?.findViewById<ConstraintLayout>(R.id.emptyLayout)?.let {
                it.visibility = View.VISIBLE
            }
            view?.findViewById<TextView>(R.id.empty_tv)?.let {
                it.text = "暂无评论"
            }
        } else if (comments != null && commentAdapter != null) {
            commentAdapter?.addDatas(comments)
        }
        // A null page, or one with fewer than 20 items, ends paging. For example, a page of
        // exactly 20 keeps paging until a following shorter page arrives. The related answers are
        // requested again after every page, including later pages.
        if (comments == null || comments.size < 20) {
            noMoreData = true
        }
        loadRelatedQuickConsults()
    }

    /**
     * 加载评论列表
     */
    private fun loadComments() {
        // Silently does nothing until a detail with a doctor id and a presenter exist. pageNo and
        // commentFilter are read at call time, so callers set them before calling this.
        if (doctorDetail != null && !TextUtils.isEmpty(doctorDetail?.getDoctorId()) && presenter!= null) {
            presenter?.loadComments(CommonUtils.getLoginToken(),
                pageNo,
                doctorDetail?.getDoctorId()!!,
                "doctorId",
                commentFilter)
        }
    }

    /**
     * 显示提示信息
     */
    override fun showPatientName(msg: String) {
        ToastUtil.showBottomLong(msg)
    }

    /**
     * 重新加载问诊开通信息
     */
    override fun showStatus(msg: String) {
        // The message is ignored; the inquiry settings are simply requested again.
        loadInquiryInfo()
    }

    /**
     * 显示医生详情并绑定数据
     */
    override fun showDoctorDetail(doctorDetail: DocDetailBean?) {
        // The detail is stored even when null. bindDoctorInfo then returns early, and the inquiry
        // request still goes out.
        this.doctorDetail = doctorDetail
        bindDoctorInfo()
        loadInquiryInfo()
    }

    /**
     * 显示问诊信息
     */
    @SuppressLint("SetTextI18n")
    override fun showInquiry(inquiryInfo: InquiryBean?) {
        if (inquiryInfo != null) {
            this.inquiryInfo = inquiryInfo
            // Only zxStatus "1" allows any entry. Each type then also needs its own flag set to
            // "1" and a non-empty price. For example, zxTw "1" with twPrice "30" enables the text
            // entry and shows "¥30/次", while an empty twPrice disables it and shows it as not
            // open. Enabled entries get the normal icon and colors, and disabled ones get grey.
            if (TextUtils.equals("1", inquiryInfo?.getZxStatus())) {
                if (TextUtils.equals("1", inquiryInfo?.getZxTw()) && !TextUtils.isEmpty(inquiryInfo?.getTwPrice())) {
                    view?.findViewById<ConstraintLayout>(R.id.Inquiry4TW)?.let {
                        it.isEnabled = true
                    }
                    view?.findViewById<TextView>(R.id.inquiryPrice1)?.let {
                        it.text = "¥" + inquiryInfo?.getTwPrice() + "/次"
                    }
                    view?.findViewById<ImageView>(R.id.inquiryImg1)?.let {
                        it.setImageResource(R.mipmap.icon_twwd_normal)
                    }
                    view?.findViewById<TextView>(R.id.inquiryTv1)?.let {
                        it.setTextColor(ContextCompat.getColor(mActivity, R.color.navigation_bar_color10))
                    }
                    view?.findViewById<TextView>(R.id.inquiryPrice1)?.let {
                        it.setTextColor(ContextCompat.getColor(mActivity, R.color.navigation_bar_color10))
                    }
                } else {
                    view?.findViewById<ImageView>(R.id.inquiryImg1)?.let {
                        it.setImageResource(R.mipmap.icon_twwd_disabled)
                    }
                    view?.findViewById<TextView>(R.id.inquiryPrice1)?.let {
                        it.setTextColor(ContextCompat.getColor(mActivity, R.color.c_bac0c7))
                    }
                    view?.findViewById<TextView>(R.id.inquiryTv1)?.let {
                        it.setTextColor(ContextCompat.getColor(mActivity, R.color.c_bac0c7))
                    }
                    view?.findViewById<ConstraintLayout>(R.id.Inquiry4TW)?.let {
                        it.isEnabled = false
                    }
                    view?.findViewById<TextView>(R.id.inquiryPrice1)?.let {
                        it.text = "暂未开通"
                    }
                }
                if (TextUtils.equals("1", inquiryInfo?.getZxAudio()) && !TextUtils.isEmpty(inquiryInfo?.getAudioPrice())) {
                    view?.findViewById<ConstraintLayout>(R.id.Inquiry4Phone)?.let {
                        it.isEnabled = true
                    }
                    view?.findViewById<TextView>(R.id.inquiryPrice2)?.let {
                        it.text = "¥" + inquiryInfo?.getAudioPrice() + "/次"
                    }
                    view?.findViewById<TextView>(R.id.inquiryPrice2)?.let {
                        it.setBackgroundResource(R.drawable.bg_yjwz)
                    }
                    view?.findViewById<TextView>(R.id.inquiryPrice2)?.let {
                        it.setTextColor(ContextCompat.getColor(mActivity, R.color.c_09c3c1))
                    }
                    view?.findViewById<TextView>(R.id.inquiryTv2)?.let {
                        it.setTextColor(ContextCompat.getColor(mActivity, R.color.c_09c3c1))
                    }
                    view?.findViewById<ImageView>(R.id.inquiryImg2)?.let {
                        it.setImageResource(R.mipmap.icon_dhwz_normal)
                    }
                } else {
                    view?.findViewById<ConstraintLayout>(R.id.Inquiry4Phone)?.let {
                        it.isEnabled = false
                    }
                    view?.findViewById<TextView>(R.id.inquiryPrice2)?.let {
                        it.text = "暂未开通"
                    }
                    view?.findViewById<TextView>(R.id.inquiryPrice2)?.let {
                        it.setBackgroundResource(R.drawable.bg_ck)
                    }
                    view?.findViewById<TextView>(R.id.inquiryTv2)?.let {
                        it.setTextColor(ContextCompat.getColor(mActivity, R.color.c_bac0c7))
                    }
                    view?.findViewById<TextView>(R.id.inquiryPrice2)?.let {
                        it.setTextColor(ContextCompat.getColor(mActivity, R.color.c_bac0c7))
                    }
                    view?.findViewById<ImageView>(R.id.inquiryImg2)?.let {
                        it.setImageResource(R.mipmap.icon_dhwz_didabled)
                    }
                }

                if (TextUtils.equals("1", inquiryInfo?.getZxVideo()) && !TextUtils.isEmpty(inquiryInfo?.getVideoPrice())) {
                    view?.findViewById<ConstraintLayout>(R.id.Inquiry4Video)?.let {
                        it.isEnabled = true
                    }
                    view?.findViewById<TextView>(R.id.inquiryPrice3)?.let {
                        it.text = "¥" + inquiryInfo?.getVideoPrice() + "/次"
                    }
                    view?.findViewById<TextView>(R.id.inquiryPrice3)?.let {
                        it.setTextColor(ContextCompat.getColor(mActivity, R.color.yellow_ff5e15))
                    }
                    view?.findViewById<TextView>(R.id.inquiryTv3)?.let {
                        it.setTextColor(ContextCompat.getColor(mActivity, R.color.yellow_ff5e15))
                    }
                    view?.findViewById<ImageView>(R.id.inquiryImg3)?.let {
                        it.setImageResource(R.mipmap.icon_spwz_normal)
                    }
                } else {
                    view?.findViewById<ConstraintLayout>(R.id.Inquiry4Video)?.let {
                        it.isEnabled = false
                    }
                    view?.findViewById<TextView>(R.id.inquiryPrice3)?.let {
                        it.text = "暂未开通"
                    }
                    view?.findViewById<TextView>(R.id.inquiryTv3)?.let {
                        it.setTextColor(ContextCompat.getColor(mActivity, R.color.c_bac0c7))
                    }
                    view?.findViewById<TextView>(R.id.inquiryPrice3)?.let {
                        it.setTextColor(ContextCompat.getColor(mActivity, R.color.c_bac0c7))
                    }
                    view?.findViewById<TextView>(R.id.inquiryPrice3)?.let {
                        it.setBackgroundResource(R.drawable.bg_ck)
                    }
                    view?.findViewById<ImageView>(R.id.inquiryImg3)?.let {
                        it.setImageResource(R.mipmap.icon_spwz_didabled)
                    }
                }
            } else {
                // When zxStatus is not "1", all three entries are disabled and marked as not open,
                // but their icons and colors are left as they were. inquiryInfo is still kept for
                // the price extras in onClick.
                view?.findViewById<ConstraintLayout>(R.id.Inquiry4TW)?.let {
                    it.isEnabled = false
                }
                view?.findViewById<ConstraintLayout>(R.id.Inquiry4Phone)?.let {
                    it.isEnabled = false
                }
                view?.findViewById<ConstraintLayout>(R.id.Inquiry4Video)?.let {
                    it.isEnabled = false
                }
                view?.findViewById<TextView>(R.id.inquiryPrice1)?.let {
                    it.text = "暂未开通"
                }
                view?.findViewById<TextView>(R.id.inquiryPrice2)?.let {
                    it.text = "暂未开通"
                }
                view?.findViewById<TextView>(R.id.inquiryPrice3)?.let {
                    it.text = "暂未开通"
                }
            }
        } else {
            // A null result does not replace an earlier stored inquiryInfo, and it disables every
            // entry in the same way as a closed status.
            view?.findViewById<ConstraintLayout>(R.id.Inquiry4TW)?.let {
                it.isEnabled = false
            }
            view?.findViewById<ConstraintLayout>(R.id.Inquiry4Phone)?.let {
                it.isEnabled = false
            }
            view?.findViewById<ConstraintLayout>(R.id.Inquiry4Video)?.let {
                it.isEnabled = false
            }
            view?.findViewById<TextView>(R.id.inquiryPrice1)?.let {
                it.text = "暂未开通"
            }
            view?.findViewById<TextView>(R.id.inquiryPrice2)?.let {
                it.text = "暂未开通"
            }
            view?.findViewById<TextView>(R.id.inquiryPrice3)?.let {
                it.text = "暂未开通"
            }
        }
        // Comments are requested after every inquiry result, whichever branch ran above.
        loadComments()
    }

    /**
     * API 23以下版本的Fragment附加到Activity
     */
    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        // This overload sets pageListener only below API 23; from that version on, the Context
        // overload sets it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            pageListener = activity as FragmentChangeLisener
        }
    }
    override fun getLayoutId(): Int {
        // The layout must contain every id looked up in this class, because several lookups use
        // requireView or !! and throw when an id is missing.
        return R.layout.fragment_doc_detail

    }

    override fun initViews(convertView: View?) {
    }

    fun onInitData() {
    }

    fun onRegisterListeners() {

    }

    fun onPageRefresh() {
    }

    fun onPageResume() {
    }

    fun onPagePause() {
    }

    fun onLoadFinish() {
    }

    override fun showEmptyState() {
    }

    /**
     * 静态工厂，用于创建Fragment实例
     */
    companion object {
        /**
         * The bundle is expected to carry "doctorId". A null bundle makes initWeight show an error
         * toast and leave the page.
         */
        fun newInstance(bundle: Bundle?): DoctorDetailFragment {
            val fragment  = DoctorDetailFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
