/*
 * Shows the signed-in patient's admission records as a paged list with pull-to-refresh and
 * load-more, and opens a different screen for a tapped record depending on its state. Each onStart
 * builds a presenter with this fragment as its view, and setPresenter stores it and triggers the
 * first page load, or sends the user to login when there is no token. Paging state lives in page:
 * onRefresh and onLoadMore change it, requestPage sends it, and the show callbacks read it to
 * decide between replacing and appending, and between the empty view and a toast. Navigation goes
 * through the host's FragmentChangeLisener when one is attached, otherwise through activities.
 */
package app.inpatient.admission

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.admission.contract.AdmissionCarPresenter2
import app.admission.contract.AdmissionCarPresenterImpl
import app.admission.contract.AdmissionListView
import app.ui.adapter.AdmissionCarAdapter
import app.util.CommonUtils
import app.util.DialogHelper
import app.util.StatusBarUtils
import app.util.ToastUtil
import com.aspsine.swipetoloadlayout.OnLoadMoreListener
import com.aspsine.swipetoloadlayout.OnRefreshListener
import com.dalveren.hxhapp.MyApplication
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.activitys.home.SimpleActivity
import com.dalveren.hxhapp.activitys.inpatient.AdmissionApplyFragment
import com.dalveren.hxhapp.activitys.splash.LoginActivity
import com.dalveren.hxhapp.base.BaseFragment
import com.dalveren.hxhapp.bean.AdmissionCarItem
import com.dalveren.hxhapp.interf.CommonDialogListener
import com.dalveren.hxhapp.interf.FragmentChangeLisener
import com.dalveren.hxhapp.interf.OnItemClicks
import kotlinx.android.synthetic.main.inpatient_fragment_admission_list.*
import org.jetbrains.anko.startActivity

class AdmissionListFragment : BaseFragment(), AdmissionListView, OnLoadMoreListener, OnRefreshListener {

    /**
     * One-based page number shared by requestPage and the result callbacks, so it must not change
     * between a request and its response.
     */
    private var page = 1
    private val pageSize = 15
    /**
     * Set from the host in onAttach; when non-null, back and detail navigation go through it
     * instead of finishing or starting activities.
     */
    var listener: FragmentChangeLisener? = null
    var adapter: AdmissionCarAdapter? = null
    var presenter: AdmissionCarPresenterImpl? = null
    var selectedItem: AdmissionCarItem? = null

    override fun getLayoutId(): Int {
        return R.layout.inpatient_fragment_admission_list
    }

    override fun setPresenter(presenter: AdmissionCarPresenter2?) {
        if(presenter == null) return
        this.presenter = presenter as AdmissionCarPresenterImpl
        // Without a login token no list is requested: the login screen is opened and this page is
        // left.
        if (TextUtils.isEmpty(CommonUtils.getLoginToken())) {
            mActivity.startActivity<LoginActivity>()
            if (listener != null) {
                listener?.backLastPage()
            } else {
                mActivity.finishAfterTransition()
            }
        } else {
            onRefresh()
        }
    }

    override fun onStart() {
        super.onStart()
        // The new presenter is not assigned here; this.presenter only changes when setPresenter is
        // called with it.
        AdmissionCarPresenterImpl(mActivity, this)
    }

    override fun onStop() {
        super.onStop()
        presenter?.stop()
    }

    override fun initViews(view: View?) {

    }

    override fun initWeight(view: View) {
        StatusBarUtils.setTranslucent(mActivity)
        this.setStatusBarHeight(StatusBarUtils.getStatusBarHeight(mActivity))
        tv_title.text = resources.getString(R.string.inpatient_menu_title)
        back_img.visibility = View.VISIBLE
        back_img.setOnClickListener {
            if (listener != null) {
                listener?.backLastPage()
            } else {
                (mActivity).finish()
            }
        }

        emptyImg.setOnClickListener(EmptyClickListener)
        // Placeholder shown until the first page replaces it or showPatientMessage sets its own
        // text.
        showEmpty("正在获取你的登记信息")
        adapter = AdmissionCarAdapter(mActivity, arrayListOf(), true, object : OnItemClicks<AdmissionCarItem> {
            override fun invoke(item: AdmissionCarItem, position: Int) {
                // State "0" opens the application screen, "-1" only shows an alert, and every
                // other state opens the detail form with the item serialized as JSON along with
                // its id.
                if(item.state == "0"){
                    mActivity.startActivity<AdmissionApplyFragment>("id" to item.id)
                }else if(item.state == "-1") {
                    DialogHelper.showAlert(mActivity, resources.getString(R.string.common_dialog_title),"入院记录已作废，请重新开立入院证", resources.getString(R.string.common_dialog_confirm))
                } else {
                    if (listener != null) {
                        val bundle = Bundle()
                        bundle.putString("id", item.id)
                        bundle.putString("json", MyApplication.instance.gson.toJson(item))
                        listener?.startNewPage(AdmissionFormFragment.newInstance(bundle), bundle)

                    } else {
                        mActivity.startActivity<SimpleActivity>("style" to "AdmApplyDetail", "id" to item.id, "json" to MyApplication.instance.gson.toJson(item))
                    }
                }
            }
        })
        swipe_target.layoutManager = LinearLayoutManager(mActivity)
        swipe_target.adapter = adapter
        mRefresh.setOnLoadMoreListener(this)
        mRefresh.setOnRefreshListener(this)
    }

