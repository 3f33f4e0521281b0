/*
 * Loads a free clinic's detail and its question lists, and sends like, audit and share requests.
 * Each request goes through its own ResultObserver, which turns the response into calls on a
 * FreeClinicView. Every request method only builds the service call and subscribes it to a fixed
 * observer, so that pairing alone decides which view callback fires. collectQuestion answers
 * through saveObserver, saveQuestion through collectObserver, loadQuestions through
 * moreQuestionObserver and loadQuestionList through questionListObserver. For messages, every
 * observer tries the throwable or server message first and falls back to a fixed text.
 */
package app.consult

import android.text.TextUtils
import android.util.Log
import androidx.fragment.app.FragmentActivity
import app.clinic.net.ApiClient
import app.clinic.net.ResultObserver
import app.util.CommonUtils
import com.dalveren.hxhapp.base.BaseResult
import com.dalveren.hxhapp.bean.FreeClinicDetail
import com.dalveren.hxhapp.bean.FreeClinicQuestionBean
import com.dalveren.hxhapp.http.ResponeThrowable
import com.dalveren.hxhapp.http.interf.ObserverResultResponseListener

class FreeClinicPresenter2 : FreeClinicPresenter {
    /**
     * Cleared by stop(); callbacks use safe calls, so responses that arrive after stop reach no
     * view.
     */
    var view: FreeClinicView? = null
    var activity: FragmentActivity

    /**
     * Answers loadFreeClinicDetail with showFreeClinicDetail or showDetailError.
     */
    val detailObserver: ResultObserver<BaseResult<FreeClinicDetail>>

    /**
     * Answers likeQuestion; success shows as showProgress, failures as showCloseError.
     */
    val likeObserver: ResultObserver<BaseResult<Any>>

    /**
     * Answers collectQuestion; success shows as showEmpty, failures as showSubmitError.
     */
    val saveObserver: ResultObserver<BaseResult<Any>>

    /**
     * Answers loadQuestionList; a non-empty list goes to showMoreQuestions, anything else to
     * showAnswerError.
     */
    val questionListObserver: ResultObserver<BaseResult<MutableList<FreeClinicQuestionBean>>>

    /**
     * Answers loadQuestions; a non-empty list goes to showQuestions, failures to showCloseSuccess.
     */
    val moreQuestionObserver: ResultObserver<BaseResult<MutableList<FreeClinicQuestionBean>>>

    /**
     * Answers saveQuestion; success shows as hideLoading, failures as showLoadError.
     */
    val collectObserver: ResultObserver<BaseResult<Any>>

