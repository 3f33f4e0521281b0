/*
 * Favourites tab: initWeight reads the module from the "type" argument, sets up the list and
 * builds a MediaCardPresenter; once setPresenter receives it, load picks the request for that
 * module. Each list callback reduces its beans to (id, text) pairs in rows, which RowAdapter
 * renders; a row's button calls cancelCollection with that id and the module, and
 * showOperateSuccess reloads the tab. The error callbacks that go through showNone clear the rows
 * and show the message in the empty view.
 */
package com.dalveren.hxhapp.activitys.collection

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.presenter.MediaCardPresenter
import app.presenter.UserHomePresenter
import app.presenter.UserHomeView
import app.util.CommonUtils
import app.util.ToastUtil
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.base.BaseFragment
import com.dalveren.hxhapp.bean.CollectionBean
import com.dalveren.hxhapp.bean.CyleViaBean
import com.dalveren.hxhapp.bean.DocSchoolItemBean
import com.dalveren.hxhapp.bean.OrderDetailBean
import com.dalveren.hxhapp.bean.VideoModel

/**
 * One tab of CollectionListFragment: the user's favourites of the module given as "type" (1 courses,
 * 900 short videos, 330 quick consults, any other as plain collection records), loaded through
 * MediaCardPresenter; each row has a button that removes the favourite and reloads the tab.
 */
class CollectionPageFragment : BaseFragment(), UserHomeView {
    /**
     * Set once from the arguments; it picks the load request and is sent with every
     * cancelCollection.
     */
    private var module = ""
    private var presenter: MediaCardPresenter? = null
    // record id to the text shown
    private val rows = mutableListOf<Pair<String, String>>()
    private val adapter = RowAdapter()

    companion object {
        // The bundle becomes the arguments as is; without a "type" string the module is empty and
        // the general collection request is used.
        fun newInstance(bundle: Bundle?): CollectionPageFragment {
            val fragment = CollectionPageFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_video_comments

    override fun initViews(view: View?) {}

    override fun initWeight(view: View) {
        module = arguments?.getString("type") ?: ""
        val list = view.findViewById<RecyclerView>(R.id.swipe_target)
        list.layoutManager = LinearLayoutManager(mActivity)
        list.adapter = adapter
        MediaCardPresenter(mActivity, this)
    }

    override fun setPresenter(presenter: UserHomePresenter?) {
        if (presenter != null) {
            this.presenter = presenter as MediaCardPresenter
            load()
        }
    }

    fun load() {
        // Only page 1 with a page size of 100 is requested and there is no paging; the token is
        // added only when logged in.
        val params = mutableMapOf<String, Any>("module" to module, "pageNo" to 1, "pageSize" to 100)
        if (!CommonUtils.getLoginToken().isNullOrEmpty()) params["token"] = CommonUtils.getLoginToken()
        when (module) {
            "1" -> presenter?.loadDocSchoolItems(params)
            "900" -> presenter?.loadVideos(params)
            "330" -> presenter?.loadQuickConsults(params)
            else -> presenter?.loadCollections(params)
        }
    }

    private fun showRows(items: List<Pair<String, String>>) {
        // An empty successful result also hides the empty views, leaving a blank list.
        rows.clear()
        rows.addAll(items)
        adapter.notifyDataSetChanged()
        view?.findViewById<View>(R.id.emptyLayout)?.visibility = View.GONE
        view?.findViewById<View>(R.id.empty_tv)?.visibility = View.GONE
    }

    private fun showNone(msg: String) {
        rows.clear()
        adapter.notifyDataSetChanged()
        view?.findViewById<View>(R.id.emptyLayout)?.visibility = View.VISIBLE
        view?.findViewById<TextView>(R.id.empty_tv)?.visibility = View.VISIBLE
        view?.findViewById<TextView>(R.id.empty_tv)?.text = msg
    }

    /**
     * Null beans are dropped before mapping; a null title shows as empty text.
     */
    override fun showDocSchoolList(docSchoolList: List<DocSchoolItemBean?>) =
        showRows(docSchoolList.filterNotNull().map { it.id to it.title.orEmpty() })

    override fun showVideoList(videoList: List<VideoModel?>) =
        showRows(videoList.filterNotNull().map { it.id to it.title.orEmpty() })

    override fun showCyleViaList(cyleViaList: List<CyleViaBean?>) =
        showRows(cyleViaList.filterNotNull().map { it.quickInterrogationId to it.content.orEmpty() })

    /**
     * For plain collection records the record id serves as both the key and the shown text.
     */
    override fun showCollectionList(collectionList: List<CollectionBean?>) =
        showRows(collectionList.filterNotNull().map { it.collectionRecordId to it.collectionRecordId })

    /**
     * These four error callbacks clear the list and show the message in the empty view;
     * showLoadError below only toasts and keeps the rows.
     */
    override fun showRemoveError(message: String) = showNone(message)

    override fun showOrderError(message: String) = showNone(message)

    override fun showFavoriteError(message: String) = showNone(message)

    override fun showDeleteFailure(message: String) = showNone(message)

    /**
     * Toasts the un-favourite message and reloads, so a removed row disappears.
     */
    override fun showOperateSuccess() {
        ToastUtil.showBottomShort("已取消收藏")
        load()
    }

    override fun showLoadError(message: String) {
        ToastUtil.showBottomShort(message)
    }

    /**
     * The remaining UserHomeView callbacks are not used by this tab and do nothing.
     */
    override fun showRefreshing() {}
    override fun hideRefreshing() {}
    override fun showOrderInfo(orderInfo: OrderDetailBean) {}
    override fun showEmptyView() {}
    override fun showCancelFailure(message: String) {}
    override fun showOrderDetail(orderDetail: OrderDetailBean, message: String) {}
    override fun showMessage(message: String) {}
    override fun showNotice(message: String) {}
    override fun dismissProgress() {}
    override fun showProgress() {}
    override fun showRefreshError(message: String) {}
    override fun showUpdateError(message: String) {}
    override fun showEmptyState() {}

    override fun onDestroyView() {
        // The presenter is stopped together with the view it reports to.
        presenter?.stop()
        super.onDestroyView()
    }

    /** A row: the favourite's text and a "取消收藏" button. */
    inner class RowAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // Rows are built in code; the ids tv_title and cancleTV are assigned so
            // onBindViewHolder can find the two views.
            val row = LinearLayout(parent.context)
            row.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            val title = TextView(parent.context)
            title.id = R.id.tv_title
            // Width 0 with weight 1 makes the title take all the width the button leaves.
            row.addView(title, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
            val remove = Button(parent.context)
            remove.id = R.id.cancleTV
            remove.text = "取消收藏"
            row.addView(remove)
            return object : RecyclerView.ViewHolder(row) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val (recordId, text) = rows[position]
            holder.itemView.findViewById<TextView>(R.id.tv_title).text = text
            // The listener captures the record id bound to this position, and each rebind replaces
            // it.
            holder.itemView.findViewById<View>(R.id.cancleTV).setOnClickListener {
                presenter?.cancelCollection(recordId, module)
            }
        }

        override fun getItemCount(): Int = rows.size
    }
}
