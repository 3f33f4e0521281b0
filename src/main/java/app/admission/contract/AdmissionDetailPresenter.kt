/*
 * Connects an admission detail screen to three network requests: a notice template, the admission
 * content and a save of the user's view. Each load method hands an ApiClient call to its own
 * ResultObserver, whose listener turns the BaseResult into one view callback: the data on success,
 * otherwise a message that falls back to an empty string. The presenter registers itself with the
 * view when it is built. stop() cancels progress on all three observers and clears view2, so every
 * later callback, which goes through view2?., does nothing.
 */
package app.admission.contract

import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import app.clinic.net.ApiClient
import app.clinic.net.ResultObserver
import com.dalveren.hxhapp.base.AdmissionContentBean
import com.dalveren.hxhapp.base.BaseResult
import com.dalveren.hxhapp.base.NoticeTemplateBean
import com.dalveren.hxhapp.http.ResponeThrowable
import com.dalveren.hxhapp.http.interf.ObserverResultResponseListener

/**
 * The activity passed in as tag is kept in a field named view and handed to the observers, while
 * the screen itself sits in the nullable view2 so that stop() can detach it.
 */
class AdmissionDetailPresenter(tag: FragmentActivity, view: AdmissionContentView) : AdmissionContentPresenter {
    private val view: FragmentActivity = tag
    private var view2: AdmissionContentView? = view

    /**
     * Success needs a non-null result, isResponseOk() and non-null data together, so an ok
     * response with null data falls through to the message branch.
     */
    private val noticeRequest = ResultObserver<BaseResult<NoticeTemplateBean>>(tag, object : ObserverResultResponseListener<BaseResult<NoticeTemplateBean>> {
        override fun onError(throwable: ResponeThrowable?) {
            // A null throwable and one with an empty msg both end as an empty message, so the view
            // has to cope with "".
            if (throwable == null || TextUtils.isEmpty(throwable.msg)) {
                this@AdmissionDetailPresenter.view2?.showMessage("")
            } else {
                this@AdmissionDetailPresenter.view2?.showMessage(throwable.msg)
            }
        }

        override fun onNext(result: BaseResult<NoticeTemplateBean>?) {
            if (result != null && result.isResponseOk() && result.data != null) {
                view2?.showNoticeTemplate(result.data)
            } else {
                if (result != null && !TextUtils.isEmpty(result.msg)) {
                    this@AdmissionDetailPresenter.view2?.showMessage(result.msg)
                } else {
                    this@AdmissionDetailPresenter.view2?.showMessage("")
                }
            }
        }
    }, false, true)

    /**
     * Built the same way as noticeRequest but reports through saveOperateSuccess and
     * saveOperateFailed; success still requires non-null data, although the Any payload is never
     * read.
     */
    private val operateRequest = ResultObserver<BaseResult<Any>>(this.view, object : ObserverResultResponseListener<BaseResult<Any>> {
            override fun onError(throwable: ResponeThrowable?) {
                if (throwable == null || TextUtils.isEmpty(throwable.msg))
                    view2?.saveOperateFailed("")
                else
                    view2?.saveOperateFailed(throwable.msg)
            }

            override fun onNext(result: BaseResult<Any>?) {
                if (result != null && result.isResponseOk() && result.data != null) {
                    view2?.saveOperateSuccess()
                } else {
                    if (result != null && !TextUtils.isEmpty(result.msg))
                        view2?.saveOperateFailed(result.msg)
                    else
                        view2?.saveOperateFailed("")
                }
            }

        }, false, true)

    /**
     * Routes to showContent or showLoadError using the same three-part success test.
     */
    private val admissionRequest = ResultObserver<BaseResult<AdmissionContentBean>>(this.view, object : ObserverResultResponseListener<BaseResult<AdmissionContentBean>> {
        override fun onError(throwable: ResponeThrowable?) {
            if (throwable == null || TextUtils.isEmpty(throwable.msg))
                view2?.showLoadError("")
            else
                view2?.showLoadError(throwable.msg)
        }

        override fun onNext(result: BaseResult<AdmissionContentBean>?) {
            if (result != null && result.isResponseOk() && result.data != null) {
                view2?.showContent(result.data)
            } else {
                if (result != null && !TextUtils.isEmpty(result.msg)) {
                    view2?.showLoadError(result.msg)
                } else {
                    view2?.showLoadError("")
                }
            }
        }
    }, false, true)
    /**
     * Kotlin runs property initializers and init blocks in source order, so all three observers
     * already exist when the view receives the presenter.
     */
    init {
        this.view2?.setPresenter(this)
    }

    fun getView(): AdmissionContentView? {
        return view2
    }

    fun loadNotice(parms: Map<String, Any>) {
        ApiClient.getInstance().subscribeSimple(ApiClient.getInstance().getApiService().getNoticeTemplates(parms), noticeRequest)
    }

    /**
     * The record id and token go straight to getNoticeContent, and the reply lands in
     * admissionRequest.
     */
    fun loadAdmission(recordId: String, token: String) {
        ApiClient.getInstance().subscribeSimple(ApiClient.getInstance().getApiService().getNoticeContent(recordId, token), admissionRequest)
    }

    fun saveOperate(parms: Map<String, Any>) {
        ApiClient.getInstance().subscribeSimple(ApiClient.getInstance().getApiService().saveViewPoint(parms), operateRequest)
    }

    /**
     * The view2 guard makes a second stop() do nothing; progress is cancelled before view2 is
     * cleared, and responses that arrive afterwards are dropped by the null-safe calls.
     */
    override fun stop() {
        if (view2 != null) {
            noticeRequest.onCancelProgress()
            operateRequest.onCancelProgress()
            admissionRequest.onCancelProgress()
            view2 = null
        }
    }
}
