/*
 * Shows lecture categories as a paged list with pull-to-refresh and load-more, fetched through a
 * category presenter. initWeight sets up the header, then initRecyclerView wires the adapter and
 * swipe listeners and builds the presenter. When setPresenter receives a presenter, it stores it
 * and loads the first page. The shared page counter is reset by onRefresh and advanced by
 * onLoadMore, and the result and error callbacks read it to decide between replacing and
 * appending. Item clicks go through the host's FragmentChangeLisener when present, otherwise
 * through SimpleActivity.
 */
package app.home.school

import android.app.Activity
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.presenter.course.CategoryListPresenter
import app.presenter.course.CategoryPresenter
import app.presenter.course.CategoryView
import app.ui.adapter.CategorysListAdapter
import app.util.CommonUtils
import app.util.StatusBarUtils
import app.util.ToastUtil

import com.aspsine.swipetoloadlayout.OnLoadMoreListener
import com.aspsine.swipetoloadlayout.OnRefreshListener
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.activitys.home.SimpleActivity
import com.dalveren.hxhapp.base.BaseFragment
import com.dalveren.hxhapp.bean.CategorysItemBean
import com.dalveren.hxhapp.interf.FragmentChangeLisener
import com.dalveren.hxhapp.interf.OnItemClicks

import org.jetbrains.anko.startActivity

class LecturesFragment : BaseFragment(), OnRefreshListener, OnLoadMoreListener, CategoryView {

    override fun getLayoutId(): Int {
        return R.layout.fragment_lectures
    }

    companion object Factory {

        /**
         * The given bundle, which may be null, becomes the fragment's arguments unchanged.
         */
        fun newInstance(bundle: Bundle?): LecturesFragment {
            var b = LecturesFragment()
            b.arguments = bundle
            return b
        }
    }

    /**
     * Set from the host in onAttach. Both click and back handling fall back to activity calls when
     * it is null.
     */
    private var listener: FragmentChangeLisener? = null
    private var adapter: CategorysListAdapter? = null

    private var presenter : CategoryListPresenter? = null
    /**
     * One-based page index. It is 1 for a fresh load, and showCategories and showCategoryError use
     * it to pick first-page or append handling.
     */
    private  var page = 1


    override fun initViews(view: View?) {


    }

    override fun onRefresh() {
        page = 1
        loadPage()
    }

    override fun onLoadMore() {
        page++
        loadPage()
    }


    /**
     * The pageSize of 15 must match the last-page check in showCategories. The token is sent only
     * when non-empty. Nothing is requested until setPresenter has stored a presenter.
     */
    private fun loadPage(){
        val map = mutableMapOf<String, Any>()
        map.put("hospitalId", "74499fb094a341ca92e6afb8777fa65d")
        map.put("pageSize", 15)
        map.put("pageNo", page)
        map.put("navigateId", 3)
        if (!TextUtils.isEmpty(CommonUtils.getLoginToken())) {
            map.put("token", CommonUtils.getLoginToken())
        }
        presenter?.loadCategories(map)
    }

    override fun showCategories(categorys: List<CategorysItemBean>) {
        // Page 1 replaces the adapter data and re-enables load-more, undoing any disable from an
        // earlier short page or error.
        if (page == 1) {
            view?.findViewById<SwipeToLoadLayout>(R.id.mRefresh)?.setRefreshing(false)
            view?.findViewById<SwipeToLoadLayout>(R.id.mRefresh)?.setLoadMoreEnabled(true)
            view?.findViewById<ConstraintLayout>(R.id.emptyLayout)?.visibility = View.GONE
            adapter?.setmData(categorys)
        } else {
            view?.findViewById<SwipeToLoadLayout>(R.id.mRefresh)?.setLoadingMore(false)
            adapter?.addDatas(categorys)
        }
        // A short page marks the end of the list. For example, if page 3 returns 7 items,
        // load-more turns off. A full page of 15 keeps it on, even when no more items exist.
        if (categorys.size < 15) {
            view?.findViewById<SwipeToLoadLayout>(R.id.mRefresh)?.setLoadMoreEnabled(false)
        }

    }

    /**
     * On page 1 the message replaces the list area. On later pages it appears as a toast. Either
     * way, load-more stays off until a successful page 1.
     */
    override fun showCategoryError(msg: String) {
        if (page == 1) {
            view?.findViewById<SwipeToLoadLayout>(R.id.mRefresh)?.setRefreshing(false)
            view?.findViewById<ConstraintLayout>(R.id.emptyLayout)?.visibility = View.VISIBLE
            view?.findViewById<TextView>(R.id.empty_tv)?.text = msg
        } else {
            view?.findViewById<SwipeToLoadLayout>(R.id.mRefresh)?.setLoadingMore(false)
            ToastUtil.showBottomShort(msg)
        }
        view?.findViewById<SwipeToLoadLayout>(R.id.mRefresh)?.setLoadMoreEnabled(false)
    }
    /**
     * Uses requireView, so it must run after the view exists, which is why initWeight calls it.
     */
    private fun initRecyclerView() {
        requireView().findViewById<RecyclerView>(R.id.swipe_target).layoutManager = LinearLayoutManager(mActivity)
        adapter = CategorysListAdapter(mActivity, ArrayList(), object : OnItemClicks<CategorysItemBean> {
            override fun invoke(sysMsgItemBean: CategorysItemBean, position: Int) {
                if (listener != null) {
                    val bundle = Bundle()
                    bundle.putString("lecturesId", sysMsgItemBean.id)
                   listener?.startNewPage(LecturesDetailFragment.newInstance(bundle),bundle)
                } else {
                    mActivity.startActivity<SimpleActivity>("style" to "LecturesDetail",
                            "lecturesId" to sysMsgItemBean.id)

                }
            }
        })
        requireView().findViewById<RecyclerView>(R.id.swipe_target).adapter = adapter
        requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh).setOnRefreshListener(this)
        requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh).setOnLoadMoreListener(this)
        // The new instance is not kept here. The field is filled only through setPresenter.
        CategoryListPresenter(mActivity, this)
    }

    override fun setPresenter(presenter: CategoryPresenter?) {
        presenter?.run {
            // Only a CategoryListPresenter passes this cast. Any other CategoryPresenter throws
            // ClassCastException.
            this@LecturesFragment.presenter = presenter as CategoryListPresenter
            loadPage()
        }
    }

    override fun initWeight(view: View) {
        setStatusBarHeight(StatusBarUtils.getStatusBarHeight(mActivity));
        this.view?.findViewById<TextView>(R.id.tv_title)?.text=resources.getText(R.string.lectures_title)
        this.view?.findViewById<ImageView>(R.id.back_img)?.visibility=View.VISIBLE
        this.view?.findViewById<ImageView>(R.id.back_img)?.setOnClickListener {
            if (listener != null) {
                listener?.backLastPage()
            } else {
                mActivity.finishAfterTransition()
            }
        }
        this.view?.findViewById<LinearLayout>(R.id.view_root)?.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.color_theme_blue))

       initRecyclerView()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host activity must implement FragmentChangeLisener, or the cast throws.
        listener = context as FragmentChangeLisener
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    // Older platforms only call the Activity overload
    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        // On M and later the Context overload already sets the listener, so this branch covers
        // only older releases.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            listener = activity as FragmentChangeLisener
        }
    }


}
