/*
 * Shows a class's lesson hours in a RecyclerView, keeps one hour marked as selected and shows that
 * hour's summary. Class detail arrives from the activity-scoped SchoolClassDetailViewModel or
 * through showClassDetail. Both paths store it in classDetail and call updateLessonList, which
 * fills the adapter, sets the visibility of the list and the "more" toggle, resolves selectedVideo
 * and marks the selection. Tapping an item updates schoolHourId, the summary and the marks, then
 * passes the item to the host activity through VideoSelectCallback. schoolHourId is the selection
 * key shared by the adapter, updateLessonList and refreshSelection.
 */
package app.course.lesson

import android.app.Activity
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import app.presenter.course.OrderDetailPresenter
import app.presenter.course.OrderDetailView
import app.presenter.course.OrderPresenter
import app.presenter.course.SchoolClassDetailViewModel
import app.ui.adapter.VideoModuleAdapter
import app.util.ToastUtil
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.base.BaseFragment
import com.dalveren.hxhapp.bean.OrderDetailBean
import com.dalveren.hxhapp.bean.SchoolClassDetailBean
import com.dalveren.hxhapp.bean.videoModule
import com.dalveren.hxhapp.interf.OnItemClicks
import com.dalveren.hxhapp.interf.VideoSelectCallback
import kotlinx.android.synthetic.main.fragment_lesson_list.*

class LessonListFragment : BaseFragment(), OrderDetailView {
    // Id of the selected hour; while it is empty, updateLessonList falls back to the first hour.
    private var schoolHourId = ""
    private var adapter: VideoModuleAdapter? = null
    private var classDetail: SchoolClassDetailBean? = null
    private var selectedVideo: videoModule? = null
    // Passed to the adapter as its limit flag; it starts true and is flipped by the more_lay
    // click.
    private var expanded = true

    // Assigned in onAttach by casting the host, so a host that does not implement
    // VideoSelectCallback fails there with ClassCastException.
    private lateinit var videoSelectCallback: VideoSelectCallback
    lateinit var mVideoViewModel: SchoolClassDetailViewModel

    override fun getLayoutId(): Int = R.layout.fragment_lesson_list

    override fun initWeight(view: View) {
        // Setup runs only inside this block, so without arguments the list, adapter and observer
        // are never initialized.
        arguments?.let {
            it.getString(ARG_VIDEO_ID, "")
            schoolHourId = it.getString(ARG_SCHOOL_HOUR_ID, "")
            setupViews()
            // Using mActivity as the owner means the ViewModel instance is shared by everything
            // attached to the same activity.
            mVideoViewModel =
                ViewModelProvider(mActivity, ViewModelProvider.NewInstanceFactory()).get(
                    SchoolClassDetailViewModel::class.java
                )
            // Must come after the assignment above, because initViewModel reads mVideoViewModel.
            initViewModel()
        }
    }

    override fun setPresenter(presenter: OrderDetailPresenter?) {
        if (presenter != null) {
            presenter as OrderPresenter
        }
    }

    fun initViewModel() {
        // Observing with viewLifecycleOwner stops updates once the view is destroyed, so they
        // never reach released views.
        mVideoViewModel.detail.observe(viewLifecycleOwner, Observer {

            Log.e(TAG, "getDetail")
            classDetail = it
            updateLessonList()
        })

    }

    override fun showClassDetail(list: SchoolClassDetailBean) {
        classDetail = list
        updateLessonList()
    }

    private fun setupViews() {
        // 初始化 RecyclerView
        val itemDecoration = DividerItemDecoration(mActivity, DividerItemDecoration.VERTICAL)
        val drawable = ContextCompat.getDrawable(mActivity, R.drawable.devider_transparent)
        itemDecoration.setDrawable(drawable!!)
        proLessonList?.layoutManager = LinearLayoutManager(mActivity)
        proLessonTip?.setText("项目课时:")
        summaryTip?.setText("课程介绍:")
        // 初始化适配器
        val itemList = mutableListOf<videoModule>()
        val itemClickListener: OnItemClicks<videoModule> =
            object : OnItemClicks<videoModule> {
                override fun invoke(item: videoModule, position: Int) {
                    schoolHourId = item.id
                    item.let {
                        showSummary(it)
                        videoSelectCallback.videoSelectFormFragment(it)
                    }

                }

            }

        adapter = VideoModuleAdapter(mActivity, itemList, itemClickListener)
        proLessonList?.adapter = adapter


        // Reapplies the selected id before changing the limit, then shows the expand icon and
        // prompt while expanded is true and the collapse ones while it is false.
        more_lay?.setOnClickListener {
            expanded = !expanded
            adapter?.setSelectedId(schoolHourId)
            adapter?.setLimitEnabled(expanded)
            if (expanded) {
                more_tv?.setText("点击查看更多")
                more_img?.setImageResource(R.mipmap.expand)
            } else {
                more_tv?.setText("点击收起")
                more_img?.setImageResource(R.mipmap.collapse)
            }
        }

        // Initial label and icon match the starting value expanded = true.
        more_tv?.setText("点击查看更多")
        more_img?.setImageResource(R.mipmap.expand)

    }

