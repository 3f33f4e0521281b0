/*
 * Fetches and submits video questions through the shared ApiClient and turns each response into
 * calls on a VideoQuestionView. Two observers are built once, when the presenter is constructed:
 * one for the question list and one for a submission. Each load or submit call subscribes the
 * matching API call to its observer. Every callback reaches the view through a nullable reference,
 * so once stop() clears it, responses that arrive later are dropped.
 */
package app.presenter.course

import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import app.clinic.net.ApiClient
import app.clinic.net.ProgressObserver
import com.dalveren.hxhapp.base.BaseListResult
import com.dalveren.hxhapp.base.BaseResult
import com.dalveren.hxhapp.bean.VideoQuestionBean
import com.dalveren.hxhapp.http.ResponeThrowable
import com.dalveren.hxhapp.http.interf.ObserverResponseListener

class QuestionPresenterImpl(
    private var activity: FragmentActivity,
    questionView: VideoQuestionView
) : VideoQuestionPresenter {

    /**
     * The private setter leaves stop() as the only way to clear this, and every callback uses a
     * safe call, so nothing reaches the view once it is null.
     */
    var view: VideoQuestionView? = questionView
        private set

    private val questionListRequest = ProgressObserver(
        activity,
        object : ObserverResponseListener<BaseResult<BaseListResult<VideoQuestionBean>>> {
            override fun onNext(result: BaseResult<BaseListResult<VideoQuestionBean>>?) {
                // A successful response with a null or empty list still gets the fixed fallback
                // text. A failed response shows the server's msg when it is non-empty. For
                // example, ok with list [] gives the fallback, while not ok with msg "x" gives
                // "x".
                if (result != null && result.isResponseOk) {
                    if (result.data != null && result.data != null && result.data?.list != null && !result.data?.list!!.isEmpty()) {
                        view?.showQuestions(result.data?.list!!)
                    } else {
                        view?.showSubmitError("暂无提问")
                    }
                } else if (result != null && !TextUtils.isEmpty(result.msg)) {
                    view?.showSubmitError(result.msg)
                } else {
                    view?.showSubmitError("暂无提问")
                }
            }

            override fun onError(throwable: ResponeThrowable?) {
                if (throwable != null && !TextUtils.isEmpty(throwable.msg)) {
                    view?.showSubmitError(throwable.msg)
                } else {
                    view?.showSubmitError("暂无提问")
                }
            }
        },
        false, true
    )

    override fun loadQuestions(parms: Map<String, Any>) {
        ApiClient.getInstance().subscribeSimple(
            ApiClient.getInstance().apiService.getZhuanJiaQuestions(
                parms
            ), questionListRequest
        )
    }

    private val submitRequest = ProgressObserver(
        activity,
        object : ObserverResponseListener<BaseResult<Any>> {
            override fun onNext(result: BaseResult<Any>?) {
                if (result != null && result.isResponseOk) {
                    view?.showEmpty()
                } else if (result != null && !TextUtils.isEmpty(result.msg)) {
                    view?.showLoadError(result.msg)
                } else {
                    view?.showLoadError("提问失败请重试")
                }
            }

            override fun onError(throwable: ResponeThrowable?) {
                if (throwable != null && !TextUtils.isEmpty(throwable.msg)) {
                    view?.showLoadError(throwable.msg)
                } else {
                    view?.showLoadError("提问失败请重试")
                }
            }

        },
        false, true
    )

    override fun submitQuestion(parms: Map<String, Any>) {
        ApiClient.getInstance().subscribeSimple(
            ApiClient.getInstance().apiService.saveZhuanJiaQuestion(
                parms
            ), submitRequest
        )
    }

    /**
     * Property initializers run in source order, so this block runs after both observers exist,
     * and the view never receives a presenter with an unset observer.
     */
    init {
        view?.setPresenter(this)
    }

    /**
     * Clearing the view before cancelling progress keeps late callbacks silent, and the null check
     * makes a second call do nothing.
     */
    override fun stop() {
        if (view != null) {
            view = null
            questionListRequest.onCancelProgress()
            submitRequest.onCancelProgress()
        }
    }
}
