package app.home.school

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.LinearLayout
import android.widget.TextView
import app.clinic.net.ApiClient
import app.presenter.CategoryDetailPresenter
import app.presenter.CategoryPresenter
import app.presenter.CategoryView
import app.util.ToastUtil
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.base.BaseFragment
import com.dalveren.hxhapp.bean.CategorysItemBean
import com.dalveren.hxhapp.interf.FragmentChangeLisener

/**
 * One health lecture, opened from LecturesFragment and HomeFragment with "lecturesId": its title
 * and its content (or summary when there is no content) as HTML. The view is built in code.
 */
class LecturesDetailFragment : BaseFragment(), CategoryView {
    private var listener: FragmentChangeLisener? = null
    private var presenter: CategoryDetailPresenter? = null
    private var lecturesId: String? = ""

    private lateinit var titleView: TextView
    private lateinit var webView: WebView

    companion object {
        fun newInstance(bundle: Bundle?): LecturesDetailFragment {
            val fragment = LecturesDetailFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayoutId(): Int = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val context = inflater.context
        val padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, resources.displayMetrics).toInt()
        val page = LinearLayout(context)
        page.orientation = LinearLayout.VERTICAL
        titleView = TextView(context)
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
        titleView.setPadding(padding, padding, padding, padding)
        titleView.setOnClickListener { goBack() }
        page.addView(titleView)
        webView = WebView(context)
        page.addView(webView, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        return page
    }

    override fun initWeight(view: View) {
        lecturesId = arguments?.getString("lecturesId", "")
        if (TextUtils.isEmpty(lecturesId)) {
            ToastUtil.showBottomShort(resources.getString(R.string.unSupportFormat))
            goBack()
            return
        }
        CategoryDetailPresenter(mActivity, this)
    }

    override fun initViews(view: View?) {
    }

    override fun setPresenter(presenter: CategoryPresenter?) {
        if (presenter != null) {
            this.presenter = presenter as CategoryDetailPresenter
            this.presenter?.loadCategoryItem(lecturesId!!)
        }
    }

    override fun showCategory(categorysItemBean: CategorysItemBean) {
        titleView.text = categorysItemBean.title
        val data = if (categorysItemBean.content.isNullOrEmpty()) categorysItemBean.summary else categorysItemBean.content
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
        presenter?.stop()
        super.onDestroyView()
    }
}