    private fun updateLessonList() {
        // The list is shown only with at least two hours; with one hour or none, lessonLay is
        // hidden and the adapter is emptied.
        if (classDetail?.listSchoolHour != null && classDetail?.listSchoolHour?.isNotEmpty() == true && classDetail?.listSchoolHour!!.size > 1) {
            lessonLay?.visibility = View.VISIBLE
            adapter?.updateItems(classDetail?.listSchoolHour!!.toMutableList(), schoolHourId)

            // The toggle appears only above the limit of 5 passed below: six hours show it, five
            // hide it.
            if (classDetail?.listSchoolHour!!.size > 5) {
                more_lay?.visibility = View.VISIBLE
            } else {
                more_lay?.visibility = View.GONE
            }
        } else
        {
            lessonLay?.visibility = View.GONE
            adapter?.updateItems(mutableListOf(), schoolHourId)
            more_lay?.visibility = View.GONE
        }
        adapter?.setLimit(expanded, 5)

        // If a non-empty schoolHourId matches no hour, selectedVideo keeps its previous value;
        // with an empty id it becomes the first hour, or null when the list is empty.
        if (classDetail?.listSchoolHour != null) {
            if (!TextUtils.isEmpty(schoolHourId)) {
                for (model in classDetail?.listSchoolHour!!) {
                    if (TextUtils.equals(schoolHourId, model.id)) {
                        selectedVideo = model
                        break
                    }
                }
            } else {
                selectedVideo = classDetail?.listSchoolHour!!.firstOrNull()
            }
        }
        summaryTv?.setText(selectedVideo?.summary)

        refreshSelection()
    }

    // Clears isSelect on every adapter item, then sets it on each item whose id equals
    // schoolHourId, and redraws the whole list.
    fun refreshSelection() {

        adapter?.getItems()?.let { videoModules ->
            for (j in videoModules.indices) {
                videoModules[j].isSelect = false
                if (TextUtils.equals(videoModules[j].id, schoolHourId)) {
                    videoModules[j].isSelect = true
                }
            }
        }
        adapter?.notifyDataSetChanged()
    }

    // Stores the id only when it is non-null and does not redraw, so the change shows on the next
    // updateLessonList or refreshSelection.
    fun selectHour(videoId: String?, schoolHourId: String?) {
        schoolHourId?.let {
            this.schoolHourId = schoolHourId
        }
    }

    override fun showEmptyOrder() {
    }

    override fun showOrderDetail(orderDetail: OrderDetailBean) {
    }

    override fun showOrderStatus(order: OrderDetailBean) {
    }

    override fun showPaymentResult(order: OrderDetailBean, message: String) {
    }

    override fun showCancelled() {
    }

    // Of the OrderDetailView callbacks below, only this one has a visible effect.
    override fun showConfirmError(message: String) {
        ToastUtil.showBottomLong(message)
    }

    override fun showPayError(message: String) {
    }

    override fun showCancelError(message: String) {
    }

    override fun showRefundError(message: String) {
    }

    override fun showClassError(message: String) {
    }

    override fun showLoadError(message: String) {
    }


    override fun showMessage(message: String) {
    }

    override fun initViews(view: View?) {
    }

    override fun hideLoading() {
    }

    override fun showLoading() {
    }

    // The summary comes straight from the tapped item; selectedVideo is left as it was.
    private fun showSummary(forcast: videoModule) {
        summaryTv?.setText(forcast.summary)
        refreshSelection()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        videoSelectCallback = context as VideoSelectCallback
    }

    //Android6.0之前（23）会调用此方法
    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        // The Activity overload assigns the callback only below API 23 (M); newer versions rely on
        // the Context overload above.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            videoSelectCallback = activity as VideoSelectCallback
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        private const val ARG_VIDEO_ID = "videoId"
        private const val ARG_SCHOOL_HOUR_ID = "schoolHourId"

        /**
         * The ids go into the arguments bundle and are read back in initWeight; a null
         * schoolHourId is read back as "" because of the default passed to getString.
         */
        fun newInstance(title: String?, videoId: String?, schoolHourId: String?): LessonListFragment {
            val fragment = LessonListFragment()
            val args = Bundle()
            args.putString(ARG_VIDEO_ID, videoId)
            args.putString(ARG_SCHOOL_HOUR_ID, schoolHourId)

            fragment.arguments = args
            return fragment
        }
    }
}
