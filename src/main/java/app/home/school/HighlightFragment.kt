/*
 * Shows a paged list of highlight items that can only load more, and a tap on an item opens
 * VideoDetailActivity. initWeight builds the list and subscribes to a DocSchoolViewModel scoped to
 * the host activity, so its LiveData is shared through that activity's ViewModelStore. onLoadMore
 * passes the next page number to the ViewModel. The observer decides whether to replace or append
 * by reading the ViewModel's pageData, not the local pageNo. An empty first page hides the title,
 * and it shows the empty view only when the ViewModel's schoolListData is empty too.
 */
package app.home.school

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.Observer
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.presenter.course.DocSchoolViewModel
import app.ui.adapter.DocSchoolAdapter
import com.aspsine.swipetoloadlayout.OnLoadMoreListener
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.activitys.video.VideoDetailActivity
import com.dalveren.hxhapp.base.BaseFragment
import com.dalveren.hxhapp.bean.DocSchoolItemBean
import com.dalveren.hxhapp.interf.OnItemClicks
import kotlinx.android.synthetic.main.fragment_highlights.*
import org.jetbrains.anko.startActivity

/**
 * 功能描述：精彩回顾列表fragment
 */
class HighlightFragment : BaseFragment(), OnLoadMoreListener {
    private var adapter: DocSchoolAdapter? = null
    /**
     * This local counter is only sent to the ViewModel through setPage; the observer never reads
     * it.
     */
    private var pageNo = 1
    /**
     * The property is lateinit and is assigned in loadHighlights, which initWeight runs.
     */
    private lateinit var liveViewModel: DocSchoolViewModel

    /**
     * 初始化界面控件
     */
    override fun initWeight(view: View) {
        loadHighlights()
    }

    override fun onLoadMore() {
        pageNo++
        liveViewModel.setPage(pageNo)
    }

    private fun loadHighlights() {
        hisTitle?.text = "精彩回顾"
        val list: MutableList<DocSchoolItemBean> = ArrayList()
        adapter = DocSchoolAdapter(mActivity, list, true, true, object : OnItemClicks<DocSchoolItemBean> {
            override fun invoke(item: DocSchoolItemBean, i: Int) {
                // The detail screen receives the item's id under the key "id".
                mActivity.startActivity<VideoDetailActivity>("id" to item.id)
            }
        })
        val manager = LinearLayoutManager(mActivity)
        manager.orientation = RecyclerView.VERTICAL
        swipe_target?.setLayoutManager(manager)
        swipe_target?.setAdapter(adapter)
        // The padding values are in pixels, not dp.
        swipe_target?.setPadding(20, 0, 20 ,0)
        // Pull-to-refresh is off, so only load more moves between pages here.
        mRefresh?.setRefreshEnabled(false)
        mRefresh?.setOnLoadMoreListener(this)
        // The owner is mActivity, not this fragment, so the instance and its LiveData outlive this
        // view and are shared with other users of the same activity.
        liveViewModel = ViewModelProvider(mActivity, ViewModelProvider.NewInstanceFactory()).get(DocSchoolViewModel::class.java)
        // Observing with viewLifecycleOwner stops the callbacks once this fragment's view is
        // destroyed.
        liveViewModel.recommendedSchoolsData.observe(viewLifecycleOwner, object : Observer<List<DocSchoolItemBean>> {
            override fun onChanged(t: List<DocSchoolItemBean>?) {
                if (t != null && t.isNotEmpty()) {
                    val page = liveViewModel.pageData.value
                    // A null page counts as a later page: for example, page 2 with 10 items is
                    // appended and load more stays as it was.
                    if (page == null || page != 1) {
                        mRefresh?.setLoadingMore(false)
                        adapter?.addDatas(t.toMutableList())
                    } else {
                        mRefresh?.setRefreshing(false)
                        emptyLayout?.visibility = View.GONE
                        hisTitleLine?.visibility = View.VISIBLE
                        hisTitle?.visibility = View.VISIBLE
                        adapter?.setmData(t.toMutableList())
                    }
                    // Fewer than 10 items marks the last page: for example, page 1 with 4 items
                    // replaces the list and turns load more off.
                    if (t.size < 10) {
                        mRefresh?.setLoadMoreEnabled(false)
                    }
                } else {
                    val page = liveViewModel.pageData.value
                    // A null or empty result on a later page leaves the list unchanged and only
                    // turns load more off below.
                    if (page != null && page == 1) {
                        mRefresh?.setRefreshing(false)
                        adapter?.setmData(t!!.toMutableList())
                        hisTitleLine?.visibility = View.GONE
                        hisTitle?.visibility = View.GONE
                        // The empty view appears only when schoolListData is also null or empty,
                        // and its text falls back to a default when messageData is null.
                        if (liveViewModel.schoolListData.value == null || liveViewModel.schoolListData.value!!.isEmpty()) {
                            emptyLayout?.visibility = View.VISIBLE
                            empty_tv?.text =
                                liveViewModel.messageData.value ?: "暂无义诊"
                        } else {
                            emptyLayout?.visibility = View.GONE
                        }
                    }
                    mRefresh?.setLoadMoreEnabled(false)
                }
            }
        })
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_highlights
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        fun newInstance(): HighlightFragment {
            val args = Bundle()
            val fragment = HighlightFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
