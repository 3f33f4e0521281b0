/*
 * Fetches one notice by id and token and hands it to NoticeDetailView. Otherwise it reports an
 * error, using a fixed fallback text when no message is supplied. The observer is built once in
 * init and reused. stop calls onCancelProgress on it and nulls the view, so callbacks after that
 * do nothing.
 */
package app.presenter

import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import app.clinic.net.ApiClient
import app.clinic.net.ResultObserver
import com.dalveren.hxhapp.base.BaseResult
import com.dalveren.hxhapp.bean.NoticeDetailBean
import com.dalveren.hxhapp.http.ResponeThrowable
import com.dalveren.hxhapp.http.interf.ObserverResultResponseListener

class NoticeDetailPresenterImpl(tag: FragmentActivity, view: NoticeDetailView) : NoticeDetailPresenter {

    private var view: NoticeDetailView?
    private var activity: FragmentActivity

    private var noticeDetailObserver: ResultObserver<BaseResult<NoticeDetailBean>>

    init {
        this.view = view
        this.activity = tag
        noticeDetailObserver = ResultObserver(activity, object : ObserverResultResponseListener<BaseResult<NoticeDetailBean>> {
            override fun onError(throwable: ResponeThrowable?) {
                this@NoticeDetailPresenterImpl.view?.showError(if (!TextUtils.isEmpty(throwable?.msg)) throwable!!.msg else "暂无消息")
            }

            override fun onNext(result: BaseResult<NoticeDetailBean>?) {
                // A null result, a not-ok result and an ok result without data all end in
                // showError; only an ok result with data shows the notice.
                if (result == null || !result.isResponseOk) {
                    if (result != null && !TextUtils.isEmpty(result.msg)) {
                        this@NoticeDetailPresenterImpl.view?.showError(result.msg!!)
                    } else {
                        this@NoticeDetailPresenterImpl.view?.showError("暂无消息")
                    }
                } else {
                    val data = result.data
                    if (data != null) {
                        this@NoticeDetailPresenterImpl.view?.showNoticeDetail(data)
                    } else {
                        this@NoticeDetailPresenterImpl.view?.showError("暂无消息")
                    }
                }
            }

        }, true, true)
        // Registered last, so the observer is ready before the view can call requestNoticeDetail.
        this.view?.setPresenter(this)
    }


    fun requestNoticeDetail(noticeId: String, token: String) {
        ApiClient.getInstance().subscribeSimple(ApiClient.getInstance().apiService.getNoticeById(noticeId, token), noticeDetailObserver)
    }

    /**
     * Only the first stop acts, since view is null afterwards.
     */
    override fun stop() {
        if (view != null) {
            noticeDetailObserver.onCancelProgress()
            view = null
        }
    }

}
