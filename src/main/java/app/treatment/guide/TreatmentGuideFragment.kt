/*
 * Shows the patient's treatment processes for one admission in a pull-to-refresh list, and opens a
 * step dialog when a row is tapped. Setup in initWeight reads the "adm" argument, builds the list,
 * creates an activity-scoped view model and then constructs the presenter, which reaches this
 * fragment only through setPresenter, where the first load starts. Presenter results come back
 * through the TreatmentGuideView callbacks: process lists and errors update the list or the empty
 * layout, steps go into the view model, and notices close the open dialog.
 */
package app.treatment.guide

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import app.ui.adapter.TreatmentProcessAdapter
import app.clinic.mvp.TreatmentGuidePresenter
import app.clinic.mvp.TreatmentGuideView
import app.clinic.mvp.TreatmentPresenter2
import app.util.CommonUtils
import app.util.StatusBarUtils
import app.util.ToastUtil
import app.viewmodel.treatment.AppRepository
import app.viewmodel.treatment.TreatmentGuideViewModel
import com.aspsine.swipetoloadlayout.OnRefreshListener
import com.dalveren.hxhapp.MyApplication
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.base.BaseFragment
import com.dalveren.hxhapp.bean.TreatmentGuideStepBean
import com.dalveren.hxhapp.bean.TreatmentProcessBean
import com.dalveren.hxhapp.interf.FragmentChangeLisener
import com.dalveren.hxhapp.interf.OnItemClicks2
import kotlinx.android.synthetic.main.fragment_my_treatment_layout.*

class TreatmentGuideFragment : BaseFragment(), OnRefreshListener, TreatmentGuideView {
    // Host callback for leaving the page; when null the activity is finished instead.
    var listener: FragmentChangeLisener? = null
    var adapter: TreatmentProcessAdapter? = null
    private var presenter: TreatmentPresenter2? = null

    private lateinit var viewModel: TreatmentGuideViewModel
    lateinit var modelFactory: AppRepository

    // Admission id from the "adm" argument; every process request sends it, so it must be set
    // before loadProcesses runs.
    private var admId: String? = null

    // Last dialog opened by a row tap, kept so showGuideNotice can dismiss it.
    private var dialog: TreatmentGuideDialog? = null

    companion object {
        /**
         * The bundle should carry a non-empty "adm" string, or initWeight closes the page.
         */
        fun newInstance(extras: Bundle?): TreatmentGuideFragment {
            val fragment = TreatmentGuideFragment()
            fragment.arguments = extras
            return fragment
        }
    }

    override fun setPresenter(presenter: TreatmentGuidePresenter?) {
        if (presenter != null) {
            // Any presenter that is not a TreatmentPresenter2 makes this cast throw; a null
            // presenter is ignored and triggers no load.
            this.presenter = presenter as TreatmentPresenter2
            loadProcesses()
        }
    }

    fun loadProcesses() {
        // LinkedHashMap keeps the parameters in insertion order.
        val params: MutableMap<String, String> = LinkedHashMap()
        params["token"] = CommonUtils.getLoginToken()
        // The non-null assertion throws if this runs before initWeight has stored a non-empty id.
        params["admId"] = admId!!
        params["hospitalId"] = "74499fb094a341ca92e6afb8777fa65d"
        presenter?.loadProcess(params)
    }

    public override fun getLayoutId(): Int {
        return R.layout.fragment_my_treatment_layout
    }

