/*
 * Fills the shared notice layout from its arguments in initWeight and turns the back image into
 * navigation: the host's FragmentChangeLisener goes back a page when present, otherwise the
 * activity finishes with its transition.
 */
package app.medicalcard.report

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.base.BaseFragment
import com.dalveren.hxhapp.interf.FragmentChangeLisener

/**
 * Plain notice page: "title" names it (温馨提示 when empty), "notice" is either the key
 * "reportHome" for the lab-report notice or the text itself. Same content as SimpleNoticeActivity.
 */
class ReportNoticePage : BaseFragment() {
    private var listener: FragmentChangeLisener? = null

    companion object {
        fun newInstance(bundle: Bundle?): ReportNoticePage {
            val fragment = ReportNoticePage()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_simple_notice
    }

    override fun initWeight(view: View) {
        val noticeTitle = arguments?.getString("title")
        val notice = arguments?.getString("notice")
        view.findViewById<TextView>(R.id.tv_title).text = if (noticeTitle.isNullOrEmpty()) "温馨提示" else noticeTitle
        // Any other value, including null, is shown as it is; a null notice leaves the text empty.
        view.findViewById<TextView>(R.id.noticeTv).text = when (notice) {
            "reportHome" -> resources.getString(R.string.reportHomeNotice)
            else -> notice
        }
        val back = view.findViewById<ImageView>(R.id.back_img)
        // The layout's back image is made visible here before it gets its click handler.
        back.visibility = View.VISIBLE
        back.setOnClickListener {
            if (listener != null) {
                listener?.backLastPage()
            } else {
                mActivity.finishAfterTransition()
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host that does not implement FragmentChangeLisener leaves this null.
        listener = context as? FragmentChangeLisener
    }
}
