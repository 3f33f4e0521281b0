/*
 * Sends network requests through the shared ApiClient instance and passes each response to a
 * UserHomeView method. Each kind of request has its own observer, built once when the presenter is
 * constructed and reused for every later call; the public methods only build parameters and
 * subscribe an apiService call to the matching observer. Every observer splits the outcome three
 * ways: an ok response, a server failure that carries a msg, and a transport error. Empty messages
 * fall back to fixed text. init hands the presenter to the view, and stop() cancels progress on
 * all ten observers and then clears the stored view.
 */
package app.presenter

import android.text.TextUtils
import android.util.Log
import androidx.fragment.app.FragmentActivity
import app.clinic.net.ApiClient
import app.clinic.net.ProgressObserver
import app.clinic.net.ResultObserver
import app.util.CommonUtils
import com.dalveren.hxhapp.base.BaseResult
import com.dalveren.hxhapp.bean.CollectionBean
import com.dalveren.hxhapp.bean.DocSchoolItemBean
import com.dalveren.hxhapp.bean.OrderDetailBean
import com.dalveren.hxhapp.bean.CyleViaBean
import com.dalveren.hxhapp.bean.VideoModel
import com.dalveren.hxhapp.http.ResponeThrowable
import com.dalveren.hxhapp.http.interf.ObserverResponseListener
import com.dalveren.hxhapp.http.interf.ObserverResultResponseListener

/**
 * tag is the FragmentActivity that every observer receives. The view parameter seeds the nullable
 * view property below.
 */
class MediaCardPresenter(private var tag: FragmentActivity, view: UserHomeView) : UserHomePresenter {
    private val TAG = "MeidaCardPresenter"

    /**
     * Nulled by stop(), so getView() returns null after that.
     */
    private var view: UserHomeView? = view


    /**
     * 处理观察者,把获取的数据传递过去
     */
    private val mediaCardObserver =
        ResultObserver(
            tag, object : ObserverResultResponseListener<BaseResult<Any>> {
                // A throwable with a non-empty msg shows that msg. A null throwable or an empty
                // msg shows an empty notice.
                override fun onError(throwable: ResponeThrowable?) {
                    Log.d(TAG, "onError")
                    if (throwable != null && !TextUtils.isEmpty(throwable.msg)) {
                        view?.showNotice(throwable.msg)
                    } else {
                        view?.showNotice("")
                    }
                }
                // Example: an ok result with non-null data calls dismissProgress. An ok result
                // with null data calls showNotice(""). A non-ok result with msg "x" calls
                // showNotice("x"). A null result shows "".
                override fun onNext(result: BaseResult<Any>?) {
                    if (result?.isResponseOk() == true) {
                        if (result.data != null) {
                            view?.dismissProgress()
                        } else
                            view?.showNotice("")
                    } else if (result != null && !TextUtils.isEmpty(result.msg)) {
                        view?.showNotice(result.msg)
                    } else
                        view?.showNotice("")
                }
            }, false, true
        )

    /**
     * Unlike the other observers, this is a ProgressObserver built with true, true; the rest are
     * ResultObservers built with false, true. It receives the result of createOrder.
     */
    private val orderDetailObserver = ProgressObserver(tag, object : ObserverResponseListener<BaseResult<OrderDetailBean>> {
        override fun onNext(result: BaseResult<OrderDetailBean>?) {
            // The branches are tested in order and the first match wins. An ok response whose data
            // is null skips the first branch, so it can still reach the status check or the
            // message checks.
            when {
                result?.isResponseOk() == true && result.getData() != null -> view?.showOrderInfo(result.getData())
                // Only reached when the first branch fails. getData() may therefore be null here,
                // and showOrderDetail receives it together with msg.
                result != null && result.status == "100" -> view?.showOrderDetail(result.getData(), result.msg)
                // result!! is reached only with a non-null result, because a null result gives a
                // null msg and fails this check. Otherwise the branch falls back to the fixed
                // failure text.
                !result?.msg.isNullOrEmpty() -> view?.showRefreshError(result!!.msg!!)
                else->view?.showRefreshError("订单创建失败")
            }
        }

        // Transport errors share showRefreshError with the message branches of onNext.
        override fun onError(throwable: ResponeThrowable?) {
            if (throwable != null && !TextUtils.isEmpty(throwable.msg)) {
                view?.showRefreshError(throwable.msg)
            } else
                view?.showRefreshError("订单创建失败")
        }


    }, true, true)