    constructor(tag: FragmentActivity, view: FreeClinicView) {
        this.activity = tag
        this.view = view
        detailObserver = ResultObserver<BaseResult<FreeClinicDetail>>(tag, object : ObserverResultResponseListener<BaseResult<FreeClinicDetail>> {
            override fun onError(throwable: ResponeThrowable?) {
                Log.d("MeidaCardPresenter", "onError")

                if (throwable != null && !TextUtils.isEmpty(throwable.msg)) {
                    this@FreeClinicPresenter2.view?.showDetailError(throwable.msg)
                } else {
                    this@FreeClinicPresenter2.view?.showDetailError("暂无数据")
                }

            }

            override fun onNext(result: BaseResult<FreeClinicDetail>?) {
                Log.d("MeidaCardPresenter", "onNext")
                if (result != null && result.isResponseOk()) {
                    // A null detail in an OK response is reported as an error rather than passed
                    // on.
                    if (result.data != null && result.data != null) {
                        this@FreeClinicPresenter2.view?.showFreeClinicDetail(result.data)
                    } else {
                        this@FreeClinicPresenter2.view?.showDetailError("暂无数据")
                    }
                } else {
                    if (result != null && !TextUtils.isEmpty(result.msg)) {
                        this@FreeClinicPresenter2.view?.showDetailError(result.msg)
                    } else {
                        this@FreeClinicPresenter2.view?.showDetailError("暂无数据")
                    }
                }
            }

        }, false, true)

        likeObserver = ResultObserver<BaseResult<Any>>(activity, object : ObserverResultResponseListener<BaseResult<Any>> {
            override fun onError(throwable: ResponeThrowable?) {
                Log.d("MeidaCardPresenter", "onError")

                if (throwable != null && !TextUtils.isEmpty(throwable.msg)) {
                    this@FreeClinicPresenter2.view?.showCloseError(throwable.msg)
                } else {
                    this@FreeClinicPresenter2.view?.showCloseError("点赞失败")
                }

            }

            override fun onNext(result: BaseResult<Any>?) {
                Log.d("MeidaCardPresenter", "onNext")
                if (result != null && result.isResponseOk()) {
                    // Success also requires non-null data: an OK response with null data is
                    // reported through showCloseError with the fallback text.
                    if (result.data != null) {
                        this@FreeClinicPresenter2.view?.showProgress()
                    } else {
                        this@FreeClinicPresenter2.view?.showCloseError("点赞失败")
                    }
                } else {
                    if (result != null && !TextUtils.isEmpty(result.msg)) {
                        this@FreeClinicPresenter2.view?.showCloseError(result.msg)
                    } else {
                        this@FreeClinicPresenter2.view?.showCloseError("点赞失败")
                    }
                }
            }

        }, false, true)

        saveObserver = ResultObserver<BaseResult<Any>>(activity, object : ObserverResultResponseListener<BaseResult<Any>> {
            override fun onError(throwable: ResponeThrowable?) {
                Log.d("MeidaCardPresenter", "onError")
                if (throwable != null && !TextUtils.isEmpty(throwable.msg)) {
                    this@FreeClinicPresenter2.view?.showSubmitError(throwable.msg)
                } else {
                    this@FreeClinicPresenter2.view?.showSubmitError("")
                }

            }

            override fun onNext(result: BaseResult<Any>?) {
                Log.d("MeidaCardPresenter", "onNext")
                if (result != null && result.isResponseOk()) {
                    // Same shape as the like handler: an OK response with null data counts as a
                    // failure.
                    if (result.data != null) {
                        this@FreeClinicPresenter2.view?.showEmpty()
                    } else {
                        this@FreeClinicPresenter2.view?.showSubmitError("")
                    }

                } else {
                    if (result != null && !TextUtils.isEmpty(result.msg)) {
                        this@FreeClinicPresenter2.view?.showSubmitError(result.msg)
                    } else {
                        this@FreeClinicPresenter2.view?.showSubmitError("")
                    }
                }
            }

        }, false, true)

        questionListObserver = ResultObserver<BaseResult<MutableList<FreeClinicQuestionBean>>>(activity, object : ObserverResultResponseListener<BaseResult<MutableList<FreeClinicQuestionBean>>> {
            override fun onError(throwable: ResponeThrowable?) {
                if (throwable != null && !TextUtils.isEmpty(throwable.msg)) {
                    this@FreeClinicPresenter2.view?.showAnswerError(throwable.msg)
                } else {
                    this@FreeClinicPresenter2.view?.showAnswerError("暂无提问")
                }
            }

            override fun onNext(t: BaseResult<MutableList<FreeClinicQuestionBean>>?) {
                // OK status and a non-empty list are tested in one condition, so an OK response
                // with an empty list falls into the error branch. If that response has a non-empty
                // msg, the msg is shown through showAnswerError; otherwise the fixed fallback text
                // is shown.
                if (t != null && t.isResponseOk() && t.data != null && !t.data.isEmpty()) {
                    this@FreeClinicPresenter2.view?.showMoreQuestions(t.data)
                } else {
                    if (t != null && !TextUtils.isEmpty(t.msg)) {
                        this@FreeClinicPresenter2.view?.showAnswerError(t.msg)
                    } else {
                        this@FreeClinicPresenter2.view?.showAnswerError("暂无提问")
                    }
                }
            }

        }, false, true)

        moreQuestionObserver = ResultObserver<BaseResult<MutableList<FreeClinicQuestionBean>>>(activity, object : ObserverResultResponseListener<BaseResult<MutableList<FreeClinicQuestionBean>>> {
            override fun onError(throwable: ResponeThrowable?) {
                if (throwable != null && !TextUtils.isEmpty(throwable.msg)) {
                    this@FreeClinicPresenter2.view?.showCloseSuccess(throwable.msg)
                } else {
                    this@FreeClinicPresenter2.view?.showCloseSuccess("暂无提问")
                }
            }

            // Same test as questionListObserver, but a list goes to showQuestions and every
            // failure to showCloseSuccess.
            override fun onNext(t: BaseResult<MutableList<FreeClinicQuestionBean>>?) {
                if (t != null && t.isResponseOk() && t.data != null && !t.data.isEmpty()) {
                    this@FreeClinicPresenter2.view?.showQuestions(t.data)
                } else {
                    if (t != null && !TextUtils.isEmpty(t.msg)) {
                        this@FreeClinicPresenter2.view?.showCloseSuccess(t.msg)
                    } else {
                        this@FreeClinicPresenter2.view?.showCloseSuccess("暂无提问")
                    }
                }
            }

        }, false, true)

        // Built with true as its first flag, unlike the other five observers.
        collectObserver = ResultObserver<BaseResult<Any>>(activity, object : ObserverResultResponseListener<BaseResult<Any>> {
            override fun onError(throwable: ResponeThrowable?) {
                if (throwable != null && !TextUtils.isEmpty(throwable.msg)) {
                    this@FreeClinicPresenter2.view?.showLoadError(throwable.msg)
                } else {
                    this@FreeClinicPresenter2.view?.showLoadError("保存失败")
                }
            }

            override fun onNext(t: BaseResult<Any>?) {
                // Unlike the like and audit handlers, success here does not require non-null data;
                // an OK status alone calls hideLoading.
                if (t != null && t.isResponseOk()) {
                    this@FreeClinicPresenter2.view?.hideLoading()
                } else {
                    if (t != null && !TextUtils.isEmpty(t.msg)) {
                        // The TextUtils.isEmpty check just above is true for null, so msg cannot
                        // be null here.
                        this@FreeClinicPresenter2.view?.showLoadError(t.msg!!)
                    } else {
                        this@FreeClinicPresenter2.view?.showLoadError("保存失败")
                    }
                }
            }

        }, true, true)

        // Registers with the view only after all six observers are assigned, so any call made back
        // from setPresenter finds them initialized.
        view?.setPresenter(this)
    }

