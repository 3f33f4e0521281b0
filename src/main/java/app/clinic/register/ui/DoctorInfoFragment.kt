/*
 * Shows one doctor's profile: hospital, name line, star rating, specialty, introduction, avatar, a
 * follow toggle, and a one-tab pager that holds a DoctorDetailFragment. initWeight reads docId
 * from the arguments, wires the views through setupListeners, then builds a DoctorInfoPresenter.
 * setPresenter keeps the presenter it receives and asks it to load the doctor's detail.
 * showDocDetail caches the returned DocDetailBean and renders it. The follow button calls
 * addFollow or cancelFollow depending on the cached isAttention flag, and showProgress and
 * showEmpty switch the button between its followed and not-followed looks.
 */
package app.clinic.register.ui

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import app.presenter.DoctorInfoPresenter
import app.presenter.DoctorView
import app.presenter.TreePresenter
import app.ui.adapter.TitledPagerAdapter
import app.util.AppHelper
import app.util.DialogHelper as DialogUtils
import app.util.BarcodeUtils
import app.util.StatusBarUtils
import app.util.ToastUtil
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.base.BaseFragment
import com.dalveren.hxhapp.bean.DocDetailBean
import com.dalveren.hxhapp.bean.DocSourceBean
import com.dalveren.hxhapp.interf.CommonDialogListener
import com.dalveren.hxhapp.interf.FragmentChangeLisener
import kotlinx.android.synthetic.main.fragment_doctor_info.*

class DoctorInfoFragment : BaseFragment(), DoctorView {

    // Starts as "" but initWeight replaces it with the "docId" argument; if that argument is
    // absent it becomes null and the docId!! in setPresenter throws.
    private var docId: String? = ""
    private var listener: FragmentChangeLisener? = null
    private var presenter: DoctorInfoPresenter? = null
    private var detail: DocDetailBean? = null
    // Both icons are assigned only in setupListeners, so showProgress, showEmpty or
    // showDoctorDetail running before that would throw UninitializedPropertyAccessException.
    private lateinit var addAttentionDrawable: Drawable
    private lateinit var removeAttentionDrawable: Drawable
    private var scheduleFragment: DoctorDetailFragment? = null
    // The single tab title, paired by position with the one page that setupViewPager puts into
    // fragments.
    private var titles = mutableListOf("门诊排班")
    private var pagerAdapter: TitledPagerAdapter? = null
    private var fragments: MutableList<Fragment>? = ArrayList()

    override fun getLayoutId(): Int {
        return R.layout.fragment_doctor_info
    }

    override fun initViews(view: View?) = Unit

    // A non-null presenter is cast to DoctorInfoPresenter, so any other type throws, and the
    // detail load starts at once, which needs docId already set; a null presenter is ignored.
    override fun setPresenter(presenter: TreePresenter?) {
        if (presenter != null) {
            this.presenter = presenter as DoctorInfoPresenter
            presenter.loadDoctorDetail(docId!!)
        }
    }

    // Acts as the followed state: it marks the cached detail as attended and shows the remove icon
    // on the red background; while detail is still null only the look changes.
    override fun showProgress() {
        detail?.isAttention = true
        attentionBtn?.setCompoundDrawables(removeAttentionDrawable, null, null, null)
        attentionBtn?.setBackgroundResource(R.drawable.bg_circle_red_2)
    }

    // Mirror of showProgress for the not-followed state: it clears isAttention and restores the
    // add icon on the theme background.
    override fun showEmpty() {
        detail?.isAttention = false
        attentionBtn?.setCompoundDrawables(addAttentionDrawable, null, null, null)
        attentionBtn?.setBackgroundResource(R.drawable.bg_circle_theme_2)
    }

    override fun showFailure(msg: String) = Unit

    override fun showSuccess(jsonStr: String) = Unit

    override fun showInfo(msg: String) = Unit

    override fun showErrorDialog(mgs: String) = Unit

    override fun showNotice(msg: String) {
        ToastUtil.showBottomLong(msg)
    }

    override fun showMessage(msg: String) {
        ToastUtil.showBottomLong(msg)
    }

    override fun showHint(msg: String) {
    }

    override fun showWarning(msg: String) = Unit

    // The bean is cached before rendering because the follow button, the dialogs and the pager all
    // read it later.
    override fun showDocDetail(detail: DocDetailBean) {
        this.detail = detail
        showDoctorDetail(detail)
    }