    /**
     * Receives the result of likeQuestion. Every failure path goes to showMessage with its own
     * fallback text.
     */
    private val likeObserver =
        ResultObserver(
            tag,
            object : ObserverResultResponseListener<BaseResult<Any>> {
                override fun onError(throwable: ResponeThrowable?) {
                    Log.d(TAG, "onError")
                    if (throwable != null && !TextUtils.isEmpty(throwable.msg)) {
                        view?.showMessage(throwable.msg)
                    } else
                        view?.showMessage("点赞失败")
                }

                // The request counts as successful only if the status is ok and data is non-null;
                // that case calls showEmptyState. An ok status with null data is reported through
                // showMessage with the fallback text.
                override fun onNext(result: BaseResult<Any>?) {
                    Log.d(TAG, "onNext")
                    if (result?.isResponseOk() == true) {
                        if (result.data != null) {
                            view?.showEmptyState()
                        } else
                            view?.showMessage("点赞失败")
                    } else if (!result?.msg.isNullOrEmpty()) {
                        view?.showMessage(result!!.msg)
                    } else
                        view?.showMessage("点赞失败")

                }

            }, false, true
        )

    /**
     * Receives the result of collectQuestion. Success needs only an ok status; data is not
     * checked.
     */
    private val collectObserver =
        ResultObserver(
            tag,
            object : ObserverResultResponseListener<BaseResult<Any>> {
                override fun onError(throwable: ResponeThrowable?) {
                    Log.d(TAG, "onError")
                    if (throwable != null && !TextUtils.isEmpty(throwable.msg)) {
                        view?.showCancelFailure(throwable.msg)
                    } else
                        view?.showCancelFailure("收藏失败")
                }

                // Example: an ok status with null data still calls showEmptyView. A non-ok result
                // with msg "x" calls showCancelFailure("x").
                override fun onNext(result: BaseResult<Any>?) {
                    Log.d(TAG, "onNext")
                    if (result?.isResponseOk() == true) {
                        view?.showEmptyView()
                    } else if (!result?.msg.isNullOrEmpty()) {
                        view?.showCancelFailure(result!!.msg)
                    } else
                        view?.showCancelFailure("收藏失败")

                }

            }, false, true
        )

    /**
     * Both cancelCollectQuestion and cancelCollection report here, so the view cannot tell from
     * the callback which of the two finished.
     */
    private val operateObserver =
        ResultObserver(
            tag,
            object : ObserverResultResponseListener<BaseResult<Any>> {
                override fun onError(throwable: ResponeThrowable?) {
                    Log.d(TAG, "onError")
                    if (throwable != null && !TextUtils.isEmpty(throwable.msg)) {
                        view?.showLoadError(throwable.msg)
                    } else
                        view?.showLoadError("操作失败")
                }

                // Success needs only an ok status; any failure goes to showLoadError.
                override fun onNext(result: BaseResult<Any>?) {
                    Log.d(TAG, "onNext")
                    if (result?.isResponseOk() == true) {
                        view?.showOperateSuccess()
                    } else if (!result?.msg.isNullOrEmpty()) {
                        view?.showLoadError(result!!.msg)
                    } else
                        view?.showLoadError("操作失败")

                }

            }, false, true
        )


    /**
     * The four list observers that follow share one pattern. A list is shown only when the status
     * is ok and the list is non-empty. Everything else goes to one error method with the same
     * fallback text.
     */
    private val collectionObserver =
        ResultObserver(
            tag,
            object : ObserverResultResponseListener<BaseResult<List<CollectionBean?>>> {
                override fun onNext(result: BaseResult<List<CollectionBean?>>?) {
                    // An ok response with an empty or null list falls through to the message
                    // branch. Its msg, if non-empty, is then passed to showDeleteFailure rather
                    // than shown as a list.
                    if (result?.isResponseOk() == true && !result.data.isNullOrEmpty()) {
                        view?.showCollectionList(result.data)
                    } else if (!result?.msg.isNullOrEmpty()) {
                        view?.showDeleteFailure(result!!.msg)
                    } else
                        view?.showDeleteFailure("暂无收藏")
                }

                override fun onError(throwable: ResponeThrowable?) {
                    if (throwable != null && !TextUtils.isEmpty(throwable.msg)) {
                        view?.showDeleteFailure(throwable.msg)
                    } else
                        view?.showDeleteFailure("暂无收藏")

                }

            }, false, true
        )