    /**
     * Sends the question id first and the login token second; likeQuestion passes them to its
     * endpoint in the opposite order.
     */
    fun collectQuestion(questionId:String){
        ApiClient.getInstance().subscribeSimple(ApiClient.getInstance().getApiService()
                .auditFreeClinicCount(questionId, CommonUtils.getLoginToken()),saveObserver)
    }

    /**
     * Uses the same endpoint as loadQuestionList; only the observer differs, and with it the view
     * callbacks.
     */
    fun loadQuestions(parms:Map<String,Any>){
        ApiClient.getInstance().subscribeSimple(ApiClient.getInstance().getApiService().getFreeClinicQuestions(parms)
                ,moreQuestionObserver)
    }

    /**
     * Sends the current login token along with the id; the response goes to detailObserver.
     */
    fun loadFreeClinicDetail(freeClinicId:String){
        ApiClient.getInstance().subscribeSimple(ApiClient.getInstance().getApiService().getFreeClinicById(freeClinicId, CommonUtils.getLoginToken()),
                detailObserver)
    }

    fun loadQuestionList(parms:Map<String,Any>){
        ApiClient.getInstance().subscribeSimple(ApiClient.getInstance().getApiService().getFreeClinicQuestions(parms)
                ,questionListObserver)
    }

    /**
     * Passes parms unchanged to saveShare and answers through collectObserver.
     */
    fun saveQuestion(parms:Map<String,Any>){
        ApiClient.getInstance().subscribeSimple(ApiClient.getInstance().getApiService().saveShare(parms),
                collectObserver)
    }

    fun likeQuestion(questionId:String){
        ApiClient.getInstance().subscribeSimple(ApiClient.getInstance().getApiService().
        submitFreeClinicLike(CommonUtils.getLoginToken(),questionId)
                ,likeObserver)
    }

    /**
     * Cancels progress on all six observers before dropping the view; the null check makes
     * repeated calls no-ops.
     */
    override fun stop() {
        if(view!=null){
            detailObserver.onCancelProgress()
            likeObserver.onCancelProgress()
            saveObserver.onCancelProgress()
            questionListObserver.onCancelProgress()
            moreQuestionObserver.onCancelProgress()
            collectObserver.onCancelProgress()
            view = null
        }
    }
}
