/*
 * Validates the lecture id from the arguments, then creates a CategoryDetailPresenter whose
 * setPresenter callback starts the load; showCategory puts the result into the title and a
 * WebView. Going back uses the host's FragmentChangeLisener when the host implements it, otherwise
 * the activity finishes.
 */
package app.home.school

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import app.clinic.net.ApiClient
import app.presenter.CategoryDetailPresenter
import app.presenter.CategoryPresenter
import app.presenter.CategoryView
import app.util.ToastUtil
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.base.BaseFragment
import com.dalveren.hxhapp.bean.CategorysItemBean
import com.dalveren.hxhapp.interf.FragmentChangeLisener
import kotlinx.android.synthetic.main.fragment_lectures_detail.*

/**
 * One health lecture, opened from LecturesFragment and HomeFragment with "lecturesId": its title
 * and its content (or summary when there is no content) as HTML.
 */
class LecturesDetailFragment : BaseFragment(), CategoryView {
    private var listener: FragmentChangeLisener? = null
    private var presenter: CategoryDetailPresenter? = null
    private var lecturesId: String? = ""

    companion object {
        fun newInstance(bundle: Bundle?): LecturesDetailFragment {
            val fragment = LecturesDetailFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_lectures_detail

    override fun initWeight(view: View) {
        tv_title.setOnClickListener { goBack() }
        lecturesId = arguments?.getString("lecturesId", "")
        // A missing or empty id shows a toast and leaves before any presenter exists, so no load
        // is attempted.
        if (TextUtils.isEmpty(lecturesId)) {
            ToastUtil.showBottomShort(resources.getString(R.string.unSupportFormat))
            goBack()
            return
        }
        // The instance is not kept here; the reference used later is the one passed to
        // setPresenter.
        CategoryDetailPresenter(mActivity, this)
    }

    override fun initViews(view: View?) {
    }

    override fun setPresenter(presenter: CategoryPresenter?) {
        if (presenter != null) {
            // Assumes the presenter is a CategoryDetailPresenter; the id was checked non-empty in
            // initWeight before the presenter was created.
            this.presenter = presenter as CategoryDetailPresenter
            this.presenter?.loadCategoryItem(lecturesId!!)
        }
    }

    override fun showCategory(categorysItemBean: CategorysItemBean) {
        tv_title.text = categorysItemBean.title
        val data = if (categorysItemBean.content.isNullOrEmpty()) categorysItemBean.summary else categorysItemBean.content
        // The API base URL lets relative links and images in the HTML resolve against the server.
        webView.loadDataWithBaseURL(ApiClient.momApiUrl, data, "text/html", "utf-8", null)
    }

    override fun showMessage(message: String) {
        ToastUtil.showBottomShort(message)
    }

    private fun goBack() {
        if (listener != null) {
            listener?.backLastPage()
        } else {
            mActivity.finishAfterTransition()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = context as? FragmentChangeLisener
    }

    override fun onDestroyView() {
        // Stops the presenter while the views still exist; if no presenter was ever delivered the
        // field is null and the call is skipped.
        presenter?.stop()
        super.onDestroyView()
    }
}
