/*
 * Loads one medical card by id and unbinds a card, reporting each outcome to a MediaCardView. The
 * constructor builds one observer per request and then registers with the view. Each public method
 * subscribes its observer to a call that takes the login token and the card id. Both observers
 * reach the view through a nullable field that stop clears, so replies after stop are dropped.
 */
package app.presenter

import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import app.clinic.net.ApiClient
import app.clinic.net.ResultObserver
import app.util.CommonUtils
import com.dalveren.hxhapp.base.BaseResult
import com.dalveren.hxhapp.bean.MediaCardBean
import com.dalveren.hxhapp.http.ResponeThrowable
import com.dalveren.hxhapp.http.interf.ObserverResultResponseListener

class MediaCardPresenterImpl(tag: FragmentActivity, view: MediaCardView) : MediaCardPresenter2 {
    private lateinit var cardObserver: ResultObserver<BaseResult<MediaCardBean>>
    private lateinit var unbindObserver: ResultObserver<BaseResult<Any?>>
    var view: MediaCardView? = null
        private set

    init {
        this.view = view
        cardObserver = ResultObserver<BaseResult<MediaCardBean>>(
            tag,
            object : ObserverResultResponseListener<BaseResult<MediaCardBean>> {
                override fun onNext(result: BaseResult<MediaCardBean>?) {
                    // Any ok response with non-null data counts as success; there is no emptiness
                    // check here.
                    if (result != null && result.isResponseOk() && result.data != null) {
                        this@MediaCardPresenterImpl.view?.showMediaCard(result.data)
                    } else if (result != null && !TextUtils.isEmpty(result.msg)) {
                        this@MediaCardPresenterImpl.view?.showMediaCardError(result.msg)
                    } else {
                        this@MediaCardPresenterImpl.view?.showMediaCardError("就诊卡信息获取失败")
                    }
                }

                // throwable is non-null in this listener, so only its message is checked before
                // falling back to the fixed text.
                override fun onError(throwable: ResponeThrowable) {
                    if (!TextUtils.isEmpty(throwable.msg)) {
                        this@MediaCardPresenterImpl.view?.showMediaCardError(throwable.msg)
                    } else {
                        this@MediaCardPresenterImpl.view?.showMediaCardError("就诊卡信息获取失败")
                    }
                }
            },
            true,
            true
        )
        unbindObserver = ResultObserver<BaseResult<Any?>>(
            tag,
            object : ObserverResultResponseListener<BaseResult<Any?>> {
                override fun onNext(result: BaseResult<Any?>?) {
                    // Success depends only on the ok flag; the response data is never read.
                    if (result != null && result.isResponseOk()) {
                        this@MediaCardPresenterImpl.view?.showDeleteSuccess()
                    } else if (result != null && !TextUtils.isEmpty(result.msg)) {
                        this@MediaCardPresenterImpl.view?.showDeleteError(result.msg)
                    } else {
                        this@MediaCardPresenterImpl.view?.showDeleteError("解绑失败")
                    }
                }

                // Same message-or-fallback rule as the card observer, routed to showDeleteError.
                override fun onError(throwable: ResponeThrowable) {
                    if (!TextUtils.isEmpty(throwable.msg)) {
                        this@MediaCardPresenterImpl.view?.showDeleteError(throwable.msg)
                    } else {
                        this@MediaCardPresenterImpl.view?.showDeleteError("解绑失败")
                    }
                }
            },
            true,
            true
        )
        // Called after both observers exist, so any load or unbind the view starts has an observer
        // to subscribe.
        view.setPresenter(this)
    }

    /**
     * The token is passed exactly as CommonUtils returns it, with no empty check, unlike the
     * map-based presenters.
     */
    fun loadMediaCard(id: String) {
        ApiClient.getInstance().subscribeSimple(
            ApiClient.getInstance().apiService.getMedicalCardById(CommonUtils.getLoginToken(), id),
            cardObserver
        )
    }

    /**
     * The outcome goes to showDeleteSuccess or showDeleteError through unbindObserver.
     */
    fun unbindMediaCard(id: String) {
        ApiClient.getInstance().subscribeSimple(
            ApiClient.getInstance().apiService.deleteMedicalCard(CommonUtils.getLoginToken(), id),
            unbindObserver
        )
    }

    /**
     * Runs only while a view is attached: both observers get onCancelProgress, then the view is
     * dropped.
     */
    override fun stop() {
        if (view != null) {
            cardObserver.onCancelProgress()
            unbindObserver.onCancelProgress()
            view = null
        }
    }
}