    public override fun initWeight(view: View) {
        // Sizes the spacer view to the status bar height.
        val layoutParams = v_statusbar.layoutParams
        layoutParams?.height = StatusBarUtils.getStatusBarHeight(mActivity)
        v_statusbar?.layoutParams = layoutParams
        view_root?.setBackgroundResource(R.color.bg_home)
        if (arguments != null) {
            val bundle = arguments
            admId = bundle?.getString("adm")
        }
        // A missing or empty "adm" shows a toast and leaves the page, skipping the rest of the
        // setup (which would request with a null id).
        if (TextUtils.isEmpty(admId)) {
            ToastUtil.showBottomLong("参数错误")
            if (listener != null) {
                listener?.backLastPage()
            } else {
                mActivity.finishAfterTransition()
            }
            return
        }
        tv_title?.text = "我的就医"
        tv_title?.visibility = View.VISIBLE
        back_img?.visibility = View.VISIBLE
        back_img?.setOnClickListener(View.OnClickListener { if (listener != null) listener?.backLastPage() else mActivity.finishAfterTransition() })
        initList()

        // The view model is scoped to the activity's ViewModelStore, so other users of that store
        // with the same factory share this instance.
        modelFactory = AppRepository.create(MyApplication.getInstance())
        viewModel = ViewModelProvider(mActivity.viewModelStore, modelFactory)[TreatmentGuideViewModel::class.java]
        // The created presenter is not stored here; the field is filled only through setPresenter.
        TreatmentPresenter2(mActivity, this)
    }

    override fun initViews(view: View?) {}


    //设置列表数据
    fun initList() {
        swipe_target.layoutManager = LinearLayoutManager(mActivity)
        val onItemClicks =
            object : OnItemClicks2<TreatmentProcessBean> {
                // The steps request and the dialog start together: the dialog opens at once, and
                // the steps arrive later through showGuideSteps.
                override fun invoke(bean: TreatmentProcessBean?, position: Int) {
                    //请求进度信息+ 展示弹框
                    presenter
                        ?.loadGuideSteps(
                            mutableMapOf(
                                "token" to CommonUtils.getLoginToken(),
                                "processId" to bean!!.processId,
                                "hospitalId" to "74499fb094a341ca92e6afb8777fa65d"
                            )
                        )
                    val bundle = Bundle()
                    bundle.putBoolean(activity!!.getString(R.string.reah_bottom), true)
                    bundle.putFloat("persent", .9f)
                    bundle.putString("title", bean?.name)
                    dialog =
                        TreatmentGuideDialog.newInstance(mActivity, bundle)
                    dialog?.show(mActivity.getSupportFragmentManager(), null)
                }

                override fun operate(bean: TreatmentProcessBean?, position: Int) {}
            }
        adapter = TreatmentProcessAdapter(mActivity, mutableListOf(), onItemClicks)
        swipe_target.adapter = adapter
        mRefresh.setOnRefreshListener(this)
        // Only pull-to-refresh is used; the list has no paging.
        mRefresh.setLoadMoreEnabled(false)
        // Noop takes taps on jump_tv so they do nothing.
        jump_tv?.setOnClickListener(Noop)
    }


    override fun onRefresh() {
        loadProcesses()
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        // Both onAttach overloads cast the host, so the activity must implement
        // FragmentChangeLisener or attaching throws.
        listener = activity as FragmentChangeLisener
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = context as FragmentChangeLisener
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun showGuideProcesses(result: List<TreatmentProcessBean>) {
        // A successful load stops the spinner, hides the empty state and replaces the adapter's
        // rows.
        mRefresh?.isRefreshing = false
        emptyLayout?.visibility = View.GONE
        adapter?.setmData(result)
    }

    override fun showGuideError(msg: String) {
        mRefresh?.isRefreshing = false
        // On error the old rows stay in the adapter while the empty layout shows the message over
        // them.
        emptyLayout?.visibility = View.VISIBLE
        empty_tv?.text = msg
    }

    override fun showGuideSteps(result: List<TreatmentGuideStepBean>) {
        // Steps go to the shared view model rather than straight to the dialog.
        viewModel.setSteps(result)
    }

    override fun showGuideNotice(msg: String) {
        ToastUtil.showBottomLong(msg)
        // A notice closes the dialog, if one was opened, after showing the toast.
        dialog?.dismiss()
    }

    object Noop : View.OnClickListener {
        override fun onClick(v: View?) {
            //空实现
        }
    }
}
