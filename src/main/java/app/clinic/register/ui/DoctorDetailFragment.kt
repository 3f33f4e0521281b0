/*
 * Shows a doctor's source entries in a pull-to-refresh list backed by a presenter. initWeight
 * reads the doctor id from the fragment arguments, builds the list views, then creates a
 * DoctorSourcePresenterImpl with this fragment as its view. Once setPresenter receives that
 * presenter, it stores it and issues the first load, and each pull-to-refresh repeats the same
 * load. Results come back through showDoctorSources or showSourceError, which each stop the
 * refresh indicator and then either hide or show the empty layout.
 */
package app.clinic.register.ui

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.aspsine.swipetoloadlayout.OnRefreshListener
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.base.BaseFragment
import com.dalveren.hxhapp.bean.DocSourceBean
import com.dalveren.hxhapp.interf.OnItemClicks
import app.ui.adapter.DocSourceAdapter
import app.presenter.DoctorSourcePresenter
import app.presenter.DoctorSourcePresenterImpl
import app.presenter.DoctorSourceView
import kotlinx.android.synthetic.main.fragment_doc.*

class DoctorDetailFragment : BaseFragment(), OnRefreshListener, DoctorSourceView {
    override fun setPresenter(presenter: DoctorSourcePresenter?) {
        presenter?.let {
            // The cast accepts only DoctorSourcePresenterImpl instances and throws
            // ClassCastException for any other implementation. A null presenter is ignored, so no
            // load starts.
            this.presenter = it as DoctorSourcePresenterImpl
            this.presenter?.loadDoctorSources(docId!!, null)
        }
    }

    override fun showDoctorSources(detail: List<DocSourceBean>) {
        mRefresh?.isRefreshing = false
        emptyLayout?.visibility = View.GONE
        adapter?.setmData(detail)
    }

    override fun showSourceError(msg: String) {
        mRefresh?.isRefreshing = false
        emptyLayout?.visibility = View.VISIBLE
        empty_tv?.text = msg
    }

    companion object {
        fun newInstance(bundle: Bundle?): DoctorDetailFragment {
            val fragment = DoctorDetailFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    var adapter: DocSourceAdapter? = null
    var presenter: DoctorSourcePresenterImpl? = null
    // Overwritten in initWeight. getString yields null when the arguments lack a "docId" key, and
    // the !! in both load calls then throws.
    var docId: String? = ""

    override fun getLayoutId(): Int {
        return R.layout.fragment_doc
    }

    override fun initViews(view: View?) {

    }

    override fun initWeight(view: View) {
        arguments?.let {
            docId = it.getString("docId")
        }
        setupViews()
        DoctorSourcePresenterImpl(mActivity, this)
    }

    override fun onRefresh() {
        // Does nothing until setPresenter has stored a presenter.
        presenter?.loadDoctorSources(docId!!, null)
    }

    fun setupViews() {
        mRefresh?.isLoadMoreEnabled = false
        swipe_target?.layoutManager = LinearLayoutManager(mActivity)
        adapter = DocSourceAdapter(mActivity, ArrayList(), DocItemClickListener())
        swipe_target?.adapter = adapter
        mRefresh.setOnRefreshListener(this)
        mRefresh.isLoadMoreEnabled = false
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    class DocItemClickListener : OnItemClicks<DocSourceBean> {
        override fun invoke(item: DocSourceBean, i: Int) {

        }
    }
}