    /**
     * Receives the result of loadQuickConsults. Non-empty lists go to showCyleViaList, and other
     * outcomes go to showFavoriteError.
     */
    private val cyleViaObserver =
        ResultObserver(
            tag,
            object : ObserverResultResponseListener<BaseResult<List<CyleViaBean?>>> {
                override fun onNext(result: BaseResult<List<CyleViaBean?>>?) {
                    if (result?.isResponseOk() == true && !result.data.isNullOrEmpty()) {
                        view?.showCyleViaList(result.data)
                    } else if (!result?.msg.isNullOrEmpty()) {
                        view?.showFavoriteError(result!!.msg)
                    } else
                        view?.showFavoriteError("暂无收藏")
                }

                override fun onError(throwable: ResponeThrowable?) {
                    if (throwable != null && !TextUtils.isEmpty(throwable.msg)) {
                        view?.showFavoriteError(throwable.msg)
                    } else
                        view?.showFavoriteError("暂无收藏")

                }

            }, false, true
        )

    /**
     * Receives the result of loadVideos. Non-empty lists go to showVideoList, and other outcomes
     * go to showOrderError.
     */
    private val videoObserver =
        ResultObserver(
            tag,
            object : ObserverResultResponseListener<BaseResult<List<VideoModel?>>> {
                override fun onNext(result: BaseResult<List<VideoModel?>>?) {
                    if (result?.isResponseOk() == true && !result.data.isNullOrEmpty()) {
                        view?.showVideoList(result.data)
                    } else if (!result?.msg.isNullOrEmpty()) {
                        view?.showOrderError(result!!.msg)
                    } else
                        view?.showOrderError("暂无收藏")
                }

                override fun onError(throwable: ResponeThrowable?) {
                    if (throwable != null && !TextUtils.isEmpty(throwable.msg)) {
                        view?.showOrderError(throwable.msg)
                    } else
                        view?.showOrderError("暂无收藏")

                }

            }, false, true
        )

    /**
     * Receives the result of loadDocSchoolItems. Non-empty lists go to showDocSchoolList, and
     * other outcomes go to showRemoveError.
     */
    private val docSchoolObserver =
        ResultObserver(
            tag,
            object : ObserverResultResponseListener<BaseResult<List<DocSchoolItemBean?>>> {
                override fun onError(throwable: ResponeThrowable?) {
                    if (throwable != null && !TextUtils.isEmpty(throwable.msg)) {
                        view?.showRemoveError(throwable.msg)
                    } else
                        view?.showRemoveError("暂无收藏")
                }

                override fun onNext(result: BaseResult<List<DocSchoolItemBean?>>?) {
                    if (result?.isResponseOk() == true && !result.data.isNullOrEmpty()) {
                        view?.showDocSchoolList(result.data)
                    } else if (!result?.msg.isNullOrEmpty()) {
                        view?.showRemoveError(result!!.msg)
                    } else
                        view?.showRemoveError("暂无收藏")

                }

            }, false, true
        )

    /**
     * Receives the result of saveRecord.
     */
    private val saveObserver =
        ResultObserver(
            tag,
            object : ObserverResultResponseListener<BaseResult<Any>> {
                override fun onError(throwable: ResponeThrowable?) {
                    if (throwable != null && !TextUtils.isEmpty(throwable.msg)) {
                        view?.showUpdateError(throwable.msg)
                    } else
                        view?.showUpdateError("保存失败")

                }

                override fun onNext(result: BaseResult<Any>?) {
                    // An ok status calls showProgress whatever data holds. Failures go to
                    // showUpdateError.
                    if (result?.isResponseOk() == true) {
                        view?.showProgress()
                    } else if (!result?.msg.isNullOrEmpty()) {
                        view?.showUpdateError(result!!.msg)
                    } else
                        view?.showUpdateError("保存失败")


                }

            }, false, true
        )

    /**
     * parms is passed unchanged to saveShare. No token is added here, so the caller has to include
     * any that is needed.
     */
    fun saveRecord(parms: Map<String, Any>) {
        ApiClient.getInstance().subscribeSimple(
            ApiClient.getInstance().apiService.saveShare(parms), saveObserver
        )

    }


    /**
     * 解除presenter与view之间的联系
     */
    override fun stop() {
        // The null check makes stop() run only once: a second call finds view already null and
        // cancels nothing.
        if (view != null) {
            collectionObserver.onCancelProgress()
            videoObserver.onCancelProgress()
            docSchoolObserver.onCancelProgress()
            cyleViaObserver.onCancelProgress()
            saveObserver.onCancelProgress()
            mediaCardObserver.onCancelProgress()
            orderDetailObserver.onCancelProgress()
            likeObserver.onCancelProgress()
            collectObserver.onCancelProgress()
            operateObserver.onCancelProgress()
            // Cleared only after all ten observers have had onCancelProgress called.
            view = null
        }
    }

    /**
     * Runs after all the observer properties above are initialised, so setPresenter receives a
     * presenter whose observers already exist.
     */
    init {
        view?.setPresenter(this)

    }