    private object EmptyClickListener : View.OnClickListener{

        override fun onClick(view: View?) {

        }
    }

    /**
     * Resets to the first page and re-enables load-more, which an earlier short or failed page may
     * have switched off.
     */
    override fun onRefresh() {
        page = 1
        mRefresh?.isLoadMoreEnabled = true
        requestPage()
    }

    override fun onLoadMore() {
        page++
        requestPage()
    }

    /**
     * The token is added only when present, so a logged-out request carries just pageNo and
     * pageSize.
     */
    private fun requestPage(){
        val map = mutableMapOf<String, Any>()
        map["pageNo"] = page
        map["pageSize"] = pageSize
        if(!TextUtils.isEmpty(CommonUtils.getLoginToken())){
            map["token"] = CommonUtils.getLoginToken()
        }
        presenter?.loadCarList(map)
    }

    override fun showAdmissionList(list: List<AdmissionCarItem>) {
        // Page 1 replaces the adapter data and hides the empty view; later pages are appended and
        // end the load-more spinner.
        if (page == 1) {
            emptyLayout?.visibility = View.GONE
            mRefresh?.isRefreshing = false
            adapter?.setmData(list)
        } else {
            mRefresh?.isLoadingMore = false
            adapter?.addDatas(list)
        }
        // A short page marks the end: with pageSize 15, a page of 7 items disables load-more,
        // while a full page of 15 leaves it on.
        if (list.size < pageSize) {
            mRefresh?.isLoadMoreEnabled = false
        }
    }

    override fun showPatientMessage(msg: String) {
        // On the first page the message fills the empty view; on later pages the loaded rows stay
        // and the message is only toasted.
        if(page == 1) {
            showEmpty(msg)
            mRefresh?.isRefreshing = false
        } else {
            ToastUtil.showBottomShort(msg)
            mRefresh?.isLoadingMore = false
        }
        // Load-more stays disabled until the next onRefresh.
        mRefresh?.isLoadMoreEnabled = false
    }

    override fun showPatientWarning(msg: String) {
        DialogHelper.showWebContentDialog(mActivity, "特需住院服务温馨提示", resources.getString(R.string.apply_btn_hint_yes), resources.getString(R.string.common_checkup_cancel), msg, object : CommonDialogListener{
            override fun onCommonComplete(which: Int) {
                // Only which == 2 with a selected item opens the application screen, marked with
                // VIPSign "Y"; other choices just close the dialog.
                if (which == 2) {
                    if (selectedItem != null) {
                        val intent = Intent(mActivity, AdmissionApplyFragment::class.java)
                        intent.putExtra("id", selectedItem?.id)
                        intent.putExtra("VIPSign", "Y")
                        startActivity(intent)
                    }
                }
            }
        }, 0.8f,0.7f).showFragment()
    }

    override fun showPatientError(msg: String) {
        ToastUtil.showBottomLong(msg)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = context as FragmentChangeLisener
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            listener = activity as FragmentChangeLisener
        }
    }

    private fun showEmpty(msg: String) {
        emptyLayout?.visibility = View.VISIBLE
        // An empty message falls back to the default no-admission text.
        empty_tv?.text =  if (TextUtils.isEmpty(msg))"暂无您的入院信息" else msg
    }

    override fun onDestroy() {
        // stop is also called in onStop, so it may run twice on the same presenter.
        presenter?.stop()
        super.onDestroy()

    }

    companion object Factory {

        fun newInstance(bundle: Bundle): AdmissionListFragment {
            val admissionCarFragment = AdmissionListFragment()
            admissionCarFragment.arguments = bundle
            return admissionCarFragment
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