    override fun showDocSources(detail: List<DocSourceBean>) {
    }

    // The host context must implement FragmentChangeLisener, or this cast throws
    // ClassCastException.
    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = context as FragmentChangeLisener
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun initWeight(view: View) {
        view_root?.background = ContextCompat.getDrawable(mActivity, R.color.view_background)
        setStatusBarHeight(StatusBarUtils.getStatusBarHeight(mActivity))
        back_img.visibility = View.VISIBLE
        // Back goes through the host's backLastPage when a listener is set; otherwise the activity
        // finishes with its transition.
        back_img.setOnClickListener {
            listener?.let {
                it.backLastPage()
            } ?: mActivity.finishAfterTransition()
        }
        arguments?.apply {
            docId = getString("docId")
        }
        tv_title.text = resources.getString(R.string.doctorDetail)
        docTitle?.text = "全部排班"
        setupListeners()
        // Created last, after docId and the follow icons are ready, because the load that
        // setPresenter triggers needs both.
        DoctorInfoPresenter(mActivity, this)
    }

    // Rebuilt on every detail arrival: the list is cleared and refilled with a fresh
    // DoctorDetailFragment that gets the doctorId and description, so repeated calls never stack
    // pages.
    private fun setupViewPager() {
        val bundle = Bundle().apply {
            putString("docId", detail?.doctorId)
            putString("info", detail?.description)
        }
        scheduleFragment = DoctorDetailFragment.newInstance(bundle)
        fragments?.clear()
        fragments?.add(scheduleFragment!!)
        pagerAdapter = TitledPagerAdapter(childFragmentManager, fragments!!, titles)
        mViewPager?.adapter = pagerAdapter
        mViewPager?.offscreenPageLimit = 1
        mTabLayout?.setupWithViewPager(mViewPager)
        mViewPager?.currentItem = 0
    }

    // Each optional text view is hidden when its value is empty. The follow button, star bar and
    // avatar always receive a value, using defaults when the data is missing.
    private fun showDoctorDetail(detail: DocDetailBean) {
        setupViewPager()
        //医院
        if (!TextUtils.isEmpty(detail.hospitalName)) {
            item_typename.visibility = View.VISIBLE
            item_typename.text = detail.hospitalName
        } else {
            item_typename.visibility = View.GONE
        }
        //名字
        item_name?.text = "${detail.doctorName}  ${if (TextUtils.isEmpty(detail.office) || TextUtils.equals(detail.office, "无") || TextUtils.equals(detail.office, "null")) "" else detail.office}  ${if (TextUtils.isEmpty(detail.unitsName) || TextUtils.equals(detail.unitsName, "无") || TextUtils.equals(detail.unitsName, "null")) "" else detail.unitsName}"
        attentionBtn?.text = "关注"
        if (detail.isAttention) {
            attentionBtn?.setCompoundDrawables(removeAttentionDrawable, null, null, null)
            attentionBtn?.setBackgroundResource(R.drawable.bg_circle_red_2)
        } else {
            attentionBtn?.setCompoundDrawables(addAttentionDrawable, null, null, null)
            attentionBtn?.setBackgroundResource(R.drawable.bg_circle_theme_2)
        }
        //星级
        var s = 5
        // A blank or "null" score shows the full 5 stars; a score like "4.5" shows its whole stars.
        if (!TextUtils.isEmpty(detail.score) && !TextUtils.equals("null", detail.score)) {
            s = detail.score.toDouble().toInt()
        }
        // The bar height defaults to 20 px and takes the star bitmap's height when decoding
        // succeeds, so the bar matches the icon size.
        var height = 20
        try {
            val bitmap = BitmapFactory.decodeResource(mActivity.resources,
                                                      R.mipmap.star_yellow__)
            height = bitmap.height
        } catch (e: Exception) {
            e.printStackTrace()
        }
        val layoutParams = startBar.layoutParams
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
        layoutParams.height = height
        startBar.layoutParams = layoutParams
        startBar.visibility = View.VISIBLE
        startBar.rating = s.toFloat()
        startBar.setIsIndicator(true)
        //擅长
        if (!TextUtils.isEmpty(detail.good)) {
            item_sub.visibility = View.VISIBLE
            item_sub.text = "擅长：" + detail.good
        } else {
            item_sub.visibility = View.GONE
        }
        //介绍
        if (!TextUtils.isEmpty(detail.description)) {
            item_intro.visibility = View.VISIBLE
            item_intro.text = AppHelper.ellipsizeText(item_intro, "介绍：" + detail.description, 1)
            // docInfMore appears only when the shortened one-line text is shorter than the full
            // "介绍：" text; equal lengths mean nothing was cut.
            if (AppHelper.ellipsizeText(item_intro, "介绍：" + detail.description, 1).length == ("介绍：" + detail.description).length) {
                docInfMore.visibility = View.GONE
            } else {
                docInfMore.visibility = View.VISIBLE
            }
        } else {
            item_intro.visibility = View.GONE
            docInfMore.visibility = View.GONE
        }
        //头像
        if (!TextUtils.isEmpty(detail.avatarUrl) && !TextUtils.equals("null", detail.avatarUrl)) {
            // The background is cleared before the avatar URL is loaded through BarcodeUtils, with
            // the default picture as fallback; a blank or "null" URL shows the default picture
            // directly.
            docPic?.background = null
            BarcodeUtils.loadUrlImage(mActivity, BarcodeUtils.fullUrl(detail.avatarUrl),
                                    R.mipmap.doctor_default_pic, docPic)
        } else {
            docPic.setImageResource(R.mipmap.doctor_default_pic)
        }
    }