    /**
     * 请求数据
     */
    fun loadMediaCard(questionId: String) {
        // The login token is read when the call is made and passed next to questionId.
        ApiClient.getInstance().subscribeSimple(
            ApiClient.getInstance().apiService.getIgnoredQuickInterrogation(questionId, CommonUtils.getLoginToken()), mediaCardObserver
        )
    }

    /**
     * 收藏
     */
    fun collectQuestion(questionId: String) {
        // module is the Int 330 for questions. Values are typed Any? so the map can hold the
        // token.
        val map = mutableMapOf<String, Any?>("recordId" to questionId, "module" to 330)
        // The token key is added only when getLoginToken() is non-empty, so a logged-out call
        // sends just recordId and module. getLoginToken() is called twice, once for the check and
        // once for the value.
        if (!TextUtils.isEmpty(CommonUtils.getLoginToken()))
            map["token"] = CommonUtils.getLoginToken()
        ApiClient.getInstance().subscribeSimple(
            ApiClient.getInstance().apiService.createCollection(map), collectObserver
        )
    }

    /*
    创建订单
     */
    fun createOrder(parms: Map<String,Any>) {
        // The response goes to orderDetailObserver, whose status-specific branches decide between
        // showOrderInfo, showOrderDetail and showRefreshError.
        ApiClient.getInstance().subscribeSimple(
            ApiClient.getInstance().apiService.saveOrder(parms), orderDetailObserver
        )
    }

    /*
    获取收藏列表
     */
    fun loadCollections(parms: Map<String, Any>) {
        // parms goes through unchanged, so paging or token fields are up to the caller.
        ApiClient.getInstance().subscribeSimple(
            ApiClient.getInstance().apiService.getCollections(parms), collectionObserver
        )
    }

    /**
     * Returns null once stop() has run.
     */
    fun getView(): UserHomeView? {
        return  view
    }

    /**
     * 获取快速会诊信息
     */
    fun loadQuickConsults(parms: Map<String, Any>) {
        // Although it is named for quick consults, this calls getCollectionQuickConsults and
        // reports through cyleViaObserver.
        ApiClient.getInstance().subscribeSimple(
            ApiClient.getInstance().apiService.getCollectionQuickConsults(parms), cyleViaObserver
        )

    }

    /**
     * 获取视频列表
     */
    fun loadVideos(parms: Map<String, Any>) {
        ApiClient.getInstance().subscribeSimple(
            ApiClient.getInstance().apiService.getCollectionVideos(parms), videoObserver
        )
    }

    /**
     * parms goes through unchanged to getCollectionSchoolItems, and the list arrives via
     * docSchoolObserver.
     */
    fun loadDocSchoolItems(parms: Map<String, Any>) {
        ApiClient.getInstance().subscribeSimple(
            ApiClient.getInstance().apiService.getCollectionSchoolItems(parms), docSchoolObserver
        )
    }

    /**
     * 取消收藏
     */
    fun cancelCollectQuestion(questionId: String) {
        // Builds the same map as collectQuestion, including the conditional token, but calls
        // removeCollection and reports through operateObserver.
        val map = mutableMapOf<String, Any?>("recordId" to questionId, "module" to 330)
        if (!TextUtils.isEmpty(CommonUtils.getLoginToken()))
            map["token"] = CommonUtils.getLoginToken()
        ApiClient.getInstance().subscribeSimple(
            ApiClient.getInstance().apiService.removeCollection(map), operateObserver
        )
    }

    /**
     * 取消收藏: removes one favourite of any module; the result goes to operateObserver, as for
     * cancelCollectQuestion.
     */
    fun cancelCollection(recordId: String, module: String) {
        // module here is whatever String the caller passes, whereas the question methods put the
        // Int 330. The token rule is the same as in collectQuestion.
        val map = mutableMapOf<String, Any?>("recordId" to recordId, "module" to module)
        if (!TextUtils.isEmpty(CommonUtils.getLoginToken()))
            map["token"] = CommonUtils.getLoginToken()
        ApiClient.getInstance().subscribeSimple(
            ApiClient.getInstance().apiService.removeCollection(map), operateObserver
        )
    }

    /**
     * 点赞
     */
    fun likeQuestion(questionId: String) {
        // Unlike the collect methods, this puts the token in unconditionally, so the map may carry
        // a null or empty token value. The id key is "id", not "recordId".
        val map = mutableMapOf<String, Any?>("id" to questionId, "token" to CommonUtils.getLoginToken() , "module" to 330)
        ApiClient.getInstance().subscribeSimple(
            ApiClient.getInstance().apiService.praiseSupport(map), likeObserver
        )
    }
}
