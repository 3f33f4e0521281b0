/*
 * Shows a titled notice page built from the intent's "title" and "notice" extras. initWeight reads
 * both, applies the translucent status bar and navigation-bar layout fix, then calls setupViews;
 * without an intent it toasts an error and closes.
 */
package com.dalveren.hxhapp.activitys.reports

import android.os.Bundle
import android.view.View

import app.util.LayoutFixHelper
import app.util.StatusBarUtils
import app.util.ToastUtil

import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.base.BaseActivity

import kotlinx.android.synthetic.main.activity_simple_notice.*

class SimpleNoticeActivity : BaseActivity() {

    // Filled by initWeight before setupViews reads them.
    var noticeTitle: String? = ""
    var notice: String? = ""

    override fun initWeight() {
        if (intent != null) {
            noticeTitle = intent?.getStringExtra("title")
            notice = intent?.getStringExtra("notice")

            StatusBarUtils.setTranslucentStatus(this@SimpleNoticeActivity)
            setStatusBarHeight(StatusBarUtils.getStatusBarHeight(this@SimpleNoticeActivity))
            if (LayoutFixHelper.hasSoftNavigationBar(this)) {
                LayoutFixHelper.assistView(findViewById(android.R.id.content))
            }

            setupViews()
        } else {
            ToastUtil.showBottomShort(resources.getString(R.string.net_error2))
            finishAfterTransition()
        }
    }

    fun setupViews() {
        back_img.visibility = View.VISIBLE
        // A null or empty title falls back to the default heading.
        if (noticeTitle.isNullOrEmpty()) {
            tv_title.text = "温馨提示"
        } else {
            tv_title.text = noticeTitle
        }
        // The key "reportHome" is replaced by the reportHomeNotice string resource; any other
        // value, null included, is shown as the text itself.
        when (notice) {
            "reportHome" -> {
                noticeTv.text = resources.getString(R.string.reportHomeNotice)
            }
            else -> {
                noticeTv.text = notice
            }
        }

        back_img.setOnClickListener { finishAfterTransition() }
    }


    override fun getLayoutId(): Int {
        return R.layout.activity_simple_notice
    }

    override fun initState(savedInstanceState: Bundle?) {
    }

}
