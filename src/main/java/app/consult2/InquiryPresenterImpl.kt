/*
 * Fetches a patient's consultation sessions and followed doctors, 20 per page, and hands the
 * results to an AttentionDoctorView. Each request is subscribed with its own ProgressObserver,
 * built once and reused for every page. Each observer sends a non-empty list to the matching show
 * method. Otherwise it passes the server or error message, or a fixed fallback, to the matching
 * error method. stop() cancels both observers and detaches the view so that late replies are
 * ignored.
 */
package app.consult2

import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import app.clinic.net.ApiClient
import app.clinic.net.ProgressObserver
import com.dalveren.hxhapp.base.BaseListResult
import com.dalveren.hxhapp.base.BaseResult
import com.dalveren.hxhapp.bean.AttentitionDocBean
import com.dalveren.hxhapp.bean.ZxInfoFromPatientBean
import com.dalveren.hxhapp.http.ResponeThrowable
import com.dalveren.hxhapp.http.interf.ObserverResponseListener

/**
 * 关注的医生和问诊的数据处理
 *
 */
class InquiryPresenterImpl(private val tag: FragmentActivity, view: AttentionDoctorView) : AttentionDoctorPresenter {

    /**
     * Detached by stop(); callbacks reach the view only through ?. calls.
     */
    var mView: AttentionDoctorView? = view
        private set

    private val inquiryObserver = ProgressObserver(tag, object : ObserverResponseListener<BaseResult<MutableList<ZxInfoFromPatientBean>?>> {
        override fun onNext(result: BaseResult<MutableList<ZxInfoFromPatientBean>?>?) {
            // An OK reply with an empty list falls to the next branch. It shows the server msg if
            // one is present, otherwise the fallback.
            if (result?.isResponseOk() == true && result.data?.isNotEmpty() == true) {
                mView?.showSessions(result.data!!)
            } else if (result != null && !TextUtils.isEmpty(result.msg)) {
                mView?.showFetchError(result.msg!!)
            } else {
                mView?.showFetchError("暂无问诊信息")
            }
        }

        override fun onError(throwable: ResponeThrowable?) {
            // The throwable's message is preferred; a null throwable or an empty msg gives the
            // fallback.
            if (throwable != null && !TextUtils.isEmpty(throwable.msg)) {
                mView?.showFetchError(throwable.msg!!)
            } else {
                mView?.showFetchError("暂无问诊信息")
            }

        }
    }, true, true)


    private val attentionObserver = ProgressObserver(tag, object : ObserverResponseListener<BaseResult<BaseListResult<AttentitionDocBean>?>> {
        override fun onNext(result: BaseResult<BaseListResult<AttentitionDocBean>?>?) {
            // The data!! is reached only after the null check on data, and an empty list is
            // treated like a missing one.
            if (result?.isResponseOk() == true && result.data != null && result.data!!.list.isNotEmpty()) {
                mView?.showAttentionDoctors(result.data!!.list)
            } else if (result != null && !TextUtils.isEmpty(result.msg)) {
                mView?.showAttentionError(result.msg!!)
            } else {
                mView?.showAttentionError("暂无关注的医生")
            }
        }

        override fun onError(throwable: ResponeThrowable?) {
            if (throwable != null && !TextUtils.isEmpty(throwable.msg)) {
                mView?.showAttentionError(throwable.msg!!)
            } else {
                mView?.showAttentionError("暂无关注的医生")
            }
        }
    }, true, true)

    init {
        mView?.setPresenter(this)
    }

    /**
     * 加载关注的医生
     *
     * @param token
     */
    fun loadAttention(token: String, pageNo: Int) {
        // Page size is fixed at 20, the same as loadInquiries, and the caller supplies pageNo.
        ApiClient.getInstance().subscribeSimple(ApiClient.getInstance().apiService.getMyAttentionList(mapOf("token" to token, "pageNo" to pageNo, "pageSize" to 20)), attentionObserver)
    }

    /**
     * 加载问诊
     *
     * @param token
     */
    fun loadInquiries(token: String, pageNo: Int) {
        // excludeUnPaid is sent as the string "1", while pageNo and pageSize stay Int values in
        // the same map.
        ApiClient.getInstance().subscribeSimple(
            ApiClient.getInstance().apiService.findZxSessions(
                mapOf(
                    "token" to token,
                    "excludeUnPaid" to "1",
                    "pageNo" to pageNo,
                    "pageSize" to 20
                )
            ),
            inquiryObserver
        )
    }

    override fun stop() {
        // Both observers are cancelled before the view is released, and the null check makes
        // repeat calls do nothing.
        if (mView != null) {
            inquiryObserver.onCancelProgress()
            attentionObserver.onCancelProgress()
            mView = null
        }
    }
}