    private fun setupListeners() {
        back_img?.visibility = View.VISIBLE
        tv_title?.text = resources.getString(R.string.doctorDetail)
        //展示擅长
        docInfMore.setOnClickListener {
            DialogUtils.showImageDialog(mActivity, "医生简介",
                                        if (!TextUtils.isEmpty(detail?.good)) "擅长：" else "",
                                        if (!TextUtils.isEmpty(detail?.good)) detail?.good else "",
                                        if (!TextUtils.isEmpty(detail?.description)) "介绍：" else "",
                                        if (!TextUtils.isEmpty(detail?.description)) detail?.description else "",
                                        true, object : CommonDialogListener {
                override fun onCommonComplete(action: Int) {
                }
            }, 0.7f, 0.6f).showFragment()
        }
        //简介
        item_intro.setOnClickListener {
            DialogUtils.showImageDialog(mActivity, "医生简介",
                                        if (!TextUtils.isEmpty(detail?.good)) "擅长：" else "",
                                        if (!TextUtils.isEmpty(detail?.good)) detail?.good else "",
                                        if (!TextUtils.isEmpty(detail?.description)) "介绍：" else "",
                                        if (!TextUtils.isEmpty(detail?.description)) detail?.description else "",
                                        true, object : CommonDialogListener {
                override fun onCommonComplete(action: Int) {
                }
            }, 0.7f, 0.6f).showFragment()
        }
        //展开收起
        docInfLease.setOnClickListener {
            // This only acts while visible: it hides itself, shows docInfMore again and restores
            // the one-line shortened introduction.
            if (docInfLease.visibility == View.VISIBLE) {
                docInfLease.visibility = View.GONE
                docInfMore.visibility = View.VISIBLE
                item_intro.text =
                        AppHelper.ellipsizeText(item_intro, "介绍：" + detail?.description, 1)
            }
        }
        //关注
        attentionBtn?.setOnClickListener {
            // This reads the cached flag that showDocDetail, showProgress and showEmpty maintain;
            // while detail is null it always requests addFollow, and nothing happens if no
            // presenter has been set.
            if (detail?.isAttention == true) {
                getDocId()?.let { docId -> getPresenter()?.cancelFollow(docId) }
            } else {
                getDocId()?.let { docId -> getPresenter()?.addFollow(docId) }
            }
        }
        //关注图标
        addAttentionDrawable = ContextCompat.getDrawable(mActivity, R.mipmap.add_eye)!!
        removeAttentionDrawable = ContextCompat.getDrawable(mActivity, R.mipmap.remove_eye)!!
        // setCompoundDrawables draws with each drawable's existing bounds, so both icons need
        // explicit 28×28 bounds here to appear at all.
        addAttentionDrawable.setBounds(0, 0, 28, 28)
        removeAttentionDrawable.setBounds(0, 0, 28, 28)
    }

    fun getDocId(): String? {
        return docId
    }

    fun getPresenter(): DoctorInfoPresenter? {
        return presenter
    }

    companion object {
        /**
         * The bundle should carry a "docId" string, which initWeight reads and setPresenter
         * requires.
         */
        fun newInstance(bundle: Bundle?): DoctorInfoFragment {
            val fragment = DoctorInfoFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
